/*
 * Shows a pull-to-refresh list of articles fetched page by page as JSON from the mymedialist
 * endpoint, with two pop-up grids that filter it by subject and by document type. Each loader
 * sends an asynchronous GET and parses the body with Gson into IndexMyMediaBean. On success it
 * saves the raw body in SpUtils under the request URL, and on failure it rebuilds rows from the
 * body saved under that same URL. Filter taps, pull-down and pull-up all build their URL from the
 * shared page, paperType and code fields, so those fields must be updated before the URL string is
 * concatenated. Tapping a row or an author name opens WebActivity on a login URL that carries an
 * encoded return path.
 */
package com.melvaren.onescholar.index.vice.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.index.child.bean.IndexMyMediaBean;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页--侧拉--我的关注
 * 
 * @category 学术文库--子页面--我的关注
 * 
 */
@SuppressLint("ShowToast")
public class IndexViceMyFocusFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Set in onCreate from getActivity(). Adapters, toasts, SpUtils lookups and started activities
	 * all use it.
	 */
	private Context context;

	private static final String TESTPOSITION = "TESTPOSITION";
	private static final String INDEXPOSITION = "INDEXPOSITION";
	/**
	 * Read from SpUtils once, when the fragment object is constructed, with -1 when no MID is
	 * stored. Every URL built here uses this value except the row tap, which reads MID again.
	 */
	private final int mid = SpUtils.getInstance(getActivity()).getValue("MID",
			-1);
	/**
	 * Read once at construction with an empty default. It goes into the loginwxid parameter of the
	 * login links opened from author names and the intro text.
	 */
	private final String logId = SpUtils.getInstance(context).getValue("LOGID",
			"");
	private View view;
	private PullToRefreshListView lv_index_vice_myfocus;
	private TextView tv_index_vice_myfocus_whatismedia;
	private TextView tv_index_vice_myfocus_applytest;
	private LinearLayout ll_index_vice_myfocus_subject;
	private LinearLayout ll_index_vice_myfocus_papertype;
	private TextView tv_index_vice_myfocus_department;
	private TextView tv_index_vice_myfocus_papertype;
	private ImageView iv_index_vice_myfocus_subjec_arrow_down;
	private ImageView iv_index_vice_myfocus_papertype_arrow_down;
	private GridView gv_index_vice_myfocus_subject;
	private GridView gv_index_vice_myfocus_papertype;

	private List<String> subjectContent;
	/**
	 * Rows of the main list. Refresh and filter loads replace it with a new list, and load-more
	 * appends to it. MyListAdapter reads this field on every call, so after a replacement the list
	 * must be re-bound or notified to show the new rows.
	 */
	private List<IndexMyMediaBean.IndexMyMediaData> mediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();// 自媒体内容集合
	private LinearLayout ll_index_vice_myfocus_loading;

	/**
	 * Re-created in initData. Whichever instance is bound, it reads the same mediaList field.
	 */
	private MyListAdapter mlAdapter = new MyListAdapter();
	private MySubjectAdapter msAdapter;
	private MyTypeAdapter mtAdapter;

	/**
	 * One-based page number sent as the page parameter. Pull-down and every filter change set it
	 * to 1, and pull-up moves it forward by one.
	 */
	private int page = 1;

	/**
	 * Empty for "全部文档", otherwise the grid index as text, so picking index 3 sends sectype=3.
	 */
	private String paperType = "";
	private static final int AGENCY = 54;
	private List<String> paperTypeList;
	/**
	 * Index highlighted in the type grid and the source of paperType.
	 */
	private int paperTypeSign = 0;
	private String treecode = SpUtils.getInstance(getActivity()).getValue("TREECODE","01");
	private int subjectSign=0;//特殊，道理和treecode一样，表明文章的类别，主要用于交叠，开始时未全部分类
	
	/**
	 * Copied from subjectSign on a subject pick and appended after a literal "0", so index 5 gives
	 * treecode=05 and index 0 gives treecode=00.
	 */
	private int code = 0;

	// 我的文章接口调用
	private final String MYMEDIA = OnescholarApi.APIOFFICIAL
			+ "/ugc/mymedialist?mid=" + mid + "&sectype=" + paperType
			+ "&treecode=0" + code + "&page=" + page + "&rtn=15";

	/**
	 * Message code that tells the handler to end the pull-to-refresh animation.
	 */
	protected static final int LVRESET = 0;
	protected static final String TAG = "TAG";

	/**
	 * A Handler made with no arguments uses the looper of the thread that creates it.
	 * onRefreshComplete therefore runs as a posted message rather than inside the HTTP callback.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LVRESET:
				lv_index_vice_myfocus.onRefreshComplete();
				break;

			default:
				break;
			}
		};

	};

	/**
	 * Replaces the shown list with the page at path. On failure it falls back to the body cached
	 * under path.
	 */
	protected void refresh(final String path) {
		Log.e(TAG, "关注文库的文章地址刷新请求为 : " + path);
		// The GET runs asynchronously, and the list changes only inside the callbacks below.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						String value = SpUtils.getInstance(context).getValue(
								path, "");
						// Only a non-empty body saved by an earlier success for exactly this URL
						// is used. If the same URL was never loaded, the user sees a toast and the
						// current rows remain.
						if (value != null && !"".equals(value)) {
							Gson gson = new Gson();
							IndexMyMediaBean indexBookMedia = gson.fromJson(
									value, IndexMyMediaBean.class);
							// 保存请求文章信息
							SpUtils.getInstance(context).save(path, value);
							// The list is replaced rather than appended, and setAdapter is called
							// again so the view redraws from the new field value.
							mediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							mediaList.addAll(indexBookMedia.getData());
							lv_index_vice_myfocus.setAdapter(mlAdapter);
						} else {
							Toast.makeText(context,
									"网络链接失败请稍后重试", Toast.LENGTH_SHORT)
									.show();
						}
						// Sent in both branches so the refresh spinner always stops after a
						// failure.
						handler.sendEmptyMessage(LVRESET);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Gson gson = new Gson();
						IndexMyMediaBean indexBookMedia = gson.fromJson(
								arg0.result, IndexMyMediaBean.class);

						// A null bean, null data or an empty page leaves the current rows in place
						// and saves nothing, so an earlier good cache entry for this URL is kept.
						if (indexBookMedia == null
								|| indexBookMedia.getData() == null
								|| indexBookMedia.getData().size() == 0) {
							Toast.makeText(context,
									"没有相关文章请稍后重试",
									Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(LVRESET);
						} else {
							// The raw body is saved, not the parsed bean, because the failure
							// branch parses it again.
							SpUtils.getInstance(context).save(path, arg0.result);
							mediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							mediaList.addAll(indexBookMedia.getData());
							lv_index_vice_myfocus.setAdapter(mlAdapter);

							handler.sendEmptyMessage(LVRESET);
						}
					}
				});

	}

	
	/**
	 * 本地化标配，挂掉了从本地读取
	 */
	private void getMyMedia() {
		// MYMEDIA is built once, when the fragment object is created, from page 1, code 0, an
		// empty sectype and rtn=15. Later filter or page changes never alter it. Its cache entry
		// is read back when this first load fails.
		Log.e("TAG", "首次访问"+MYMEDIA);
		// The first load from onCreateView. Its failure and success handling match refresh, keyed
		// by MYMEDIA instead of a passed path.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, MYMEDIA,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
						String value = SpUtils.getInstance(context).getValue(
								MYMEDIA, "");
						if (value != null && !"".equals(value)) {
							Gson gson = new Gson();
							IndexMyMediaBean indexBookMedia = gson.fromJson(
									value, IndexMyMediaBean.class);
							// 保存请求文章信息
							SpUtils.getInstance(context).save(MYMEDIA, value);
							mediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							mediaList.addAll(indexBookMedia.getData());
							lv_index_vice_myfocus.setAdapter(mlAdapter);
						} else {
							Toast.makeText(context,
									"网络链接失败请稍后重试", Toast.LENGTH_SHORT)
									.show();
						}
						handler.sendEmptyMessage(LVRESET);
						
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Gson gson = new Gson();
						IndexMyMediaBean indexBookMedia = gson.fromJson(
								arg0.result, IndexMyMediaBean.class);

						if (indexBookMedia == null
								|| indexBookMedia.getData() == null
								|| indexBookMedia.getData().size() == 0) {
							Toast.makeText(context,
									"没有相关文章请稍后重试",
									Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(LVRESET);
						} else {
							SpUtils.getInstance(context).save(MYMEDIA, arg0.result);
							mediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							mediaList.addAll(indexBookMedia.getData());
							lv_index_vice_myfocus.setAdapter(mlAdapter);

							handler.sendEmptyMessage(LVRESET);
						}
					}
				});
		
	}
	/**
	 * 加载更多（注意：mediaList 只是用来把取出的ArrayList的项加进去的）
	 */
	protected void loadmore(final String path) {
		// Appends the page at path to the current list instead of replacing it. On failure it
		// appends the body cached under path, saved by an earlier successful load of that page.
		Log.e("TAG", "关注文库的文章地址加载更多请求为 : " + path);
		// Called by pull-up after page has already been advanced, so path names the next page.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						String value = SpUtils.getInstance(context).getValue(
								path, "");
						if (value != null && !"".equals(value)) {
							Gson gson = new Gson();
							IndexMyMediaBean indexBookMedia = gson.fromJson(
									value, IndexMyMediaBean.class);
							// 保存请求文章信息
							SpUtils.getInstance(context).save(path, value);
							// Appending to the same list and calling notifyDataSetChanged keeps
							// the current scroll position, unlike the setAdapter used by the
							// replacing loaders.
							mediaList.addAll(indexBookMedia.getData());
							mlAdapter.notifyDataSetChanged();
						} else {
							// With no cached copy the page counter is moved back, so the next
							// pull-up asks for the same page again.
							page--;
							Toast.makeText(context,
									"网络链接失败请稍后重试", Toast.LENGTH_SHORT)
									.show();
						}
						handler.sendEmptyMessage(LVRESET);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Gson gson = new Gson();
						IndexMyMediaBean indexBookMedia = gson.fromJson(
								arg0.result, IndexMyMediaBean.class);

						if (indexBookMedia == null
								|| indexBookMedia.getData() == null
								|| indexBookMedia.getData().size() == 0) {
							// An empty page also moves page back. Repeated pull-ups at the end of
							// the data therefore keep asking for the same page number.
							page--;
							Toast.makeText(context,
									"没有更多关注文章请稍后重试",
									Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(LVRESET);
						} else {
							SpUtils.getInstance(context).save(path, arg0.result);
							mediaList.addAll(indexBookMedia.getData());
							mlAdapter.notifyDataSetChanged();
							handler.sendEmptyMessage(LVRESET);
						}
					}
				});

	}

	/**
	 * Binds each mediaList entry to a row inflated from item_index_vice_myfocus.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mediaList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mediaList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Returns 0 for every row, so list click handlers here go by position, not id.
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A recycled view already carries its holder in its tag, so findViewById runs only
			// when a row is first inflated.
			mListViewHolder vh = new mListViewHolder();
			if (arg1 == null) {
				arg1 = View.inflate(context, R.layout.item_index_vice_myfocus,
						null);
				vh.tvTitle = (TextView) arg1
						.findViewById(R.id.tv_item_vice_mymedia_title);
				vh.tvTime = (TextView) arg1
						.findViewById(R.id.tv_item_vice_mymedia_time);
				vh.tvName = (TextView) arg1
						.findViewById(R.id.tv_item_vice_mymedia_name);
				vh.ivPic = (ImageView) arg1
						.findViewById(R.id.iv_item_vice_mymedia_pic);
				vh.civHead = (CircleImageView) arg1
						.findViewById(R.id.civ_item_vice_mymedia_head);
				arg1.setTag(vh);
			} else {
				vh = (mListViewHolder) arg1.getTag();
			}
			// Every field below is set again on each call, because a recycled row still shows the
			// values of the entry it displayed before.
			final IndexMyMediaBean.IndexMyMediaData mediaMember = mediaList.get(arg0);
			//设置文章标题
			SpannableStringBuilder builder1 = new SpannableStringBuilder("原创 "+mediaMember.getTitle());
			// The first three characters, the two-character label plus its trailing space, are
			// orange, and the rest is grey. A null title appears as the text "null".
			ForegroundColorSpan myOrange = new ForegroundColorSpan(getResources().getColor(R.color.nomal_orange));
			ForegroundColorSpan myFourGrey = new ForegroundColorSpan(getResources().getColor(R.color.four_grey));
			// Spans are set on the builder before it is handed to the TextView.
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps either colour from spreading onto text inserted at
			// its edges.
			builder1.setSpan(myOrange, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder1.setSpan(myFourGrey, 3, builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// After the title, the time line replaces "T" with two spaces and keeps characters 5
			// to 10. For an addtime shaped yyyy-MM-ddThh:mm that is MM-dd followed by one space.
			// An addtime shorter than 11 characters makes substring throw.
			vh.tvTitle.setText(builder1);
			//设置发布时间
			vh.tvTime.setText(mediaMember.getAddtime().replace("T", "  ")
					.substring(5, 11));
			//设置作者
			vh.tvName.setText(mediaMember.getName());
			// The listener is attached on every call, so a recycled row opens the author of the
			// entry it now shows.
			vh.tvName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String returnUrlcode = null;
					try {
						// The return path is URL-encoded so that its ?, = and & become %3F, %3D
						// and %26 and stay inside the rtnurl value. UTF-8 is always supported on
						// the Java platform, so the catch does not run in practice.
						returnUrlcode = URLEncoder.encode("/WeMedia/WeMediaDetail?id="
								+ mediaMember.getMid()+"&r=1", "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Uses the mid and logId fields read at construction.
					String localUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid
							+ "&loginwxid=" + logId + "&rtnurl=" + returnUrlcode;
					Intent intent = new Intent(context,WebActivity.class);
					intent.putExtra("URL", localUrl);
					context.startActivity(intent);
				}
			});
			//设置图片资源
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// Each row starts an image load into the picture view and another into the round
			// avatar view, from the URLs in the entry.
			bitmapUtils.display(vh.ivPic, mediaMember.getPicture());
			BitmapUtils bitmapUtilsCIV = new BitmapUtils(context);
			bitmapUtilsCIV.display(vh.civHead, mediaMember.getAvater());
			return arg1;
		}
	}

	/**
	 * Caches the row's child views in the view tag for reuse.
	 */
	static class mListViewHolder {
		TextView tvTitle;
		TextView tvName;
		TextView tvTime;
		ImageView ivPic;
		CircleImageView civHead;
	}

	/**
	 * Binds subject names to grid cells that share the item_index_book_subject_mode layout with
	 * the type grid.
	 */
	class MySubjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return subjectContent.size();
		}

		@Override
		public Object getItem(int arg0) {
			return subjectContent.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			mSubjectViewHolder vh = new mSubjectViewHolder();
			if (arg1 == null) {
				arg1 = View.inflate(context,
						R.layout.item_index_book_subject_mode, null);

				vh.tvContent = (TextView) arg1
						.findViewById(R.id.tv_subject_content);
				vh.ivContent = (ImageView) arg1
						.findViewById(R.id.iv_subject_content);
				vh.llContent = (LinearLayout) arg1
						.findViewById(R.id.ll_subject_content);
				arg1.setTag(vh);
			} else {
				vh = (mSubjectViewHolder) arg1.getTag();
			}
			String subjectTitle = subjectContent.get(arg0);
			vh.tvContent.setText(subjectTitle);

			Log.e(TAG, "正在设置颜色");

			// Both branches set the colour and the icon visibility, because a recycled cell may
			// still show the other state. The selected index is blue with its icon shown, and
			// every other cell is black with its icon hidden.
			if (arg0 != subjectSign) {
				vh.ivContent.setVisibility(View.INVISIBLE);
				vh.tvContent.setTextColor(Color.parseColor("#000000"));
			} else {
				vh.tvContent.setTextColor(Color.parseColor("#00aeeb"));
				vh.ivContent.setVisibility(View.VISIBLE);
			}
			Log.e(TAG, "已经选择");
			return arg1;
		}
	}

	static class mSubjectViewHolder {
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}

	/**
	 * Same cell layout and highlighting as the subject grid, driven by paperTypeList and
	 * paperTypeSign.
	 */
	class MyTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paperTypeList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return paperTypeList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			mTypeViewHolder vh = new mTypeViewHolder();
			if (arg1 == null) {
				arg1 = View.inflate(context,
						R.layout.item_index_book_subject_mode, null);

				vh.tvContent = (TextView) arg1
						.findViewById(R.id.tv_subject_content);
				vh.ivContent = (ImageView) arg1
						.findViewById(R.id.iv_subject_content);
				vh.llContent = (LinearLayout) arg1
						.findViewById(R.id.ll_subject_content);
				arg1.setTag(vh);
			} else {
				vh = (mTypeViewHolder) arg1.getTag();
			}
			String subjectTitle = paperTypeList.get(arg0);
			vh.tvContent.setText(subjectTitle);

			Log.e(TAG, "正在设置颜色");

			// Highlights the cell whose index equals paperTypeSign.
			if (arg0 != paperTypeSign) {
				vh.ivContent.setVisibility(View.INVISIBLE);
				vh.tvContent.setTextColor(Color.parseColor("#000000"));
			} else {
				vh.tvContent.setTextColor(Color.parseColor("#00aeeb"));
				vh.ivContent.setVisibility(View.VISIBLE);
			}
			Log.e(TAG, "已经选择");
			return arg1;
		}
	}

	static class mTypeViewHolder {
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}


	/**
	 * The two label lists must be filled before either filter dialog binds its adapter. A list
	 * index is also the value the filter sends: subject index i becomes code i, and type index i
	 * becomes sectype i.
	 */
	private void initData() {
		mlAdapter = new MyListAdapter();
		msAdapter = new MySubjectAdapter();
		mtAdapter = new MyTypeAdapter();
		subjectContent = new ArrayList<String>();
		paperTypeList = new ArrayList<String>();

		subjectContent.add("全部");
		subjectContent.add("法律");
		subjectContent.add("经管");
		subjectContent.add("教育");
		subjectContent.add("历史");
		subjectContent.add("文学与艺术");
		subjectContent.add("文化与传播");
		subjectContent.add("哲学");
		subjectContent.add("政治与社会");
		subjectContent.add("其他");
		paperTypeList.add("全部文档");
		paperTypeList.add("期刊论文");
		paperTypeList.add("学位论文");
		paperTypeList.add("课题/教案");
		paperTypeList.add("会议论文");
		paperTypeList.add("专利信息");
		paperTypeList.add("项目成果");
		paperTypeList.add("开题报告");
		paperTypeList.add("书评书摘");

		// Started last, after the views and lists exist, because its callbacks bind the list view.
		getMyMedia();
	}

	/**
	 * All five views share this fragment's onClick, which switches on the view id.
	 */
	private void initEventThing() {
		tv_index_vice_myfocus_whatismedia.setOnClickListener(this);
		tv_index_vice_myfocus_applytest.setOnClickListener(this);
		ll_index_vice_myfocus_subject.setOnClickListener(this);
		ll_index_vice_myfocus_papertype.setOnClickListener(this);
		// The loading layer has no case in onClick, so a tap on it opens nothing. Having a
		// listener makes it clickable, so it takes the taps that land on it.
		ll_index_vice_myfocus_loading.setOnClickListener(this);

	}

	/**
	 * Must run before initEventThing and initData, which use the views found here.
	 */
	private void initLayout() {
		lv_index_vice_myfocus = (PullToRefreshListView) view
				.findViewById(R.id.lv_index_vice_myfocus);
		tv_index_vice_myfocus_whatismedia = (TextView) view
				.findViewById(R.id.tv_index_vice_myfocus_whatismedia);
		tv_index_vice_myfocus_applytest = (TextView) view
				.findViewById(R.id.tv_index_vice_myfocus_applytest);
		ll_index_vice_myfocus_subject = (LinearLayout) view
				.findViewById(R.id.ll_index_vice_myfocus_subject);
		ll_index_vice_myfocus_papertype = (LinearLayout) view
				.findViewById(R.id.ll_index_vice_myfocus_papertype);
		ll_index_vice_myfocus_loading = (LinearLayout) view
				.findViewById(R.id.ll_index_vice_myfocus_loading);
		iv_index_vice_myfocus_subjec_arrow_down = (ImageView) view
				.findViewById(R.id.iv_index_vice_myfocus_subjec_arrow_down);
		iv_index_vice_myfocus_papertype_arrow_down = (ImageView) view
				.findViewById(R.id.iv_index_vice_myfocus_papertype_arrow_down);
		tv_index_vice_myfocus_department = (TextView) view
				.findViewById(R.id.tv_index_vice_myfocus_department);
		tv_index_vice_myfocus_papertype = (TextView) view
				.findViewById(R.id.tv_index_vice_myfocus_papertype);
		ImageView iv_web_loading = (ImageView) view
				.findViewById(R.id.iv_web_loading);

		// The frame animation is set as the loading image's background and started at once. It
		// shows whenever the loading layer is visible.
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading
				.getBackground();
		anim.start();

	}

	// 1.实例化上下文
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must happen here, before onCreateView, because inflation, adapters and toasts use
		// context.
		context = getActivity();
	}

	// 2.创建view对象，和必要传值
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's own layout parameters are not applied here.
		view = View.inflate(context, R.layout.childview_index_vice_myfocus,
				null);
		// Views are found first, then listeners are attached, then data starts loading.
		initLayout();
		initEventThing();
		initData();
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
		lv_index_vice_myfocus.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter bound here reads the same mediaList as mlAdapter, and each loader rebinds
		// mlAdapter when it replaces the list.
		lv_index_vice_myfocus.setAdapter(new MyListAdapter());
		lv_index_vice_myfocus.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String returnUrlcode = null;
				// These locals are read fresh from SpUtils and hide the fields of the same name
				// inside this click handler.
				final int mid = SpUtils.getInstance(context).getValue("MID", -1);
				final String logId = SpUtils.getInstance(context).getValue("LOGID", "");
				try {
					// The position is shifted down by one before indexing, so list position 1
					// opens mediaList entry 0.
					returnUrlcode = URLEncoder.encode("/WeMedia/WeMediaContent?id="
							+ mediaList.get(arg2-1).getId()+"&r=1"+"&pntype=1", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String url = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid
						+ "&loginwxid=" + logId + "&rtnurl=" + returnUrlcode;
				Intent intent = new Intent(context,WebActivity.class);
				intent.putExtra("URL", url);
				context.startActivity(intent);
				
			}
		});

		lv_index_vice_myfocus
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> arg0) {
						// A refresh always restarts from page 1 with the current filters, and
						// refresh replaces the whole list.
						page = 1;
						String a = new String(OnescholarApi.APIOFFICIAL
								+ "/ugc/mymedialist?mid=" + mid + "&sectype="
								+ paperType + "&treecode=0" + code + "&page="
								+ page + "&rtn=15&alt=json");
						// The URL string is complete before refresh is called, so later changes to
						// the fields do not affect this request.
						refresh(a);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> arg0) {
						// page is advanced before the request and is moved back if the request
						// fails or returns nothing.
						page++;
						String a = new String(OnescholarApi.APIOFFICIAL
								+ "/ugc/mymedialist?mid=" + mid + "&sectype="
								+ paperType + "&treecode=0" + code + "&page="
								+ page + "&rtn=15&alt=json");
						loadmore(a);
					}
				});
		return view;
	}

	@Override
	public void onClick(View v) {
		// One Intent is built up front, but only the intro case starts it. The other cases show
		// dialogs.
		String localUrl;
		String returnUrlcode = null;
		Intent local = new Intent(context, WebActivity.class);
		switch (v.getId()) {
		// 如何申请自媒体
		case R.id.tv_index_vice_myfocus_whatismedia:
			try {
				returnUrlcode = URLEncoder.encode("/WeMedia/intr?r=1",
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			localUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid
					+ "&loginwxid=" + logId + "&rtnurl=" + returnUrlcode;
			local.putExtra("URL", localUrl);
			context.startActivity(local);
			break;
		// Shows a fixed tip dialog with a single dismiss button, and nothing else changes.
		case R.id.tv_index_vice_myfocus_applytest:
			AlertDialogBuilder.showTipsOnly(context,
					"请登录PC网站www.scholar.example上传我的文档 如有疑问，请致电编辑小林：010-00000000-000。",
					"知道了");
			break;
		case R.id.ll_index_vice_myfocus_subject:
			// Each tap builds a new dialog holding its own grid, bound to the one shared
			// msAdapter.
			AlertDialog subjectdialog = new AlertDialog.Builder(context)
					.create();
			// The dialog is shown before its window is edited. setContentView below then replaces
			// the content the AlertDialog puts in place when shown.
			subjectdialog.show();
			subjectdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
				}
			});
			Window window1 = subjectdialog.getWindow();
			WindowManager.LayoutParams layparams1 = window1.getAttributes();
			// Pixel offsets applied to the dialog window's position.
			layparams1.x = 10;
			layparams1.y = 350;
			window1.setAttributes(layparams1);
			window1.setContentView(R.layout.item_index_book_subject);
			gv_index_vice_myfocus_subject = (GridView) window1
					.findViewById(R.id.gv_index_book_subject);
			gv_index_vice_myfocus_subject.setVerticalSpacing(10);
			gv_index_vice_myfocus_subject.setHorizontalSpacing(10);
			gv_index_vice_myfocus_subject.setAdapter(msAdapter);
			gv_index_vice_myfocus_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Log.e(TAG, "成功监听");
					// subjectSign now holds the tapped index, whether it changed or not.
					if (subjectSign != arg2) {
						subjectSign = arg2;
					}
					ll_index_vice_myfocus_loading.setVisibility(View.VISIBLE);
					// Copied before the URL is built. For example, "历史" at index 4 gives code 4
					// and treecode=04.
					code = subjectSign;
					// Invalidating the grid makes it draw again, so the blue highlight moves to
					// the new index.
					msAdapter.notifyDataSetInvalidated();
					Log.e(TAG, "成功调用");
					// A new filter starts again from the first page.
					page = 1;
					Log.e(TAG, "当前位置position = " + arg2);
					final String a =  new String(OnescholarApi.APIOFFICIAL
							+ "/ugc/mymedialist?mid=" + mid + "&sectype="
							+ paperType + "&treecode=0" + code + "&page="
							+ page + "&rtn=15&alt=json");
					Log.e("TAG", "请求自媒体地址为： "+a);
					// getDataFromNet hides the loading layer made visible above, whether the
					// request succeeds or fails.
					getDataFromNet(a);
					tv_index_vice_myfocus_department
							.setText(subjectContent.get(subjectSign));
					subjectdialog.dismiss();
				}
			});
			break;
		case R.id.ll_index_vice_myfocus_papertype:
			AlertDialog papertypedialog = new AlertDialog.Builder(context)
					.create();
			papertypedialog.show();
			papertypedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
				}
			});
			Window window2 = papertypedialog.getWindow();
			WindowManager.LayoutParams layparams2 = window2.getAttributes();
			layparams2.x = 10;
			layparams2.y = 350;
			window2.setAttributes(layparams2);
			window2.setContentView(R.layout.item_index_book_subject);
			gv_index_vice_myfocus_papertype = (GridView) window2
					.findViewById(R.id.gv_index_book_subject);
			gv_index_vice_myfocus_papertype.setVerticalSpacing(10);
			gv_index_vice_myfocus_papertype.setHorizontalSpacing(10);
			gv_index_vice_myfocus_papertype.setAdapter(mtAdapter);
			gv_index_vice_myfocus_papertype
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							Log.e(TAG, "成功监听");
							if (paperTypeSign != arg2) {
								paperTypeSign = arg2;
							}
							ll_index_vice_myfocus_loading
									.setVisibility(View.VISIBLE);
							mtAdapter.notifyDataSetInvalidated();
							Log.e(TAG, "成功调用");
							page = 1;
							// Index 0 ("全部文档") sends an empty sectype, and index 6 sends
							// sectype=6.
							if (paperTypeSign == 0) {
								paperType = new String("");
							} else {
								paperType = new String("" + paperTypeSign);
							}

							String a = new String(OnescholarApi.APIOFFICIAL
									+ "/ugc/mymedialist?mid=" + mid
									+ "&sectype=" + paperType + "&treecode=0"
									+ code + "&page=" + page
									+ "&rtn=15&alt=json");
							Log.e("TAG", "请求自媒体地址为： "+a);
							// The current subject code is kept in the URL, so the two filters
							// combine.
							getDataFromNet(a);
							tv_index_vice_myfocus_papertype
									.setText(paperTypeList
											.get(paperTypeSign));
							papertypedialog.dismiss();
						}
					});
			break;
		}
	}

	/**
	 * Used after a filter change. It replaces the list, hides the loading layer in both outcomes,
	 * and caches a success under path, which its failure fallback reads.
	 */
	private void getDataFromNet(final String path) {

		Log.e("TAG", "学术文库 文档正在读取 : " + path);

		new HttpUtils().send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						// Hidden first, so the loading layer is gone whichever branch follows.
						ll_index_vice_myfocus_loading.setVisibility(View.GONE);
						String value = SpUtils.getInstance(context).getValue(
								path, "");
						if (value != null && !"".equals(value)) {
							Gson gson = new Gson();
							IndexMyMediaBean indexBookMedia = gson.fromJson(
									value, IndexMyMediaBean.class);
							// 保存请求文章信息
							SpUtils.getInstance(context).save(path, value);
							mediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							mediaList.addAll(indexBookMedia.getData());
							lv_index_vice_myfocus.setAdapter(mlAdapter);
						} else {
							Toast.makeText(context,
									"网络链接失败请稍后重试",
									Toast.LENGTH_SHORT).show();
							// With no cached copy, the list is cleared and shows no rows, unlike
							// refresh, which keeps the old rows.
							mediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							lv_index_vice_myfocus.setAdapter(mlAdapter);
						}
						handler.sendEmptyMessage(LVRESET);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						ll_index_vice_myfocus_loading.setVisibility(View.GONE);
						Gson gson = new Gson();
						IndexMyMediaBean indexBookMedia = gson.fromJson(
								arg0.result, IndexMyMediaBean.class);

						if (indexBookMedia == null
								|| indexBookMedia.getData() == null
								|| indexBookMedia.getData().size() == 0) {
							Toast.makeText(context,
									"没有相关文章请稍后重试",
									Toast.LENGTH_SHORT).show();
							// An empty result for a filter also clears the list. Stale rows from
							// the previous filter never remain on screen.
							mediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							lv_index_vice_myfocus.setAdapter(mlAdapter);
							handler.sendEmptyMessage(LVRESET);
						} else {
							SpUtils.getInstance(context).save(path, arg0.result);
							mediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							mediaList.addAll(indexBookMedia.getData());
							lv_index_vice_myfocus.setAdapter(mlAdapter);
							handler.sendEmptyMessage(LVRESET);
						}

					}
				});

	}

	/**
	 * 统计代码
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Baidu mobstat pairs this call with onResume to count the time this page is visible.
		StatService.onPause(this);
	}

	/**
	 * 统计代码
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Starts the visible period that the matching onPause call ends.
		StatService.onResume(this);
	}
}
