/*
 * Displays the site's member publish page in a WebView after signing in through the app-login URL
 * built from the stored MID and LOGID, then hides a covering layout when loading ends.
 * onCreateView looks up the views, configures the WebView with MyWebViewClient and
 * MyWebChromeClient, and loads the login URL. Both clients post message 0 to the handler, and the
 * handler hides ll_hide. isFirst is shared between initData and shouldOverrideUrlLoading, so only
 * the first intercepted navigation stays in this WebView and the rest open WebActivity.
 */
package com.melvaren.onescholar.index.vice.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IndexViceBookPublishMineFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreate of this instance to the activity that starts WebActivity.
     */
    private Context context;
    private LinearLayout ll_hide;
    private MyWebChromeClient mwcc;
    private View view;
    private WebView wv_index_index_vice_minde;
    /**
     * Captured once when the instance is built, before onCreate; -1 is the default if MID was
     * never stored; passed as loginmid.
     */
    private final int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
    private String treeCode = SpUtils.getInstance(getActivity()).getValue("TREECODE", "00");
    private boolean isFirst;
    /**
     * Read at construction, not in initData, so it holds the LOGID stored when the instance was
     * created, or an empty string if none was stored.
     */
    String logId = SpUtils.getInstance(context).getValue("LOGID", "");

    /**
     * Handles only what == 0; repeated messages just hide ll_hide again, so the two posted per
     * load are harmless.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ll_hide.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取当前Fragment绑定的activity
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 拿到当前fragment绑定的布局对象
        view = View.inflate(context, R.layout.childview_index_vice_mine, null);
        // initLayout must precede the other two, which use its views; clients are installed before
        // initData's loadUrl, so the first load is covered.
        initLayout();
        initEventThing();
        initData();
        return view;

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Re-arms the first-navigation case so the next intercepted URL loads here.
        isFirst = true;

        String encodeUrl = null;
        try {
            // Keeps the nested path as a single query value; e.g. "/Member/Publish?r=1" becomes
            // "%2FMember%2FPublish%3Fr%3D1".
            encodeUrl = URLEncoder.encode("/Member/Publish?r=1", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A failed encode would leave encodeUrl null and put the text null in rtnurl; mid and
        // logId go in without encoding.
        String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + encodeUrl;
        wv_index_index_vice_minde.loadUrl(path);//加载我的网址

    }

    /**
     * 初始化触发事件
     */
    private void initEventThing() {
        mwcc = new MyWebChromeClient();
        wv_index_index_vice_minde.requestFocus();
        // Superseded by the setCacheMode(LOAD_DEFAULT) call below, because the last setting
        // applies.
        wv_index_index_vice_minde.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_index_index_vice_minde.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_index_index_vice_minde.getSettings().setJavaScriptEnabled(true); // 设置WebView属性,运行执行js脚本
        wv_index_index_vice_minde.getSettings().setSupportZoom(true);
        wv_index_index_vice_minde.getSettings().setBuiltInZoomControls(true);
        // Wide viewport and overview mode lay the page out at its declared width, then fit it to
        // the screen.
        wv_index_index_vice_minde.getSettings().setUseWideViewPort(true);
        wv_index_index_vice_minde.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_index_index_vice_minde.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_index_index_vice_minde.getSettings().setLoadWithOverviewMode(true);
        wv_index_index_vice_minde.getSettings().setAppCacheEnabled(true);
        wv_index_index_vice_minde.getSettings().setDomStorageEnabled(true);

        // Must be set before initData loads, so interception and overlay dismissal see the first
        // page.
        wv_index_index_vice_minde.setWebViewClient((new MyWebViewClient())); // 设置Web视图
        wv_index_index_vice_minde.setWebChromeClient(mwcc); // 复写WebChromeClient类接口
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        wv_index_index_vice_minde = (WebView) view.findViewById(R.id.wv_index_index_vice_minde);
        ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
    }

    /**
     * 输入监听层
     */

    @Override
    public void onClick(View v) {

    }


    /**
     * Adds behaviour only in onProgressChanged; the title callback defers to the default.
     */
    public class MyWebChromeClient extends WebChromeClient {

        /**
         * 获取网页标题
         */
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

        /**
         * 加载进度
         */
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            Log.e("TAG", "正在获取进度");

            // Progress 100 schedules hiding after 1.5 s, ahead of the 2.5 s message from
            // onPageFinished; whichever fires first hides the layout.
            if (i >= 100) {
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        }
    }


    /**
     * 类定义
     */
    public class MyWebViewClient extends WebViewClient {
        /**
         * 正在加载网页
         */
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            Log.e("TAG", "正在加载网页" + s);
        }

        /**
         * 页面加载完成的方法
         */
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            Log.e("TAG", "加载完成" + s);
            handler.sendEmptyMessageDelayed(0, 2500);//2.5秒关闭提示信息显示
        }

        /**
         * 加载出错的方法
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            //定义发生页面错误时，加载本地页面
            webView.loadUrl("file:///android_asset/html/loadfailed.html");
            // The failed URL is replaced with the bundled asset page, and that page's load still
            // reaches onPageFinished, which hides ll_hide.
            Log.d("TAG", "加载失败error=" + description);
        }

        /**
         * 用于拦截URL
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            Log.e("TAG", "shouldOverrideUrl调用" + s);
            // With true returned below, the WebView never follows links itself: the first URL
            // after initData loads here, and each later one starts WebActivity carrying it as the
            // "URL" extra.
            if (isFirst) {
                webView.loadUrl(s);
                isFirst = false;
            } else {
                Intent Win = new Intent(context, WebActivity.class);
                Win.putExtra("URL", s);
                context.startActivity(Win);
            }
            return true;
        }
    }

    /**
     * 生命周期方法
     */
    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the StatService analytics SDK; paired with the onResume call below.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 需要调用 onResume方法
        StatService.onResume(this);
    }

}
