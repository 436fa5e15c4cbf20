/*
 * Shows one book's store page: when the view is built, it asks the server whether the member may
 * read the book, puts a read or a buy child fragment into the frame, and hides the loading
 * animation one second later. A second request fetches the book name, which becomes the share
 * title. Clicks lead to going back, word search in a web page, a share dialog, or WeChat and Weibo
 * sharing. A payment-success broadcast repeats the permission check, so a finished purchase swaps
 * the buy page for the read page.
 */
package com.melvaren.onescholar.book.child.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.book.bean.BookCityViceBean;
import com.melvaren.onescholar.book.bean.BookShelfReadRightBean;
import com.melvaren.onescholar.book.vicefragment.BookCityChildViceBuyFragment;
import com.melvaren.onescholar.book.vicefragment.BookCityChildViceReadFragment;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.dialog.ShareData;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.utils.TimeUtils;
import com.melvaren.onescholar.weibo.WeiBoConstants;
import com.melvaren.onescholar.wxutil.Util;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class BookCityChildFragment extends Fragment implements View.OnClickListener ,IWeiboHandler.Response {

	private Context context;
	private View view;
	private ImageView iv_bookcity_child_back;
	private ImageView iv_bookcity_child_share;
	/**
	 * Set to null in onPause; onResume uses that null to know it must register again.
	 */
	private PayReceiver pr; // 支付结果广播接收器
	private LinearLayout ll_book_city_child_loading; // 跳动等待载入图标
	private int bookId; // 当前图书ID
	private FrameLayout fl_book_city_child; // 副页面容器
	/**
	 * Read once when the fragment object is built, so a MID saved later is only seen by a new
	 * fragment instance.
	 */
	private final int mid = SpUtils.getInstance(context).getValue("MID", -1); // 存储在本地的用户MID信息
	private final String logId = SpUtils.getInstance(context).getValue("LOGID", ""); // 存储在本地的用户LOGID信息
	private BookCityChildViceBuyFragment bCityChildViceBuyFragment = null;
	private BookCityChildViceReadFragment bCityChildViceReadFragment = null;
	/**
	 * Written only by askRight's success callback; checkRight and onResume read it to decide which
	 * page is showing.
	 */
	private Boolean buyOrRead = false; // 购买和阅读的bool值 ，默认为false阅读
	/**
	 * Filled by the one-argument constructor; the no-argument constructor leaves it empty.
	 */
	private String shareUrl =""; //分享的链接地址
	/**
	 * Stays empty until getShareTitle's request succeeds, so a share sent before then has no
	 * title.
	 */
	private String shareTitle = ""; // 分享的标题
	private RelativeLayout rl_bookcity_child_share;
	private TextView tv_bookcity_child_share_cancel;
	/** 微信分享朋友圈 */
	private LinearLayout ll_bookcity_child_share_comment;
	private IWXAPI api;
	/** 微信分享好友 */
	private LinearLayout ll_bookcity_child_share_friend;
	/** 微博分享 */
	private LinearLayout ll_bookcity_child_share_weibo_myself;
	/** 微博分享接口 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	private TextView tv_book_city_child_wordsearch; // 词汇搜索		

	/**加载图的处理器 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 ends the loading state: the share button, disabled in initLayout, becomes
			// usable and the loading overlay is hidden.
			case 0:
				iv_bookcity_child_share.setEnabled(true);
				ll_book_city_child_loading.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
	
	@SuppressLint({ "NewApi", "ValidFragment" })
	public BookCityChildFragment(int bookId) {
		this.bookId = bookId;
		this.shareUrl = new String(OnescholarApi.WEBOFFICIAL+"/Book/BookInfo?bookId="+bookId);
		SpUtils.getInstance(context).save("BOOKREADID", ""+bookId); // 缓存BOOKID
	}
	
	/**
	 * Android uses this constructor when it recreates the fragment, which leaves bookId at 0 and
	 * shareUrl empty.
	 */
	public BookCityChildFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID", false);
		// 新浪分享
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WeiBoConstants.APP_KEY);
		mWeiboShareAPI.registerApp();
		// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getActivity().getIntent(), this);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order below matters: initLayout must find the views before initEventThing attaches
		// listeners to them. askRight comes last because its callback fills the frame container
		// found by initLayout.
		view = View.inflate(context, R.layout.childview_index_book_city_child, null);
		initLayout();
		initEventThing();
		initData();
		askRight();
		return view;
	}

	/**
	 * 询问当前用户对该书的阅读权限
	 */
	private void askRight(){
		// 计算签名
		String sign = MD5Util.getMD5Str(""+mid+bookId+SpUtils.getInstance(context).getValue("KEY", ""));
		Log.e("TAG", "正在访问的权限接口是  :  "+OnescholarApi.APIOFFICIAL+"/auth/checkauth?mid="+mid+"&bookid="+bookId+"&sign="+sign);
		HttpUtils  httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, OnescholarApi.APIOFFICIAL+"/auth/checkauth?mid="+mid+"&bookid="+bookId+"&sign="+sign, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				BookShelfReadRightBean jsonInfo = gson.fromJson(responseInfo.result, BookShelfReadRightBean.class);
				Log.e("TAG", "当前读书资格结果为 : "+responseInfo.result);
				// Error 0 means the reply is valid. Any other value shows a toast, and the loading
				// overlay stays, because checkRight is never reached.
				if(jsonInfo.getError() == 0){
					Log.e("TAG", "接受参数正确");
					boolean isInTime = checkVipIntime(); // 用户会员是否过期
					
					// Auth 9 always allows reading, and auth 1 allows it only while checkVipIntime
					// is true. For example, auth 1 with a membership that ended two days ago gives
					// the buy page, as does any other auth value.
					if(jsonInfo.getAuth() == 9 || ((jsonInfo.getAuth()==1) && isInTime)){	
						buyOrRead = false; // 阅读该书
					}else{
						buyOrRead = true;
					}
					checkRight();
				}else{
					Toast.makeText(context, "参数错误！", Toast.LENGTH_SHORT).show();
					Log.e("TAG", "权限接口参数错误");
				}
			}

			@Override
			public void onStart() {}

			@Override
			public void onFailure(HttpException error, String msg) {Toast.makeText(context, "链接失败请稍后重试", Toast.LENGTH_SHORT).show();}
		});
	}
	
	/**
	 * 检查用户权限
	 */
	private void checkRight(){
		// Each call builds a new child fragment for the chosen page instead of reusing the old
		// one, so the page reloads for the current bookId.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		
		if(buyOrRead == true){
			if(bCityChildViceBuyFragment == null){
				bCityChildViceBuyFragment = new BookCityChildViceBuyFragment(bookId);
				transaction.add(R.id.fl_book_city_child, bCityChildViceBuyFragment);
			}else{
				transaction.remove(bCityChildViceBuyFragment);
				bCityChildViceBuyFragment = new BookCityChildViceBuyFragment(bookId);
				transaction.add(R.id.fl_book_city_child, bCityChildViceBuyFragment);
			}
		}else{
			// When reading is allowed, a buy page left from an earlier check is removed, so a
			// payment that grants access replaces it.
			if(bCityChildViceBuyFragment != null){
				transaction.remove(bCityChildViceBuyFragment);
				bCityChildViceBuyFragment = null;
			}
			if(bCityChildViceReadFragment == null){
				bCityChildViceReadFragment = new BookCityChildViceReadFragment(bookId);
				transaction.add(R.id.fl_book_city_child, bCityChildViceReadFragment);
			}else{
				transaction.remove(bCityChildViceReadFragment);
				bCityChildViceReadFragment = new BookCityChildViceReadFragment(bookId);
				transaction.add(R.id.fl_book_city_child, bCityChildViceReadFragment);
			}
		}
		// The state-loss variant is used because this runs from a network callback that may arrive
		// after the activity saved its state, when a plain commit would throw.
		transaction.commitAllowingStateLoss();
		
		// One second after the transaction, handler message 0 hides the loading overlay and
		// enables sharing.
		handler.sendEmptyMessageDelayed(0, 1000); // 加载图标的despose
	}
	
	private void initData(){
		getShareTitle();
	}
	
	/**
	 * 请求分享标题接口
	 * 
	 */
	private void getShareTitle(){
		String path = OnescholarApi.APIOFFICIAL + "/book/get?bookid="+bookId ;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path,  
		    new RequestCallBack<String>() {
		        @Override
		        public void onLoading(long total, long current, boolean isUploading) {
		        }

				@Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		        	Gson gson = new Gson();
		        	BookCityViceBean bookBean = gson.fromJson(responseInfo.result, BookCityViceBean.class);
		        	BookCityViceBean.BookCityViceData jsonInfo = bookBean.getData();
					// The name is also saved under BOOKREADTITLE, so other screens can read the
					// title of the book currently open.
					shareTitle = new String(jsonInfo.getBookname());
					SpUtils.getInstance(context).save("BOOKREADTITLE", shareTitle);
					try {
						URLDecoder.decode(jsonInfo.getBookabstract(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		        }

				@Override
				public void onStart() {}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(context, "连接失败稍后重试", Toast.LENGTH_SHORT).show();
				}
		});
	}
	
	private void initEventThing(){
		iv_bookcity_child_back.setOnClickListener(this);
		iv_bookcity_child_share.setOnClickListener(this);
		tv_book_city_child_wordsearch.setOnClickListener(this);
		rl_bookcity_child_share.setOnClickListener(this);
		tv_bookcity_child_share_cancel.setOnClickListener(this);
		ll_bookcity_child_share_comment.setOnClickListener(this);
		ll_bookcity_child_share_friend.setOnClickListener(this);
		ll_bookcity_child_share_weibo_myself.setOnClickListener(this);
	}

	private void initLayout(){
		fl_book_city_child = (FrameLayout) view.findViewById(R.id.fl_book_city_child);
		iv_bookcity_child_back = (ImageView) view.findViewById(R.id.iv_bookcity_child_back);
		iv_bookcity_child_share = (ImageView) view.findViewById(R.id.iv_bookcity_child_share);
		// Disabled until checkRight's delayed message, so sharing cannot start while the page is
		// loading.
		iv_bookcity_child_share.setEnabled(false);
		ll_book_city_child_loading = (LinearLayout) view.findViewById(R.id.ll_book_city_child_loading);
		tv_book_city_child_wordsearch = (TextView) view.findViewById(R.id.tv_book_city_child_wordsearch);
		rl_bookcity_child_share = (RelativeLayout) view.findViewById(R.id.rl_bookcity_child_share);
		tv_bookcity_child_share_cancel = (TextView) view.findViewById(R.id.tv_bookcity_child_share_cancel);
		ll_bookcity_child_share_comment = (LinearLayout) view.findViewById(R.id.ll_bookcity_child_share_comment); // 朋友圈
		ll_bookcity_child_share_friend = (LinearLayout) view.findViewById(R.id.ll_bookcity_child_share_friend); // 微信
		ll_bookcity_child_share_weibo_myself = (LinearLayout) view.findViewById(R.id.ll_bookcity_child_share_weibo_myself); // 微博
		ImageView iv_web_loading = (ImageView) view.findViewById(R.id.iv_web_loading);
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		// The background must be set from the animation resource before getBackground can be cast
		// to AnimationDrawable and started.
		AnimationDrawable  anim = (AnimationDrawable) iv_web_loading.getBackground();	
		anim.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bookcity_child_back:  // 后退
			getActivity().finish();
			break;
			
		case R.id.iv_bookcity_child_share: // 分享
			// Uses whatever shareTitle holds at click time, which may still be empty if the title
			// request has not finished.
			AlertDialogBuilder.showShare(new ShareData(shareUrl, shareTitle, context,getActivity(),mWeiboShareAPI,api));
			break;
		case R.id.tv_book_city_child_wordsearch: // 词汇搜索
			Intent win = new Intent(context, WebActivity.class);
			String enCodeUrl1 = null;
			try {
				// The return path is URL-encoded so it travels as one parameter; for bookId 7 it
				// becomes "%2Fbook%2Fbooksearch%3Fbookid%3D7%26r%3D1".
				enCodeUrl1 = URLEncoder.encode("/book/booksearch?bookid="+bookId+"&r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The web page logs in with the member's mid and logId, then goes to the encoded
			// search path.
			String path = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+enCodeUrl1;
			win.putExtra("URL", path);
			context.startActivity(win);
			break;
			
		case R.id.ll_bookcity_child_share_friend: // 分享给朋友
			Toast.makeText(context, "正在分享给微信好友，请稍后....", Toast.LENGTH_SHORT).show();
			// 初始化一个WXWebpageObject对象，填写分享的链接
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象，填写分享的标题
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon108), true);
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// The session scene sends to a chat; the timeline branch below builds the same message
			// and differs only in its scene.
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// 调用api接口，发送数据到微信
			api.sendReq(req);
			break;
			
		case R.id.ll_bookcity_child_share_comment: // 分享到朋友圈
			Toast.makeText(context, "正在分享到朋友圈，请稍后....", Toast.LENGTH_SHORT).show();
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webpage1 = new WXWebpageObject();
			webpage1.webpageUrl = shareUrl;
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg1 = new WXMediaMessage(webpage1);
			msg1.title = shareTitle;
			msg1.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.icon108), true);
			// 构造一个Req
			SendMessageToWX.Req req1 = new SendMessageToWX.Req();
			req1.transaction = buildTransaction("webpage");
			req1.message = msg1;
			req1.scene = SendMessageToWX.Req.WXSceneTimeline;
			// 调用api接口，发送数据到微信
			api.sendReq(req1);
			break;
			
		case R.id.ll_bookcity_child_share_weibo_myself: // 分享到微博
			Toast.makeText(context, "正在分享到微博，请稍后....", Toast.LENGTH_SHORT).show();
			if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
				int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
				// Below the level given in sendMultiMessage's note, only the single webpage
				// message is sent.
				if (supportApi >= 10351) {
					sendMultiMessage();
					Log.e("TAG", "调用了sendMultiMessage");
				} else {
					Log.e("TAG", "调用了sendSingleMessage");
					sendSingleMessage();
				}
			} else {
				Toast.makeText(context, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.tv_bookcity_child_share_cancel:
			rl_bookcity_child_share.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 检查本地用户会员是否过期
	 * @return
	 */
	private boolean checkVipIntime(){
		boolean inTime = true;
		String endTimeStr = SpUtils.getInstance(context).getValue("ENDTIME", "2016-01-01");
		long endTime = TimeUtils.getInstance(context).StringToLong(endTimeStr); // 会员到期时间
		long nowTimes = System.currentTimeMillis();
		Log.e("TAG", "当前时间为 : "+nowTimes+"  ，会员截止时间为  ："+endTime+"   ，差值为 :  "+(nowTimes - endTime));
		// Membership counts as valid for up to one day after the stored end time. For example, one
		// hour past the end still returns true, and exactly 86,400,000 ms past still returns true,
		// because the test is strictly greater.
		if(nowTimes - endTime>24*60*60*1000){
			inTime = false;
		}else{
			inTime = true;
		}
		return inTime;
	}
	private String buildTransaction(final String type) {  
		// Appends the current time in milliseconds to the type, for example "webpage" at 1000 ms
		// gives "webpage1000", so each request gets its own transaction id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		if (baseResp != null) {
			// Codes other than 0, 1 and 2 show nothing, and a null response is ignored.
			switch (baseResp.errCode) {
			case 0: // 成功
				Toast.makeText(context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				break;
			case 1: // 取消
				Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
				break;
			case 2: // 失败
				Toast.makeText(context, 
						getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 注册支付成功广播
		IntentFilter itf = new IntentFilter("PAYSUCCESS");
		pr = new PayReceiver();
		// On first start, onResume sees this non-null receiver and does not register it again.
		getActivity().registerReceiver(pr,itf);
	}
	
	
	/**
	 * 支付广播接收器。收到支付成功后重新询问阅读权限。
	 */
	class PayReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			askRight(); // 询问权限接口
			Toast.makeText(context, "成功接收到了支付信息", Toast.LENGTH_SHORT).show();			
		}
	}
	
	
	
	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * @see {@link #sendMultiMessage} 或者 {@link #sendSingleMessage}
	 */
	private void sendSingleMessage() {		
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getWebpageObj();
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;		
		mWeiboShareAPI.sendRequest(getActivity(), request);
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 注意：当 {@link IWeiboShareAPI#getWeiboAppSupportAPI()} >= 10351 时，支持同时分享多条消息，
	 * 
	 * @see {@link #sendMultiMessage} 或者 {@link #sendSingleMessage}
	 */
	private void sendMultiMessage() {
		
		// 2. 初始化从第三方到微博的消息请求
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();	// 初始化微博的分享消息
		// Text, image and webpage all go into one multi message; the image and the webpage
		// thumbnail are decoded from the same drawable.
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();
		weiboMessage.mediaObject = getWebpageObj();
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(getActivity(), request);

	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		// A new GUID is generated for each share, so two shares of the same book do not share an
		// identify value.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareTitle;
		mediaObject.description = "壹学者内容";
		
		// 设置缩略图
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = shareUrl;
		mediaObject.defaultText = "链接文字示意";
		return mediaObject;
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = "壹学者客户端 ";
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 已在 onActivityCreated 中注册时不再重复注册
		if (pr == null) {
			IntentFilter itf = new IntentFilter("PAYSUCCESS");
			pr = new PayReceiver();
			getActivity().registerReceiver(pr,itf);
			// 暂停期间可能未收到支付广播，购买页时重新询问权限
			if (buyOrRead == true) {
				askRight();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// pr is cleared after unregistering so onResume knows to register a new receiver.
		getActivity().unregisterReceiver(pr);
		pr = null;
	}

	
	
	
}
