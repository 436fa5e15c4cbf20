/*
 * Shows a pull-to-refresh list of recommended media authors, headed by a row that lists the media
 * the user follows. The user can filter the list by subject, follow or unfollow an author, and
 * open an author page in WebActivity. Each load sends a GET built from mid, code and page, parses
 * the reply with Gson into IndexAllMediaBean, adds or updates each item's mid in MyMediaDao, and
 * then replaces or extends allMediaList behind MyListAdapter. Replies with items are cached as raw
 * JSON in SpUtils, and a failed request falls back to that cache. The DAO value stored per mid
 * drives each row's follow checkbox; it is written before the follow request and flipped back if
 * that request fails.
 */
package com.melvaren.onescholar.index.vice.fragment;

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
import android.widget.CompoundButton;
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
import com.melvaren.onescholar.IndexGrandActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.index.child.bean.IndexAllMediaBean;
import com.melvaren.onescholar.index.child.bean.IndexAllMediaFocusBean;
import com.melvaren.onescholar.index.child.bean.MyMediaDbBean;
import com.melvaren.onescholar.index.db.MyMediaDao;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;
import com.melvaren.onescholar.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that initEventThing can register the fragment itself for the
 * subject picker, the papertype entry and the loading overlay.
 */
public class IndexViceAllMediaFragment extends Fragment implements View.OnClickListener{

    private static final String INDEXPOSITION = "INDEXPOSITION";
    private static final String TESTPOSITION = "TESTPOSITION";
	//引导页分页请求的初始化数据
	private static final String INDEXGRANDPOSITION = "INDEXGRANDPOSITION";
	private static final int AGENCY = 54;
	/**
	 * SpUtils key for the followed-media JSON; it is a single entry that each successful head load
	 * overwrites.
	 */
	private static final String HEADFOCUSMEDIA = "HEADFOCUSMEDIA";
	/**
	 * Main list; every full reload sets its adapter again, and handler ends its refresh indicator.
	 */
	private PullToRefreshListView lv_index_vice_allmedia;
	private View view;
	/**
	 * Set in onCreate from getActivity(), so it is null before that runs.
	 */
	private Context context;
	/**
	 * Shared by the list and by the follow callbacks of both adapters, which call
	 * notifyDataSetChanged on it to redraw checkboxes from the DAO.
	 */
	private MyListAdapter adapter;
	private ImageView iv_index_vice_allmedia_subjec_arrow_down;
	private TextView tv_index_vice_allmedia_department;
	private LinearLayout ll_index_vice_allmedia_papertype;
	private LinearLayout ll_index_vice_allmedia_subject;
	/**
	 * Overlay shown while a subject reload runs; getDataFromNet hides it in each of its success
	 * and failure branches.
	 */
	private LinearLayout ll_index_vice_allmedia_loading;
	private GridView gv_index_vice_myfocus_subject; // 我关注的学科
	private MySubjectAdapter msAdapter; // 我关注的学科显示的adapter
	private List<String> subjectContent; // 学科内容，所有数据都存在这里
	private MyHeadListAdapter mHadapter;
	/**
	 * Assigned by getMyHeadMediaList from the head row's holder, so it stays null until row 0 has
	 * been bound.
	 */
	private MyListView mlv_index_vice_allmedia_head; //我关注的自媒体列表
	private int isRecommend = 1;//判断是否是推荐作者，推荐作者为1
	/**
	 * Read from SpUtils (default -1) when the instance is constructed; it goes into every media
	 * request url and into loginmid of the WebActivity urls.
	 */
	private final int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	/**
	 * Sent as loginwxid in the login urls that open author pages in WebActivity.
	 */
	private String logId = SpUtils.getInstance(context).getValue("LOGID", "");//用户登录id
	private int page = 1; //分页标志
	private String treeCode = SpUtils.getInstance(getActivity()).getValue("TREECODE", "00");   //科文类分类代码00为全部
	protected static final int LVRESET = 0; // 消息码，表示下拉刷新已经完成
	private int subjectSign = 0; // 显示当前选中的学科标记
	/**
	 * Appended after a literal 0 in every list url, so subject position 0 gives treecode=00 and
	 * position 7 gives treecode=07. RECOMMENDMEDIA below is built from the values at construction
	 * (code 0, page 1) and does not follow later changes to code or page.
	 */
	private int code = 0; //科文类代码
	//请求数据的地址
	private final String RECOMMENDMEDIA = OnescholarApi.APIOFFICIAL + "/ugc/medialist?isrecommend="
			+ isRecommend
			+ "&treecode=0" + code
			+ "&mid=" + mid
			+ "&page=" + page
			+ "&rtn=10";
	/**
	 * Backs rows 1..n of MyListAdapter. getRecommendMedia, refresh and getDataFromNet replace it
	 * with a new list and set the adapter again; loadMore appends to it and only notifies.
	 */
	private List<IndexAllMediaBean.IndexAllMediaData> allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
	/**
	 * Backs MyHeadListAdapter; only getMyHeadMediaList replaces it.
	 */
	private List<IndexAllMediaBean.IndexAllMediaData> allHeadMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
	/**
	 * Holds one row per mid whose stored value the adapters read with getIsChecked as the follow
	 * state; a row must exist before its mid is shown.
	 */
	private MyMediaDao dao;
    /***
     * 此函数用来获取数据，并放在List中传递给adapter
	 */
	private void getRecommendMedia() {
		// 获取网络返回数据，Json格式，用gson转换为javaBean

		Log.e("TAG", "请求所有自媒体的接口地址为 :" + RECOMMENDMEDIA);
		final HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, RECOMMENDMEDIA, new RequestCallBack<String>(){


			@Override
			public void onFailure(HttpException arg0, String arg1) {
				//网络连接错误时返回上一次缓存的网络数据
				String json = SpUtils.getInstance(context).getValue(RECOMMENDMEDIA, "");
				// The request goes to the fixed RECOMMENDMEDIA url, which is also the SpUtils key
				// its reply is cached under.
				Gson gson = new Gson();
				IndexAllMediaBean value = gson.fromJson(json, IndexAllMediaBean.class);
				// value is only dereferenced once json is known to be non-empty, because Gson
				// returns null for empty input; a missing cache leaves the list as it was.
				if (json != null && !"".equals(json)){
					if (value.getData().size() != 0) {
						// Add-or-update per item: a mid not yet in the DAO is added with id -1; an
						// existing row keeps its id and mid and takes the item's dyIndex as its
						// stored value, which getView later reads as the follow state.
						for (int i = 0; i < value.getData().size(); i++) {
							MyMediaDbBean temp = dao.find(
									value.getData().get(i).getMid());

							if (temp == null) {

								dao.add(new MyMediaDbBean(-1, value.getData().get(i).getMid(),
										value.getData().get(i).getDyIndex()));
							} else {

								dao.update(new MyMediaDbBean(temp.getId(), temp.getMid(),
										value.getData().get(i).getDyIndex()));
							}
						}

						// A new list plus setAdapter rebinds the visible rows, including row 0,
						// which fetches the followed list again.
						allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
						allMediaList.addAll(value.getData());
						lv_index_vice_allmedia.setAdapter(adapter);
					}else{
						Toast.makeText(context, "没有数据请稍后重试", Toast.LENGTH_SHORT).show();
						allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
						lv_index_vice_allmedia.setAdapter(adapter);
					}
				}
				//不论数据请求结果怎样都需要重置下拉刷新控件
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

				//json转换实体类
				Gson gson = new Gson();
				// The next check covers a null result from Gson as well as a null or empty data
				// list; only a reply with items is written to the cache here.
				IndexAllMediaBean value = gson.fromJson(arg0.result,
						IndexAllMediaBean.class);
				//校验信息
				if (value != null && value.getData() != null && value.getData().size() != 0) {

					//缓存json信息
					SpUtils.getInstance(context).save(RECOMMENDMEDIA, arg0.result);
					Log.e("TAG", "得到了 " + value.getData().size() + "个学着");
					if (value.getData().size() != 0) {
				//数据存储查询
						for (int i = 0; i < value.getData().size(); i++) {
							MyMediaDbBean temp = dao.find(
									value.getData().get(i).getMid());

							if (temp == null) {

								dao.add(new MyMediaDbBean(-1, value.getData().get(i).getMid(),
										value.getData().get(i).getDyIndex()));
							} else {

								dao.update(new MyMediaDbBean(temp.getId(), temp.getMid(),
										value.getData().get(i).getDyIndex()));
							}
							Log.e("TAG", "加入第 " + i + "个学着");
						}

					allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
					allMediaList.addAll(value.getData());
					lv_index_vice_allmedia.setAdapter(adapter);
					}
				}else{
					// An empty or unparsable reply clears the list and ends the refresh indicator.
					Toast.makeText(context, "没有数据请稍后重试", Toast.LENGTH_SHORT).show();
					allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
					lv_index_vice_allmedia.setAdapter(adapter);
					handler.sendEmptyMessage(LVRESET);
				}


			}
		});
	}

	/**
	 * Must run after initLayout, because getRecommendMedia's callbacks use lv_index_vice_allmedia;
	 * the dao and adapters created here are used by every later load and bind.
	 */
	private void initData() {
		dao = new MyMediaDao(context);
		adapter = new MyListAdapter();
		msAdapter = new MySubjectAdapter();
		mHadapter = new MyHeadListAdapter();
		// 学科列表，这边先用String类型好调整格式
		subjectContent = new ArrayList<String>();
		// Order matters: a subject's position is both the code sent as treecode (index 3 gives
		// treecode=03) and the index onClick uses for the text in
		// tv_index_vice_allmedia_department.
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
		getRecommendMedia();
    }

	/**
	 * All three clicks go to onClick. The loading overlay has no case there, so registering it
	 * only makes the overlay take taps without any action.
	 */
	private void initEventThing() {
		ll_index_vice_allmedia_papertype.setOnClickListener(this);
		ll_index_vice_allmedia_subject.setOnClickListener(this);
		ll_index_vice_allmedia_loading.setOnClickListener(this);

	}

	/**
	 * Binds the views the other methods use and starts the loading image's frame animation; view
	 * must already be inflated.
	 */
	private void initLayout() {
		lv_index_vice_allmedia = (PullToRefreshListView) view.findViewById(R.id.lv_index_vice_allmedia);
		iv_index_vice_allmedia_subjec_arrow_down = (ImageView) view.findViewById(R.id.iv_index_vice_allmedia_subjec_arrow_down);
		ll_index_vice_allmedia_papertype = (LinearLayout) view.findViewById(R.id.ll_index_vice_allmedia_papertype);
		ll_index_vice_allmedia_subject = (LinearLayout) view.findViewById(R.id.ll_index_vice_allmedia_subject);
		ll_index_vice_allmedia_loading = (LinearLayout) view.findViewById(R.id.ll_index_vice_allmedia_loading);
		tv_index_vice_allmedia_department = (TextView) view.findViewById(R.id.tv_index_vice_allmedia_department);
		ImageView iv_web_loading = (ImageView) view.findViewById(R.id.iv_web_loading);
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading.getBackground();
		anim.start();

	}

	/**
	 * Drops &t= and everything after it, so a page's reply is cached under the same key whenever
	 * it was requested: ...&page=2&rtn=10&t=123 becomes ...&page=2&rtn=10, and a url without &t=
	 * comes back unchanged. With code 0, the page-1 key equals RECOMMENDMEDIA, so refresh shares
	 * that cache entry with the first load.
	 */
	private static String cacheKey(String url) {
		int index = url.indexOf("&t=");
		return index < 0 ? url : url.substring(0, index);
	}

	/**
	 * Fetches a further page and appends it to allMediaList. A response with items is cached under
	 * its url without the t timestamp. On failure, the copy cached under that key is appended
	 * instead.
	 */
	protected void loadMore(final String url) {
		Log.e("TAG", "请求所有自媒体的接口地址为 :" + url);
		final HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){


			@Override
			public void onFailure(HttpException arg0, String arg1) {

				String json = SpUtils.getInstance(context).getValue(cacheKey(url), "");
				Gson gson = new Gson();
				IndexAllMediaBean value = gson.fromJson(json, IndexAllMediaBean.class);
				// A cached page is appended as if it had just arrived. A cache that exists but has
				// no items only shows a toast and leaves page as it is.
				if (json != null && !"".equals(json)){
					if (value.getData().size() != 0) {
						for (int i = 0; i < value.getData().size(); i++) {
							MyMediaDbBean temp = dao.find(
									value.getData().get(i).getMid());

							if (temp == null) {

								dao.add(new MyMediaDbBean(-1, value.getData().get(i).getMid(),
										value.getData().get(i).getDyIndex()));
							} else {

								dao.update(new MyMediaDbBean(temp.getId(), temp.getMid(),
										value.getData().get(i).getDyIndex()));
							}
						}

						// Unlike the full reloads, this extends the existing list and only
						// notifies the adapter.
						allMediaList.addAll(value.getData());
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(context, "链接错误请稍后重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					// With no cache at all, the page++ from onPullUpToRefresh is undone so the
					// next pull asks for the same page: a failing page 3 sets page back to 2.
					page--;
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
				IndexAllMediaBean value = gson.fromJson(arg0.result,
						IndexAllMediaBean.class);
				if (value != null && value.getData() != null && value.getData().size() != 0) {

					Log.e("TAG", "得到请求分页结果了？" + value.getData().size() + "具体参数" + value.toString() + "data参数" + value.getData().toString());

					SpUtils.getInstance(context).save(cacheKey(url), arg0.result);
					if (value.getData().size() != 0) {
						for (int i = 0; i < value.getData().size(); i++) {
							MyMediaDbBean temp = dao.find(
									value.getData().get(i).getMid());

							if (temp == null) {

								dao.add(new MyMediaDbBean(-1, value.getData().get(i).getMid(),
										value.getData().get(i).getDyIndex()));
							} else {

								dao.update(new MyMediaDbBean(temp.getId(), temp.getMid(),
										value.getData().get(i).getDyIndex()));
							}
						}

						allMediaList.addAll(value.getData());
						adapter.notifyDataSetChanged();

						handler.sendEmptyMessage(LVRESET);
					}
				}else{
					// An empty reply means there is no further page, so page is stepped back as in
					// the no-cache failure path.
					page--;
					handler.sendEmptyMessage(LVRESET);
					Toast.makeText(context, "没有更多推荐作者啦快去看看别的吧", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

    /**
     * Stores the activity as context before onCreateView, where all views, dialogs and requests
     * use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	//获取fragment环境
    	context = getActivity();
    }

    /**
     * Inflates the layout, wires the views, starts the first load, and registers the item tap and
     * the pull handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
	//返回此碎片视图对象
    	view = View.inflate(context, R.layout.childview_index_vice_allmedia, null);
		// initLayout must come first, since initEventThing and initData use the views it binds.
		initLayout();
		initEventThing();
		initData();
		// With the mode DISABLED, the pull handlers registered below do not run until the mode is
		// changed.
		lv_index_vice_allmedia.setMode(PullToRefreshBase.Mode.DISABLED);
		// When the list lays out, binding row 0 calls getMyHeadMediaList.
		lv_index_vice_allmedia.setAdapter(adapter);
		lv_index_vice_allmedia.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				//进入作者主页进行编码最后合并成一个url
				if (arg2 < 2) {
					// Positions 0 and 1 are not media rows here; position p maps to allMediaList
					// index p-2, so a tap on position 4 opens the item at index 2.
					return;
				}
				String url = null;
				try {
					// Only the detail path is URL-encoded, because it travels as the rtnurl query
					// value of the login url built next. If encoding throws, url stays null.
					url = URLEncoder.encode("/WeMedia/WeMediaDetail?id=" + allMediaList.get(arg2 - 2).getMid() + "&r=" + 1, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
					final String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + url;
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("URL", path);
					context.startActivity(intent);

			}
		});
		lv_index_vice_allmedia.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//页数标记位初始化
				page = 1;
				// Pull-down restarts at page 1; cacheKey strips the &t= timestamp again for
				// caching.
				String url = OnescholarApi.APIOFFICIAL + "/ugc/medialist?isrecommend="
						+ isRecommend
						+ "&treecode=0" + code
						+ "&mid=" + mid
						+ "&page=" + page
						+ "&rtn=10"
						+ "&t=" + System.currentTimeMillis() ;
				refresh(url);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is raised before the request, and loadMore steps it back when no page
				// arrives.
				page++;
				String url = OnescholarApi.APIOFFICIAL + "/ugc/medialist?isrecommend="
						+ isRecommend
						+ "&treecode=0" + code
						+ "&mid=" + mid + "&page="
						+ page + "&rtn=10"
						+ "&t=" + System.currentTimeMillis() ;
				loadMore(url);

			}
		});
        return view;

    }

    @Override
	public void onPause() {
		super.onPause();
		//百度统计集成
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		//百度统计集成
		StatService.onResume(this);
	}

    /**
     * Created without a Looper, so it uses the looper of the thread that constructs the fragment.
     * The load callbacks send LVRESET here to end the list's refresh indicator.
     */
    private Handler handler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
    		switch (msg.what) {
			case LVRESET:
				//下拉刷新控件初始化
				lv_index_vice_allmedia.onRefreshComplete();
				break;

			default:
				break;
			}
    	}
    };

    /***
     * 下拉刷新请求
     * @param url 请求地址
     */
	protected void refresh(final String url) {
    	Log.e("TAG", "请求所有自媒体的接口地址为 :" + url);
		final HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){


			@Override
			public void onFailure(HttpException arg0, String arg1) {
				//数据获取失败将存储数据放出
				String json = SpUtils.getInstance(context).getValue(cacheKey(url), "");
				Gson gson = new Gson();
				IndexAllMediaBean value = gson.fromJson(json, IndexAllMediaBean.class);
				// Unlike getRecommendMedia, a missing cache or a cache without items leaves
				// allMediaList untouched.
				if (json != null && !"".equals(json)){
					if (value.getData().size() != 0) {
						for (int i = 0; i < value.getData().size(); i++) {
							MyMediaDbBean temp = dao.find(
									value.getData().get(i).getMid());

							if (temp == null) {

								dao.add(new MyMediaDbBean(-1, value.getData().get(i).getMid(),
										value.getData().get(i).getDyIndex()));
							} else {
								Log.e("TAG", "存储的数据库mid 为 :  " + temp.getMid());
								dao.update(new MyMediaDbBean(temp.getId(), temp.getMid(),
										value.getData().get(i).getDyIndex()));
							}
						}

						allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
						allMediaList.addAll(value.getData());
						lv_index_vice_allmedia.setAdapter(adapter);
					}else {
						Toast.makeText(context, "链接错误请稍后重试", Toast.LENGTH_SHORT).show();
					}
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
				IndexAllMediaBean value = gson.fromJson(arg0.result,
						IndexAllMediaBean.class);
				// Success replaces the whole list; an empty reply keeps the current list and only
				// ends the indicator.
				if (value != null && value.getData() != null && value.getData().size() != 0) {

					SpUtils.getInstance(context).save(cacheKey(url), arg0.result);
					Log.e("TAG", "得到推荐作者个数为 : " + value.getData().size() + "结果 :" + value.getData().toString());
					if (value.getData().size() != 0) {
						for (int i = 0; i < value.getData().size(); i++) {
							MyMediaDbBean temp = dao.find(
									value.getData().get(i).getMid());

							if (temp == null) {

								dao.add(new MyMediaDbBean(-1, value.getData().get(i).getMid(),
										value.getData().get(i).getDyIndex()));
							} else {

								dao.update(new MyMediaDbBean(temp.getId(), temp.getMid(),
										value.getData().get(i).getDyIndex()));
							}
							Log.e("TAG", "正在添加第 " + i + "个");
						}

						allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
						allMediaList.addAll(value.getData());
						lv_index_vice_allmedia.setAdapter(adapter);
						handler.sendEmptyMessage(LVRESET);

					}
				}else{
					handler.sendEmptyMessage(LVRESET);
					Toast.makeText(context, "没有推荐作者啦快去看看别的吧", Toast.LENGTH_SHORT).show();
				}


			}
		});

    }

    /***
     * 我关注的自媒体
     * @param mlvContent 返回父布局控件初始化控件
     */
	private void getMyHeadMediaList(final MyListView mlvContent) {
		// MyListAdapter.getView calls this each time row 0 is bound, so each such bind sets this
		// listener again and sends one more request.
		mlv_index_vice_allmedia_head = mlvContent;
    	// The reply is cached under the single HEADFOCUSMEDIA key, not under this url.
    	String path = OnescholarApi.APIOFFICIAL + "/ugc/MyMediaInfo?mid=" + mid;
		Log.e("TAG", "请求我关注的自媒体的接口地址为 : " + path);
		mlv_index_vice_allmedia_head.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String url = null;
				try {
					// There is no offset here, since this inner list has no header rows; position
					// indexes allHeadMediaList directly.
					url = URLEncoder.encode("/WeMedia/WeMediaDetail?id=" + allHeadMediaList.get(position).getMid() + "&r=" + 1, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				final String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + url;
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("URL", path);
				context.startActivity(intent);

			}
		});
		final HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>(){


			@Override
			public void onFailure(HttpException arg0, String arg1) {
				String json = SpUtils.getInstance(context).getValue(HEADFOCUSMEDIA, "");
				Gson gson = new Gson();
				IndexAllMediaBean value = gson.fromJson(json, IndexAllMediaBean.class);
				if (json != null && !"".equals(json)){
					if (value.getData().size() != 0) {
						for (int i = 0; i < value.getData().size(); i++) {
							MyMediaDbBean temp = dao.find(
									value.getData().get(i).getMid());

							if (temp == null) {

								dao.add(new MyMediaDbBean(-1, value.getData().get(i).getMid(),
										value.getData().get(i).getDyIndex()));
							} else {

								dao.update(new MyMediaDbBean(temp.getId(), temp.getMid(),
										value.getData().get(i).getDyIndex()));
							}
						}

						// Adding or updating each mid before the list is set keeps a DAO row for
						// every mid that MyHeadListAdapter looks up.
						allHeadMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
						allHeadMediaList.addAll(value.getData());
						mlvContent.setAdapter(mHadapter);
					}else{
						Toast.makeText(context, "没有数据请稍后重试", Toast.LENGTH_SHORT).show();
						allHeadMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
						mlvContent.setAdapter(mHadapter);
					}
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
				IndexAllMediaBean value = gson.fromJson(arg0.result,
						IndexAllMediaBean.class);
				if (value != null && value.getData() != null && value.getData().size() != 0) {

					SpUtils.getInstance(context).save(HEADFOCUSMEDIA, arg0.result);
					Log.e("TAG", "得到了 " + value.getData().size() + "个学着");
					if (value.getData().size() != 0) {
						for (int i = 0; i < value.getData().size(); i++) {
							MyMediaDbBean temp = dao.find(
									value.getData().get(i).getMid());

							if (temp == null) {

								dao.add(new MyMediaDbBean(-1, value.getData().get(i).getMid(),
										value.getData().get(i).getDyIndex()));
							} else {

								dao.update(new MyMediaDbBean(temp.getId(), temp.getMid(),
										value.getData().get(i).getDyIndex()));
							}
							Log.e("TAG", "加入第 " + i + "个学着");
						}

						allHeadMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
						allHeadMediaList.addAll(value.getData());
						mlvContent.setAdapter(mHadapter);
					}
				}else{
					// An empty or unparsable reply clears the followed list and ends the refresh
					// indicator.
					Toast.makeText(context, "没有数据请稍后重试", Toast.LENGTH_SHORT).show();
					allHeadMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
					mlvContent.setAdapter(mHadapter);
					handler.sendEmptyMessage(LVRESET);
				}


			}
		});

    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_index_vice_allmedia_subject://科文类

		//科文类的学科选择框

					final AlertDialog d1 = new AlertDialog.Builder(context)
							.create();
					// setContentView is called after show(), because the dialog installs its own
					// content when first shown and would replace content set before that.
					d1.show();
					d1.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					});

					Window window = d1.getWindow();
					WindowManager.LayoutParams lp = window
							.getAttributes();
					// 设置窗口坐标
					lp.x = 10; // 新位置X坐标
					lp.y = 350; // 新位置Y坐标
					window.setAttributes(lp);
					// 设置窗口的内容页面
					window.setContentView(R.layout.item_index_book_subject);

					// Looked up through the window because the grid lives in the content just set
					// on it.
					gv_index_vice_myfocus_subject = (GridView) window
							.findViewById(R.id.gv_index_book_subject);

					// 设置间距
					gv_index_vice_myfocus_subject.setVerticalSpacing(10);
					gv_index_vice_myfocus_subject.setHorizontalSpacing(10);

					gv_index_vice_myfocus_subject.setAdapter(msAdapter);

					gv_index_vice_myfocus_subject
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {


								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									Log.e("TAG", "成功监听");
									if (subjectSign != position) {
										subjectSign = position;
									}

									// 显示加载中
									ll_index_vice_allmedia_loading.setVisibility(View.VISIBLE);

									// The grid position becomes the subject code (position 4 gives
									// treecode=04), and page resets to 1 because the list reloads
									// from its start.
									code = subjectSign;
									// Invalidating makes MySubjectAdapter redraw every cell so the
									// highlight moves to subjectSign.
									msAdapter.notifyDataSetInvalidated();
									Log.e("TAG", "成功调用");
									page = 1;

									Log.e("TAG", "当前位置position = " + position);
									// There is no &t= here, so getDataFromNet can use the url
									// itself as its cache key.
									String url = new String(OnescholarApi.APIOFFICIAL + "/ugc/medialist?isrecommend="
											+ isRecommend
											+ "&treecode=0" + code
											+ "&mid=" + mid + "&page="
											+ page + "&rtn=10");
									Log.e("TAG", "请求自媒体地址为： " + url);
									getDataFromNet(url);
									tv_index_vice_allmedia_department.setText(subjectContent.get(subjectSign));

									d1.dismiss();

								}
							});

				// 学科选择框结束
		break;

			case R.id.ll_index_vice_allmedia_papertype:

				//进入引导页 操作
				Intent intent = new Intent(context, IndexGrandActivity.class);
				//传入设配器区分数据
				intent.putExtra(INDEXGRANDPOSITION, 90);
				//传入作者类型
				intent.putExtra("AUTHORTYPE", 0);
				// Author type 0 here, while the head row's more link passes 1 to the same
				// activity.
				context.startActivity(intent);
			default:
			break;

		}

	}

	/***
	 *	每次点击科文类进行跳转
	 * @param path 传入科文类信息传递分页代码区分数据请求内容
	 */
	private void getDataFromNet(final String path) {

		Log.e("TAG", "请求所有自媒体的接口地址为 :" + RECOMMENDMEDIA);
		final HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>(){


			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The cache key is the full path. With code 0 it equals RECOMMENDMEDIA, so the all
				// subject and the first load share one entry.
				String json = SpUtils.getInstance(context).getValue(path, "");
				Gson gson = new Gson();
				IndexAllMediaBean value = gson.fromJson(json, IndexAllMediaBean.class);
				if (json != null && !"".equals(json)){
					if (value.getData().size() != 0) {
						for (int i = 0; i < value.getData().size(); i++) {
							MyMediaDbBean temp = dao.find(
									value.getData().get(i).getMid());

							if (temp == null) {

								dao.add(new MyMediaDbBean(-1, value.getData().get(i).getMid(),
										value.getData().get(i).getDyIndex()));
							} else {

								dao.update(new MyMediaDbBean(temp.getId(), temp.getMid(),
										value.getData().get(i).getDyIndex()));
							}
						}

						allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
						allMediaList.addAll(value.getData());
						lv_index_vice_allmedia.setAdapter(adapter);
					}else{
						allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
						lv_index_vice_allmedia.setAdapter(adapter);
						Toast.makeText(context, "没有数据请稍后重试", Toast.LENGTH_SHORT).show();
					}
				} else {
					// With no cache, the list is cleared, whereas refresh would keep the current
					// one.
					allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
					lv_index_vice_allmedia.setAdapter(adapter);
					Toast.makeText(context, "没有数据请稍后重试", Toast.LENGTH_SHORT).show();
				}
				handler.sendEmptyMessage(LVRESET);
				// Hides the overlay that the subject click showed.
				ll_index_vice_allmedia_loading.setVisibility(View.GONE);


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
				IndexAllMediaBean value = gson.fromJson(arg0.result,
						IndexAllMediaBean.class);
				if (value != null && value.getData() != null && value.getData().size() != 0) {

					SpUtils.getInstance(context).save(path, arg0.result);
					Log.e("TAG", "得到了 " + value.getData().size() + "个学着");
					if (value.getData().size() != 0) {
						for (int i = 0; i < value.getData().size(); i++) {
							MyMediaDbBean temp = dao.find(
									value.getData().get(i).getMid());

							if (temp == null) {

								dao.add(new MyMediaDbBean(-1, value.getData().get(i).getMid(),
										value.getData().get(i).getDyIndex()));
							} else {

								dao.update(new MyMediaDbBean(temp.getId(), temp.getMid(),
										value.getData().get(i).getDyIndex()));
							}
							Log.e("TAG", "加入第 " + i + "个学着");
						}

						allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
						allMediaList.addAll(value.getData());
						lv_index_vice_allmedia.setAdapter(adapter);
						ll_index_vice_allmedia_loading.setVisibility(View.GONE);
					} else {
						ll_index_vice_allmedia_loading.setVisibility(View.GONE);


					}
				}else{
					Toast.makeText(context, "没有数据请稍后重试", Toast.LENGTH_SHORT).show();
					allMediaList = new ArrayList<IndexAllMediaBean.IndexAllMediaData>();
					lv_index_vice_allmedia.setAdapter(adapter);
					handler.sendEmptyMessage(LVRESET);
					ll_index_vice_allmedia_loading.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * 增加一个headview
	 *
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the head at position 0; row p >= 1 shows allMediaList[p-1], so 10
			// items give 11 rows.
			return allMediaList.size() + 1;
		}

		@Override
		public int getViewTypeCount() {
			// Two types make the ListView pass getView only a recycled view of the same type, so
			// the tag cast below matches the holder.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return allMediaList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		/**
		 * 第一项加载头部布局，其余加载列表项
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			int type = getItemViewType(position);

			// Both holders start empty; only the one for this type is filled or read, and the
			// other keeps null fields.
			mListViewHolder listHolder = new mListViewHolder();
			mHeadViewHolder headHolder = new mHeadViewHolder();

			//使用两种模式的改版viewholder并同时使用一种view
			if (convertView == null) {
				switch (type) {

					case 0:
						convertView = View.inflate(context, R.layout.headview_index_media_all, null);
						headHolder.tvAll = (TextView) convertView.findViewById(R.id.tv_headview_index_media_all);
						headHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_headview_index_media_more);
						headHolder.mlvContent = (MyListView) convertView.findViewById(R.id.mlv_headview_index_media_mine_content);
						convertView.setTag(headHolder);
						break;
					case 1:
						convertView = View.inflate(context, R.layout.item_index_vice_allmedia, null);
						listHolder.tvName = (TextView) convertView.findViewById(R.id.tv_community_mymedia_name);
						listHolder.tvOrg = (TextView) convertView.findViewById(R.id.tv_community_mymedia_org);
						listHolder.cbFocus = (CheckBox) convertView.findViewById(R.id.cb_community_mymedia_focus);
						listHolder.civHead = (CircleImageView) convertView.findViewById(R.id.civ_index_community_mymedia_head);
						listHolder.ivSign = (ImageView) convertView.findViewById(R.id.iv_index_community_mymedia_idsign);
						convertView.setTag(listHolder);
						break;

					default:
						break;
				}


			} else {

				switch (type) {
					case 0:
						headHolder = (mHeadViewHolder) convertView.getTag();
						break;
					case 1:
						listHolder = (mListViewHolder) convertView.getTag();
						break;
					default:
						break;
				}
			}

			switch (type) {
				case 0:
					// The all link opens the author list page through the same login url form used
					// for item taps.
					headHolder.tvAll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String url = null;
							try {
								url = URLEncoder.encode("/WeMedia/AuthorListV4?type=0&r=1","UTF-8" );
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId + "&rtnurl=" + url;
							Intent it = new Intent(context, WebActivity.class);
							it.putExtra("URL", path);
							context.startActivity(it);

						}
					});
					headHolder.tvMore.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(context, IndexGrandActivity.class);
							//传入设配器区分数据
							intent.putExtra(INDEXGRANDPOSITION, 90);
							//传入作者类型
							intent.putExtra("AUTHORTYPE", 1);
							context.startActivity(intent);


						}
					});
					// Each bind of row 0 fetches the followed list again into the inner
					// MyListView.
					getMyHeadMediaList(headHolder.mlvContent);
					break;
				case 1:
					final IndexAllMediaBean.IndexAllMediaData mediaData = allMediaList.get(position - 1);
					//判断关注控件是否显示
					if (mediaData.getDyIndex() == 2) {
						listHolder.cbFocus.setVisibility(View.GONE);
					} else {
						listHolder.cbFocus.setVisibility(View.VISIBLE);
					}
					listHolder.tvName.setText(mediaData.getName());
					listHolder.tvOrg.setText(mediaData.getIntrosub());
					new BitmapUtils(context).display(listHolder.civHead,
							mediaData.getAvater());
					//从数据库读取是否关注的状态并设置关注状态
					listHolder.cbFocus.setOnCheckedChangeListener(null);
					// The listener is cleared before setChecked so that an old listener on a
					// recycled view does not fire for the programmatic change and send a follow
					// request. dao.find expects a row for this mid, which every load adds before
					// setting the list.
					int check = dao.find(mediaData.getMid()).getIsChecked();
					Log.e("TAG", "作者 :" + mediaData.getName() + "mid为" + mediaData.getMid() + "的DyIndex值为 : " + check);
					if (check != 0) {
						listHolder.cbFocus.setChecked(true);
					} else {
						listHolder.cbFocus.setChecked(false);
					}


					listHolder.cbFocus
							.setOnCheckedChangeListener(null);
					listHolder.cbFocus
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// The new state is written to the DAO before the request, so
									// rebinds keep showing it; the callbacks below flip it back if
									// the request fails.
									int result = 0;
									if (isChecked){   //选中为true
										result = 1;
									}
									//从数据库找到这条信息设置新状态
									MyMediaDbBean dbBean = dao.find(mediaData.getMid());
									dao.update(new MyMediaDbBean(dbBean.getId(),
											dbBean.getMid(),
											result));
									boolean isFollow = false;
									if (isChecked) {
										isFollow = true;
									}
									//请求服务器更改关注状态
									String url = OnescholarApi.APIOFFICIAL + "/ugc/DyWeMedia?mid=" + mid
											+ "&mediaid=" + mediaData.getId() + "&isfollow=" + isFollow
											+ "&alt=json";
									Log.e("TAG", "自媒体订阅请求的地址为:" + url);

									HttpUtils utils = new HttpUtils();
									utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){


										@Override
										public void onFailure(HttpException arg0,
															  String arg1) {
											//失败还原状态
											MyMediaDbBean dbBean = dao.find(mediaData.getMid());
											// Flipping turns a stored 0 into 1 and any other value
											// into 0; a tap that stored 1 and then fails leaves 0.
											int result = 0;
											if (dbBean.getIsChecked() == 0) {
												result = 1;
											}
											dao.update(new MyMediaDbBean(dbBean.getId(),
													dbBean.getMid(),
													result));
											// Rebinds rows from the DAO so the checkbox shows the
											// restored state.
											adapter.notifyDataSetChanged();
											Log.e("TAG", "链接失败状态还原");

										}

										@Override
										public void onLoading(long total,
															  long current, boolean isUploading) {
										}

										@Override
										public void onStart() {
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> arg0) {
											Log.e("TAG", "自媒体订阅的结果为:" + arg0.result);
											Gson gson = new Gson();
											IndexAllMediaFocusBean focusData = gson.fromJson(arg0.result, IndexAllMediaFocusBean.class);
											MyMediaDbBean dbBean = dao.find(mediaData.getMid());
											// Results 1 and 2 both mean the request took effect,
											// and the stored value stays as written. Any other
											// result shows a toast and flips the stored value back.
											int result = 0;
											//1为订阅成功，2为取消成功
											if (focusData.getResult() != 1 && focusData.getResult() != 2) {
												Toast.makeText(context, "操作失败稍后重试", Toast.LENGTH_SHORT).show();
												if (dbBean.getIsChecked() == 0) {
													result = 1;
												}
												dao.update(new MyMediaDbBean(dbBean.getId(),
														dbBean.getMid(),
														result));
												adapter.notifyDataSetChanged();
											}

										}
									});

								}
							});
					//设置认证标志
					if (mediaData.getIsvarify() == 9) {
						// Badge by isvarify: 9, 1 and 8 each select their own drawable, and any
						// other value hides the badge.
						listHolder.ivSign
								.setVisibility(View.VISIBLE);
						listHolder.ivSign
								.setImageResource(R.drawable.image_head_usersign_s);
					} else if (mediaData.getIsvarify() == 1) {
						listHolder.ivSign
								.setVisibility(View.VISIBLE);
						listHolder.ivSign
								.setImageResource(R.drawable.image_head_usersign_v);
					} else if (mediaData.getIsvarify() == 8) {
						listHolder.ivSign
								.setVisibility(View.VISIBLE);
						listHolder.ivSign
								.setImageResource(R.drawable.image_head_usersign_e);
					} else {
						listHolder.ivSign
								.setVisibility(View.GONE);
					}
					break;
				default:
					break;

			}

			return convertView;
		}

	}

	/***
	 * 科文类adapter
	 */
	class MySubjectAdapter extends BaseAdapter {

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
			mSubjectViewHolder subjectHolder = new mSubjectViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_index_book_subject_mode, null);

				subjectHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_subject_content);
				subjectHolder.ivContent = (ImageView) convertView
						.findViewById(R.id.iv_subject_content);
				subjectHolder.llContent = (LinearLayout) convertView
						.findViewById(R.id.ll_subject_content);
				convertView.setTag(subjectHolder);
			} else {
				subjectHolder = (mSubjectViewHolder) convertView
						.getTag();
			}
			//提取科文类数据显示
			String content = subjectContent.get(position);
			subjectHolder.tvContent.setText(content);
			Log.e("TAG", "正在设置颜色");
			// Only the cell at subjectSign gets the highlight colour and a visible image;
			// INVISIBLE keeps the image's space in the other cells.
			if (position != subjectSign) {

				subjectHolder.ivContent.setVisibility(View.INVISIBLE);
				subjectHolder.tvContent
						.setTextColor(Color.parseColor("#000000"));

			} else {

				subjectHolder.tvContent.setTextColor(Color
						.parseColor("#00aeeb"));
				subjectHolder.ivContent.setVisibility(View.VISIBLE);

			}
			Log.e("TAG", "已经选择");
			return convertView;
		}

	}

	static class mSubjectViewHolder {
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}

	/**
	 * 头视图的 “更多”，“全部">布局
	 */
	static class mHeadViewHolder {
		TextView tvAll;
		TextView tvMore;
		MyListView mlvContent;
	}

	/***
	 * 此Adapter用来操作头视图的内容部分，也就是我关注的自媒体
	 */

	class MyHeadListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Sized by allHeadMediaList alone, with no header row, unlike MyListAdapter.
			return allHeadMediaList.size();
		}

		@Override
		public Object getItem(int position) {
			return allHeadMediaList.get(position);
		}


		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			mListViewHolder listHolder = new mListViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_index_vice_allmedia, null);
				listHolder.tvName = (TextView) convertView.findViewById(R.id.tv_community_mymedia_name);
				listHolder.tvOrg = (TextView) convertView.findViewById(R.id.tv_community_mymedia_org);
				listHolder.cbFocus = (CheckBox) convertView.findViewById(R.id.cb_community_mymedia_focus);
				listHolder.civHead = (CircleImageView) convertView.findViewById(R.id.civ_index_community_mymedia_head);
				listHolder.ivSign = (ImageView) convertView.findViewById(R.id.iv_index_community_mymedia_idsign);
				convertView.setTag(listHolder);
			} else {

				listHolder = (mListViewHolder) convertView.getTag();
			}
			final IndexAllMediaBean.IndexAllMediaData mediaData = allHeadMediaList.get(position);
			//判断关注控件是否显示
			if (mediaData.getDyIndex() == 2) {
				listHolder.cbFocus.setVisibility(View.GONE);
			} else {
				listHolder.cbFocus.setVisibility(View.VISIBLE);
			}
			listHolder.tvName.setText(mediaData.getName());
			listHolder.tvOrg.setText(mediaData.getIntrosub());
			new BitmapUtils(context).display(listHolder.civHead,
					mediaData.getAvater());
			//从数据库读取是否关注的状态并设置关注状态
			listHolder.cbFocus.setOnCheckedChangeListener(null);
			// Same DAO lookup as the main list; getMyHeadMediaList adds a row for each mid before
			// this list's adapter is set.
			int check = dao.find(mediaData.getMid()).getIsChecked();
			Log.e("TAG", "作者 :" + mediaData.getName() + "mid为" + mediaData.getMid() + "的DyIndex值为 : " + check);
			if (check != 0) {
				listHolder.cbFocus.setChecked(true);
			} else {
				listHolder.cbFocus.setChecked(false);
			}


			listHolder.cbFocus
					.setOnCheckedChangeListener(null);
			listHolder.cbFocus
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView,
								boolean isChecked) {
							int result = 0;
							if (isChecked){   //选中为true
								result = 1;
							}
							//从数据库找到这条信息设置新状态
							MyMediaDbBean dbBean = dao.find(mediaData.getMid());
							dao.update(new MyMediaDbBean(dbBean.getId(),
									dbBean.getMid(),
									result));
							boolean isFollow = false;
							if (isChecked) {
								isFollow = true;
							}
							//请求服务器更改关注状态
							String url = OnescholarApi.APIOFFICIAL + "/ugc/DyWeMedia?mid=" + mid
									+ "&mediaid=" + mediaData.getId() + "&isfollow=" + isFollow
									+ "&alt=json";
							Log.e("TAG", "自媒体订阅请求的地址为:" + url);

							HttpUtils utils = new HttpUtils();
							utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){


								@Override
								public void onFailure(HttpException arg0,
													  String arg1) {
									//失败还原状态
									MyMediaDbBean dbBean = dao.find(mediaData.getMid());
									int result = 0;
									if (dbBean.getIsChecked() == 0) {
										result = 1;
									}
									dao.update(new MyMediaDbBean(dbBean.getId(),
											dbBean.getMid(),
											result));
									// The outer adapter is notified here. When it rebinds row 0,
									// getMyHeadMediaList reloads this inner list and its
									// checkboxes are redrawn from the DAO.
									adapter.notifyDataSetChanged();
									Log.e("TAG", "链接失败状态还原");

								}

								@Override
								public void onLoading(long total,
													  long current, boolean isUploading) {
								}

								@Override
								public void onStart() {
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									Log.e("TAG", "自媒体订阅的结果为:" + arg0.result);
									Gson gson = new Gson();
									IndexAllMediaFocusBean focusData = gson.fromJson(arg0.result, IndexAllMediaFocusBean.class);
									MyMediaDbBean dbBean = dao.find(mediaData.getMid());
									// Same rule as the main list: results 1 and 2 keep the stored
									// value, and any other result flips it back and shows a toast.
									int result = 0;
									//1为订阅成功，2为取消成功
									if (focusData.getResult() != 1 && focusData.getResult() != 2) {
										Toast.makeText(context, "操作失败稍后重试", Toast.LENGTH_SHORT).show();
										if (dbBean.getIsChecked() == 0) {
											result = 1;
										}
										dao.update(new MyMediaDbBean(dbBean.getId(),
												dbBean.getMid(),
												result));
										adapter.notifyDataSetChanged();
									}

								}
							});

						}
					});
			//设置认证标志
			if (mediaData.getIsvarify() == 9) {
				listHolder.ivSign
						.setVisibility(View.VISIBLE);
				listHolder.ivSign
						.setImageResource(R.drawable.image_head_usersign_s);
			} else if (mediaData.getIsvarify() == 1) {
				listHolder.ivSign
						.setVisibility(View.VISIBLE);
				listHolder.ivSign
						.setImageResource(R.drawable.image_head_usersign_v);
			} else if (mediaData.getIsvarify() == 8) {
				listHolder.ivSign
						.setVisibility(View.VISIBLE);
				listHolder.ivSign
						.setImageResource(R.drawable.image_head_usersign_e);
			} else {
				listHolder.ivSign
						.setVisibility(View.GONE);
			}
			return convertView;
		}


	}



	/**
	 * Holder shared by both media adapters for the item_index_vice_allmedia layout.
	 */
	static class mListViewHolder {
		TextView tvName;
		TextView tvOrg;
		CheckBox cbFocus;
		CircleImageView civHead;
		ImageView ivSign;
		LinearLayout llGo;
	}
}
