/*
 * Lets the user reset the account password by phone. Tapping the code link checks the phone length
 * and sends a signed GET to the SMS endpoint; when the server returns error code 0, the returned
 * msg is stored as the expected code and a countdown starts. The countdown runs on a Handler
 * inside the fragment that re-posts itself once a second, relabels the link and re-enables it when
 * the count runs out. The confirm button checks the fields locally against the stored code, then
 * sends a signed GET with phone and password and reports the result by toast. Click handling, the
 * HTTP callbacks and the handler all share the link's enabled state, CHECK_TIME and checkSign, and
 * onDestroyView clears pending messages.
 */
package com.melvaren.onescholar.setting.fragment;

import android.content.Context;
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
import android.widget.Button;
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
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.main.bean.MainCheckNumBean;
import com.melvaren.onescholar.setting.bean.SetChangePwdBean;
import com.melvaren.onescholar.utils.MD5Util;

/**
 * 个人设置页,设置页面设置密码选项
 */
public class SetChangePwdFragment extends Fragment implements View.OnClickListener {

	private static final String SETTINGCHILDPOSITION = "SETTINGCHILDPOSITION";
	protected static final int REDUCE_CHECKNUM = 1;
	protected static final int READY_TOGETNUM = 2;
	/**
	 * Set in onCreate and used for inflating and for every toast, so onCreateView depends on
	 * onCreate having run first.
	 */
	private Context context;
	/** 布局文件*/
	private View view;
	/** 通用返回键*/
	private ImageView iv_index_index_changepwd_back;
	/** 电话*/
	private EditText et_setting_changepwd_phone;
	/** 验证码*/
	private EditText et_setting_changepwd_checknum;
	/** 密码*/
	private EditText et_setting_changepwd_pwd;
	/** 确认密码*/
	private EditText et_setting_changepwd_pwd2;
	/** 获取验证码*/
	private TextView tv_setting_changepwd_getchecknum;
	/** 确认修改密码*/
	private Button bt_setting_changepwd_confirm;

	private final static int CHANGEPWD = 60;

	public SetChangePwdFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with no parent; initLayout must run before initEventThing, because
		// the listeners are attached to fields that only initLayout fills, and the reverse order
		// would throw a NullPointerException.
		view = View.inflate(context, R.layout.childview_setting_changepwd, null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {

	}

	private void initEventThing() {
		//返回键
		iv_index_index_changepwd_back.setOnClickListener(this);
		//获取验证码
		tv_setting_changepwd_getchecknum.setOnClickListener(this);
		//修改密码
		bt_setting_changepwd_confirm.setOnClickListener(this);
	}

	private void initLayout() {
		//返回键
		iv_index_index_changepwd_back = (ImageView) view
				.findViewById(R.id.iv_index_index_changepwd_back);
		//电话
		et_setting_changepwd_phone = (EditText) view
				.findViewById(R.id.et_setting_changepwd_phone);
		//验证码
		et_setting_changepwd_checknum = (EditText) view
				.findViewById(R.id.et_setting_changepwd_checknum);
		//密码 
		et_setting_changepwd_pwd = (EditText) view
				.findViewById(R.id.et_setting_changepwd_pwd);
		//确认密码
		et_setting_changepwd_pwd2 = (EditText) view
				.findViewById(R.id.et_setting_changepwd_pwd2);
		//获取验证码
		tv_setting_changepwd_getchecknum = (TextView) view
				.findViewById(R.id.tv_setting_changepwd_getchecknum);
		//确认密码修改
		bt_setting_changepwd_confirm = (Button) view
				.findViewById(R.id.bt_setting_changepwd_confirm);
	}

	@Override
	public void onClick(View v) {
		// All three clickable views share this one listener and are told apart by id.
		switch (v.getId()) {
		//退出栈
		case R.id.iv_index_index_changepwd_back:
			getActivity().finish();
			break;
		//获取验证码
			case R.id.tv_setting_changepwd_getchecknum:
				final String phone = et_setting_changepwd_phone.getText().toString().trim();
				// Only the length after trim is checked, so any 11 characters pass, while
				// "1380000000" (10 digits) is rejected with a toast and no request is sent.
				if(phone.length()!=11)
				{
					Toast.makeText(context, "请输入正确的长度为11位的手机号码", Toast.LENGTH_LONG).show();
					return;
				}
				//点击后设置当前按钮不可点击
				tv_setting_changepwd_getchecknum.setEnabled(false);
				// The sign is MD5Util's digest of the phone followed by a fixed suffix, sent next
				// to the URL-encoded phone.
				String sign = MD5Util.getMD5Str(phone+"SIGN_SALT_PLACEHOLDER");
				String path = OnescholarApi.APIOFFICIAL+"/auth/sentsms?phone="+Uri.encode(phone)+"&sign="+sign;
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, path,new RequestCallBack<String>(){

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson g = new Gson();
						// An error value of 0 means the code was sent and msg holds the code;
						// 50000 shows a retry-later toast; any other value only re-enables the
						// link.
						MainCheckNumBean jsonInfo = g.fromJson(responseInfo.result, MainCheckNumBean.class);
						if(jsonInfo.getError()==0)
						{
							handler.sendEmptyMessage(START_CHECKTIME);
							checkSign = jsonInfo.getMsg();
						}else if(jsonInfo.getError()==50000)
						{
							Toast.makeText(context, "获取验证码失败请一分钟后尝试", Toast.LENGTH_SHORT).show();
							tv_setting_changepwd_getchecknum.setEnabled(true);
						}else
						{
							tv_setting_changepwd_getchecknum.setEnabled(true);
						}
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						//失败后按钮可用
						tv_setting_changepwd_getchecknum.setEnabled(true);
					}
					
				});
				break;
				//确认 
		case R.id.bt_setting_changepwd_confirm:
			final String phone2 = et_setting_changepwd_phone.getText().toString().trim();
			final String num = et_setting_changepwd_checknum.getText().toString().trim();
			final String pwd = et_setting_changepwd_pwd.getText().toString().trim();
			final String pwd2 = et_setting_changepwd_pwd2.getText().toString().trim();
			// Unlike the SMS request, this sign covers the phone and the new password together.
			// The URL is built before validation but is only sent if the check below passes.
			String sign2 = MD5Util.getMD5Str(phone2+pwd+"SIGN_SALT_PLACEHOLDER");
			String path2 = OnescholarApi.APIOFFICIAL+"/auth/password?phone="+Uri.encode(phone2)+"&pwd="+Uri.encode(pwd)+"&sign="+sign2;
			//判断输入信息的有效性
			if(pwd.equals(pwd2)&&pwd.length()>=6&&num.equals(checkSign)&&phone2.length()==11)
			{
				HttpUtils http2 = new HttpUtils();
				http2.send(HttpRequest.HttpMethod.GET, path2,new RequestCallBack<String>(){

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("TAG", responseInfo.result);
						Gson g = new Gson();
						SetChangePwdBean jsonInfo = g.fromJson(responseInfo.result, SetChangePwdBean.class);
						// Only 0 and 50000 give feedback; any other error value ends silently.
						switch (jsonInfo.getError()) {
						case 50000:
							Toast.makeText(context, "修改失败，稍后重试", Toast.LENGTH_SHORT).show();
							break;
						case 0:
							Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						// A network failure shows the same message as a server-side 50000.
						Toast.makeText(context, "修改失败，稍后重试", Toast.LENGTH_SHORT).show();
					}
					
				});
			}else
			{
				Toast.makeText(context, "信息有误（密码不少于 6位，验证码为6位，手机号为11位）", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**设备验证码点击时不可用时间*/
	private int CHECK_TIME = 60;
	/**获取验证码点击后发送的更新*/
	private static final int START_CHECKTIME = 0;
	/**验证码*/
	private String checkSign = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
	 * which is where handleMessage runs and touches the views.
	 */
	private focusMessageHandler handler = new focusMessageHandler();
	/**
	 * START_CHECKTIME greys the link and posts the first REDUCE_CHECKNUM. Each REDUCE_CHECKNUM
	 * shows the count and re-posts itself after 1000 ms. Once the count reaches 0, READY_TOGETNUM
	 * restores the link.
	 */
	class focusMessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//改变不可点击时间
			case REDUCE_CHECKNUM:
				// For example, the first tick shows "60秒后获取" and leaves 59, and the tick at 59 s
				// shows 1 and leaves 0. The next tick, at about 60 s, finds 0, resets the count
				// and posts READY_TOGETNUM.
				if(CHECK_TIME>0)
				{
					tv_setting_changepwd_getchecknum.setText(CHECK_TIME+"秒后获取");
					CHECK_TIME--;
					handler.sendEmptyMessageDelayed(REDUCE_CHECKNUM, 1000);
				}else
				{
					CHECK_TIME = 60;
					handler.sendEmptyMessage(READY_TOGETNUM);
				}
				break;
				//准备触发成功获取验证码
			case READY_TOGETNUM:
				tv_setting_changepwd_getchecknum.setEnabled(true);
				tv_setting_changepwd_getchecknum.setTextColor(Color.parseColor("#0075c4"));
				tv_setting_changepwd_getchecknum.setText("获取验证码");
				// Clears every queued message so that no stray tick keeps relabelling the link
				// after it is restored.
				handler.removeCallbacksAndMessages(null);
				break;
			//去获取验证码
			case START_CHECKTIME:
				tv_setting_changepwd_getchecknum.setTextColor(Color.parseColor("#aaaaaa"));
				handler.sendEmptyMessage(REDUCE_CHECKNUM);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		//--百度应用统计开始
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//--百度应用统计结束
		StatService.onPause(this);
	}

	@Override
	public void onDestroyView() {
		// Stops queued ticks from reaching views that no longer belong to a live layout; the reset
		// means a recreated view starts a full 60-second countdown.
		handler.removeCallbacksAndMessages(null);
		CHECK_TIME = 60;
		super.onDestroyView();
	}

}
