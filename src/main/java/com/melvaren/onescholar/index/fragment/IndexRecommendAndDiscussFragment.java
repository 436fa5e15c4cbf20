/*
 * Shows a screen that combines a three-tab pager with a WebView. The pager holds the online
 * recommend, discuss and announce child fragments, and it stays in step with a radio group: a
 * checked button moves the pager, and a selected page checks its button. The WebView opens the
 * review list through the web app-login address, built from the stored MID and LOGID values. The
 * isFirst flag lets the first intercepted link load in place, and each later link opens a new
 * WebActivity. When loading finishes, handler hides the ll_hide overlay after a delay.
 */
package com.melvaren.onescholar.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.index.vice.fragment.IndexViceAnnounceFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceDiscussFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceOnlineRecommendFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IndexRecommendAndDiscussFragment extends Fragment implements
		View.OnClickListener {

	private View view;
	private Context context;
	private RadioGroup rg_fm_index_rad;
	private ViewPager vp_fm_index_rad_content;
	private MyPagerAdapter myPagerAdapter;
	private LinearLayout ll_hide;
	/**
	 * Member id from SpUtils under "MID", with -1 when nothing is stored; it is only used as
	 * loginmid in the WebView login URL.
	 */
	private final int mid = SpUtils.getInstance(getActivity()).getValue("MID",
			-1);
	private String logId = SpUtils.getInstance(context).getValue("LOGID", "");
	private WebView wv_index_index_rad;
	private MyWebChromeClient mwcc;
	/**
	 * Set to true by initData. MyWebViewClient loads the first intercepted URL in this WebView and
	 * then clears the flag, so only later links can open a new WebActivity.
	 */
	private boolean isFirst;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: initLayout finds the views that initOnClick and initData use, and
		// initData creates myPagerAdapter before setAdapter attaches it.
		view = View.inflate(context, R.layout.childview_index_index_rad, null);
		initLayout();
		initOnClick();
		initData();
		vp_fm_index_rad_content.setAdapter(myPagerAdapter);
		rg_fm_index_rad.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		// Both listeners are attached before the default check below, so checking the copy button
		// also drives the pager to item 0.
		vp_fm_index_rad_content.setOnPageChangeListener(new MyOnPageChangeListener());
		// 设置默认选中的标题
		rg_fm_index_rad.check(R.id.rb_fm_index_rad_copy);
		return view;
	}

	private void initData() {
		isFirst = true;
		myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		/* 先对要跳转的部分的URL进行编码 */
		Intent WebIn = new Intent(context, WebActivity.class);
		String EncodeUrl = null;
		try {
			// The return path is percent-encoded so that its own ? and = do not split the outer
			// query, e.g. "/review/reviewlist?r=1" becomes "%2Freview%2Freviewlist%3Fr%3D1". If
			// encoding throws, EncodeUrl stays null and string concatenation appends the text
			// "null".
			EncodeUrl = URLEncoder.encode("/review/reviewlist?r=1", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Result has the form
		// WEBOFFICIAL/Home/applogin?loginmid=<mid>&loginwxid=<logId>&rtnurl=<encoded path>.
		String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid="
				+ mid + "&loginwxid=" + logId + "&rtnurl=" + EncodeUrl;

		// The load starts only after initOnClick has installed both clients, so the first link and
		// the finish callbacks are handled by this fragment.
		wv_index_index_rad.loadUrl(path);
	}

	private void initLayout() {
		rg_fm_index_rad = (RadioGroup) view.findViewById(R.id.rg_fm_index_rad);
		vp_fm_index_rad_content = (ViewPager) view
				.findViewById(R.id.vp_fm_index_rad_content);
		wv_index_index_rad = (WebView) view
				.findViewById(R.id.wv_index_index_rad);
		ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
		ImageView iv_web_loading = (ImageView) view
				.findViewById(R.id.iv_web_loading);
		// 获取到一个叫做 anim_loading Drawable 对象
		iv_web_loading.setBackgroundResource(R.anim.anim_loading); //动画资源文件
		// The frame animation starts at once and keeps playing while the page loads.
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading
				.getBackground();
		// 开始播放帧动画
		anim.start();

	}

	private void initOnClick() {
		// 设置点击事件
		ll_hide.setOnClickListener(this);
		mwcc = new MyWebChromeClient();
		wv_index_index_rad.requestFocus();
		// Cache mode is set twice in this block; the later LOAD_DEFAULT call is the one in effect.
		wv_index_index_rad.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存模式
		wv_index_index_rad.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
		wv_index_index_rad.getSettings().setJavaScriptEnabled(true);
		wv_index_index_rad.getSettings().setSupportZoom(true); //开启自动缩放功能
		wv_index_index_rad.getSettings().setBuiltInZoomControls(true);//设置webview的放大缩小控制
		wv_index_index_rad.getSettings().setUseWideViewPort(true);//扩大比例的缩放
		wv_index_index_rad.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //设置默认缓存的模式
		wv_index_index_rad.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
		wv_index_index_rad.getSettings().setLoadWithOverviewMode(true);//设置缩放至屏幕的大小 也就是宽度
		wv_index_index_rad.getSettings().setAppCacheEnabled(true);
		wv_index_index_rad.getSettings().setDomStorageEnabled(true);//开启DOM storage API功能
		wv_index_index_rad.setWebViewClient(new MyWebViewClient());
		wv_index_index_rad.setWebChromeClient(mwcc);
	}

	@Override
	public void onClick(View v) {
		// Only a view with id iv_index_rad_back finishes the host activity; any other id falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.iv_index_rad_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each radio id to a pager index. onPageSelected maps back through setChildView,
			// and the cycle ends because checking the button that is already checked sends no
			// second change.
			switch (checkedId) {
			case R.id.rb_fm_index_rad_copy:
				vp_fm_index_rad_content.setCurrentItem(0);
				break;
			case R.id.rb_fm_index_rad_special:
				vp_fm_index_rad_content.setCurrentItem(1);
				break;
			case R.id.rb_fm_index_rad_announce:
				vp_fm_index_rad_content.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// setChildView uses 1-based cases, so each page is shifted by one; e.g. page 2 becomes
			// setChildView(3), which checks the announce button.
			switch (position) {
			case 0:
				setChildView(1);
				break;
			case 1:
				setChildView(2);
				break;
			case 2:
				setChildView(3);
				break;
			default:
				break;
			}
		}
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Must stay equal to the number of cases in getItem and the number of radio buttons
			// handled above.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls getItem only when it holds no fragment for that position.
			// With a count of 3, the default branch is not reached.
			Fragment fragment;
			switch (position) {
			case 0:
				fragment = new IndexViceOnlineRecommendFragment();
				break;
			case 1:
				fragment = new IndexViceDiscussFragment();
				break;
			case 2:
				fragment = new IndexViceAnnounceFragment();
				break;
			default:
				fragment = new IndexViceDiscussFragment();
				break;
			}
			return fragment;
		}
	}
	 /**
	  * StatService pause and resume calls are paired so the statistics service can time how long
	  * this fragment is shown.
	  */
	 public void onPause() {
	        super.onPause();
	        StatService.onPause(this);
	    }

	    public void onResume() {
	        super.onResume();
	        StatService.onResume(this);
	    }
	/** 做一个子类继承WebViewClient */
	public class MyWebViewClient extends WebViewClient {

		/** 对网页中超链接按钮的响应。当按下某个连接时WebViewClient会调用这个方法，并传递参数：按下的url */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("TAG", "在线荐稿shouldOverrideUrl调用" + url);
			// Decides where a clicked link goes. After the first load, any URL that matches none
			// of the five review or recommend patterns opens a new WebActivity with the URL passed
			// as the "URL" extra. Otherwise the link stays here.
			String IsShareUrl = OnescholarApi.WEBOFFICIAL
					+ "/Activity/ArticleRecommend";
			String ReviewUrl = OnescholarApi.WEBOFFICIAL
					+ "/review/ReviewList";
			String ReviewList = OnescholarApi.WEBOFFICIAL
					+ "/review/ReviewReady";
			
			// 非第一次点击并且可以跳转的
			if (!isFirst && !url.contains(IsShareUrl) && !url.contains(ReviewUrl)
					&& !url.contains(ReviewList)
					&& !url.contains("/actity/aremcomed")
					&& !url.contains("review/MyReview")) {
				Intent Win = new Intent(context, WebActivity.class);
				Win.putExtra("URL", url);
				context.startActivity(Win);
			} else {
				// Any URL that reaches this branch clears isFirst, so from then on only the listed
				// patterns stay inside this WebView.
				isFirst = false;
					// These two paths are not loaded at all. The fragment sends a
					// FRESHRAMINEFRAGMENT broadcast instead, and the current page stays on screen.
					if (url.contains("/actity/aremcomed") || url.contains("review/MyReview")) {
						Intent Win = new Intent(); 
						Win.setAction("FRESHRAMINEFRAGMENT");
						context.sendBroadcast(Win);
					}else {
						view.loadUrl(url);
					}
			}
			// Returning true means the WebView never follows a link by itself; every navigation
			// goes through the branches above.
			return true;

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("TAG", "正在加载网页" + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.e("TAG", "加载完成" + url);
			// Asks handler to hide the overlay 2.5 s later. onProgressChanged may also queue a
			// hide, and setting GONE again changes nothing.
			handler.sendEmptyMessageDelayed(0, 2500);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On any load error, the bundled loadfailed.html asset replaces the page.
			view.loadUrl("file:///android_asset/html/loadfailed.html");
			Log.d("TAG", "加载失败" + "error=" + description);
		}
	}

	/** WebChromeClient主要辅助WebView处理Javascript的对话框，提示框 */
	public class MyWebChromeClient extends WebChromeClient {

		// 获取加载网页的进度
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			Log.e("TAG", "正在获取进度");
			// At 100 percent progress the overlay hide is queued after 1.5 s, which can happen
			// before onPageFinished fires.
			if (progress >= 100)
				handler.sendEmptyMessageDelayed(0, 1500);
		}

		// 获取Web页中的标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * Message what 0 is the only action and hides the ll_hide overlay; both WebView clients send
	 * it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ll_hide.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Takes 1-based positions (1 to 3), as passed from onPageSelected; any other value leaves the
	 * radio group unchanged.
	 */
	public void setChildView(int position) {
		switch (position) {
		case 1:
			rg_fm_index_rad.check(R.id.rb_fm_index_rad_copy);
			break;
		case 2:
			rg_fm_index_rad.check(R.id.rb_fm_index_rad_special);
			break;
		case 3:
			rg_fm_index_rad.check(R.id.rb_fm_index_rad_announce);
			break;

		default:
			break;
		}
	}
}
