/*
 * Turns an order link into a WeChat payment. The order id is cut from the ORDER extra, a signed
 * request fetches prepay data from the server, and the reply fills a PayReq sent to the WeChat
 * app. The activity finishes once the callback runs, whether the request was sent, the server
 * reported an error, or the HTTP call failed.
 */
package com.melvaren.onescholar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.bean.PayBean;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单支付界面中转，访问到后台服务器拿数据，请求微信支付！
 */
public class PayActivity extends Activity {

	IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay);
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 得到了订单信息
		String urlInfo = intent.getStringExtra("ORDER");
		// 去url拿到订单ID
		String order = urlInfo.replace(
				OnescholarApi.WEBOFFICIAL + "/payweixininapp?info=", "");
		Log.e("TAG", "得到的order 为 ：" + order);
		goToPay(order);
		// 保存bill
		SpUtils.getInstance(PayActivity.this).save("BILL", order);
	}

	/**
	 * 调用微信的支付,请求发送给微信【先用订单去请求支付信息,传入MID，orderid，敲定key & bill】
	 * BILLID Key <md5(MID + BILLID + "android" + key)>
	 * 
	 * @param order
	 */
	private void goToPay(final String order) {
		final int mid = SpUtils.getInstance(PayActivity.this).getValue("MID",
				-1);
		String key = SpUtils.getInstance(PayActivity.this).getValue("KEY", "");
		// The sign is the MD5 of mid, order, "android" and key joined as text. For mid 7, order
		// "abc" and key "k", the input is "7abcandroidk". A missing MID gives -1 and a missing KEY
		// an empty string.
		String sign = MD5Util.getMD5Str(mid + order + "android" + key);
		String path = OnescholarApi.WEBOFFICIAL
				+ "/WeiXinPay/AppWeiXinOrderRequest?mid=" + mid + "&orderid="
				+ order + "&comefrom=android&sign=" + sign;
		Log.e("TAG", "支付请求的地址为 :  " + path);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "得到了相关的订单信息是 : " + responseInfo.result);
				Gson g = new Gson();
				PayBean jsonInfo = g.fromJson(responseInfo.result,
						PayBean.class);
				// Errno 0 is the only branch that builds and sends a payment request; any other
				// value shows a toast and finishes.
				if (jsonInfo.getErrno() == 0) {
					PayBean.PayBeanData payBean = jsonInfo.getData();
					api = WXAPIFactory.createWXAPI(PayActivity.this,
							"YOUR_WECHAT_APP_ID", false);
					api.registerApp("YOUR_WECHAT_APP_ID");
					PayReq request = new PayReq();
					// Copies the server's prepay fields one to one into the request, including the
					// sign computed by the server.
					request.appId = payBean.getAppid();
					request.partnerId = payBean.getMch_id();
					request.prepayId = payBean.getPrepay_id();
					request.packageValue = payBean.getPackages();
					request.nonceStr = payBean.getNonce_str();
					request.timeStamp = payBean.getTimestamp();
					request.sign = payBean.getSign();
					// 发送到微信服务器
					boolean isSendreq = api.sendReq(request);
					Log.e("TAG", "发送的支付请求为：+" + isSendreq);
					Log.e("TAG", "已经提交支付！");
					finish();
				} else {
					Toast.makeText(PayActivity.this,
							"支付信息有误有，请稍后再试", Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(PayActivity.this,
						"支付信息有误有，请稍后再试", Toast.LENGTH_SHORT).show();
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
