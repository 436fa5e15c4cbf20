/*
 * Confirms a scanned-code login for the stored account. Tapping tv_allow only shows a prompt until
 * cb_allow is checked. Once it is checked, the tap reads MID and KEY from SpUtils, signs them, and
 * sends a GET to the qrloginBtn endpoint. The request carries the member id, the code from the
 * SCANNERURL extra and the signature, and the screen closes when it succeeds. Resume and pause are
 * reported to StatService.
 */
package com.melvaren.onescholar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 允许扫描登录
 */
public class AllowScannerLogActivity extends Activity {

    private TextView tv_allow;
    private CheckBox cb_allow;
    /**
     * Raw text of the scanned code from the SCANNERURL extra; it is null when the extra is
     * missing.
     */
    private String scannerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_allow_scanner_log);
        scannerUrl = getIntent().getStringExtra("SCANNERURL");
        tv_allow = (TextView) findViewById(R.id.tv_allow);
        cb_allow = (CheckBox) findViewById(R.id.cb_allow);
        tv_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb_allow.isChecked()) {
                    // When nothing has been stored, the defaults are -1 and the empty string, and
                    // those defaults are still signed and sent.
                    int mid = SpUtils.getInstance(AllowScannerLogActivity.this).getValue("MID",-1);
                    String key = SpUtils.getInstance(AllowScannerLogActivity.this).getValue("KEY","");
                    // The int and the String are concatenated before hashing; for example, mid 42
                    // with key "ab" hashes the text "42ab".
                    String sign = MD5Util.getMD5Str(mid + key);
                    // Only the code is URL-encoded; mid is a number and sign goes in exactly as
                    // MD5Util returns it.
                    String url = OnescholarApi.APIOFFICIAL+"/auth/qrloginBtn?mid="+mid+"&qrcode="+encodeParam(scannerUrl)+"&sign="+sign;
                    HttpUtils httpUtils = new HttpUtils();
                    httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Toast.makeText(AllowScannerLogActivity.this, "", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {

                        }
                    });
                } else {
                    Toast.makeText(AllowScannerLogActivity.this, "请勾选同意。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * String.valueOf turns null into the text "null", so a missing extra is sent as that word.
     * UTF-8 is a standard charset, so the catch only converts the checked exception into an
     * unchecked one.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 分析统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * 分析统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
