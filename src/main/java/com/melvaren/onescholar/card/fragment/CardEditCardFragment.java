/*
 * Shows a pull-to-refresh list of scholars for a chosen subject and lets the user follow or
 * unfollow each one with a checkbox. Each list request is an HTTP GET whose JSON Gson turns into
 * CommunityScholarBean; page 1 replaces scholarList, later pages append to it, and every scholar's
 * isfans flag is copied into ScholarDao rows keyed by mid. MyListAdapter draws rows from
 * scholarList and reads each checkbox state back from that dao, so the dao write happens alongside
 * the list update. Page-1 responses are cached in SpUtils under their URL and shown when a later
 * request for the same URL fails. Row clicks and the search button open WebActivity through an
 * app-login URL carrying an encoded return path.
 */
package com.melvaren.onescholar.card.fragment;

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
import com.melvaren.onescholar.ExpandFriendshipActivity;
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
 * The fragment is its own click listener, so the subject bar, search button, paper entry and
 * loading panel all reach onClick and are told apart by view id.
 */
public class CardEditCardFragment extends Fragment implements View.OnClickListener{
	private View view;
	private CircleImageView civ_fm_index_card_editor_bottom;
	private LinearLayout ll_index_card_editor_subject,ll_index_card_editor_papertype,ll_index_card_editor_loading;//总学科，纸本
	private TextView tv_index_card_editor_department;
	private ImageView iv_index_card_editor_subjec_arrow_down;
	private PullToRefreshListView mlv_index_card_editor_content;
	private GridView gv_card_editor_subject;
	/**
	 * MyListAdapter reads this field on every call, so a new list assigned by refresh or
	 * getDataFromNet shows once setAdapter is called again. loadmore appends to the existing list.
	 */
	private List<CommunityScholarBean.CommunityScholarData> scholarList;
	
	private Context context;
	private List<String> subjectContent;
	//subjectSign用来记录被点击过的位置，每次点击时都要查看与记录的位置是否一致，不一致就刷新
	private int subjectSign = 0;
	private CheckBox cb;
	private ScholarDao dao;
	private MyListAdapter mlAdapter;
	private MySubjectAdapter msAdapter;
	/**
	 * One-based page of the last list request. Pull-up increments it, a failed pull-up decrements
	 * it, and pull-down or a subject change resets it to 1.
	 */
	private int page = 1;
	/**
	 * These values are read from SpUtils once, when the fragment object is constructed. Later
	 * changes to the stored values don't reach code that uses these fields.
	 */
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	private String treecode = SpUtils.getInstance(getActivity()).getValue("TREECODE", "01");
	private String logId = SpUtils.getInstance(context).getValue("LOGID", "");
	/**
	 * Subject index written after a literal 0 in the treecode parameter, so index 3 gives
	 * treecode=03. After a subject change it equals subjectSign.
	 */
	private int code = 0;
	/**
	 * Built once during construction while code is still 0, so it always requests treecode=00,
	 * page 1, 15 rows. Only the first load in initData uses it.
	 */
	private final String COMMUNITYSCHOLARURL = 
			OnescholarApi.APIOFFICIAL +"/scholar/list?mid="+mid+"&treecode=0"+code+"&sort=0&page=1&rtn=15&isverify=8&alt=json";
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is kept as the context for inflating, preferences, the dao and toasts;
		// everything after onCreate relies on it being set here.
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order below matters. initLayout finds the views that initEventThing wires and the
		// first request fills, and initData creates the dao and adapters that every HTTP callback
		// and list listener uses.
		view = View.inflate(context, R.layout.childview_index_card_editcard, null);
		
		//初始化布局
		initLayout();
		
		//初始化事件
		initEventThing();

		//加载数据
		initData();
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		mlv_index_card_editor_content.setMode(PullToRefreshBase.Mode.BOTH);
		mlv_index_card_editor_content.scrollTo(0, 0);
		mlv_index_card_editor_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rebuilds the page-1 URL for the current subject code; refresh replaces the rows
				// rather than appending.
				String path = OnescholarApi.APIOFFICIAL + "/scholar/list?mid="+mid
						+"&treecode=0"+code+"&sort=0&page=1&rtn=15&isverify=8&alt=json";
				page = 1;
				refresh(path);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page advances before the URL is built, and loadmore's failure callback steps it
				// back. Example: from page 1, a pull-up requests page=2, and a failed request
				// leaves page at 1 so the next pull-up asks for page 2 again.
				page++;
				String path = OnescholarApi.APIOFFICIAL + "/scholar/list?mid="+mid
						+"&treecode=0"+code+"&sort=0&page="+page+"&rtn=15&isverify=8&alt=json";

				Log.e("TAG",path);
				loadmore(path);
			}
			
		});
		
		//1.Listview的点击事件
		mlv_index_card_editor_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header in position, so position 1 is
				// scholarList index 0. The member card URL's text after its last slash loses its
				// first nine characters, and the remainder goes into the /MemberCard/ return path.
				String url = scholarList.get(position-1).getMemberCard();
				String subUrl = url.substring(url.lastIndexOf("/")+1).substring(9);
				// MID and LOGID are read again at click time here, whereas the search button uses
				// the values captured at construction.
				int mid = SpUtils.getInstance(context).getValue("MID", -1);
				String logId = SpUtils.getInstance(context).getValue("LOGID", "");
				String enCodeUrl = null;
				try {
					// The return path is URL-encoded so that its slashes and ?r=1 travel as one
					// rtnurl value instead of merging into the applogin query.
					enCodeUrl = URLEncoder.encode("/MemberCard/"+subUrl+"?r=1", "UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The page logs in with loginmid and loginwxid and then goes to rtnurl;
				// WebActivity gets the whole URL in the URL extra.
				String path = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid
						+"&loginwxid="+logId+"&rtnurl="+enCodeUrl;
				Intent intent = new Intent(context,WebActivity.class);
				intent.putExtra("URL",path);
				startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * 上拉加载数据
	 */
	protected void loadmore(String path) {
		// 2000 is the xUtils connection timeout in milliseconds. Unlike refresh, this path neither
		// caches the response nor falls back to a cached copy.
		HttpUtils http = new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG",responseInfo.result);
				Gson g = new Gson();
				CommunityScholarBean jsonObj = g.fromJson(responseInfo.result, CommunityScholarBean.class);
				
				// A null list leaves scholarList as it was. An empty list shows a short toast,
				// appends nothing, and still ends the pull-up animation below.
				if(jsonObj.getScholarlist()!=null){
					//判断加载下一页有无内容
					if(jsonObj.getScholarlist().size()==0){
						Toast.makeText(context,"暂时没有更多内容" , 0).show();
					}
					scholarList.addAll(jsonObj.getScholarlist());
					Log.e("TAG",""+scholarList.size());
					mlAdapter.notifyDataSetChanged();
					
					// 1.保存是否被关注了
					//保存关注学者,向本地写入是否被选中的标志
					for (int i = 0; i < jsonObj.getScholarlist().size(); i++) {
						int isChecked;
						CommunityScholarBean.CommunityScholarData localInfo = jsonObj.getScholarlist().get(i);
						if(localInfo.isfans){
							isChecked = 1;
						}else{
							isChecked=0;
						}
						CommunityScholarDbBean find = dao.find(localInfo.getMid());
						if(find==null){
							dao.add(new CommunityScholarDbBean(-1, localInfo.getMid(), isChecked));
						}else{
							dao.update(new CommunityScholarDbBean(find.getId(), localInfo.getMid(), isChecked));
						}
					}
				}
				// The loading panel is hidden and the pull gesture is ended whether or not the
				// response carried a list.
				ll_index_card_editor_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// Rolls back the increment made in onPullUpToRefresh, so the failed page is
				// requested again next time.
				page--;
				ll_index_card_editor_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}
		});
	}

	/**
	 * 刷新数据
	 */
	protected void refresh(final String path) {
		
		HttpUtils http = new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// The raw JSON is cached with the full request URL as the key. The failure branch
				// looks it up by the same path, so a cached copy is found only for the exact same
				// mid, subject code and page.
				SpUtils.getInstance(context).save(path, responseInfo.result);
				Gson g = new Gson();
				CommunityScholarBean jsonInfo = g.fromJson(responseInfo.result, CommunityScholarBean.class);
				
				// A missing or empty list goes to the else branch, which shows an empty list and a
				// toast instead of keeping the old rows.
				if(jsonInfo.getScholarlist()!=null&&jsonInfo.getScholarlist().size()!=0){
					scholarList=new ArrayList<CommunityScholarBean.CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					// 1.保存是否被关注了
					//保存关注学者,向本地写入是否被选中的标志
					for (int i = 0; i < jsonInfo.getScholarlist().size(); i++) {
						int isChecked;
						CommunityScholarBean.CommunityScholarData localInfo = jsonInfo.getScholarlist().get(i);
						if(localInfo.isfans){
							isChecked = 1;
						}else{
							isChecked=0;
						}
						CommunityScholarDbBean find = dao.find(localInfo.getMid());
						if(find==null){
							dao.add(new CommunityScholarDbBean(-1, localInfo.getMid(), isChecked));
						}else{
							dao.update(new CommunityScholarDbBean(find.getId(), localInfo.getMid(), isChecked));
						}
					}
					// Setting the adapter again binds the list to the newly created scholarList.
					mlv_index_card_editor_content.setAdapter(mlAdapter);
					ll_index_card_editor_loading.setVisibility(View.GONE);
					//告诉下拉刷新控件刷新完毕
					handler.sendEmptyMessage(LVRESET);
					
				}else{
					Toast.makeText(context, "暂时没有数据", 0).show();
					scholarList=new ArrayList<CommunityScholarBean.CommunityScholarData>();
					mlv_index_card_editor_content.setAdapter(mlAdapter);
					
					ll_index_card_editor_loading.setVisibility(View.GONE);
					
					//告诉下拉刷新控件刷新完毕
					handler.sendEmptyMessage(LVRESET);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// An empty string is the default for a missing key, meaning nothing is cached for
				// this URL, and the current rows then stay as they are. A cached copy is shown
				// without touching the dao.
				String result = SpUtils.getInstance(context).getValue(path, "");
				if(!result.equals("")){
					Gson g = new Gson();
					CommunityScholarBean jsonInfo = g.fromJson(result, CommunityScholarBean.class);
					scholarList=new ArrayList<CommunityScholarBean.CommunityScholarData>();
					if(jsonInfo.getScholarlist()!=null){
						scholarList.addAll(jsonInfo.getScholarlist());
					}
					mlv_index_card_editor_content.setAdapter(mlAdapter);
				}
				ll_index_card_editor_loading.setVisibility(View.GONE);
				//告诉下拉刷新控件刷新完毕
				handler.sendEmptyMessage(LVRESET);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The dao, both adapters and an empty scholarList are created before the first request is
		// sent, since its callbacks and getView use them.
		dao = new ScholarDao(context);
		mlAdapter = new MyListAdapter();
		msAdapter = new MySubjectAdapter();
		scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
		subjectContent = new ArrayList<String>();
		// Grid labels in display order. A label's index is the subject code sent as treecode, and
		// index 0 is the default selection, matching subjectSign's initial 0.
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
		getDataFromNet(COMMUNITYSCHOLARURL);
	}

	/**
	 * 初始化事件
	 */
	private void initEventThing() {
		//设置整个学科的点击事件
		ll_index_card_editor_subject.setOnClickListener(this);
		//设置文献检索按钮的点击事件
		civ_fm_index_card_editor_bottom.setOnClickListener(this);
		//设置纸本的的点击事件
		ll_index_card_editor_papertype.setOnClickListener(this);
		
		// onClick has no case for the loading panel's id, so clicks on it are taken without any
		// action.
		ll_index_card_editor_loading.setOnClickListener(this);
		
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		mlv_index_card_editor_content = (PullToRefreshListView) view.findViewById(R.id.mlv_index_card_editor_content);
		ll_index_card_editor_loading = (LinearLayout) view.findViewById(R.id.ll_index_card_editor_loading);

		ll_index_card_editor_subject = (LinearLayout) view.findViewById(R.id.ll_index_card_editor_subject);
		iv_index_card_editor_subjec_arrow_down = (ImageView) view.findViewById(R.id.iv_index_card_editor_subjec_arrow_down);
		tv_index_card_editor_department = (TextView)view.findViewById(R.id.tv_index_card_editor_department);
		civ_fm_index_card_editor_bottom = (CircleImageView) view.findViewById(R.id.civ_fm_index_card_editor_bottom);
		
		ll_index_card_editor_papertype = (LinearLayout)view.findViewById(R.id.ll_index_card_editor_papertype);
		
		// The loading image is a frame animation set as a background; it is read back as an
		// AnimationDrawable and started by hand so that it plays.
		ImageView iv_web_loading = (ImageView)view.findViewById(R.id.iv_web_loading);
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim = (AnimationDrawable)iv_web_loading.getBackground();
		anim.start();
	}

	/**
	 * 从网络获取数据
	 * @param path
	 */
	private void getDataFromNet(final String path) {
		// Used for the first load and for subject changes. Unlike refresh, it never sends LVRESET,
		// since no pull gesture is in progress; each branch hides the loading panel that a subject
		// change made visible.
		Log.e("TAG",path);
		HttpUtils http = new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				// Cached under the request URL, the same way refresh does, so either method's copy
				// serves as an offline fallback for that exact URL.
				SpUtils.getInstance(context).save(path, responseInfo.result);
				Gson g = new Gson();
				CommunityScholarBean jsonInfo = g.fromJson(responseInfo.result, CommunityScholarBean.class);
				
				if(jsonInfo.getScholarlist()!=null && jsonInfo.getScholarlist().size()!=0){
					scholarList=new ArrayList<CommunityScholarBean.CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					// 1.保存是否被关注了
					//保存关注学者,向本地写入是否被选中的标志
					for (int i = 0; i < jsonInfo.getScholarlist().size(); i++) {
						int isChecked;
						CommunityScholarBean.CommunityScholarData localInfo = jsonInfo.getScholarlist().get(i);
						if(localInfo.isfans){
							isChecked = 1;
						}else{
							isChecked=0;
						}
						CommunityScholarDbBean find = dao.find(localInfo.getMid());
						if(find==null){
							dao.add(new CommunityScholarDbBean(-1, localInfo.getMid(), isChecked));
						}else{
							dao.update(new CommunityScholarDbBean(find.getId(), localInfo.getMid(), isChecked));
						}
					}
					mlv_index_card_editor_content.setAdapter(mlAdapter);
					ll_index_card_editor_loading.setVisibility(View.GONE);					
				}else{
					Toast.makeText(context, "暂时没有数据", 0).show();
					scholarList=new ArrayList<CommunityScholarBean.CommunityScholarData>();
					mlv_index_card_editor_content.setAdapter(mlAdapter);
					ll_index_card_editor_loading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				//得到本地数据，有网络的时候更新数据  没网络的时候使用本地数据
				String result = SpUtils.getInstance(context).getValue(path, "");
				// An empty string means no copy was cached for this path.
				if(!result.equals("")){
					Gson g = new Gson();
					CommunityScholarBean jsonInfo = g.fromJson(result, CommunityScholarBean.class);
					scholarList=new ArrayList<CommunityScholarBean.CommunityScholarData>();
					if(jsonInfo.getScholarlist()!=null){
						scholarList.addAll(jsonInfo.getScholarlist());
					}
					mlv_index_card_editor_content.setAdapter(mlAdapter);
				}
				ll_index_card_editor_loading.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 用来检查用户是否被验证
	 * @return
	 */
	private  Boolean checkVarifynum(){
		// -1 is the default when ISVARIFYNUM was never stored, so only stored values 1, 8 or 9
		// give true. The same three numbers choose the badge icons in getView.
		int resultNum = SpUtils.getInstance(context).getValue("ISVARIFYNUM", -1);
		if(resultNum == 1 || resultNum == 8 || resultNum == 9){
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//用来处理首页选择学科的点击事件
		case R.id.ll_index_card_editor_subject:
			// The dialog is shown first and its window configured afterwards. setContentView on
			// the window replaces the default AlertDialog content with the subject grid.
			final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.show();
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Puts the subject bar's arrow back to the down image whenever the dialog
					// closes, whatever closed it.
					iv_index_card_editor_subjec_arrow_down.setImageResource(R.drawable.image_down);
				}
			});
			
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// x and y shift the dialog window from the position its gravity would give it.
			lp.x=10;
			lp.y=350;
			window.setAttributes(lp);
			window.setContentView(R.layout.item_index_book_subject);
			gv_card_editor_subject = (GridView) window.findViewById(R.id.gv_index_book_subject);
			gv_card_editor_subject.setVerticalSpacing(10);
			gv_card_editor_subject.setHorizontalSpacing(10);
			gv_card_editor_subject.setAdapter(msAdapter);
			gv_card_editor_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Log.e("TAG","成功监听");
					// Picking the subject already selected skips the reload and only closes the
					// dialog. Example: with subjectSign 0, tapping index 2 sets code to 2, reloads
					// page 1 with treecode=02, and shows the third label on the bar.
					if(subjectSign != position){
						ll_index_card_editor_loading.setVisibility(View.VISIBLE);
						subjectSign = position;
						code =  subjectSign;
						// Invalidating redraws the grid so the highlight moves to the new
						// position.
						msAdapter.notifyDataSetInvalidated();
						Log.e("TAG","成功调用");
						final String path = OnescholarApi.APIOFFICIAL +"/scholar/list?mid="+mid+"&treecode=0"+code+"&sort=0&page=1&rtn=15&isverify=8&alt=json";
						Log.e("TAG","学者地址为 ： "+path);
						page = 1;
						getDataFromNet(path);
						tv_index_card_editor_department.setText(subjectContent.get(subjectSign));
					}
					// Runs on every tap, including a re-pick of the current subject, before the
					// dialog is dismissed.
					updateSubjectStatement(subjectSign);
					alertDialog.dismiss();
				}
			});
			
			break;
			
		//设置文献检索按钮
		case R.id.civ_fm_index_card_editor_bottom:
			Intent intent = new Intent(context,WebActivity.class);
			String enCodeUrl = null;
			try {
				// Encoded as a single rtnurl value, like the member card return path.
				enCodeUrl = URLEncoder.encode("/Search/SearchIndex?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Uses the mid and logId fields captured at construction, not values re-read from
			// SpUtils.
			String path = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid
					+"&loginwxid="+logId+"&rtnurl="+enCodeUrl;
			intent.putExtra("URL",path);
			context.startActivity(intent);
			
			break;
			
			//打开ExpandFriendshipActivity
		case R.id.ll_index_card_editor_papertype:
			Intent intentPaper = new Intent(context,ExpandFriendshipActivity.class);
			context.startActivity(intentPaper);
			break;
		}
	}
	

	protected void updateSubjectStatement(int subjectSign) {
	}

	/**
	 * Draws scholarList rows. Each getView also reads the follow flag from the dao by the
	 * scholar's mid and writes changes back there and to the server.
	 */
	class MyListAdapter extends BaseAdapter{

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CommunityScholarBean.CommunityScholarData commInfo = scholarList.get(position);
			mListViewHolder mHolder;
			// Row views are recycled. A holder is built once per inflated view and stored as its
			// tag, so later calls skip findViewById.
			if(convertView==null){
				convertView = View.inflate(context, R.layout.item_community_scholar, null);
				mHolder = new mListViewHolder();
				mHolder.vHide =  convertView.findViewById(R.id.v_community_scholar_hidefocus);
				mHolder.ivSign = (ImageView) convertView.findViewById(R.id.iv_index_community_scholar_idsign);
				mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_community_scholar_name);
				mHolder.tvOrg = (TextView) convertView.findViewById(R.id.tv_community_scholar_org);
				mHolder.cbFocus = (CheckBox) convertView.findViewById(R.id.cb_community_scholar_focus);
				mHolder.civHead = (CircleImageView) convertView.findViewById(R.id.civ_index_community_scholar_head);
				convertView.setTag(mHolder);
			}else{
				mHolder = (mListViewHolder) convertView.getTag();
			}
			
			// Unless ISCOMPLETE is stored as true, vHide is made visible over the row, and tapping
			// it opens the AlertDialogBuilder dialog.
			Boolean canFocus =SpUtils.getInstance(context).getValue("ISCOMPLETE", false);
			checkVarifynum();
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
			// levelrule values 9, 1 and 8 each pick a different badge drawable. Any other value
			// hides the badge, which a recycled row has to do explicitly.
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
			
			//判断是否应该被check
			int isChecked = dao.find(commInfo.getMid()).getIsChecked();
			// The listener is cleared before setChecked because a recycled row still holds the
			// previous scholar's listener. Otherwise, binding the row would fire that listener and
			// write the previous scholar's follow state to the dao and the server.
			mHolder.cbFocus.setOnCheckedChangeListener(null);
			// Any nonzero stored flag counts as checked.
			if(isChecked == 0){
				mHolder.cbFocus.setChecked(false);
			}else{
				mHolder.cbFocus.setChecked(true);
			}
			
			//更新数据库的checkbox变化
			mHolder.cbFocus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
					// The dao row changes before the server answers. The follow request then sends
					// isfollow as true or false from the same checkbox state.
					boolean localFocus = false;
					int num = 0;
					if(isChecked){
						num = 1;
					}
					//数据库的操作
					dao.update(new CommunityScholarDbBean(dao.find(commInfo.getMid()).getId(), commInfo.getMid(), num));

					//上传checkbox变化数据到服务器
					int mid = SpUtils.getInstance(context).getValue("MID", -1);
					int star_mid = commInfo.getMid();
					if(isChecked){
						localFocus = true;
					}
					String path = OnescholarApi.APIOFFICIAL+ "/scholar/follow?star_mid="
								+star_mid+"&fans_mid="+mid+"&isfollow="+localFocus+"&remark=&alt=json";
					Log.e("TAG", path);
					
					HttpUtils http = new HttpUtils(2000);
					http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("TAG", responseInfo.result);
							Gson g = new Gson();
							CommunityScholarFocusBean jsonInfo = g.fromJson(responseInfo.result, CommunityScholarFocusBean.class);
							switch (jsonInfo.getResult()) {
							default:
								break;
							}
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException exception, String message) {
							// On failure, the dao row is set back to the opposite of the new state
							// and the list is redrawn. Because getView clears the listener before
							// setChecked, the redraw flips the box without sending another
							// request. Example: checking a box stores 1 and sends isfollow=true;
							// if the call fails, 0 is stored and the box shows unchecked.
							int oldNum = isChecked ? 0 : 1;
							dao.update(new CommunityScholarDbBean(dao.find(commInfo.getMid()).getId(), commInfo.getMid(), oldNum));
							mlAdapter.notifyDataSetChanged();
							Toast.makeText(context, "操作失败，请稍后重试", 0).show();
						}
					});
					
				}
			});
						
			// xUtils BitmapUtils loads the avatar URL into the round head view. A new instance is
			// created for each bound row.
			BitmapUtils bu = new BitmapUtils(context);
			bu.display(mHolder.civHead, commInfo.getAvater());
			
			return convertView;
		}
		
	}
	
	//ListView内部容器类
	static class mListViewHolder{
		/**
		 * Child views of one scholar row, kept in the row view's tag so recycling reuses them.
		 */
		TextView tvName,tvOrg;
		ImageView ivSign;
		CheckBox cbFocus;
		CircleImageView civHead;
		LinearLayout llGo;
		View vHide;
	}
	
	/**
	 * Feeds subjectContent to the subject grid; the cell whose position equals subjectSign is
	 * highlighted.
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
			// A holder is allocated on every call, but for a recycled view it is replaced by the
			// one stored in the tag.
			mSubjectViewHolder msHolder = new mSubjectViewHolder();
			if(convertView==null){
				convertView = View.inflate(context, R.layout.item_index_book_subject_mode, null);
				msHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_subject_content);
				msHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_subject_content);
				msHolder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_subject_content);
				convertView.setTag(msHolder);
			}else{
				msHolder = (mSubjectViewHolder) convertView.getTag();
			}
			String result = subjectContent.get(position);
			msHolder.tvContent.setText(result);
			// The selected cell gets the highlight text color and a visible mark image. Other
			// cells use INVISIBLE so the mark keeps its space and the labels stay aligned.
			if(position == subjectSign){
				msHolder.tvContent.setTextColor(Color.parseColor("#00aeeb"));
				msHolder.ivContent.setVisibility(View.VISIBLE);
			}else{
				msHolder.ivContent.setVisibility(View.INVISIBLE);
				msHolder.tvContent.setTextColor(Color.parseColor("#000000"));
			}
			return convertView;
		}
		
	}
	
	static class mSubjectViewHolder{
		/**
		 * Child views of one subject grid cell, kept in the cell's tag.
		 */
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. The HTTP callbacks post
	 * LVRESET here, and this handler calls onRefreshComplete to end the pull gesture.
	 */
	private  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LVRESET:
				mlv_index_card_editor_content.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	
	//标明刷新完毕的handler的状态码
	protected static final int LVRESET = 0;
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so StatService can record time spent on this fragment as a page.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
