/*
 * Shows the detail screen for one book, chosen by bookId. It fetches the book's data over HTTP to
 * fill the text views and cover, and checks the local bookshelf database and epub file to decide
 * whether the main button reads "下载" or "阅读". A WebView shows the comment page through the
 * applogin address. The buttons open web pages the same way, download or open the book in
 * FBReader, or post a recommendation from a dialog. A header title is fetched separately and
 * cached in SpUtils, so a failed request can still show the last copy. onCreate must set context
 * before onCreateView, and the views must be found before listeners are attached and requests
 * start.
 */
package com.melvaren.onescholar.book.vicefragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

@SuppressLint({ "NewApi", "ValidFragment" })
public class BookCityChildViceReadFragment extends Fragment implements OnClickListener {
	private static final int AGENCY = 54;
	private static final String INDEXPOSITION = "INDEXPOSITION";
	private static final String TESTPOSITION = "TESTPOSITION";
	// This URL is also the SpUtils key for the cached header response, so changing it also drops
	// the cached copy.
	private String titleUrl = OnescholarApi.APIOFFICIAL + "/app/ArticlePush";
	private WebView wv_book_city_child_vice_read_comment;

	private ImageView iv_book_city_child_vice_read_pic;
	private TextView tv_book_city_child_vice_read_booktitle;
	private TextView tv_book_city_child_vice_read_auth;
	private TextView tv_book_city_child_vice_read_publish;
	private TextView tv_book_city_child_vice_read_subject;
	private TextView tv_book_city_child_vice_read_price;
	private TextView tv_book_city_child_vice_read_toc;
	private TextView tv_book_city_child_vice_read_present;
	private TextView tv_book_city_child_vice_read_recommend;
	private TextView tv_book_city_child_vice_read_read;
	private TextView tv_book_city_child_vice_read_brief;
	private View view;
	private RelativeLayout rl_book_city_child_vice_read_downloading;
	// Read once when the fragment object is built. The same value goes into every applogin URL and
	// into READURL.
	private final int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	private final String logId = SpUtils.getInstance(getActivity()).getValue("LOGID", "");
	private TextView tv_book_city_child_vice_read_pubtitle;
	private TextView tv_book_city_child_vice_read_search;
	private String shareTitle = "";
	/* 构造参数 */
	@SuppressLint("NewApi")
	public BookCityChildViceReadFragment() {
	}

	@SuppressLint("NewApi")
	public BookCityChildViceReadFragment(int bookId) {
		this.bookId = bookId;
	}

	// Set in onCreate. Used for inflating, toasts, starting activities and BitmapUtils in every
	// callback.
	private Context context;
	// Created in initLayout just before checkBook, which is its first user. Rows are keyed by
	// bookId as a decimal string.
	private BookShelfDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set here because onCreateView inflates with this context and initLayout passes
		// it to BookShelfDao.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters. initLayout finds the views and runs checkBook, initEventThing needs
		// those views to attach listeners, and initData starts requests whose callbacks write into
		// them.
		view = View.inflate(context, R.layout.chidview_book_city_child_vice_read, null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {
		getTitleInfo();
		getBookInfo();
	}

	// One value feeds every URL, the database key (as a string) and the MD5 file name of the epub.
	private int bookId;

	private void getBookInfo() {
		// The action buttons stay disabled until this request succeeds or fails. This way
		// shareTitle is filled before the present button builds its URL. Both callbacks call
		// allowClick.
		stopClick();
		final String path = OnescholarApi.APIOFFICIAL + "/book/get?bookid=" + bookId;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				BookCityViceBean bean = gson.fromJson(responseInfo.result, BookCityViceBean.class);
				BookCityViceBean.BookCityViceData jsonInfo = bean.getData();
				// Kept for the title parameter in the present URL built in onClick.
				shareTitle = new String(jsonInfo.getBookname());
				tv_book_city_child_vice_read_booktitle.setText(jsonInfo.getBookname());
				tv_book_city_child_vice_read_auth.setText("作者 ：" + jsonInfo.getAuthor());
				tv_book_city_child_vice_read_publish.setText("出版社 ：" + jsonInfo.getPublisher());
				tv_book_city_child_vice_read_subject.setText("所属学科 ：" + jsonInfo.getClassname());
				// The price value is divided by 100 as a float, so 2550 shows as "定价 ：¥25.5" and
				// 2500 as "¥25.0".
				tv_book_city_child_vice_read_price.setText("定价 ：¥" + jsonInfo.getPrice() / 100F);
				String brief = null;
				try {
					// The abstract arrives percent-encoded. URLDecoder turns each %XX sequence
					// back into UTF-8 bytes and each '+' into a space. If decoding throws, brief
					// stays null and the view is cleared.
					brief=URLDecoder.decode(jsonInfo.getBookabstract(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				tv_book_city_child_vice_read_brief.setText(brief);
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				// BitmapUtils loads the cover URL into the ImageView in the background.
				bitmapUtils.display(iv_book_city_child_vice_read_pic, jsonInfo.getBookpic());
				allowClick();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The buttons are re-enabled even on failure, so the page stays usable although
				// the book fields stay empty.
				Toast.makeText(context, "连接失败稍后重试", 0).show();
				allowClick();
			}
		});
	}

	/* 停止按钮点击事件 */
	private void stopClick() {
		// Disables five controls, including the header title. The search button is not touched and
		// stays clickable during loading.
		tv_book_city_child_vice_read_pubtitle.setEnabled(false);
		tv_book_city_child_vice_read_toc.setEnabled(false);
		tv_book_city_child_vice_read_present.setEnabled(false);
		tv_book_city_child_vice_read_recommend.setEnabled(false);
		tv_book_city_child_vice_read_read.setEnabled(false);
	}

	/* 允许按钮点击事件 */
	private void allowClick() {
		tv_book_city_child_vice_read_pubtitle.setEnabled(true);
		tv_book_city_child_vice_read_toc.setEnabled(true);
		tv_book_city_child_vice_read_present.setEnabled(true);
		tv_book_city_child_vice_read_recommend.setEnabled(true);
		tv_book_city_child_vice_read_read.setEnabled(true);
	}

	/* 初始化控件监听事件 */
	private void initEventThing() {
		// The header title gets no listener here; getTitleInfo sets one only when the server gives
		// it a URL.
		tv_book_city_child_vice_read_toc.setOnClickListener(this);
		tv_book_city_child_vice_read_present.setOnClickListener(this);
		tv_book_city_child_vice_read_recommend.setOnClickListener(this);
		tv_book_city_child_vice_read_read.setOnClickListener(this);
		tv_book_city_child_vice_read_search.setOnClickListener(this);
	}

	/* 初始化布局 */
	private void initLayout() {
		rl_book_city_child_vice_read_downloading = (RelativeLayout) view
				.findViewById(R.id.rl_book_city_child_vice_read_downloading);
		tv_book_city_child_vice_read_pubtitle = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_pubtitle);
		iv_book_city_child_vice_read_pic = (ImageView) view.findViewById(R.id.iv_book_city_child_vice_read_pic);
		tv_book_city_child_vice_read_booktitle = (TextView) view
				.findViewById(R.id.tv_book_city_child_vice_read_booktitle);
		tv_book_city_child_vice_read_auth = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_auth);
		tv_book_city_child_vice_read_publish = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_publish);
		tv_book_city_child_vice_read_subject = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_subject);
		tv_book_city_child_vice_read_price = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_price);
		tv_book_city_child_vice_read_toc = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_toc);
		tv_book_city_child_vice_read_present = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_present);
		tv_book_city_child_vice_read_recommend = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_recommend);
		tv_book_city_child_vice_read_read = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_read);
		tv_book_city_child_vice_read_brief = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_brief);
		tv_book_city_child_vice_read_search = (TextView) view.findViewById(R.id.tv_book_city_child_vice_read_search);
		wv_book_city_child_vice_read_comment = (WebView) view.findViewById(R.id.wv_book_city_child_vice_read_comment);
		// The dao must exist before checkBook, and checkBook needs the read button found above.
		dao = new BookShelfDao(context);
		checkBook();
		initSubWebView();
	}

	/* 加载webView ,加载书籍评论 */
	private void initSubWebView() {
		wv_book_city_child_vice_read_comment.requestFocus();
		// The later setCacheMode call in this method replaces this one, so LOAD_DEFAULT is the
		// mode in effect.
		wv_book_city_child_vice_read_comment.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 允许JS自动打开窗口
		wv_book_city_child_vice_read_comment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 隐藏缩放控件
		wv_book_city_child_vice_read_comment.getSettings().setDisplayZoomControls(false);
		wv_book_city_child_vice_read_comment.getSettings().setJavaScriptEnabled(true);// 设置与Js交互的权限
		wv_book_city_child_vice_read_comment.getSettings().setSupportZoom(false);// 不支持缩放
		wv_book_city_child_vice_read_comment.getSettings().setBuiltInZoomControls(true);
		wv_book_city_child_vice_read_comment.getSettings().setUseWideViewPort(true);// 使用宽视口
		// 设置缓存模式
		wv_book_city_child_vice_read_comment.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		wv_book_city_child_vice_read_comment.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv_book_city_child_vice_read_comment.getSettings().setLoadWithOverviewMode(true); // 打开页面时，自适应屏幕

		wv_book_city_child_vice_read_comment.getSettings().setAppCacheEnabled(true); // 开启缓存机制
		wv_book_city_child_vice_read_comment.getSettings().setDomStorageEnabled(true); // 开启本地DOM存储
		// Text is drawn at 110 percent of the default size of 100.
		wv_book_city_child_vice_read_comment.getSettings().setTextZoom(110);// 加载网页时设置文字放大缩小程度，默认值为100
		// Routes link clicks through MyWebViewClient, which keeps most pages inside this WebView.
		wv_book_city_child_vice_read_comment.setWebViewClient(new MyWebViewClient());
		
		/* 通过登录地址跳转到书籍评论页面 */
		String  enCodeUrl1 = null;
		try {
			// The return path is URL-encoded so its own ?, = and & stay inside the rtnurl
			// parameter. For bookId 42 it becomes %2Fbook%2FdetailT%3FbookId%3D42%26r%3D1.
			enCodeUrl1 = URLEncoder.encode("/book/detailT?bookId="+bookId+"&r=1","UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		 // Every web page in this screen is opened this way: applogin with loginmid, loginwxid and
		 // the encoded return path.
		 String path1 = OnescholarApi.WEBOFFICIAL+ "/Home/applogin?loginmid=" + mid//
				 + "&loginwxid=" + logId + "&rtnurl=" + enCodeUrl1;
		wv_book_city_child_vice_read_comment.loadUrl(path1);
	}

	/* 检测书籍是否已经下载和添加到书架中 */
	private void checkBook() {
		// Reconciles the database row with the epub file, named by the MD5 of the bookId string,
		// under onexuezhe/book on external storage. Afterwards the label is "阅读" exactly when the
		// file exists, and in that case a row exists too.
		BookShelfReadBean result = dao.find(bookId + "");
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/onexuezhe/book/" + MD5Util.getMD5Str(bookId + "") + ".epub");
		if (result == null && !file.exists()) {
			tv_book_city_child_vice_read_read.setText("下载");
			// 书籍没有下载
		} else if (result == null && file.exists()) {
			// 书籍已经下载过了
			dao.add(new BookShelfReadBean(-1, mid, bookId + "", file.getAbsolutePath(), 0, 1));
			tv_book_city_child_vice_read_read.setText("阅读");
		} else if (result != null && !file.exists()) {
			// A row exists without its file. The row is deleted below so that a later download can
			// add a fresh one.
			tv_book_city_child_vice_read_read.setText("下载");
			// 删除数据库中的数据
			dao.delete(bookId + "");
		} else if (result != null && file.exists()) {
			tv_book_city_child_vice_read_read.setText("阅读");
		}
	}

	/*
	 * 按钮点击事件
	 */
	public void onClick(View v) {
		// One WebActivity intent is built for every click, but only the toc, present and search
		// branches put a URL in it and start it.
		Intent win = new Intent(context, WebActivity.class);
		switch (v.getId()) {
		case R.id.tv_book_city_child_vice_read_toc:// 目录按钮点击事件
			String  enCodeUrl1 = null;
			try {
				enCodeUrl1 = URLEncoder.encode("/book/menu?bookId="+bookId+"&r=1","UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			 String  tocpath = OnescholarApi.WEBOFFICIAL+ "/Home/applogin?loginmid=" + mid//
					 + "&loginwxid=" + logId + "&rtnurl=" + enCodeUrl1;
			win.putExtra("URL", tocpath);
			context.startActivity(win);
			break;
		case R.id.tv_book_city_child_vice_read_read:// 书籍阅读按钮点击事件
			readBook();
			break;
		case R.id.tv_book_city_child_vice_read_present:// 书籍赠送按钮点击事件
			String  enCodeUrl2 = null;
			try {
				// shareTitle is put into the path as is and then encoded along with the rest. It
				// is filled because this button stays disabled until the book request returns.
				enCodeUrl2 = URLEncoder.encode("/Order/PresentIndex?metapattern=3&metaid=" + bookId+"&title="+shareTitle, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String  repath = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId +"&rtnurl=" + enCodeUrl2;
			win.putExtra("URL", repath);
			context.startActivity(win);
			
			break;
		case R.id.tv_book_city_child_vice_read_recommend:// 书籍推荐按钮点击事件
			doRecommend();
			break;
		case R.id.tv_book_city_child_vice_read_search: //书籍倒查按钮点击事件
			String enCodeUrls= null;
			try {
				// Unlike the detail and menu paths, this return path spells the parameter as
				// lowercase bookid.
				enCodeUrls = URLEncoder.encode("/book/booksearch?bookid="+bookId+"&r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String path = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+enCodeUrls;
			win.putExtra("URL", path);
			context.startActivity(win);
			
			break;
		}
	}

	// 书籍阅读按钮点击事件
	private void readBook() {
		// The button label is the only download state. The strings compared here must match
		// exactly those set by checkBook and doDownload.
		String buttonText = tv_book_city_child_vice_read_read.getText().toString();
		if (buttonText.equals("下载")) {
			// Disabled so a second tap cannot start another download. Both download callbacks
			// re-enable it.
			tv_book_city_child_vice_read_read.setEnabled(false);
			doDownload();
		} else if (buttonText.equals("阅读")) {
			doRead();
		}
		new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/onexuezhe/book/" + MD5Util.getMD5Str(bookId + "") + ".epub");
	}

	/* 执行下载操作 */
	private void doDownload() {
		rl_book_city_child_vice_read_downloading.setVisibility(View.VISIBLE);
		HttpUtils httpUtils = new HttpUtils();
		// The source name and the target path use the same MD5 name that checkBook tests. The two
		// true flags are xUtils' autoResume and autoRename options.
		httpUtils.download(OnescholarApi.APIOFFICIAL+"/books/" + MD5Util.getMD5Str(bookId + "") + ".epub",
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/onexuezhe/book/"
						+ MD5Util.getMD5Str(bookId + "") + ".epub",
				true, true, new RequestCallBack<File>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure the overlay is hidden and the button re-enabled, but the
						// label stays "下载", so the user can retry.
						Toast.makeText(context, "链接失败稍后重试", 0).show();
						rl_book_city_child_vice_read_downloading.setVisibility(View.GONE);
						tv_book_city_child_vice_read_read.setEnabled(true);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.e("TAG", "下载成功进行数据库添加");
						// The path stored is the one xUtils reports for the finished file. doRead
						// later reads this path back from the row.
						dao.add(new BookShelfReadBean(-1, mid, bookId + "", responseInfo.result.getPath(), 0, 1));
						Log.e("TAG", "下载完成,书的地址为 : " + responseInfo.result.getPath());
						rl_book_city_child_vice_read_downloading.setVisibility(View.GONE);
						// Switching the label to "阅读" makes the next tap on the same button open
						// the book.
						tv_book_city_child_vice_read_read.setText("阅读");
						Toast.makeText(context, "下载完成", 0).show();
						tv_book_city_child_vice_read_read.setEnabled(true);
					}
				});
	}

	/*执行阅读操作*/
	private void doRead() {
		// The history update is sent first and runs in the background. Its result does not delay
		// or affect opening the reader.
		upLoadReadId();
		// dao.find must return a row here. When the label is "阅读", checkBook or doDownload has
		// just made sure one exists. The bookId is parsed back from its string form as the Book
		// id.
		FBReader.openBookActivity(context,
				new Book(Long.parseLong(bookId+""), dao.find(bookId + "").getPath(), "test", "UTF-8", null), null);
	}

	/* 上传书籍ID到服务器 */
	private final String READURL = OnescholarApi.APIOFFICIAL + "/book/updatehistory?mid=" + mid + "&bookid=";

	private void upLoadReadId() {
		// Fire-and-forget: every callback is empty, so a failed update is silent.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, READURL + bookId, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/* 处理书籍推荐 */
	private void doRecommend() {
		// The dialog is shown before its window is styled. Its background is made transparent so
		// only the custom layout is drawn.
		final Dialog dialog = new Dialog(context);
		dialog.show();
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		final Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = window.getAttributes();
		// x and y are pixel offsets applied to the window relative to its gravity. The result
		// dialog below uses the same 10 and 350.
		lp.x = 10; // 新位置X坐标
		lp.y = 350; // 新位置Y坐标
		window.setAttributes(lp);

		window.setContentView(R.layout.dialog_recommen);
		final EditText editText = (EditText) window.findViewById(R.id.et_recommend_contents);
		TextView okText = (TextView) window.findViewById(R.id.tv_recommend_ok);
		TextView cancleText = (TextView) window.findViewById(R.id.tv_recommend_cancel);
		LinearLayout ll_dialog_recommen_loading = (LinearLayout) window.findViewById(R.id.ll_recommend_loading);
		// An empty listener makes the loading area take taps without doing anything.
		ll_dialog_recommen_loading.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		cancleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 处理确定按钮点击事件
		okText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input that is empty or only whitespace is rejected with a toast, and the dialog
				// stays open.
				String content = editText.getText().toString().trim();
				if (content == null || "".equals(content)) {
					Toast.makeText(context, "推荐理由不能为空", 0).show();
					return;
				} else {
					String contentsEn = null;
					try {
						// The trimmed text is URL-encoded before it goes into the form body.
						contentsEn = URLEncoder.encode(content,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The member id is read from SpUtils again here, rather than taken from the
					// mid field.
					int userMid = SpUtils.getInstance(context).getValue("MID", -1);
					String Url = OnescholarApi.APIOFFICIAL + "/ugc/createrecommend?alt=json";
					RequestParams params = new RequestParams();
					params.addBodyParameter("mid", userMid + "");
					params.addBodyParameter("movingid", bookId + "");
					params.addBodyParameter("movingtype", "3");
					params.addBodyParameter("contents", contentsEn);
					// This client uses a 5000 ms timeout. The other requests in this screen use
					// the default HttpUtils.
					HttpUtils httpUtils = new HttpUtils(5000);
					httpUtils.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("TAG", "推荐的提交结果为" + responseInfo.result);
							// The reply is parsed as a collection bean, and only getResult() equal
							// to 1 counts as success.
							CommunityInfoChildCollectionBean recommendBean = new Gson()
									.fromJson(responseInfo.result, CommunityInfoChildCollectionBean.class);
							final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
							alertDialog.show();
							alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							});
							final Window alertWindow = alertDialog.getWindow();
							WindowManager.LayoutParams lp = alertWindow.getAttributes();
							lp.x = 10; // 新位置X坐标
							lp.y = 350; // 新位置Y坐标
							alertWindow.setAttributes(lp);
							alertWindow.setContentView(R.layout.dialog_iknow);
							TextView textDesc = (TextView) alertWindow.findViewById(R.id.tv_iknow_desc);

							TextView text_ok = (TextView) alertWindow.findViewById(R.id.tv_iknow_confirm);
							// On success OK closes both the result dialog and the input dialog. On
							// failure it closes only the result dialog, so the typed reason is
							// kept for another try.
							if (recommendBean.getResult() == 1) {
								textDesc.setText("推荐成功，感谢您的参与");
								text_ok.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
										alertDialog.dismiss();
									}
								});
							} else {
								textDesc.setText("推荐失败，请稍后重试");
								text_ok.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure shows only a toast and leaves the input dialog
							// open.
							Toast.makeText(context, "连接失败请检查网络", 0).show();
						}
					});
				}
			}
		});
	}

	/* 获取标题数据 */
	private void getTitleInfo() {
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, titleUrl, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw JSON is saved under titleUrl before parsing, so onFailure can replay the
				// last good response.
				SpUtils.getInstance(context).save(titleUrl, responseInfo.result);
				Gson gson = new Gson();
				final CommunityInfoChildTitleBean jsonInfo = gson.fromJson(responseInfo.result,CommunityInfoChildTitleBean.class);
				// A missing or empty list ends here, and only the first item is used below.
				if (jsonInfo == null || jsonInfo.getData() == null || jsonInfo.getData().isEmpty()) {
					return;
				}
				if (!(jsonInfo.getData().get(0).getTitle()==null||"".equals(jsonInfo.getData().get(0).getTitle()))) {
					tv_book_city_child_vice_read_pubtitle.setText(jsonInfo.getData().get(0).getTitle());
				} else {
					// A blank title falls back to this fixed welcome text.
					tv_book_city_child_vice_read_pubtitle.setText("欢迎访问壹学者");
					}
				if (!(jsonInfo.getData().get(0).getUrl() == null || "".equals(jsonInfo.getData().get(0).getUrl()))) {
					final String url = jsonInfo.getData().get(0).getUrl();
					// The header title becomes clickable only when the first item has a URL.
					tv_book_city_child_vice_read_pubtitle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, WebActivity.class);
							// The checks run in order and the first match wins. Both spellings of
							// varifyname open CheckIdActivity with CHECKID 1, the Notes path opens
							// ToolActivity with TOOLPOSITION 45, and any other URL opens in
							// WebActivity.
							if (url.contains("Member/EditMemberCard")) {
								Intent intent2 = new Intent(context, EditInfoActivity.class);
								startActivity(intent2);
							} else if (url.contains("/Member/varifyname")) {
								Intent ini = new Intent(context, CheckIdActivity.class);
								ini.putExtra("CHECKID", 1);
								startActivity(ini);
							}else if (url.contains("/Activity/ArticleRecommend")) {
								Intent intent2 = new Intent(context, OnlineRecommendActivity.class);
								startActivity(intent2);
							}else if (url.contains("/member/varifyname")) {
								Intent ini = new Intent(context, CheckIdActivity.class);
								ini.putExtra("CHECKID", 1);
								startActivity(ini);
							}else if (url.contains("/Notes/add")) {// 跳转到便签
								Intent in = new Intent(context, ToolActivity.class);
								in.putExtra("TOOLPOSITION", 45);
								startActivity(in);
							} else {
								String  enCodeUrl1 = null;
								try {
									// "?r=1" is added to the server URL, and the result is encoded
									// as the rtnurl of an applogin address.
									enCodeUrl1 = URLEncoder.encode(jsonInfo.getData().get(0).getUrl()+"?r=1","UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								 String path1 = OnescholarApi.WEBOFFICIAL+ "/Home/applogin?loginmid="+mid
										 + "&loginwxid=" + logId + "&rtnurl="+enCodeUrl1;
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
			public void onFailure(HttpException arg0, String arg1) {
				// An empty string means nothing has been cached, and the header is left as it is.
				String result = SpUtils.getInstance(context).getValue(titleUrl, "");
				if (!"".equals(result)) {
					Gson gson = new Gson();
					final CommunityInfoChildTitleBean jsonInfo = gson.fromJson(result, CommunityInfoChildTitleBean.class);
					if (jsonInfo == null || jsonInfo.getData() == null || jsonInfo.getData().isEmpty()) {
						return;
					}
					if (!(jsonInfo.getData().get(0).getTitle() == null || "".equals(jsonInfo.getData().get(0).getTitle()))) {
						tv_book_city_child_vice_read_pubtitle.setText(jsonInfo.getData().get(0).getTitle());
					} else {
						tv_book_city_child_vice_read_pubtitle.setText("欢迎访问壹学者");
					}
					if (!(jsonInfo.getData().get(0).getUrl() == null || "".equals(jsonInfo.getData().get(0).getUrl()))) {
						// The cached path always opens WebActivity and skips the native routes
						// chosen in onSuccess.
						tv_book_city_child_vice_read_pubtitle.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, WebActivity.class);
								 String  enCodeUrl1 = null;
									try {
										enCodeUrl1 = URLEncoder.encode(jsonInfo.getData().get(0).getUrl()+"?r=1","UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									 String path1 = OnescholarApi.WEBOFFICIAL+ "/Home/applogin?loginmid="+mid
											 + "&loginwxid=" + logId + "&rtnurl="+enCodeUrl1;
								intent.putExtra("URL", path1);
								context.startActivity(intent);
							}
						});
					}
				}
			}
		});
	}

	// Reports a fixed count of 10. getItem returns null and getItemId returns 0 for every
	// position.
	class MyGridAdapter extends BaseAdapter {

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
			// A holder is made on each call but is stored as the tag only when a row is inflated.
			// A reused row gets its existing tag instead, and no data is bound either way.
			mGridViewHolder mGridHolder = new mGridViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_childview_index_book_city, null);
				convertView.setTag(mGridHolder);
			} else {
				mGridHolder = (mGridViewHolder) convertView.getTag();
			}

			return convertView;
		}

	}

	static class mGridViewHolder {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Baidu Mobile Stats tracks time on this page through paired onResume and onPause calls.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/* 设置全局WebView点击为自己打开 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 判断重定向的url是否包含特殊字符
			if (url.contains("MemberCard")) {
				Intent win = new Intent(context, WebActivity.class);
				win.putExtra("URL", url);
				context.startActivity(win);
			} else {
				view.loadUrl(url);// 该mWebView处理跳转
			}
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
		}

		// 加载出错时显示本地页面
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On a load error the page is replaced by the bundled loadfailed.html asset.
			view.loadUrl("file:///android_asset/html/loadfailed.html");
		}
	}
}
