/*
 * Fragment with no view; @SuppressLint("ValidFragment") lets it keep a constructor that takes a
 * note name.
 */
package com.melvaren.onescholar.tool.grand.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

/**
 * 备注：ToolGrandActivity 的空位，没有调用方发送 TOOLGRAND 61。
 */
@SuppressLint("ValidFragment")
public class ToolGrandNoteDetailFragment extends Fragment {

	public ToolGrandNoteDetailFragment(String notename) {
	}
}
