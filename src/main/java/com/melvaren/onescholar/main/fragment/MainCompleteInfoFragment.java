/*
 * Shows a profile-completion form inside a fragment. It inflates one layout, looks up its fields,
 * wires their clicks, and fills two lists with the work and education entries read from JobDao and
 * EduDao. Each click builds an intent to MainChildRootActivity or MainGrandChildActivity and tags
 * it with an integer screen code under the MAINPOSITION or MAINGRANDPOSITION key. The confirm
 * button reads every text field and the checkbox, rereads both DAOs, packs everything into a
 * MainCompleteInfoBean and moves on to the real-name screen. onCreate must run before
 * onCreateView, because the context it stores is used for inflating views and building the DAOs.
 */
package com.melvaren.onescholar.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.MainGrandChildActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.db.EduDao;
import com.melvaren.onescholar.db.JobDao;
import com.melvaren.onescholar.main.bean.MainCompleteEduBean;
import com.melvaren.onescholar.main.bean.MainCompleteInfoBean;
import com.melvaren.onescholar.main.bean.MainCompleteJobBean;
import com.melvaren.onescholar.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences lint for this fragment's argument-taking constructor and for calls above the minimum
 * API level.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class MainCompleteInfoFragment extends Fragment implements View.OnClickListener {

	// Only isOrg is kept, and it decides which screen the back button opens.
	public MainCompleteInfoFragment(boolean isOrg, String info, boolean jobOrEdu) {
		this.isOrg = isOrg;
	}

	/** 学科领域选择界面 */
	private static final int SUBJECT = 100;
	/** 打开真实姓名填写界面 */
	private static final int REALNAME = 103;

	/** 打开机构登录界面 */
	private static final int ORGLOGIN = 140;
	/** 打开导师信息界面 */
	private static final int MASTER = 141;
	/** 打开工作经历界面 */
	private static final int JOB = 142;
	/** 打开教育经历界面 */
	private static final int EDUCATION = 143;
	/** 打开添加导师界面 */
	private static final int ADDMASTER = 144;
	/** 大章节位置信息 */
	private static final String MAINPOSITION = "MAINPOSITION";
	/** 子章节位置信息 */
	private static final String MAINGRANDPOSITION = "MAINGRANDPOSITION";

	// The view fields below are filled once by initLayout and stay null until onCreateView has
	// run.
	private LinearLayout ll_main_child_complete_head;

	private CheckBox cb_main_child_complete_private;

	// Snapshots of the database taken in initData; the two adapters read these lists directly, so
	// later database changes show only after the fragment's view is rebuilt.
	private List<MainCompleteJobBean> jList;
	private List<MainCompleteEduBean> eList;
	private EditText et_main_child_complete_name;
	private EditText et_main_child_complete_oldname;
	private EditText et_main_child_complete_nickname;
	private LinearLayout ll_main_child_complete_subject;
	private LinearLayout ll_main_child_complete_master;
	private LinearLayout ll_main_child_complete_job;
	private MyListView mlv_main_child_complete_job;
	private LinearLayout ll_main_child_complete_education;
	private MyListView mlv_main_child_complete_education;
	private EditText et_main_child_complete_description;

	private EditText et_main_child_complete_phone;
	private EditText et_main_child_complete_email;
	private EditText et_main_child_complete_wechat;
	private EditText et_main_child_complete_qq;
	private EditText et_main_child_complete_address;

	private TextView tv_main_child_complete_ok;

	// Root of the inflated layout; initLayout searches only inside it.
	private View view;
	private Context context;

	// Filled only when the confirm button is pressed, and replaced on each press.
	private MainCompleteInfoBean mcb;

	private JobDao jDao;
	private EduDao eDao;

	private TextView tv_main_child_complete_back;
	private TextView tv_main_child_complete_next;
	private boolean isOrg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity serves as the context for inflation, toasts, DAOs and intents, so
		// it must be set before onCreateView.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root parameters are not applied against the
		// fragment's container.
		view = View.inflate(context, R.layout.childview_main_complete, null);
		// The order matters: initEventThing and initData both use fields that initLayout sets, and
		// calling them first would throw a NullPointerException.
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	// Builds both DAOs, copies their current rows into jList and eList, and attaches an adapter to
	// each list view.
	private void initData() {
		// 创建工作经历数据
		jDao = new JobDao(context);
		eDao = new EduDao(context);
		jList = new ArrayList<MainCompleteJobBean>();
		// The rows are copied into a fresh list, so the adapter owns a list separate from whatever
		// check() returns.
		jList.addAll(jDao.check());

		mlv_main_child_complete_job.setAdapter(new MyJobAdapter());

		// 创建教育经历数据
		eList = new ArrayList<MainCompleteEduBean>();
		eList.addAll(eDao.check());

		mlv_main_child_complete_education.setAdapter(new MyEduAdapter());
	}

	// Routes clicks from eight views to onClick, which tells them apart by view id.
	private void initEventThing() {
		tv_main_child_complete_back.setOnClickListener(this);
		tv_main_child_complete_next.setOnClickListener(this);
		ll_main_child_complete_head.setOnClickListener(this);
		ll_main_child_complete_subject.setOnClickListener(this);
		ll_main_child_complete_master.setOnClickListener(this);
		ll_main_child_complete_job.setOnClickListener(this);
		ll_main_child_complete_education.setOnClickListener(this);
		tv_main_child_complete_ok.setOnClickListener(this);
	}

	private void initLayout() {

		tv_main_child_complete_back = (TextView) view
				.findViewById(R.id.tv_main_child_complete_back);
		tv_main_child_complete_next = (TextView) view
				.findViewById(R.id.tv_main_child_complete_next);
		ll_main_child_complete_head = (LinearLayout) view
				.findViewById(R.id.ll_main_child_complete_head);
		et_main_child_complete_name = (EditText) view
				.findViewById(R.id.et_main_child_complete_name);
		et_main_child_complete_oldname = (EditText) view
				.findViewById(R.id.et_main_child_complete_oldname);
		et_main_child_complete_nickname = (EditText) view
				.findViewById(R.id.et_main_child_complete_nickname);
		ll_main_child_complete_subject = (LinearLayout) view
				.findViewById(R.id.ll_main_child_complete_subject);
		ll_main_child_complete_master = (LinearLayout) view
				.findViewById(R.id.ll_main_child_complete_master);
		ll_main_child_complete_job = (LinearLayout) view
				.findViewById(R.id.ll_main_child_complete_job);
		mlv_main_child_complete_job = (MyListView) view
				.findViewById(R.id.mlv_main_child_complete_job);
		ll_main_child_complete_education = (LinearLayout) view
				.findViewById(R.id.ll_main_child_complete_education);
		mlv_main_child_complete_education = (MyListView) view
				.findViewById(R.id.mlv_main_child_complete_education);
		et_main_child_complete_description = (EditText) view
				.findViewById(R.id.et_main_child_complete_description);

		et_main_child_complete_phone = (EditText) view
				.findViewById(R.id.et_main_child_complete_phone);
		et_main_child_complete_email = (EditText) view
				.findViewById(R.id.et_main_child_complete_email);
		et_main_child_complete_wechat = (EditText) view
				.findViewById(R.id.et_main_child_complete_wechat);
		et_main_child_complete_qq = (EditText) view
				.findViewById(R.id.et_main_child_complete_qq);
		et_main_child_complete_address = (EditText) view
				.findViewById(R.id.et_main_child_complete_address);
		cb_main_child_complete_private = (CheckBox) view
				.findViewById(R.id.cb_main_child_complete_private);
		tv_main_child_complete_ok = (TextView) view
				.findViewById(R.id.tv_main_child_complete_ok);
	}

	// Both intents are built on every click and the switch fills and starts at most one. A click
	// from a view with no matching case, such as the head layout, does nothing.
	@Override
	public void onClick(View v) {
		// 打开各主界面用到的intent
		Intent intent = new Intent(context, MainChildRootActivity.class);
		Intent in = new Intent(context, MainGrandChildActivity.class);
		switch (v.getId()) {
		// 上一步
		case R.id.tv_main_child_complete_back:
			// Organisation users go to MainGrandChildActivity with code 140 (ORGLOGIN). Everyone
			// else goes to MainChildRootActivity with code 100 (SUBJECT).
			if (isOrg) {
				in.putExtra(MAINGRANDPOSITION, ORGLOGIN);
				startActivity(in);
			} else {
				intent.putExtra(MAINPOSITION, SUBJECT);
				context.startActivity(intent);
			}
			break;
		// 下一步
		case R.id.tv_main_child_complete_next:
			// Moves forward to code 103 (REALNAME) without reading or saving any field.
			intent.putExtra(MAINPOSITION, REALNAME);
			context.startActivity(intent);
			break;

		// 切换界面，打开研究领域选择界面
		case R.id.ll_main_child_complete_subject:
			intent.putExtra(MAINPOSITION, SUBJECT);
			intent.putExtra("iscomplete", true);
			startActivity(intent);
			break;

		// 打开导师搜索界面
		case R.id.ll_main_child_complete_master:

			// 检查输入框是否为空，如果为空，提示用户先填写姓名
			String scholarname = et_main_child_complete_name.getText()
					.toString().trim();
			// The input is trimmed first, so a name of "   " becomes "" and also shows the toast.
			if ("".equals(scholarname)) {
				Toast.makeText(context, "请先填写姓名后再检索", Toast.LENGTH_LONG)
						.show();
				// Leaves the switch without starting any activity, so the search screen opens only
				// with a non-empty name.
				break;
			}

			// 在输入框不为空时，打开导师信息界面
			in.putExtra("scholarname", scholarname);
			// The trimmed name travels under the "scholarname" extra together with code 141
			// (MASTER).
			in.putExtra(MAINGRANDPOSITION, MASTER);
			startActivity(in);

			break;
		// 打开工作经历添加界面
		case R.id.ll_main_child_complete_job:
			in.putExtra(MAINGRANDPOSITION, JOB);
			startActivity(in);
			break;
		// 打开教育经历添加界面
		case R.id.ll_main_child_complete_education:
			in.putExtra(MAINGRANDPOSITION, EDUCATION);
			startActivity(in);
			break;
		// 点击确定按钮，完成信息填写
		case R.id.tv_main_child_complete_ok:

			// 获取姓名
			String name = et_main_child_complete_name.getText().toString()
					.trim();
			// 获取曾用名
			String oldName = et_main_child_complete_oldname.getText()
					.toString().trim();
			// 获取昵称
			String nickName = et_main_child_complete_nickname.getText()
					.toString().trim();

			// 新建一个工作经历list
			List<MainCompleteJobBean> job = new ArrayList<MainCompleteJobBean>();

			// 将数据库中工作经历存入list中备用
			job.addAll(jDao.check());

			// Logs the row counts, and the first row when present, for both lists; the isEmpty
			// guards avoid calling get(0) on an empty list.
			Log.e("TAG", job.size() + "");
			if (!job.isEmpty()) {
				Log.e("TAG", job.get(0).toString());
			}

			// 新建一个教育经历list
			List<MainCompleteEduBean> edu = new ArrayList<MainCompleteEduBean>();
			// 将数据库中教育经历存入list中备用
			edu.addAll(eDao.check());

			Log.e("TAG", edu.size() + "");
			if (!edu.isEmpty()) {
				Log.e("TAG", edu.get(0).toString());
			}

			// 获取手机号
			String phoneNum = et_main_child_complete_phone.getText().toString()
					.trim();
			// 获取邮箱
			String email = et_main_child_complete_email.getText().toString()
					.trim();
			// 获取微信号
			String wechat = et_main_child_complete_wechat.getText().toString()
					.trim();
			// 获取qq
			String qq = et_main_child_complete_qq.getText().toString().trim();
			// 获取地址
			String address = et_main_child_complete_address.getText()
					.toString().trim();
			// 判断是否公开信息
			boolean isPrivate = cb_main_child_complete_private.isChecked();

			/*
			 * 将所有控件数据交存进对象中
			 */
			mcb = new MainCompleteInfoBean(name, oldName, nickName, job, edu,
					phoneNum, email, wechat, qq, address, isPrivate);

			// 打开真实姓名填写界面
			intent.putExtra(MAINPOSITION, REALNAME);
			context.startActivity(intent);

			break;
		}
	}

	// Shows education entries one per row, using each bean's toString() as the row text.
	class MyEduAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return eList.size();
		}

		@Override
		public Object getItem(int position) {
			return eList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return super.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows share one layout, so the default single view type lets every recycled row be
			// reused.
			mEViewHolder meHolder = new mEViewHolder();
			// A new row is inflated and its TextView cached in the holder via setTag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_textview_only, null);
				// 找到控件
				meHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_item_textview_only);
				// 储存对象
				convertView.setTag(meHolder);
			} else {
				// A recycled row returns the holder stored when it was first inflated.
				meHolder = (mEViewHolder) convertView.getTag();
			}

			// 绑定数据
			MainCompleteEduBean mceb = eList.get(position);
			// Rebinds the text on every call, because a recycled row still holds the text of an
			// earlier position.
			meHolder.tvContent.setText(mceb.toString());

			return convertView;
		}

	}

	// Static, so the holder does not keep a reference to the fragment.
	static class mEViewHolder {
		TextView tvContent;
	}

	// Same recycling scheme as MyEduAdapter, fed from jList with job beans as the row text.
	class MyJobAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jList.size();
		}

		@Override
		public Object getItem(int position) {
			return jList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return super.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder built here is replaced by the cached one whenever the row is recycled.
			mJViewHolder mjHolder = new mJViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_textview_only, null);
				// 找到控件
				mjHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_item_textview_only);
				// 储存对象
				convertView.setTag(mjHolder);
			} else {
				mjHolder = (mJViewHolder) convertView.getTag();
			}

			// 绑定数据
			MainCompleteJobBean mcjb = jList.get(position);
			mjHolder.tvContent.setText(mcjb.toString());

			return convertView;
		}

	}

	// Holds the single TextView of a job row.
	static class mJViewHolder {
		TextView tvContent;
	}

	/* 实现百度自动统计接口 */
	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the Baidu stats service, paired with the pause report in onPause
		// so each visit to the fragment is measured.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the visit that onResume opened.
		StatService.onPause(this);
	}
}
