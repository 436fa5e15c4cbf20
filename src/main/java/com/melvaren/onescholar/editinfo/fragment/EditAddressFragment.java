/*
 * Shows a contact form with email, WeChat, QQ and address fields, and on the submit icon checks
 * that all four are filled before sending a POST through xUtils HttpUtils. onCreate captures the
 * activity as context. onCreateView then inflates the layout and runs initLayout, initEventThing
 * and initData in that order, because listeners can only be attached once the views are found. The
 * submit icon stays disabled while a submission is checked or pending; it is enabled again when
 * validation fails or the request fails. StatService is told of each resume and pause.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.R;

public class EditAddressFragment extends Fragment implements View.OnClickListener {
	private View view;
	/**
	 * Set in onCreate, which runs before onCreateView inflates the layout with it.
	 */
	private Context context;
	private ImageView iv_edit_address_back;// 返回
	private ImageView iv_editinfo_address_nike;// 上传
	private LinearLayout ll_editinfo_address_phone;// 联系电话
	private EditText et_editinfo_address_email;// 邮件
	private EditText et_editinfo_address_wechat;// 微信
	private EditText et_editinfo_address_qq;// qq
	private EditText et_editinfo_address_address;// 地址

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout_* attributes are not resolved against the
		// container.
		view = View.inflate(context, R.layout.childview_editinfo_address, null);
		initLayout();
		// Must run after initLayout, since it calls setOnClickListener on the views found there.
		initEventThing();
		initData();
		return view;
	}

	private void initData() {

	}

	private void initEventThing() {
		iv_edit_address_back.setOnClickListener(this);
		iv_editinfo_address_nike.setOnClickListener(this);
		// The phone row gets this listener, but onClick has no case for its id, so its clicks
		// reach default and do nothing.
		ll_editinfo_address_phone.setOnClickListener(this);
	}

	private void initLayout() {
		iv_edit_address_back = (ImageView) view
				.findViewById(R.id.iv_edit_address_back);
		iv_editinfo_address_nike = (ImageView) view
				.findViewById(R.id.iv_editinfo_address_nike);
		ll_editinfo_address_phone = (LinearLayout) view
				.findViewById(R.id.ll_editinfo_address_phone);

		et_editinfo_address_email = (EditText) view
				.findViewById(R.id.et_editinfo_address_email);
		et_editinfo_address_wechat = (EditText) view
				.findViewById(R.id.et_editinfo_address_wechat);
		et_editinfo_address_qq = (EditText) view
				.findViewById(R.id.et_editinfo_address_qq);
		et_editinfo_address_address = (EditText) view
				.findViewById(R.id.et_editinfo_address_address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_edit_address_back:
			// Back finishes the whole hosting activity, not just this fragment.
			getActivity().finish();
			break;
		case R.id.iv_editinfo_address_nike:// 提交
			// Disabling first stops a second tap from starting another request while this one is
			// checked or in flight.
			iv_editinfo_address_nike.setEnabled(false);
			String email = et_editinfo_address_email.getText().toString()
					.trim();
			String wechat = et_editinfo_address_wechat.getText().toString()
					.trim();
			String qq = et_editinfo_address_qq.getText().toString().trim();
			String address = et_editinfo_address_address.getText().toString()
					.trim();
			// Values are trimmed first, so a field holding only spaces counts as empty; any single
			// empty field blocks the submit and shows the toast.
			if ("".equals(email) || "".equals(wechat) || "".equals(qq)
					|| "".equals(address)) {
				Toast.makeText(context, "请完善信息后再提交.", Toast.LENGTH_SHORT).show();
				iv_editinfo_address_nike.setEnabled(true);
			} else {

				String path = "";
				// 2000 is the timeout in milliseconds given to HttpUtils.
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
						Toast.makeText(context, "提交失败,请稍后再试.", Toast.LENGTH_SHORT).show();
						// Re-enabling on failure lets the user try again.
						iv_editinfo_address_nike.setEnabled(true);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the statistics library can measure how long this page is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Reports ten items and inflates the book-city item layout. Its holder has no fields, so
	 * getView only inflates a view the first time and returns the recycled view otherwise.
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
