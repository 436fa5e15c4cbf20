/*
 * Grid of books fetched from /book/list. onCreateView inflates the grid, attaches the click
 * listener and starts one GET. The success callback replaces bookList and only then sets a fresh
 * MyGridAdapter, so the grid stays empty until data arrives. The adapter reads bookList by
 * position, and a tap sends that entry's item1 as BOOKID, with BOOKPOSITION 11, to
 * BookChildActivity. On failure a toast appears and the grid stays as it was.
 */
package com.melvaren.onescholar.book.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.BookChildActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.book.bean.BookVipBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城：全部图书的网格（数据同会员图书），点击进入图书详情（BookChildActivity 的 CITY 页）
 */
public class BookCityFragment extends Fragment {

	private static final String BOOKCITYURL = OnescholarApi.APIOFFICIAL + "/book/list";
	/**
	 * Replaced whole by the parsed list on success. The adapter reads this field directly rather
	 * than a copy, so any later replacement would also need a new adapter or notifyDataSetChanged.
	 */
	private List<BookVipBean.BookVipData> bookList = new ArrayList<BookVipBean.BookVipData>();
	private GridView gv_index_book_city_content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.childview_index_book_city, container, false);
		gv_index_book_city_content = (GridView) view.findViewById(R.id.gv_index_book_city_content);
		gv_index_book_city_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), BookChildActivity.class);
				intent.putExtra("BOOKPOSITION", 11);
				intent.putExtra("BOOKID", bookList.get(position).getItem1());
				startActivity(intent);
			}
		});
		new HttpUtils().send(HttpRequest.HttpMethod.GET, BOOKCITYURL, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The adapter is created only after bookList is replaced, so its first getCount
				// already sees the parsed entries.
				bookList = new Gson().fromJson(responseInfo.result, BookVipBean.class).getData();
				gv_index_book_city_content.setAdapter(new MyGridAdapter());
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Uses the inflated view's context rather than getActivity(), which returns null
				// once the fragment is detached.
				Toast.makeText(view.getContext(), "链接失败请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}

	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bookList.size();
		}

		@Override
		public Object getItem(int position) {
			return bookList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the grid supplies one; only the texts and image are
			// rebound below.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_childview_index_book_city, null);
			}
			BookVipBean.BookVipData book = bookList.get(position);
			((TextView) convertView.findViewById(R.id.tv_child_index_book_city_title)).setText(book.getItem3());
			((TextView) convertView.findViewById(R.id.tv_child_index_book_city_author)).setText(book.getItem4());
			// A new BitmapUtils is made for each row and loads the cover from item2's address into
			// the image view.
			new BitmapUtils(parent.getContext()).display((ImageView) convertView.findViewById(R.id.iv_child_index_book_city), book.getItem2());
			return convertView;
		}
	}
}
