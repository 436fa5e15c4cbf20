/*
 * Lists the stored work-history entries and opens EditInfoGrandActivity to add an entry or change
 * one. initData loads all rows from EditJobDao once, newest first, into list; MyListAdapter reads
 * that list for its count and positions. getView then calls dao.find with each entry's mid to fill
 * the row. The add row sends ADDJOB under EDITGRANDPOSITION, and tapping a row sends CHANGEJOB
 * with that row's mid as JOBID. The list is read only when the view is built, and onResume does
 * not reload it.
 */
package com.melvaren.onescholar.editinfo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.EditInfoGrandActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.editinfo.bean.EditJobBean;
import com.melvaren.onescholar.editinfo.db.EditJobDao;

import java.util.ArrayList;
import java.util.List;

public class EditJobFragment extends Fragment implements View.OnClickListener {
	/**
	 * Values sent under EDITGRANDPOSITION: ADDJOB from the add row, CHANGEJOB from a tapped list
	 * row.
	 */
	private static final int ADDJOB = 500;
	private static final int CHANGEJOB = 501;
	private View view;
	/**
	 * Instance field holding this fragment's own activity. It is set in onCreate before onCreateView
	 * uses it for inflation and the DAO.
	 */
	private Context context;
	private static final String EDITGRANDPOSITION = "EDITGRANDPOSITION";
	private ImageView iv_edit_job_back;// 返回
	private ImageView iv_editinfo_job_nike;// 上传
	private RelativeLayout rl_editinfo_job_add;// 添加
	private ListView lv_editinfo_job;// LISTVIEW控件

	private List<EditJobBean> list;
	private MyListAdapter mAdapter;
	private EditJobDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_editinfo_job, null);
		// Order matters: initLayout finds the views that listeners attach to, and initData creates
		// mAdapter before setAdapter below. Swapping these steps would hand null to those calls.
		initLayout();
		initEventThing();
		initData();
		lv_editinfo_job.setAdapter(mAdapter);
		lv_editinfo_job.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转页面置于EditInfoGrandActivity中
				Intent intent = new Intent(context,
						EditInfoGrandActivity.class);
				intent.putExtra(EDITGRANDPOSITION, CHANGEJOB);
				// position indexes list, which is in the same newest-first order the adapter
				// shows. The extra carries mid, not _id.
				intent.putExtra("JOBID", list.get(position).getMid());
				context.startActivity(intent);
			}
		});
		return view;
	}

	private void initData() {
		// 获得已有的数据进行显示
		list = new ArrayList<EditJobBean>();
		// The DAO is kept in a field because getView queries it again for every row.
		dao = new EditJobDao(context);
		list.addAll(dao.check());
		mAdapter = new MyListAdapter();
	}

	private void initEventThing() {
		iv_edit_job_back.setOnClickListener(this);
		iv_editinfo_job_nike.setOnClickListener(this);
		rl_editinfo_job_add.setOnClickListener(this);
	}

	private void initLayout() {
		iv_edit_job_back = (ImageView) view.findViewById(R.id.iv_edit_job_back);
		iv_editinfo_job_nike = (ImageView) view
				.findViewById(R.id.iv_editinfo_job_nike);
		rl_editinfo_job_add = (RelativeLayout) view
				.findViewById(R.id.rl_editinfo_job_add);
		lv_editinfo_job = (ListView) view.findViewById(R.id.lv_editinfo_job);

	}

	@Override
	public void onClick(View v) {
		Log.e("TAG", "!!!");
		// The upload icon is registered with this listener but has no case here, so clicks on it
		// do nothing.
		switch (v.getId()) {
		case R.id.iv_edit_job_back:
			getActivity().finish();
			break;
		case R.id.rl_editinfo_job_add:
			Log.e("TAG", "???");
			Intent intent = new Intent(context, EditInfoGrandActivity.class);
			intent.putExtra(EDITGRANDPOSITION, ADDJOB);
			context.startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call, but it is replaced by the tagged one when a
			// view is recycled. Only a newly inflated view has its TextViews looked up.
			mGridViewHolder mHolder = new mGridViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_editinfo_addjob, null);
				mHolder.etStart = (TextView) convertView
						.findViewById(R.id.et_editinfo_addjob_start);
				mHolder.etEnd = (TextView) convertView
						.findViewById(R.id.et_editinfo_addjob_end);
				mHolder.etSchool = (TextView) convertView
						.findViewById(R.id.et_editinfo_addjob_school);
				mHolder.etMajor = (TextView) convertView
						.findViewById(R.id.et_editinfo_addjob_major);
				mHolder.etPost = (TextView) convertView
						.findViewById(R.id.et_editinfo_addjob_post);
				mHolder.etPosition = (TextView) convertView
						.findViewById(R.id.et_editinfo_addjob_position);
				convertView.setTag(mHolder);
			} else {
				mHolder = (mGridViewHolder) convertView.getTag();
			}
			EditJobBean ejb = list.get(position);
			// Each row runs its own query: the row is re-read by mid instead of shown from the
			// bean already in list. Every listed mid must therefore still exist in editjob, since
			// find returns null when none matches. With several rows per mid, each of them shows
			// the last matching row.
			EditJobBean data = dao.find(ejb.getMid());
			mHolder.etStart.setText(data.getStartTime());
			mHolder.etEnd.setText(data.getEndTime());
			// etSchool displays the bean's name field.
			mHolder.etSchool.setText(data.getName());
			mHolder.etMajor.setText(data.getMajor());
			mHolder.etPost.setText(data.getPost());
			mHolder.etPosition.setText(data.getPosition());
			return convertView;
		}
	}

	static class mGridViewHolder {

		TextView etStart;
		TextView etEnd;
		TextView etSchool;
		TextView etMajor;
		TextView etPost;
		TextView etPosition;
	}

}
