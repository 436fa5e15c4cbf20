/*
 * Fragment that collects one work-history record from six text fields and stores it through
 * JobDao. onCreateView finds the views, wires the back and save clicks and creates the DAO, in
 * that order. Saving requires every trimmed field to be non-empty; on success the record is added
 * and MainChildRootActivity is started with MAINPOSITION set to COMPLETE. Back only finishes the
 * host activity.
 */
package com.melvaren.onescholar.main.child.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.db.JobDao;
import com.melvaren.onescholar.main.bean.MainCompleteJobBean;

/**
 * 作用：工作经历保存页
 *
 */
public class MainGrandJob extends Fragment implements View.OnClickListener {
	/**
	 * Intent extra key and value sent to MainChildRootActivity after a successful save.
	 */
	private final static String MAINPOSITION = "MAINPOSITION";
	private final static int COMPLETE = 102;
	private View view;//内容总布局
	private Context context;
	
	private EditText et_main_grand_job_start,et_main_grand_job_end,et_main_grand_job_company,
			et_main_grand_job_section,et_main_grand_job_post,et_main_grand_job_level;
	private TextView tv_main_grand_job_back;
	private ImageView iv_main_grand_job_save;
	private JobDao jDao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_main_grand_job, null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {
		// The DAO uses the host activity taken in onCreate as its context.
		jDao = new JobDao(context);
	}

	private void initEventThing() {
		tv_main_grand_job_back.setOnClickListener(this);
		iv_main_grand_job_save.setOnClickListener(this);
	}

	private void initLayout() {
		tv_main_grand_job_back = (TextView) view.findViewById(R.id.tv_main_grand_job_back);
		iv_main_grand_job_save = (ImageView) view.findViewById(R.id.iv_main_grand_job_save);
		et_main_grand_job_start = (EditText) view.findViewById(R.id.et_main_grand_job_start);
		et_main_grand_job_end = (EditText) view.findViewById(R.id.et_main_grand_job_end);
		et_main_grand_job_company = (EditText) view.findViewById(R.id.et_main_grand_job_company);
		et_main_grand_job_section = (EditText) view.findViewById(R.id.et_main_grand_job_section);
		et_main_grand_job_post = (EditText) view.findViewById(R.id.et_main_grand_job_post);
		et_main_grand_job_level = (EditText) view.findViewById(R.id.et_main_grand_job_level);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_grand_job_back:
			getActivity().finish();
			break;
		case R.id.iv_main_grand_job_save://工作经历保存
			// Each value is trimmed first, so whitespace-only input is treated as missing.
			String startTime =  et_main_grand_job_start.getText().toString().trim();
			String endTime =  et_main_grand_job_end.getText().toString().trim();
			String company =  et_main_grand_job_company.getText().toString().trim();
			String section =  et_main_grand_job_section.getText().toString().trim();
			String post =  et_main_grand_job_post.getText().toString().trim();
			String level =  et_main_grand_job_level.getText().toString().trim();
			// The bean, with -3 as its first argument, is built even when validation then fails;
			// in that case it is simply dropped.
			MainCompleteJobBean mcjb = new MainCompleteJobBean(-3, startTime, endTime, company, section, post, level);
			// Any single empty field blocks the save and shows the toast, for example a blank
			// level with the other five filled.
			if("".equals(startTime)||"".equals(endTime)||"".equals(company)||"".equals(section)||"".equals(post)||"".equals(level)){
				Toast.makeText(context, "请填写完成后再提交，谢谢", Toast.LENGTH_LONG).show();
			}else{
				jDao.add(mcjb);
				// The host activity is not finished here, so it stays beneath
				// MainChildRootActivity.
				Intent intent = new Intent(context,MainChildRootActivity.class);
				intent.putExtra(MAINPOSITION, COMPLETE);
				startActivity(intent);
			}
			break;
		}
	}
}
