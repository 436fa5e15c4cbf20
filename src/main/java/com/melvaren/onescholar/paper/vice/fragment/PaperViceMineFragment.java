/*
 * Shows the signed-in user's own-article pages in a WebView. It logs in through the site's
 * applogin address with the stored member id and log id, and asks the site to return to the
 * encoded favorites page. onCreateView must call initLayout before initEventThing and initData,
 * because both of those use the WebView that initLayout looks up. The isFirst flag is shared
 * between initData and MyWebViewClient: the first intercepted navigation and three fixed list
 * pages stay in this WebView, and any other link opens in WebActivity. Both client classes post
 * message 0 to the handler, which hides the ll_hide cover layer.
 */
package com.melvaren.onescholar.paper.vice.fragment;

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

public class PaperViceMineFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private View view;
    private WebView wv_index_index_vice_minde;
    private MyWebChromeClient mwcc;

    private LinearLayout ll_hide;

    /**
     * Read from SpUtils under "MID" with -1 as the default, and sent as loginmid in the login URL.
     */
    private final int mid = SpUtils.getInstance(getActivity()).getValue("MID",-1);
    private boolean isFirst;
    private String treeCode = SpUtils.getInstance(getActivity()).getValue("TREECODE","00");
    /**
     * Read under "LOGID" and sent as loginwxid; it is empty when nothing is stored.
     */
    String logId = SpUtils.getInstance(context).getValue("LOGID", "");

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the fragment, so handleMessage runs there. It acts only on what == 0 and ignores every other
     * code, and hiding ll_hide more than once has no further effect.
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

    /**
     * Re-arms isFirst so that the redirect which follows the login request can still load inside
     * this WebView.
     */
    private void initData() {
        isFirst = true;
        String encodeUrl = null;
        try {
            // Encodes the return path so its '/', '?' and '=' do not split the outer query;
            // "/Home/MyArtFavor?r=1" becomes "%2FHome%2FMyArtFavor%3Fr%3D1". If the exception were
            // thrown, encodeUrl would stay null and the URL would end in "rtnurl=null".
            encodeUrl = URLEncoder.encode("/Home/MyArtFavor?r=1", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With mid 5 the URL reads WEBOFFICIAL + "/Home/applogin?loginmid=5&loginwxid=" + logId +
        // "&rtnurl=" + the encoded path; logId is concatenated without encoding.
        String path = OnescholarApi.WEBOFFICIAL +
                "/Home/applogin?loginmid="+mid+
                "&loginwxid="+logId+
                "&rtnurl="+encodeUrl;
        wv_index_index_vice_minde.loadUrl(path);
    }

    /**
     * Applies the WebView settings and attaches both clients, and it must run before initData
     * loads the page. JavaScript and DOM storage are turned on for the site's pages, and wide
     * viewport with overview mode fits the page to the screen width.
     */
    private void initEventThing() {
        mwcc = new MyWebChromeClient();
        wv_index_index_vice_minde.requestFocus();
        wv_index_index_vice_minde.getSettings().setCacheMode(1);
        wv_index_index_vice_minde.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_index_index_vice_minde.getSettings().setJavaScriptEnabled(true);
        wv_index_index_vice_minde.getSettings().setSupportZoom(true);
        wv_index_index_vice_minde.getSettings().setBuiltInZoomControls(true);
        wv_index_index_vice_minde.getSettings().setUseWideViewPort(true);
        wv_index_index_vice_minde.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_index_index_vice_minde.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_index_index_vice_minde.getSettings().setLoadWithOverviewMode(true);
        wv_index_index_vice_minde.getSettings().setAppCacheEnabled(true);
        wv_index_index_vice_minde.getSettings().setDomStorageEnabled(true);
        wv_index_index_vice_minde.setWebViewClient(new MyWebViewClient());
        wv_index_index_vice_minde.setWebChromeClient(mwcc);

    }

    /**
     * Looks up views in the inflated view, so it depends on onCreateView having set the view
     * first.
     */
    private void initLayout() {
        wv_index_index_vice_minde = (WebView) view.findViewById(R.id.wv_index_index_vice_minde);
        ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the returned view is attached later by the fragment manager.
        view = View.inflate(context, R.layout.childview_index_vice_mine, null);
        initLayout();
        initEventThing();
        initData();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // StatService.onPause and the onResume call below are paired to report this fragment's
        // visible period.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onClick(View v) {
    }

    /* 类描述：自定义的WebViewClient，监测URL的加载、错误的产生，
     *        除首次加载和"我的"页面外，其余链接在新的WebActivity中打开
     */
    public class MyWebViewClient extends WebViewClient {
        /**
         * Hides the cover 2500 ms after each finished page. This runs alongside the 1500 ms
         * message from the progress callback, and whichever arrives first does the hiding.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Log.e("TAG", "加载完成" + url);
            handler.sendEmptyMessageDelayed(0, 2500);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            Log.e("TAG", "正在加载网页" + url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Swaps in the bundled failure page from the app's assets in place of the page that
            // could not load.
            webView.loadUrl("file:///android_asset/html/loadfailed.html");
            Log.d("TAG", "加载失败error=" + description);
        }

        /**
         * Returning true makes this method decide every navigation instead of the WebView itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Log.e("TAG", "shouldOverrideUrl调用" + url);
            String commentUrl = OnescholarApi.WEBOFFICIAL+"/Home/MyArtComment";
            String genUrl = OnescholarApi.WEBOFFICIAL+"/Home/MyArtGen";
            String favorUrl = OnescholarApi.WEBOFFICIAL+"/Home/MyArtFavor";
            // Matching is exact string equality. WEBOFFICIAL + "/Home/MyArtComment" stays here,
            // but the same page with "?r=1" or a trailing slash fails all three checks and opens
            // WebActivity once isFirst has been cleared.
            if(isFirst||url.equals(commentUrl)||url.equals(genUrl)||url.equals(favorUrl)){

                webView.loadUrl(url);
                // After this, only the three list pages load in place until initData sets isFirst
                // again.
                isFirst=false;
            }else {
                Intent Win = new Intent(context, WebActivity.class);
                // WebActivity receives the target under the "URL" extra.
                Win.putExtra("URL",url);
                context.startActivity(Win);
            }
            return true;
        }
    }

    /* 类描述：自定义WebChromeClient，加载进度完成后隐藏遮挡层
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            Log.e("TAG", "正在获取进度");
            // newProgress runs from 0 to 100, so the cover-hiding message is sent once the load
            // reports it is complete.
            if (newProgress >= 100) {
                handler.sendEmptyMessageDelayed(0, 1500);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }
    }
}
