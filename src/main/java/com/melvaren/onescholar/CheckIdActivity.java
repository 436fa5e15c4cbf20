/*
 * Scholar verification screen with a two-step header and one fragment area. onCreate binds views,
 * starts loading the banner and attaches click handling, then routes the launch intent through
 * onNewIntent. There, CHECKID 1 or 2 picks the step: the matching header label turns orange, the
 * other turns grey, and a fresh fragment for that step replaces any previous instance in
 * fl_checkid. The banner request fills iv_checkid_title from the first returned item and makes it
 * open WebActivity on a login URL built from the stored MID and LOGID.
 */
package com.melvaren.onescholar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.index.bean.IndexIndexAdvBean;
import com.melvaren.onescholar.index.vice.fragment.IndexViceCheckWayFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceCompleteInfoFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 认证学者页面
 */
public class CheckIdActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView iv_checkid_title;
    private ImageView iv_checkid_back;

    private TextView tv_checkid_part1;
    private TextView tv_checkid_part2;

    /*用于存放Fragment*/
    private FrameLayout fl_checkid;

    /**
     * These values are read once, when the activity object is constructed and before onCreate
     * runs, so values stored later are not seen by this instance.
     */
    private int mid = SpUtils.getInstance(this).getValue("MID",-1);
    private String key = SpUtils.getInstance(this).getValue("KEY","");
    private String logid = SpUtils.getInstance(this).getValue("LOGID","");

    /** 认证学者Fragment */
    private IndexViceCheckWayFragment ivcwf = null;
    private IndexViceCompleteInfoFragment ivcif = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means the base class restores no fragments, so
        // the visible step always comes from the intent alone.
        super.onCreate(null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_id);
        // Views are bound before anything else runs, because both the banner callback and
        // onNewIntent use them.
        initlayout();
        initdata();
        initThing();
        onNewIntent(getIntent());
    }

    /**
     * The title's listener here is this activity, whose onClick does nothing for that view. Taps
     * only act once the banner response installs its own listener.
     */
    private void initThing() {
        iv_checkid_title.setOnClickListener(this);
        iv_checkid_back.setOnClickListener(this);
    }

    private void initdata() {
        getTitlePicture();
    }

    private void initlayout() {
        iv_checkid_title = (ImageView) findViewById(R.id.iv_checkid_title);
        iv_checkid_back = (ImageView) findViewById(R.id.iv_checkid_back);
        tv_checkid_part1 = (TextView) findViewById(R.id.tv_checkid_part1);
        tv_checkid_part2 = (TextView) findViewById(R.id.tv_checkid_part2);
        fl_checkid = (FrameLayout) findViewById(R.id.fl_checkid);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A missing extra gives -1, which matches no case: no label colour changes and an empty
        // transaction is committed.
        int i = intent.getIntExtra("CHECKID", -1);
        switch (i) {
            case 1:
                tv_checkid_part1.setTextColor(Color.parseColor("#F08214"));
                tv_checkid_part2.setTextColor(Color.parseColor("#444444"));
                // An existing instance is removed in the same transaction before a new one is
                // added, so the fragment is recreated on every intent. Case 2 does the same.
                if (ivcif == null) {
                    ivcif = new IndexViceCompleteInfoFragment();
                    ft.add(R.id.fl_checkid, ivcif);
                } else {
                    ft.remove(ivcif);//先中断
                    ivcif = new IndexViceCompleteInfoFragment();
                    ft.add(R.id.fl_checkid, ivcif);
                }
                break;
            case 2:
                tv_checkid_part2.setTextColor(Color.parseColor("#F08214"));
                tv_checkid_part1.setTextColor(Color.parseColor("#444444"));
                if (ivcwf == null) {
                    ivcwf = new IndexViceCheckWayFragment();
                    ft.add(R.id.fl_checkid, ivcwf);
                } else {
                    ft.remove(ivcwf);//先中断
                    ivcwf = new IndexViceCheckWayFragment();
                    ft.add(R.id.fl_checkid, ivcwf);
                }
                break;
        }
        ft.commit();
    }

    /**
     * Only the back arrow is handled, by closing the screen; other ids fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_checkid_back:
                finish();
                break;
        }
    }

    /**
     * Requests banner data from the app message endpoint with type=7. The callback parses the body
     * with Gson into IndexIndexAdvBean and uses only the first entry.
     */
    public void getTitlePicture() {//获取头图
        String url = OnescholarApi.APIOFFICIAL + "/app/CommonAppmessage?rtn=1&type=7";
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
                Gson gson = new Gson();
                final IndexIndexAdvBean advBean = gson.fromJson(responseInfo.result,
                        IndexIndexAdvBean.class);
                // A null list and an empty list both show the retry toast instead of a banner.
                if (advBean.getData()!=null&&advBean.getData().size()!=0){
                    BitmapUtils bitmapUtils = new BitmapUtils(CheckIdActivity.this);
                    bitmapUtils.display(iv_checkid_title, advBean.getData().get(0).getPic());
                    // advBean is final and captured, so the click builds its link from the same
                    // response that drew the image.
                    iv_checkid_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CheckIdActivity.this, WebActivity.class);
                            String editParamValue = null;
                            try {
                                // The target URL gets "?=1" appended and is then URL-encoded so it
                                // travels as a single rtnurl value. For example, "/news/5" becomes
                                // "/news/5?=1" and then "%2Fnews%2F5%3F%3D1".
                                editParamValue = URLEncoder.encode(
                                        advBean.getData().get(0).getUrl() + "?=1",
                                        "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                // UTF-8 is a standard charset on every Java platform, so this
                                // catch is not expected to run.
                                e.printStackTrace();
                            }
                            // mid and logid are the values read when the activity was constructed,
                            // not reread at click time.
                            intent.putExtra("URL",
                                    OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid +
                                            "&loginwxid=" + logid + "&rtnurl=" + editParamValue);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(CheckIdActivity.this,"信息有误请稍后重试",Toast.LENGTH_SHORT)
                            .show();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
}
