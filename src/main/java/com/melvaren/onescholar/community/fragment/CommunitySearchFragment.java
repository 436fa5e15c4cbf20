/*
 * Shows a pull-to-refresh list of research posts fetched as JSON from the sns researchlist
 * endpoint, filtered by a stored tree code and an optional excellent flag taken from a checkbox.
 * onCreateView inflates the layout, wires the views and listeners, and then starts the first load.
 * After that, pull-down, pull-up and checkbox changes each build a URL and call refresh, loadmore
 * or checkData. Every request callback parses the response with Gson into searchList, which is the
 * field MyListAdapter reads, and then hides the loading overlay; the two pull paths also post
 * LVRESET so the list ends its refresh animation. The first load and refresh cache the raw JSON in
 * SpUtils keyed by the full URL, and on failure every path except loadmore falls back to that
 * cache.
 */
package com.melvaren.onescholar.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.community.bean.CommunitySearchBean;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: CommunitySearchFragment 
* @Description:社区界面的所有学术家内容
*
 */
public class CommunitySearchFragment extends Fragment implements View.OnClickListener{

	private View view;		//fragment布局
	/**
	 * Set in onCreate and used by every later inflation and SpUtils lookup, so onCreateView
	 * depends on onCreate having run first.
	 */
	private Context context;		//上下文环境
	private PullToRefreshListView mlv_index_community_search_content;		//学术家的状态列表
	private CircleImageView civ_fm_index_community_search_bottom;		//发表学术状态的按钮
	private MyListAdapter mlAdapter;		//listview的adapter
	/**
	 * Refresh, checkbox and first-load paths replace this list with a new one, while loadmore
	 * appends to it in place; the adapter always reads this field, so it sees whichever list is
	 * current.
	 */
	private List<CommunitySearchBean.CommunitySearchData> searchList;		//状态列表数据
	private LinearLayout ll_index_community_search_loading;		//加载状态时展示的图片
	private CheckBox cb_index_community_search_isexc;		//是否精选
	private String treeCode=SpUtils.getInstance(getActivity()).getValue("TREECODE", "");
	/**
	 * Built once, when the fragment is constructed, from treeCode. It asks for the first 15 rows
	 * and carries no excellent parameter, so its cache key differs from the pull-down URLs, which
	 * end in excellent=0 or excellent=1.
	 */
	private final String COMMUNITYSEARCHURL=OnescholarApi.APIOFFICIAL+"/sns/researchlist?treecode="
			+treeCode+"&page=1&rtn=15&alt=json";		//获取状态的HTTP地址
	protected static final int LVRESET = 0;		//下拉刷新reset
	/**
	 * Shared by the pull-down, pull-up and checkbox handlers; pull-down and checkbox changes reset
	 * it to 1, and pull-up increments it before requesting.
	 */
	private int page=1;		//当前页数
	/**
	 * Posting LVRESET moves onRefreshComplete out of the network callback to a later turn of the
	 * looper that owns this handler.
	 */
	private Handler handler=new Handler(){	//handler的更新处理

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LVRESET:		//刷新pulltorefresh页面
				mlv_index_community_search_content.onRefreshComplete();
				break;
			}
		}
		
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//加载布局
		view=View.inflate(context, R.layout.childview_index_community_search, null);
		
		//初始化界面和事件
		initLayout();
		initEventThing();
		//初始化数据
		initData();

		
		//加载模式，下拉刷新，上拉加载
		mlv_index_community_search_content.setMode(PullToRefreshBase.Mode.BOTH);
		mlv_index_community_search_content.scrollTo(0, 0);
		
		//监听刷新、加载的点击事件
		mlv_index_community_search_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			//下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The checkbox state becomes the excellent query value: checked gives 1 and
				// unchecked gives 0.
				boolean isChecked = cb_index_community_search_isexc.isChecked();
				int ex=0;
				if (isChecked) {
					ex=1;
				}
				
				page=1;
				String path=OnescholarApi.APIOFFICIAL+"/sns/researchlist?treecode="
						+treeCode+"&page=1"+"&rtn=15&alt=json&excellent="
						+ex;
				
				refresh(path);
			}


			//上拉加载
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request is sent; loadmore's failure branch undoes this,
				// so a failed page is asked for again on the next pull.
				page++;

				boolean isChecked = cb_index_community_search_isexc.isChecked();
				int ex=0;
				if (isChecked) {
					ex=1;
				}
				
				String path=OnescholarApi.APIOFFICIAL+"/sns/researchlist?treecode="
						+treeCode+"&page="+page+"&rtn=15&alt=json&excellent="+ex;
				loadmore(path);
			}
			
		});
		
		//点击条目的跳转操作
		mlv_index_community_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				//获取对应条目的网址（列表头部占一个位置）
				CommunitySearchBean.CommunitySearchData comSearchData = searchList.get(position-1);
				String url = comSearchData.getUrl();
				
				//获取用户信息
				int mid = SpUtils.getInstance(context).getValue("MID", -1);
				String logId = SpUtils.getInstance(context).getValue("LOGID", "");
				
				//URL编码
				String enCodeUrl=null;
				try {
					// The r=1 suffix is added before encoding, so it travels inside the return URL
					// rather than as a parameter of applogin itself.
					enCodeUrl = URLEncoder.encode(url+"&r=1","UTF-8");
				} catch (UnsupportedEncodingException e) {
					// UTF-8 support is required of every Java runtime, so this branch is not
					// expected to run.
					e.printStackTrace();
				}
				
				String path=OnescholarApi.WEBOFFICIAL+
						"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+enCodeUrl;
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("URL", path);
				startActivity(intent);
			}
		});

		return view;
	}
	
	//上拉加载:下一页
	protected void loadmore(String path) {
		// Each call creates its own HttpUtils with a timeout of 2000 milliseconds, and the
		// callbacks below run when that request finishes.
		HttpUtils http=new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				//获取json信息
				Gson g=new Gson();
				CommunitySearchBean jsonObj = g.fromJson(responseInfo.result, CommunitySearchBean.class);
				// Appends the new page to the existing list, so notifyDataSetChanged is enough
				// here, unlike the other paths, which swap in a new list and call setAdapter
				// again.
				searchList.addAll(jsonObj.getResearchlist());
				Log.e("TAG", searchList.size()+"");
				
				//数据更新
				mlAdapter.notifyDataSetChanged();
				ll_index_community_search_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Rolls back the increment done in onPullUpToRefresh; for example, if loading page
				// 3 fails, page returns to 2 and the next pull asks for 3 again. The guard keeps
				// page at 1 or more.
				if (page>1) {
					page--;
				}
				ll_index_community_search_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}
		});
	}

	//刷新操作
	protected void refresh(final String path) {
		
		HttpUtils http=new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				//数据缓存
				SpUtils.getInstance(context).save(path, responseInfo.result);
				//获取json数据
				Gson g=new Gson();
				CommunitySearchBean jsonInfo=g.fromJson(responseInfo.result, CommunitySearchBean.class);
				searchList=new ArrayList<CommunitySearchBean.CommunitySearchData>();
				searchList.addAll(jsonInfo.getResearchlist());
				// Setting the adapter again makes the list read the freshly created searchList
				// from the start.
				mlv_index_community_search_content.setAdapter(mlAdapter);
				ll_index_community_search_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
				String result = SpUtils.getInstance(context).getValue(path, "");
				// An empty string is the default returned when nothing was cached for this URL; in
				// that case the list keeps its current rows.
				if (!result.equals("")) {
					Gson g=new Gson();
					CommunitySearchBean jsonInfo=g.fromJson(result, CommunitySearchBean.class);
					searchList=new ArrayList<CommunitySearchBean.CommunitySearchData>();
					searchList.addAll(jsonInfo.getResearchlist());
					mlv_index_community_search_content.setAdapter(mlAdapter);
				}
				
				ll_index_community_search_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}
		});
	}

	//初始化数据
	private void initData() {
		mlAdapter=new MyListAdapter();
		searchList=new ArrayList<CommunitySearchBean.CommunitySearchData>();
		// Runs asynchronously, so the view is returned with an empty list and the loading overlay
		// stays visible until a callback hides it.
		getDataFromNet(COMMUNITYSEARCHURL);
	}

	//根据网址获取json数据
	private void getDataFromNet(final String path) {

		HttpUtils http=new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path,new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				//数据缓存
				SpUtils.getInstance(context).save(path, responseInfo.result);

				//获取json数据
				Gson g=new Gson();
				CommunitySearchBean jsonInfo=g.fromJson(responseInfo.result, CommunitySearchBean.class);
				searchList=new ArrayList<CommunitySearchBean.CommunitySearchData>();
				searchList.addAll(jsonInfo.getResearchlist());
				mlv_index_community_search_content.setAdapter(mlAdapter);
				// Unlike refresh, this path posts no LVRESET, because no pull gesture is in
				// progress during the first load.
				ll_index_community_search_loading.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				String result = SpUtils.getInstance(context).getValue(path, "");
                if(!result.equals("")){
                	Gson g=new Gson();
    				CommunitySearchBean jsonInfo=g.fromJson(result, CommunitySearchBean.class);
    				searchList=new ArrayList<CommunitySearchBean.CommunitySearchData>();
    				searchList.addAll(jsonInfo.getResearchlist());
    				mlv_index_community_search_content.setAdapter(mlAdapter);
                }

				ll_index_community_search_loading.setVisibility(View.GONE);
			}
		});
	}

	//添加监听和点击事件
	private void initEventThing() {

		//找到控件添加单击事件监听
		civ_fm_index_community_search_bottom.setOnClickListener(this);
		// Registering a listener makes the overlay clickable, so while it is visible taps go to
		// onClick's default branch instead of reaching the list underneath.
		ll_index_community_search_loading.setOnClickListener(this);

		//精选栏监听
		cb_index_community_search_isexc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			//根据用户状态重新加载数据
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Shows the overlay before the reload, and checkData hides it again on both
				// success and failure.
				ll_index_community_search_loading.setVisibility(View.VISIBLE);
				int ex=0;
				if (isChecked) {
					ex=1;
				}
				// A changed filter starts again from page 1 so later pull-ups continue from the
				// right place.
				page=1;
				String path=OnescholarApi.APIOFFICIAL+"/sns/researchlist?treecode="
						+treeCode+"&page="+page+"&rtn=15&alt=json&excellent="
						+ex;
				
				checkData(path);
				Log.e("TAG", path);
			}
		});
	}

	//状态改变请求数据
	protected void checkData(final String path) {
		
		HttpUtils http=new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				//获取json数据
				Gson g=new Gson();
				CommunitySearchBean jsonInfo=g.fromJson(responseInfo.result, CommunitySearchBean.class);
				searchList=new ArrayList<CommunitySearchBean.CommunitySearchData>();
				searchList.addAll(jsonInfo.getResearchlist());
				mlv_index_community_search_content.setAdapter(mlAdapter);
				ll_index_community_search_loading.setVisibility(View.GONE);
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
				// Reads the cache entry that refresh or the first load wrote under the same URL;
				// this path itself writes none.
				String result = SpUtils.getInstance(context).getValue(path, "");
				if (!result.equals("")) {
					//获取json数据
					Gson g=new Gson();
					CommunitySearchBean jsonInfo=g.fromJson(result, CommunitySearchBean.class);
					searchList=new ArrayList<CommunitySearchBean.CommunitySearchData>();
					searchList.addAll(jsonInfo.getResearchlist());
					mlv_index_community_search_content.setAdapter(mlAdapter);
				}
				ll_index_community_search_loading.setVisibility(View.GONE);
			}
		});
	}

	//初始化界面
	private void initLayout() {
		mlv_index_community_search_content=(PullToRefreshListView) view.findViewById(R.id.mlv_index_community_search_content);
		mlv_index_community_search_content.setFocusable(false);
		civ_fm_index_community_search_bottom=(CircleImageView) view.findViewById(R.id.civ_fm_index_community_search_bottom);
		ll_index_community_search_loading=
				(LinearLayout) view.findViewById(R.id.ll_index_community_search_loading);
		cb_index_community_search_isexc=(CheckBox) view.findViewById(R.id.cb_index_community_search_isexc);
		
		ImageView iv_web_loading=(ImageView) view.findViewById(R.id.iv_web_loading);
		// The background resource must be a frame animation list, because the cast on the next
		// line needs an AnimationDrawable, and the animation has to be started explicitly.
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim=(AnimationDrawable) iv_web_loading.getBackground();
		anim.start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.civ_fm_index_community_search_bottom:
			// The stored flag defaults to false, so a user with no stored value sees the dialog
			// instead of the post page.
			Boolean canFocus=SpUtils.getInstance(context).getValue("ISCOMPLETE", false);
			//先填写会员信息
			if (!canFocus){
				AlertDialogBuilder.show(context);
			}else{
				Intent in=new Intent(context, WebActivity.class);
				
				//获取用户信息
				int mid = SpUtils.getInstance(context).getValue("MID", -1);
				String logId = SpUtils.getInstance(context).getValue("LOGID", "");
				
				//URL编码
				String enCodeUrl=null;
				try {
					// Encodes the relative post path so that its slashes, question mark and equals
					// sign fit inside the rtnurl parameter, giving %2FVote%2FAdd%3Fr%3D1.
					enCodeUrl = URLEncoder.encode("/Vote/Add?r=1","UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				String path=OnescholarApi.WEBOFFICIAL+
						"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+enCodeUrl;
				
				in.putExtra("URL", path);
				startActivity(in);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the statistics library records the span of time this fragment is
		// in the foreground.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * Inner class so that every call reads the enclosing fragment's current searchList and
	 * context.
	 */
	class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return searchList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			//list数据
			mViewHolder mHolder=new mViewHolder();
			CommunitySearchBean.CommunitySearchData commInfo = searchList.get(position);

			//加载布局
			if (convertView==null) {
				convertView=View.inflate(context, R.layout.item_community_search, null);
				mHolder.tvTitle=(TextView) convertView.findViewById(R.id.tv_community_search_title);
				mHolder.tvDesc=(TextView) convertView.findViewById(R.id.tv_community_search_desc);
				mHolder.tvNum=(TextView) convertView.findViewById(R.id.tv_community_search_num);
				mHolder.tvAuthor=(TextView) convertView.findViewById(R.id.tv_community_search_author);
				mHolder.tvTime=(TextView) convertView.findViewById(R.id.tv_community_search_time);
				mHolder.ivIcon=(ImageView) convertView.findViewById(R.id.iv_community_search_elite);
				convertView.setTag(mHolder);
			}else{
				mHolder=(mViewHolder) convertView.getTag();
			}
			
			//布局填充
			if (commInfo.isexcellent) {
				mHolder.ivIcon.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE, unlike GONE, keeps the icon's space, so rows stay aligned whether or
				// not a post is marked excellent.
				mHolder.ivIcon.setVisibility(View.INVISIBLE);
			}
			
			mHolder.tvTitle.setText(commInfo.getTitle());
			mHolder.tvDesc.setText(commInfo.getDescription());
			// Keeps characters 5 through 15, so a value shaped like YYYY-MM-DD hh:mm:ss shows as
			// MM-DD hh:mm; any value shorter than 16 characters throws.
			mHolder.tvTime.setText(commInfo.getAddtime().substring(5,16));
			mHolder.tvAuthor.setText(commInfo.getAuthor());
			mHolder.tvNum.setText(commInfo.getNumberOfParticipants()+"人参与");
			
			return convertView;
		}	
	}
	
	/**
	 * Caches the row's child views in the view's tag so recycled rows skip findViewById.
	 */
	static class mViewHolder{
		TextView tvTitle;
		TextView tvDesc;
		TextView tvAuthor;
		TextView tvNum;
		TextView tvTime;
		ImageView ivIcon;
	}
}
