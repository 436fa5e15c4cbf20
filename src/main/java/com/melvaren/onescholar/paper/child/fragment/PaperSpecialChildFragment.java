/*
 * Adds nothing to BookVipChildFragment; the constructor forwards testSign unchanged.
 */
package com.melvaren.onescholar.paper.child.fragment;

import com.melvaren.onescholar.book.child.fragment.BookVipChildFragment;

/**
 * 论文装订测试页，同图书测试页：显示 TESTPOSITION
 */
public class PaperSpecialChildFragment extends BookVipChildFragment {

	public PaperSpecialChildFragment(int testSign) {
		super(testSign);
	}
}
