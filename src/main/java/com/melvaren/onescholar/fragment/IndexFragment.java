/*
 * Shows a paged news list from the IndexNews endpoint in a pull-to-refresh list. Pulling down
 * reloads page 1, and pulling up asks for the page after the last one that loaded. Each request
 * reads MID and TREECODE from SpUtils. onSuccess either replaces newsList or appends to it, then
 * tells MyListAdapter to redraw from that shared list. A tap wraps the item's url in the
 * /Home/applogin link, with the stored MID and LOGID, and opens it in WebActivity.
 */
package com.melvaren.onescholar.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melvaren.onescholar.fragment.bean.IndexNewsBean;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 备注：首页：/app/IndexNews 的新闻列表，下拉刷新、上拉加载下一页，点击经 /Home/applogin 在 WebActivity 中打开该条的 url
 */
@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment {

	/**
	 * Set only by the one-argument constructor and stays null when the fragment is built through
	 * the no-arg constructor.
	 */
	private RadioGroup rg_index;
	private PullToRefreshListView lv_fm_index_news;
	/**
	 * Backing list for MyListAdapter, changed only by getNews callbacks on success with a
	 * non-empty result.
	 */
	private List<IndexNewsBean.IndexNewsData.IndexNewsDataDate> newsList = new ArrayList<IndexNewsBean.IndexNewsData.IndexNewsDataDate>();
	private MyListAdapter adapter = new MyListAdapter();
	/**
	 * Last page that loaded with data; an empty or failed response leaves it unchanged, so a later
	 * pull-up asks for the same next page again.
	 */
	private int page = 1;

	/**
	 * Fragment recreation by the framework goes through this no-arg constructor.
	 */
	public IndexFragment() {
	}

	public IndexFragment(RadioGroup rg_index) {
		this.rg_index = rg_index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index, container, false);
		lv_fm_index_news = (PullToRefreshListView) view.findViewById(R.id.lv_fm_index_news);
		// BOTH turns on pull-down and pull-up, which feed the two callbacks below.
		lv_fm_index_news.setMode(PullToRefreshBase.Mode.BOTH);
		lv_fm_index_news.setAdapter(adapter);
		lv_fm_index_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNews(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, after pages 1 to 3 loaded, page is 3 and this asks for page 4.
				getNews(page + 1);
			}
		});
		lv_fm_index_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Taken from parent, so it matches what the list shows; a missing item or a null
				// url ends the click with no navigation.
				IndexNewsBean.IndexNewsData.IndexNewsDataDate item = (IndexNewsBean.IndexNewsData.IndexNewsDataDate) parent.getItemAtPosition(position);
				if (item == null || item.getUrl() == null) {
					return;
				}
				int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
				String logId = SpUtils.getInstance(getActivity()).getValue("LOGID", "");
				try {
					Intent in = new Intent(getActivity(), WebActivity.class);
					// Encoding the item url keeps its own ? and & inside the rtnurl value, so they
					// don't become parameters of applogin; UTF-8 is always supported, so the catch
					// is only a formality.
					in.putExtra("URL", OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid + "&loginwxid=" + logId
							+ "&rtnurl=" + URLEncoder.encode(item.getUrl(), "UTF-8"));
					startActivity(in);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		// The first load runs on every onCreateView and replaces the list with page 1.
		getNews(1);
		return view;
	}

	/**
	 * 取第 p 页，p 为 1 时替换列表，否则接在后面
	 */
	private void getNews(final int p) {
		// SpUtils defaults are used when nothing is stored: -1 for MID and "00" for TREECODE.
		int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
		String treecode = SpUtils.getInstance(getActivity()).getValue("TREECODE", "00");
		String path = OnescholarApi.APIOFFICIAL + "/app/IndexNews?mid=" + mid + "&treecode=" + treecode + "&page=" + p + "&rtn=10";
		new HttpUtils().send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Called before any check so the refresh indicator stops on empty results too.
				lv_fm_index_news.onRefreshComplete();
				IndexNewsBean bean = new Gson().fromJson(responseInfo.result, IndexNewsBean.class);
				// Any null level or an empty data list counts as "no more", so a refresh that gets
				// nothing keeps the old items instead of clearing them.
				if (bean == null || bean.getData() == null || bean.getData().getData() == null
						|| bean.getData().getData().size() == 0) {
					// The response can arrive after the fragment has detached, when getActivity
					// returns null.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "没有更多内容", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// Clearing happens only after data arrived, so a failed refresh never leaves an
				// empty list.
				if (p == 1) {
					newsList.clear();
				}
				newsList.addAll(bean.getData().getData());
				page = p;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_fm_index_news.onRefreshComplete();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络链接失败请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_fm_index_news, null);
			}
			IndexNewsBean.IndexNewsData.IndexNewsDataDate item = newsList.get(position);
			// Longer strings keep their first 10 characters; for example a 19-character time shows
			// only its first 10, and a null or short value is shown as is.
			String time = item.getAddtime();
			((TextView) convertView.findViewById(R.id.tv_item_index_news_title)).setText(item.getFirsttitle());
			((TextView) convertView.findViewById(R.id.tv_item_index_news_desc)).setText(item.getSectitle());
			((TextView) convertView.findViewById(R.id.tv_item_index_news_time)).setText(
					time != null && time.length() > 10 ? time.substring(0, 10) : time);
			return convertView;
		}
	}
}
