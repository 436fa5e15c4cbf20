/*
 * Loads the site's /member/newnotes page into a WebView by calling the /Home/applogin endpoint
 * with a stored member id and log id and passing that path as the return URL. onCreate registers a
 * receiver for the NOTEREFRESH broadcast, onCreateView finds the views, configures the WebView and
 * starts the load, and each broadcast repeats the load until onDestroy unregisters the receiver.
 * Intercepted navigations stay in this WebView when they are the first after setup or contain the
 * newnotes path; all other URLs open WebActivity. A delayed handler message hides a covering
 * layout after loading.
 */
package com.melvaren.onescholar.index.vice.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

/**
 * All behaviour is driven by lifecycle callbacks, the WebView clients, the handler and the
 * receiver; onClick does nothing.
 */
public class IndexViceNoteFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private View view;
    private WebView wv_index_index_vice_minde;
    private MyWebChromeClient mwcc;
    private LinearLayout ll_hide;
    /**
     * Member id stored under "MID"; the fallback -1 becomes loginmid=-1 in the login URL.
     */
    private final int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
    private String treeCode = SpUtils.getInstance(getActivity()).getValue("TREECODE", "00");
    /**
     * Set true in initEventThing and cleared by the first intercepted navigation.
     */
    private boolean isFirst;
    /**
     * Stored "LOGID" value, empty when absent, inserted as loginwxid without URL encoding.
     */
    String logId = SpUtils.getInstance(context).getValue("LOGID","");
    /**
     * Held so onDestroy unregisters exactly the instance registered in onCreate.
     */
    private NoteReceiver noteReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the Activity context saved in onCreate, which runs before onCreateView, and no
        // parent view.
        view = View.inflate(context, R.layout.childview_index_vice_mine, null);

        // initLayout must run first because the next two calls use the WebView field; clients are
        // installed before initData loads so the first navigation is intercepted.
        initLayout();
        initEventThing();
        initData();
        return view;
    }

    private void initLayout() {
        wv_index_index_vice_minde = (WebView) view.findViewById(R.id.wv_index_index_vice_minde);
        ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NOTEREFRESH");
        noteReceiver = new NoteReceiver();
        // Must be matched by unregisterReceiver on the same context in onDestroy, otherwise the
        // Activity leaks the receiver.
        context.registerReceiver(noteReceiver,intentFilter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initEventThing() {
        mwcc = new MyWebChromeClient();
        //webView配置:使能够运行各种js代码
        wv_index_index_vice_minde.requestFocus();
        // Overwritten by the later LOAD_DEFAULT call, which is the mode that takes effect.
        wv_index_index_vice_minde.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_index_index_vice_minde.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_index_index_vice_minde.getSettings().setJavaScriptEnabled(true);
        // Zoom is switched off entirely: no pinch zoom and no built-in zoom controls.
        wv_index_index_vice_minde.getSettings().setSupportZoom(false);
        wv_index_index_vice_minde.getSettings().setBuiltInZoomControls(false);
        wv_index_index_vice_minde.getSettings().setUseWideViewPort(true);
        wv_index_index_vice_minde.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_index_index_vice_minde.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_index_index_vice_minde.getSettings().setLoadWithOverviewMode(true);
        wv_index_index_vice_minde.getSettings().setAppCacheEnabled(true);
        wv_index_index_vice_minde.getSettings().setDomStorageEnabled(true);

        //webView事件分发
        wv_index_index_vice_minde.setWebViewClient(new MyWebViewClient());
        wv_index_index_vice_minde.setWebChromeClient(mwcc);
        // Reset on each view creation so a recreated view again loads its first intercepted
        // navigation in place.
        isFirst = true;
    }

    private void initData() {
        String encodeUrl = null;
        try {
            // Encodes to "%2Fmember%2Fnewnotes%3Fr%3D1", keeping the path's ? and = inside the
            // rtnurl value rather than splitting the applogin query.
            encodeUrl = URLEncoder.encode("/member/newnotes?r=1", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so in practice this is not reached; if it were, the URL
            // would carry rtnurl=null.
            e.printStackTrace();
        }
        // Example: mid 7 and logId "" give WEBOFFICIAL +
        // "/Home/applogin?loginmid=7&loginwxid=&rtnurl=%2Fmember%2Fnewnotes%3Fr%3D1".
        String path = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+encodeUrl;
        wv_index_index_vice_minde.loadUrl(path);
    }


    @Override
    public void onClick(View v) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        context.unregisterReceiver(noteReceiver);
    }

    /**
     * 自定义网络加载等相关事件处理类
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.e("TAG","加载完成"+url);
            // Hides ll_hide 2.5 s after each finished page; repeated messages only set GONE again.
            handler.sendEmptyMessageDelayed(0, 2500);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Log.e("TAG","正在加载网页"+url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Swaps a failed page for the bundled loadfailed.html asset.
            webView.loadUrl("file:///android_asset/html/loadfailed.html");
            Log.d("TAG", "加载失败error="+description);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.e("TAG","shouldOverrideUrl调用"+url);
            // Example: ".../member/newnotes?page=3" stays here at any time, while ".../detail/9"
            // stays here only if it is the first intercepted navigation and otherwise opens
            // WebActivity.
            if(isFirst || url.contains("/member/newnotes")){
                webView.loadUrl(url);
                isFirst = false;
            }else {
                // Hands the URL to WebActivity through the "URL" extra so this WebView keeps
                // showing the notes page.
                Intent Win = new Intent(context, WebActivity.class);
                Win.putExtra("URL", url);
                context.startActivity(Win);
            }
            // True tells the WebView not to load the URL itself, since both branches handle it.
            return true;
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with StatService.onResume so page statistics record when this fragment is
        // visible.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * Handler created on the fragment's constructing thread; message 0 is the only one handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Nothing in this class shows ll_hide again, so it stays hidden once this
                    // runs.
                    ll_hide.setVisibility(View.GONE);
                    break;
            }

        }
    };
    /**
     * 自定义网络加载等相关事件处理类
     */
    public class MyWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            Log.e("TAG","正在获取进度");
            if(newProgress >= 100) {
                // Full progress schedules the hide after 1.5 s, earlier than onPageFinished's 2.5
                // s; either message hides ll_hide.
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

    }
    public class NoteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("TAG","刷新笔记本");
            // Each NOTEREFRESH broadcast reloads the login URL; isFirst is not reset, so after a
            // reload newnotes URLs are the ones certain to stay in place.
            initData();
        }
    }
}
