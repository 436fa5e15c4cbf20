/*
 * Base class for fragments that show one site page inside a WebView. Subclasses pass a relative
 * path, and onCreateView loads the /Home/applogin link with the stored MID and LOGID plus that
 * path encoded as rtnurl. The WebViewClient lets the first navigation after that load stay in this
 * WebView and sends every later one to WebActivity. It hides the ll_hide overlay when a page
 * finishes and shows a local failure page on error.
 */
package com.melvaren.onescholar.index.vice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 备注：网页子页面：经 /Home/applogin 登录后打开 rtnUrl，首次跳转在本页加载，之后的链接交给 WebActivity
 */
public abstract class IndexViceWebFragment extends Fragment {

    /**
     * Relative path such as "/Meeting/index?r=1", encoded into rtnurl on each load.
     */
    private final String rtnUrl;
    /**
     * True from the initial load until the first navigation the WebView reports, which decides
     * between staying in place and opening WebActivity.
     */
    private boolean isFirst;

    public IndexViceWebFragment(String rtnUrl) {
        this.rtnUrl = rtnUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.childview_index_vice_mine, container, false);
        WebView wv = (WebView) view.findViewById(R.id.wv_index_index_vice_minde);
        // JavaScript and DOM storage are both on before anything loads.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // loadUrl from app code does not pass through shouldOverrideUrlLoading, so the
                // first call here is the page's own first navigation, and it is loaded in place.
                if (isFirst) {
                    isFirst = false;
                    webView.loadUrl(url);
                } else {
                    Intent in = new Intent(getActivity(), WebActivity.class);
                    in.putExtra("URL", url);
                    startActivity(in);
                }
                // Returning true stops the WebView from also loading the url itself, in both
                // branches.
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs for every finished page, the error page included, so the overlay never
                // stays up.
                view.findViewById(R.id.ll_hide).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with a bundled asset.
                webView.loadUrl("file:///android_asset/html/loadfailed.html");
            }
        });
        // Has to be set before loadUrl so the first navigation stays here; it is reset on each
        // onCreateView, so a rebuilt view again lets one navigation load in place.
        isFirst = true;
        int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
        String logId = SpUtils.getInstance(getActivity()).getValue("LOGID", "");
        try {
            // For example, the path "/Meeting/index?r=1" is encoded to
            // "%2FMeeting%2Findex%3Fr%3D1", so its ? and = stay inside rtnurl.
            wv.loadUrl(OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId
                    + "&rtnurl=" + URLEncoder.encode(rtnUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return view;
    }
}
