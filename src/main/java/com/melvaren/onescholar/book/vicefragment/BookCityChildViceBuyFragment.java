/*
 * Shows the detail and purchase screen for the book given by bookId. When the view is created it
 * inflates the layout, binds the widgets and attaches click handlers, then starts two independent
 * GET requests: one fills the promotional title strip and the other fills the book's metadata. The
 * action buttons stay disabled from stopClick until the book request succeeds and allowClick runs.
 * An embedded WebView and most of the buttons reach server pages through one login redirect URL
 * built from the mid and logId fields, each with its own encoded return path. Recommending sends a
 * POST from a dialog, and downloading saves an epub to external storage and records it through
 * BookShelfDao.
 */
package com.melvaren.onescholar.book.vicefragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.melvaren.onescholar.CheckIdActivity;
import com.melvaren.onescholar.EditInfoActivity;
import com.melvaren.onescholar.OnlineRecommendActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.ToolActivity;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.book.bean.BookCityViceBean;
import com.melvaren.onescholar.book.bean.BookShelfReadBean;
import com.melvaren.onescholar.book.db.BookShelfDao;
import com.melvaren.onescholar.community.child.bean.CommunityInfoChildTitleBean;
import com.melvaren.onescholar.community.child.bean.CommunityInfoChildCollectionBean;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Book;

/**
 * 图书城书籍信息页面二级界面
 */
@SuppressLint({ "NewApi", "ValidFragment" }) 
public class BookCityChildViceBuyFragment extends Fragment implements OnClickListener {
	// Root view inflated in onCreateView; initLayout looks up every widget from it, so it must be
	// set before initLayout runs.
	private View view;
	// Host activity captured in onCreate and used for every Intent, Toast, dialog and image
	// loader, so those calls rely on onCreate having already run.
	private Context context;

	// Promotional title strip that getTitleInfo fills and makes clickable from the first entry of
	// the title response.
	private TextView tv_book_city_child_vice_buy_pubtitle;
	// Overlay that doDownload shows at its start and hides again on both success and failure.
	private RelativeLayout rl_book_city_child_vice_buy_downloading;
	
	private ImageView iv_book_city_child_vice_buy_pic;
	private TextView tv_book_city_child_vice_buy_booktitle;
	private TextView tv_book_city_child_vice_buy_auth;
	private TextView tv_book_city_child_vice_buy_publish;
	private TextView tv_book_city_child_vice_buy_subject;
	private TextView tv_book_city_child_vice_buy_price;
	private TextView tv_book_city_child_vice_buy_toc;
	private TextView tv_book_city_child_vice_buy_present;
	private TextView tv_book_city_child_vice_buy_recommend;
	// Opens the web reader through readInWeb. Its text also serves as a state flag: checkBook and
	// doDownload set it to the download or read label, and readBook compares against those labels.
	private TextView tv_book_city_child_vice_buy_read;
	private TextView tv_book_city_child_vice_buy_brief;
	private TextView tv_book_city_child_vice_buy_vip;
	private TextView tv_book_city_child_vice_buy_buy;
	private TextView tv_book_city_child_vice_buy_search;
	
	// Embedded comment page set up by initSubWebView; its link handling goes through
	// MyWebViewClient.
	private WebView wv_book_city_child_vice_buy_comment;
	// Bookshelf database access created in initLayout. checkBook, doRead and doDownload all go
	// through it, keyed by the book id as a string.
	private BookShelfDao dao;
	
// Endpoint for the title strip. The same string is also the SpUtils key under which getTitleInfo
// caches the raw response for use when a later request fails.
private String titleUrl = OnescholarApi.APIOFFICIAL+"/app/ArticlePush";
	
	// Member id read from preferences, -1 when none is stored; it becomes loginmid in every
	// redirect URL and also appears in the purchase order path.
	private final int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	// Login id read from preferences with an empty default; it becomes loginwxid in the redirect
	// URLs. readInWeb reads its own fresh copy instead of this field.
	private final String logId = SpUtils.getInstance(getActivity()).getValue("LOGID", "");
	// Book name; it stays empty until getBookInfo succeeds, and present and buy encode it into
	// their title parameter.
	private String shareTitle = "";

	private static final int AGENCY = 54; 
	private static final String TESTPOSITION = "TESTPOSITION";
	private static final String INDEXPOSITION = "INDEXPOSITION";
	// Id of the shown book, set only by the one-argument constructor; the empty constructor leaves
	// it at 0, and every request then asks for book 0.
	private int bookId;
	
	public BookCityChildViceBuyFragment() {
		
	}
	
	// Takes the book id directly rather than through arguments; when the framework re-creates a
	// fragment it calls the empty constructor instead.
	public BookCityChildViceBuyFragment(int bookId) {
		this.bookId = bookId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root gets no layout params from container.
		view = View.inflate(context, R.layout.chidview_book_city_child_vice_buy, null);
		// The order matters: widgets must be found before listeners are attached and before the
		// requests in initData write to them.
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	// Fires both requests without waiting; their callbacks may arrive in either order, and each
	// touches different widgets.
	private void initData() {
		getTitleInfo();
		getBookInfo();
	}
	
	/**
	 * 添加书籍信息
	 */
	private void getBookInfo() {
		//关闭点击事件的监听
		stopClick();
		// The book id is appended as the bookid query parameter without encoding.
		String path = OnescholarApi.APIOFFICIAL+"/book/get?bookid="+bookId;
		HttpUtils http = new HttpUtils();
		HttpRequest.HttpMethod method = HttpMethod.GET;
		http.send(method, path, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Parses the body into BookCityViceBean and reads its data block; allowClick at
				// the end is reached only after every field below has been set.
				Gson gson = new Gson();
				BookCityViceBean bean = gson.fromJson(responseInfo.result, BookCityViceBean.class);
				BookCityViceBean.BookCityViceData jsonInfo = bean.getData();
				// Kept so that present and buy can put the name into their title parameter.
				shareTitle = new String(jsonInfo.getBookname());
				tv_book_city_child_vice_buy_booktitle.setText(jsonInfo.getBookname());
				tv_book_city_child_vice_buy_auth.setText("作者 ：" + jsonInfo.getAuthor());
				tv_book_city_child_vice_buy_publish.setText("出版社 ：" + jsonInfo.getPublisher());
				tv_book_city_child_vice_buy_subject.setText("所属学科 ："+jsonInfo.getClassname());
				// The price is divided by 100 before display, so a value of 2580 shows as ¥25.8.
				tv_book_city_child_vice_buy_price.setText("定价 ：¥" + jsonInfo.getPrice()/100f);
				String brief = null;
				try {
					// The abstract arrives URL-encoded and is decoded here; if decoding throws,
					// brief stays null and the TextView is left empty.
					brief = URLDecoder.decode(jsonInfo.getBookabstract(),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				tv_book_city_child_vice_buy_brief.setText(brief);
				//设置图书的图片
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				// BitmapUtils loads the cover from the returned URL into the image view
				// asynchronously.
				bitmapUtils.display(iv_book_city_child_vice_buy_pic, jsonInfo.getBookpic());
				//恢复点击事件的监听
				allowClick();
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				// A failure only shows a toast; allowClick is not called, so the action buttons
				// stay disabled while this view lives.
				Toast.makeText(context, "连接失败稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 数据加载完成前停止控件的点击,防止未加载完成时就可以点击的情况
	 */
	private void stopClick() {
		// Disables the title strip and all seven action buttons; allowClick re-enables exactly
		// these eight views.
		tv_book_city_child_vice_buy_pubtitle.setEnabled(false);
		tv_book_city_child_vice_buy_toc.setEnabled(false);
		tv_book_city_child_vice_buy_present.setEnabled(false);
		tv_book_city_child_vice_buy_recommend.setEnabled(false);
		tv_book_city_child_vice_buy_read.setEnabled(false);
		tv_book_city_child_vice_buy_vip.setEnabled(false);
		tv_book_city_child_vice_buy_buy.setEnabled(false);
		tv_book_city_child_vice_buy_search.setEnabled(false);
	}
	
	/**
	 * 添加完书籍信息再让控件重新可以点击
	 */
	private void allowClick() {
		tv_book_city_child_vice_buy_pubtitle.setEnabled(true);
		tv_book_city_child_vice_buy_toc.setEnabled(true);
		tv_book_city_child_vice_buy_present.setEnabled(true);
		tv_book_city_child_vice_buy_recommend.setEnabled(true);
		tv_book_city_child_vice_buy_read.setEnabled(true);
		tv_book_city_child_vice_buy_vip.setEnabled(true);
		tv_book_city_child_vice_buy_buy.setEnabled(true);
		tv_book_city_child_vice_buy_search.setEnabled(true);
	}
	
	private void initEventThing() {
		// Every action button routes to onClick, which switches on the view id; the title strip
		// gets its own listener later, in getTitleInfo.
		tv_book_city_child_vice_buy_toc.setOnClickListener(this);
		tv_book_city_child_vice_buy_present.setOnClickListener(this);
		tv_book_city_child_vice_buy_recommend.setOnClickListener(this);
		tv_book_city_child_vice_buy_read.setOnClickListener(this);
		tv_book_city_child_vice_buy_vip.setOnClickListener(this);
		tv_book_city_child_vice_buy_buy.setOnClickListener(this);
		tv_book_city_child_vice_buy_search.setOnClickListener(this);
	}

	private void initLayout() {
		rl_book_city_child_vice_buy_downloading = (RelativeLayout) view.findViewById(R.id.rl_book_city_child_vice_buy_downloading);
		tv_book_city_child_vice_buy_pubtitle = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_pubtitle);
		iv_book_city_child_vice_buy_pic = (ImageView) view.findViewById(R.id.iv_book_city_child_vice_buy_pic);
		tv_book_city_child_vice_buy_booktitle = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_booktitle);
		tv_book_city_child_vice_buy_auth = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_auth);
		tv_book_city_child_vice_buy_publish = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_publish);
		tv_book_city_child_vice_buy_subject = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_subject);
		tv_book_city_child_vice_buy_price = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_price);
		
		tv_book_city_child_vice_buy_toc = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_toc);
		tv_book_city_child_vice_buy_present = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_present);
		tv_book_city_child_vice_buy_recommend = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_recommend);
		tv_book_city_child_vice_buy_read = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_read);
		tv_book_city_child_vice_buy_brief = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_brief);
		tv_book_city_child_vice_buy_vip = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_vip);
		tv_book_city_child_vice_buy_buy = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_buy);
		tv_book_city_child_vice_buy_search = (TextView) view.findViewById(R.id.tv_book_city_child_vice_buy_search);
		
		wv_book_city_child_vice_buy_comment = (WebView) view.findViewById(R.id.wv_book_city_child_vice_buy_comment);
		// The DAO needs context, so initLayout must run after onCreate.
		dao = new BookShelfDao(context);
		// Runs last, so the WebView has been found before it is configured and loaded.
		initSubWebView();
	}
	
	private void initSubWebView() {
		wv_book_city_child_vice_buy_comment.requestFocus()  ;
		// This cache mode is replaced further down by LOAD_DEFAULT; the later call wins.
		wv_book_city_child_vice_buy_comment.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv_book_city_child_vice_buy_comment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true) ;
		wv_book_city_child_vice_buy_comment.getSettings().setDisplayZoomControls(false);
		//设置支持JavaScript脚本
		wv_book_city_child_vice_buy_comment.getSettings().setJavaScriptEnabled(true);
		wv_book_city_child_vice_buy_comment.getSettings().setSupportZoom(false);
		wv_book_city_child_vice_buy_comment.getSettings().setBuiltInZoomControls(true);
		wv_book_city_child_vice_buy_comment.getSettings().setUseWideViewPort(true);
		wv_book_city_child_vice_buy_comment.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
		wv_book_city_child_vice_buy_comment.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);//设置 layout 布局重新排列显示
		wv_book_city_child_vice_buy_comment.getSettings().setLoadWithOverviewMode(true);
		wv_book_city_child_vice_buy_comment.getSettings().setAppCacheEnabled(true);
		wv_book_city_child_vice_buy_comment.getSettings().setDomStorageEnabled(true);
		// Scales the text to 110 percent of normal.
		wv_book_city_child_vice_buy_comment.getSettings().setTextZoom(110);
		// Keeps navigation inside this WebView, except for MemberCard links (see MyWebViewClient).
		wv_book_city_child_vice_buy_comment.setWebViewClient(new MyWebViewClient());//在当前的WebView中跳转到新的Url
		String enCodeUrl1 = null;
		try {
			// The whole return path is encoded so that its own ? and & travel as a single rtnurl
			// value; with bookId 7 it becomes %2Fbook%2FdetailT%3FbookId%3D7%26r%3D1.
			enCodeUrl1 = URLEncoder.encode("/book/detailT?bookId="+bookId+"&r=1","UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Redirect pattern shared by every web destination here: the server is given loginmid and
		// loginwxid and then goes on to rtnurl.
		String path1 = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId +"&rtnurl=" + enCodeUrl1;
		wv_book_city_child_vice_buy_comment.loadUrl(path1);
	}
	
	/**
	 * 判断去书籍的阅读下载情况
	 */
	private void checkBook() {
		// Reconciles the bookshelf row with the file on external storage. The file name is the MD5
		// of the decimal book id plus .epub, the same name doDownload writes.
		BookShelfReadBean result = dao.find("" + bookId);
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/onexuezhe/book/"+MD5Util.getMD5Str(""+bookId)+".epub");
		// Four cases on whether a row and a file exist. With neither, the button shows download.
		// With a file only, a row is inserted and the button shows read. With a row only, the row
		// is deleted and the button shows download. With both, it shows read.
		if(result == null && !file.exists()){
			//该书未被添加进书籍表,该书也不存在于SD卡,按钮显示为下载按钮
			tv_book_city_child_vice_buy_read.setText("下载");
		}else if(result == null && file.exists()){
			//该书被添加到了SD卡,但是未被添加到了数据库中,按钮显示为阅读按钮
			dao.add(new BookShelfReadBean(-1, mid, bookId+"", file.getAbsolutePath(), 0, 1));
			dao.add(new BookShelfReadBean());
			tv_book_city_child_vice_buy_read.setText("阅读");
		}else if(result != null && !file.exists()){
			//该书被添加到了数据库,但是SD卡中并不存在该文件,按钮显示为下载按钮
			tv_book_city_child_vice_buy_read.setText("下载");
			dao.delete(bookId+"");
		}else if(result != null && file.exists()){
			//该书被添加到了数据库,同时SD卡也存在该文件,按钮显示为阅读按钮
			tv_book_city_child_vice_buy_read.setText("阅读");
		}
	}

	@Override
	public void onClick(View v) {
		// One WebActivity intent is built up front and reused by the web cases; the recommend and
		// read cases ignore it.
		Intent win = new Intent(context, WebActivity.class);
		switch (v.getId()) {
		case R.id.tv_book_city_child_vice_buy_toc:
			String enCodeUrl = null;
			try {
				// Table of contents page, opened through the login redirect.
				enCodeUrl = URLEncoder.encode("/book/menu?bookId="+bookId+"&r=1","UTF-8");
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			String tocpath = OnescholarApi.WEBOFFICIAL+ "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId +"&rtnurl=" + enCodeUrl;
			win.putExtra("URL", tocpath);
			context.startActivity(win);
			break;
		case R.id.tv_book_city_child_vice_buy_present:
			//进入赠送页面
			String enCodeUrl2 = null;
			try {
				// The title is encoded on its own and then again inside the whole path, so after
				// the redirect decodes rtnurl once the title is still encoded as a parameter
				// value.
				enCodeUrl2 = URLEncoder.encode("/Order/PresentIndex?metapattern=3&metaid="+bookId+"&title="+URLEncoder.encode(shareTitle,"UTF-8"),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String repath = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId +"&rtnurl=" + enCodeUrl2;
			win.putExtra("URL", repath);
			context.startActivity(win);
			break;
		case R.id.tv_book_city_child_vice_buy_recommend:
			doRecommend();
			break;
		case R.id.tv_book_city_child_vice_buy_read:
			readInWeb();
			break;
		case R.id.tv_book_city_child_vice_buy_vip:
			String enCodeUrl4 = null;
			try {
				enCodeUrl4 = URLEncoder.encode("/WeiXinPay/vip?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The VIP page path carries no book id.
			String vipPath = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId +"&rtnurl=" + enCodeUrl4;
			win.putExtra("URL", vipPath);
			context.startActivity(win);
			break;
		case R.id.tv_book_city_child_vice_buy_buy:
			//购买
			String enCodeUrl5 = null;
			try {
				// Order for one copy of this book (number=1, isall=0), with mid sent both in the
				// order path and as loginmid.
				enCodeUrl5 = URLEncoder.encode("/WeiXinPay/order?mid="+mid+"&number=1&metapattern=3&id="+bookId+"&isall=0&title="+URLEncoder.encode(shareTitle,"UTF-8"),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String buyPath = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId +"&rtnurl=" + enCodeUrl5;
			win.putExtra("URL", buyPath);
			context.startActivity(win);
			// Finishes the hosting activity after starting the order page, so going back from that
			// page does not return to this screen.
			getActivity().finish();
			break;
		case R.id.tv_book_city_child_vice_buy_search:
			//全文索引
			String enCodeUrls = null;
			try {
				// Full-text search within this book.
				enCodeUrls = URLEncoder.encode("/book/booksearch?bookid="+bookId+"&r=1","UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String path = OnescholarApi.WEBOFFICIAL+ "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId +"&rtnurl=" + enCodeUrls;
			win.putExtra("URL", path);
			context.startActivity(win);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击阅读的按钮会进入页面进行阅读
	 */
	private void readInWeb(){
		// Re-reads the login id from preferences instead of using the field, so a value saved
		// after construction is picked up here.
		String logId = SpUtils.getInstance(context).getValue("LOGID", "");
		String enCodeUrl = null;
		try {
			// Detail page with a lowercase bookid parameter, unlike the comment view, which loads
			// detailT with bookId.
			enCodeUrl = URLEncoder.encode("/book/detail?bookid="+bookId+"&r=1", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId +"&rtnurl=" + enCodeUrl;
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("URL", path);
		context.startActivity(intent);
	}
	
	private void readBook() {
		// Dispatches on the read button's current label, so checkBook or doDownload must already
		// have set it; any other text does nothing.
		String buttonText = tv_book_city_child_vice_buy_read.getText().toString();
		if(buttonText.equals("下载")){
			//开始进行下载工作
			doDownload();
		}else if(buttonText.equals("阅读")){
			//开始进行阅读工作
			doRead();
		}
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/onexuezhe/book/"+MD5Util.getMD5Str(""+bookId)+".epub");
	}
	
	/**
	 * 进行阅读
	 */
	private void doRead() {
		// Opens the local epub in FBReader at the path stored in the bookshelf row, so a row for
		// bookId must exist; checkBook or doDownload create it.
		FBReader.openBookActivity(context, new  Book(Long.parseLong(""+bookId), dao.find(""+bookId).getPath(),"test", "UTF-8", null),null);
	}
	
	/**
	 * 进行书籍的推荐
	 */
	private void doRecommend() {
		// The dialog is shown before its window is configured; the offsets and content layout are
		// applied to the window while it is already showing.
		final Dialog dialog = new Dialog(context);
		dialog.show();
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Offsets of 10 and 350 pixels, applied relative to the window's gravity.
		layoutParams.x = 10;
		layoutParams.y = 350;
		window.setAttributes(layoutParams);
		window.setContentView(R.layout.dialog_recommen);
		
		//请写推荐理由
		final EditText editText = (EditText)window.findViewById(R.id.et_recommend_contents);
		TextView tv_recommend_ok = (TextView)window.findViewById(R.id.tv_recommend_ok);
		TextView tv_recommend_cancel = (TextView)window.findViewById(R.id.tv_recommend_cancel);
		LinearLayout ll_recommend_loading = (LinearLayout)window.findViewById(R.id.ll_recommend_loading);
		
		// Consumes taps on the loading layer so they never reach the views beneath it.
		ll_recommend_loading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//防止点击外面消失
			}
		});
		
		tv_recommend_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_recommend_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed, so text made only of spaces counts as empty and triggers
				// the empty-reason toast.
				String contents = editText.getText().toString().trim();
				if(contents != null && !"".equals(contents)){
					//推荐理由不为空时,将推荐提交到服务器
					String decodeUrl = null;
					try {
						// The reason is URL-encoded here before it is added as a body parameter.
						decodeUrl = URLEncoder.encode(contents, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// Shadows the field and reads the member id from preferences again for this
					// request.
					int mid = SpUtils.getInstance(context).getValue("MID", -1);
					String url = OnescholarApi.APIOFFICIAL+"/ugc/createrecommend?alt=json";
					RequestParams params = new RequestParams();
					params.addBodyParameter("mid", ""+mid);
					params.addBodyParameter("movingid", ""+bookId);
					// Sends 3 as the type of the recommended item, with bookId as its id.
					params.addBodyParameter("movingtype", "3");
					params.addBodyParameter("contents", decodeUrl);
					// Uses a 5000 ms connection timeout, where the other requests use the default.
					HttpUtils http = new HttpUtils(5*1000);
					http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							//提交数据成功
							Log.e("TAG", "推荐的提交结果为"+responseInfo.result);
							Gson gson = new Gson();
							CommunityInfoChildCollectionBean recommendBean = gson.fromJson(responseInfo.result, CommunityInfoChildCollectionBean.class);
							
							final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
							alertDialog.show();
							alertDialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							});
							Window alertWindow = alertDialog.getWindow();
							WindowManager.LayoutParams alertParams = alertWindow.getAttributes();
							alertParams.x = 10;
							alertParams.y = 350;
							alertWindow.setAttributes(alertParams);
							alertWindow.setContentView(R.layout.dialog_iknow);
							
							TextView tv_iknow_desc = (TextView)alertWindow.findViewById(R.id.tv_iknow_desc);
							TextView tv_iknow_confirm = (TextView)alertWindow.findViewById(R.id.tv_iknow_confirm);
							// A result of 1 means success, and its confirm button closes both the
							// result dialog and the recommendation dialog. Any other result closes
							// only the result dialog, so the entered text stays for a retry.
							if(recommendBean.getResult() == 1){
								//提交成功
								tv_iknow_desc.setText("推荐成功，感谢您的参与");
								tv_iknow_confirm.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										alertDialog.dismiss();
									}
								});
							}else{
								//提交失败
								tv_iknow_desc.setText("推荐失败，请稍后重试");
								tv_iknow_confirm.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
							}
						}
						@Override
						public void onStart() {
						}
						@Override
						public void onFailure(HttpException exception, String message) {
							// A network failure only shows a toast; the recommendation dialog
							// stays open.
							Toast.makeText(context, "连接失败请检查网络", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					Toast.makeText(context, "推荐理由不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	// Fetches the promotional strip. A successful body is cached under titleUrl before parsing,
	// and onFailure falls back to that cached body.
	private void getTitleInfo() {
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, titleUrl, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//服务器返回成功,保存数据
				SpUtils.getInstance(context).save(titleUrl, responseInfo.result);
				Gson gson = new Gson();
				final CommunityInfoChildTitleBean jsonInfo = gson.fromJson(responseInfo.result,CommunityInfoChildTitleBean.class);
				// A null response, missing data or an empty list returns early, leaving the strip
				// with its layout text and no click handler.
				if(jsonInfo == null || jsonInfo.getData() == null || jsonInfo.getData().isEmpty()){
					return;
				}
				// Only the first entry is used; an empty or null title falls back to a fixed
				// welcome text.
				if(jsonInfo.getData().get(0).getTitle() != null && !"".equals(jsonInfo.getData().get(0).getTitle())){
					tv_book_city_child_vice_buy_pubtitle.setText(jsonInfo.getData().get(0).getTitle());
				}else{
					tv_book_city_child_vice_buy_pubtitle.setText("欢迎访问壹学者");
				}
				if(jsonInfo.getData().get(0).getUrl() != null && !"".equals(jsonInfo.getData().get(0).getUrl())){
					final String url = jsonInfo.getData().get(0).getUrl();
					tv_book_city_child_vice_buy_pubtitle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, WebActivity.class);
							// Known in-app pages are matched by substring of the URL and opened as
							// native screens; the verify-name path is checked in two casings, both
							// opening CheckIdActivity with CHECKID 1. Any other URL goes through
							// the login redirect in WebActivity.
							if(url.contains("Member/EditMemberCard")){//含有EditMemberCard时进入编辑资料页面
								startActivity(new Intent(context, EditInfoActivity.class));
							}else if(url.contains("/Member/varifyname")){
								Intent ini = new Intent(context, CheckIdActivity.class);
								ini.putExtra("CHECKID", 1);
								startActivity(ini);
							}else if(url.contains("/Activity/ArticleRecommend")){
								startActivity(new Intent(context, OnlineRecommendActivity.class));
							}else if(url.contains("/member/varifyname")){//实名认证
								Intent ini = new Intent(context, CheckIdActivity.class);
								ini.putExtra("CHECKID", 1);
								startActivity(ini);
							}else if(url.contains("/Notes/add")){//撰写笔记页
								Intent in = new Intent(context,ToolActivity.class);
								in.putExtra("TOOLPOSITION", 45);
								startActivity(in);
							}else{
								String enCodeUrl1 = null;
								try {
									enCodeUrl1 = URLEncoder.encode(jsonInfo.getData().get(0).getUrl()+"?r=1","UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								String path1 = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId +"&rtnurl=" + enCodeUrl1;
								intent.putExtra("URL", path1);
								context.startActivity(intent);
							}
						}
					});
				}
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				// Body cached by the last success; an empty string means nothing was cached, and
				// the strip is left untouched.
				String result = SpUtils.getInstance(context).getValue(titleUrl, "");
				if(!"".equals(result)){
					Gson gson = new Gson();
					final CommunityInfoChildTitleBean jsonInfo = gson.fromJson(result,CommunityInfoChildTitleBean.class);
					if(jsonInfo == null || jsonInfo.getData() == null || jsonInfo.getData().isEmpty()){
						return;
					}
					if(jsonInfo.getData().get(0).getTitle() != null && !"".equals(jsonInfo.getData().get(0).getTitle())){
						tv_book_city_child_vice_buy_pubtitle.setText(jsonInfo.getData().get(0).getTitle());
					}else{
						tv_book_city_child_vice_buy_pubtitle.setText("欢迎访问壹学者");
					}
					// Unlike the success path, the cached path does no native routing and always
					// opens the URL in WebActivity.
					if(jsonInfo.getData().get(0).getUrl() != null && !"".equals(jsonInfo.getData().get(0).getUrl())){
						tv_book_city_child_vice_buy_pubtitle.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, WebActivity.class);
								String enCodeUrl1 = null;
								try {
									enCodeUrl1 = URLEncoder.encode(jsonInfo.getData().get(0).getUrl()+"?r=1","UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								String path1 = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId +"&rtnurl=" + enCodeUrl1;
								intent.putExtra("URL", path1);
								context.startActivity(intent);
							}
						});
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume to StatService for usage statistics, paired with the call in
		// onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	// Empty holder; the adapter only stores it as the row tag.
	static class mGridViewHolder{
		
	}
	
	// Reports a fixed 10 rows with null items and id 0; each row is the same inflated item layout
	// with no data bound.
	class MyGridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is built on every call but stored only when a row is inflated; a reused
			// row is returned unchanged.
			mGridViewHolder mGridHolder = new mGridViewHolder();
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_childview_index_book_city, null);
				convertView.setTag(mGridHolder);
			}else{
				mGridViewHolder tag = (mGridViewHolder) convertView.getTag();
			}
			return convertView;
		}
	}
	
	/**
	 * 给WebView添加一个WebViewClient的触发(判断程序内部跳转)
	 */
	public class MyWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// MemberCard URLs open in a separate WebActivity and all others load in this WebView;
			// returning true in both cases stops the WebView's own handling.
			if(url.contains("MemberCard")){//含有MemberCard时在新的WebActivity中打开
				Intent win = new Intent(context, WebActivity.class);
				win.putExtra("URL", url);
				context.startActivity(win);
			}else{
				view.loadUrl(url);
			}
			return true;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("TAG", "正在加载网页"+url);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		/**
		 * 进行数据加载失败的处理工作,当前是加载一个本地HTML既没有网络的页面
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error replaces the page with a bundled HTML file from assets.
			view.loadUrl("file:///android_asset/html/loadfailed.html");
		}
	}
	
	/**
	 * 完成下载的工作
	 */
	private void doDownload() {
		rl_book_city_child_vice_buy_downloading.setVisibility(View.VISIBLE);
		HttpUtils http = new HttpUtils();
		//下载的网络路径与保存到SD卡的本地路径
		String urlPath = OnescholarApi.APIOFFICIAL+"/books/"+MD5Util.getMD5Str(""+bookId)+".epub";
		String keyPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/onexuezhe/book/"+MD5Util.getMD5Str(""+bookId)+".epub";
		// The two true flags are xUtils' autoResume and autoRename: a partial file is continued,
		// and the saved name may be taken from the server response.
		http.download(urlPath, keyPath, true,true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				Toast.makeText(context, "链接失败稍后重试", Toast.LENGTH_SHORT).show();
        		rl_book_city_child_vice_buy_downloading.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				//文件下载完成后,将地址用Bean封装并添加进SQLite数据库
				Log.e("TAG", "下载成功进行数据库添加");
				// Stores the actual saved path from the result, which can differ from keyPath when
				// renaming applies; doRead later opens this stored path.
				dao.add(new BookShelfReadBean(-1, mid, bookId+"", responseInfo.result.getPath(), 0, 1));
				Log.e("TAG", "下载完成,书的地址为 : " + responseInfo.result.getPath());
        		rl_book_city_child_vice_buy_downloading.setVisibility(View.GONE);
        		//将下载按钮改为阅读状态
        		tv_book_city_child_vice_buy_read.setText("阅读");
        		Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
