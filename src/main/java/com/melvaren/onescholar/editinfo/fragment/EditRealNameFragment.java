/*
 * Shows a name form with real name, former name and nickname fields. Each field sits beside an
 * icon that clears it, and there are back and confirm buttons. onCreate stores the activity.
 * onCreateView inflates the layout, finds the views and registers this fragment as click listener
 * on all five controls. Confirm requires only the trimmed real name to be non-empty, then sends a
 * POST with xUtils HttpUtils; the confirm button stays disabled until validation or the request
 * fails. onResume and onPause report page visits to StatService.
 */
package com.melvaren.onescholar.editinfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.R;

public class EditRealNameFragment extends Fragment implements View.OnClickListener {
	private View view;
	/**
	 * Held by this instance only. It is set in onCreate before onCreateView
	 * inflates the layout with it.
	 */
	private Context context;
	private ImageView iv_edit_realname_back;// 返回
	private TextView tv_editinfo_realname_confirm;// 确定
	private EditText et_editinfo_realname_realname;// 真实姓名
	private EditText et_editinfo_realname_oldname;// 曾用名
	private EditText et_editinfo_realname_nickname;// 昵称
	private ImageView iv_editinfo_realname_realname;// 真实姓名叉
	private ImageView iv_editinfo_realname_oldname;// 曾用名叉
	private ImageView iv_editinfo_realname_nickname;// 昵称叉

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_editinfo_realname,
				null);
		initLayout();
		// Listeners are attached only after initLayout has found the views, otherwise
		// setOnClickListener would run on null.
		initEventThing();
		initData();
		return view;
	}

	private void initData() {
	}

	private void initEventThing() {
		iv_edit_realname_back.setOnClickListener(this);
		tv_editinfo_realname_confirm.setOnClickListener(this);
		iv_editinfo_realname_realname.setOnClickListener(this);
		iv_editinfo_realname_oldname.setOnClickListener(this);
		iv_editinfo_realname_nickname.setOnClickListener(this);
	}

	private void initLayout() {
		iv_edit_realname_back = (ImageView) view
				.findViewById(R.id.iv_edit_realname_back);
		tv_editinfo_realname_confirm = (TextView) view
				.findViewById(R.id.tv_editinfo_realname_confirm);
		et_editinfo_realname_realname = (EditText) view
				.findViewById(R.id.et_editinfo_realname_realname);
		et_editinfo_realname_oldname = (EditText) view
				.findViewById(R.id.et_editinfo_realname_oldname);
		et_editinfo_realname_nickname = (EditText) view
				.findViewById(R.id.et_editinfo_realname_nickname);
		iv_editinfo_realname_realname = (ImageView) view
				.findViewById(R.id.iv_editinfo_realname_realname);
		iv_editinfo_realname_oldname = (ImageView) view
				.findViewById(R.id.iv_editinfo_realname_oldname);
		iv_editinfo_realname_nickname = (ImageView) view
				.findViewById(R.id.iv_editinfo_realname_nickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit_realname_back:
			// Closes the entire hosting activity, not only this fragment.
			getActivity().finish();
			break;
		case R.id.tv_editinfo_realname_confirm:
			// Disabled up front so a repeated tap cannot start a second submission.
			tv_editinfo_realname_confirm.setEnabled(false);
			String realName = et_editinfo_realname_realname.getText()
					.toString().trim();
			String oldName = et_editinfo_realname_oldname.getText().toString()
					.trim();
			String nickName = et_editinfo_realname_nickname.getText()
					.toString().trim();
			// Only the real name is required. For example, a real name of "  " trims to empty and
			// shows the toast, while an empty former name or nickname still lets the submit
			// proceed.
			if ("".equals(realName)) {
				Toast.makeText(context, "真实姓名不能为空，请重新输入",
						Toast.LENGTH_SHORT).show();
				tv_editinfo_realname_confirm.setEnabled(true);
			} else {

				String path = "";
				// The 2000 passed to HttpUtils is a timeout in milliseconds.
				HttpUtils http = new HttpUtils(2000);
				http.send(HttpRequest.HttpMethod.POST, path, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(context, "提交失败，请重试",
								Toast.LENGTH_SHORT).show();
						// Turning confirm back on after a failed request lets the user retry.
						tv_editinfo_realname_confirm.setEnabled(true);
					}
				});
			}
			break;
		case R.id.iv_editinfo_realname_realname:
			// Each clear icon empties only its own field and triggers no submit.
			et_editinfo_realname_realname.setText("");
			break;
		case R.id.iv_editinfo_realname_oldname:
			et_editinfo_realname_oldname.setText("");
			break;
		case R.id.iv_editinfo_realname_nickname:
			et_editinfo_realname_nickname.setText("");
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so page time can be measured by the statistics library.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Reports ten items of the book-city item layout. The holder is empty, so getView just
	 * inflates on first use and otherwise hands back the recycled view.
	 */
	class MyGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mGridViewHolder mGridHolder = new mGridViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_childview_index_book_city, null);
				convertView.setTag(mGridHolder);
			} else {
				mGridHolder = (mGridViewHolder) convertView.getTag();
			}
			return convertView;
		}
	}

	static class mGridViewHolder {

	}
}
