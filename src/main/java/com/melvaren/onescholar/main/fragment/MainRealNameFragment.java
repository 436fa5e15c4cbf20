/*
 * Screen with two buttons that both start MainChildRootActivity again. The MAINPOSITION extra
 * picks which screen that activity shows: COMPLETE for back and SCHOLAR for next. The current
 * activity is not finished, so each tap adds another instance to the task.
 */
package com.melvaren.onescholar.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.R;

/**
 * 选择实名认证：上一步回到完善信息，下一步进入学术成果导入
 */
public class MainRealNameFragment extends Fragment implements View.OnClickListener {
	/**
	 * Extra key that MainChildRootActivity reads to pick its screen.
	 */
	private static final String MAINPOSITION = "MAINPOSITION";
	private static final int COMPLETE = 102;
	private static final int SCHOLAR = 108;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.childview_main_realname,
				container, false);
		view.findViewById(R.id.tv_main_child_realname_back)
				.setOnClickListener(this);
		view.findViewById(R.id.tv_main_child_realname_next)
				.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// A new activity is started even for back, rather than going back in the stack.
		Intent intent = new Intent(getActivity(), MainChildRootActivity.class);
		// Only the back id picks COMPLETE; any other clicked view, next included, picks SCHOLAR.
		intent.putExtra(MAINPOSITION,
				v.getId() == R.id.tv_main_child_realname_back ? COMPLETE : SCHOLAR);
		startActivity(intent);
	}
}
