/*
 * Runs the sign-up screen: it checks the phone number, asks the server for an SMS code, and
 * registers the account through a signed GET request. A successful code reply starts a 60-second
 * countdown on the code button. The countdown is driven by handler messages that post themselves
 * again each second. The code sent back by the server is kept in checkSign, and registration is
 * allowed only when the typed code matches it. On a successful registration, MID, LOGID, TREECODE
 * and ISLOG are written to SpUtils, and MainScholarFragment later reads them to log into the web
 * site.
 */
package com.melvaren.onescholar.main.fragment;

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
import com.melvaren.onescholar.CompleteInfoActivity;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.application.UserState;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.main.bean.MainCheckNumBean;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @desc:APP主页初始化注册界面
 */
public class MainRegisterFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set from the host activity in onCreate and used for every toast, intent and SpUtils lookup.
	 */
	private Context context;
	private View view;
	private TextView tv_main_child_register_back,// 返回
			tv_main_child_register_next,// 下一步
			tv_main_register_getchecknum,// 验证码
			tv_main_child_register_rule;// 使用规则

	private EditText et_main_register_checknum, et_main_register_phone,// 电话输入框
			et_main_register_pwd;// 密码输入框

	private CheckBox cb_main_child_register_obey;// 复选框

	/**
	 * Seconds still shown on the countdown; the handler lowers it once per tick and sets it back
	 * to 60 when it reaches zero, so the next request starts from a full minute.
	 */
	private int CHECK_TIME = 60;
	/**
	 * START_CHECKTIME, REDUCE_CHECKNUM and READY_TOGETNUM are the message codes the handler uses
	 * to start, tick and end the countdown.
	 */
	private static final int START_CHECKTIME = 0;
	/**
	 * Holds the msg field from the last SMS reply that had error 0; registration compares the
	 * typed code with it, and its starting value "0" is refused by a separate check.
	 */
	private String checkSign = "0";
	protected static final int REDUCE_CHECKNUM = 1;
	protected static final int READY_TOGETNUM = 2;
	private static final String MAINPOSITION = "MAINPOSITION";
	private static final int SUBJECT = 100;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_main_register, null);
		// initLayout must run before initEventThing, because the listeners are set on the views it
		// finds.
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {
		
	}

	private void initEventThing() {
		tv_main_child_register_back.setOnClickListener(this);
		tv_main_child_register_next.setOnClickListener(this);
		tv_main_register_getchecknum.setOnClickListener(this);
		tv_main_child_register_rule.setOnClickListener(this);
	}

	private void initLayout(){
		tv_main_child_register_back=(TextView) view.findViewById(R.id.tv_main_child_register_back);
		tv_main_child_register_next=(TextView) view.findViewById(R.id.tv_main_child_register_next);
		tv_main_register_getchecknum=(TextView) view.findViewById(R.id.tv_main_register_getchecknum);
		
		et_main_register_phone=(EditText) view.findViewById(R.id.et_main_register_phone);
		et_main_register_checknum=(EditText) view.findViewById(R.id.et_main_register_checknum);
		et_main_register_pwd=(EditText) view.findViewById(R.id.et_main_register_pwd);
		
		tv_main_child_register_rule=(TextView) view.findViewById(R.id.tv_main_child_register_rule);
		
		cb_main_child_register_obey=(CheckBox) view.findViewById(R.id.cb_main_child_register_obey);
	}

	@Override
	public void onClick(View v) {
		// Built before the switch, but only the rule case starts it.
		Intent intent =new Intent(context,WebActivity.class); 
		switch (v.getId()) {
		case R.id.tv_main_child_register_back:
			//返回
			Intent intent1 =new Intent(context,MainActivity.class); 
			context.startActivity(intent1);
			// Finishing the host activity means Back from MainActivity does not come back to this
			// screen.
			getActivity().finish();
			break;  
		case R.id.tv_main_register_getchecknum:
			//获取验证码
			String phone=et_main_register_phone.getText().toString().trim();
			// Only the length is checked, so a 7-character entry shows the toast and returns
			// before the button is disabled.
			if(phone.length()!=11){
				Toast.makeText(context, "请输入正确的长度为11位的手机号码", 1).show();
				return;
			}
			
			// Stays disabled until the reply reports an error, the request fails, or the countdown
			// ends with READY_TOGETNUM.
			tv_main_register_getchecknum.setEnabled(false);
			Toast.makeText(context, "正在获取验证码请稍后", 1).show();
			String key = SpUtils.getInstance(context).getValue("KEY", "");
			String sign =null;
			// The sign parameter is the MD5 of the phone number followed by the KEY value stored
			// in SpUtils.
			sign = MD5Util.getMD5Str(phone+key);
			String path = OnescholarApi.APIOFFICIAL + "/auth/sentsms?phone="
					+phone
					+"&sign="+sign;
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, path,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("TAG", responseInfo.result);
							Gson g = new Gson();
							MainCheckNumBean jsonInfo = g.fromJson(
									responseInfo.result, MainCheckNumBean.class);
							Log.e("TAG", "短信验证接口返回码为:  "
									+ jsonInfo.getError());
							// Error 0 starts the countdown and stores the code that the register
							// step will compare against.
							if (jsonInfo.getError()==0) {
								handler.sendEmptyMessage(START_CHECKTIME);
								checkSign = new String(jsonInfo.getMsg());
							}else {
								Toast.makeText(context, "获取验证码失败请一分钟后尝试", 0).show();
								tv_main_register_getchecknum.setEnabled(true);
							}
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure only re-enables the button and shows no message.
							tv_main_register_getchecknum.setEnabled(true);
						}
					});
			
			break;
		case R.id.tv_main_child_register_rule:
			//使用规则
			intent.putExtra("URL", OnescholarApi.WEBOFFICIAL+"/help/useragreement.html");
			context.startActivity(intent);
			break;
		case R.id.tv_main_child_register_next:
			//注册按钮
			boolean isCheck = cb_main_child_register_obey.isChecked();
			if (!isCheck) {
				Toast.makeText(context, "请勾选同意壹学者用户协议.", 0).show();
				return;
			}
			// Every failure path below re-enables the button; cases 0 and 1 leave it disabled
			// because they open another screen.
			tv_main_child_register_next.setEnabled(false);
			String headUrl= SpUtils.getInstance(context).getValue("HEADURL", "");
			String userName = et_main_register_phone.getText().toString().trim(),
					pwd = et_main_register_pwd.getText().toString().trim(),
					checkNum = et_main_register_checknum.getText().toString()
							.trim(), // 验证码
					unionid = UserState.getUnionid(),
					openid = UserState.getOpenid(),
					nickName = null,
					counrty = UserState.getCountry(),
					province = UserState.getProvince(),
					city = UserState.getCity();
			try {
				// A missing nickname is stored back as an empty string so that URLEncoder.encode
				// always gets a value.
				if(UserState.getNickname()==null){
					UserState.setNickname("");
				}
				nickName = URLEncoder.encode(UserState.getNickname(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String other = SpUtils.getInstance(context).getValue("KEY", "");
			// sign2 is the MD5 of phone + unionid + password + KEY; the phone number is sent as
			// both uname and phone.
			String sign2 = MD5Util.getMD5Str(userName + unionid + pwd+other);

			// The nickname was already URL-encoded above and the sign is hex MD5, so only the
			// other values go through Uri.encode.
			String url = OnescholarApi.APIOFFICIAL
					+ "/auth/register?uname=" + Uri.encode(userName) + "&pwd=" + Uri.encode(pwd)
					+ "&phone=" + Uri.encode(userName) + "&wxunionid=" + Uri.encode(unionid) + "&sign="
					+ sign2 + "&openid=" + Uri.encode(openid) + "&nickname="
					+ nickName + "&country=" + Uri.encode(counrty) + "&province="
					+ Uri.encode(province) + "&city=" + Uri.encode(city) + "&headimgurl="
					+ Uri.encode(headUrl);
			// The request is sent only for an 11-character phone and a 6-character code equal to
			// checkSign. For example, a reply msg of "482913" with "482913" typed passes; before
			// any code arrives checkSign is "0", and typing "0" fails both the "0" check and the
			// length check.
			if(userName.length()==11&&checkNum.equals(checkSign)&&!checkNum.equals("0")&&checkNum.length()==6){
				HttpUtils https = new HttpUtils();
				https.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						Gson g = new Gson();
						EditUserInfo jsonInfo = g.fromJson(responseInfo.result, EditUserInfo.class);
						switch (jsonInfo.getError()) {
						case 0:
							//完善信息
							if(jsonInfo.getData().getTreecode()!=null&&!jsonInfo.getData().getTreecode().equals("")){
								SpUtils.getInstance(context).save("TREECODE", jsonInfo.getData().getTreecode());
							}
							SpUtils.getInstance(context).save("ISLOG", true);
							SpUtils.getInstance(context).save("MID", jsonInfo.getData().getMid());
							String other = SpUtils.getInstance(context).getValue("KEY", "");
							// LOGID is the MD5 of mid + KEY; MainScholarFragment sends it as
							// loginwxid together with MID.
							String logId = MD5Util.getMD5Str(jsonInfo.getData().getMid()+other);
							SpUtils.getInstance(context).save("LOGID", logId);
							if(jsonInfo.getData().getTreecode()==null){
								Log.e("TAG", "treecode还真是 null ");
							}
							// The index opens only for a complete profile that has a subject code;
							// otherwise CompleteInfoActivity opens and this activity is left
							// running.
							if(jsonInfo.getData().iscomplete&&jsonInfo.getData().getTreecode()!=null&&!jsonInfo.getData().getTreecode().equals("")){
								context.startActivity(new Intent(context, IndexActivity.class));
								// The reply can arrive after the fragment has left its activity,
								// so getActivity() may be null here.
								if (getActivity() != null) {
									getActivity().finish();
								}
								Toast.makeText(context, "注册成功，欢迎来到壹学者", 0).show();
							}else{
								context.startActivity(new Intent(context, CompleteInfoActivity.class));
								Toast.makeText(context, "提交成功，请稍后", 0).show();
							}
							
							break;
						// Error 1 sets ISLOG and goes to the index without saving MID or LOGID.
						case 1:
							SpUtils.getInstance(context).save("ISLOG", true);
							Toast.makeText(context, "注册成功，欢迎来到壹学者", 0).show();
							context.startActivity(new Intent(context, IndexActivity.class));
							if (getActivity() != null) {
								getActivity().finish();
							}
							break;
						case 50000:
							Toast.makeText(context, "链接失败稍后重试", 0).show();
							tv_main_child_register_next.setEnabled(true);
							break;

						default:
							Toast.makeText(context, "注册失败，请稍后重试", 0).show();
							tv_main_child_register_next.setEnabled(true);
							break;
						}
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "联网失败，请稍后重试", 0).show();
						tv_main_child_register_next.setEnabled(true);
					}
				});
			}else{
				// A failed local check re-enables the button so the user can try again.
				Toast.makeText(context, "信息有误有重新输入", 0).show();
				tv_main_child_register_next.setEnabled(true);
			}
			
			
			
			break;

		default:
			break;
		}

	}

	/**
	 * @desc 验证码减少和获取验证码的Handler
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Greys the button and starts ticking at once, with no delay before the first tick.
			case START_CHECKTIME:
				// 当0时给textview加入文字并使用轮询改变时间
				tv_main_register_getchecknum.setTextColor(Color
						.parseColor("#aaaaaa"));
				handler.sendEmptyMessage(REDUCE_CHECKNUM);

				break;
			case REDUCE_CHECKNUM:
				// The first tick shows "60秒后获取" and leaves 59; after the tick that shows 1, the
				// value is 0, so the next tick, about 60 seconds after the start, resets it to 60
				// and posts READY_TOGETNUM.
				if (CHECK_TIME > 0) {
					tv_main_register_getchecknum.setText(CHECK_TIME
							+ "秒后获取");
					CHECK_TIME--;
					handler.sendEmptyMessageDelayed(REDUCE_CHECKNUM, 1000);
				} else {
					CHECK_TIME = 60;
					handler.sendEmptyMessage(READY_TOGETNUM);
				}
				break;
			case READY_TOGETNUM:
				// Re-enables and recolours the button; removeCallbacksAndMessages(null) then drops
				// any countdown message still queued.
				tv_main_register_getchecknum.setEnabled(true);
				tv_main_register_getchecknum.setTextColor(Color
						.parseColor("#00b7ee"));
				tv_main_register_getchecknum.setText("获取验证码");
				// 停止倒计时的轮询消息
				handler.removeCallbacksAndMessages(null);

				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are called as a pair so Baidu Mobile Statistics can
		// time this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Clearing the queue first stops a pending tick from touching the views after the fragment
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
}
