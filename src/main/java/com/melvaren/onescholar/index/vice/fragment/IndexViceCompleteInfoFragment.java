/*
 * Lets a signed-in user fill in real-name verification details, including name, phone, company,
 * department, search text and a professional title chosen from a grid dialog, and posts them to
 * the server. When the view is created it loads the user's profile, prefills the inputs, and
 * restores from the stored title both the highlighted grid index (subjectSign) and the numeric
 * level (sign). Picking a title in the dialog updates the same two fields, and choosing the last
 * entry reveals the search row. The submit button first enforces a 30-day gap since the last
 * verification time held in subvarifytime. It then validates the inputs, signs the request with an
 * MD5 of mid, level and key, and opens CheckIdActivity on success.
 */
package com.melvaren.onescholar.index.vice.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.CheckIdActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.editinfo.bean.EditCheckIdBean;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.utils.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class IndexViceCompleteInfoFragment extends Fragment implements View.OnClickListener {
	private Context context;

	// 成员变量，申请不同级别
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	private String key = SpUtils.getInstance(getActivity()).getValue("KEY", "");
	private String logid = SpUtils.getInstance(getActivity()).getValue("LOGID", "");
	private final String USERURL = OnescholarApi.APIOFFICIAL + "/user/get?mid="
			+ mid;
	/**
	 * aSign to dSign record the title's position within its level group; getUserData sets them
	 * when it restores a title.
	 */
	private int aSign = 0;
	private int bSign = 0;
	private int cSign = 0;
	private int dSign = 0;
	/**
	 * Title level sent as variftype and mixed into the request signature: 1, 2, 3 or 4 for the
	 * four groups of titles, and 0 for the last entry or when nothing has set it.
	 */
	private int sign = 0;

	// 上次认证时间-仿会员截止时间
	private int isvarify = -1;
	/**
	 * Last verification time used by canCheckId. getUserData replaces it with the first ten
	 * characters of the profile value. The default lies far enough in the past that submission is
	 * allowed when the profile has none.
	 */
	private String subvarifytime = "2016-01-01";

	// 补全信息-接口
	private EditText et_index_vice_completeinfo_name,
			et_index_vice_completeinfo_search, et_index_vice_completeinfo_phone,
			et_index_vice_completeinfo_company,
			et_index_vice_completeinfo_post,
			et_index_vice_completeinfo_position;
	private LinearLayout ll_checkid_loading;
	private View view;

	// 补全信息-选择职称
	private TextView tv_index_vice_completeinfo_next,
			tv_index_vice_completeinfo_card, tv_index_vice_completeinfo_search,
			tv_index_vice_completeinfo_scholarlib;
	private RelativeLayout rl_index_vice_completeinfo_card;
	private LinearLayout ll_index_vice_completeinfo_search;

	// 补全信息-选择学科
	private List<String> subjectContent;
	private GridView gv_index_book_subject;
	private MySubjectAdapter msAdapter;
	/**
	 * Index into subjectContent of the highlighted title. initData starts it at 1, and getUserData
	 * or a tap in the dialog moves it.
	 */
	private int subjectSign;

	// 申请学术文库
	private CheckBox cb_index_checkid_beauthor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field so the adapter, dialog and HTTP callbacks can use it. It is set
		// on each onCreate.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initLayout must run before the other two, because the listeners and the profile callback
		// use the views it looks up.
		view = View.inflate(context, R.layout.childview_index_index_vice_completeinfo,
				null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * The loading overlay gets the listener too. onClick has no case for its id, so taps on it do
	 * nothing, but being clickable keeps them from reaching the form beneath while a request runs.
	 */
	private void initEventThing() {
		tv_index_vice_completeinfo_next.setOnClickListener(this);
		rl_index_vice_completeinfo_card.setOnClickListener(this);
		ll_checkid_loading.setOnClickListener(this);
		tv_index_vice_completeinfo_scholarlib.setOnClickListener(this);
	}

	private void initLayout() {
		// 补全信息-接口
		tv_index_vice_completeinfo_next = (TextView) view
				.findViewById(R.id.tv_index_vice_completeinfo_next);
		tv_index_vice_completeinfo_card = (TextView) view
				.findViewById(R.id.tv_index_vice_completeinfo_card);
		et_index_vice_completeinfo_name = (EditText) view
				.findViewById(R.id.et_index_vice_completeinfo_name);
		et_index_vice_completeinfo_search = (EditText) view
				.findViewById(R.id.et_index_vice_completeinfo_search);
		et_index_vice_completeinfo_phone = (EditText) view
				.findViewById(R.id.et_index_vice_completeinfo_phone);
		et_index_vice_completeinfo_company = (EditText) view
				.findViewById(R.id.et_index_vice_completeinfo_company);
		et_index_vice_completeinfo_post = (EditText) view
				.findViewById(R.id.et_index_vice_completeinfo_post);
		et_index_vice_completeinfo_position = (EditText) view
				.findViewById(R.id.et_index_vice_completeinfo_position);
		rl_index_vice_completeinfo_card = (RelativeLayout) view
				.findViewById(R.id.rl_index_vice_completeinfo_card);
		cb_index_checkid_beauthor = (CheckBox) view
				.findViewById(R.id.cb_index_checkid_beauthor);
		ll_checkid_loading = (LinearLayout) view
				.findViewById(R.id.ll_checkid_loading);
		ll_index_vice_completeinfo_search = (LinearLayout) view
				.findViewById(R.id.ll_index_vice_completeinfo_search);
		tv_index_vice_completeinfo_search = (TextView) view
				.findViewById(R.id.tv_index_vice_completeinfo_search);
		tv_index_vice_completeinfo_scholarlib = (TextView) view
				.findViewById(R.id.tv_index_vice_completeinfo_scholarlib);
	}

	private void initData() {
		// The order of subjectContent matters: the dialog maps position ranges to levels, and
		// getUserData maps names back to these same indexes. Inserting or reordering entries means
		// updating both places. getUserData is called last because its response sets subjectSign
		// into this list.
		subjectSign = 1;
		// 初始化内容
		subjectContent = new ArrayList<String>();
		subjectContent.add("教授");
		subjectContent.add("副教授");
		subjectContent.add("讲师");
		subjectContent.add("助教");
		subjectContent.add("研究员");
		subjectContent.add("副研究员");
		subjectContent.add("助理研究员");
		subjectContent.add("研究实习员");
		subjectContent.add("编审");
		subjectContent.add("副编审");
		subjectContent.add("编辑");
		subjectContent.add("助理编辑");
		subjectContent.add("博士后");
		subjectContent.add("博士");
		subjectContent.add("硕士");
		subjectContent.add("本科");
		subjectContent.add("专科");
		subjectContent.add("其他专业技术职称");
		msAdapter = new MySubjectAdapter();

		getUserData();
	}

	@Override
	public void onClick(View v) {
		// One intent is built for every click, but only the scholar library case uses it.
		Intent localIntent = new Intent(context, WebActivity.class);
		switch (v.getId()) {
		// 选择职称
		case R.id.rl_index_vice_completeinfo_card:
			showPosition();
			break;
		case R.id.tv_index_vice_completeinfo_scholarlib:
			String urltmp2 = null;
			try {
				// The return path is percent-encoded so it travels as a single rtnurl value.
				// "/WeMedia/intr?r=1" becomes "%2FWeMedia%2Fintr%3Fr%3D1", so its "?" and "=" are
				// not read as part of the outer query.
				urltmp2 = URLEncoder.encode("/WeMedia/intr?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The web page logs in with the mid and logid read from preferences when this fragment
			// was constructed.
			localIntent.putExtra("URL", OnescholarApi.WEBOFFICIAL
					+ "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logid
					+ "&rtnurl=" + urltmp2);
			context.startActivity(localIntent);
			break;
		case R.id.tv_index_vice_completeinfo_next:
			Log.e("TAG", "调用了CHECKTIME检查验证时间是否重复");
			// canCheckId relies on subvarifytime; until getUserData has returned, the default
			// value is used.
			boolean cancheck = canCheckId();
			if (cancheck) {
				uploadInfo();
			} else {
				AlertDialogBuilder
						.showTipsOnly(context,
								"您在一个月之内不能重复提交实名认证信息。如有疑问，请咨询小壹010-55501234-0000。",
								"确定");
			}
			break;
		}
	}

	/**
	 * Returns false only when subvarifytime parses and less than 30 days have passed. 2592000000
	 * ms is 30 × 24 × 3600 × 1000. For example, a submission 10 days ago gives a difference near
	 * 864000000, which is below the limit, so the tip dialog is shown. A time in the future gives
	 * a negative difference and also blocks. An empty value or any exception while parsing leaves
	 * the result true.
	 */
	private boolean canCheckId() {
		boolean canCheck = true;
		if (subvarifytime != null && !"".equals(subvarifytime)) {
			try {
				long startTime = TimeUtils.getInstance(context).StringToLong(
						subvarifytime);
				long currentTime = System.currentTimeMillis();
				Log.e("TAG", "当前时间为 : " + currentTime + "  ，会员截止时间为  ："
						+ startTime + "   ，差值为 :  "
						+ (currentTime - startTime));
				// 距上次提交不足30天则不能再次提交
				if (currentTime - startTime < 2592000000L) {
					canCheck = false;
				}
			} catch (Exception e) {

			}
		}
		return canCheck;
	}

	/**
	 * Holds a row's views. It is stored as the row's tag so a recycled row skips the findViewById
	 * lookups.
	 */
	static class mSubjectViewHolder {
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}

	/**
	 * Feeds subjectContent to the title grid. Each row's highlight depends on subjectSign, so
	 * after changing it the adapter must be notified for the grid to redraw. getItemId returns 0
	 * for every row; the click handler works by position instead.
	 */
	class MySubjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return subjectContent.size();
		}

		@Override
		public Object getItem(int position) {
			return subjectContent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is created on each call, but it is replaced by the tagged one when
			// convertView is reused.
			mSubjectViewHolder msHolder = new mSubjectViewHolder();
			if (convertView == null) {
				// 没有复用
				convertView = View.inflate(context,
						R.layout.item_index_book_subject_mode, null);
				msHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_subject_content);
				msHolder.ivContent = (ImageView) convertView
						.findViewById(R.id.iv_subject_content);
				msHolder.llContent = (LinearLayout) convertView
						.findViewById(R.id.ll_subject_content);
				convertView.setTag(msHolder);
			} else {
				// 已经复用
				msHolder = (mSubjectViewHolder) convertView.getTag();
			}
			// 设置内容
			String result = subjectContent.get(position);
			msHolder.tvContent.setText(result);
			// 颜色判定和对号判定
			Log.e("TAG", "正在设置颜色");
			// Both branches set colour and icon, because a recycled row may still carry the look
			// of a previously selected position.
			if (position == subjectSign) {
				Log.e("TAG", "已经选择");
				msHolder.tvContent.setTextColor(Color.parseColor("#00aeeb"));
				msHolder.ivContent.setVisibility(View.VISIBLE);
			} else {
				msHolder.ivContent.setVisibility(View.INVISIBLE);
				msHolder.tvContent.setTextColor(Color.parseColor("#000000"));
			}
			return convertView;
		}
	}

	/**
	 * 弹出职称选择对话框
	 */
	private void showPosition() {
		// 自定义对话框
		final AlertDialog alertDialog = new android.app.AlertDialog.Builder(
				context).create();
		// show() comes before the window is customised. AlertDialog installs its own content when
		// first shown, so the custom layout set afterwards replaces it.
		alertDialog.show();
		// 添加关闭监听
		alertDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
		// Offsets the dialog window by 10 and 350 pixels from its gravity position.
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 10; // 设置x坐标
		lp.y = 350; // 设置y坐标
		window.setAttributes(lp);

		// 设置布局
		window.setContentView(R.layout.item_index_book_subject);

		// 查看职称列表
		gv_index_book_subject = (GridView) window
				.findViewById(R.id.gv_index_book_subject);
		// 设置间隔
		gv_index_book_subject.setVerticalSpacing(10);
		gv_index_book_subject.setHorizontalSpacing(10);
		// 适配器
		gv_index_book_subject.setAdapter(msAdapter);

		// 条目的监听
		gv_index_book_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.e("TAG", "成功监听");
				// Tapping the title that is already selected and shown only dismisses the dialog.
				if (subjectSign != position || !subjectContent.get(position).equals(
						tv_index_vice_completeinfo_card.getText().toString().trim())) {
					// 此时sign需要改变,该为当前类型
					subjectSign = position;
					// Maps the position to the level used by uploadInfo. Positions 0–3 give 1, 4–7
					// give 2, 8–11 give 3, 12–16 give 4, and 17, the last entry, gives 0. For
					// example, tapping 副编审 at position 9 gives 3. getUserData uses the same ranges
					// in reverse.
					sign = position < 4 ? 1 : position < 8 ? 2 : position < 12 ? 3 : position < 17 ? 4 : 0;
					// Makes the grid rebuild its rows so the highlight moves to the new
					// subjectSign.
					msAdapter.notifyDataSetInvalidated();
					Log.e("TAG", "成功调用");
					int mid = SpUtils.getInstance(context).getValue("MID", -1);
					tv_index_vice_completeinfo_card
							.setText(subjectContent.get(position));
					// Only the last entry shows the search row; any other choice hides it again.
					if (subjectContent.get(position).equals("其他专业技术职称")) {
						ll_index_vice_completeinfo_search
								.setVisibility(View.VISIBLE);
						tv_index_vice_completeinfo_search
								.setVisibility(View.VISIBLE);
					}
					else {
						ll_index_vice_completeinfo_search
								.setVisibility(View.GONE);
						tv_index_vice_completeinfo_search
								.setVisibility(View.GONE);
					}
				}
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Reads every input trimmed and validates it. Only then does it show the loading overlay,
	 * store the signature and post. Each early exit sends nothing and leaves the overlay hidden.
	 */
	private void uploadInfo() {
		String cardname = tv_index_vice_completeinfo_card.getText().toString()
				.trim();
		String post = et_index_vice_completeinfo_post.getText().toString()
				.trim();
		String name = et_index_vice_completeinfo_name.getText().toString()
				.trim();
		String search = et_index_vice_completeinfo_search.getText().toString()
				.trim();
		String phone = et_index_vice_completeinfo_phone.getText().toString()
				.trim();
		String company = et_index_vice_completeinfo_company.getText()
				.toString().trim();
		String position = et_index_vice_completeinfo_position.getText()
				.toString().trim();

		// cardname still equal to the placeholder means no title was chosen or loaded. Every other
		// listed field must be non-empty after trimming. post is required only for the last title
		// entry, which is checked below.
		if (cardname.equals("请选择") || name.equals("") || search.equals("")
				|| phone.equals("") || company.equals("") || position.equals("")) {
			Toast.makeText(context, "请先完善信息后再提交", Toast.LENGTH_SHORT).show();
		} else if (position.equals("请选择")) {

		} else {
			// 填写完整后提交
			// 后台提交
			if (cardname.equals("其他专业技术职称")) {
				if (post.equals("") || post == null) {
					Toast.makeText(context, "清填写您的技术职称", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// type is the level of the title picked in the dialog, or else the server's valifytype
			// from getUserData. It stays 0 if neither set it.
			final int type = sign;
			ll_checkid_loading.setVisibility(View.VISIBLE);
			// The signature is the MD5 of mid, type and key joined as text with no separators. For
			// example, mid 42, type 3 and key "k9" give the input "423k9". KEYSIGN and VARIFYTYPE
			// are saved before the request is sent, so they are stored even if it fails.
			String decoded = "" + mid + type + key;
			String keySign = MD5Util.getMD5Str(decoded);
			// 存到本地文件
			SpUtils.getInstance(context).save("KEYSIGN", keySign);
			SpUtils.getInstance(context).save("VARIFYTYPE", type);

			String path = OnescholarApi.APIOFFICIAL
					+ "/user/varifyNameInfo?mid=" + mid + "&sign=" + keySign;
			RequestParams params = new RequestParams();
			try {
				// Every text value except variftype is URL-encoded as UTF-8 before being added, so
				// the body carries percent-encoded text.
				params.addBodyParameter("variftype", "" + type);
				params.addBodyParameter("realname",
						URLEncoder.encode(name, "UTF-8"));
				params.addBodyParameter("phone",
						URLEncoder.encode(phone, "UTF-8"));
				params.addBodyParameter("company",
						URLEncoder.encode(company, "UTF-8"));

				// When the box is checked, varifycompany carries the fixed scholar library
				// application text; otherwise it is empty.
				if (cb_index_checkid_beauthor.isChecked()) {
					params.addBodyParameter("varifycompany",
							URLEncoder.encode("申请学术文库", "UTF-8"));
				} else {
					params.addBodyParameter("varifycompany",
							URLEncoder.encode("", "UTF-8"));
				}

				params.addBodyParameter("department",
						URLEncoder.encode(position, "UTF-8"));
				params.addBodyParameter("varifyname",
						URLEncoder.encode(cardname, "UTF-8"));
				params.addBodyParameter("compost",
						URLEncoder.encode(post, "UTF-8"));
				params.addBodyParameter("searchfield",
						URLEncoder.encode(search, "UTF-8"));
				params.addBodyParameter("review_info",
						URLEncoder.encode("无", "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// 5000 is the HttpUtils timeout in milliseconds. The overlay made visible above is
			// hidden again in both onSuccess and onFailure.
			HttpUtils http = new HttpUtils(5000);
			http.send(HttpRequest.HttpMethod.POST, path, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							Toast.makeText(context, "正在认证请稍后", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("TAG", "认证提交的结果为" + responseInfo.result);
							// 解析json数据
							Gson g = new Gson();
							EditCheckIdBean jsonInfo = g.fromJson(
									responseInfo.result, EditCheckIdBean.class);
							// CheckIdActivity is opened with CHECKID 2 only when error is 0.
							// Otherwise the overlay is hidden and a message is shown.
							if (jsonInfo.getError() == 0) {
								// 说明此时提交成功
								ll_checkid_loading.setVisibility(View.GONE);
								Intent in = new Intent(context,
										CheckIdActivity.class);
								in.putExtra("CHECKID", 2);
								context.startActivity(in);
							} else {
								ll_checkid_loading.setVisibility(View.GONE);
								Toast.makeText(context, "认证提交失败请重新尝试",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(context, "链接失败请重新尝试",
									Toast.LENGTH_SHORT).show();
							ll_checkid_loading.setVisibility(View.GONE);
						}
					});
		}
	}

	/**
	 * Loads, asynchronously, the profile for the mid captured at construction. All effects happen
	 * in onSuccess. A failed request keeps the defaults: subvarifytime unchanged, subjectSign 1
	 * and sign 0. Because the callback writes sign and subjectSign, a response that arrives after
	 * the user has picked a title overrides that choice.
	 */
	public void getUserData() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, USERURL, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 获取个人信息
				Gson g = new Gson();
				EditUserInfo jsonInfo = g.fromJson(responseInfo.result,
						EditUserInfo.class);
				isvarify = jsonInfo.getData().getIsvarify();
				// 截取上次认证日期
				if (jsonInfo.getData().getSubvarifytime() != null
						&& !"".equals(jsonInfo.getData().getSubvarifytime())) {
					// Keeps the first ten characters, the same length as the default, for
					// canCheckId. The server value must be at least ten characters long, since
					// substring(0, 10) throws otherwise.
					subvarifytime = new String(jsonInfo.getData()
							.getSubvarifytime().substring(0, 10));
					Log.e("TAG", "上次验证时间为 : " + subvarifytime);
				}

				// 手机号已验证则不可修改
				if (jsonInfo.getData().isIsverifyphone()) {
					et_index_vice_completeinfo_phone.setEnabled(false);
				} else {
					et_index_vice_completeinfo_phone.setEnabled(true);
				}
				// 个人信息填写
				Log.e("TAG", jsonInfo.getData().toString());
				// Each profile field fills its input only when non-empty, so empty server values
				// leave the input as it is.
				if (jsonInfo.getData().getRealname() != null
						&& !"".equals(jsonInfo.getData().getRealname())) {
					et_index_vice_completeinfo_name.setText(jsonInfo.getData()
							.getRealname());
				}
				if (jsonInfo.getData().getPhone() != null
						&& !"".equals(jsonInfo.getData().getPhone())) {
					et_index_vice_completeinfo_phone.setText(jsonInfo.getData()
							.getPhone());
				}
				if (jsonInfo.getData().getCompany() != null
						&& !"".equals(jsonInfo.getData().getCompany())) {
					et_index_vice_completeinfo_company.setText(jsonInfo
							.getData().getCompany());
				}
				if (jsonInfo.getData().getDepartment() != null
						&& !"".equals(jsonInfo.getData().getDepartment())) {
					et_index_vice_completeinfo_position.setText(jsonInfo
							.getData().getDepartment());
				}
				if (jsonInfo.getData().getCompost() != null
						&& !"".equals(jsonInfo.getData().getCompost())) {
					et_index_vice_completeinfo_post.setText(jsonInfo.getData()
							.getCompost());
				}
				if (jsonInfo.getData().getSearchfield() != null
						&& !"".equals(jsonInfo.getData().getSearchfield())) {
					et_index_vice_completeinfo_search.setText(jsonInfo
							.getData().getSearchfield());
				}

				// 获取数值和名称
				String name = jsonInfo.getData().getValifyname();

				String type = jsonInfo.getData().getValifytype();
				// -1 marks a missing valifytype. A present value must be numeric, since parseInt
				// throws otherwise.
				int types = -1;
				if (type != null && !"".equals(type)) {
					types = Integer.parseInt(type);
				}
				// The title is restored only when both the name and the level are present.
				if (name != null && !"".equals(name) && types != -1) {
					if (name.equals("其他专业技术职称")) {
						ll_index_vice_completeinfo_search
								.setVisibility(View.VISIBLE);
						tv_index_vice_completeinfo_search
								.setVisibility(View.VISIBLE);
					} else {
						ll_index_vice_completeinfo_search
								.setVisibility(View.GONE);
						tv_index_vice_completeinfo_search
								.setVisibility(View.GONE);
					}

					// Mirrors the dialog's ranges: level 1 names map to indexes 0–3, level 2 to
					// 4–7, level 3 to 8–11 and level 4 to 12–16. Case 0 sets the level and label
					// but leaves subjectSign, so the grid keeps its earlier highlight. A name not
					// in its level's list does the same, and a level outside 0–4 changes nothing.
					switch (types) {
					case 0:
						sign = 0;
						tv_index_vice_completeinfo_card.setText(name);
						break;
					case 1:
						sign = 1;
						tv_index_vice_completeinfo_card.setText(name);
						if (name.equals("教授")) {
							subjectSign = 0;
							aSign = 0;
						} else if ("副教授".equals(name)) {
							subjectSign = 1;
							aSign = 1;
						} else if ("讲师".equals(name)) {
							subjectSign = 2;
							aSign = 2;
						} else if ("助教".equals(name)) {
							subjectSign = 3;
							aSign = 3;
						}
						break;
					case 2:
						sign = 2;
						tv_index_vice_completeinfo_card.setText(name);
						if (name.equals("研究员")) {
							subjectSign = 4;
							bSign = 0;
						} else if ("副研究员".equals(name)) {
							subjectSign = 5;
							bSign = 1;
						} else if ("助理研究员".equals(name)) {
							subjectSign = 6;
							bSign = 2;
						} else if ("研究实习员".equals(name)) {
							subjectSign = 7;
							bSign = 3;
						}
						break;
					case 3:
						sign = 3;
						tv_index_vice_completeinfo_card.setText(name);
						if (name.equals("编审")) {
							subjectSign = 8;
							cSign = 0;
						} else if ("副编审".equals(name)) {
							subjectSign = 9;
							cSign = 1;
						} else if ("编辑".equals(name)) {
							subjectSign = 10;
							cSign = 2;
						} else if ("助理编辑".equals(name)) {
							subjectSign = 11;
							cSign = 3;
						}
						break;
					case 4:
						sign = 4;
						tv_index_vice_completeinfo_card.setText(name);
						if (name.equals("博士后")) {
							subjectSign = 12;
							dSign = 0;
						} else if ("博士".equals(name)) {
							subjectSign = 13;
							dSign = 1;
						} else if ("硕士".equals(name)) {
							subjectSign = 14;
							dSign = 2;
						} else if ("本科".equals(name)) {
							subjectSign = 15;
							dSign = 3;
						} else if ("专科".equals(name)) {
							subjectSign = 16;
							dSign = 4;
						}
						break;
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
}
