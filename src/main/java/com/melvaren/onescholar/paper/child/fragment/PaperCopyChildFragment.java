/*
 * Adds nothing to BookVipChildFragment; the constructor forwards testSign unchanged.
 */
package com.melvaren.onescholar.paper.child.fragment;

import com.melvaren.onescholar.book.child.fragment.BookVipChildFragment;

/**
 * 论文复印测试页，同图书测试页：显示 TESTPOSITION
 */
public class PaperCopyChildFragment extends BookVipChildFragment {

	public PaperCopyChildFragment(int testSign) {
		super(testSign);
	}
}
