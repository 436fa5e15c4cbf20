/*
 * Shows a paged, pull-to-refresh list of media articles fetched as JSON from the
 * GetMediaArticleList endpoint, filtered by a subject picked in one grid dialog and a paper type
 * picked in another. Every request URL is rebuilt from the shared fields mid, paperType,
 * subjectSign, code and page. getDataFromNet and refresh replace allMediaList and reattach the
 * list adapter, while loadmore appends to it. Each successful non-empty response is cached in
 * SpUtils under its own URL, and a failed request falls back to that cached JSON. Tapping a row or
 * an author name opens WebActivity on an app-login URL whose return address is the encoded article
 * or author page.
 */
package com.melvaren.onescholar.paper.fragment;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.melvaren.onescholar.index.child.bean.IndexMyMediaBean;
import com.melvaren.onescholar.index.db.MyMediaDao;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast")
public class PaperMediaFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; initLayout looks up every widget inside it, so it must
	 * be set before initLayout runs.
	 */
	private View view;// 当前界面对象
	/**
	 * Assigned from getActivity() in onCreate; toasts, dialogs, adapters and SpUtils lookups
	 * inside callbacks all use it, so it is null until onCreate has run.
	 */
	private Context context;
	private PullToRefreshListView mlv_index_paper_allmedia_content;
	private LinearLayout ll_index_paper_allmedia_loading;
	private MyListAdapter mlAdapter;
	private MySubjectAdapter msAdapter;
	private MyTypeAdapter mtAdapter;
	private List<String> paperTypeList;
	private List<String> subjectContent;
	private LinearLayout ll_index_paper_allmedia_subject;
	private ImageView iv_index_paper_allmedia_subjec_arrow_down;
	private TextView tv_index_paper_allmedia_department;
	private LinearLayout ll_index_paper_allmedia_papertype;
	private GridView gv_paper_allmedia_papertype;
	private GridView gv_paper_allmedia_subject;
	private TextView tv_index_paper_allmedia_papertype;
	private int isRecommend = 0;
	/**
	 * Read once when the fragment object is constructed; the article and author-name clicks read
	 * LOGID and MID afresh on each click.
	 */
	private final String logId = SpUtils.getInstance(context).getValue(
			"LOGID", "");
	/**
	 * Read when the fragment object is constructed and concatenated into every request URL; it is
	 * not read again, unlike the click handlers, which fetch MID on each click.
	 */
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	/**
	 * 1-based page number sent in each request: reset to 1 on a filter choice or pull-down,
	 * incremented on pull-up, and decremented again when that next page brings nothing.
	 */
	private int page = 1;
	/**
	 * Sent as sectype: empty for 全部 (index 0), otherwise the decimal index of the chosen type,
	 * e.g. "3" for 课题/教案.
	 */
	private String paperType = "";
	/**
	 * Index of the selected entry in paperTypeList; MyTypeAdapter highlights this position.
	 */
	private int paperTypeSign = 0;
	private String treecode = SpUtils.getInstance(getActivity()).getValue("TREECODE", "01");
	/**
	 * Index of the selected entry in subjectContent; 9 is 全部, the last entry, and every URL
	 * builder sends an empty treecode while it is 9.
	 */
	private int subjectSign = 9;
	private MyMediaDao dao;
	/**
	 * Built once at construction from the initial values, so the first request asks for page 1
	 * with an empty sectype and empty treecode, i.e. all types and all subjects.
	 */
	private final String MEDIAPAPER =OnescholarApi.APIOFFICIAL + "/ugc/GetMediaArticleList?mid="+mid+"&sectype="+paperType+"&treecode=&page="+page+"&rtn=15&alt=json";
	private List<IndexMyMediaBean.IndexMyMediaData> allMediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
	/**
	 * Subject code sent as treecode "0" + code; starts at 10 because subjectSign starts at 9, but
	 * that value is only used once a subject other than 全部 is chosen.
	 */
	private int code = subjectSign + 1;
	private CheckBox cb;
	
	/**
	 * Request callbacks post this message instead of calling onRefreshComplete themselves;
	 * handleMessage ends the pull-to-refresh animation on the handler's looper.
	 */
	protected static final int LVRESET = 0;// 通知列表结束刷新状态的内部消息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LVRESET:
				mlv_index_paper_allmedia_content.onRefreshComplete();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 请求并解析json数据
	 * 
	 * @param url
	 */
	private void getDataFromNet(final String url) {
		Log.e("TAG", url);

		Log.e("TAG", "学术文档库正在请求的列表为 : +  " + url);
		/**
		 * 网络请求代码
		 */
		HttpUtils httpUtils = new HttpUtils(2000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Fallback to the JSON a previous success stored under exactly this URL
						// string, so it only exists if the same mid, type, subject and page were
						// loaded before.
						String json = SpUtils.getInstance(context).getValue(
								url, "");
						if (json != null && !json.equals("")) {
							IndexMyMediaBean allMT = new Gson().fromJson(json,
									IndexMyMediaBean.class);
							// A new list replaces the old one; the adapter reads the allMediaList
							// field on each call, and setAdapter makes the list redraw from its
							// first row.
							allMediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							allMediaList.addAll(allMT
									.getData());
							mlv_index_paper_allmedia_content.setAdapter(mlAdapter);
						} else {
							Toast.makeText(context,
									"链接失败请稍后重试", 0).show();
						}
						// Runs on both branches, so the loading overlay is hidden and the refresh
						// state ended whether or not cached data was found.
						ll_index_paper_allmedia_loading.setVisibility(View.GONE);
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
						Log.e("TAG", "得到的学科选择后的自媒体列表结果为:" + arg0.result);
						IndexMyMediaBean tempAllMT = new Gson().fromJson(
								arg0.result,
								IndexMyMediaBean.class);
						// Only a non-null, non-empty data array counts as a result; an empty page
						// goes to the else branch, which hides the list so no rows from the
						// previous filter remain.
						if (tempAllMT != null && tempAllMT.getData() != null
								&& tempAllMT.getData().size() != 0) {
							mlv_index_paper_allmedia_content.setVisibility(View.VISIBLE);
							
							// 对请求成功的数据保存到SharedPreferences中去
							SpUtils.getInstance(context).save(url,
									arg0.result);
							
							allMediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							allMediaList.addAll(tempAllMT.getData());

							mlv_index_paper_allmedia_content.setAdapter(mlAdapter);
							ll_index_paper_allmedia_loading.setVisibility(View.GONE);
							handler.sendEmptyMessage(LVRESET);
						}else{
							Toast.makeText(context, "没有更多内容了，快去看看别的吧~", 0).show();
							ll_index_paper_allmedia_loading.setVisibility(View.GONE);
							mlv_index_paper_allmedia_content.setVisibility(View.GONE);
							handler.sendEmptyMessage(LVRESET);
						}
					}
				});
	}

	/**
	 * 数据准备 分类题目、具体内容准备
	 */
	private void initData() {
		// Adapters and both label lists are created before the first request is sent, since the
		// request callbacks attach mlAdapter and the dialogs index these lists by grid position.
		dao = new MyMediaDao(context);
		mlAdapter = new MyListAdapter();
		msAdapter = new MySubjectAdapter();
		mtAdapter = new MyTypeAdapter();
		subjectContent = new ArrayList<String>();
		paperTypeList = new ArrayList<String>();
		// Order matters: a subject's index plus one becomes its treecode, e.g. 法律 at 0 gives "01"
		// and 其他 at 8 gives "09"; 全部 must stay at index 9, which all URL builders test for.
		subjectContent.add("法律");
		subjectContent.add("经管");
		subjectContent.add("教育");
		subjectContent.add("历史");
		subjectContent.add("文学与艺术");
		subjectContent.add("文化与传播");
		subjectContent.add("哲学");
		subjectContent.add("政治与社会");
		subjectContent.add("其他");
		subjectContent.add("全部");
		// The position in this list is sent as sectype, with 全部 at index 0 sent as an empty value.
		paperTypeList.add("全部");
		paperTypeList.add("期刊论文");
		paperTypeList.add("学位论文");
		paperTypeList.add("课题/教案");
		paperTypeList.add("会议论文");
		paperTypeList.add("专利信息");
		paperTypeList.add("项目成果");
		paperTypeList.add("开题报告");
		paperTypeList.add("书评书摘");
		// 请求初始列表
		getDataFromNet(MEDIAPAPER);
	}

	/**
	 * 设置监听事件
	 */
	private void initEventThing() {
		// 设置点击事件的监听
		ll_index_paper_allmedia_subject.setOnClickListener(this);
		ll_index_paper_allmedia_papertype.setOnClickListener(this);
		// With a click listener the loading overlay takes taps while it is visible; onClick has no
		// case for its id, so those taps do nothing.
		ll_index_paper_allmedia_loading.setOnClickListener(this);
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		mlv_index_paper_allmedia_content = (PullToRefreshListView) view.findViewById(R.id.mlv_index_paper_allmedia_content);
		ll_index_paper_allmedia_loading = (LinearLayout) view.findViewById(R.id.ll_index_paper_allmedia_loading);
		ll_index_paper_allmedia_subject = (LinearLayout) view.findViewById(R.id.ll_index_paper_allmedia_subject);
		iv_index_paper_allmedia_subjec_arrow_down = (ImageView) view.findViewById(R.id.iv_index_paper_allmedia_subjec_arrow_down);
		tv_index_paper_allmedia_department = (TextView) view.findViewById(R.id.tv_index_paper_allmedia_department);
		ll_index_paper_allmedia_papertype = (LinearLayout) view.findViewById(R.id.ll_index_paper_allmedia_papertype);
		tv_index_paper_allmedia_papertype = (TextView) view.findViewById(R.id.tv_index_paper_allmedia_papertype);
		// The frame animation is started once here; later code only toggles the overlay's
		// visibility.
		ImageView iv_web_loading = (ImageView) view.findViewById(R.id.iv_web_loading);
		 iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		 AnimationDrawable animationDrawable = (AnimationDrawable) iv_web_loading.getBackground();
		 animationDrawable.start();
	}
	
	/**
	 * 加载更多
	 * @param url
	 */
	protected void loadmore(final String url) {
		Log.e("TAG", "学术自媒体正在加载更多  :   " + url);
		// Used by pull-up; unlike getDataFromNet it keeps the existing list and appends the new
		// page to it.
		HttpUtils httpUtils = new HttpUtils(2000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Same URL-keyed cache fallback as getDataFromNet, but cached rows are
						// appended and the adapter notified instead of being reattached.
						String json = SpUtils.getInstance(context).getValue(
								url, "");
						if (json != null && !"".equals(json)) {
							IndexMyMediaBean allMT = new Gson().fromJson(json,
									IndexMyMediaBean.class);
							allMediaList.addAll(allMT
									.getData());
							mlAdapter.notifyDataSetChanged();
						} else {
							// Undoes the increment made in onPullUpToRefresh, so the next pull-up
							// asks for the same page again: e.g. page 2 becomes 3, the request
							// fails with no cache, page returns to 2, and the next pull requests 3
							// again.
							page--;
						}

						ll_index_paper_allmedia_loading.setVisibility(View.GONE);
						handler.sendEmptyMessage(LVRESET);
						// Shown after either branch, so the failure message appears even when
						// cached rows were appended.
						Toast.makeText(context, "链接失败请稍后重试", 0).show();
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
						Log.e("TAG", arg0.result);
						IndexMyMediaBean tempAllMT = new Gson().fromJson(
								arg0.result,
								IndexMyMediaBean.class);
						// A null or empty data array marks the end of the results.
						if (tempAllMT != null
								&& tempAllMT.getData() != null
								&& tempAllMT.getData().size() != 0) {
							// 对请求成功的数据保存到SharedPreferences中去
							SpUtils.getInstance(context).save(url,
									arg0.result);
																
							allMediaList.addAll(tempAllMT
									.getData());
							mlAdapter.notifyDataSetChanged();
							ll_index_paper_allmedia_loading.setVisibility(View.GONE);
							handler.sendEmptyMessage(LVRESET);
						} else {
							// No rows were added, so the page counter goes back to the last page
							// that held data.
							page--;
							handler.sendEmptyMessage(LVRESET);
							ll_index_paper_allmedia_loading.setVisibility(View.GONE);
							Toast.makeText(context,
									"没有更多内容了，试试查看其它咨询吧~", 0).show();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Both cases open the same grid layout in a dialog; only the adapter and the field updated
		// on selection differ.
		switch (v.getId()) {
		// 这两个的点击事件需要弹出一个对话框来让用户进行选择操作,将结果传递给点击按钮页面来变更
		case R.id.ll_index_paper_allmedia_subject:
			
			// Shown before its window is configured: AlertDialog installs its own content when
			// first shown, so the custom layout set later in this case is not overwritten.
			final AlertDialog subjectdialog = new AlertDialog.Builder(context).create();
			subjectdialog.show();
			subjectdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			Window subjectWindow = subjectdialog.getWindow();
			WindowManager.LayoutParams subjectparams = subjectWindow.getAttributes();
			// Offsets applied to the window's layout parameters, moving the dialog from its
			// default position.
			subjectparams.x = 10;
			subjectparams.y = 350;
			subjectWindow.setAttributes(subjectparams);
			subjectWindow.setContentView(R.layout.item_index_book_subject);
			// The grid is looked up in the dialog window, not the fragment view, because the
			// layout was set on that window.
			gv_paper_allmedia_subject = (GridView) subjectWindow.findViewById(R.id.gv_index_book_subject);
			gv_paper_allmedia_subject.setVerticalSpacing(10);
			gv_paper_allmedia_subject.setHorizontalSpacing(10);
			gv_paper_allmedia_subject.setAdapter(msAdapter);
			gv_paper_allmedia_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Log.e("TAG","成功监听");
					// Stores the chosen row; MySubjectAdapter compares positions with it to pick
					// the highlighted entry.
					if (subjectSign != position) {
						subjectSign = position;
					}
					// The overlay stays visible until a callback of getDataFromNet hides it.
					ll_index_paper_allmedia_loading.setVisibility(View.VISIBLE);// 加载缓冲界面
					
					// Derived from the new selection, e.g. position 3 (历史) gives code 4 and
					// treecode "04".
					code = subjectSign + 1;
					// Invalidating redraws every cell, moving the orange highlight to the new
					// selection.
					msAdapter.notifyDataSetInvalidated();// 数据更新刷新
					Log.e("TAG","成功调用");
					// A new filter always starts from the first page.
					page = 1;// 重置了当前页面为1
					
					String url;
					Log.e("TAG", "当前位置position = " + position);
					// 全部 sends an empty treecode; both branches keep the current paperType, so the
					// two filters combine.
					if(position == 9){
						url = new String(OnescholarApi.APIOFFICIAL + "/ugc/GetMediaArticleList?mid="+mid+"&sectype="+paperType+"&treecode=&page="+page+"&rtn=15&alt=json");
					}else{
					
					 url = new String(OnescholarApi.APIOFFICIAL + "/ugc/GetMediaArticleList?mid="+mid+"&sectype="+paperType+"&treecode=0"+code+"&page="+page+"&rtn=15&alt=json");
					}
					Log.e("TAG", "请求自媒体地址为： " + url);
					getDataFromNet(url);
					
					// Label and list are updated right after the request is sent, before its
					// result arrives.
					tv_index_paper_allmedia_department.setText(subjectContent.get(subjectSign));// 变更选项的内容
					subjectdialog.dismiss();// 选择之后关闭对话框
				}
			});
			
			break;
		case R.id.ll_index_paper_allmedia_papertype:
			final AlertDialog typedialog = new AlertDialog.Builder(context).create();
			typedialog.show();
			typedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			Window typeWindow = typedialog.getWindow();
			WindowManager.LayoutParams typeparams = typeWindow.getAttributes();
			typeparams.x = 10;
			typeparams.y = 350;
			typeWindow.setAttributes(typeparams);
			typeWindow.setContentView(R.layout.item_index_book_subject);
			gv_paper_allmedia_papertype = (GridView) typeWindow.findViewById(R.id.gv_index_book_subject);
			gv_paper_allmedia_papertype.setVerticalSpacing(10);
			gv_paper_allmedia_papertype.setHorizontalSpacing(10);
			gv_paper_allmedia_papertype.setAdapter(mtAdapter);
			gv_paper_allmedia_papertype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Log.e("TAG","成功监听");
					// Stores the chosen type; MyTypeAdapter highlights this position.
					if (paperTypeSign != position) {
						paperTypeSign = position;
					}
					ll_index_paper_allmedia_loading.setVisibility(View.VISIBLE);
					
					mtAdapter.notifyDataSetInvalidated();// 数据更新刷新
					Log.e("TAG","成功调用");
					page = 1;// 重置了当前页面为1
					// Maps the grid position to sectype, e.g. 0 gives "" and 4 (会议论文) gives "4".
					if(paperTypeSign ==0){
						paperType  = new String("");
					}else{paperType = new String("" + paperTypeSign);}//paperType是用来给出相应的请求参数的值
					
					String url;
					// The current subject is kept, so changing the type does not reset the subject
					// filter.
					if(subjectSign == 9){
						 url = new String(OnescholarApi.APIOFFICIAL + "/ugc/GetMediaArticleList?mid="+mid+"&sectype="+paperType+"&treecode=&page="+page+"&rtn=15&alt=json");
					}else{
						 url = new String(OnescholarApi.APIOFFICIAL + "/ugc/GetMediaArticleList?mid="+mid+"&sectype="+paperType+"&treecode=0"+code+"&page="+page+"&rtn=15&alt=json");
					}
					Log.e("TAG", "请求自媒体地址为： " + url);
					getDataFromNet(url);
					
					// The dialog closes immediately; the request callbacks update the list later.
					tv_index_paper_allmedia_papertype.setText(paperTypeList.get(paperTypeSign));// 变更选项的内容
					typedialog.dismiss();// 选择之后关闭对话框
				}
			});
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, which inflates with this context and passes it on to the
		// adapters and dialogs.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 应用的View加载(加载View并初始化)
		view = View.inflate(context,
				R.layout.childview_index_paper_media, null);

		// 控件初始化及按钮实现初始化(初始化数据)
		initLayout();
		// initEventThing needs the widgets found by initLayout, and initData runs last because its
		// first request's callbacks use the list and loading views.
		initEventThing();
		initData();

		// Listview 显示上拉和下拉的方式
		mlv_index_paper_allmedia_content.setMode(PullToRefreshBase.Mode.BOTH);
		// Mode.BOTH enables pull-down and pull-up, which drive the two listener methods below.
		mlv_index_paper_allmedia_content.scrollTo(0, 0);
		mlv_index_paper_allmedia_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 with the current filters and passes the URL to
				// refresh, which replaces the list.
				page = 1;// 下拉刷新从第一页重新请求
				String url;
				if(subjectSign == 9){
					 url = new String(OnescholarApi.APIOFFICIAL + "/ugc/GetMediaArticleList?mid="+mid+"&sectype="+paperType+"&treecode=&page="+page+"&rtn=15&alt=json");
				}else{
					 url = new String(OnescholarApi.APIOFFICIAL + "/ugc/GetMediaArticleList?mid="+mid+"&sectype="+paperType+"&treecode=0"+code+"&page="+page+"&rtn=15&alt=json");
				}
				refresh(url);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; loadmore steps it back if nothing new
				// arrives.
				page++;// 上拉加载下一页
				String url;
				if(subjectSign == 9){
					url = new String(OnescholarApi.APIOFFICIAL + "/ugc/GetMediaArticleList?mid="+mid+"&sectype="+paperType+"&treecode=&page="+page+"&rtn=15&alt=json");
				}else{
					 url = new String(OnescholarApi.APIOFFICIAL + "/ugc/GetMediaArticleList?mid="+mid+"&sectype="+paperType+"&treecode=0"+code+"&page="+page+"&rtn=15&alt=json");
				}
				Log.e("TAG", url);
				loadmore(url);
			}
		});

		// 监听ListView中的项的具体的单击
		mlv_index_paper_allmedia_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// MID and LOGID are read from SpUtils on each tap, so the current stored
						// values are used.
						int mediaMid = SpUtils.getInstance(context).getValue(
								"MID", -1);
						String mediaLogId = SpUtils.getInstance(context).getValue(
								"LOGID", "");
						String href = null;
						String u = null;
						
						try {
							// One is subtracted from the row position before indexing
							// allMediaList, so list positions are treated as one past the data
							// index.
							href = "/WeMedia/WeMediaContent?id=" + allMediaList.get(position-1).getId()+"&r=1&pntype=1";
							//使用该转码策略将href进行转码
							u = java.net.URLEncoder.encode(href, "UTF-8");
							
						
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						// The encoded article path is passed as rtnurl; UTF-8 is always supported
						// in Java, so the catch branch is not expected to leave u null.
						String url = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid="
								+ mediaMid + "&loginwxid=" + mediaLogId
								+ "&rtnurl=" + u;// 直接跳向自媒体具体内容显示界面
						// The full URL reaches WebActivity under the "URL" extra.
						Intent intent = new Intent(context,WebActivity.class);
						intent.putExtra("URL", url);
						context.startActivity(intent);
					}
				});

		return view;
	}

	@Override
	public void onPause() {
		// StatService page tracking pairs this onPause call with the onResume call below.
		super.onPause();
		//暂停页面信息进行统计
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		//对页面的信息进行统计
		StatService.onResume(this);
	}

	/**
	 * 刷新首页
	 */
	protected void refresh(final String url) {
		// Same cache and replace behaviour as getDataFromNet, except an empty result keeps the
		// current rows visible and a failure always shows the error toast.
		Log.e("TAG", "学术自媒体正在刷新数据");

		HttpUtils httpUtils = new HttpUtils(2000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						String json = SpUtils
								.getInstance(context).getValue(
										url, "");
						// On failure the cached copy of this URL, if any, replaces the list;
						// otherwise the old rows stay.
						if (json != null && !json.equals("")) {
							IndexMyMediaBean allMT = new Gson().fromJson(json,
									IndexMyMediaBean.class);
							allMediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							allMediaList.addAll(allMT
									.getData());
							mlv_index_paper_allmedia_content.setAdapter(mlAdapter);
						}
						
						ll_index_paper_allmedia_loading.setVisibility(View.GONE);
						handler.sendEmptyMessage(LVRESET);
						Toast.makeText(context, "链接失败请稍后重试", 0).show();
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
						IndexMyMediaBean tempAllMT = new Gson().fromJson(
								arg0.result,
								IndexMyMediaBean.class);
						// Non-empty data replaces the list; an empty result only shows a message
						// and leaves the existing rows in place.
						if (tempAllMT != null && tempAllMT.getData() != null
								&& tempAllMT.getData().size() != 0) {
							//对数据进行缓存的保存过程
							SpUtils.getInstance(context).save(
									url, arg0.result);
							allMediaList = new ArrayList<IndexMyMediaBean.IndexMyMediaData>();
							allMediaList.addAll(tempAllMT
									.getData());
							
							mlv_index_paper_allmedia_content.setAdapter(mlAdapter);
							ll_index_paper_allmedia_loading.setVisibility(View.GONE);
							handler.sendEmptyMessage(LVRESET);
						}else{
							Toast.makeText(context, "没有相关资讯请查看其它讯息", 0).show();
							ll_index_paper_allmedia_loading.setVisibility(View.GONE);
							handler.sendEmptyMessage(LVRESET);
						}
						
					}
				});
	}

	/**
	 * ListView的具体内容查看的Adapter
	 *
	 */
	class MyListAdapter extends BaseAdapter{

		/**
		 * Each call reads the allMediaList field, so reassigning it in the request callbacks is
		 * seen without a new adapter.
		 */
		@Override
		public int getCount() {
			return allMediaList.size();
		}

		@Override
		public Object getItem(int position) {
			return allMediaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item has id 0; rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row brings its holder through the tag, and the new holder made here is
			// then discarded.
			mListViewHolder listViewHolder = new mListViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context,R.layout.item_index_vice_myfocus, null);
				
				listViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_vice_mymedia_title);
				listViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_vice_mymedia_time);
				listViewHolder.tvName	= (TextView) convertView.findViewById(R.id.tv_item_vice_mymedia_name);
				listViewHolder.ivPic	= (ImageView) convertView.findViewById(R.id.iv_item_vice_mymedia_pic);
				listViewHolder.civHead	= (CircleImageView) convertView.findViewById(R.id.civ_item_vice_mymedia_head);
				convertView.setTag(listViewHolder);
			}else{
				listViewHolder = (mListViewHolder) convertView.getTag();
			}
			
			// Final so the name-click listener below can use this row's item.
			final IndexMyMediaBean.IndexMyMediaData mData =allMediaList.get(position);
			
			listViewHolder.tvTitle.setText(mData.getTitle());
			// For a value shaped "yyyy-MM-ddTHH:mm:ss", replacing T with two spaces and taking
			// characters 5 to 16 gives "MM-dd  HH:mm"; a value shorter than 17 characters after
			// the replace makes substring throw.
			listViewHolder.tvTime.setText(mData.getAddtime().replace("T", "  ").substring(5, 17));
			listViewHolder.tvName.setText(mData.getName());
			
			// The listener is set again on every bind, so a recycled row opens the author of its
			// current item.
			listViewHolder.tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String href = null;
					String url = null;
					
					
					try {
						// The author page is addressed by the item's mid, not by the article id.
						href = "/WeMedia/WeMediaDetail?id=" + mData.getMid() + "&r=1";
						
						//使用该转码策略将href进行转码
						url = java.net.URLEncoder.encode(href, "UTF-8");
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Like the article click, this reads MID and LOGID afresh on each click.
					String u = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid="
							+ SpUtils.getInstance(context).getValue("MID", -1) + "&loginwxid="
							+ SpUtils.getInstance(context).getValue("LOGID", "") + "&rtnurl=" + url;
					
					Intent intent = new Intent(context,WebActivity.class);
					intent.putExtra("URL",u);
					context.startActivity(intent);
				}
			});
			
			// The picture view is hidden when the item has no picture URL and shown otherwise,
			// since a recycled row may keep the visibility of its previous item.
			BitmapUtils bitmapUtils=new BitmapUtils(context);
			//返回的信息中不一定包含图片以及图片的链接地址，因此需要做一些判断和处理
			if(mData.getPicture()!=null&&!"".equals(mData.getPicture())){
				//显示图标
				listViewHolder.ivPic.setVisibility(View.VISIBLE);
				//显示图片
				bitmapUtils.display(listViewHolder.ivPic, mData.getPicture());
			}else{
				//隐藏图标
				listViewHolder.ivPic.setVisibility(View.GONE);
			}
			//用户头像
			bitmapUtils.display(listViewHolder.civHead, mData.getAvater());
			return convertView;
		}
	}
	
	/**
	 * Holds the row widgets found once at inflation so rebinding skips findViewById.
	 */
	static class mListViewHolder{
		/*学术自媒体界面显示时候用到的控件*/
		TextView tvTitle;
		TextView tvTime;
		TextView tvName;
		ImageView ivPic;
		CircleImageView civHead;
	}
	
	/**
	 * 学科选择对话框的Adapter
	 *
	 */
	class MySubjectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return subjectContent.size();
		}

		@Override
		public Object getItem(int position) {
			return subjectContent.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Same recycling pattern as MyListAdapter, using the tag to reuse the holder.
			mSubjectViewHolder sViewHolder = new mSubjectViewHolder();
			
			if (convertView == null) {
				convertView = View.inflate(context,R.layout.item_index_book_subject_mode, null);
				sViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_subject_content);
				sViewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_subject_content);
				sViewHolder.llContent	= (LinearLayout) convertView.findViewById(R.id.ll_subject_content);
				convertView.setTag(sViewHolder);
			}else{
				sViewHolder = (mSubjectViewHolder) convertView.getTag();
			}
			
			String mdata =subjectContent.get(position);
			sViewHolder.tvContent.setText(mdata);
			
			Log.e("TAG","正在设置颜色");
			// The selected position gets orange text and a visible icon; other cells use INVISIBLE
			// rather than GONE, so every cell keeps the same layout.
			if(position!=subjectSign){
				sViewHolder.ivContent.setVisibility(View.INVISIBLE);
				sViewHolder.tvContent.setTextColor(Color.parseColor("#000000"));
			}else{
				sViewHolder.tvContent.setTextColor(Color.parseColor("#ff6600"));
				sViewHolder.ivContent.setVisibility(View.VISIBLE);
			}
			Log.e("TAG","已经选择");
			return convertView;
		}
	}
	
	static class mSubjectViewHolder{
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}
	
	/**
	 * Mirrors MySubjectAdapter, but draws paperTypeList and highlights paperTypeSign.
	 */
	class MyTypeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return paperTypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return paperTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mTypeViewHolder tViewHolder = new mTypeViewHolder();
			
			if (convertView == null) {
				convertView = View.inflate(context,R.layout.item_index_book_subject_mode, null);
				tViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_subject_content);
				tViewHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_subject_content);
				tViewHolder.llContent	= (LinearLayout) convertView.findViewById(R.id.ll_subject_content);
				convertView.setTag(tViewHolder);
			}else{
				tViewHolder = (mTypeViewHolder) convertView.getTag();
			}
			
			String mdata =paperTypeList.get(position);
			tViewHolder.tvContent.setText(mdata);
			
			Log.e("TAG","正在设置颜色");
			// The highlight follows paperTypeSign, which the type dialog updates before
			// invalidating this adapter.
			if(position!=paperTypeSign){
				tViewHolder.ivContent.setVisibility(View.INVISIBLE);
				tViewHolder.tvContent.setTextColor(Color.parseColor("#000000"));
			}else{
				tViewHolder.tvContent.setTextColor(Color.parseColor("#ff6600"));
				tViewHolder.ivContent.setVisibility(View.VISIBLE);
			}
			Log.e("TAG","已经选择");
			return convertView;
		}
	}
	
	static class mTypeViewHolder{
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}
}
