/*
 * Handles the WeChat SDK callback after a payment, then confirms the order with the app server
 * before telling the rest of the app. onCreate and onNewIntent both pass the incoming intent to
 * IWXAPI.handleIntent, which calls back onResp. A successful pay result reads the stored order id
 * under "BILL" and calls checkTheBill. The signed GET request there ends in one of three ways: it
 * broadcasts "PAYSUCCESS" and closes, it closes with an error toast, or it asks the handler to
 * repeat the check four seconds later.
 */
package com.melvaren.onescholar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.bean.PayResultBean;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    /**
     * The Handler is created while the activity is built on the main thread, so messages run
     * there. Message 0 re-reads "BILL" and repeats the order check. Only the errno 10000 branch
     * posts it, so each such answer schedules exactly one more try.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String bill = SpUtils.getInstance(WXPayEntryActivity.this)
                            .getValue(
                                    "BILL",
                                    "");
                    checkTheBill(bill);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_result);

        // The api object must exist before handleIntent is called here. onNewIntent reuses it for
        // later intents sent to the same instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Responses of other types, and error codes other than 0, -1 and -2, fall through with no
     * toast and leave the activity open. The 0 passed to makeText is Toast.LENGTH_SHORT.
     */
    @Override
    public void onResp(BaseResp resp) {

        // 5: 微信支付的回调类型
        if (resp.getType() == 5) {
            Log.d("TAG", "微信支付的结果为：" + resp.errCode);
            switch (resp.errCode) {
                case 0:
                    Toast.makeText(this, "支付完成，等待商家授权.", 0).show();
                    String bill = SpUtils.getInstance(WXPayEntryActivity.this)
                            .getValue("BILL", "");
                    checkTheBill(bill);
                    break;

                case -1:
                    Toast.makeText(this, "支付失败稍后尝试", 0).show();

                    Intent intent = new Intent("PAYSUCCESS");
                    sendBroadcast(intent);
                    finish();

                    break;

                case -2:
                    Toast.makeText(this, "您取消了支付，请重新支付", 0).show();
                    finish();
                    break;
            }
        }
    }

    /**
     * 跟服务器通信，确定订单信息.
     */
    private void checkTheBill(String oid) {
        // The sign is the MD5 of mid, order id, "android" and the stored "KEY", joined in that
        // order. For example, mid 42, order "A1" and key "k" hash the string "42A1androidk". An
        // unset MID gives -1, and an unset KEY adds nothing.
        int mid = SpUtils.getInstance(WXPayEntryActivity.this)
                .getValue(
                        "MID",
                        -1);
        String absolutePath = OnescholarApi.WEBOFFICIAL + "/WeiXinPay/"
                + "AppWeiXinOrderCheck?mid=" + mid + "&orderid=" + oid
                + "&comefrom=android&sign="
                + MD5Util.getMD5Str(mid + oid + "android"
                + (String) SpUtils.getInstance(WXPayEntryActivity.this).getValue("KEY", ""));
        // The 5000 is the connection timeout in milliseconds.
        HttpUtils http = new HttpUtils(5000);
        http.send(HttpRequest.HttpMethod.GET, absolutePath, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", "得到了相关的订单确认信息是 : " + responseInfo.result);
                Gson g = new Gson();
                PayResultBean jsonInfo = g.fromJson(responseInfo.result,
                        PayResultBean.class);
                // errno 0 confirms the order and 5000 ends with an error toast. 10000 keeps the
                // activity open and re-checks 4000 ms later. Any other value does nothing.
                switch (jsonInfo.getErrno()) {
                    case 0:
                        Toast.makeText(WXPayEntryActivity.this, "恭喜您，支付成功", 0).show();
                        Intent intent = new Intent("PAYSUCCESS");
                        sendBroadcast(intent);
                        finish();
                        break;
                    case 5000:
                        Toast.makeText(WXPayEntryActivity.this, "连接错误，请稍后再试", 0).show();
                        finish();
                        break;
                    case 10000:
                        Toast.makeText(WXPayEntryActivity.this, "结果暂缓，即将重新尝试确认订单，请稍后", 0).show();
                        handler.sendEmptyMessageDelayed(0, 4000);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so a retry scheduled before destruction
        // never calls checkTheBill afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
