/*
 * Shows a paged list of scholars for one subject. The list is fetched as JSON from the scholar
 * list endpoint, parsed with Gson and bound to a pull-to-refresh list. The first page comes from
 * initData through getDataFromNet, later pages come from pull gestures, and a subject picker
 * dialog reloads page one for another tree code; all of these write into the shared scholarList
 * field that MyListAdapter reads on every call. After a successful network load, each scholar's
 * follow state is copied into the local ScholarDao table, and list rows read their checkbox state
 * back from that table. Toggling a checkbox updates the table first, sends a follow request, and
 * undoes the table change if the request fails.
 */
package com.melvaren.onescholar.community.fragment;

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
import com.melvaren.onescholar.community.bean.CommunityScholarBean;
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
 * Implements View.OnClickListener so that the search icon, subject bar, bottom avatar and loading
 * overlay all route to the single onClick switch.
 */
public class CommunityScholarFragment extends Fragment implements View.OnClickListener{

	private Context context;
	private View view;
	private GridView gv_community_scholar_subject;
	private PullToRefreshListView mlv_index_community_scholar_content;
	private LinearLayout ll_index_community_scholar_loading;
	private ImageView iv_index_community_scholar_search;
	private LinearLayout ll_index_community_scholar_subject;
	private ImageView iv_index_community_scholar_subjec_arrow_down;
	protected static final int LVRESET = 0;
	private MyListAdapter mlAdapter;
	private MySubjectAdapter msAdapter;
	private List<String> subjectContent;
	private TextView tv_index_community_scholar_department;
	private CircleImageView civ_fm_index_community_scholar_bottom;
	/**
	 * Backing list for MyListAdapter; a first-page load replaces it with a new list and loadmore
	 * appends to it, so the adapter must always read this field rather than keep its own
	 * reference.
	 */
	private List<CommunityScholarBean.CommunityScholarData> scholarList;
	/**
	 * Local table keyed by scholar mid that holds a 0/1 followed flag; the load callbacks fill it,
	 * and getView and the checkbox listener read it.
	 */
	private ScholarDao dao;
	private CheckBox cb;
	// 匹配key 接受传过来的mid
	private int mid = SpUtils.getInstance(getActivity())
			.getValue("MID", -1);
	
	/**
	 * Defaults to "01" when nothing is stored; subjectSign below is parsed from it with
	 * Integer.parseInt, so it must stay a numeric string.
	 */
	private String treecode = SpUtils.getInstance(getActivity())
			.getValue("TREECODE", "01");
	
	private String logId = SpUtils.getInstance(context)
			.getValue("LOGID", "");

	/**
	 * Built once at construction from the stored mid and treecode, which are declared above and so
	 * initialise first; only the first load uses it, and later requests build their URLs from code
	 * instead.
	 */
	private final String COMMUNITYSCHOLARURL = OnescholarApi.APIOFFICIAL+ "/scholar/list?mid="+mid+"&treecode="+treecode+"&sort=0&page=1&rtn=15&alt=json";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is captured here and used as the Context for preferences, the DAO,
		// inflation and HTTP callbacks, so it must be set before onCreateView runs.
		context = getActivity();
	}
	
	/*************  记录用户访问记录部分  ************/
	/*************  记录用户访问记录部分  ************/
	@Override
	public void onResume() {
	  super.onResume();
	  // StatService page tracking; onResume and onPause must stay paired for the visit to be
	  // recorded.
	  StatService.onResume(this);
	}
	@Override
	public void onPause() {
	  super.onPause();
	  StatService.onPause(this);
	}
	/*************  记录用户访问记录部分  ************/
	/*************  记录用户访问记录部分  ************/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initLayout must run before initEventThing and initData, because both use the views it
		// looks up, and initData starts the first request that fills them.
		view = View.inflate(context, R.layout.childview_index_community_scholar, null);
		initLayout();
		initEventThing();
		initData();
		// BOTH enables pull-down, which reloads page one, and pull-up, which fetches the next
		// page.
		mlv_index_community_scholar_content.setMode(PullToRefreshBase.Mode.BOTH);
		mlv_index_community_scholar_content.scrollTo(0, 0);
		mlv_index_community_scholar_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						// Resetting page to 1 lets the next pull-up ask for page 2. The tree code
						// is written as "0" followed by code, so with code 1 the query carries
						// treecode=01, matching the stored default.
						String path = OnescholarApi.APIOFFICIAL+ "/scholar/list?mid="+mid+"&treecode=0"+code+"&sort=0&page=1&rtn=15&alt=json";
						refresh(path);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// page is advanced before the request; loadmore's failure branch steps it
						// back so that a failed page is requested again on the next pull-up.
						page++;
						String path = OnescholarApi.APIOFFICIAL+ "/scholar/list?mid="+mid+"&treecode=0"+code+"&sort=0&page="+page+"&rtn=15&alt=json";
						Log.e("TAG", path);
						loadmore(path);
					}
				});	
		mlv_index_community_scholar_content.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The list position runs one ahead of scholarList, so position 1 reads index 0.
				String url = scholarList.get(position-1).getMemberCard();
				// Keeps the text after the last slash of the member card URL and drops its first
				// nine characters; that segment must be at least nine characters long for
				// substring(9) to succeed.
				String subUrl = url.substring(url.lastIndexOf("/")+1).substring(9);				
				// The mid and log id are read fresh from preferences here rather than taken from
				// the fields.
				int mid = SpUtils.getInstance(context)
						.getValue("MID", -1);
				String logId = SpUtils.getInstance(context)
						.getValue("LOGID", "");
				 String enCodeUrl = null;
				try {
					// The return path is URL-encoded so that its slashes and query survive as the
					// single rtnurl parameter of the login URL.
					enCodeUrl = URLEncoder.encode("/MemberCard/"+subUrl+"?r=1","UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Opens the member card through the web login route, which receives the login ids
				// and the encoded page to return to.
				String path = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+enCodeUrl;	
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("URL", path);
				startActivity(intent);
			}
			
		});
		return view;
	}
	
	/**
	 * Appends the next page to scholarList and syncs follow flags into the DAO; unlike refresh, it
	 * neither caches the response nor rebuilds the list. Both callbacks hide the loading view and
	 * post LVRESET to end the pull animation.
	 */
	protected void loadmore(final String path) {
		final HttpUtils http = new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				Gson g = new Gson();
				CommunityScholarBean jsonObj = g.fromJson(responseInfo.result, CommunityScholarBean.class);
				// A null scholarlist leaves the list and the table untouched, but the loading view
				// is still hidden and the pull state is reset below.
				if(jsonObj.getScholarlist()!=null){
						scholarList.addAll(jsonObj.getScholarlist());
						Log.e("TAG", scholarList.size()+"");
						// The redraw requested here runs after this callback returns, by which
						// time the loop below has created the DAO rows that getView reads.
						mlAdapter.notifyDataSetChanged();
						for (int i=0;i<jsonObj.getScholarlist().size();i++){
							CommunityScholarBean.CommunityScholarData localInfo = jsonObj.getScholarlist().get(i);
							int isChecked;
							// isfans maps to the table's 0/1 flag: true stores 1, false stores 0.
							if(localInfo.isfans){
								isChecked = 1;
							}else{
								isChecked = 0;
							}
							// Upsert by mid: a new scholar is added with id -1 passed to the DAO,
							// while an existing one keeps its row id and only has its flag
							// overwritten with the server value.
							CommunityScholarDbBean find = dao.find(localInfo.getMid());
							if(find==null){
								dao.add(new CommunityScholarDbBean(-1, localInfo.getMid(), isChecked));
							}else{
								dao.update(new CommunityScholarDbBean(find.getId(), localInfo.getMid(), isChecked));
							}
						}
					}
				ll_index_community_scholar_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Undoes the increment from onPullUpToRefresh: if page 3 fails, page returns to 2
				// and the next pull-up asks for page 3 again.
				page--;
				ll_index_community_scholar_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}
		});
	}
	
	/**
	 * Ends the pull-to-refresh animation through a message, so onRefreshComplete runs in a later
	 * pass of the handler's loop rather than inside the HTTP callback.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LVRESET:
				mlv_index_community_scholar_content.onRefreshComplete();
				break;
			}
		};
	};

	/**
	 * Reloads page one after a pull-down. It matches getDataFromNet except that every exit also
	 * posts LVRESET, which ends the pull animation that only a gesture starts.
	 */
	protected void refresh(final String path) {
		final HttpUtils http = new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw response is stored under its full request URL, so each subject and page
				// gets its own cache entry for onFailure to read.
				SpUtils.getInstance(context).save(path, responseInfo.result);
				Gson g = new Gson();
				CommunityScholarBean jsonInfo = g.fromJson(responseInfo.result, CommunityScholarBean.class);
				if(jsonInfo.getScholarlist() == null){
					ll_index_community_scholar_loading.setVisibility(View.GONE);
					handler.sendEmptyMessage(LVRESET);
					return;
				}
					// A fresh list replaces the old one and drops any pages loaded by earlier
					// pull-ups; setAdapter below makes the list redraw against it.
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					for (int i=0;i<jsonInfo.getScholarlist().size();i++){
						CommunityScholarBean.CommunityScholarData localInfo = jsonInfo.getScholarlist().get(i);
						int isChecked;
						if(localInfo.isfans){
							isChecked = 1;
						}else{
							isChecked = 0;
						}
						CommunityScholarDbBean find = dao.find(localInfo.getMid());
						if(find==null){
							dao.add(new CommunityScholarDbBean(-1, localInfo.getMid(), isChecked));
						}else{
							dao.update(new CommunityScholarDbBean(find.getId(), localInfo.getMid(), isChecked));
						}
					}
					mlv_index_community_scholar_content.setAdapter(mlAdapter);
					ll_index_community_scholar_loading.setVisibility(View.GONE);
					handler.sendEmptyMessage(LVRESET);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// An empty string means there is no cached copy, and the current list stays on
				// screen; a cached copy is bound without touching the DAO.
				String result = SpUtils.getInstance(context).getValue(path, "");
				if(!result.equals("")){
					Gson g = new Gson();
					CommunityScholarBean jsonInfo = g.fromJson(result, CommunityScholarBean.class);
									
						scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
						if(jsonInfo.getScholarlist() != null)
							scholarList.addAll(jsonInfo.getScholarlist());
						mlv_index_community_scholar_content.setAdapter(mlAdapter);
				}
				
				ll_index_community_scholar_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}
		});
	}

	/**
	 * Looks up the views used elsewhere and starts the frame animation on the loading image, which
	 * keeps running until the loading layout is hidden.
	 */
	private void initLayout() {
		mlv_index_community_scholar_content = (PullToRefreshListView) view.findViewById(R.id.mlv_index_community_scholar_content);
		ll_index_community_scholar_loading = (LinearLayout) view.findViewById(R.id.ll_index_community_scholar_loading);
		iv_index_community_scholar_search = (ImageView) view.findViewById(R.id.iv_index_community_scholar_search);
		ll_index_community_scholar_subject = (LinearLayout) view.findViewById(R.id.ll_index_community_scholar_subject);
		iv_index_community_scholar_subjec_arrow_down = (ImageView) view.findViewById(R.id.iv_index_community_scholar_subjec_arrow_down);
		tv_index_community_scholar_department = (TextView) view.findViewById(R.id.tv_index_community_scholar_department);
		civ_fm_index_community_scholar_bottom = (CircleImageView) view.findViewById(R.id.civ_fm_index_community_scholar_bottom);
		ImageView iv_web_loading = (ImageView) view
				.findViewById(R.id.iv_web_loading);
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading
				.getBackground();
		anim.start();
	}

	private void initEventThing() {
		iv_index_community_scholar_search.setOnClickListener(this);
		ll_index_community_scholar_subject.setOnClickListener(this);
		civ_fm_index_community_scholar_bottom.setOnClickListener(this);
		// Registering a listener makes the overlay clickable, so it absorbs taps while it is
		// visible; onClick has no branch for its id.
		ll_index_community_scholar_loading.setOnClickListener(this);
	}

	/**
	 * Current page for pull-up paging; it is reset to 1 on pull-down and on a subject change.
	 */
	private int page = 1;
	/**
	 * Index into subjectContent of the chosen subject, derived from treecode: "01" gives 0 and
	 * "05" gives 4. This relies on treecode being set first, which holds because instance fields
	 * initialise in declaration order.
	 */
	private int subjectSign = Integer.parseInt(treecode)-1;
	/**
	 * The number placed after a leading "0" in request URLs, kept equal to subjectSign + 1; index
	 * 4 gives code 5 and treecode=05.
	 */
	private int code = subjectSign + 1;
	
	/**
	 * Creates the DAO and the adapters before the first request, since its callbacks use them. The
	 * order of subjectContent defines the subject indexes, so entry i corresponds to code i + 1.
	 */
	private void initData() {
		dao = new ScholarDao(context);
		mlAdapter = new MyListAdapter();
		msAdapter = new MySubjectAdapter();
		scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
		subjectContent = new ArrayList<String>();
		subjectContent = new ArrayList<String>();
		subjectContent.add("法律");
		subjectContent.add("经管");
		subjectContent.add("教育");
		subjectContent.add("历史");
		subjectContent.add("文学与艺术");
		subjectContent.add("文化与传播");
		subjectContent.add("哲学");
		subjectContent.add("政治与社会");
		subjectContent.add("其他");

		// Starts loading the first page for the stored subject.
		getDataFromNet(COMMUNITYSCHOLARURL);
	}

	/**
	 * Loads page one for the initial display and for subject changes. Cache and DAO handling match
	 * refresh, but no LVRESET is posted, since no pull gesture is in progress.
	 */
	private void getDataFromNet(final String path) {
		Log.e("TAG", path);
		HttpUtils http = new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SpUtils.getInstance(context).save(path, responseInfo.result);
				Gson g = new Gson();
				CommunityScholarBean jsonInfo = g.fromJson(responseInfo.result, CommunityScholarBean.class);
				// With no scholarlist, the old list stays on screen and only the loading view is
				// hidden.
				if(jsonInfo.getScholarlist() == null){
					ll_index_community_scholar_loading.setVisibility(View.GONE);
					return;
				}
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					for (int i=0;i<jsonInfo.getScholarlist().size();i++){
						CommunityScholarBean.CommunityScholarData localInfo = jsonInfo.getScholarlist().get(i);
						int isChecked;
						if(localInfo.isfans){
							isChecked = 1;
						}else{
							isChecked = 0;
						}
						CommunityScholarDbBean find = dao.find(localInfo.getMid());
						if(find==null){
							dao.add(new CommunityScholarDbBean(-1, localInfo.getMid(), isChecked));
						}else{
							dao.update(new CommunityScholarDbBean(find.getId(), localInfo.getMid(), isChecked));
						}
					}
					mlv_index_community_scholar_content.setAdapter(mlAdapter);
					ll_index_community_scholar_loading.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				String result = SpUtils.getInstance(context).getValue(path, "");
				if(!result.equals("")){
					Gson g = new Gson();
					CommunityScholarBean jsonInfo = g.fromJson(result, CommunityScholarBean.class);
									
						scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
						if(jsonInfo.getScholarlist() != null)
							scholarList.addAll(jsonInfo.getScholarlist());
						mlv_index_community_scholar_content.setAdapter(mlAdapter);
				}
				
				ll_index_community_scholar_loading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击搜索按钮后，需要重定向到搜索数据界面
		case R.id.iv_index_community_scholar_search:
			// Search opens the web search page through the same login route; this branch uses the
			// mid and logId fields captured at construction instead of reading preferences again.
			String enCodeUrl = null;
			try {
				enCodeUrl = URLEncoder.encode("/Member/xzqSearch?r=1","UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String url = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+enCodeUrl;			
			Intent intent = new Intent(context,WebActivity.class);
			intent.putExtra("URL", url);
			startActivity(intent);
			
			break;
		// 点击科目选择后，需要更新主界面数据
		case R.id.ll_index_community_scholar_subject:

			// The dialog is shown before its window is configured, then given the grid layout and
			// offset by (10, 350) from its gravity position.
			final AlertDialog alertDialog = new AlertDialog.Builder(context)
					.create();
			alertDialog.show();
			// Restores the down-arrow image whenever the picker closes, whether by a selection or
			// otherwise.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					iv_index_community_scholar_subjec_arrow_down.setImageResource(R.drawable.image_down);
				}
			});

			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 10;
			lp.y = 350;
			window.setAttributes(lp);
			window.setContentView(R.layout.item_index_book_subject);
			gv_community_scholar_subject = (GridView) window
					.findViewById(R.id.gv_index_book_subject);
			gv_community_scholar_subject.setVerticalSpacing(10);
			gv_community_scholar_subject.setHorizontalSpacing(10);
			gv_community_scholar_subject.setAdapter(msAdapter);
			gv_community_scholar_subject
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Log.e("TAG", "成功监听");
							// Picking the current subject only closes the dialog. A new subject
							// shows the loading view, resets paging, redraws the grid highlight
							// and loads page one; for example, position 2 sets code 3 and requests
							// treecode=03.
							if (subjectSign != position) {
								ll_index_community_scholar_loading.setVisibility(View.VISIBLE);
								subjectSign = position;
								code = subjectSign + 1;
								page = 1;
								msAdapter.notifyDataSetInvalidated();
								Log.e("TAG", "成功调用");
								String path = OnescholarApi.APIOFFICIAL+ "/scholar/list?mid="+mid+"&treecode=0"+code+"&sort=0&page=1&rtn=15&alt=json";
								Log.e("TAG", "学者地址为 ： "+path);
								getDataFromNet(path);
								// The header label comes from the same index, so the order of
								// subjectContent has to line up with the tree codes sent to the
								// server.
								tv_index_community_scholar_department
										.setText(subjectContent
												.get(subjectSign));
							}
							updateSubjectStatement(subjectSign);
							alertDialog.dismiss();

						}

					});
			break;

		// The bottom avatar opens the site's search index page through the login route, starting
		// the activity from the stored context.
		case R.id.civ_fm_index_community_scholar_bottom:
			Intent intent1 = new Intent(context,WebActivity.class);
			String enCodeUrl1 = null;
			try {
				enCodeUrl1 = URLEncoder.encode("/Search/SearchIndex?r=1","UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String path1 = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+enCodeUrl1;		
			intent1.putExtra("URL", path1);
			context.startActivity(intent1);
			break;
		}
	}

	protected void updateSubjectStatement(int subjectSign) {
	}

	/**
	 * Binds each scholar row. It holds no data of its own and reads scholarList on every call,
	 * which is why swapping that list and calling setAdapter or notifyDataSetChanged is enough to
	 * refresh it.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return scholarList.size();
		}

		@Override
		public Object getItem(int position) {
			return scholarList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CommunityScholarBean.CommunityScholarData commInfo = scholarList.get(position);
			// A holder is created on every call but is filled and tagged only when a new row is
			// inflated; recycled rows take their holder from the tag.
			mListViewHolder mHolder = new mListViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_community_scholar, null);
				mHolder.vHide = convertView.findViewById(R.id.v_community_scholar_hidefocus);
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
			
			// Until ISCOMPLETE is true, the covering view is shown and a tap on it opens the
			// dialog from AlertDialogBuilder.
			Boolean canFocus = SpUtils.getInstance(context).getValue("ISCOMPLETE", false);
			if(canFocus){
				mHolder.vHide.setVisibility(View.GONE);
			}else{
				mHolder.vHide.setVisibility(View.VISIBLE);
				mHolder.vHide.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialogBuilder.show(context);
					}
				});
			}
			
			// levelrule values 9, 1 and 8 each pick a badge image; any other value hides the
			// badge, so a recycled row does not keep a stale one.
			if(scholarList.get(position).getLevelrule()==9){
				mHolder.ivSign.setImageResource(R.drawable.image_head_usersign_s);
				mHolder.ivSign.setVisibility(View.VISIBLE);
			}else if(scholarList.get(position).getLevelrule()==1){
				mHolder.ivSign.setImageResource(R.drawable.image_head_usersign_v);
				mHolder.ivSign.setVisibility(View.VISIBLE);
			}else if(scholarList.get(position).getLevelrule()==8){
				mHolder.ivSign.setImageResource(R.drawable.image_head_usersign_e);
				mHolder.ivSign.setVisibility(View.VISIBLE);
			}else{
				mHolder.ivSign.setVisibility(View.GONE);
			}
			mHolder.tvName.setText(commInfo.getName());

			mHolder.tvOrg.setText(commInfo.getIntroduction());
			// The listener is attached before setChecked below, so restoring the stored state also
			// fires it; the early return when the table already holds the new state stops that
			// from sending a follow request. Attaching it here also replaces the listener left by
			// the row's previous scholar when views are recycled.
			mHolder.cbFocus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
						// Relies on the DAO having a row for this mid; the load callbacks create
						// one for each scholar they receive.
						if (dao.find(commInfo.getMid()).getIsChecked() == (isChecked ? 1 : 0)) {
							return;
						}
						int i ;
						i = isChecked?1:0;
						// The table is updated before the request so that redraws show the new
						// state at once.
						dao.update(new CommunityScholarDbBean(dao.find(commInfo.getMid()).getId(), commInfo.getMid(), i));	
						
						int mid = SpUtils.getInstance(context).getValue("MID", -1);	
						final int star_mid = commInfo.getMid();
						final boolean localFocus = isChecked?true:false;
						// isfollow carries the checkbox state as true or false, and fans_mid is
						// the logged-in member taken from preferences.
						String path = OnescholarApi.APIOFFICIAL+ "/scholar/follow?star_mid="+star_mid+"&fans_mid="+mid+"&isfollow="+localFocus+"&remark=&alt=json";
						Log.e("TAG", path);
						final HttpUtils http = new HttpUtils(2000);
						http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
								
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.e("TAG", responseInfo.result);
								Gson g = new Gson();
								CommunityScholarFocusBean jsonInfo = g.fromJson(responseInfo.result, CommunityScholarFocusBean.class);
								switch(jsonInfo.getResult()){
										case 0:
										break;
										default:
										break;
								}
							}
							@Override
							public void onStart() {
							}
							@Override
							public void onFailure(HttpException exception, String msg) {
								// Writes back the opposite of the attempted state and redraws, so
								// the checkbox returns to where it was; the early return above
								// keeps that setChecked from sending another request.
								dao.update(new CommunityScholarDbBean(dao.find(star_mid).getId(), star_mid, localFocus ? 0 : 1));
								mlAdapter.notifyDataSetChanged();
							}
						});
				}
			});
			// The checkbox mirrors the table rather than the server list, so a toggle made in this
			// session survives rebinding.
			int isChecked = dao.find(commInfo.getMid()).getIsChecked();
			if(isChecked==0){
				mHolder.cbFocus.setChecked(false);
			}else{
				mHolder.cbFocus.setChecked(true);
			}

			// Loads the avatar URL into the round image view.
			new BitmapUtils(context).display(mHolder.civHead, commInfo.getAvater());

			return convertView;
		}
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	static class mListViewHolder {
		CheckBox cbFocus;
		TextView tvName;
		TextView tvOrg;
		ImageView ivSign;
		CircleImageView civHead;
		LinearLayout llGo;
		View vHide;

	}

	/**
	 * Fills the subject picker grid from subjectContent and marks the entry at subjectSign as the
	 * current subject.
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
			mSubjectViewHolder msHolder = new mSubjectViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_index_book_subject_mode, null);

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
			String result = subjectContent.get(position);
			msHolder.tvContent.setText(result);
			Log.e("TAG", "正在设置颜色");
			// Both branches set the text colour and the icon visibility, so a recycled cell never
			// keeps the highlight of a previously selected entry.
			if (position == subjectSign) {
				Log.e("TAG", "已经选择");
				msHolder.tvContent.setTextColor(Color.parseColor("#00aeeb"));
				msHolder.ivContent.setVisibility(View.VISIBLE);
			} else {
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

}
