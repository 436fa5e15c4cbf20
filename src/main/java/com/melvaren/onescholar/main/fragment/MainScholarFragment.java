/*
 * Shows the site's achievement-import page in a WebView. It logs in by loading the applogin URL
 * with MID and LOGID from SpUtils, plus an encoded return path. A loading overlay stays visible
 * until the handler receives message 0, which is sent after a page finishes or progress reaches
 * 100. URL loads after the first one are caught: identity-check URLs open CheckIdentityActivity
 * and the rest open in WebActivity. The next button reaches the same identity screen through a
 * confirmation dialog.
 */
package com.melvaren.onescholar.main.fragment;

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
import com.melvaren.onescholar.CheckIdentityActivity;
import com.melvaren.onescholar.CompleteInfoActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.dialog.DialogStructure;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @desc:成果导入界面
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class MainScholarFragment extends Fragment
		implements View.OnClickListener {

	private Context context;
	private View view;
	private WebView wv_main_child_scholar; // 成果导入WebView
	private TextView tv_main_scholar_next; // 下一步
	private ImageView iv_main_scholar_back; // 返回
	private MyWebChromeClient mwcc;
	private LinearLayout ll_hide; // 用于隐藏
	// Set to true in initData just before loading; the first URL that reaches
	// shouldOverrideUrlLoading is loaded here and clears it.
	private boolean isFirst;

	// MID saved at registration, with -1 when the key is absent.
	private final int mid = SpUtils.getInstance(getActivity()).getValue("MID",
			-1); // 用于存储mid
	private String treeCode = SpUtils.getInstance(getActivity()).getValue(
			"TREECODE", "00"); // 用于学科代码
	// LOGID is the MD5 value written at registration, with "" when absent.
	String logId = SpUtils.getInstance(context).getValue("LOGID", "");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(context, R.layout.childview_main_scholar, null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {
		isFirst = true; // 判断是否是第一次加载
		String encodeUrl = null;
		try {
			// Encoding keeps the return path's ? and = from splitting the outer query;
			// "/member/search?r=1" becomes "%2Fmember%2Fsearch%3Fr%3D1".
			encodeUrl = URLEncoder.encode("/member/search?r=1", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String path = OnescholarApi.WEBOFFICIAL 
				 + "/Home/applogin?loginmid="
				+ mid + "&loginwxid=" + logId + "&rtnurl=" + encodeUrl;
		wv_main_child_scholar.loadUrl(path);
	}

	private void initEventThing() {
		// Setting a listener makes the overlay clickable, so while it is visible it takes touches
		// itself; onClick has no case for it.
		ll_hide.setOnClickListener(this);
		iv_main_scholar_back.setOnClickListener(this);
		tv_main_scholar_next.setOnClickListener(this);

		// webview功能设置
		mwcc = new MyWebChromeClient();
		wv_main_child_scholar.requestFocus();
		wv_main_child_scholar.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 启用javascript
		wv_main_child_scholar.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_main_child_scholar.getSettings().setJavaScriptEnabled(true);
		wv_main_child_scholar.getSettings().setSupportZoom(true);
		wv_main_child_scholar.getSettings().setBuiltInZoomControls(true);
		wv_main_child_scholar.getSettings().setUseWideViewPort(true);
		// This later call sets the cache mode that stays in effect, replacing
		// LOAD_CACHE_ELSE_NETWORK set above.
		wv_main_child_scholar.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );//缓存模式 
		wv_main_child_scholar.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小  
		wv_main_child_scholar.getSettings().setLoadWithOverviewMode(true); 
		wv_main_child_scholar.getSettings().setAppCacheEnabled(true);
		wv_main_child_scholar.getSettings().setDomStorageEnabled(true);
		// The clients must be set before initData calls loadUrl, so that the first page's events
		// reach them.
		wv_main_child_scholar.setWebViewClient(new MyWebViewClient());
		wv_main_child_scholar.setWebChromeClient(mwcc); // webChromeClient
	}
	

	private void initLayout() {
		wv_main_child_scholar = (WebView) view.findViewById(R.id.wv_main_child_scholar);
		
		wv_main_child_scholar = (WebView) view .findViewById(R.id.wv_main_child_scholar);
		tv_main_scholar_next = (TextView) view.findViewById(R.id.tv_main_scholar_next);
		iv_main_scholar_back = (ImageView) view.findViewById(R.id.iv_main_scholar_back);
		ll_hide = (LinearLayout) view.findViewById(R.id.ll_hide);
		// 帧动画
		ImageView iv_web_loading = (ImageView) view.findViewById(R.id.iv_web_loading);
		iv_web_loading.setBackgroundResource(R.anim.anim_loading); // 设置背景资源
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading.getBackground(); // 得到动画实例
		// The frame animation runs on the overlay until the handler sets it to GONE.
		anim.start(); // 开始播放动画
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main_scholar_back:
			// 返回
			Intent inM = new Intent(context, CompleteInfoActivity.class);
			context.startActivity(inM);
			getActivity().finish();
			break;
		case R.id.tv_main_scholar_next:
			// 下一步
			final DialogStructure ds = AlertDialogBuilder.show(context, "取消", "实名认证",
					"您即将进入实名认证，如果您有可选择的学术成果，请先点击下方的确定按钮后再点击下一步。");
			ds.getLeftButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ds.getAlertDialog().dismiss();
				}
			});
			ds.getRightButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inC = new Intent(context,
							CheckIdentityActivity.class);
					// CHECKID 1 is the same extra that the URL route in shouldOverrideUrlLoading
					// sends.
					inC.putExtra("CHECKID", 1);
					context.startActivity(inC);
					getActivity().finish();
				}
			});

			break;

		default:
			break;
		}
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// 2.5秒后隐藏加载框
			Log.e("TAG", "加载完成" + url);
			// Each finished page sends this, including the local error page.
			handler.sendEmptyMessageDelayed(0, 2500);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("TAG", "正在加载网页"+url);
		}

		// 加载出错时显示本地的错误提示页面
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        // A load error swaps in the bundled error page, which then goes through
		        // onPageFinished like any other page.
		        view.loadUrl("file:///android_asset/html/loadfailed.html");
			Log.d("TAG", "加载失败error=" + description);
		};

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("TAG", "shouldOverrideUrl调用" + url);

			// Only the first caught URL stays in this WebView; later ones go to identity check or
			// open in WebActivity. Returning true in every case stops the WebView from loading the
			// URL itself.
			if (isFirst) {
				view.loadUrl(url);
				isFirst = false;
			} else if (url.contains("varifynameVFore") || url.contains("Member/EditMemberCard")) {
				Intent inC = new Intent(context, CheckIdentityActivity.class);
				inC.putExtra("CHECKID", 1);
				context.startActivity(inC);
				getActivity().finish();
			} else {
				Intent wIn = new Intent(context, WebActivity.class);
				wIn.putExtra("URL", url);
				context.startActivity(wIn);
			}
			return true;
		};

	}

	public class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.e("TAG", "正在获取进度");
			if(newProgress>=100){
				// The overlay is hidden by this message or the onPageFinished one, whichever comes
				// first; later messages set GONE again with no further effect.
				handler.sendEmptyMessageDelayed(0, 1500);
			}
			
			
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	}

	// Handles only message 0, which hides the loading overlay.
	private Handler handler = new Handler(){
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

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
