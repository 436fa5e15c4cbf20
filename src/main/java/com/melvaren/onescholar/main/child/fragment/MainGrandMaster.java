/*
 * Fragment for a scholar page that opens a custom dialog as soon as its view is built, showing the
 * scholar name passed to the constructor. The dialog's cancel option dismisses it and finishes the
 * host activity. Its other option starts MainGrandChildActivity with MAINGRANDPOSITION set to
 * ADDMASTER. The page's own back text also finishes the activity.
 */
package com.melvaren.onescholar.main.child.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melvaren.onescholar.MainGrandChildActivity;
import com.melvaren.onescholar.R;

/**
 * 作用：学者主页
 *
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class MainGrandMaster extends Fragment implements View.OnClickListener {
	private final static String MAINPOSITION = "MAINPOSITION";
	private final static int COMPLETE = 102;
	private final static String MAINGRANDPOSITION = "MAINGRANDPOSITION";
	private final static int ADDMASTER= 144;
	private View view;// 内容总布局
	private Context context;
	private String scholarname;
	private TextView tv_main_grand_master_back;

	// The name is read only when initData fills the dialog; there is no no-argument constructor,
	// which the ValidFragment lint suppression on the class covers.
	public MainGrandMaster(String scholarname) {
		this.scholarname = scholarname;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_main_grand_master, null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {
		// A new dialog is created and shown on every onCreateView call, so rebuilding the view
		// shows it again.
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		alertDialog.show();
		// The custom layout replaces the window content only after show() has set up the dialog,
		// so show must come first; the three TextViews are then looked up in that window.
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.customer_alertdialog_master);
		TextView tvName = (TextView) window
				.findViewById(R.id.tv_customer_ad_name);
		TextView tvCancel = (TextView) window
				.findViewById(R.id.tv_customer_ad_cancel);
		TextView tvMaster = (TextView) window
				.findViewById(R.id.tv_customer_ad_master);
		tvName.setText(scholarname);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭提示框并退出
				alertDialog.dismiss();
				getActivity().finish();
			}
		});
		tvMaster.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//创建导师添加
				Intent intent = new Intent(context,MainGrandChildActivity.class);
				intent.putExtra(MAINGRANDPOSITION, ADDMASTER);
				startActivity(intent);
			}
		});
	}

	private void initEventThing() {
		tv_main_grand_master_back.setOnClickListener(this);
	}

	private void initLayout() {
		tv_main_grand_master_back = (TextView) view
				.findViewById(R.id.tv_main_grand_master_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_grand_master_back:
			getActivity().finish();
			break;
		}
	}
}
