/*
 * Settings screen with back, change password and log out. Change password swaps in
 * SetChangePwdFragment inside fl_index_child, and log out finishes the host activity with a result
 * code.
 */
package com.melvaren.onescholar.index.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvaren.onescholar.R;
import com.melvaren.onescholar.setting.fragment.SetChangePwdFragment;

/**
 * 设置：修改密码、退出登录（以 0x100 返回给 UserFragment）
 */
public class IndexSettingFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.childview_index_setting, container, false);
		view.findViewById(R.id.tv_index_setting_back).setOnClickListener(this);
		view.findViewById(R.id.tv_index_setting_changepwd).setOnClickListener(this);
		view.findViewById(R.id.tv_index_setting_logout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_index_setting_changepwd:
			// addToBackStack lets the back key return to these settings instead of closing the
			// activity.
			getFragmentManager().beginTransaction().replace(R.id.fl_index_child, new SetChangePwdFragment())
					.addToBackStack(null).commit();
			break;
		case R.id.tv_index_setting_logout:
			// The result has to be set before finish, or the caller never receives 0x100.
			getActivity().setResult(0x100);
			getActivity().finish();
			break;
		// Covers the back button, which closes the activity with no result set.
		default:
			getActivity().finish();
			break;
		}
	}
}
