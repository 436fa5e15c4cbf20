/*
 * Login screen that checks a username and password, sends them to the login endpoint, reads the
 * JSON reply into EditUserInfo, stores session values through SpUtils and picks the next screen.
 * The register, forgot-password and organization buttons start MainChildRootActivity with a page
 * code under MAINPOSITION and then finish this screen. WeChat login sends an auth request through
 * the WeChat SDK, and its button stays disabled until onNewIntent enables it again. A Handler
 * clears isExit two seconds after the first back press, so a second press must come inside that
 * window to exit.
 */
package com.melvaren.onescholar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@SuppressLint("ShowToast")
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Extra key under which onClick and the login callbacks store the page code given to
	 * MainChildRootActivity.
	 */
	private static final String MAINPOSITION = "MAINPOSITION";
	private static final int REGISTER = 101;// 注册
	private static final int FORGETPWD = 105;// 忘记密码
	private static final int DOREGISTER = 106;// 注册
	private static final int ORGANIZATION = 104;// 机构媒体主页
	private static final int LOGIN = 107;// 登录
	private TextView tv_main_login, tv_main_forgetpwd, tv_main_register;
	private ImageView iv_main_wechat_login;
	private EditText et_main_username;
	private EditText et_main_pwd;

	/**
	 * Message code the back-press timer posts to the handler below.
	 */
	private static final int BACK_REFRESH = 1;
	/**
	 * This Handler is created while the activity is being constructed, so it binds to the main
	 * thread's Looper. It only clears isExit, which closes the double-back window.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK_REFRESH:
				isExit = false;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * True from the first back press until the delayed BACK_REFRESH message arrives.
	 */
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// initLayout must run before initOnClick, because the listeners are attached to the fields
		// it fills in.
		initLayout();
		initOnClick();
		initData();
	}

	private void initData() {
	}

	private void initOnClick() {
		tv_main_register.setOnClickListener(this);
		tv_main_login.setOnClickListener(this);
		iv_main_wechat_login.setOnClickListener(this);
		tv_main_forgetpwd.setOnClickListener(this);
		findViewById(R.id.tv_main_organization).setOnClickListener(this);
	}

	private void initLayout() {
		tv_main_register = (TextView) findViewById(R.id.tv_main_register);
		tv_main_login = (TextView) findViewById(R.id.tv_main_login);
		iv_main_wechat_login = (ImageView) findViewById(R.id.iv_main_wechat_login);
		tv_main_forgetpwd = (TextView) findViewById(R.id.tv_main_forgetpwd);
		et_main_username = (EditText) findViewById(R.id.et_main_username);
		et_main_pwd = (EditText) findViewById(R.id.et_main_pwd);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a press at 0 s sets isExit, shows the toast and consumes the event. A press at
		// 1.5 s goes to super and closes the screen. With no second press, the message at 2 s
		// resets the flag.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isExit) {
			isExit = true;
			Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(BACK_REFRESH, 2000);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// This intent is built once and used by the register and organization branches. The
		// forgot-password branch builds its own.
		Intent intent = new Intent(MainActivity.this,
				MainChildRootActivity.class);
		switch (v.getId()) {
		case R.id.tv_main_register:
			intent.putExtra(MAINPOSITION, DOREGISTER);
			startActivity(intent);
			// Finishing here means pressing back on the next page does not return to this screen.
			finish();
			break;

		case R.id.tv_main_login:
			// 调用普通登录功能
			doLog();
			break;

		case R.id.iv_main_wechat_login:
			// Stays disabled until onNewIntent enables it again.
			iv_main_wechat_login.setEnabled(false);// 点击后在此防止重复点击
			logIn();
			break;

		case R.id.tv_main_forgetpwd:
			Intent inF = new Intent(this, MainChildRootActivity.class);
			inF.putExtra(MAINPOSITION, FORGETPWD);
			startActivity(inF);
			finish();
			break;

		case R.id.tv_main_organization:
			intent.putExtra(MAINPOSITION, ORGANIZATION);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void doLog() {
		final String userName = et_main_username.getText().toString().trim();
		final String pwd = et_main_pwd.getText().toString().trim();
		boolean isContinue = true;
		// Both values are trimmed first, so input made only of spaces counts as empty.
		if ("".equals(userName) || "".equals(pwd)) {
			isContinue = false;
			Toast.makeText(this, "用户名和密码不能为空请重新输入", Toast.LENGTH_SHORT).show();
		} else if (pwd != null && !"".equals(pwd) && pwd.length() < 6) {
			isContinue = false;
			Toast.makeText(this, "密码长度不得少于6位请重新输入", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isContinue) {
			// Disabled to block repeat submits. onFailure and every branch of onSuccess enable it
			// again.
			tv_main_login.setEnabled(false);
			Toast.makeText(this, "正在登录请稍后", Toast.LENGTH_SHORT).show();
			// The username is URL-encoded so a space or & cannot break the query. wxunionid is
			// left empty for password login.
			String path = OnescholarApi.APIOFFICIAL + "/auth/login?uname="
					+ Uri.encode(userName) + "&wxunionid=";
			// 密码放在请求体中，不进地址
			RequestParams params = new RequestParams();
			params.addBodyParameter("pwd", pwd);
			// 日志中不输出密码
			Log.e("TAG", "访问的URL为 " + OnescholarApi.APIOFFICIAL
					+ "/auth/login?uname=" + Uri.encode(userName));
			// The request is sent with a 5000 ms timeout.
			HttpUtils httpR = new HttpUtils(5000);
			httpR.send(HttpRequest.HttpMethod.POST, path, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							final Gson g = new Gson();
							Log.e("TAG", "登录返回的信息为" + responseInfo.result);
							// The reply is parsed into EditUserInfo, and getError() picks the
							// branch below.
							EditUserInfo loginRes = g.fromJson(responseInfo.result,
									EditUserInfo.class);
							int errorCode = loginRes.getError();
							Log.e("TAG", "登录接口响应码为 ：" + errorCode);
							switch (errorCode) {
							case 0:// 登录成功
								// ISLOG is set to true before the phone-verification check,
								// whichever screen follows.
								SpUtils.getInstance(MainActivity.this).save(
										"ISLOG", true);
								// TREECODE is written only when it is non-empty, so any earlier
								// stored value is kept otherwise.
								if (loginRes.getData().getTreecode() != null
										&& !"".equals(loginRes.getData()
												.getTreecode())) {
									SpUtils.getInstance(MainActivity.this)
											.save("TREECODE",
													loginRes.getData()
															.getTreecode());
								}
								SpUtils.getInstance(MainActivity.this).save(
										"MID", loginRes.getData().getMid());
								Log.e("TAG",
										"MID为" + loginRes.getData().getMid());
								String key = SpUtils.getInstance(
										MainActivity.this).getValue("KEY", "");
								// LOGID is the MD5 of MID joined with the stored KEY. For example,
								// MID "42" and KEY "ab" give the MD5 of "42ab".
								String logId = MD5Util.getMD5Str(loginRes
										.getData().getMid()
										+ key);
								SpUtils.getInstance(MainActivity.this).save(
										"LOGID", logId);
								// HEADURL is written only for a non-null avatar.
								if (loginRes.getData().getAvater() != null) {
									SpUtils.getInstance(MainActivity.this)
											.save("HEADURL",
													loginRes.getData()
															.getAvater());
								}
								// 判断本手机号是否已验证 已验证进主页 未验证进入输入手机注册页面
								Boolean isLog = loginRes.getData().isverifyphone;
								Log.e("TAG", " isverifyphone的值为 : " + isLog);
								String treecode = loginRes.getData()
										.getTreecode();
								tv_main_login.setEnabled(true);
								// With no treecode, this opens CompleteInfoActivity and leaves
								// this screen open. With a treecode and a verified phone, it opens
								// IndexActivity and finishes. With a treecode and an unverified
								// phone, it opens the register page and leaves this screen open.
								if (treecode == null || "".equals(treecode)) {
									// 没有机构码时进入完善信息界面
									startActivity(new Intent(MainActivity.this,
											CompleteInfoActivity.class));
								} else {
									// The Boolean from the reply is unboxed here to choose the
									// branch.
									if (isLog) {
										// 已注册直接进入主界面
										SpUtils.getInstance(MainActivity.this)
												.save("ISLOG", true);// 状态变为已登录了
										startActivity(new Intent(
												MainActivity.this,
												IndexActivity.class));
										finish();
									} else {
										// 跳转到注册第一页面
										Intent intent = new Intent(
												MainActivity.this,
												MainChildRootActivity.class);
										// sign 0 marks that the register page was reached from
										// login.
										intent.putExtra("sign", 0);// 从登录进入验证手机号
										intent.putExtra(MAINPOSITION, REGISTER);
										startActivity(intent);
									}
								}
								break;
							case -1:// 用户名或密码错误
								tv_main_login.setEnabled(true);
								Toast.makeText(MainActivity.this, "用户名或密码错误请重试",
										Toast.LENGTH_SHORT).show();
								break;

							case 1:// 用户名不存在
								tv_main_login.setEnabled(true);
								Toast.makeText(MainActivity.this, "用户名不存在请注册",
										Toast.LENGTH_SHORT).show();
								break;
							case 50000:// 登录失败返回错误
								// The login button is enabled again after the toast, so another
								// try is possible.
								Toast.makeText(MainActivity.this,
										"链接失败请检查网络.", Toast.LENGTH_SHORT)
										.show();
								tv_main_login.setEnabled(true);
								break;
							default:
								tv_main_login.setEnabled(true);
								Toast.makeText(MainActivity.this, "登录失败请重试",
										Toast.LENGTH_SHORT).show();
								break;
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// On a transport failure the button is enabled again, just as for an
							// error code from the server.
							tv_main_login.setEnabled(true);
							Toast.makeText(MainActivity.this, "连接失败，请检查网络",
									Toast.LENGTH_SHORT).show();
						}
					});

		}
	}

	private void doForget() {
	}

	private void doRegister() {
	}

	private void openExpandFriendship() {
		startActivity(new Intent(MainActivity.this,
				ExpandFriendshipActivity.class));
	}

	private void test() {
		// Sends a GET that logs in with a fixed wxunionid and empty uname and pwd. The reply is
		// handled like doLog, but failures are routed differently.
		String path = OnescholarApi.APIOFFICIAL
				+ "/auth/login?uname=&pwd=&wxunionid=YOUR_WX_UNIONID";
		Log.e("TAG", "正在登陆" + path);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson g = new Gson();
						EditUserInfo loginRes = g.fromJson(responseInfo.result,
								EditUserInfo.class);
						int errorCode = loginRes.getError();
						Log.e("TAG", "登录接口响应码为 ：" + errorCode);
						switch (errorCode) {
						case 0:// 登录成功
								// 判断本手机号是否已验证 已验证进主页 未验证进入输入手机注册页面
							if (loginRes.getData().getTreecode() != null) {
								SpUtils.getInstance(MainActivity.this).save(
										"TREECODE",
										loginRes.getData().getTreecode());
							}
							SpUtils.getInstance(MainActivity.this).save("MID",
									loginRes.getData().getMid());
							Log.e("TAG", "MID为" + loginRes.getData().getMid());
							String key = SpUtils.getInstance(MainActivity.this)
									.getValue("KEY", "");
							String logId = MD5Util.getMD5Str(loginRes
									.getData().getMid()
									+ key);
							SpUtils.getInstance(MainActivity.this).save(
									"LOGID", logId);
							// Unlike doLog, an empty avatar string is also skipped here.
							if (loginRes.getData().getAvater() != null
									&& !"".equals(loginRes.getData()
											.getAvater())) {
								SpUtils.getInstance(MainActivity.this).save(
										"HEADURL",
										loginRes.getData().getAvater());
							}
							Boolean isLog = loginRes.getData().isverifyphone;
							Log.e("TAG", " isverifyphone的值为 : " + isLog);
							// Both outcomes finish this screen, unlike the matching branch in
							// doLog.
							if (isLog) {
								// 已注册直接进入主界面
								SpUtils.getInstance(MainActivity.this).save(
										"ISLOG", true);// 状态变为已登录了
								startActivity(new Intent(MainActivity.this,
										IndexActivity.class));
								finish();
							} else {
								// 跳转到注册第一页面
								Intent intent = new Intent(MainActivity.this,
										MainChildRootActivity.class);
								intent.putExtra("sign", 0);// 从登录进入验证手机号
								intent.putExtra(MAINPOSITION, REGISTER);
								startActivity(intent);
								finish();
							}
							break;
						case -1:// 用户名或密码错误
							// Wrong credentials start a new MainActivity and finish this one,
							// which gives empty input fields.
							startActivity(new Intent(MainActivity.this,
									MainActivity.class));
							finish();
							break;

						case 1:// 用户名不存在
							// An unknown user is sent to the register page in place of a toast.
							Intent intent = new Intent(MainActivity.this,
									MainChildRootActivity.class);
							intent.putExtra("sign", 0);// 从登录进入验证手机号
							intent.putExtra(MAINPOSITION, REGISTER);
							startActivity(intent);
							finish();
							break;
						case 50000:// 登录失败返回错误
							// Toast.LENGTH_LONG keeps the message showing while the screen is
							// recreated.
							Toast.makeText(MainActivity.this,
									"链接失败请检查网络.", Toast.LENGTH_LONG).show();
							startActivity(new Intent(MainActivity.this,
									MainActivity.class));
							finish();
							break;
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	// 微信登录
	private void logIn() {
		Toast.makeText(this, "正在登录请稍后......", Toast.LENGTH_SHORT).show();
		Log.e("TAG", "微信登录");
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",
				false);

		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks WeChat for access to the user's profile. state is returned
		// unchanged in the reply, so it can be matched to this request.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test"; // 自定义字符串，客户端回传
		api.sendReq(req);
		// This screen finishes as soon as the request is sent.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Enables the WeChat button again after it was disabled in onClick.
		iv_main_wechat_login.setEnabled(true);// 新Intent过来代表开启微信的那个页面被关闭了
	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume is paired with StatService.onPause below so the statistics library
		// can measure time spent on this screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
