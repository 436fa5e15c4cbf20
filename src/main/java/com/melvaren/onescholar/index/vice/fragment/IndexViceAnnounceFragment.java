/*
 * Shows one page of the web site in a WebView, reached through the site's app-login entry point,
 * and covers it with an animated loading overlay until the page is ready. onCreateView first finds
 * the views, then configures the WebView and installs the two client classes, and finally builds
 * the login URL from the stored MID and LOGID and loads it. Both clients post DISMISS to the
 * handler once loading completes, which hides the overlay. The isFirst flag links initData and
 * shouldOverrideUrlLoading: the first intercepted navigation stays in this WebView, and later ones
 * open WebActivity.
 */
package com.melvaren.onescholar.index.vice.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IndexViceAnnounceFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onCreate to the activity this instance is attached to, which later starts
     * WebActivity.
     */
    private Context context;
    private static final int USERCENTER = 50;
    /**
     * Message code the handler reacts to; any other what value is ignored.
     */
    protected static final int DISMISS = 0;
    private View view;
    private final static String TESTPOSITION = "TESTPOSITION";
    private final static String INDEXPOSITION = "INDEXPOSITION";
    private MyWebChromeClient mwcc;
    private LinearLayout ll_hide;
    private WebView wv_index_index_vice_announce;
    private boolean isFirst;
    /**
     * Read once when the instance is constructed, before onCreate runs; initData sends it as
     * loginmid, and -1 is the default when no MID is stored.
     */
    private int mid = SpUtils.getInstance(getActivity()).getValue("MID",-1);

    /**
     * Created on the thread that constructs the fragment, so DISMISS runs there. Each load posts
     * two delayed DISMISS messages, one from progress (1.5 s) and one from page finish (2.5 s).
     * Hiding an already hidden layout changes nothing, so both can arrive.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS:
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
        view = View.inflate(context,R.layout.childview_index_index_vice_announce,null);

        // Order matters: initLayout fills the view fields the other two use, and initEventThing
        // installs the clients before initData starts the first load, so interception and overlay
        // dismissal apply to it.
        initLayout();
        initEventThing();
        initData();
        return view;

    }



    /**
     * 初始化数据
     */
    private void initData() {
        // Reset before loading so that the next navigation MyWebViewClient intercepts is loaded
        // here rather than handed to WebActivity.
        isFirst = true;
        Intent Win = new Intent(context, WebActivity.class);
        // Empty string when no LOGID is stored; like mid, it is concatenated into the query
        // without encoding.
        String logId = SpUtils.getInstance(context).getValue("LOGID", "");
        try {
            // Encoded so the nested path's /, ? and = do not split the outer query; e.g.
            // "/review/reviewlist?r=1" becomes "%2Freview%2Freviewlist%3Fr%3D1".
            String rtnurl = URLEncoder.encode("/review/reviewlist?r=1","UTF-8");
            String url = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+rtnurl;
            wv_index_index_vice_announce.loadUrl(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化触发事件
     */
    private void initEventThing() {
        // 设置监听
        ll_hide.setOnClickListener(this);
        mwcc = new MyWebChromeClient();
        wv_index_index_vice_announce.requestFocus();
        // The LOAD_DEFAULT call further down replaces this one; the last setCacheMode call is the
        // mode in effect.
        wv_index_index_vice_announce.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_index_index_vice_announce.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_index_index_vice_announce.getSettings().setJavaScriptEnabled(true); // 设置WebView属性,运行执行js脚本
        wv_index_index_vice_announce.getSettings().setSupportZoom(true);
        wv_index_index_vice_announce.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lays the page out at its declared width and
        // zooms out to fit the screen.
        wv_index_index_vice_announce.getSettings().setUseWideViewPort(true);
        wv_index_index_vice_announce.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_index_index_vice_announce.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_index_index_vice_announce.getSettings().setLoadWithOverviewMode(true);
        wv_index_index_vice_announce.getSettings().setAppCacheEnabled(true);
        wv_index_index_vice_announce.getSettings().setDomStorageEnabled(true);

        // Must be installed before initData calls loadUrl so that shouldOverrideUrlLoading and
        // onPageFinished see the first page.
        wv_index_index_vice_announce.setWebViewClient((new MyWebViewClient())); // 设置Web视图
        wv_index_index_vice_announce.setWebChromeClient(mwcc); // 复写WebChromeClient类接口
    }


    /**
     * 初始化布局
     */
    private void initLayout() {
        wv_index_index_vice_announce = (WebView)view.findViewById(R.id.wv_index_index_vice_announce);

        ll_hide = (LinearLayout)view. findViewById(R.id.ll_hide);
        ImageView iv_web_loading = (ImageView) view.findViewById(R.id.iv_web_loading);
        // The animation is the ImageView's background, cast back to AnimationDrawable and started;
        // R.anim.anim_loading must be an animation-list drawable or the cast throws.
        iv_web_loading.setBackgroundResource(R.anim.anim_loading);
        AnimationDrawable anim = (AnimationDrawable) iv_web_loading.getBackground();
        anim.start();
    }

    /**
     * 输入监听层
     */

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to the StatService analytics SDK; must stay paired with the
        // StatService.onResume call in onResume.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 需要调用 onResume方法
        StatService.onResume(this);
    }

    /**
     * Only onProgressChanged adds behaviour; onReceivedTitle just defers to the default.
     */
    public class MyWebChromeClient extends WebChromeClient{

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

            // At 100 the overlay is hidden after 1.5 s, sooner than the 2.5 s posted from
            // onPageFinished, so whichever message fires first hides it.
            if(i>=100){
                handler.sendEmptyMessageDelayed(DISMISS,1500);
            }
        }
    }

    /**
     * 类定义
     */
    public class MyWebViewClient extends WebViewClient{
        /**
         * 正在加载网页
         */
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            Log.e("TAG","正在加载网页"+s);
        }

        /**
         * 页面加载完成的方法
         */
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            Log.e("TAG","加载完成"+s);
            handler.sendEmptyMessageDelayed(DISMISS,2500);//2.5秒关闭提示信息显示
        }

        /**
         *  加载出错的方法
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            //定义发生页面错误时，加载本地页面
            webView.loadUrl("file:///android_asset/html/loadfailed.html");
            // The failing URL is replaced by the bundled asset page, whose own load also reaches
            // onPageFinished, so the overlay is still hidden afterwards.
            Log.d("TAG","加载失败error="+description);
        }

        /**
         * 用于拦截URL
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            Log.e("TAG","shouldOverrideUrl调用"+s);
            // Returning true means the WebView never navigates on its own. The first intercepted
            // URL after initData is loaded here explicitly, and every later one opens WebActivity
            // with the URL in the "URL" extra, leaving this page in place.
            if(isFirst){
                webView.loadUrl(s);
                isFirst = false;
            }else {
                Intent Win = new Intent(context, WebActivity.class);
                Win.putExtra("URL",s);
                // Uses the activity captured in onCreate as the starting context.
                context.startActivity(Win);
            }
            return true;
        }
    }
}
