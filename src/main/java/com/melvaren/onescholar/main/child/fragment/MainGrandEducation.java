/*
 * Fragment that collects one education record from five text fields and stores it. onCreateView
 * inflates the layout, finds the views, hooks the back and save clicks and creates the EduDao. On
 * save, all five trimmed values must be non-empty; then the record goes to the DAO and
 * MainChildRootActivity is started with MAINPOSITION set to COMPLETE. Back only finishes the host
 * activity.
 */
package com.melvaren.onescholar.main.child.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.db.EduDao;
import com.melvaren.onescholar.main.bean.MainCompleteEduBean;

/**
 * 作用：教育经历保存页
 *
 */
public class MainGrandEducation extends Fragment implements View.OnClickListener {
	/**
	 * Extra key and value put on the intent that follows a successful save.
	 */
	private final static String MAINPOSITION = "MAINPOSITION";
	private final static int COMPLETE = 102;
	private View view;// 内容总布局
	private Context context;

	private EditText et_main_grand_edu_start, et_main_grand_edu_end,
			et_main_grand_edu_school, et_main_grand_edu_major,
			et_main_grand_edu_degree;
	private TextView tv_main_grand_edu_back;
	private ImageView iv_main_grand_edu_save;
	Gallery asd;
	private EduDao eDao;
	ViewPager asdasd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context,
				R.layout.childview_main_grand_education, null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {
		// The DAO is built with the host activity as context, before any click can reach onClick.
		eDao = new EduDao(context);
	}

	private void initEventThing() {
		tv_main_grand_edu_back.setOnClickListener(this);
		iv_main_grand_edu_save.setOnClickListener(this);
	}

	private void initLayout() {
		tv_main_grand_edu_back = (TextView) view
				.findViewById(R.id.tv_main_grand_edu_back);
		iv_main_grand_edu_save = (ImageView) view
				.findViewById(R.id.iv_main_grand_edu_save);
		et_main_grand_edu_start = (EditText) view
				.findViewById(R.id.et_main_grand_edu_start);
		et_main_grand_edu_end = (EditText) view
				.findViewById(R.id.et_main_grand_edu_end);
		et_main_grand_edu_school = (EditText) view
				.findViewById(R.id.et_main_grand_edu_school);
		et_main_grand_edu_major = (EditText) view
				.findViewById(R.id.et_main_grand_edu_major);
		et_main_grand_edu_degree = (EditText) view
				.findViewById(R.id.et_main_grand_edu_degree);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_grand_edu_back:
			getActivity().finish();
			break;
		case R.id.iv_main_grand_edu_save:// 学历保存
			// Values are trimmed, so a field holding only spaces counts as empty in the check
			// below.
			String startTime = et_main_grand_edu_start.getText().toString()
					.trim();// 入学时间
			String endTime = et_main_grand_edu_end.getText().toString().trim();// 毕业时间
			String school = et_main_grand_edu_school.getText().toString()
					.trim();// 学校
			String major = et_main_grand_edu_major.getText().toString().trim();// 专业
			String degree = et_main_grand_edu_degree.getText().toString().trim();// 学位
			// The bean is built with -3 as its first argument before validation, and reaches the
			// DAO only when every field is filled.
			MainCompleteEduBean mceb = new MainCompleteEduBean(-3, startTime,
					endTime, school, major, degree);
			// Example: start 2010, end 2014, school and major filled but degree blank fails this
			// test, shows the toast and saves nothing.
			if ("".equals(startTime) || "".equals(endTime) || "".equals(school)
					|| "".equals(major) || "".equals(degree)) {
				Toast.makeText(context, "请填写完成后再提交，谢谢", Toast.LENGTH_LONG)
						.show();
			} else {
				eDao.add(mceb);
				// The host activity is not finished here, so it stays on the back stack under the
				// new MainChildRootActivity.
				Intent intent = new Intent(context,MainChildRootActivity.class);
				intent.putExtra(MAINPOSITION, COMPLETE);
				startActivity(intent);
			}
			break;
		}
	}

}
