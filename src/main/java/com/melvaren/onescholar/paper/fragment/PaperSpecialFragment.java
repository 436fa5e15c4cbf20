/*
 * Shows a list of special-topic entries fetched as JSON, and opens a tapped entry in WebActivity
 * through a login-wrapping web address. onCreateView must run initLayout first, since
 * initEventThing, initData and the click listener all use the views it finds. initData fires one
 * GET request. On success the raw body is cached in SpUtils under "PAPERSPECIAL" before parsing;
 * on failure that cached body is parsed instead. Either path fills paperSpecialList and attaches
 * MyListAdapter, which reads that list directly, and onResume/onPause report page visits to
 * StatService.
 */
package com.melvaren.onescholar.paper.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melvaren.onescholar.paper.bean.PaperSpecialBean;
import com.melvaren.onescholar.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class PaperSpecialFragment extends Fragment implements
		android.view.View.OnClickListener {

	// 网址
	private static final String PAPERSPECIALURL = OnescholarApi.APIOFFICIAL + "/app/subject?rtn=10"; 

	// 视图
	private View view;
	/**
	 * Loading panel holding the animated spinner; it is hidden once the request succeeds or fails.
	 */
	private LinearLayout ll_index_index_paper_special_loading;
	private PullToRefreshListView mlv_index_paper_special_content;

	// 上下文
	private Context context;

	// 集合
	private List<PaperSpecialBean.PaperSpecialData> paperSpecialList;

	// 适配器
	private MyListAdapter mListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept here because onCreateView and the callbacks all use it for inflation, SpUtils and
		// intents.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = View.inflate(context, R.layout.childview_index_paper_special,
				null);

		// 控件
		initLayout();

		// 事件
		initEventThing();

		// 初始化数据
		initData();
		// Pull gestures are off, so the list never triggers a refresh; data loads once each time
		// the view is created.
		mlv_index_paper_special_content.setMode(PullToRefreshBase.Mode.DISABLED);
		mlv_index_paper_special_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有刷新头部,位置需减一
				PaperSpecialBean.PaperSpecialData urlInfo = paperSpecialList.get(position-1);
				String url = urlInfo.getUrl();
				
				// Falls back to -1 for MID and an empty string for LOGID when nothing is stored.
				int mid = SpUtils.getInstance(context).getValue("MID", -1);
				String logId = SpUtils.getInstance(context).getValue("LOGID", "");
				// Uri.encode escapes the target so its own ?, = and & are not read as applogin
				// parameters. For example, a url of a?b=1&c=2 is sent as a%3Fb%3D1%26c%3D2.
				String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+Uri.encode(url)+"&r=1";
				Intent intent = new Intent(context,WebActivity.class);
				intent.putExtra("URL", path);
				startActivity(intent);
				
			}
		});

		return view;
	}

	private void initData() {
		mListAdapter = new MyListAdapter();
		// Created before the request so either callback can append to it. A fresh list per view
		// creation keeps entries from doubling when the view is rebuilt.
		paperSpecialList = new ArrayList<PaperSpecialBean.PaperSpecialData>();
		getDataFromNet(PAPERSPECIALURL);
	}

	private void getDataFromNet(String url) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				confirmTheInfo(responseInfo.result);
				ll_index_index_paper_special_loading.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				// 请求失败时使用缓存的数据
				String result = SpUtils.getInstance(context).getValue("PAPERSPECIAL", "");
				// An empty string means nothing was cached, which leaves the list empty and no
				// adapter attached.
				if(!"".equals(result)){
					Gson g = new Gson();
					PaperSpecialBean paperBean = g.fromJson(result,PaperSpecialBean.class);
					paperSpecialList.addAll(paperBean.getData());
					mlv_index_paper_special_content.setAdapter(mListAdapter);
				}
				ll_index_index_paper_special_loading.setVisibility(View.GONE);
			}
		});
	}

	protected void confirmTheInfo(String result) {
		// The raw body is saved before parsing, and it is what onFailure reads after a later
		// failed request.
		SpUtils.getInstance(context).save("PAPERSPECIAL", result);
		Gson g = new Gson();
		PaperSpecialBean paperBean = g.fromJson(result,PaperSpecialBean.class);
		paperSpecialList.addAll(paperBean.getData());
		// The adapter reads paperSpecialList directly, so it is attached only after the list is
		// filled.
		mlv_index_paper_special_content.setAdapter(mListAdapter);
	}

	private void initEventThing() {
		ll_index_index_paper_special_loading.setOnClickListener(this);
	}

	private void initLayout() {
		mlv_index_paper_special_content = (PullToRefreshListView) view
				.findViewById(R.id.mlv_index_paper_special_content);
		ll_index_index_paper_special_loading = (LinearLayout) view
				.findViewById(R.id.ll_index_index_paper_special_loading);
		
		
		ImageView iv_web_loading = (ImageView) view
				.findViewById(R.id.iv_web_loading);
		// The frame animation must be set as the background before getBackground can be cast and
		// started.
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading
				.getBackground();
		anim.start();
	}

	@Override
	public void onClick(View v) {

	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paperSpecialList.size();
		}

		@Override
		public Object getItem(int position) {
			return paperSpecialList.get(position);
		}

		@Override
		public int getViewTypeCount() {
			return super.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Allocated on each call but kept only when a new row view is inflated; recycled rows
			// use the holder stored in their tag.
			mListViewHolder mListHolder = new mListViewHolder();
			PaperSpecialBean.PaperSpecialData paperBean = paperSpecialList
					.get(position);

			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_index_paper_hot, null);

				mListHolder.ivPic = (ImageView) convertView
						.findViewById(R.id.iv_index_paper_hot_pic);
				mListHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_index_paper_hot_title);
				convertView.setTag(mListHolder);
			} else {
				mListHolder = (mListViewHolder) convertView.getTag();
			}

			mListHolder.tvTitle.setText(paperBean.getSubname());
			// A new BitmapUtils for each row loads the subpic address into ivPic.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(mListHolder.ivPic, paperBean.getSubpic());
			return convertView;
		}
	}

	static class mListViewHolder {
		ImageView ivPic;
		TextView tvTitle;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so StatService can record how long this page is shown.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
