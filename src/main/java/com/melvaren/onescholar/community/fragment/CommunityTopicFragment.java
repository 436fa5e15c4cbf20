/*
 * Shows a community topic screen with two parts: a WebView inside a pull-to-refresh scroll view,
 * and a row of tabs that switch child fragments in a frame layout. The WebView first opens a login
 * URL that carries the stored member id and login id, with the topic index path as the return
 * target. Pulling down shows the ll_hide overlay and reloads that URL. When loading finishes, the
 * page callbacks post delayed LVRESET messages that hide the overlay again. Tab taps set
 * topPosition and the hot/new flags, then rePaint hides every child fragment and shows the chosen
 * one, creating it the first time it is needed.
 */
package com.melvaren.onescholar.community.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.community.vice.CommunityViceCreateFragment;
import com.melvaren.onescholar.community.vice.CommunityViceHotFragment;
import com.melvaren.onescholar.community.vice.CommunityViceRecentFragment;
import com.melvaren.onescholar.community.vice.CommunityViceResponseFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("SetJavaScriptEnabled")
public class CommunityTopicFragment extends Fragment implements
		OnClickListener {

	/**
	 * Message code that the handler treats as "hide the loading overlay"; the page callbacks send
	 * a literal 0, which matches it.
	 */
	protected static final int LVRESET = 0;

	private View view;
	/**
	 * Picks which view the first tab shows: true for the hot fragment, false for the recent one.
	 * It only flips when the first tab is tapped while isHotOrNew is already true.
	 */
	private boolean hotOrNew;// true hot ; false new;
	/**
	 * True while the first tab is selected. Tapping the first tab when it is already selected
	 * flips hotOrNew. Tapping it after another tab only selects it again and does not flip.
	 */
	private boolean isHotOrNew;
	private LinearLayout ll_hide;
	private LinearLayout ll_community_topic_1;
	private LinearLayout ll_community_topic_2;
	private LinearLayout ll_community_topic_3;
	private LinearLayout ll_community_topic_4;
	private ImageView iv_community_topic_1;
	private ImageView iv_community_topic_2;
	private ImageView iv_community_topic_3;
	private ImageView iv_community_topic_4;
	private TextView tv_community_topic_1;
	private TextView tv_community_topic_2;
	private TextView tv_community_topic_3;
	private TextView tv_community_topic_4;
	private PullToRefreshScrollView rsv_index_community_topic_content;
	private WebView wv_community_topic_content;
	/**
	 * Selected tab index that rePaint switches on: 0 for the hot/recent tab, 1 for the create tab,
	 * 2 for the response tab.
	 */
	private int topPosition;

	/**
	 * mid, treeCode and logId are read from SpUtils once, when the fragment object is built.
	 * loadUrl uses these copies, so values stored later are not picked up by this instance.
	 */
	private final int mid = SpUtils.getInstance(getActivity()).getValue("MID",
			-1);
	@SuppressWarnings("unused")
	private String treeCode = SpUtils.getInstance(getActivity()).getValue(
			"TREECODE", "00");
	String logId = SpUtils.getInstance(getActivity()).getValue("LOGID", "");

	private MyWebChromeClient mwcc;

	private Context context;

	/**
	 * Lets the first URL caught by shouldOverrideUrlLoading load inside this WebView, whatever
	 * that URL is; the flag is cleared after that.
	 */
	private boolean isFirst;

	// 中间的碎片
	private CommunityViceHotFragment communityViceHotFragment = null;
	/**
	 * Each child fragment stays null until its tab is first shown. After that the same instance is
	 * kept and only hidden or shown.
	 */
	private CommunityViceRecentFragment communityViceRecentFragment = null;
	private CommunityViceResponseFragment communityViceResponseFragment = null;
	private CommunityViceCreateFragment communityViceCreateFragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The steps must run in this order: initLayout looks up the views, initEventThing attaches
		// listeners and WebView clients, and only then does initData start the first load.
		view = View.inflate(context, R.layout.childview_index_community_topic,
				null);

		initLayout();
		initEventThing();
		initData();

		// 下拉刷新的处理方式，下拉刷新和过后的处理
		// 1.设置可下拉刷新的类型
		rsv_index_community_topic_content.setMode(Mode.PULL_FROM_START);
		// 2.设置刷新监听事件
		rsv_index_community_topic_content
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Shows the overlay again on each pull-down. The delayed LVRESET posted
						// after the reload finishes hides it.
						ll_hide.setVisibility(View.VISIBLE);
						loadUrl();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}
				});

		// Shows the starting tab with topPosition 0 and hotOrNew true, so the hot fragment is
		// added on the first layout.
		rePaint();

		return view;

	}

	private void loadUrl() {

		// The return path is URL-encoded so its '?' and '=' are kept inside the single rtnurl
		// parameter instead of becoming parameters of the login URL. For example,
		// '/Community/TopicIndex?r=1' becomes '%2FCommunity%2FTopicIndex%3Fr%3D1'.
		String tempUrl = "/Community/TopicIndex?r=1";

		try {
			tempUrl = URLEncoder.encode(tempUrl, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Builds WEBOFFICIAL + '/Home/applogin?loginmid=<mid>&loginwxid=<logId>&rtnurl=<encoded
		// path>'. mid is -1 and logId is empty when nothing is stored.
		tempUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid
				+ "&loginwxid=" + logId + "&rtnurl=" + tempUrl;

		wv_community_topic_content.loadUrl(tempUrl);

	}

	private void initData() {
		loadUrl();
	}

	/**
	 * Wires the four tab rows and the overlay to onClick, configures JavaScript, zoom, wide
	 * viewport, DOM storage and app cache, and installs both WebView clients. It must run before
	 * the first loadUrl so the callbacks catch that load.
	 */
	private void initEventThing() {
		mwcc = new MyWebChromeClient();

		ll_community_topic_1.setOnClickListener(this);
		ll_community_topic_2.setOnClickListener(this);
		ll_community_topic_3.setOnClickListener(this);
		ll_community_topic_4.setOnClickListener(this);

		ll_hide.setOnClickListener(this);

		wv_community_topic_content.requestFocus();

		wv_community_topic_content.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv_community_topic_content.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
		wv_community_topic_content.getSettings().setJavaScriptEnabled(true);
		wv_community_topic_content.getSettings().setSupportZoom(true);
		wv_community_topic_content.getSettings().setBuiltInZoomControls(true);
		wv_community_topic_content.getSettings().setUseWideViewPort(true);
		wv_community_topic_content.getSettings().setCacheMode(
				WebSettings.LOAD_DEFAULT);
		wv_community_topic_content.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_community_topic_content.getSettings().setLoadWithOverviewMode(true);
		wv_community_topic_content.getSettings().setAppCacheEnabled(true);
		wv_community_topic_content.getSettings().setDomStorageEnabled(true);

		wv_community_topic_content
				.setWebViewClient(new MyWebViewClient());
		wv_community_topic_content.setWebChromeClient(mwcc);

		// Reset here so that the URL caught first after this setup is loaded in place.
		isFirst = true;

	}

	private void initLayout() {
		// Default state: the first tab is selected and shows the hot fragment.
		topPosition = 0;
		hotOrNew = true;
		isHotOrNew = true;

		ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
		ll_community_topic_1 = (LinearLayout) view
				.findViewById(R.id.ll_community_topic_1);
		ll_community_topic_2 = (LinearLayout) view
				.findViewById(R.id.ll_community_topic_2);
		ll_community_topic_3 = (LinearLayout) view
				.findViewById(R.id.ll_community_topic_3);
		ll_community_topic_4 = (LinearLayout) view
				.findViewById(R.id.ll_community_topic_4);

		iv_community_topic_1 = (ImageView) view
				.findViewById(R.id.iv_community_topic_1);
		iv_community_topic_2 = (ImageView) view
				.findViewById(R.id.iv_community_topic_2);
		iv_community_topic_3 = (ImageView) view
				.findViewById(R.id.iv_community_topic_3);
		iv_community_topic_4 = (ImageView) view
				.findViewById(R.id.iv_community_topic_4);

		tv_community_topic_1 = (TextView) view
				.findViewById(R.id.tv_community_topic_1);
		tv_community_topic_2 = (TextView) view
				.findViewById(R.id.tv_community_topic_2);
		tv_community_topic_3 = (TextView) view
				.findViewById(R.id.tv_community_topic_3);
		tv_community_topic_4 = (TextView) view
				.findViewById(R.id.tv_community_topic_4);

		wv_community_topic_content = (WebView) view
				.findViewById(R.id.wv_community_topic_content);
		rsv_index_community_topic_content = (PullToRefreshScrollView) view
				.findViewById(R.id.rsv_index_community_topic_content);

		ImageView iv_web_loading = (ImageView) view
				.findViewById(R.id.iv_web_loading);
		// The loading animation is a frame animation set as the view's background; it has to be
		// started by hand to play.
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading
				.getBackground();
		anim.start();

	}

	/**
	 * Runs on the main thread, so a delayed message can change view visibility after a page
	 * callback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LVRESET:
				ll_hide.setVisibility(View.GONE);
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_community_topic_1:
			topPosition = 0;

			if (isHotOrNew) {
				// Toggles hot/new only when the first tab was already selected. Example: from hot,
				// tap tab 1 and it turns to recent; tap tab 2; tap tab 1 and it stays recent; tap
				// tab 1 again and it turns to hot.
				hotOrNew = hotOrNew ? false : true;
			}

			isHotOrNew = true;
			rePaint();
			break;
		case R.id.ll_community_topic_2:
			topPosition = 1;
			isHotOrNew = false;
			rePaint();
			break;
		case R.id.ll_community_topic_3:
			topPosition = 2;
			isHotOrNew = false;
			rePaint();
			break;
		case R.id.ll_community_topic_4:
			break;
		}

	}

	/**
	 * Builds one transaction that first hides every existing child fragment, then updates the tab
	 * icons and colours and adds or shows the fragment for topPosition. It commits once, so
	 * exactly the chosen fragment stays visible.
	 */
	private void rePaint() {
		// Uses the child fragment manager, so the tab fragments are nested in this fragment and go
		// with its lifecycle.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		hideFragment(ft);

		switch (topPosition) {
		case 0:
			iv_community_topic_2
					.setImageResource(R.drawable.image_community_topic_create_off);
			iv_community_topic_3
					.setImageResource(R.drawable.image_community_topic_response_off);
			tv_community_topic_2.setTextColor(getResources().getColor(
					R.color.six_grey));
			tv_community_topic_3.setTextColor(getResources().getColor(
					R.color.six_grey));

			if (hotOrNew) {
				iv_community_topic_1
						.setImageResource(R.drawable.image_community_topic_hot_on);
				tv_community_topic_1.setTextColor(getResources().getColor(
						R.color.nomal_orange));
				tv_community_topic_1.setText("最热话题");

				// Added only on the first visit. Later visits show the same instance, which keeps
				// that fragment's state.
				if (communityViceHotFragment == null) {
					communityViceHotFragment = new CommunityViceHotFragment();
					ft.add(R.id.fl_community_topic_content,
							communityViceHotFragment);
				} else {
					ft.show(communityViceHotFragment);
				}

			} else {
				iv_community_topic_1
						.setImageResource(R.drawable.image_community_topic_new_on);
				tv_community_topic_1.setTextColor(getResources().getColor(
						R.color.nomal_blue));
				tv_community_topic_1.setText("最新话题");

				if (communityViceRecentFragment == null) {
					communityViceRecentFragment = new CommunityViceRecentFragment();
					ft.add(R.id.fl_community_topic_content,
							communityViceRecentFragment);
				} else {
					ft.show(communityViceRecentFragment);
				}

			}
			break;
		case 1:
			iv_community_topic_2
					.setImageResource(R.drawable.image_community_topic_create_on);
			iv_community_topic_3
					.setImageResource(R.drawable.image_community_topic_response_off);
			tv_community_topic_2.setTextColor(getResources().getColor(
					R.color.nomal_blue));
			tv_community_topic_3.setTextColor(getResources().getColor(
					R.color.six_grey));
			tv_community_topic_1.setTextColor(getResources().getColor(
					R.color.six_grey));

			// The first tab keeps its hot or recent label while another tab is selected, with the
			// "off" icon and grey text.
			if (hotOrNew) {
				iv_community_topic_1
						.setImageResource(R.drawable.image_community_topic_hot_off);
				tv_community_topic_1.setText("最热话题");
			} else {
				iv_community_topic_1
						.setImageResource(R.drawable.image_community_topic_new_off);
				tv_community_topic_1.setText("最新话题");
			}

			if (communityViceCreateFragment == null) {
				communityViceCreateFragment = new CommunityViceCreateFragment();
				ft.add(R.id.fl_community_topic_content,
						communityViceCreateFragment);
			} else {
				ft.show(communityViceCreateFragment);
			}
			break;
		case 2:
			iv_community_topic_2
					.setImageResource(R.drawable.image_community_topic_create_off);
			iv_community_topic_3
					.setImageResource(R.drawable.image_community_topic_response_on);
			tv_community_topic_2.setTextColor(getResources().getColor(
					R.color.six_grey));
			tv_community_topic_3.setTextColor(getResources().getColor(
					R.color.nomal_blue));
			tv_community_topic_1.setTextColor(getResources().getColor(
					R.color.six_grey));

			if (hotOrNew) {
				iv_community_topic_1
						.setImageResource(R.drawable.image_community_topic_hot_off);
				tv_community_topic_1.setText("最热话题");
			} else {
				iv_community_topic_1
						.setImageResource(R.drawable.image_community_topic_new_off);
				tv_community_topic_1.setText("最新话题");
			}

			if (communityViceResponseFragment == null) {
				communityViceResponseFragment = new CommunityViceResponseFragment();
				ft.add(R.id.fl_community_topic_content,
						communityViceResponseFragment);
			} else {
				ft.show(communityViceResponseFragment);
			}
			break;
		}
		ft.commit();
	}

	/**
	 * Hides only the fragments that exist. Fragments never selected are still null and have not
	 * been added.
	 */
	private void hideFragment(FragmentTransaction ft) {
		if (communityViceHotFragment != null) {
			ft.hide(communityViceHotFragment);
		}

		if (communityViceRecentFragment != null) {
			ft.hide(communityViceRecentFragment);
		}

		if (communityViceResponseFragment != null) {
			ft.hide(communityViceResponseFragment);
		}

		if (communityViceCreateFragment != null) {
			ft.hide(communityViceCreateFragment);
		}
	}

	static class mViewHolder {

	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.e("TAG", "正在获取进度");
			// At full progress, posts a hide message after 1500 ms; onPageFinished also posts one
			// after 2500 ms, and the overlay is hidden by whichever arrives first.
			if (newProgress >= 100) {
				handler.sendEmptyMessageDelayed(0, 1500);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.e("TAG", "加载完成" + url);
			handler.sendEmptyMessageDelayed(0, 2500);
			// Ends the pull-to-refresh state that onPullDownToRefresh started.
			rsv_index_community_topic_content.onRefreshComplete();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("TAG", "正在加载网页" + url);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.d("TAG", "加载失败！？！？error=" + description);
			// Replaces the failed page with the app's bundled failure page in the same WebView.
			view.loadUrl("file:///android_asset/html/loadfailed.html");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("TAG", "shouldOverrideUrl调用" + url);
			// Returns true in every case, so the WebView never follows a link by itself. Topic
			// index URLs and the first caught URL are loaded here. Create-topic URLs reload the
			// index and also open in WebActivity. Any other URL opens only in WebActivity, passed
			// as the "URL" extra.
			if (isFirst || url.contains("/Community/TopicIndex")) {

				view.loadUrl(url);
				isFirst = false;

			} else if (url.contains("/Community/CreateTopic")) {
				// Reloads the index behind the new activity, so the topic list is current when the
				// user comes back.
				initData();
				Intent Win = new Intent(context, WebActivity.class);
				Win.putExtra("URL", url);
				context.startActivity(Win);

			} else {
				Intent Win = new Intent(context, WebActivity.class);
				Win.putExtra("URL", url);
				context.startActivity(Win);
			}
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this fragment to the Baidu mobile statistics service. It is paired with the
		// onPause call below so the time spent on the page can be measured.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
