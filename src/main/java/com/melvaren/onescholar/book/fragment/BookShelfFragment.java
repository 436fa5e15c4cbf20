/*
 * Shows the signed-in member's book history as a grid that can be pulled down to reload or pulled
 * up for more pages, and opens a book from either its cover or its action button. Both taps send a
 * signed rights check; depending on the answer the book opens from a local EPUB in the reader,
 * opens on the web site through WebActivity, or is downloaded. bookShelfList is shared by the
 * three loaders and MyGridAdapter. A local copy counts as present through three things: the EPUB
 * file (named by an MD5 of the metaid), a BookShelfDao row, and a loadMap flag. Each bind in
 * getView reconciles the file and the row. Server JSON and per-book rights are saved in SpUtils
 * and reused when a request fails.
 */
package com.melvaren.onescholar.book.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.book.bean.BookShelfBean;
import com.melvaren.onescholar.book.bean.BookShelfBean.BookShelfData;
import com.melvaren.onescholar.book.bean.BookShelfReadBean;
import com.melvaren.onescholar.book.bean.BookShelfReadRightBean;
import com.melvaren.onescholar.book.db.BookShelfDao;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.utils.TimeUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.Book;

@SuppressLint("ShowToast")
public class BookShelfFragment extends Fragment implements OnClickListener {
	private View view;
	/**
	 * Pull-to-refresh wrapper around the grid. onCreateView sets it to Mode.BOTH, so a pull down
	 * calls refreshHead and a pull up calls loadmore.
	 */
	private PullToRefreshGridView mgv_index_read_book_content;
	/**
	 * Loading overlay with a frame animation; every loader's callback hides it once the request
	 * ends, whether it succeeded or failed.
	 */
	private LinearLayout ll_index_index_book_shelf_loading;
	/**
	 * Empty-shelf view, made visible when a loaded first page has no entries.
	 */
	private LinearLayout ll_index_index_book_shelf_nobook;
	private Context context;
	/**
	 * Backing list for MyGridAdapter. Every position used by getView and the click callbacks
	 * indexes into it, and those callbacks read it again by position when their request completes.
	 */
	private List<BookShelfData> bookShelfList;
	private MyGridAdapter mGridAdapter;
	/**
	 * Download flag per metaid: 0 means idle and 1 means a download is running. getView seeds 0 on
	 * the first bind of a metaid, and only a 0 lets the action button start a download.
	 */
	private Map<String, Integer> loadMap = new HashMap<String, Integer>();
	/**
	 * Member id read from the "MID" preference, defaulting to -1, when the fragment instance is
	 * built. The URL fields below embed this value, and it is also written as the owner of every
	 * dao row.
	 */
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	/**
	 * One-based page of the history list. A pull down resets it to 1, a pull up adds 1, and
	 * loadmore takes the 1 back if the request fails with nothing cached.
	 */
	private int page = 1;
	/**
	 * Always asks for page 1 with 15 entries per page (rtn=15). refreshHead also uses the full URL
	 * as its cache key.
	 */
	private final String BOOKSHELFURL = OnescholarApi.APIOFFICIAL
			+ "/book/UserHistory?mid=" + mid + "&page=" + 1 + "&rtn=15";
	/**
	 * Local records of downloaded books, keyed by metaid; created in initData before the first
	 * load.
	 */
	private BookShelfDao dao;
	private static final String TESTPOSITION = "TESTPOSITION";
	private static final String BOOKPOSITION = "BOOKPOSITION";
	/**
	 * Set to true when a rights check allows reading and to false on every denial or when a
	 * missing file is found; the cover path reads it straight after setting it.
	 */
	private boolean canRead;
	/**
	 * Last rights value from the action button: 9 allows reading regardless of membership, 1
	 * requires a current membership, and 0 grants nothing.
	 */
	private int readRight;
	/**
	 * Static, so the value is kept past this instance and can be read anywhere in the process; set
	 * just before the reader opens.
	 */
	public static String readId;
	/**
	 * Static id appended to READURL by upLoadReadId; both open paths must set it before making
	 * that call.
	 */
	public static String bookId;
	public static String readTitle;
	/**
	 * Prefix to which upLoadReadId appends bookId to report the book being read.
	 */
	private String READURL = OnescholarApi.APIOFFICIAL
			+ "/book/updatehistory?mid=" + mid + "&bookid=";
	/**
	 * User-info request used by checkUserInfo, whose response supplies the membership end time
	 * that checkVipIntime compares against.
	 */
	private final String USERURL = OnescholarApi.APIOFFICIAL
			+ "/user/get?mid=" + mid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is kept here because the later lifecycle callbacks, the adapter and every
		// network callback use it.
		context = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		view = View.inflate(context, R.layout.childview_index_book_shelf, null);
		// Order matters: initLayout finds the views that initEventThing and initData use, and
		// initData starts a request whose callbacks touch those views.
		initLayout();
		initEventThing();
		initData();

		/**
		 * 设置下拉刷新设置参数
		 */
		mgv_index_read_book_content.setMode(Mode.BOTH);
		// The adapter is not set here; each loader attaches it once its data arrives.
		mgv_index_read_book_content
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 下拉刷新
						page = 1;
						// BOOKSHELFURL is fixed at page 1, which matches the page reset just
						// above, and refreshHead replaces the whole list.
						String url = BOOKSHELFURL;
						refreshHead(url);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "加载更多");
						// page is raised before the URL is built, so after the first load a pull
						// up asks for page=2, then page=3, and so on.
						page = page + 1;
						String url = OnescholarApi.APIOFFICIAL
								+ "/book/UserHistory?mid=" + mid + "&page="
								+ page + "&rtn=15";
						loadmore(url);
					}

				});

		// A cover tap checks rights and then reads locally, falls back to the web page, or, when
		// offline, relies on saved state.
		mgv_index_read_book_content
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// Looked up when the tap happens; only onFailure uses this row, while
						// onSuccess queries the dao again.
						final BookShelfReadBean result = dao
								.find(bookShelfList.get(position).getMetaid());
						String key = SpUtils.getInstance(context).getValue(
								"KEY", "");
						// The signature is an MD5 of mid, the metaid and the saved KEY joined as
						// text; for example, mid 42, metaid "7" and key "abc" hash the string
						// "427abc".
						String sign = MD5Util.getMD5Str(mid
								+ bookShelfList.get(position).getMetaid() + key);
						HttpUtils Httputils = new HttpUtils();
						Httputils
								.send(HttpMethod.GET,
										OnescholarApi.APIOFFICIAL
												+ "/auth/checkauth?mid=" + mid
												+ "&bookid="
												+ bookShelfList
														.get(position)
														.getMetaid() + "&sign="
												+ sign,
										new RequestCallBack<String>() {

											@Override
											public void onStart() {

											}

											@Override
											public void onLoading(long total,
													long current,
													boolean isUploading) {

											}

											// Offline fallback: with no local row, only a retry
											// toast is shown.
											@Override
											public void onFailure(
													HttpException error, String msg) {
												if (result == null) {
													Toast.makeText(context,
															"链接失败稍后重试", 0)
															.show();
												} else {
													// isread is 1 after a book was opened through
													// dao.update or added by a finished download; rows
													// that getView adds carry 0.
													int readState = result
															.getIsread();
													// The last rights value saved for this metaid
													// decides the check: 1 needs a current membership,
													// and the default -1 (never checked) skips the
													// membership test.
													if (SpUtils
															.getInstance(
																	context)
															.getValue(
																	bookShelfList
																			.get(position)
																			.getMetaid(),
																	-1) == 1
															&& !checkVipIntime()) {
														Toast.makeText(context,
																"会员权限过期请续费",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														if (readState == 1) {
															// Long.parseLong throws NumberFormatException if the
															// stored book id is not a decimal number.
															FBReader.openBookActivity(
																	context,
																	new Book(
																			Long.parseLong(result
																					.getBookid()),
																			result.getPath(),
																			"test",
																			"UTF-8",
																			null),
																	null);
														} else {
															Toast.makeText(
																	context,
																	"链接失败稍后重试",
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}
												}
											}

											@Override
											public void onSuccess(
													ResponseInfo<String> response) {
												Gson g = new Gson();
												BookShelfReadRightBean jsonInfo = g
														.fromJson(
																response.result,
																BookShelfReadRightBean.class);
												// Rights are saved and acted on only when error is
												// 0.
												if (jsonInfo.getError() == 0) {
													Log.e("TAG", "接受参数正确");
													boolean isVip = checkVipIntime();
													// Saved under the metaid so that onFailure can apply
													// the same membership rule later without the
													// network.
													SpUtils.getInstance(context)
															.save(bookShelfList
																	.get(position)
																	.getMetaid(),
																	jsonInfo.getAuth());
													// Reading is allowed for auth 9, or for auth 1 while
													// checkVipIntime holds; any other value falls
													// through to readInWeb.
													if (jsonInfo.getAuth() == 9
															|| (jsonInfo
																	.getAuth() == 1 && isVip)) {
														Log.e("TAG",
																"权限允许开始检查文件");
														canRead = true;
														// The local copy always lives in /onexuezhe/book/ on
														// external storage, named by the MD5 of the metaid
														// plus ".epub"; getView and the download use the
														// same rule.
														File bookFile = new File(
																Environment
																		.getExternalStorageDirectory()
																		.getAbsolutePath()
																		+ "/onexuezhe/book/"
																		+ MD5Util
																				.getMD5Str(bookShelfList
																						.get(position)
																						.getMetaid())
																		+ ".epub");
														// Shadows the row captured at tap time, so the
														// decision below uses the dao state as it is now.
														final BookShelfReadBean result = dao
																.find(bookShelfList
																		.get(position)
																		.getMetaid());
														// A row without its file is dropped so that the grid
														// shows the download label again; nothing opens on
														// this tap.
														if (!bookFile.exists()
																&& result != null) {
															Log.e("TAG",
																	"文件不存在，数据库有数据 则不允许阅读删除数据准备下载");
															dao.delete(bookShelfList
																	.get(position)
																	.getMetaid());
															canRead = false;
															mGridAdapter
																	.notifyDataSetChanged();
														} else {
															// canRead was set to true just above, so this branch
															// runs when there is no local row, and the book is
															// read on the web instead.
															if ((result == null)
																	|| !canRead) {
																readInWeb();
															} else {
																Log.e("TAG",
																		"数据库有数据 而且可以阅读开始检索文件");
																File file = new File(
																		Environment
																				.getExternalStorageDirectory()
																				.getAbsolutePath()
																				+ "/onexuezhe/book/"
																				+ MD5Util
																						.getMD5Str(bookShelfList
																								.get(position)
																								.getMetaid())
																				+ ".epub");
																if (file.exists()) {
																	Log.e("TAG",
																			"数据库有数据 且文件存在 去读书");
																	// The path is built from the row's stored book id
																	// rather than from the metaid. Rows added in this
																	// class put the metaid in that slot, so the path
																	// names the file checked above.
																	String id = result
																			.getBookid();
																	String address = Environment
																			.getExternalStorageDirectory()
																			.getAbsolutePath()
																			+ "/onexuezhe/book/"
																			+ MD5Util
																					.getMD5Str(id)
																			+ ".epub";
																	// Also saved in preferences as BOOKREADID and
																	// BOOKREADTITLE, so the values remain after the
																	// process restarts, unlike the static fields.
																	readId = new String(
																			bookShelfList
																					.get(position)
																					.getMetaid());
																	SpUtils.getInstance(
																			context)
																			.save("BOOKREADID",
																					readId);
																	readTitle = new String(
																			bookShelfList
																					.get(position)
																					.getTitle());
																	SpUtils.getInstance(
																			context)
																			.save("BOOKREADTITLE",
																					readTitle);
																	Log.e("TAG",
																			"读书的ID为"
																					+ readId);
																	Log.e("TAG",
																			"读书的标题为"
																					+ readTitle);
																	// Must be set before upLoadReadId, which appends it
																	// to READURL.
																	bookId = new String(
																			bookShelfList
																					.get(position)
																					.getMetaid());
																	FBReader.openBookActivity(
																			context,
																			new Book(
																					Long.parseLong(id),
																					address,
																					"test",
																					"UTF-8",
																					null),
																			null);
																	// Reports the book to the server's history; the
																	// response is ignored.
																	upLoadReadId();
																	// Rewrites the row under its existing id with the
																	// same book id and path, setting the last field to
																	// 1; onFailure reads that field through getIsread.
																	dao.update(new BookShelfReadBean(
																			result.getId(),
																			mid,
																			result.getBookid(),
																			result.getPath(),
																			0,
																			1));
																	Log.e("TAG",
																			"正在读书的地址为 :"
																					+ address);
																} else {
																	Log.e("TAG",
																			"数据库有数据文件不存在");
																	// The file disappeared between the two checks, so
																	// the row is dropped, the label resets, and the web
																	// page opens instead.
																	canRead = false;
																	dao.delete(bookShelfList
																			.get(position)
																			.getMetaid());
																	mGridAdapter
																			.notifyDataSetChanged();
																	readInWeb();
																}
															}
														}
													} else {
														readInWeb();
													}
												} else {
													// A duration of 0 is Toast.LENGTH_SHORT.
													Toast.makeText(context,
															"参数错误！", 0)
															.show();
													Log.e("TAG", "权限接口参数错误");
												}
											}

											// Opens the entry's web page through a login URL built
											// from the MID and LOGID preferences, so the web page
											// opens for the same member.
											private void readInWeb() {
												Log.e("TAG",
														"没权限——————去web端看书");
												String url = bookShelfList
														.get(position).getUrl();
												// Shadows the field and reads MID again from
												// preferences.
												int mid = SpUtils
														.getInstance(context)
														.getValue("MID", -1);
												String logid = SpUtils
														.getInstance(context)
														.getValue("LOGID", "");

												String encodedRtnUrl = null;
												// "&r=1" is appended to the entry's URL, and the
												// result is percent-encoded so it travels as a
												// single rtnurl value; for example "/b?id=5" becomes
												// "%2Fb%3Fid%3D5%26r%3D1".
												try {
													encodedRtnUrl = URLEncoder.encode(url
															+ "&r=1", "UTF-8");
												} catch (UnsupportedEncodingException e) {
													// UTF-8 is always supported by Java, so this catch
													// is not reached in practice.
													e.printStackTrace();
												}
												String urlString = OnescholarApi.WEBOFFICIAL
														+ "/Home/applogin?loginmid="
														+ mid
														+ "&loginwxid="
														+ logid
														+ "&rtnurl=" + encodedRtnUrl;
												Intent webActivity = new Intent(
														context,
														WebActivity.class);
												webActivity.putExtra("URL",
														urlString);
												context.startActivity(webActivity);
											}
										});
					}
				});
		return view;
	}

	/**
	 * Reloads page 1, replacing bookShelfList with a new list and a new adapter. A failed request
	 * replays the response cached under the same URL, if there is one. Both paths then post
	 * LVRESET to end the refresh animation.
	 */
	protected void refreshHead(final String url) {
		HttpUtils Httputils = new HttpUtils();
		Httputils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The cache key is the full URL, separate from the "BOOKSHELF" key that
				// getDataFromNet uses.
				String json = SpUtils.getInstance(context).getValue(url, "");
				if (!"".equals(json)) {
					Gson g = new Gson();
					BookShelfBean jsonInfo = g.fromJson(json,
							BookShelfBean.class);
					// A new list and a new adapter replace the old ones, so rows from earlier
					// pages are dropped.
					bookShelfList = new ArrayList<BookShelfBean.BookShelfData>();
					bookShelfList.addAll(jsonInfo.getData());
					Log.e("TAG", bookShelfList.size() + "");
					mGridAdapter = new MyGridAdapter();
					mgv_index_read_book_content.setAdapter(mGridAdapter);
				}
				ll_index_index_book_shelf_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SpUtils.getInstance(context).save(url,
						responseInfo.result);

				Gson g = new Gson();
				BookShelfBean jsonInfo = g.fromJson(responseInfo.result,
						BookShelfBean.class);
				bookShelfList = new ArrayList<BookShelfBean.BookShelfData>();
				bookShelfList.addAll(jsonInfo.getData());
				Log.e("TAG", bookShelfList.size() + "");
				mGridAdapter = new MyGridAdapter();
				mgv_index_read_book_content.setAdapter(mGridAdapter);
				ll_index_index_book_shelf_loading.setVisibility(View.GONE);
				// Only a successful load updates the empty view; a failed one leaves it as it was.
				if (jsonInfo.getData().size() != 0) {
					ll_index_index_book_shelf_nobook.setVisibility(View.GONE);
				} else {
					ll_index_index_book_shelf_nobook.setVisibility(View.VISIBLE);
				}
				handler.sendEmptyMessage(LVRESET);
			}
		});
	}

	/**
	 * Appends one more page to the existing list and notifies the current adapter. On failure it
	 * replays that page's cache, or otherwise lowers page so that the next pull up asks for the
	 * same page again; for example, page 3 failing with no cache goes back to 2.
	 */
	protected void loadmore(final String url) {
		HttpUtils Httputils = new HttpUtils();
		Httputils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				String json = SpUtils.getInstance(context).getValue(url, "");
				if (json != null && !"".equals(json)) {

					Gson g = new Gson();
					BookShelfBean jsonInfo = g.fromJson(json,
							BookShelfBean.class);
					// Appends rather than replaces; the rows of earlier pages stay.
					bookShelfList.addAll(jsonInfo.getData());
					Log.e("TAG", bookShelfList.size() + "");
					mGridAdapter.notifyDataSetChanged();
				} else {
					page = page - 1;
				}
				ll_index_index_book_shelf_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Each page is cached under its own URL so that the failure path can replay it.
				SpUtils.getInstance(context).save(url,
						responseInfo.result);

				Gson g = new Gson();
				BookShelfBean jsonInfo = g.fromJson(responseInfo.result,
						BookShelfBean.class);
				bookShelfList.addAll(jsonInfo.getData());
				Log.e("TAG", bookShelfList.size() + "");
				mGridAdapter.notifyDataSetChanged();
				ll_index_index_book_shelf_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);

			}

		});
	}

	/**
	 * Does nothing. Registering it as the overlay's listener makes the overlay clickable, so taps
	 * on it end here instead of reaching the grid below.
	 */
	@Override
	public void onClick(View v) {
	}

	private void initEventThing() {
		ll_index_index_book_shelf_loading.setOnClickListener(this);

	}

	private void initLayout() {
		mgv_index_read_book_content = (PullToRefreshGridView) view
				.findViewById(R.id.mgv_index_read_book_content);
		ll_index_index_book_shelf_loading = (LinearLayout) view
				.findViewById(R.id.ll_index_index_book_shelf_loading);
		ll_index_index_book_shelf_nobook = (LinearLayout) view
				.findViewById(R.id.ll_index_index_book_shelf_nobook);
		ImageView iv_web_loading = (ImageView) view
				.findViewById(R.id.iv_web_loading);
		// The frame animation is set as the background and started explicitly, because an
		// AnimationDrawable does not run until start is called.
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading
				.getBackground();
		anim.start();
	}

	private void initData() {
		// The empty list and the adapter exist before loadBooks, because its callbacks append to
		// the list and attach this adapter.
		canRead = false;
		dao = new BookShelfDao(context);
		bookShelfList = new ArrayList<BookShelfBean.BookShelfData>();
		mGridAdapter = new MyGridAdapter();
		loadBooks();
	}

	private void loadBooks() {
		// The first load always fetches page 1 through getDataFromNet, with a shorter timeout and
		// its own cache key.
		getDataFromNet(BOOKSHELFURL);
	}

	/**
	 * 计算能不能阅读
	 */
	private boolean checkVipIntime() {
		// ENDTIME holds the first ten characters of the server's end time as saved by
		// checkUserInfo; the fixed default is used when nothing has been saved.
		String endTime = SpUtils.getInstance(context).getValue("ENDTIME",
				"2016-01-01");
		long end = TimeUtils.getInstance(context).StringToLong(endTime);
		long curTime = System.currentTimeMillis();
		long sinceEnd = curTime - end;
		Log.e("TAG", "当前时间为 : " + curTime + "  ，会员截止时间为  ：" + end + "   ，差值为 :  "
				+ sinceEnd);
		// Membership counts as current until a full day (86,400,000 ms) after the end time. If the
		// end time parses to midnight, 20 hours later gives 72,000,000 and returns true, while 30
		// hours later gives 108,000,000 and returns false.
		if (curTime - end > 86400000) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Views of one grid cell, cached in the cell's tag so that a recycled cell skips findViewById.
	 */
	static class mGridViewHolder {

		ImageView ivImage;
		TextView tvAuthor;
		TextView tvTitle;
		TextView tvAdapter;
		RelativeLayout rlLoad;
	}

	/**
	 * Message code whose only handling is to stop the pull-to-refresh indicator.
	 */
	protected static final int LVRESET = 0;
	/**
	 * Created when the fragment is constructed, so its messages run on that thread;
	 * onRefreshComplete must run on the UI thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LVRESET:
				mgv_index_read_book_content.onRefreshComplete();
				break;

			default:
				break;
			}
		}

	};
	private static final int SHELF = 10;

	/**
	 * Initial load with a 5,000 ms timeout. The response is cached under the fixed key
	 * "BOOKSHELF", and a failed request replays that cache. Both paths append to the list made in
	 * initData and attach the adapter that initData created.
	 */
	private void getDataFromNet(final String url) {
		Log.e("TAG", "正在加载图书接口");
		HttpUtils Httputils = new HttpUtils(5000);
		Httputils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("TAG", "链接失败");
				// 有缓存就加载
				String json = SpUtils.getInstance(context).getValue(
						"BOOKSHELF", "");
				if (!json.equals("")) {
					Gson g = new Gson();
					BookShelfBean jsonInfo = g.fromJson(json,
							BookShelfBean.class);
					bookShelfList.addAll(jsonInfo.getData());
					mgv_index_read_book_content.setAdapter(mGridAdapter);
					// Shown only when the page is empty; this path never hides it.
					if (jsonInfo.getData().size() == 0) {
						ll_index_index_book_shelf_nobook
								.setVisibility(View.VISIBLE);
					}
				}
				ll_index_index_book_shelf_loading.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.e("TAG", "链接成功");
				// 加载联网获得的json
				SpUtils.getInstance(context).save("BOOKSHELF",
						(String) info.result);
				Gson g = new Gson();
				BookShelfBean jsonInfo = g.fromJson(info.result,
						BookShelfBean.class);
				bookShelfList.addAll(jsonInfo.getData());
				mgv_index_read_book_content.setAdapter(mGridAdapter);
				if (jsonInfo.getData().size() == 0) {
					ll_index_index_book_shelf_nobook
							.setVisibility(View.VISIBLE);
				}
				ll_index_index_book_shelf_loading.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Sends GET READURL+bookId without waiting for the result; both callbacks are empty, so a
	 * failure goes unnoticed.
	 */
	private void upLoadReadId() {
		HttpUtils Httputils = new HttpUtils();
		Httputils.send(HttpMethod.GET, READURL + bookId,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {

					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports page pause and resume to the statistics service; the two calls are paired in
		// onPause and onResume.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Refreshes the saved membership data. RANK is always stored; ENDTIME is stored only when the
	 * server sends a non-empty end time.
	 */
	private void checkUserInfo() {
		HttpUtils Httputils = new HttpUtils();
		Log.e("TAG", USERURL);
		Httputils.send(HttpMethod.GET, USERURL, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Gson g = new Gson();
				EditUserInfo jsonInfo = g.fromJson(response.result,
						EditUserInfo.class);
				SpUtils.getInstance(context).save("RANK",
						jsonInfo.getData().getRanklevel());
				Log.e("TAG", "您的会员等级为 :" + jsonInfo.getData().getRanklevel());
				if (jsonInfo.getData().getEndtime() != null
						&& !"".equals(jsonInfo.getData().getEndtime())) {
					// substring(0, 10) throws StringIndexOutOfBoundsException if the end time is
					// shorter than ten characters.
					SpUtils.getInstance(context).save(
							"ENDTIME",
							jsonInfo.getData().getEndtime()
									.substring(0, 10));
					Log.e("TAG",
							"会员终止时间为 :"
									+ jsonInfo.getData().getEndtime()
											.substring(0, 10));
				}
			}
		});
	}

	/**
	 * Binds bookShelfList to grid cells. Each bind also reconciles the local file with its dao row
	 * and decides whether the action button reads, downloads or starts a download.
	 */
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bookShelfList.size();
		}

		@Override
		public Object getItem(int position) {
			return bookShelfList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so ids cannot tell items apart.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new holder is made on every call, but it is replaced by the tagged holder when a
			// cell is recycled.
			mGridViewHolder viewHolder = new mGridViewHolder();
			final BookShelfData bookShelfData = bookShelfList.get(position);
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_childview_index_book_shelf, null);
				viewHolder.ivImage = (ImageView) convertView
						.findViewById(R.id.iv_child_index_book_shelf);
				viewHolder.tvAuthor = (TextView) convertView
						.findViewById(R.id.tv_child_index_book_shelf_author);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_child_index_book_shelf_title);
				viewHolder.tvAdapter = (TextView) convertView
						.findViewById(R.id.tv_child_index_book_shelf_adapter);
				viewHolder.rlLoad = (RelativeLayout) convertView
						.findViewById(R.id.rl_child_index_book_shelf_load);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (mGridViewHolder) convertView.getTag();
			}

			viewHolder.tvAuthor.setText(bookShelfData.getAuthor());
			viewHolder.tvTitle.setText(bookShelfData.getTitle());
			// A new BitmapUtils is built on every bind to load the cover from its URL.
			BitmapUtils utils = new BitmapUtils(context);
			utils.display(viewHolder.ivImage, bookShelfData.getPic());
			final BookShelfReadBean result = dao.find(bookShelfList
					.get(position).getMetaid());

			// Seeding 0 keeps the later loadMap lookups non-null; comparing a null Integer with 0,
			// or assigning it to an int, would throw NullPointerException.
			if (loadMap.get(bookShelfList.get(position).getMetaid()) == null) {
				loadMap.put(bookShelfList.get(position).getMetaid(), 0);
			}

			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/onexuezhe/book/"
					+ MD5Util.getMD5Str(bookShelfList.get(position).getMetaid())
					+ ".epub");
			// Reconciles storage on each bind. A file without a row gains a row with isread 0 and
			// reads "Read"; a row without a file is deleted and reads "Download"; no row reads
			// "Download"; a row with its file reads "Read".
			if (file.exists() && result == null) {
				dao.add(new BookShelfReadBean(-1, mid, bookShelfList.get(
						position).getMetaid(), file.getAbsolutePath(), 0, 0));
				viewHolder.tvAdapter.setText("阅读");
			} else if (!file.exists() && result != null) {
				dao.delete(bookShelfList.get(position).getMetaid());
				viewHolder.tvAdapter.setText("下载");
			} else if (result == null) {
				viewHolder.tvAdapter.setText("下载");
			} else {
				viewHolder.tvAdapter.setText("阅读");
			}

			// The progress overlay stays visible while the download flag is 1.
			if (loadMap.get(bookShelfList.get(position).getMetaid()) != 0) {
				viewHolder.rlLoad.setVisibility(View.VISIBLE);
			} else {
				viewHolder.rlLoad.setVisibility(View.GONE);
			}

			viewHolder.tvAdapter
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("TAG", "点击了控制键");
							String key = SpUtils.getInstance(context)
									.getValue("KEY", "");
							// Same signature rule as the cover tap.
							String sign = MD5Util.getMD5Str(mid
									+ bookShelfList.get(position).getMetaid()
									+ key);
							Log.e("TAG",
									"图书权限验证 结果 :  "
											+ OnescholarApi.APIOFFICIAL
											+ "/auth/checkauth?mid=" + mid
											+ "&bookid="
											+ bookShelfList.get(position)
													.getMetaid() + "&sign="
											+ sign);
							HttpUtils Httputils = new HttpUtils();
							Httputils
									.send(HttpMethod.GET,
											OnescholarApi.APIOFFICIAL
													+ "/auth/checkauth?mid="
													+ mid
													+ "&bookid="
													+ bookShelfList.get(
															position).getMetaid()
													+ "&sign=" + sign,
											new RequestCallBack<String>() {

												@Override
												public void onStart() {

												}

												@Override
												public void onLoading(
														long total,
														long current,
														boolean isUploading) {

												}

												// The same offline fallback as the cover tap, using
												// the row captured at bind time and the rights value
												// saved for the metaid.
												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													if (result == null) {
														Toast.makeText(context,
																"链接失败稍后重试", 0)
																.show();
													} else {
														int readState = result
																.getIsread();
														if (SpUtils
																.getInstance(
																		context)
																.getValue(
																		bookShelfList
																				.get(position)
																				.getMetaid(),
																		-1) == 1
																&& !checkVipIntime()) {
															Toast.makeText(
																	context,
																	"会员权限过期请续费",
																	Toast.LENGTH_SHORT)
																	.show();
														} else {
															if (readState == 1) {
																FBReader.openBookActivity(
																		context,
																		new Book(
																				Long.parseLong(result
																						.getBookid()),
																				result.getPath(),
																				"test",
																				"UTF-8",
																				null),
																		null);
															} else {
																Toast.makeText(
																		context,
																		"链接失败稍后重试",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														}
													}
												}

												@Override
												public void onSuccess(
														ResponseInfo<String> response) {
													Log.e("TAG", "读书资格 结果 : "
															+ response.result);
													Gson g = new Gson();
													BookShelfReadRightBean jsonInfo = g
															.fromJson(
																	response.result,
																	BookShelfReadRightBean.class);
													// Saved before error is checked, unlike the cover
													// path, so a failed check still overwrites the
													// rights stored for this book.
													SpUtils.getInstance(context)
															.save(bookShelfList
																	.get(position)
																	.getMetaid(),
																	jsonInfo.getAuth());
													if (jsonInfo.getError() == 0) {
														Log.e("TAG",
																"参数正常为0继续分析");
														// Auth 0 blocks both reading and downloading; the
														// toast points the user to the cover preview. A
														// duration of 1 is Toast.LENGTH_LONG.
														if (jsonInfo.getAuth() == 0) {
															Log.e("TAG",
																	"没有任何权限读本书请去web阅读");
															canRead = false;
															Toast.makeText(
																	context,
																	"您没有购买本书，可点击图书封面进行试读。",
																	1).show();
														} else {
															readRight = jsonInfo
																	.getAuth();
															// Safe to unbox because getView seeded this metaid
															// before the button could be tapped.
															int loadState = loadMap
																	.get(bookShelfList
																			.get(position)
																			.getMetaid());
															// A row from bind time means a local copy should
															// exist, so the tap reads it; no row means the tap
															// downloads.
															if (result != null) {
																Log.e("TAG",
																		"阅读相关逻辑");
																boolean isVip = checkVipIntime();
																// Same rule as the cover path: auth 9, or auth 1
																// with a current membership.
																if ((readRight == 1 && isVip)
																		|| readRight == 9) {
																	Log.e("TAG",
																			"阅读权限合格开始检查文件");
																	canRead = true;
																	File file2 = new File(
																			Environment
																					.getExternalStorageDirectory()
																					.getAbsolutePath()
																					+ "/onexuezhe/book/"
																					+ MD5Util
																							.getMD5Str(bookShelfList
																									.get(position)
																									.getMetaid())
																					+ ".epub");
																	if (file2
																			.exists()) {
																		Log.e("TAG",
																				"阅读权限合格文件存在直接阅读");
																		String id = result
																				.getBookid();
																		String address = Environment
																				.getExternalStorageDirectory()
																				.getAbsolutePath()
																				+ "/onexuezhe/book/"
																				+ MD5Util
																						.getMD5Str(id)
																				+ ".epub";
																		readId = new String(
																				bookShelfList
																						.get(position)
																						.getMetaid());
																		readTitle = new String(
																				bookShelfList
																						.get(position)
																						.getTitle());
																		Log.e("TAG",
																				"读书的ID为"
																						+ readId);
																		Log.e("TAG",
																				"读书的标题为"
																						+ readTitle);
																		bookId = new String(
																				bookShelfList
																						.get(position)
																						.getMetaid());
																		// bookId first takes the metaid and is then replaced
																		// with the row's book id, which is the value
																		// upLoadReadId sends.
																		bookId = new String(
																				id);
																		FBReader.openBookActivity(
																				context,
																				new Book(
																						Long.parseLong(id),
																						address,
																						"test",
																						"UTF-8",
																						null),
																				null);
																		
																		upLoadReadId();
																		dao.update(new BookShelfReadBean(
																				result.getId(),
																				mid,
																				result.getBookid(),
																				result.getPath(),
																				0,
																				1));
																		Log.e("TAG",
																				"正在读书的地址为 :"
																						+ address);

																		Log.e("TAG",
																				"直接进行读书");
																	} else {
																		Log.e("TAG",
																				"阅读权限合格文件不存在则删除数据库内容恢复下载状态");
																		// The row is dropped and the cell rebinds as
																		// "Download"; a second tap then starts the download.
																		dao.delete(bookShelfList
																				.get(position)
																				.getMetaid());
																		mGridAdapter
																				.notifyDataSetChanged();
																	}
																} else {
																	// An expired membership with auth 1 blocks reading
																	// even though the file is on the device.
																	canRead = false;
																	Toast.makeText(
																			context,
																			"您的会员已经过期请续费或点击上方图书封面去试读页面，谢谢",
																			0)
																			.show();
																}
															} else {
																// Only an idle flag starts work, so a tap while the
																// same book is downloading does nothing.
																if (loadState == 0) {
																	Log.e("TAG",
																			"下载相关逻辑进行");
																	File file2 = new File(
																			Environment
																					.getExternalStorageDirectory()
																					.getAbsolutePath()
																					+ "/onexuezhe/book/"
																					+ MD5Util
																							.getMD5Str(bookShelfList
																									.get(position)
																									.getMetaid())
																					+ ".epub");

																	// The file already exists without a row, so a row
																	// with isread 0 is added and the cell rebinds as
																	// "Read", with no download.
																	if (file2.exists()) {
																		Log.e("TAG",
																				"文件存在更新数据库");
																		dao.add(new BookShelfReadBean(
																				-1,
																				mid,
																				bookShelfList
																						.get(position)
																						.getMetaid(),
																				file2.getAbsolutePath(),
																				0,
																				0));
																		mGridAdapter
																				.notifyDataSetChanged();
																		Log.e("TAG",
																				"图书已存在地址为 : "
																						+ file2.getAbsolutePath());
																	} else {
																		dao.delete(bookShelfList
																				.get(position)
																				.getMetaid());
																		mGridAdapter
																				.notifyDataSetChanged();
																		loadMap.remove(bookShelfList
																				.get(position)
																				.getMetaid());
																		// The flag is set to 1 and the grid refreshed before
																		// the request, so the progress overlay appears at
																		// once.
																		loadMap.put(
																				bookShelfList
																						.get(position)
																						.getMetaid(),
																				1);
																		mGridAdapter
																				.notifyDataSetChanged();
																		Log.e("TAG",
																				"正在下载位置 ："
																						+ position
																						+ "地址为 : "+OnescholarApi.APIOFFICIAL+"/books/"
																						+ MD5Util
																								.getMD5Str(bookShelfList
																										.get(position)
																										.getMetaid())
																						+ ".epub");
																		// 开始下载
																		HttpUtils Httputils = new HttpUtils();
																		// Downloads MD5(metaid).epub from the server's
																		// /books/ folder to the same local path that getView
																		// checks; the two true flags turn on resuming a
																		// partial file and renaming it from the server
																		// response.
																		Httputils
																				.download(
																						OnescholarApi.APIOFFICIAL+"/books/"
																								+ MD5Util
																										.getMD5Str(bookShelfList
																												.get(position)
																												.getMetaid())
																								+ ".epub",
																						Environment
																								.getExternalStorageDirectory()
																								.getAbsolutePath()
																								+ "/onexuezhe/book/"
																								+ MD5Util
																										.getMD5Str(bookShelfList
																												.get(position)
																												.getMetaid())
																								+ ".epub",
																						true,
																						true,
																						new RequestCallBack<File>() {

																							@Override
																							public void onStart() {

																							}

																							@Override
																							public void onLoading(
																									long total,
																									long current,
																									boolean isUploading) {

																							}

																							@Override
																							public void onSuccess(
																									ResponseInfo<File> responseInfo) {
																								// Clearing the flag lets the cell hide its overlay
																								// and allows a later download.
																								loadMap.remove(bookShelfList.get(
																										position)
																										.getMetaid());
																								loadMap.put(
																										bookShelfList
																												.get(position)
																												.getMetaid(),
																										0);
																								Log.e("TAG",
																										"下载成功进行数据库添加");
																								// The row records the path the download actually
																								// wrote, with isread 1, so an offline tap can open
																								// it at once.
																								dao.add(new BookShelfReadBean(
																										-1,
																										mid,
																										bookShelfList
																												.get(position)
																												.getMetaid(),
																										responseInfo.result
																												.getPath(),
																										0,
																										1));
																								mGridAdapter
																										.notifyDataSetChanged();
																								Log.e("TAG",
																										"下载完成,书的地址为 : "
																												+ responseInfo.result
																														.getPath());
																							}

																							@Override
																							public void onFailure(
																									HttpException error,
																									String msg) {
																								Toast.makeText(
																										context,
																										"链接失败稍后重试",
																										0)
																										.show();
																								// Clearing the flag on failure lets the next tap
																								// start the download again.
																								loadMap.remove(bookShelfList.get(
																										position)
																										.getMetaid());
																								loadMap.put(
																										bookShelfList
																												.get(position)
																												.getMetaid(),
																										0);
																								mGridAdapter
																										.notifyDataSetChanged();
																							}
																						});
																	}
																}
															}
														}
													} else {
														// A non-zero error leaves local state unchanged
														// apart from the rights value saved above.
														Toast.makeText(context,
																"服务器错误稍后重试",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											});

						}
					});
			return convertView;
		}

	}

}
