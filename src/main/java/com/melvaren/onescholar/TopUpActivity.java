/*
 * Shows the user's account balance and sends a top-up request for an amount the user types. Every
 * intent, including the launch intent forwarded from onCreate, binds the views, sets this activity
 * as their click listener and fetches the user record by GET. The success callback caches profile
 * fields in SpUtils and writes the balance into tv_top_up_restvalue. The pay button builds a
 * signed POST from the stored mid and key, the entered amount and the current time.
 */
package com.melvaren.onescholar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.text.SimpleDateFormat;

public class TopUpActivity extends Activity implements OnClickListener{

	private ImageView iv_index_top_up_back;
	private TextView tv_top_up_gotopay;
	private TextView tv_top_up_restvalue;
	private EditText et_top_up_value;
	/**
	 * These three values are read from SpUtils once, when the activity object is constructed, so
	 * this instance does not see later changes to them.
	 */
	private String logId=SpUtils.getInstance(this).getValue("LOGID","");
	private int mid=SpUtils.getInstance(this).getValue("MID", -1).intValue();
	private String key=SpUtils.getInstance(this).getValue("KEY", "");
	/**
	 * Built once from mid; if no MID is stored, the URL carries mid=-1.
	 */
	private final String USERURL=OnescholarApi.APIOFFICIAL+"/user/get?mid="+mid;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_top_up);
		onNewIntent(getIntent());	
	}
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		
		initLayout();
		initThing();
		// Runs on every new intent, so each one re-fetches the user and refreshes the balance.
		initData();
	}
	
	
	private void initData(){
		
		getUserInfo();
	}
	
	private void initThing(){
		iv_index_top_up_back.setOnClickListener(this);
		tv_top_up_gotopay.setOnClickListener(this);
	}
	
	private void initLayout(){
		iv_index_top_up_back=(ImageView)findViewById(R.id.iv_index_top_up_back);
		tv_top_up_gotopay=(TextView)findViewById(R.id.tv_top_up_gotopay);
		tv_top_up_restvalue=(TextView)findViewById(R.id.tv_top_up_restvalue);
		et_top_up_value=(EditText)findViewById(R.id.et_top_up_value);
	}
	
	private void getUserInfo(){
		HttpUtils http=new HttpUtils();
		Log.e("TAG", USERURL);
		http.send(HttpRequest.HttpMethod.GET, USERURL, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson g=new Gson();
				EditUserInfo jsonInfo=g.fromJson(responseInfo.result, EditUserInfo.class);
				// A missing or empty treecode is stored as "01", so the cached TREECODE is never
				// blank.
				if(jsonInfo.getData().getTreecode()!=null&&!"".equals(jsonInfo.getData().getTreecode())){
					SpUtils.getInstance(TopUpActivity.this).save("TREECODE", jsonInfo.getData().getTreecode());
				}else{
					SpUtils.getInstance(TopUpActivity.this).save("TREECODE","01");
				}
				if(jsonInfo.getData().getCompany()!=null&&!"".equals(jsonInfo.getData().getCompany())){
					SpUtils.getInstance(TopUpActivity.this).save("COMPANY", jsonInfo.getData().getCompany());
				}else{
					// An empty company is written explicitly, so a value cached earlier does not
					// survive.
					SpUtils.getInstance(TopUpActivity.this).save("COMPANY", "");
				}
				SpUtils.getInstance(TopUpActivity.this).save("ISVARIFYNUM",jsonInfo.getData().getIsvarify());
				SpUtils.getInstance(TopUpActivity.this).save("VIPEXPERIENCE", jsonInfo.getData().getVipexperience());
				SpUtils.getInstance(TopUpActivity.this).save("RANK", jsonInfo.getData().getRanklevel());
				Log.e("TAG", "您的会员等级为 :"+jsonInfo.getData().getRanklevel());
				if(jsonInfo.getData().getEndtime()!=null&&!"".equals(jsonInfo.getData().getEndtime())){
					// Keeps only the first ten characters; when endtime is missing or empty
					// nothing is written, so any earlier ENDTIME stays.
					SpUtils.getInstance(TopUpActivity.this).save("ENDTIME",jsonInfo.getData().getEndtime().substring(0, 10));
					Log.e("TAG", "会员终止时间为 :"+jsonInfo.getData().getEndtime().substring(0, 10));
				}
				SpUtils.getInstance(TopUpActivity.this).save("ISCOMPLETE", jsonInfo.getData().iscomplete);
				
				tv_top_up_restvalue.setText("您当前的壹币余额为:"+jsonInfo.getData().getAcountvalue()+"壹币");
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				
			}

			@Override
			public void onStart() {
				
			}
			
		});
	}
	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_index_top_up_back:
			finish();
			break;
		case R.id.tv_top_up_gotopay:
			
			 // Only blank or whitespace-only input goes to the toast branch below, and any other
			 // text is sent as the amount.
			 if(et_top_up_value.getText().toString().trim()!=null&&!"".equals(et_top_up_value.getText().toString().trim())){
				// Appending two zeros sends the amount in hundredths: typing 5 sends v=500, and
				// typing 12 sends 1200.
				String value=et_top_up_value.getText().toString().trim()+"00";//String型
				// yyyyMMddHHmmss gives a 14-digit local timestamp, which goes into both the
				// signature and the query.
				SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");
				Long lTime=System.currentTimeMillis();
				String time=format.format(lTime);
				Log.e("TAG", "转化之后的时间为"+time);
				// request signature: MD5 over mid, target mid, amount, timestamp and the user key
				String sign=MD5Util.getMD5Str(mid+""+mid+value+time+key);
				// With mid 7, amount 500 and timestamp T, the signed text is "77500"+T+key, and
				// the query carries the same mid, value and time next to the sign.
				String path=OnescholarApi.APIOFFICIAL+"/auth/UserAcountValue?mid="+mid+"&tomid="+mid+"&v="+value+"&time="+time+"&sign="+sign;
				Log.e("TAG", "充值壹币访问的接口为: "+path);
				// The oid body field is an MD5 of the query text after the path, sign included, so
				// it differs for each amount and each second.
				String Oid=MD5Util.getMD5Str("mid="+mid+"&tomid="+mid+"&v="+value+"&time="+time+"&sign="+sign);
				RequestParams params=new RequestParams();
				params.addBodyParameter("oid", Oid);
				HttpUtils http=new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, path,params,new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response is only logged, and the balance text is not refreshed here.
						Log.e("TAG", "得到的壹币充值结果为 : "+responseInfo.result);
						Gson g=new Gson();
					}

					@Override
					public void onStart() {
						
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						
					}
				});
			}else{
				 // Shown when the amount is blank; no request is sent.
				 Toast.makeText(TopUpActivity.this,"充值金额不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
