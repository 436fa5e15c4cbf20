/*
 * Lets a user reset a forgotten password by phone, using two signed GET requests. Tapping the code
 * button checks the phone, asks /auth/sentsms for an SMS code and, once any reply is parsed,
 * starts a 60-second countdown run by the handler while the button stays disabled. The code in a
 * successful reply is kept in checkSign. Tapping next validates the form against it and calls
 * /auth/Password, returning to MainActivity on success. The countdown's state is CHECK_TIME plus
 * the handler's queued messages, which onDestroyView clears.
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
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.main.bean.MainCheckNumBean;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;

/**
 * ***************************************************************************
 * Description: 主登录模块遗忘密码Fragment
 * ***************************************************************************
 */
public class MainForgetPwdFragment extends Fragment implements View.OnClickListener{

	private TextView tv_main_child_forgetpwd_back;
	private TextView tv_main_child_forgetpwd_next;
	private TextView tv_main_forgetpwd_getchecknum;//获取验证码按钮	
	private EditText et_main_forgetpwd_phone;
	private EditText et_main_forgetpwd_checknum;
	private EditText et_main_forgetpwd_pwd;
	private EditText et_main_forgetpwd_pwdconfirm;
	
	// 初始化控件
	private View view;
	
	private Context context;
	
	private static final String MAINPOSITION = "MAINPOSITION";
	
	/**
	 * The leading zeros make these octal literals, but their values are just 0, 1 and 2, the
	 * message codes the handler switches on.
	 */
	private static final int START_CHECKTIME = 00000;// 从0开始计时

	protected static final int REDUCE_CHECKNUM = 00001;// 倒计时

	protected static final int READY_TOGETNUM = 00002;// 获取验证码按钮恢复

	private static final int COMPLETE = 102;
	
	/**
	 * Read from the "KEY" preference, with an empty default, once when the fragment object is
	 * constructed, not per request; both request signatures append it before hashing.
	 */
	private final String key = SpUtils.getInstance(getActivity()).getValue("KEY", "");// 从SP获取KEY

	/**
	 * Seconds left in the countdown; the handler decrements it once per tick and resets it to 60
	 * when it reaches 0, so every countdown starts at 60.
	 */
	private int CHECK_TIME = 60;// 默认时间60S
	
	/**
	 * Its initial "0" has length 1, so the six-character check in the next step rejects any
	 * attempt made before a code has arrived.
	 */
	private String checkSign="0";//验证码返回值

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context,R.layout.childview_main_forgetpwd, null);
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
		tv_main_child_forgetpwd_back.setOnClickListener(this);
		tv_main_child_forgetpwd_next.setOnClickListener(this);
		tv_main_forgetpwd_getchecknum.setOnClickListener(this);
	}

	/**
	 * ***************************************************************************
	 * @Description : 初始化布局
	 *****************************************************************************
	 */
	private void initLayout() {

		tv_main_child_forgetpwd_back = (TextView) view.findViewById(R.id.tv_main_child_forgetpwd_back);
		tv_main_child_forgetpwd_next = (TextView) view.findViewById(R.id.tv_main_child_forgetpwd_next);
		tv_main_forgetpwd_getchecknum = (TextView) view.findViewById(R.id.tv_main_forgetpwd_getchecknum);		
		et_main_forgetpwd_phone = (EditText) view.findViewById(R.id.et_main_forgetpwd_phone);
		et_main_forgetpwd_checknum = (EditText) view.findViewById(R.id.et_main_forgetpwd_checknum);
		et_main_forgetpwd_pwd = (EditText) view.findViewById(R.id.et_main_forgetpwd_pwd);
		et_main_forgetpwd_pwdconfirm = (EditText) view.findViewById(R.id.et_main_forgetpwd_pwdconfirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_child_forgetpwd_back:
			context.startActivity(new Intent(context,MainActivity.class));
			getActivity().finish();
			break;
		case R.id.tv_main_forgetpwd_getchecknum:
			String phone=et_main_forgetpwd_phone.getText().toString().trim();
			// Only the trimmed length is checked, and it must be exactly 11; a Toast duration of 1
			// is Toast.LENGTH_LONG and 0 elsewhere is LENGTH_SHORT.
			if(phone.length()!=11){
				Toast.makeText(context, "请输入正确的长度为11位的手机号码", 1).show();
			}else{
				// Stays disabled so repeated taps send no further SMS requests; onFailure or the
				// end of the countdown enables it again.
				tv_main_forgetpwd_getchecknum.setEnabled(false);
				Toast.makeText(context, "正在获取验证码请稍后", 1).show();
				// 获取验证码
				String sign=MD5Util.getMD5Str(phone+key);
				String path=OnescholarApi.APIOFFICIAL+"/auth/sentsms?phone="+phone+"&sign="+sign;
				
				Log.e("TAG", "忘记密码请求的验证码地址为 : " + path);
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, path,
						new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						//解析Json

						Gson g = new Gson();
						MainCheckNumBean jsonInfo = g.fromJson(
								responseInfo.result, MainCheckNumBean.class);
						Log.e("TAG","短信验证接口返回码为:  "+jsonInfo.getError());

						// Error 0 means a code was sent and msg carries it, 2 is reported as too
						// many requests, and any other value is a generic failure.
						if(jsonInfo.getError()==0){
							checkSign=new String(jsonInfo.getMsg());//给验证码的值
						}else if(jsonInfo.getError()==2){
							
							Toast.makeText(context, "操作频繁请稍后再试", 0).show();
							
						}else{
							Toast.makeText(context, "获取验证码失败请稍后再试", 0).show();
						}
						
						// The countdown starts after every parsed reply, errors included, so the
						// button stays disabled for about 60 seconds even when no code was issued.
						handler.sendEmptyMessage(START_CHECKTIME);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// A transport failure skips the countdown and makes the button usable at
						// once.
						tv_main_forgetpwd_getchecknum.setEnabled(true);
					}
				});
			}
			break;
		case R.id.tv_main_child_forgetpwd_next:
			String phoneNum=et_main_forgetpwd_phone.getText().toString().trim();
			String checkNum=et_main_forgetpwd_checknum.getText().toString().trim();
			String pwd=et_main_forgetpwd_pwd.getText().toString().trim();
			String pwdc=et_main_forgetpwd_pwdconfirm.getText().toString().trim();
			// Checks stop at the first failure, in this order: phone length 11, typed code equal
			// to checkSign, checkSign of length 6, password of at least 6 characters, confirmation
			// equal to the password. Both password fields are trimmed, so surrounding spaces are
			// dropped before comparing and sending.
			if(phoneNum.length()!=11){
				Toast.makeText(context, "手机号位数不正确请重新输入", 0).show();
			}else{
				if(!checkSign.equals(checkNum)){
					Toast.makeText(context, "验证码不正确，请重新输入", 0).show();
				}else{
					if(checkSign.length()!=6){
						Toast.makeText(context, "验证码不正确，请重新输入", 0).show();
					}else{
						//判断密码
						if(pwd.length()<6){
							Toast.makeText(context, "密码长度不得少于6位请重新输入", 0).show();
						}else{
							//确认密码
							if(!pwd.equals(pwdc)){
								Toast.makeText(context, "两次密码输入不同请重新输入", 0).show();
							}else{
								//发送请求，修改密码
								tv_main_child_forgetpwd_next.setEnabled(false);
								// Signed as the MD5 of phone, confirmed password and key, in that
								// order; the password is percent-encoded with Uri.encode in the
								// query, while the phone is appended as typed.
								String signS=MD5Util.getMD5Str(phoneNum+pwdc+key);
								String pathRegister=OnescholarApi.APIOFFICIAL+"/auth/Password?phone="+phoneNum+"&pwd="+Uri.encode(pwdc)+"&sign="+signS;

								// 地址中含有密码，日志中不输出
								Log.e("TAG", "注册访问的地址为  :" + OnescholarApi.APIOFFICIAL + "/auth/Password?phone=" + phoneNum);
								// 5000 is the connection timeout in milliseconds.
								HttpUtils httpR = new HttpUtils(5000);
								httpR.send(HttpRequest.HttpMethod.GET, pathRegister, new RequestCallBack<String>() {

									@Override
									public void onLoading(long total, long current,
											boolean isUploading) {
										
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										Log.e("TAG", "修改密码结果为 ："+responseInfo.result);
										Gson g=new Gson();
										EditUserInfo jsonInfo=g.fromJson(responseInfo.result, EditUserInfo.class);
										// 50000 and -1 both show user-not-found, 0 and 1 both
										// count as success, and anything else is a failure; every
										// branch except success enables the button again.
										switch (jsonInfo.getError()) {
										case 50000:

											Toast.makeText(context, "用户不存在，请注册", 0).show();
											tv_main_child_forgetpwd_next.setEnabled(true);//允许点击
											break;
										case -1:  //error：-1 = 用户不存在。
											Toast.makeText(context, "用户不存在，请注册", 0).show();
											tv_main_child_forgetpwd_next.setEnabled(true);//允许点击
											break;
										case 0:
										case 1:
											Toast.makeText(context, "修改成功，请登录", 0).show();
											context.startActivity(new Intent(context,MainActivity.class));
											// The reply can arrive after the fragment is detached,
											// when getActivity() returns null, so finishing is
											// skipped then.
											if(getActivity()!=null){
												getActivity().finish();
											}
											//修改密码成功，跳回到登录界面
											break;
										default:
											Toast.makeText(context, "修改失败，请稍后再试", 0).show();
											tv_main_child_forgetpwd_next.setEnabled(true);//允许点击
											break;
										}
									}

									@Override
									public void onStart() {
										
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										tv_main_child_forgetpwd_next.setEnabled(true);
										Toast.makeText(context, "连接失败，请检查网络", 0).show();
									}
								});
								
							}
						}
					}					
				}
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Bound to the looper of the thread that builds the fragment, so messages may touch views.
	 * START_CHECKTIME greys the button and begins ticking. Each REDUCE_CHECKNUM shows the seconds
	 * left, decrements and requeues itself after 1000 ms, so the label runs from 60 down to 1. The
	 * 61st tick sees 0, resets the counter and posts READY_TOGETNUM.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case START_CHECKTIME:

				tv_main_forgetpwd_getchecknum.setTextColor(Color.parseColor("#aaaaaa"));//改变color;
				handler.sendEmptyMessage(REDUCE_CHECKNUM);

				break;
			case REDUCE_CHECKNUM:
				if (CHECK_TIME > 0) {
					tv_main_forgetpwd_getchecknum.setText(CHECK_TIME + "秒后获取");
					CHECK_TIME--;
					handler.sendEmptyMessageDelayed(REDUCE_CHECKNUM,
							1000);// 发消息给自己，到时提醒
				} else {
					CHECK_TIME = 60;
					// 恢复倒计时
					handler.sendEmptyMessage(READY_TOGETNUM);
				}
				break;
			case READY_TOGETNUM:
				// 设置可以点击
				tv_main_forgetpwd_getchecknum.setEnabled(true);
				tv_main_forgetpwd_getchecknum.setTextColor(Color.parseColor("#00b7ee"));//改变color;
				tv_main_forgetpwd_getchecknum.setText("获取验证码");
				
				// 移除所有
				handler.removeCallbacksAndMessages(null);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * ***************************************************************************
	 * @ResumeStatictis：onResume()中实现统计
	 *****************************************************************************
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reports page visibility to the Baidu statistics SDK; onPause makes the matching call.
		StatService.onResume(this);
	}
	/**
	 * ***************************************************************************
	 * @PauseStatictis：onPause()中实现统计
	 *****************************************************************************
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onDestroyView() {
		// Queued ticks are removed first, since they would otherwise update the button of a view
		// that no longer exists.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
}
