/*
 * Shows a logged-in web page for the paper tool inside a fragment. onCreateView inflates the
 * layout, configures the WebView and its two clients, then loads a login URL that carries the
 * stored ids and an encoded return path. initData sets isFirst, and the first intercepted
 * navigation clears it. After that, links open in WebActivity instead of this WebView. Delayed
 * message 0 on the shared handler hides the loading layout once progress reaches 100 or the page
 * finishes.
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

public class IndexViceRAPrimaryFragment extends Fragment implements View.OnClickListener {

	private WebView wv_index_index_vice_minde;//WebView
	/**
	 * Set in onCreate to this fragment's own activity.
	 */
	private Context context;//上下文
	/**
	 * Evaluated once at construction, before onCreate, so only new instances see a later change to
	 * the stored MID; -1 is the fallback.
	 */
	private final int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);//用户id
	private String treeCode = SpUtils.getInstance(getActivity()).getValue("TREECODE", "00");

	//web进度条
	private LinearLayout ll_hide;
	private MyWebChromeClient mwcc;
	/**
	 * True from initData until the first URL reaches shouldOverrideUrlLoading; while true, that
	 * URL loads in this WebView.
	 */
	private boolean isFirst;
	private View view;

	/**
	 * Read at construction, before onCreate assigns context; an empty fallback leaves loginwxid
	 * empty in the URL.
	 */
	String logId = SpUtils.getInstance(context).getValue("LOGID", "");//用户登录的id
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		context = getActivity();//獲得上下文
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		// Depends on the context from onCreate. initLayout, initEventThing and initData must run
		// in this order, because each step needs the views or clients set up by the one before.
		view = View.inflate(context, R.layout.childview_index_vice_mine, null);
		initLayout();//初始化页面
		initEventThing();//设置WebView
		initData();//请求数据
		return view;
	}

	//隐藏加载视图
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					ll_hide.setVisibility(View.GONE);
					break;
			}
		};
	};

	private void initLayout() {
		wv_index_index_vice_minde = (WebView) view.findViewById(R.id.wv_index_index_vice_minde);
		ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
	}

	/**
	 * 初始化事件内容
	 */
	private void initEventThing() {
		mwcc=new MyWebChromeClient();

		wv_index_index_vice_minde.requestFocus();
		wv_index_index_vice_minde.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);	//1.加载缓存否则网络
		wv_index_index_vice_minde.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);		//2.js可以开启sw
		wv_index_index_vice_minde.getSettings().setJavaScriptEnabled(true);							//3.js可以使能
		wv_index_index_vice_minde.getSettings().setSupportZoom(true);								//4.支持缩放
		wv_index_index_vice_minde.getSettings().setBuiltInZoomControls(true);						//5.使用内置缩放控件
		wv_index_index_vice_minde.getSettings().setUseWideViewPort(true);							//6.增加视图端口的概念
		// Overrides the LOAD_CACHE_ELSE_NETWORK mode set a few lines above, leaving the default
		// cache mode in effect.
		wv_index_index_vice_minde.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);				//7.设置缓存模式为默认
		wv_index_index_vice_minde.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);	//8.单列显示
		wv_index_index_vice_minde.getSettings().setLoadWithOverviewMode(true);						//9.加载概览
		//10.启用缓存
		wv_index_index_vice_minde.getSettings().setAppCacheEnabled(true);
		wv_index_index_vice_minde.getSettings().setDomStorageEnabled(true);

		// The clients are attached before initData loads anything, so every page, including the
		// first, passes through them.
		wv_index_index_vice_minde.setWebViewClient(new MyWebViewClient());
		wv_index_index_vice_minde.setWebChromeClient(mwcc);

	}


	/**
	 * 加载数据
	 */
	private void initData() {
		isFirst=true;
		//返回地址需编码后作为参数传递
		String encodeUrl = null;
		try {
			// Gives %2Ftool%2Fpaper%3Fr%3D1, which keeps the return path and its r=1 query inside
			// the single rtnurl parameter.
			encodeUrl = URLEncoder.encode("/tool/paper?r=1","UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: mid -1 and an empty logId give
		// loginmid=-1&loginwxid=&rtnurl=%2Ftool%2Fpaper%3Fr%3D1.
		String path = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+encodeUrl;

		wv_index_index_vice_minde.loadUrl(path);

	}



	public class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView paramWebView, int paramInt) {
			super.onProgressChanged(paramWebView, paramInt);
			Log.e("TAG", "正在获取进度");
			// Schedules the hide 1.5 s after progress reaches 100; onPageFinished posts the same
			// message with a 2.5 s delay.
			if (paramInt>=100) {
				//延迟隐藏loading效果
				handler.sendEmptyMessageDelayed(0,1500);
			}
		}

		@Override
		public void onReceivedTitle(WebView paramWebView, String paramString) {
			super.onReceivedTitle(paramWebView, paramString);

		}

	}

	public class MyWebViewClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView paramWebView, String paramString) {
			super.onPageFinished(paramWebView, paramString);
			Log.e("TAG", "加载完成"+paramString);
			//延迟隐藏loading效果
			handler.sendEmptyMessageDelayed(0,2500);
		}

		@Override
		public void onPageStarted(WebView paramWebView, String paramString,
								  Bitmap paramBitmap) {
			super.onPageStarted(paramWebView, paramString, paramBitmap);
			Log.e("TAG", "正在加载网页"+paramString);

		}

		@Override
		public void onReceivedError(WebView paramWebView, int paramInt,
									String paramString1, String paramString2) {
			// Replaces the failed page with a bundled asset page, which loads through these same
			// clients.
			paramWebView.loadUrl("file:///android_asset/html/loadfailed.html");
			Log.d("TAG","加载失败error="+ paramString1);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView paramWebView,
												String paramString) {
			Log.e("TAG", "shouldOverrideUrl调用" + paramString);

			// Returning true means the WebView never loads a URL by itself. Only the first URL is
			// loaded here explicitly; each later one goes to WebActivity in its URL extra.
			if (isFirst) {
				//首次跳转在当前WebView中加载
				paramWebView.loadUrl(paramString);
				isFirst=false;
			}else {
				//之后的链接在新页面中打开
				Intent Win = new Intent(context, WebActivity.class);
				Win.putExtra("URL", paramString);
				context.startActivity(Win);
			}
			return true;
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 用于程序统计时长，手动统计页面
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 用于程序统计时长，手动统计页面
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
