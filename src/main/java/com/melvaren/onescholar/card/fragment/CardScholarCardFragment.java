/*
 * Shows a pull-to-refresh list of scholars fetched page by page from the scholar list API,
 * filtered by a subject chosen in a pop-up grid. Initial loads and subject changes go through
 * getDataFromNet, pull-down goes through refresh, and pull-up goes through loadmore. Each returned
 * scholar's follow flag is written to ScholarDao, and the row adapter reads each checkbox state
 * from there. Toggling a checkbox updates the database, sends a follow request, and reverts the
 * database row if that request fails. The page-one response is cached in SpUtils under its full
 * URL and replayed when a later fetch of that same URL fails.
 */
package com.melvaren.onescholar.card.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.melvaren.onescholar.ExpandFriendshipActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.community.bean.CommunityScholarBean;
import com.melvaren.onescholar.community.bean.CommunityScholarBean.CommunityScholarData;
import com.melvaren.onescholar.community.bean.CommunityScholarDbBean;
import com.melvaren.onescholar.community.bean.CommunityScholarFocusBean;
import com.melvaren.onescholar.db.ScholarDao;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own click events; onClick tells the views apart by id.
 */
public class CardScholarCardFragment extends Fragment implements OnClickListener {
	private PullToRefreshListView mlv_index_card_scholar_content;// 列表控件
	private LinearLayout ll_index_card_scholar_loading;// 加载中界面
	/**
	 * Backing list for MyListAdapter. Fetches replace it with a new object, so the adapter always
	 * reads the field rather than keeping its own reference.
	 */
	private List<CommunityScholarData> scholarList;
	private ScholarDao dao;// 定义数据库
	/**
	 * The only message the handler acts on; it ends the pull-to-refresh indicator.
	 */
	protected static final int LVRESET = 0;// 刷新完成的消息
	private LinearLayout ll_index_card_scholar_subject;// 学科
	private TextView tv_index_card_scholar_department;// 当前的学科
	private ImageView iv_index_card_scholar_subjec_arrow_down;// 学科筛选图标
	private CircleImageView civ_fm_index_card_scholar_bottom;// 下方的网页部分
	private LinearLayout ll_index_card_scholar_papertype;// 专利类别
	private GridView gv_card_scholar_subject;// 学科展示容器
	/**
	 * Read once when the fragment object is built, and used in the list and search URLs; the row
	 * click handler reads MID again instead of using this value.
	 */
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);// 取出用户的mid
	private String treecode = SpUtils.getInstance(getActivity()).getValue(
			"TREECODE", "01");// 取出用户的树编码
	private MyListAdapter mlAdapter;// ListAdapter的初始化
	private MySubjectAdapter msAdapter;// 学科适配器
	private List<String> subjectContent;// 学科内容
	private Context context;// 上下文
	/**
	 * Read once at construction and used only as loginwxid in the bottom search link.
	 */
	private String logId = SpUtils.getInstance(context).getValue("LOGID", "");
	/**
	 * One-based page number; pull-up raises it before building the request, and pull-down and
	 * subject changes reset it to 1.
	 */
	private int page = 1;// 当前页码
	/**
	 * Index into subjectContent of the highlighted subject; 0 is the first entry, which is
	 * selected by default.
	 */
	private int subjectSign = 0;// 当前选中的学科标记
	private CheckBox cb;
	/**
	 * Kept equal to subjectSign and placed after a literal 0 in the URL, so index 3 yields
	 * treecode=03 and the default 0 yields treecode=00.
	 */
	private int code = 0;// 学科的筛选代码

	/**
	 * Built once at instance creation, so it always carries code 0 and page 1; later requests
	 * rebuild the URL from the current fields instead.
	 */
	private final String COMMUNITYSCHOLARURL = OnescholarApi.APIOFFICIAL
			+ "/scholar/list?mid=" + mid + "&treecode=0" + code
			+ "&sort=0&page=1&rtn=15&alt=json";
	private View view;// 本身的View
	/**
	 * Refresh completion is posted here from the HTTP callbacks, so onRefreshComplete runs as a
	 * later message instead of inside the callback itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case LVRESET:
				mlv_index_card_scholar_content.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	// 保存上下文
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before onCreateView runs, which inflates with it and hands it to the DAO and
		// adapters.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup order matters: initLayout fills the view fields that initEventThing and the fetch
		// callbacks started by initData use.
		view = View.inflate(context, R.layout.childview_index_card_scholarcard,
				null);
		initLayout();
		initEventThing();
		initData();
		// BOTH enables pull-down (refresh from page 1) and pull-up (next page).
		mlv_index_card_scholar_content.setMode(Mode.BOTH);
		mlv_index_card_scholar_content.scrollTo(0, 0);
		// 设置下拉响应事件
		mlv_index_card_scholar_content
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					// 下拉刷新操作
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always asks for page 1 of the current subject code, and
						// refresh replaces the whole list with the result.
						String path = OnescholarApi.APIOFFICIAL
								+ "/scholar/list?mid=" + mid + "&treecode=0"
								+ code + "&sort=0&page=1&rtn=15&alt=json";
						page = 1;
						refresh(path);
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: after two successful pull-ups, page is 3 and the URL ends with
						// page=3&rtn=15.
						page = page + 1;
						String path = OnescholarApi.APIOFFICIAL
								+ "/scholar/list?mid=" + mid + "&treecode=0"
								+ code + "&sort=0&page=" + page
								+ "&rtn=15&alt=json";
						Log.e("TAG", path);
						loadmore(path);
					}
				});
		// listview监听事件，点击进入用户名片
		mlv_index_card_scholar_content.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are shifted by one from scholarList, so position 1 reads element
				// 0.
				String url=scholarList.get(position-1).getMemberCard();
				// Keeps the text after the last slash of the member card URL and drops its first
				// nine characters; a 15-character segment leaves its last 6.
				String subUrl=url.substring(url.lastIndexOf("/")+1).substring(9);
				int mid= SpUtils.getInstance(context).getValue("MID", -1);
				String logId=SpUtils.getInstance(context).getValue("LOGID", "");
				String enCodeUrl = null;
				// The return path is URL-encoded so its slashes and query sign survive inside the
				// rtnurl parameter; if encoding throws, enCodeUrl stays null and is concatenated
				// as text.
				try {
					enCodeUrl = URLEncoder.encode("/MemberCard/"+subUrl+"?r=1",
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Opens the member card through the web login endpoint, which receives the current
				// mid and LOGID along with the encoded return path.
				String path = OnescholarApi.WEBOFFICIAL
						+ "/Home/applogin?loginmid=" + mid + "&loginwxid="
						+ logId + "&rtnurl=" + enCodeUrl;
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("URL", path);
				startActivity(intent);
			}
			
		});
		return view;
	}

	// 更多的获取方式
	protected void loadmore(String path) {
		// 初始化HttpUtils，设置timeout
		HttpUtils http = new HttpUtils(2000);
		// 发送请求，传入请求方式和地址，获取数据
		http.send(HttpMethod.GET, path, new RequestCallBack<String>() {

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}
							@Override
							public void onStart() {
								
							}

							// 获取成功后调用此方法
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// Pull-up success: the new page is appended to the existing list
								// rather than replacing it, and an empty page shows a toast and
								// appends nothing.
								Log.e("TAG", responseInfo.result);
								Gson g=new Gson();
								CommunityScholarBean jsonObj=g.fromJson(responseInfo.result, CommunityScholarBean.class);
								// A null scholarlist skips both the append and the database
								// writes, but the loading panel is still hidden and the refresh
								// indicator is still ended.
								if(jsonObj.getScholarlist()!=null){
									if(jsonObj.getScholarlist().size()==0){
										Toast.makeText(context, "没有更多内容了", Toast.LENGTH_SHORT).show();
									}
									scholarList.addAll(jsonObj
											.getScholarlist());
									Log.e("TAG",""+scholarList.size());
									mlAdapter
											.notifyDataSetChanged();//刷新listview适配器
									// Same follow-state sync as refresh: isfans true becomes 1,
									// false becomes 0, and each mid is inserted when missing or
									// updated when present.
									for (int i = 0; i < jsonObj
											.getScholarlist().size(); i++) {
										int isChecked;
										CommunityScholarData localInfo = jsonObj
												.getScholarlist().get(i);
										if (localInfo.isfans == true) {
											isChecked = 1;
										} else {
											isChecked = 0;
										}
										CommunityScholarDbBean find = dao
												.find(localInfo.getMid());
										if (find == null) {
											dao .add(new CommunityScholarDbBean(
													-1, localInfo.getMid(),
													isChecked));
										} else {
											dao .update(new CommunityScholarDbBean(
													find.getId(), localInfo.getMid(), isChecked));
										}
									}
								}
								// 加载动画隐藏
								ll_index_card_scholar_loading
										.setVisibility(View.GONE);
								//回掉handler的消息数据
								handler.sendEmptyMessage(LVRESET);
							}

							// 获取失败后调用此方法
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// Undoes the increment made before the request, so the next
								// pull-up asks for the same page again; for example, a failed page
								// 3 leaves page at 2.
								page = page - 1;
								// 加载动画隐藏
								ll_index_card_scholar_loading
										.setVisibility(View.GONE);
								handler.sendEmptyMessage(LVRESET);
							}
						});
	}

	// 用于重新获取列表中学者名单
	protected void refresh(String path) {
		// 初始化HttpUtils，设置TimeOUut
		final String finPath = path;
		// Pull-down path. Unlike getDataFromNet, every branch posts LVRESET, so the pull indicator
		// is always ended.
		HttpUtils http = new HttpUtils(2000);
		// 发送请求，传入请求方式和地址，获取数据
		http.send(HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
            @Override
            public void onStart() {
            	
            }
			// 获取成功后调用此方法
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Caches the raw JSON under the full request URL, and onFailure looks it up again
				// by that same key.
				SpUtils.getInstance(context).save(finPath,
						responseInfo.result);
				Gson g=new Gson();
				CommunityScholarBean jsonInfo=g.fromJson(responseInfo.result, CommunityScholarBean.class);
				// Only a non-empty list replaces the rows; a null or empty result falls through to
				// the toast branch.
				if(jsonInfo.getScholarlist()!=null && jsonInfo.getScholarlist().size()!=0){	
					scholarList=new ArrayList<CommunityScholarData>();//新建
					scholarList.addAll(jsonInfo.getScholarlist());
					// 将学者的关注状态存储在数据库中
					for (int i = 0; i < jsonInfo.getScholarlist().size(); i++) {
						int isChecked;
						CommunityScholarData localInfo = jsonInfo
								.getScholarlist().get(i);
						// Converts the boolean follow flag into the 0 or 1 stored in ScholarDao
						// and read back by the checkbox binding.
						if (localInfo.isfans == true) {
							isChecked = 1;
						} else {
							isChecked = 0;
						}
						// Looks up the row by scholar mid first, so a repeated scholar updates its
						// existing row (keeping its id) instead of adding another; -1 is the id
						// passed for new rows.
						CommunityScholarDbBean find = dao.find(localInfo
								.getMid());
						if (find == null) {
							dao.add(new CommunityScholarDbBean(-1, localInfo
									.getMid(), isChecked));
						} else {
							dao.update(new CommunityScholarDbBean(find.getId(),
									localInfo.getMid(), isChecked));
						}
					}
					// 设置列表的适配器
					mlv_index_card_scholar_content.setAdapter(mlAdapter);
					// 加载动画隐藏
					ll_index_card_scholar_loading.setVisibility(View.GONE);
					// Ends the pull animation through the handler after the list and adapter are
					// in place.
					handler.sendEmptyMessage(LVRESET);
				}else{
					// Empty or null result: warns the user and leaves the list with no rows.
					Toast.makeText(context, "暂时没有数据", Toast.LENGTH_SHORT).show();
					mlv_index_card_scholar_content.setAdapter(mlAdapter);
					scholarList=new ArrayList<CommunityScholarData>();//新建
					ll_index_card_scholar_loading.setVisibility(View.GONE);
					handler.sendEmptyMessage(LVRESET);
					}
				}
			
			// 获取失败后调用此方法，使用缓存的数据
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On network failure, falls back to the last successful response for this exact
				// URL; an empty string means nothing was cached and the current list is kept.
				String result = SpUtils.getInstance(context).getValue(finPath,
						"");
				// Cached data is loaded into the list but not written to ScholarDao, so row
				// checkboxes depend on rows stored by earlier fetches.
				if (!result.equals("")) {
					Gson g=new Gson();
					CommunityScholarBean jsonInfo=g.fromJson(result, CommunityScholarBean.class);
					scholarList=new ArrayList<CommunityScholarData>();
					if (jsonInfo.getScholarlist() != null)
						scholarList.addAll(jsonInfo.getScholarlist());
					// 设置列表的适配器
					mlv_index_card_scholar_content.setAdapter(mlAdapter);
				}
				// 加载动画隐藏
				ll_index_card_scholar_loading.setVisibility(View.GONE);
				// Runs whether or not a cache entry was found, so the spinner and pull indicator
				// always stop.
				handler.sendEmptyMessage(LVRESET);

			}
		});

	}

	// 初始化控件
	private void initLayout() {
		// 初始化列表控件
		mlv_index_card_scholar_content = (PullToRefreshListView) view
				.findViewById(R.id.mlv_index_card_scholar_content);// 绑定控件ID
		// Everything here is looked up in the inflated fragment view, so it must run after view is
		// assigned in onCreateView.
		ll_index_card_scholar_loading = (LinearLayout) view
				.findViewById(R.id.ll_index_card_scholar_loading);// 绑定控件ID
		ll_index_card_scholar_subject = (LinearLayout) view
				.findViewById(R.id.ll_index_card_scholar_subject);
		iv_index_card_scholar_subjec_arrow_down = (ImageView) view
				.findViewById(R.id.iv_index_card_scholar_subjec_arrow_down);
		tv_index_card_scholar_department = (TextView) view
				.findViewById(R.id.tv_index_card_scholar_department);
		civ_fm_index_card_scholar_bottom = (CircleImageView) view
				.findViewById(R.id.civ_fm_index_card_scholar_bottom);
		ll_index_card_scholar_papertype = (LinearLayout) view
				.findViewById(R.id.ll_index_card_scholar_papertype);
		ImageView iv_web_loading = (ImageView) view
				.findViewById(R.id.iv_web_loading);
		// The loading image plays a frame animation; the panel holding it is hidden once a fetch
		// finishes.
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);// 自定义控件加载动画
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading
				.getBackground();
		anim.start();
	}

	// 注册控件的点击事件
	private void initEventThing() {
		// 给控件添加点击事件
		ll_index_card_scholar_subject.setOnClickListener(this);;
		// All four views route to onClick, which switches on their ids.
		civ_fm_index_card_scholar_bottom.setOnClickListener(this);
		ll_index_card_scholar_papertype.setOnClickListener(this);
		// The loading panel hits the default branch of onClick, which does nothing.
		ll_index_card_scholar_loading.setOnClickListener(this);
	}

	// 初始化数据
	private void initData() {
		// The DAO and both adapters must exist before the fetch below completes, because its
		// callbacks use them.
		dao = new ScholarDao(context);// 实例化数据库
		mlAdapter = new MyListAdapter();// 列表适配器实例化
		msAdapter = new MySubjectAdapter();// 学科适配器实例化
		// Starts empty so getCount returns 0 until the first response arrives.
		scholarList = new ArrayList<CommunityScholarData>();// 学者列表的初始化
		subjectContent = new ArrayList<String>();// 学科的展示文字内容
		// The index of each entry is the filter code sent as treecode, so the list order must
		// match the server's subject codes.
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
		// First load uses the default subject (code 0) at page 1.
		getDataFromNet(COMMUNITYSCHOLARURL);
	}

	// 从网络获取学者列表
	private void getDataFromNet(final String path) {
		// Initial and subject-change loader. It caches by URL like refresh, but it never posts
		// LVRESET, because no pull gesture is in progress.
		Log.e("TAG", path);
		// 初始化HttpUtils，设置TimeOUut
		HttpUtils http = new HttpUtils(2000);
		// 发送请求，传入请求方式和地址，获取数据
		http.send(HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
            @Override
            public void onStart() {
            	
            }
			// 获取成功后调用此方法
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stores the response under the URL so a later failure for the same subject can
				// show it.
				SpUtils.getInstance(context).save(path,
						responseInfo.result);
				Gson g=new Gson();
				CommunityScholarBean jsonInfo=g.fromJson(responseInfo.result, CommunityScholarBean.class);
				// Same replace-and-sync flow as refresh: the new list is built and every scholar's
				// follow flag is upserted before the adapter is set.
				if(jsonInfo.getScholarlist()!=null && jsonInfo.getScholarlist().size()!=0){
					scholarList=new ArrayList<CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					// 将学者的关注状态存储在数据库中
					for (int i = 0; i < jsonInfo.getScholarlist().size(); i++) {
						int isChecked;
						CommunityScholarData localInfo = jsonInfo
								.getScholarlist().get(i);
						if (localInfo.isfans == true) {
							isChecked = 1;
						} else {
							isChecked = 0;
						}
						// Each scholar must have a database row before getView runs, because
						// getView dereferences dao.find directly.
						CommunityScholarDbBean find = dao.find(localInfo
								.getMid());
						if (find == null) {
							dao.add(new CommunityScholarDbBean(-1, localInfo
									.getMid(), isChecked));
						} else {
							dao.update(new CommunityScholarDbBean(find.getId(),
									localInfo.getMid(), isChecked));
						}
					}
					// 设置列表的适配器
					mlv_index_card_scholar_content.setAdapter(mlAdapter);
					// 加载动画隐藏
					ll_index_card_scholar_loading.setVisibility(View.GONE);
				}else{
					// 加载动画隐藏
					ll_index_card_scholar_loading.setVisibility(View.GONE);
					// No data for this subject: hides the loader, warns, and shows an empty list.
					Toast.makeText(context, "暂时没有数据", Toast.LENGTH_SHORT).show();
					scholarList=new ArrayList<CommunityScholarData>();
					mlv_index_card_scholar_content.setAdapter(mlAdapter);
				}
			}
			
			// 获取失败后调用此方法，使用缓存的数据
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Falls back to the cached JSON for this URL; if no cache exists, the previous
				// list stays on screen and only the loader is hidden.
				String result = SpUtils.getInstance(context).getValue(path,
						"");
				if (!result.equals("")) {
					Gson g=new Gson();
					CommunityScholarBean jsonInfo=g.fromJson(result, CommunityScholarBean.class);
					scholarList=new ArrayList<CommunityScholarData>();
					if (jsonInfo.getScholarlist() != null)
						scholarList.addAll(jsonInfo.getScholarlist());
					// 设置列表的适配器
					mlv_index_card_scholar_content.setAdapter(mlAdapter);
				}
				// 加载动画隐藏
				ll_index_card_scholar_loading.setVisibility(View.GONE);
			}
		});
	}

	// 列表控件的界面适配器
	class MyListAdapter extends BaseAdapter {
		/**
		 * Row count follows whatever list object scholarList currently points to.
		 */
		@Override
		public int getCount() {
			return scholarList.size();
		}

		@Override
		public Object getItem(int position) {
			return scholarList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; the click handler indexes scholarList by position instead of
			// using this id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Binds one scholar row, reusing a recycled view through its holder when one is given.
			mListViewHolder mHolder;
			final CommunityScholarData commInfo = scholarList.get(position);
			// Builds a holder only for newly inflated rows and stores it as the view tag so later
			// binds skip the findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_community_scholar, null);
				mHolder = new mListViewHolder();
				mHolder.vHide=convertView.findViewById(R.id.v_community_scholar_hidefocus);//隐藏控件
				mHolder.ivSign = (ImageView) convertView
						.findViewById(R.id.iv_index_community_scholar_idsign);
				mHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_community_scholar_name);
				mHolder.tvOrg = (TextView) convertView
						.findViewById(R.id.tv_community_scholar_org);
				mHolder.cbFocus = (CheckBox) convertView
						.findViewById(R.id.cb_community_scholar_focus);
				mHolder.civHead = (CircleImageView) convertView
						.findViewById(R.id.civ_index_community_scholar_head);
				convertView.setTag(mHolder);
			} else {
				mHolder = (mListViewHolder) convertView.getTag();
			}
			
			//未完善信息的用户不能关注学者
			Boolean canFocus=SpUtils.getInstance(context).getValue("ISCOMPLETE", false);//是否完善信息
			checkVarifynum();//是否认证成功
			// Users whose profile is not marked complete (ISCOMPLETE false) see the vHide view,
			// whose click opens the dialog from AlertDialogBuilder.
			if(canFocus){
				mHolder.vHide.setVisibility(View.GONE);
			}else{
				mHolder.vHide.setVisibility(View.VISIBLE);
				// The listener is set again on every bind, but only in this branch.
				mHolder.vHide.setOnClickListener(new OnClickListener(){
					
					@Override
					public void onClick(View v) {
						AlertDialogBuilder.show(context);
					}
				});
			}
			

			// 填充这个标记
			if (scholarList.get(position).getLevelrule() == 9) {
				// Level 9, 1 and 8 each get their own badge image; these are the same values
				// checkVarifynum accepts.
				mHolder.ivSign.setImageResource(R.drawable.image_head_usersign_s);
				mHolder.ivSign.setVisibility(View.VISIBLE);
			} else if (scholarList.get(position).getLevelrule() == 1) {
				mHolder.ivSign.setImageResource(R.drawable.image_head_usersign_v);
				mHolder.ivSign.setVisibility(View.VISIBLE);
			} else if (scholarList.get(position).getLevelrule() == 8) {
				mHolder.ivSign.setImageResource(R.drawable.image_head_usersign_e);
				mHolder.ivSign.setVisibility(View.VISIBLE);
			} else {
				// Hides the badge explicitly, because a recycled row may still show one from a
				// previous scholar.
				mHolder.ivSign.setVisibility(View.GONE);
			}

			mHolder.tvName.setText(commInfo.getName());
			mHolder.tvOrg.setText(commInfo.getIntroduction());
			// The listener is installed before setChecked below, so it also fires while the row is
			// being bound.
			mHolder.cbFocus.setOnCheckedChangeListener(new OnCheckedChangeListener(){

				// 当数据发生变化时，启动的方法
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Bind-time calls stop here: the stored state already equals the new state, so
					// no request is sent. For example, a stored 1 with setChecked(true) compares 1
					// with 1 and returns.
					if (dao.find(commInfo.getMid()).getIsChecked() == (isChecked ? 1 : 0)) {
						return;
					}
					// 将处理结果存储到数据库中
					int status = 0;
					if (isChecked) {
						status = 1;
					}
					// Writes the new state locally first, so the checkbox stays as the user set it
					// while the request runs.
					dao.update(new CommunityScholarDbBean(dao.find(
							commInfo.getMid()).getId(), commInfo.getMid(),
							status));
					// 将结果存储到服务器端
					int mid = SpUtils.getInstance(context).getValue("MID", -1);
					final int star_mid = commInfo.getMid();
					final boolean localFocus = isChecked;
					final int fans_mid = mid;
					// isfollow is the boolean written as text, true or false.
					String path = OnescholarApi.APIOFFICIAL
							+ "/scholar/follow?star_mid=" + star_mid
							+ "&fans_mid=" + fans_mid + "&isfollow="
							+ localFocus + "&remark=&alt=json";
					Log.e("TAG", path);
					// 初始化HttpUtils，设置timeout
					HttpUtils http = new HttpUtils(2000);
					// 发送请求，传入请求方式和地址，获取数据
					http.send(HttpMethod.GET, path,
							new RequestCallBack<String>() {

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {

								}
                                @Override
                                public void onStart() {
                                	
                                }
								// 关注结果
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									Log.e("TAG", responseInfo.result);
									Gson g=new Gson();
									CommunityScholarFocusBean jsonInfo=g.fromJson(responseInfo.result, CommunityScholarFocusBean.class);
									switch(jsonInfo.getResult()){
									case 1:
										break;
									default:
										break;
									}
								}
                                  
								// 关注失败
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									// On failure the stored state is set back to the opposite of
									// the attempted one, and the list is redrawn so the checkbox
									// reads the restored value.
									dao.update(new CommunityScholarDbBean(dao.find(
											star_mid).getId(), star_mid,
											localFocus ? 0 : 1));
									mlAdapter.notifyDataSetChanged();

								}
							});
				}
				});
			

			// The checkbox mirrors ScholarDao, where 0 means unchecked and any other value means
			// checked.
			int isChecked = dao.find(commInfo.getMid()).getIsChecked();
			if (isChecked == 0) {
				mHolder.cbFocus.setChecked(false);
			} else {
				mHolder.cbFocus.setChecked(true);
			}
			// Loads the avatar from its URL into the round head image.
			BitmapUtils bu = new BitmapUtils(context);
			bu.display(mHolder.civHead, commInfo.getAvater());
			return convertView;

		}
	}

	/**
	 * Caches a row's child views in the row's tag.
	 */
	static class mListViewHolder {
		ImageView ivSign;
		TextView tvName;
		TextView tvOrg;
		LinearLayout llGo;
		CircleImageView civHead;
	    CheckBox cbFocus;
	    View vHide;
	}

	// 控制打开学科的适配器
	class MySubjectAdapter extends BaseAdapter {

		/**
		 * One grid cell for each subjectContent entry.
		 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final mSubjectViewHolder msHolder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_index_book_subject_mode, null);
				msHolder = new mSubjectViewHolder();
				msHolder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_subject_content);
				msHolder.ivContent = (ImageView) convertView
						.findViewById(R.id.iv_subject_content);
				msHolder.llContent = (LinearLayout) convertView
						.findViewById(R.id.ll_subject_content);
				convertView.setTag(msHolder);
			} else {
				msHolder = (mSubjectViewHolder) convertView.getTag();
			}

			// Color and check icon are set in both branches, because recycled cells can carry the
			// previous highlight.
			final String result = subjectContent.get(position);
			msHolder.tvContent.setText(result);
			Log.e("TAG", "正在设置颜色");
			// Only the cell at subjectSign is highlighted; the grid is redrawn through
			// notifyDataSetInvalidated when the selection changes.
			if (position == subjectSign) {
				Log.e("TAG", "已经选择");
				// 如果是当前已经选择了此项则
				msHolder.tvContent.setTextColor(Color.parseColor("#00aeeb"));
				msHolder.ivContent.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the icon's space, so cells keep the same width whether or not
				// they are selected.
				msHolder.ivContent.setVisibility(View.INVISIBLE);
				msHolder.tvContent.setTextColor(Color.parseColor("#000000"));
			}
			return convertView;
		}
	}

	static class mSubjectViewHolder {
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}

	/**
	 * Dispatches clicks by view id: the subject picker, the friendship screen, and the web search
	 * page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 学科选择
		case R.id.ll_index_card_scholar_subject:
			// 创建一个对话框
			AlertDialog alertDialog;
			// A new dialog is created on each click; its dismiss listener restores the down-arrow
			// icon.
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.show();
			// 标注对话框隐藏的接口
			alertDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// 对话框隐藏时，恢复箭头图标
					iv_index_card_scholar_subjec_arrow_down
							.setImageResource(R.drawable.image_down);
				}
			});

			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Moves the dialog away from its default position using the window's x and y offsets.
			lp.x = 10;
			lp.y = 350;// x,y表示坐标点
			window.setAttributes(lp);

			// Replaces the dialog window's content after show(), so the dialog displays the
			// subject grid layout.
			window.setContentView(R.layout.item_index_book_subject);
			// 初始化学科选择的容器，要用到GridView
			gv_card_scholar_subject = (GridView) window
					.findViewById(R.id.gv_index_book_subject);
			gv_card_scholar_subject.setVerticalSpacing(10);
			gv_card_scholar_subject.setHorizontalSpacing(10);
			// The grid shares msAdapter, so it shows the current subjectSign highlight.
			gv_card_scholar_subject.setAdapter(msAdapter);

			// 选择页面，标注它的index
			gv_card_scholar_subject
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View arg1, int position, long arg3) {
							Log.e("TAG", "成功监听");
							// Selecting the current subject only closes the dialog; a different
							// one reloads from page 1.
							if (subjectSign != position) {
								ll_index_card_scholar_loading.setVisibility(View.VISIBLE);
								subjectSign = position;
								// Example: choosing the fourth entry sets subjectSign and code to
								// 3, so the request uses treecode=03.
								code=subjectSign;
								msAdapter.notifyDataSetInvalidated();// 启动旧的msAdapter的getview
								Log.e("TAG", "成功调用");
								// 重设列表数据
								String path = OnescholarApi.APIOFFICIAL
										+ "/scholar/list?mid=" + mid
										+ "&treecode=0" + code
										+ "&sort=0&page=1&rtn=15&alt=json";
								Log.e("TAG", "学者地址为 ： " + path);
								// Resets paging so a later pull-up continues from page 2 of the
								// new subject.
								page = 1;
								getDataFromNet(path);
								// The header label shows the chosen subject's text.
								tv_index_card_scholar_department
										.setText(subjectContent
												.get(subjectSign));
							}
							// Called with the current subjectSign on every cell click, whether or
							// not it changed.
							updateSubjectStatement(subjectSign);
							// Closes the picker for any selection, which also triggers the arrow
							// reset in onDismiss.
							alertDialog.dismiss();// 取消 提示框窗体
						}
					});

			break;
		case R.id.ll_index_card_scholar_papertype:
			Intent intent_type=new Intent(context,ExpandFriendshipActivity.class);
			context.startActivity(intent_type);
			break;
		case R.id.civ_fm_index_card_scholar_bottom:
			Intent intent_bottom = new Intent(context, WebActivity.class);
			String enCodeUrl = null;
			try {
				enCodeUrl = URLEncoder.encode("/Search/SearchIndex?r=1",
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Same web login route as the row click, but it returns to the search page and uses
			// the mid and logId read at construction.
			String path = OnescholarApi.WEBOFFICIAL
					+ "/Home/applogin?loginmid=" + mid + "&loginwxid="
					+ logId + "&rtnurl=" + enCodeUrl;
			intent_bottom.putExtra("URL", path);
			context.startActivity(intent_bottom);
			break;
		default:
			break;
		}
	}
	
	//检查是否认证成功
	private Boolean checkVarifynum(){
		// Reads ISVARIFYNUM, defaulting to -1 when unset, and accepts only 1, 9 and 8; any other
		// value, including the default, gives false.
		int resultNum=SpUtils.getInstance(context).getValue("ISVARIFYNUM", -1);
		switch(resultNum){
		case 1:
		case 9:
		case 8:
			return true;
		default:
			return false;
		}
	}

	// 更新学科统计方法
	protected void updateSubjectStatement(int subjectSign) {

	}
	
	//加入百度统计
	@Override
	public void onResume() {
		super.onResume();
		// Reports this fragment's resume to the Baidu statistics service; onPause makes the
		// matching pause call.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
