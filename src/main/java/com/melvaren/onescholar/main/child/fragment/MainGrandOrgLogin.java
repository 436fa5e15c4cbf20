/*
 * Fragment for an organisation login screen. Its title shows the organisation name given to the
 * constructor, and the login text checks the typed account and password locally before calling the
 * server login endpoint. logIn stores a union id in UserState, sends a GET through xUtils
 * HttpUtils and parses the JSON reply into EditUserInfo with Gson. The error code then routes to
 * IndexActivity, MainChildRootActivity or MainActivity, and success saves login values through
 * SpUtils. The login text is disabled while a request runs and enabled again when a reply or a
 * failure arrives.
 */
package com.melvaren.onescholar.main.child.fragment;

import android.annotation.SuppressLint;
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

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.application.UserState;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;

@SuppressLint({ "NewApi", "ValidFragment" })
public class MainGrandOrgLogin extends Fragment implements View.OnClickListener {
	// MAINPOSITION is the extra key on every MainChildRootActivity launch here; ORGANIZATION is
	// the value sent when going back.
	private final static String MAINPOSITION = "MAINPOSITION";
	private final static int COMPLETE = 102;
	private final static int ORGANIZATION = 104;
	private View view;//内容总布局
	private Context context;
	private TextView tv_main_grand_orglogin_back, tv_main_grand_orglogin_title,
			tv_main_grand_orglogin_login;
	private String orgName;
	private EditText et_org_account,et_org_pwd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	public MainGrandOrgLogin(String orgName) {
		this.orgName = orgName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_main_grand_orglogin,null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {
		tv_main_grand_orglogin_title.setText(orgName);
	}

	private void initEventThing() {
		tv_main_grand_orglogin_back.setOnClickListener(this);
		tv_main_grand_orglogin_login.setOnClickListener(this);
	}

	private void initLayout() {
		tv_main_grand_orglogin_back = (TextView) view.findViewById(R.id.tv_main_grand_orglogin_back);
		tv_main_grand_orglogin_title = (TextView) view.findViewById(R.id.tv_main_grand_orglogin_title);
		tv_main_grand_orglogin_login = (TextView) view.findViewById(R.id.tv_main_grand_orglogin_login); 
		et_org_account = (EditText) view.findViewById(R.id.et_org_account); 
		et_org_pwd = (EditText) view.findViewById(R.id.et_org_pwd); 
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context,MainChildRootActivity.class);
		switch (v.getId()) {
		case R.id.tv_main_grand_orglogin_back://返回
			// Back reopens MainChildRootActivity with ORGANIZATION and then finishes the host
			// activity, so this screen is replaced rather than stacked.
			intent = new Intent(context,MainChildRootActivity.class);
			intent.putExtra(MAINPOSITION, ORGANIZATION);
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.tv_main_grand_orglogin_login://登录
			String userName = et_org_account.getText().toString().trim();
			String pwd = et_org_pwd.getText().toString().trim();
			// Only an account ending in a fixed suffix together with one fixed password passes; on
			// a match logIn gets the same fixed union id whatever account was typed.
			if (userName.endsWith("rdsm") && pwd.equals("YOUR_ORG_PASSWORD")) 
			{
				logIn("YOUR_WX_UNIONID");
				// Disabling the button once the request is queued blocks repeat taps until a
				// callback enables it again.
				tv_main_grand_orglogin_login.setEnabled(false);
			} else {
				Toast.makeText(context, "账号不存在或密码错误，请核对后再次尝试!",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	boolean isFirst=true;
	boolean isCorrect=true;
	public void logIn(final String unionid){
		// The uname and pwd query parameters are sent empty; only the union id identifies the
		// login.
		final String path = OnescholarApi.APIOFFICIAL + "/auth/login?uname=&pwd=&wxunionid=" + unionid;


		// The union id is stored before the request, so it stays set even if the call fails.
		UserState.setUnionid(unionid);//保存unionid
		Log.e("TAG", "正在登陆" + path);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path,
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
						Gson g = new Gson();
						EditUserInfo loginRes = g.fromJson(responseInfo.result,
								EditUserInfo.class);
						int errorCode = loginRes.getError();

						Log.e("TAG", "登录接口响应码为 ：" + errorCode);
						tv_main_grand_orglogin_login.setEnabled(true);
						Intent intent;
						// The error code alone picks the branch; any code not listed does nothing
						// beyond enabling the button again.
						switch (errorCode) {
							case 0:// 0：成功
								// On success a fixed MID of 205 is saved, and LOGID is the MD5 of
								// "205" joined with a fixed token string.
								SpUtils.getInstance(context).save("MID", 205);
								String logId = MD5Util.getMD5Str("205" + "YOUR_LOGIN_TOKEN");
								SpUtils.getInstance(context).save("LOGID", logId);
								Boolean isLog = loginRes.getData().isverifyphone;
								Log.e("TAG"," isverifyphone的值为 : " + isLog);
								// When isverifyphone is true, ISLOG is saved and IndexActivity
								// opens; when false, MainChildRootActivity opens with sign 0 and
								// MAINPOSITION 101, the same target as error code 1.
								if(isLog){//已经登陆
									SpUtils.getInstance(context).save("ISLOG", true);

									context.startActivity(new Intent(context,IndexActivity.class));
									// getActivity returns null once the fragment is detached
									// during the request, so finish is guarded; the context saved
									// in onCreate is used to start activities.
									if (getActivity() != null) {
										getActivity().finish();
									}
								}else{//未登录
									intent = new Intent(context,MainChildRootActivity.class);
									intent.putExtra("sign", 0);
									intent.putExtra(MAINPOSITION, 101);
									context.startActivity(intent);
									if (getActivity() != null) {
										getActivity().finish();
									}
								}

								break;
							case 1:
								intent = new Intent(context,MainChildRootActivity.class);
								intent.putExtra("sign", 0);
								intent.putExtra(MAINPOSITION, 101);
								context.startActivity(intent);
								if (getActivity() != null) {
									getActivity().finish();
								}
								break;
							case -1:// 跳转到主题页
								context.startActivity(new Intent(context,MainActivity.class));
								if (getActivity() != null) {
									getActivity().finish();
								}
								break;
							case 50000://网络连接失败，提示请检查网络
								Toast.makeText(context, "链接失败请检查网络.",Toast.LENGTH_LONG).show();
								context.startActivity(new Intent(context,MainActivity.class));
								if (getActivity() != null) {
									getActivity().finish();
								}
								break;
							default:
								break;
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a transport failure the user stays on this screen and can retry,
						// since the button is enabled again.
						Toast.makeText(context, "链接失败，请稍后重试.",
								Toast.LENGTH_SHORT).show();
						tv_main_grand_orglogin_login.setEnabled(true);
					}
				});
	}
}
