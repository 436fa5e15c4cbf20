/*
 * Shows a grid of member books fetched from the memberbook endpoint, and opens WebActivity when a
 * book or an author name is tapped. onCreateView inflates the layout, binds the views and the
 * publish click, then initData builds the adapters and starts a GET request. Its callbacks append
 * the parsed items to bookVipList and attach the grid adapter. A valid response is cached in
 * SpUtils under "BOOKVIP", and the failure path, also taken for an unparsable or data-less
 * response, reloads from that cache. Book and author links are wrapped in an applogin URL that
 * carries the stored MID and LOGID values plus the URL-encoded target page as rtnurl.
 */
package com.melvaren.onescholar.book.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.book.bean.BookVipBean;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BookVipFragment extends Fragment implements View.OnClickListener {

	private static final String TESTPOSITION = "TESTPOSITION";
	private static final String BOOKPOSITION = "BOOKPOSITION";
	private View view;
	private Context context;
	private MyGridView mgv_index_book_vip_content;
	private PullToRefreshScrollView rsv_index_book_vip_content;
	private LinearLayout rl_index_book_vip_publish;
	private LinearLayout ll_index_index_book_vip_loading;
	private MyGridAdapter mGrdiAdapter;
	private GridView gv_index_book_vip_subject;
	private MySubjectAdapter msAdapter;
	private ImageView iv_index_book_vip_subjec_arrow_down;
	private static final int VIP = 12;
	private List<String> subjectContent;
	private int subjectSign;
	/**
	 * Filled only by the request callbacks and read by position in MyGridAdapter and the item
	 * click listener. It is appended to and never cleared, so a second load would add to the items
	 * already shown.
	 */
	private List<BookVipBean.BookVipData> bookVipList;
	private static final String BOOKVIPURL=OnescholarApi.APIOFFICIAL+"/book/memberbook";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field and used later by the adapters and request callbacks.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = View.inflate(context, R.layout.childview_index_book_vip, null);

		initLayout();
		initEventThing();
		initData();
		// Pull-to-refresh is disabled, so content comes only from the single load started in
		// initData above.
		rsv_index_book_vip_content.setMode(PullToRefreshBase.Mode.DISABLED);
		rsv_index_book_vip_content.scrollTo(0, 0);
		mgv_index_book_vip_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position is used directly as a bookVipList index because MyGridAdapter
				// shows that list in order.
				int bid=bookVipList.get(position).getItem1();
				//获取MID
				int mid=SpUtils.getInstance(context).getValue("MID", -1);
				//获取登陆ID
				String logid=SpUtils.getInstance(context).getValue("LOGID", "");

				String 	rtnurl=null;
				try {
					// Encoding keeps the target's own "?" and "&" inside the rtnurl parameter
					// instead of splitting the outer query; for bookId 42 this gives
					// "%2Fbook%2FBookInfo%3FbookId%3D42%26r%3D1".
					rtnurl=URLEncoder.encode("/book/BookInfo?bookId="+bid+"&r=1","UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The outer query has three parameters: loginmid, loginwxid and the encoded
				// rtnurl.
				String	path=OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logid+"&rtnurl="+rtnurl;

				Intent it=new Intent(context, WebActivity.class);
				it.putExtra("URL", path);
				startActivity(it);
			
			}

		});

		return view;
	}

	/**
	 * 初始化数据
	 * */
	private void initData() {
		// The adapter and list must exist before loadBooks, because the request callbacks fill them.
		mGrdiAdapter = new MyGridAdapter();
		bookVipList = new ArrayList<BookVipBean.BookVipData>();

		subjectSign = 0;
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

		msAdapter = new MySubjectAdapter();
		loadBooks();
	}

	/**
	 * 向服务器请求网络数据
	 */
	private void loadBooks() {

		getDataFromNet(BOOKVIPURL);

	}

	private void getDataFromNet(String URL) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, URL, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson g=new Gson();
				BookVipBean jsonObj;
				try {
					// Malformed JSON gives a null result here instead of an exception, so the
					// check below handles it.
					jsonObj=g.fromJson(responseInfo.result, BookVipBean.class);
				} catch (JsonSyntaxException e) {
					jsonObj=null;
				}
				// A body that cannot be parsed, or that has no data list, is treated like a
				// network failure and falls back to the cached copy.
				if(jsonObj==null||jsonObj.getData()==null){
					onFailure(null, responseInfo.result);
					return;
				}
				// The raw body is cached only after it has parsed with data, so the cache holds
				// content that parsed here.
				SpUtils.getInstance(context).save("BOOKVIP", responseInfo.result);
				bookVipList.addAll(jsonObj.getData());
				// The adapter reads bookVipList when the grid asks for items, so setting it after
				// addAll shows the new items.
				mgv_index_book_vip_content.setAdapter(mGrdiAdapter);
				ll_index_index_book_vip_loading.setVisibility(View.GONE);

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String errorinfo) {
				// An empty string means nothing has been cached yet; the grid then stays empty,
				// but the loading view is hidden in both cases.
				String s=SpUtils.getInstance(context).getValue("BOOKVIP", "");
				if(!s.equals("")){
					Gson g=new Gson();
					BookVipBean jsonObj=g.fromJson(s, BookVipBean.class);
					bookVipList.addAll(jsonObj.getData());
					mgv_index_book_vip_content.setAdapter(mGrdiAdapter);
				}
				ll_index_index_book_vip_loading.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 初始化事件
	 * */
	private void initEventThing() {
		rl_index_book_vip_publish.setOnClickListener(this);

	}

	/**
	 * 初始化显示的Layout
	 * */
	private void initLayout() {
		mgv_index_book_vip_content = (MyGridView) view
				.findViewById(R.id.mgv_index_book_vip_content);
		mgv_index_book_vip_content.setFocusable(false);
		rsv_index_book_vip_content = (PullToRefreshScrollView) view
				.findViewById(R.id.rsv_index_book_vip_content);
		rl_index_book_vip_publish = (LinearLayout) view
				.findViewById(R.id.rl_index_book_vip_publish);
		ll_index_index_book_vip_loading = (LinearLayout) view
				.findViewById(R.id.ll_index_index_book_vip_loading);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_index_book_vip_publish:

			 Intent in=new Intent(context,WebActivity.class);
			    int mid=SpUtils.getInstance(context).getValue("MID", -1);
				String logid=SpUtils.getInstance(context).getValue("LOGID", "");
				// Unlike the book and author links, the publish page is opened directly and is not
				// wrapped in the applogin URL.
				String path = OnescholarApi.WEBOFFICIAL+"/Publish?r=1";
			    in.putExtra("URL", path);
			    startActivity(in);
			
			break;
		}
	}

	static class mSubjectViewHolder {
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}

	/**
	 * Lists the nine subject labels from subjectContent and highlights the one whose index equals
	 * subjectSign.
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
			// A fresh holder is created on each call but replaced by the stored tag when a
			// recycled view is passed in.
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
			// Both branches set the text colour and icon visibility, so a recycled row never keeps
			// the highlight of the row it showed before.
			if (position == subjectSign) {
				Log.e("TAG", "已经选择");
				msHolder.tvContent.setTextColor(Color.parseColor("#00aeeb"));
				msHolder.ivContent.setVisibility(View.VISIBLE);
			} else {
				msHolder.ivContent.setVisibility(View.INVISIBLE);
				msHolder.tvContent.setTextColor(Color.parseColor("#000000"));
			}
			// Positions 0 and 1 get their own backgrounds; from 2 on, even positions use
			// image_four_lines2 and odd ones image_four_lines3, so position 4 gets lines2 and
			// position 5 gets lines3.
			if (position == 0) {
				msHolder.llContent
						.setBackgroundResource(R.drawable.image_four_lines);
			} else if (position == 1) {
				msHolder.llContent
						.setBackgroundResource(R.drawable.image_four_lines1);
			} else if (position % 2 == 0) {
				msHolder.llContent
						.setBackgroundResource(R.drawable.image_four_lines2);

			} else if (position % 2 == 1) {
				msHolder.llContent
						.setBackgroundResource(R.drawable.image_four_lines3);

			}

			return convertView;
		}

	}

	/**
	 * Choosing a different subject stores its index and invalidates msAdapter so every row redraws
	 * with the new highlight; tapping the subject already chosen does nothing.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Log.e("TAG", "成功监听");
			if (subjectSign != position) {
				subjectSign = position;
				msAdapter.notifyDataSetInvalidated();
				Log.e("TAG", "成功调用");
			}
		}

	}

	static class mGridViewHolder {
		ImageView ivImage;
		TextView tvTitle;
		TextView tvAuthor;
	}

	/**
	 * Shows bookVipList in order; every item id is 0, so click handling relies on position.
	 */
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return bookVipList.size();
		}

		@Override
		public Object getItem(int position) {

			return bookVipList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			mGridViewHolder mGHolder = new mGridViewHolder();
			final BookVipBean.BookVipData bookBean = bookVipList.get(position);
			if (convertView == null) {
				// 没有缓存的View
				convertView = View.inflate(context,
						R.layout.item_childview_index_book_vip, null);
				mGHolder.ivImage = (ImageView) convertView
						.findViewById(R.id.iv_child_index_book_vip);
				mGHolder.tvAuthor = (TextView) convertView
						.findViewById(R.id.tv_child_index_book_author);
				mGHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_child_index_book_title);
				convertView.setTag(mGHolder);
			} else {
				// 有缓存的View
				mGHolder = (mGridViewHolder) convertView.getTag();
			}
			// getItem4 fills the author view and getItem3 the title view.
			mGHolder.tvAuthor.setText(bookBean.getItem4());
			mGHolder.tvTitle.setText(bookBean.getItem3());
			// The listener is set again on every bind so that a recycled view acts on the current
			// row's bean, not an earlier one.
			mGHolder.tvAuthor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int authorId=bookBean.getItem5();
					// An author id of 0 leaves the tap with no effect.
					if(authorId!=0){
						
						int mid=SpUtils.getInstance(context).getValue("MID", -1);
						String logid=SpUtils.getInstance(context).getValue("LOGID", "");
						String 	rtnurl=null;
						try {
							// For author id 7 the encoded target is "%2FMemberCard%2F7%3Fr%3D1",
							// which then goes into the same applogin URL form as the book link.
							rtnurl=URLEncoder.encode("/MemberCard/"+authorId+"?r=1","UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String	path=OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logid+"&rtnurl="+rtnurl;
						
						Log.e("Tag", "当前访问首页 学者 的URL 为  ："+rtnurl);
						
						Intent it=new Intent(context, WebActivity.class);
						it.putExtra("URL", path);
						startActivity(it);	
					}
					
				}
				
			});
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// getItem2 is passed to BitmapUtils as the image location, and the image is loaded
			// into the cell's ImageView.
			bitmapUtils.display(mGHolder.ivImage, bookBean.getItem2());
			return convertView;
		}

	}

	protected void updateSubjectStatement(int subjectSign) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the StatService.onPause call below so the statistics service can measure the
		// period this fragment is in the resumed state.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
