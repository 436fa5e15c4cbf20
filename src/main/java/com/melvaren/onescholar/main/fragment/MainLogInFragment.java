/*
 * Signs a user in with a name and password and sends them to a screen chosen from the server's
 * reply. Tapping login validates the fields and POSTs to /auth/login, with the name in the query
 * and the password in the body. On success it stores session values through SpUtils, then picks
 * the next screen from the reply's tree code and phone-verification flag. That screen is
 * IndexActivity or a page of MainChildRootActivity chosen by a MAINPOSITION number. The other
 * buttons go back to MainActivity or open the forgotten-password page.
 */
package com.melvaren.onescholar.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;

/**
 * ***************************************************************************
 * Description: 主登录模块登录Fragment 
 * ***************************************************************************
 */
public class MainLogInFragment extends Fragment implements View.OnClickListener {

	private TextView tv_main_child_login_back;
	private TextView tv_main_fogetpwd;
	private TextView tv_main_login;
	private EditText et_main_username;
	private EditText et_main_pwd;

	/**
	 * The MAINPOSITION number sent to MainChildRootActivity by the forgot-password button; the
	 * positions 100 and 101 used in doLog are written inline.
	 */
	private static final int FORGETPWD = 105;

	private static final String MAINPOSITION = "MAINPOSITION";

	// 初始化控件
	private View view;

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_main_login, null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {

	}

	/**
	 * ***************************************************************************
	 * @Description : 初始化触发事件
	 *****************************************************************************
	 */
	private void initEventThing() {
		tv_main_child_login_back.setOnClickListener(this);
		tv_main_login.setOnClickListener(this);
		tv_main_fogetpwd.setOnClickListener(this);
	}

	/**
	 * ***************************************************************************
	 * @Description : 初始化布局
	 *****************************************************************************
	 */
	private void initLayout() {

		tv_main_child_login_back = (TextView) view.findViewById(R.id.tv_main_child_login_back);
		tv_main_login = (TextView) view.findViewById(R.id.tv_main_login);
		tv_main_fogetpwd = (TextView) view.findViewById(R.id.tv_main_fogetpwd);
		et_main_username = (EditText) view.findViewById(R.id.et_main_username);
		et_main_pwd = (EditText) view.findViewById(R.id.et_main_pwd);
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the forgot-password branch.
		Intent intent = new Intent(context, MainChildRootActivity.class);
		switch (v.getId()) {
			case R.id.tv_main_login:
				doLog();
				break;
			case R.id.tv_main_child_login_back:

				// Back relaunches MainActivity and finishes the host activity.
				startActivity(new Intent(context, MainActivity.class));
				getActivity().finish();

				break;
			case R.id.tv_main_fogetpwd:
				intent.putExtra(MAINPOSITION, FORGETPWD);
				context.startActivity(intent);
				break;
			default:
				break;
		}
	}

	private void doLog() {
		String userName = et_main_username.getText().toString().trim();
		String pwd = et_main_pwd.getText().toString().trim();
		// Both fields are trimmed first, so input of only spaces counts as empty; the password
		// then needs at least 6 characters.
		if ("".equals(userName) || "".equals(pwd)) {
			Toast.makeText(context, "用户名和密码不能为空请重新输入", 0).show();

		} else {
			if (pwd.length() < 6) {
				Toast.makeText(context, "密码长度不得少于6位请重新输入", 0).show();
			} else {
				// Disabled while the request is pending; every response branch and onFailure
				// enable it again.
				tv_main_login.setEnabled(false);
				Toast.makeText(context, "正在登录请稍后", 0).show();
				// wxunionid is sent empty and the user name is appended without encoding.
				String path = OnescholarApi.APIOFFICIAL
								+ "/auth/login?uname=" + userName + "&wxunionid=";
				// 密码放在请求体中，不进地址
				RequestParams params = new RequestParams();
				params.addBodyParameter("pwd", pwd);
				Log.e("TAG", "访问的URL为 " + OnescholarApi.APIOFFICIAL + "/auth/login?uname=" + userName);
				// 5000 is the connection timeout in milliseconds.
				HttpUtils httpR = new HttpUtils(5000);
				httpR.send(HttpRequest.HttpMethod.POST, path, params,
								new RequestCallBack<String>() {

									@Override
									public void onLoading(
													long total, long current,
													boolean isUploading) {

									}

									@Override
									public void onSuccess(
													ResponseInfo<String> responseInfo) {
										Gson g = new Gson();
										Log.e("TAG","登录返回的信息为" + responseInfo.result);
										EditUserInfo loginRes = g.fromJson(
														responseInfo.result,
														EditUserInfo.class);
										int errorCode = loginRes.getError();
										Log.e("TAG", "登录接口响应码为 ：" + errorCode);
										// Only code 0 stores anything or navigates; -1, 1, 50000
										// and any other value just show a message and re-enable
										// the button.
										switch (errorCode) {
											case -1: // 用户名或密码错误

												tv_main_login.setEnabled(true);
												Toast.makeText(context,
																"用户名或密码错误请重试",
																0).show();
												break;

											// ISLOG is saved as true before any routing, so it is
											// set even when the user is then sent to phone
											// registration or subject selection.
											case 0: // 0 登录成功

												// 保存是否登录的状态值
												SpUtils.getInstance(context).save(
																"ISLOG", true);

												// TREECODE is written only for a non-null, non-empty
												// tree code; otherwise this code leaves it as it
												// was.
												if (loginRes.getData().getTreecode() != null
																&& !"".equals(loginRes.getData().getTreecode())) {

													SpUtils.getInstance(
																	context)
																	.save("TREECODE",
																					loginRes.getData()
																									.getTreecode());
												}
												// 保存MID
												SpUtils.getInstance(context).save(
																"MID",
																loginRes.getData()
																				.getMid());
												Log.e("TAG", "MID为"
																+ loginRes.getData()
																								.getMid());
												// The key is read here at reply time, and LOGID is
												// the MD5 of the mid followed by it, e.g. mid 42 and
												// key K hash "42K".
												String key = SpUtils.getInstance(
																context).getValue(
																				"KEY",
																				"");
												String logId = MD5Util
																.getMD5Str(loginRes
																				.getData()
																				.getMid()
																				+ key);
												SpUtils.getInstance(context).save(
																"LOGID",
																logId);
												// HEADURL is written only when the reply has an
												// avatar.
												if (loginRes.getData()
																.getAvater() != null) {
													SpUtils.getInstance(
																	context)
																	.save("HEADURL",
																					loginRes.getData()
																									.getAvater());
												}

												Boolean isLog = loginRes.getData().isverifyphone;
												Log.e("TAG",
																" isverifyphone的值为 : "
																				+ isLog);

												String treecode = loginRes.getData()
																.getTreecode();
												// Re-enabled before routing, because the
												// registration and subject-selection branches leave
												// this activity running.
												tv_main_login.setEnabled(true);
												// A non-empty tree code with a verified phone opens
												// IndexActivity and finishes the host. A non-empty
												// tree code without one opens position 101 with sign
												// 0. A null or empty tree code shows a toast and
												// opens position 100.
												if (treecode != null
																&& !"".equals(treecode)) {

													if (isLog) {
														SpUtils.getInstance(
																		context)
																		.save("ISLOG",
																						true);
														context.startActivity(new Intent(
																		context,
																		IndexActivity.class));
														// The reply can arrive after the fragment is
														// detached, when getActivity() returns null, so
														// finishing is skipped then.
														if (getActivity() != null) {
															getActivity().finish();
														}
													} else {
														// 跳转到手机注册页面
														Intent intent = new Intent(
																		context,
																		MainChildRootActivity.class);
														intent.putExtra("sign", 0);
														intent.putExtra(
																		MAINPOSITION,
																		101);
														context.startActivity(intent);
													}
												} else {
													// 跳转到选择学科界面
													Toast.makeText(context, "请选择学科", 0)
																	.show();
													Intent in = new Intent(
																	context,
																	MainChildRootActivity.class);
													in.putExtra(MAINPOSITION,
																	100);
													context.startActivity(in);
												}
												break;

											case 1: // 用户名不存在

												tv_main_login.setEnabled(true);
												Toast.makeText(context,
																"用户名不存在请注册",
																0).show();
												break;

											// Unlike the other codes, 50000 is shown to the user
											// as a connection problem.
											case 50000:

												Toast.makeText(context,
																"链接失败请检查网络.",
																0).show();
												tv_main_login.setEnabled(true);
												break;

											default:

												tv_main_login.setEnabled(true);
												Toast.makeText(context,
																"登录失败请重试",
																0).show();
												break;
										}

									}

									@Override
									public void onStart() {
									}

									@Override
									public void onFailure(
													HttpException arg0,
													String arg1) {
										// Transport failures re-enable login so the user can
										// retry.
										tv_main_login.setEnabled(true);
										Toast.makeText(context,
														"连接失败，请检查网络",
														0).show();
									}

								});

			}
		}
	}

	/**
	 * @ResumeStatictis：onResume()中实现统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reports page visibility to the Baidu statistics SDK; onPause makes the matching call.
		StatService.onResume(this);
	}

	/**
	 * @PauseStatictis：onPause()中实现统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
