/*
 * Runs the phone-number sign-up screen. onCreateView inflates the layout and binds its fields, and
 * one onClick switch handles every tap. Requesting a code sends a signed GET to the SMS endpoint;
 * on a zero error code the returned message is stored in checkSign and a Handler-driven 60-second
 * countdown locks the request button. Registering checks the agreement box, the phone length, the
 * typed code against checkSign and the passwords, then sends a signed GET to the register endpoint
 * and reacts to its error code. Lifecycle hooks report page statistics and clear the countdown
 * queue.
 */
package com.melvaren.onescholar.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.main.bean.MainCheckNumBean;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;

/*
* 普通用户注册fragment页面
*/
@SuppressLint("ShowToast")
public class MainDoRegisterFragment extends Fragment implements View.OnClickListener {
	private TextView tv_main_child_doregister_back, tv_main_child_doregister_next;
	private TextView tv_main_doregister_getchecknum;// 获取验证码
	private EditText et_main_doregister_phone,// 手机号
			et_main_doregister_checknum,// 验证码
			et_main_doregister_pwd,// 密码
			et_main_doregister_pwdconfirm;// 再次输入密码
	private TextView tv_main_child_doregister_rule;// 《壹学者用户协议》
	private CheckBox cb_main_child_doregister_obey;// 是否同意壹学者协议

	private static final int COMPLETE = 102;
	private static final int LOGIN = 107;
	private static final String MAINPOSITION = "MAINPOSITION";
	private View view;
	private Context context;
	/**
	 * Read once when the fragment object is constructed, which is before onCreate runs; the value
	 * is appended to the hashed text of both request signatures.
	 */
	private final String key = SpUtils.getInstance(getActivity()).getValue(
			"KEY", "");// 服务器校验密钥

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every toast, every intent and the inflation in onCreateView use this stored Activity.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from container are not applied.
		// initLayout must run before initEventThing because the listeners are set on the views it
		// binds.
		view = View.inflate(context, R.layout.childview_main_doregister, null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {
	}

	private void initEventThing() {
		// Only four views get listeners; the checkbox and the edit texts are read directly when
		// the register button is tapped.
		tv_main_child_doregister_back.setOnClickListener(this);
		tv_main_child_doregister_next.setOnClickListener(this);
		tv_main_doregister_getchecknum.setOnClickListener(this);
		tv_main_child_doregister_rule.setOnClickListener(this);
	}

	private void initLayout() {

		tv_main_child_doregister_back = (TextView) view
				.findViewById(R.id.tv_main_child_doregister_back);
		tv_main_child_doregister_next = (TextView) view
				.findViewById(R.id.tv_main_child_doregister_next);
		tv_main_doregister_getchecknum = (TextView) view
				.findViewById(R.id.tv_main_doregister_getchecknum);
		et_main_doregister_phone = (EditText) view
				.findViewById(R.id.et_main_doregister_phone);
		et_main_doregister_checknum = (EditText) view
				.findViewById(R.id.et_main_doregister_checknum);
		et_main_doregister_pwd = (EditText) view
				.findViewById(R.id.et_main_doregister_pwd);
		et_main_doregister_pwdconfirm = (EditText) view
				.findViewById(R.id.et_main_doregister_pwdconfirm);
		tv_main_child_doregister_rule = (TextView) view
				.findViewById(R.id.tv_main_child_doregister_rule);
		cb_main_child_doregister_obey = (CheckBox) view
				.findViewById(R.id.cb_main_child_doregister_obey);
	}

	protected static final int REDUCE_CHECKNUM = 1;// 验证码计数
	protected static final int READY_TOGETNUM = 2;// 开始从新获取验证码

	/*
	 * 设置获取验证码的信息
	 */
	private int CHECK_TIME = 60;
	private static final int START_CHECKTIME = 0;
	/**
	 * Drives the resend countdown on the main thread. START_CHECKTIME greys the button and posts
	 * the first tick, and each REDUCE_CHECKNUM shows CHECK_TIME, decrements it and reposts itself
	 * one second later. Starting from 60, the label reads 60 down to 1 over 60 ticks; then
	 * CHECK_TIME is reset to 60 and READY_TOGETNUM restores the label and colour and re-enables
	 * the button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case START_CHECKTIME:
				tv_main_doregister_getchecknum.setTextColor(Color
						.parseColor("#aaaaaa"));
				handler.sendEmptyMessage(REDUCE_CHECKNUM);
				break;

			case REDUCE_CHECKNUM:
				if (CHECK_TIME > 0) {
					tv_main_doregister_getchecknum.setText(CHECK_TIME
							+ "秒后获取");
					CHECK_TIME--;
					handler.sendEmptyMessageDelayed(REDUCE_CHECKNUM, 1000);
				} else {
					CHECK_TIME = 60;
					handler.sendEmptyMessage(READY_TOGETNUM);
				}
				break;
			case READY_TOGETNUM:
				tv_main_doregister_getchecknum.setEnabled(true);
				tv_main_doregister_getchecknum.setTextColor(Color
						.parseColor("#00b7ee"));
				tv_main_doregister_getchecknum.setText("获取验证码");
				// Clears any tick still queued, so that a later START_CHECKTIME starts a single
				// chain.
				handler.removeCallbacksAndMessages(null);
				break;
			}
		}
	};
	/**
	 * Holds the code string returned by the SMS endpoint. The initial "0" is one character long,
	 * so the register check below fails until a code has been fetched.
	 */
	private String checkSign = "0";

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, WebActivity.class);
		switch (v.getId()) {
		// 返回登陆界面
		case R.id.tv_main_child_doregister_back:
			Intent intent1 = new Intent(context, MainActivity.class);
			context.startActivity(intent1);
			break;
		// 发送手机验证码
		case R.id.tv_main_doregister_getchecknum:
			String phone = et_main_doregister_phone.getText().toString().trim();
			// Only the length is checked here; the characters themselves are not validated before
			// the request.
			if (phone.length() != 11) {
				Toast.makeText(context, "请输入正确的长度为11位的手机号码", Toast.LENGTH_LONG)
						.show();
			} else {
				// Disabled so that repeated taps send no further requests. It is enabled again on
				// a nonzero error or a transport failure, and otherwise by the countdown when it
				// ends.
				tv_main_doregister_getchecknum.setEnabled(false);
				Toast.makeText(context, "正在获取验证码请稍后", Toast.LENGTH_LONG).show();
				// The signature is the MD5 of the phone number followed by the stored key.
				String sign = MD5Util.getMD5Str(phone + key);
				String path = OnescholarApi.APIOFFICIAL + "/auth/sentsms?phone="
						+ phone + "&sign=" + sign;
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						Gson g = new Gson();
						MainCheckNumBean jsonInfo = g.fromJson(
								responseInfo.result, MainCheckNumBean.class);
						Log.e("TAG", "短信验证接口返回码为:  " + jsonInfo.getError());
						// Error 0 starts the countdown and keeps msg as the expected code for the
						// register step.
						if (jsonInfo.getError() == 0) {
							handler.sendEmptyMessage(START_CHECKTIME);
							checkSign = new String(jsonInfo.getMsg());
						} else {
							Toast.makeText(context, "获取验证码失败请一分钟后尝试", 0)
									.show();
							tv_main_doregister_getchecknum.setEnabled(true);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						tv_main_doregister_getchecknum.setEnabled(true);
					}
				});
			}
			break;
		// 《壹学者用户协议》
		case R.id.tv_main_child_doregister_rule:
			intent.putExtra("URL", OnescholarApi.WEBOFFICIAL
					+ "/help/useragreement.html");
			context.startActivity(intent);
			break;
		// 同意并注册
		case R.id.tv_main_child_doregister_next:
			// The checks run in order, and each failure shows a toast and breaks out: agreement
			// box, 11-character phone, code match, password length of at least 6, then an
			// identical confirmation.
			if (!cb_main_child_doregister_obey.isChecked()) {
				Toast.makeText(context, "请勾选同意壹学者用户协议.", 0).show();
				break;
			}
			String phoneNum = et_main_doregister_phone.getText().toString()
					.trim();// 手机号
			String checkNum = et_main_doregister_checknum.getText().toString()
					.trim();// 验证码
			String pwd = et_main_doregister_pwd.getText().toString().trim();// 密码
			String pwdc = et_main_doregister_pwdconfirm.getText().toString()
					.trim();// 密码-twice
			if (phoneNum.length() != 11) {
				Toast.makeText(context, "手机号位数不正确请重新输入", 0).show();
				break;
			}
			// The typed code must equal the one the server returned, and that code must be 6
			// characters long. An earlier checkSign still matches until another successful request
			// replaces it.
			if (checkSign.equals(checkNum) && checkSign.length() == 6) {
				if (pwd.length() < 6) {
					Toast.makeText(context, "密码长度不得少于6位请重新输入", 0).show();
					break;
				}
				if (!pwd.equals(pwdc)) {
					Toast.makeText(context, "两次密码输入不同请重新输入", 0).show();
					break;
				}
				// Disabled until the response arrives. It is re-enabled for error codes 1, 50000
				// and -1 or a network failure, and stays disabled after success because the screen
				// moves on.
				tv_main_child_doregister_next.setEnabled(false);
				Toast.makeText(context, "正在注册请稍后", 0).show();
				// pwdc equals pwd at this point, so the signature covers phone, password and key
				// in that order; the raw password is hashed, while the URL carries it URI-encoded.
				String signS = MD5Util.getMD5Str(phoneNum + pwdc + key);
				String pathRegister = OnescholarApi.APIOFFICIAL
						+ "/auth/register?uname=" + phoneNum + "&pwd=" + Uri.encode(pwd)
						+ "&phone=" + phoneNum + "&wxunionid=&sign=" + signS
						+ "&openid=&nickname=&country=&province=&city="
						+ "&headimgurl=";
				// 日志中隐藏密码
				Log.e("TAG", "注册访问的地址为  :"
						+ pathRegister.replace("&pwd=" + Uri.encode(pwd), "&pwd=***"));
				// This client is built with a 5000 ms timeout, unlike the default client used for
				// the SMS request.
				HttpUtils httpR = new HttpUtils(5000);
				httpR.send(HttpRequest.HttpMethod.GET, pathRegister,
						new RequestCallBack<String>() {

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Log.e("TAG", "注册结果为 ：" + responseInfo.result);
								Gson g = new Gson();
								EditUserInfo jsonInfo = g.fromJson(
										responseInfo.result,
										EditUserInfo.class);
								// Error 0 opens MainActivity for login, and 1 means the phone is
								// already registered.
								switch (jsonInfo.getError()) {
								case 0:
									Toast.makeText(context, "注册成功，请登录", 0).show();
									/*
									 * 跳转界面
									 */
									Intent intent = new Intent(context,
											MainActivity.class);
									context.startActivity(intent);
									break;
								case 1:
									Toast.makeText(context, "手机号已经存在请直接登录",
											0).show();
									tv_main_child_doregister_next
											.setEnabled(true);
									break;
								case 50000:
								case -1:
									Toast.makeText(context, "注册失败稍后重试", 0)
											.show();
									tv_main_child_doregister_next
											.setEnabled(true);
									break;
								}

							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFailure(HttpException exception,
									String msg) {
								tv_main_child_doregister_next.setEnabled(true);
								Toast.makeText(context, "连接失败，请检查网络", 0).show();
							}
						});
			} else {
				Toast.makeText(context, "验证码不正确，请重新输入", 0).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are reported with this fragment as the page on each resume and pause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroyView() {
		// Drops pending countdown ticks so that the handler does not update a view that has been
		// torn down.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

}
