/*
 * Shows the signed-in user's profile summary, lets them replace their avatar, and sends them to
 * web pages to edit the other profile fields. onCreate passes the launching intent to onNewIntent,
 * which binds the views, wires the clicks and GETs the user record. The JSON response goes through
 * the handler, which fills the status labels. The avatar row opens the gallery with FIND_PHOTO;
 * onActivityResult reads the chosen file's path, uploads it with a signed POST, stores the
 * returned URL under HEADURL and displays it. MID, LOGID, KEY and HEADURL in SpUtils are the
 * shared state, and both back paths set result 0xff before finishing.
 */
package com.melvaren.onescholar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.editinfo.bean.EditChangeHeadBean;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Acts as the single click listener for every editable row, the avatar label and the back icon,
 * and dispatches on the view id.
 */
public class EditInfoActivity extends SwipeBackActivity implements View.OnClickListener {

	private static final String EDITCHILDPOSITION = "EDITCHILDPOSITION";
	private static final int REALNAME = 0X190;
	private static final int SUBJECT = 0X191;
	private static final int JOB = 0X192;
	private static final int EDUCATION = 0X193;
	private static final int SEARCH = 0X194;

	private static final int WORK = 0X195;
	private static final int ADDRESS = 0X196;

	private LinearLayout ll_editinfo_realname;
	private LinearLayout ll_editinfo_subject;
	private LinearLayout ll_editinfo_job;
	private LinearLayout ll_editinfo_edu;

	private LinearLayout ll_editinfo_search;
	private LinearLayout ll_editinfo_work;
	private LinearLayout ll_editinfo_address;

	private LinearLayout ll_editinfo_checkidentity;
	private ProgressBar pb_editinfo_loading;
	private static final int FIND_PHOTO = 0X100;
	protected static final int RUNUI = 0;
	private CircleImageView civ_editinfo_head;
	private TextView tv_edit_info_changehead;
	private TextView tv_editinfo_name;
	private TextView tv_editinfo_subject;
	private TextView tv_editinfo_company;
	private TextView tv_editinfo_work;
	private TextView tv_editinfo_address;
	private TextView tv_editinfo_indentity;
	private TextView tv_editinfo_search;

	// 左上角退出
	private ImageView iv_editinfo_back;
	// 用户的mid，方便调用接口
	private int mid = SpUtils.getInstance(this).getValue("MID", -1);

	/**
	 * The URL is built once, when the instance is created, from the mid field; it holds -1 when no
	 * MID has been saved.
	 */
	private final String USERURL = OnescholarApi.APIOFFICIAL + "/user/get?mid="
			+ mid;

	/**
	 * Set to true only when an upload response reports errno 0.
	 */
	private boolean isUpload = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		// Routing through onNewIntent means the first launch and any later re-delivered intent run
		// the same setup and user fetch.
		onNewIntent(getIntent());
	}



	
	private void initData() {
	}


	// 初始化事件
	private void initEvent() {
		tv_edit_info_changehead.setOnClickListener(this);
		ll_editinfo_realname.setOnClickListener(this);
		ll_editinfo_subject.setOnClickListener(this);
		ll_editinfo_job.setOnClickListener(this);
		ll_editinfo_work.setOnClickListener(this);
		ll_editinfo_address.setOnClickListener(this);
		ll_editinfo_checkidentity.setOnClickListener(this);
		iv_editinfo_back.setOnClickListener(this);
		ll_editinfo_edu.setOnClickListener(this);
		ll_editinfo_search.setOnClickListener(this);

	}

	// 初始化控件
	private void initLayout() {
		ll_editinfo_search = (LinearLayout) findViewById(R.id.ll_editinfo_search);
		ll_editinfo_edu = (LinearLayout) findViewById(R.id.ll_editinfo_edu);
		tv_edit_info_changehead = (TextView) findViewById(R.id.tv_edit_info_changehead);
		ll_editinfo_realname = (LinearLayout) findViewById(R.id.ll_editinfo_realname);
		ll_editinfo_subject = (LinearLayout) findViewById(R.id.ll_editinfo_subject);
		ll_editinfo_job = (LinearLayout) findViewById(R.id.ll_editinfo_job);
		ll_editinfo_work = (LinearLayout) findViewById(R.id.ll_editinfo_work);
		ll_editinfo_address = (LinearLayout) findViewById(R.id.ll_editinfo_address);
		ll_editinfo_checkidentity = (LinearLayout) findViewById(R.id.ll_editinfo_checkidentity);
		pb_editinfo_loading = (ProgressBar) findViewById(R.id.pb_editinfo_loading);
		iv_editinfo_back = (ImageView) findViewById(R.id.iv_editinfo_back);
		civ_editinfo_head = (CircleImageView) findViewById(R.id.civ_editinfo_head);
		// An empty HEADURL means no avatar has been saved yet, so the default drawable is shown;
		// otherwise BitmapUtils loads the saved address into the circle view.
		String path = SpUtils.getInstance(this)
				.getValue("HEADURL", "");
		if (!path.equals("")) {
			Log.e("TAG", "头像地址为 :" + path);
			new BitmapUtils(this).display(civ_editinfo_head,
					path);
		} else {
			civ_editinfo_head.setImageResource(R.drawable.image_head_default);
		}
		tv_editinfo_name = (TextView) findViewById(R.id.tv_editinfo_name);
		tv_editinfo_subject = (TextView) findViewById(R.id.tv_editinfo_subject);
		tv_editinfo_company = (TextView) findViewById(R.id.tv_editinfo_company);
		tv_editinfo_work = (TextView) findViewById(R.id.tv_editinfo_work);
		tv_editinfo_address = (TextView) findViewById(R.id.tv_editinfo_address);
		tv_editinfo_indentity = (TextView) findViewById(R.id.tv_editinfo_indentity);
		tv_editinfo_search = (TextView) findViewById(R.id.tv_editinfo_search);
	}

	// view的点击事件
	@Override
	public void onClick(View v) {
		// Every web row opens WebActivity with a URL extra. That URL is an app-login address
		// carrying mid and LOGID, with the target page appended as the rtnurl value.
		Intent intent = new Intent(this, WebActivity.class);
		String path = null;
		int mid = SpUtils.getInstance(this).getValue("MID", -1);
		String logId = SpUtils.getInstance(this).getValue("LOGID", "");
		String url = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid
				+ "&loginwxid=" + logId + "&rtnurl=";
		switch (v.getId()) {
		// 返回按钮
		case R.id.iv_editinfo_back:
			// 0xff is the result code this screen hands back to its caller on every exit path
			// shown here.
			setResult(0xff);
			finish();
			break;
		case R.id.tv_edit_info_changehead:
			// Disabled so a second tap cannot launch another picker. It is re-enabled on cancel,
			// or once the upload request has been sent.
			tv_edit_info_changehead.setEnabled(false);
			Toast.makeText(this, "正在加载相册，请稍后", Toast.LENGTH_SHORT).show();
			// 修改头像
			Intent in = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(in, FIND_PHOTO);
			break;
		// 修改真实姓名
		case R.id.ll_editinfo_realname:
			try {
				// Here the whole path is encoded, so for mid 5 rtnurl becomes
				// %2FMemberCard%2FIndexV4%3Fid%3D5. The id therefore travels inside rtnurl instead
				// of becoming a parameter of applogin.
				path = URLEncoder.encode("/MemberCard/IndexV4?id=" + mid,
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			intent.putExtra("URL", url + path);
			startActivity(intent);
			break;
		// 科研领域(subject = 学科)
		case R.id.ll_editinfo_subject:
			// 跳转到学科页面
			try {
				// Only the query is encoded, giving /Member/treecode%3Fr%3D1. The slash path stays
				// readable, and r=1 stays part of rtnurl.
				path = "/Member/treecode" + URLEncoder.encode("?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			intent.putExtra("URL", url + path);
			startActivity(intent);
			break;
		// 职称
		case R.id.ll_editinfo_job:
			try {
				path = "/Member/WorkedYear" + URLEncoder.encode("?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			intent.putExtra("URL", url + path);
			startActivity(intent);
			break;
		// 最高学历
		case R.id.ll_editinfo_edu:
			try {
				path = "/Member/EducationBackground"
						+ URLEncoder.encode("?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			intent.putExtra("URL", url + path);
			startActivity(intent);
			break;
		// 研究方向
		case R.id.ll_editinfo_search:
			try {
				path = "/Member/ResearchFields"
						+ URLEncoder.encode("?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			intent.putExtra("URL", url + path);
			startActivity(intent);
			break;
		// 工作单位
		case R.id.ll_editinfo_work:
			try {
				path = "/Member/search"
						+ URLEncoder.encode("?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			intent.putExtra("URL", url + path);
			startActivity(intent);
			break;
		// 联系方式(公司，电邮，电话，地址)
		case R.id.ll_editinfo_address:
			// 跳转到联系方式页面
			try {
				path = "/Member/contactway" + URLEncoder.encode("?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			intent.putExtra("URL", url + path);
			startActivity(intent);
			break;
		// 证件认证
		case R.id.ll_editinfo_checkidentity:
			// 跳转到证件认证页面
			Intent ini = new Intent(this, CheckIdActivity.class);
			// CHECKID 1 is the mode value CheckIdActivity receives when it is opened from this
			// screen.
			ini.putExtra("CHECKID", 1);
			startActivity(ini);
			break;
		default:
			break;
		}

	}

	// 修改头像监听的方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("TAG", "调用了 onActivityResult()方法");
		Log.e("TAG", requestCode + "");
		switch (requestCode) {

		case FIND_PHOTO: {
			Log.e("TAG", resultCode + "");
			switch (resultCode) {
			// A cancelled pick only re-enables the avatar label; nothing is uploaded.
			case Activity.RESULT_CANCELED:
				Toast.makeText(this, "用户取消了操作，请重新尝试",
						Toast.LENGTH_SHORT).show();
				tv_edit_info_changehead.setEnabled(true);
				break;
			case Activity.RESULT_OK:
				Log.e("TAG", "开始调用图片");
				pb_editinfo_loading.setVisibility(View.VISIBLE);
				// The gallery returns a content URI, and the media store row's DATA column gives
				// the file-system path needed for the upload.
				Uri uri = data.getData();
				ContentResolver cr = EditInfoActivity.this.getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				cursor.moveToFirst();
				// 从数据视图中获取已选择图片的路径
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String imagePath = cursor.getString(column_index);
				cursor.close();
				Log.e("TAG", imagePath);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
				options.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				String key = SpUtils.getInstance(EditInfoActivity.this)
						.getValue("KEY", "");
				// The sign is the MD5 of mid and the stored KEY joined as text, so mid 5 with key
				// "abc" hashes "5abc".
				String result = MD5Util.getMD5Str(mid + key);
				String CHANGEURL = OnescholarApi.APIOFFICIAL
						+ "/user/avaterNewUpload?mid=" + mid
						+ "&sign="+result;

				RequestParams params = new RequestParams();
				// The image is sent as a multipart body part named "file".
				params.addBodyParameter("file", new File(imagePath));
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, CHANGEURL, params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								Toast.makeText(EditInfoActivity.this, "正在上传图片请稍后", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Log.e("TAG", "上传图片结果为" + responseInfo.result);
								Gson g = new Gson();
								// Gson yields null for an empty body, which takes the error-toast
								// branch.
								EditChangeHeadBean jsonInfo = g.fromJson(
										responseInfo.result,
										EditChangeHeadBean.class);
								// 无json都要判断
								if (jsonInfo == null) {
									pb_editinfo_loading.setVisibility(View.GONE);
									Toast.makeText(EditInfoActivity.this,
											"信息有误请稍后重试", Toast.LENGTH_SHORT)
											.show();
								} else {
									// errno 0 marks success. The returned data is the new avatar
									// URL, saved to HEADURL so initLayout shows it on the next
									// visit.
									if (jsonInfo.getErrno() == 0) {
										Toast.makeText(EditInfoActivity.this,
												"上传成功", Toast.LENGTH_SHORT)
												.show();
										isUpload = true;

										SpUtils.getInstance(EditInfoActivity.this).save("HEADURL", jsonInfo.getData());
										String path = jsonInfo.getData();
										Log.e("TAG", "上传图片后的处理+" + path);
										if (!path.equals("")) {
											// The caller is told of the change with 0xff only when
											// the server returned a non-empty URL.
											new BitmapUtils(EditInfoActivity.this).display(civ_editinfo_head, path);
											
											// 如果上传头像成功
											setResult(0xff);
										} else {
											civ_editinfo_head
													.setImageResource(R.drawable.image_head_default);
										}

									} else {
										Toast.makeText(EditInfoActivity.this,
												"上传失败，请稍后重试",
												Toast.LENGTH_SHORT).show();
									}
									// The spinner is hidden after both the success and the
									// errno-failure toast; the null-response branch hides it
									// separately above.
									pb_editinfo_loading
											.setVisibility(View.GONE);

								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(EditInfoActivity.this, "上传失败，请稍后重试\ufffd",
										Toast.LENGTH_SHORT).show();
								pb_editinfo_loading.setVisibility(View.GONE);
							}
						});

				// This runs right after the request is queued, not when it completes, so the label
				// is usable again while the upload is still in progress.
				tv_edit_info_changehead.setEnabled(true);
				break;
			default:
				break;
			}
			break;
		}

		default:
			break;
		}

	}

	/**
	 * 初始化控件与事件，并请求用户信息
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initLayout();
		initEvent();
		initData();
		HttpUtils http = new HttpUtils();
		Log.e("TAG", USERURL);
		http.send(HttpRequest.HttpMethod.GET, USERURL,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The raw JSON is handed to the handler under RUNUI instead of being
						// parsed here.
						Message stateMessage = Message.obtain();
						stateMessage.obj = responseInfo.result;
						stateMessage.what = RUNUI;
						handler.sendMessage(stateMessage);
					}

					// On failure nothing is shown, and the labels keep whatever text the layout
					// defines.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	/**
	 * The handler is created while the activity is constructed, so it is bound to that thread's
	 * looper, and handleMessage updates the views there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RUNUI:
				// 拿到json
				String result = (String) msg.obj;
				Gson g = new Gson();
				EditUserInfo jsonInfo = g.fromJson(result, EditUserInfo.class);
				// 无信息
				if (jsonInfo == null || jsonInfo.getData() == null) {
					Toast.makeText(EditInfoActivity.this, "信息有误请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {

					if (jsonInfo.getData().getValifyinfo() != null
							&& !jsonInfo.getData().getValifyinfo().equals("")) {
						// VARIFYINFO is only overwritten with a non-empty value, so an earlier
						// saved value survives an empty one.
						SpUtils.getInstance(EditInfoActivity.this).save("VARIFYINFO", jsonInfo.getData().getValifyinfo());
					}
					
					// 赋值
					EditUserInfo.EditUserInfoData data = jsonInfo.getData();
					if (data.getSearchfield() != null
							&& !"".equals(data.getSearchfield())) {
					}
					if (!"".equals(data.getRealname())
							&& data.getRealname() != null) {
					}

					if (!"".equals(data.getTreecode())
							&& data.getTreecode() == null) {
					}
					// The company label shows the company text, or "未填写" when it is null or empty.
					if (!"".equals(data.getCompany())
							&& data.getCompany() != null) {
						tv_editinfo_company.setText(data.getCompany());
					} else {
						tv_editinfo_company.setText("未填写");
					}
					// The work row counts as filled only when comefrom equals "article"; any other
					// value, or null, shows "未填写".
					if (data.getComefrom() != null
							&& "article".equals(data.getComefrom())) {
						tv_editinfo_work.setText("已填写");
					} else {
						tv_editinfo_work.setText("未填写");
					}

					// The contact row shows "已填写" if any one of phone, company or email is
					// non-empty; it shows "未填写" only when all three are null or empty.
					if ((data.getPhone() == null || data.getPhone().equals(""))
							&& (data.getCompany() == null || data.getCompany()
									.equals(""))
							&& (data.getEmail() == null || data.getEmail()
									.equals(""))) {
						tv_editinfo_address.setText("未填写");
					} else {
						tv_editinfo_address.setText("已填写");
					}

					// Only isvarify 1 shows "已认证"; any other value shows "未认证".
					if (data.getIsvarify() == 1) {
						tv_editinfo_indentity.setText("已认证");
					} else {
						tv_editinfo_indentity.setText("未认证");
					}
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// StatService is told of each resume here and each pause in onPause, so the page's visible
		// time can be tracked.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The hardware back key behaves like the back icon: it sets 0xff, finishes, and consumes
		// the event by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(0xff);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
