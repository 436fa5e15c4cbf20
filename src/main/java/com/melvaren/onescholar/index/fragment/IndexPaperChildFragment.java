/*
 * Shows a web page in a WebView by first loading an app-login URL on the official site, which
 * carries the stored member id and log id and names the page passed to the constructor as its
 * return target. onCreateView inflates the layout, binds the views, configures the WebView and its
 * two clients, then loads that login URL. The isFirst flag, set by initData and the search button
 * and read by the WebViewClient, lets the next navigation load in place. After that, any link
 * other than six fixed database entry URLs opens in WebActivity. When a page finishes loading, its
 * URL picks the title and whether the search icon shows, and a Handler message hides the loading
 * overlay after a delay.
 */
package com.melvaren.onescholar.index.fragment;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 报刊图书
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class IndexPaperChildFragment extends Fragment implements View.OnClickListener {

	private Context context;
	private View view;
	
	private TextView tv_index_paper_child_fm_title;
	private WebView wv_index_index_vice_minde;
	private boolean isFirst;
	private LinearLayout ll_hide;

	private MyWebChromeClient mwcc;
	private ImageView iv_web_back;
	private ImageView iv_web_search;
	// Member id read from preferences under "MID", with -1 when absent; it is sent as loginmid in
	// every login URL built here.
	private final int mid= SpUtils.getInstance(getActivity()).getValue("MID", -1);
	private String treeCode=SpUtils.getInstance(getActivity()).getValue("TREECODE", "00");
	private String rtnUrl;
	// Sent as loginwxid in the login URLs; an empty string is used when "LOGID" is not stored.
	String logId=SpUtils.getInstance(context).getValue("LOGID", "");
	
	// The path is later suffixed with "?r=1" and URL-encoded to become the rtnurl parameter of the
	// login URL.
	public IndexPaperChildFragment(String rtnUrl) {
		this.rtnUrl=new String(rtnUrl);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Fragment lifecycle runs onCreate before onCreateView, so context is set before it is
		// used for inflation and for starting WebActivity.
		context=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//加载子页面布局
		view = View.inflate(context, R.layout.childview_index_paper_child_fm, null);
		//初始化控件
		initLayout();
		//初始化事件
		initEventThing();
		//初始化数据
		initData();

		return view;
	}
	private void initData() {
		// Lets the redirect that the login page triggers load inside this WebView instead of
		// opening WebActivity.
		isFirst=true;
			String encodeUrl = null;
			try {
				// Encoding keeps the return path's own "?" and "=" from splitting the outer query;
				// for example "/qw" becomes "/qw?r=1" and is sent as "%2Fqw%3Fr%3D1". UTF-8 is
				// always supported, so the catch is not expected to run.
				encodeUrl = URLEncoder.encode(rtnUrl+"?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String path=OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+encodeUrl;
			wv_index_index_vice_minde.loadUrl(path);
	}

	private void initEventThing() {
		mwcc=new MyWebChromeClient();
		wv_index_index_vice_minde.requestFocus();
		wv_index_index_vice_minde.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv_index_index_vice_minde.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_index_index_vice_minde.getSettings().setJavaScriptEnabled(true);
		wv_index_index_vice_minde.getSettings().setSupportZoom(false);
		wv_index_index_vice_minde.getSettings().setBuiltInZoomControls(false);
		wv_index_index_vice_minde.getSettings().setUseWideViewPort(true);//关键点
		// This replaces the cache mode set a few lines above, and the last setting wins, so pages
		// load with LOAD_DEFAULT.
		wv_index_index_vice_minde.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT ); // 设置 缓存模式     
		wv_index_index_vice_minde.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_index_index_vice_minde.getSettings().setLoadWithOverviewMode(true);
		wv_index_index_vice_minde.getSettings().setAppCacheEnabled( true );
		wv_index_index_vice_minde.getSettings().setDomStorageEnabled( true );
		// The WebViewClient decides where each navigation goes and sets the title; the chrome
		// client hides the overlay once progress reaches 100.
		wv_index_index_vice_minde.setWebViewClient(new MyWebViewClient());
		wv_index_index_vice_minde.setWebChromeClient(mwcc);
		
		iv_web_back.setOnClickListener(this);
		iv_web_search.setOnClickListener(this);
		// onClick has no case for ll_hide, so taps on the overlay are consumed without any action.
		ll_hide.setOnClickListener(this);
	}

	//初始化控件
	private void initLayout() {
		tv_index_paper_child_fm_title = (TextView) view.findViewById(R.id.tv_index_paper_child_fm_title);
		wv_index_index_vice_minde = (WebView) view.findViewById(R.id.wv_index_index_vice_minde);
		ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
		iv_web_back = (ImageView) view.findViewById(R.id.iv_web_back);
		iv_web_search = (ImageView) view.findViewById(R.id.iv_web_search);
		ImageView iv_web_loading=(ImageView) view.findViewById(R.id.iv_web_loading);
		// The frame animation is set as the image's background and started straight away.
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim = (AnimationDrawable)iv_web_loading.getBackground();
		anim.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume below so the statistics library can time how long this
		// page is visible.
		StatService.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	// Message 0 hides the overlay. It is posted from onPageFinished after 2500 ms and from
	// onProgressChanged after 1500 ms; whichever comes first hides it, and later copies just set
	// GONE again.
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ll_hide.setVisibility(View.GONE);
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_web_back:
			getActivity().finish();
			break;
		case R.id.iv_web_search:
			String encodeUrl = null;
			try {
				// The search button reruns the login flow with the search page as its fixed return
				// path.
				encodeUrl = URLEncoder.encode("/Search/Index?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String path=OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+encodeUrl;
			// As in initData, isFirst lets the login page's redirect load here instead of opening
			// WebActivity.
			isFirst=true;
			wv_index_index_vice_minde.loadUrl(path);
			break;
		}
	}
	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.e("TAG", "加载完成"+url);
			// The checks run in order and the first match wins; for example
			// ".../bksy/Bksy_list?r=1" matches "bksy/Bksy". A URL containing "/Search/Index"
			// matches nothing, so the previous title and icon state stay.
			if (url.contains("qw?")) {
				tv_index_paper_child_fm_title.setText("全文数据库");
				iv_web_search.setVisibility(View.VISIBLE);
			} else if (url.contains("qk?")) {
				tv_index_paper_child_fm_title.setText("数字期刊库");
				iv_web_search.setVisibility(View.VISIBLE);
			} else if (url.contains("bkzy/bkzy?")) {
				tv_index_paper_child_fm_title.setText("报刊摘要库");
				iv_web_search.setVisibility(View.VISIBLE);
			} else if (url.contains("bksy/Bksy")) {
				tv_index_paper_child_fm_title.setText("报刊索引库");
				iv_web_search.setVisibility(View.VISIBLE);
			} else if (url.contains("mlsy?")) {
				tv_index_paper_child_fm_title.setText("目录数据库");
				iv_web_search.setVisibility(View.VISIBLE);
			} else if (url.contains("zt?")) {
				tv_index_paper_child_fm_title.setText("专题研究库");
				iv_web_search.setVisibility(View.GONE);
			} else if(!url.contains("/Search/Index")){
				tv_index_paper_child_fm_title.setText("壹学者");
				iv_web_search.setVisibility(View.VISIBLE);
			}
			handler.sendEmptyMessageDelayed(0, 2500);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("TAG", "正在加载网页"+url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error replaces the page with a bundled asset page.
			view.loadUrl("file:///android_asset/html/loadfailed.html");
			Log.d("TAG", "加载失败error="+description);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("TAG", "shouldOverrideUrl调用"+url);
			String qwUrl = OnescholarApi.WEBOFFICIAL+"/qw?r=1";
			String qkUrl = OnescholarApi.WEBOFFICIAL+"/qk?r=1";
			String bkzyUrl = OnescholarApi.WEBOFFICIAL+"/bkzy/bkzy?r=1";
			String bksyUrl = OnescholarApi.WEBOFFICIAL+"/bksy/Bksy_list?r=1";
			String mlsyUrl = OnescholarApi.WEBOFFICIAL+"/mlsy?r=1";
			String ztUrl = OnescholarApi.WEBOFFICIAL+"/zt?r=1";
			// For example, once isFirst is false, WEBOFFICIAL+"/qk?r=1" loads in place, while any
			// other link is handed to WebActivity through the "URL" extra.
			if (!isFirst && !url.equals(qwUrl) && !url.equals(qkUrl) && !url.equals(bkzyUrl)
					&& !url.equals(bksyUrl) && !url.equals(mlsyUrl) && !url.equals(ztUrl)) {
				Intent Win = new Intent(context,WebActivity.class);
				Win.putExtra("URL", url);
				context.startActivity(Win);
			} else {
				view.loadUrl(url);
				isFirst=false;
			}
			// Returning true stops the WebView from handling the URL itself; in-place navigation
			// happens only through the explicit loadUrl call above.
			return true;
		}
		
	}

	//对webview进行监控
	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.e("TAG", "正在获取进度");
			// Only a completed load schedules the overlay hide.
			if (newProgress >= 100) {
				handler.sendEmptyMessageDelayed(0, 1500);
			}
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
}
