/*
 * Shows a pull-to-refresh feed of recommended community posts, with a header row holding a grid of
 * active scholars, and opens tapped entries in WebActivity. onCreateView inflates the layout,
 * starts the loading animation, creates both adapters and fetches page 1 of the feed. Pull-down
 * refetches page 1 and replaces the list; pull-up fetches the next page and appends to it. Page-1
 * and scholar responses are saved in SpUtils and replayed when a request fails. The Handler ends
 * the refresh state, and every tap is routed through an applogin URL that carries the stored mid
 * and login id.
 */
package com.melvaren.onescholar.community.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.melvaren.onescholar.community.bean.CommunityEliteBean;
import com.melvaren.onescholar.community.bean.CommunityEliteSchBean;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;
import com.melvaren.onescholar.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CommunityEliteFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private View view;
	private LinearLayout ll_index_community_elite_loading;
	/**
	 * These three values are read from SpUtils when the fragment object is built, with defaults
	 * "", -1 and "01". They go into every request and web URL below.
	 */
	private String logId = SpUtils.getInstance(context).getValue("LOGID", "");
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	private String treeCode = SpUtils.getInstance(getActivity()).getValue(
			"TREECODE", "01");
	/**
	 * Built once at construction from the mid and treeCode of that moment, asking for page 1 with
	 * rtn=10. The pull-down handler rebuilds the same string, so it hits the same SpUtils cache
	 * key.
	 */
	private final String COMMUNITYELITEURL = OnescholarApi.APIOFFICIAL
			+ "/sns/SnsRecomend"
			+ "?mid="
			+ mid
			+ "&treecode="
			+ treeCode + "&page=1&rtn=10";
	/**
	 * Scholar-grid request with rtn=5 and no page. The header row sends it each time that row is
	 * bound.
	 */
	private final String COMMUNITYELITESCHURL = OnescholarApi.APIOFFICIAL
			+ "/scholar/active" + "?treecode="
			+ treeCode + "&rtn=5";
	/**
	 * Feed rows. refresh and getDataFromNet replace this list, loadmore appends to it, and
	 * MyListAdapter reads it one position behind the header.
	 */
	private List<CommunityEliteBean.CommunityEliteData> communityEliteList;
	private List<CommunityEliteSchBean.CommunityEliteSchData> communityEliteSchList;
	private PullToRefreshListView mlv_index_community_elite_content;
	private MyListAdapter mlAdapter;
	/**
	 * Grid of the most recently inflated header row. The scholar request callbacks set the grid
	 * adapter through this field, not through a holder.
	 */
	private MyGridView mg;
	private MyGridAdapter mgAdapter;
	private CircleImageView civ;
	/**
	 * Last feed page requested. Pull-up raises it before sending, a failed load-more lowers it
	 * again, and pull-down resets it to 1.
	 */
	private int page = 1;
	/**
	 * 列表型listview刷新
	 */
	protected static final int LVRESET = 999;
	/**
	 * Runs on the thread that created the fragment. LVRESET stops the pull-to-refresh indicator.
	 * Message 0 expects obj to be a List with a CircleImageView at index 0 and a Bitmap at index
	 * 1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LVRESET:
				mlv_index_community_elite_content.onRefreshComplete();
				break;
			case 0:
				Log.e("TAG", "正在处理消息");
				List<Object> list = (List<Object>) msg.obj;
				CircleImageView iv = (CircleImageView) list.get(0);
				Bitmap bm = (Bitmap) list.get(1);
				iv.setImageBitmap(bm);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here, so every later inflate, SpUtils access and Intent uses the host activity.
		// onCreateView depends on this having run first.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initLayout must come before initData, because the request that initData starts touches
		// the list view and the loading layout found in initLayout.
		view = View.inflate(context, R.layout.childview_index_community_elite,
				null);
		initLayout();
		initEventThing();
		initData();
		// 创建刷新的模式,下拉刷新和加载更多
		mlv_index_community_elite_content.setMode(PullToRefreshBase.Mode.BOTH);
		// 自动滚动到指定位置,(0,0)是左上角坐标
		mlv_index_community_elite_content.scrollTo(0, 0);
		// 设置监听
		mlv_index_community_elite_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						String path = OnescholarApi.APIOFFICIAL + "/sns/SnsRecomend?mid="
								+ mid + "&treecode=" + treeCode + "&page=1&rtn=10";
						// Back to 1 so the next pull-up asks for page 2 instead of continuing from
						// an older page.
						page = 1;
						refresh(path);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						page++;
						// page has already been incremented. After the first load (page 1), the
						// first pull-up requests page=2, and a second one requests page=3.
						String path = OnescholarApi.APIOFFICIAL + "/sns/SnsRecomend?mid="
								+ mid + "&treecode=" + treeCode + "&page=" + page + "&rtn=10";
						loadmore(path);
					}
				});
		// listview的点击事件
		mlv_index_community_elite_content
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions are offset by two, with the first two treated as header rows.
						// Position 2 maps to feed item 0 and position 11 maps to item 9. Smaller
						// positions and positions past the list are ignored.
						if (position < 2 || position - 2 >= communityEliteList.size()) {
							return;
						}
						String url = communityEliteList.get((position - 2)).getUrl();
						String enCodeUrl = null;
						try {
							// "&r=1" is appended to the item URL before the whole URL is encoded
							// as one query value. UTF-8 is always supported by Java, so the catch
							// is not expected to run.
							enCodeUrl = URLEncoder.encode(url + "&r=1", "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The app login page gets the field mid and logId plus the encoded target
						// as rtnurl. WebActivity loads it from the "URL" extra.
						String path = OnescholarApi.WEBOFFICIAL
								+ "/Home/applogin" + "?loginmid=" + mid
								+ "&loginwxid=" + logId + "&rtnurl="
								+ enCodeUrl;
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("URL", path);
						startActivity(intent);
					}
				});
		return view;
	}

	/**
	 * Fetches the next feed page and appends it. Nothing is cached here. On success the adapter is
	 * notified in place; on failure page is rolled back so the next pull-up retries the same page.
	 * Both paths hide the loading layout and post LVRESET to end the pull-up gesture.
	 */
	protected void loadmore(final String path) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 成功时的回调
				Gson g = new Gson();
				CommunityEliteBean jsonObj = g.fromJson(responseInfo.result,
						CommunityEliteBean.class);
				// Appending keeps the rows already shown. For example, 10 rows plus a page of 10
				// gives 20 feed rows and 21 adapter rows.
				communityEliteList.addAll(jsonObj.getData());
				Log.e("TAG", "" + communityEliteList.size());
				mlAdapter.notifyDataSetChanged();
				ll_index_community_elite_loading.setVisibility(View.GONE);
				// 结束刷新状态
				handler.sendEmptyMessage(LVRESET);
			}

			@Override
			public void onStart() {
				// 连接前会执行的方法
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 连接失败时回调
				page--;
				ll_index_community_elite_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);

			}
		});
	}

	/**
	 * Reloads page 1 in answer to pull-down. It works like getDataFromNet but also posts LVRESET
	 * so the refresh indicator stops.
	 */
	protected void refresh(final String path) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 成功时的回调
				SpUtils.getInstance(context).save(path, responseInfo.result);
				Gson gson = new Gson();
				CommunityEliteBean communityBean = gson.fromJson(
						responseInfo.result, CommunityEliteBean.class);
				// A fresh list replaces the old one, which drops any pages added by loadmore.
				// Calling setAdapter again makes the view re-read everything from the first row.
				communityEliteList = new ArrayList<CommunityEliteBean.CommunityEliteData>();
				communityEliteList.addAll(communityBean.getData());
				mlv_index_community_elite_content.setAdapter(mlAdapter);
				ll_index_community_elite_loading.setVisibility(View.GONE);
				// 结束刷新状态
				handler.sendEmptyMessage(LVRESET);
			}

			@Override
			public void onStart() {
				// 连接前会执行的方法
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 连接失败时回调
				// 读取缓存
				String result = SpUtils.getInstance(context).getValue(path, "");
				if (!result.equals("")) {
					Gson gson = new Gson();
					CommunityEliteBean communityBean = gson.fromJson(result,
							CommunityEliteBean.class);
					communityEliteList = new ArrayList<CommunityEliteBean.CommunityEliteData>();
					communityEliteList.addAll(communityBean.getData());
					mlv_index_community_elite_content.setAdapter(mlAdapter);
				}
				ll_index_community_elite_loading.setVisibility(View.GONE);
				// 结束刷新状态
				handler.sendEmptyMessage(LVRESET);
			}
		});
	}

	/**
	 * Both lists and adapters must exist before the first request returns, because the callbacks
	 * and getCount read them.
	 */
	private void initData() {
		communityEliteList = new ArrayList<CommunityEliteBean.CommunityEliteData>();
		communityEliteSchList = new ArrayList<CommunityEliteSchBean.CommunityEliteSchData>();
		mgAdapter = new MyGridAdapter();
		mlAdapter = new MyListAdapter();
		getDataFromNet(COMMUNITYELITEURL);
	}

	/**
	 * First load of the feed. It caches and falls back like refresh, but posts no LVRESET because
	 * no pull gesture is in progress.
	 */
	private void getDataFromNet(final String path) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 成功时的回调
				SpUtils.getInstance(context).save(path, responseInfo.result);
				Gson gson = new Gson();
				CommunityEliteBean communityBean = gson.fromJson(
						responseInfo.result, CommunityEliteBean.class);
				communityEliteList = new ArrayList<CommunityEliteBean.CommunityEliteData>();
				communityEliteList.addAll(communityBean.getData());
				mlv_index_community_elite_content.setAdapter(mlAdapter);
				ll_index_community_elite_loading.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				// 连接前会执行的方法
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// 连接失败时回调
				// 读取缓存
				String result = SpUtils.getInstance(context).getValue(path, "");
				if (!result.equals("")) {
					Gson gson = new Gson();
					CommunityEliteBean communityBean = gson.fromJson(result,
							CommunityEliteBean.class);
					communityEliteList = new ArrayList<CommunityEliteBean.CommunityEliteData>();
					communityEliteList.addAll(communityBean.getData());
					mlv_index_community_elite_content.setAdapter(mlAdapter);
				}
				ll_index_community_elite_loading.setVisibility(View.GONE);
			}
		});
	}

	private void initEventThing() {

	}

	/**
	 * Looks up the list and the loading overlay and starts the frame animation on the loading
	 * image. The overlay stays visible until a request callback hides it.
	 */
	private void initLayout() {
		mlv_index_community_elite_content = (PullToRefreshListView) view
				.findViewById(R.id.mlv_index_community_elite_content);
		mlv_index_community_elite_content.setFocusable(false);
		ll_index_community_elite_loading = (LinearLayout) view
				.findViewById(R.id.ll_index_community_elite_loading);
		ImageView iv_web_loading = (ImageView) view
				.findViewById(R.id.iv_web_loading);
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading
				.getBackground();
		anim.start();
	}

	@Override
	public void onClick(View v) {
		// Only the default branch exists, so every click reaching this listener does nothing.
		switch (v.getId()) {

		default:
			break;
		}

	}

	// listview内容的holder
	static class mViewHolder {
		CircleImageView cvHead;
		CircleImageView cvSign;
		TextView tvName;
		TextView tvTitle;
		ImageView ivSubjectSign;
		TextView tvTitle2;
		TextView tvTitle3;
		TextView addTime;
		TextView tvZan;
		TextView tvFollow;
		TextView tvComment;
	}

	/**
	 * Feed adapter with a header at position 0 and feed rows after it. Feed item i is shown at
	 * adapter position i+1.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the header. An empty feed still gives a count of 1, so the header
			// shows.
			return communityEliteList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return communityEliteList.get((position - 1));
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled header view from being handed to a feed row, and the
			// other way round. Each view's tag holds the matching holder class.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both holders are created on every call. Only the one matching the type is filled
			// from the new views or replaced by the tag of the recycled view.
			mViewHolder mHolder = new mViewHolder();
			mlistGViewHolder mlgHolder = new mlistGViewHolder();
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					// 头部
					convertView = View.inflate(context,
							R.layout.headview_community_elite, null);
					mlgHolder.mg = (MyGridView) convertView
							.findViewById(R.id.mgv_index_community_elite_content);
					// Kept in the field so the asynchronous scholar callbacks can reach this grid
					// after getView has returned.
					mg = mlgHolder.mg;
					mlgHolder.tvScholar = (TextView) convertView
							.findViewById(R.id.tv_index_community_elite_morescholar);
					convertView.setTag(mlgHolder);
					break;
				case 1:
					// 内容
					convertView = View.inflate(context,
							R.layout.item_community_elite, null);
					mHolder.cvHead = (CircleImageView) convertView
							.findViewById(R.id.civ_item_community_elite_second_head);
					mHolder.cvSign = (CircleImageView) convertView
							.findViewById(R.id.civ_item_community_elite_second_sign);
					mHolder.tvName = (TextView) convertView
							.findViewById(R.id.tv_item_community_elite_second_username);
					mHolder.tvTitle = (TextView) convertView
							.findViewById(R.id.tv_item_community_elite_second_title);
					mHolder.ivSubjectSign = (ImageView) convertView
							.findViewById(R.id.iv_item_community_elite_second_sign);
					mHolder.tvTitle2 = (TextView) convertView
							.findViewById(R.id.tv_item_community_elite_second_title2);
					mHolder.tvTitle3 = (TextView) convertView
							.findViewById(R.id.tv_item_community_elite_second_title3);
					mHolder.addTime = (TextView) convertView
							.findViewById(R.id.tv_item_community_elite_second_addtime);
					mHolder.tvZan = (TextView) convertView
							.findViewById(R.id.tv_item_community_elite_second_zancount);
					mHolder.tvFollow = (TextView) convertView
							.findViewById(R.id.tv_item_community_elite_second_following);
					mHolder.tvComment = (TextView) convertView
							.findViewById(R.id.tv_item_community_elite_second_comment);
					convertView.setTag(mHolder);
					break;

				default:
					break;
				}

			} else {
				switch (type) {
				case 0:
					mlgHolder = (mlistGViewHolder) convertView.getTag();
					break;
				case 1:
					mHolder = (mViewHolder) convertView.getTag();
					break;

				default:
					break;
				}
			}
			switch (type) {
			case 0:
				// A new scholar request is sent whenever the header row is bound. Unlike the feed,
				// it is cached under the fixed key "COMMUNITYELITEHEAD", whatever treeCode is in
				// the URL.
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, COMMUNITYELITESCHURL,
						new RequestCallBack<String>() {

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// 成功时的回调
								SpUtils.getInstance(context).save(
										"COMMUNITYELITEHEAD",
										responseInfo.result);
								Gson g = new Gson();
								CommunityEliteSchBean commBean = g.fromJson(
										responseInfo.result,
										CommunityEliteSchBean.class);
								communityEliteSchList = new ArrayList<CommunityEliteSchBean.CommunityEliteSchData>();
								// A missing scholarlist leaves the grid list empty instead of
								// failing addAll.
								if (commBean.getScholarlist() != null)
									communityEliteSchList.addAll(commBean
											.getScholarlist());
								// Setting the adapter again makes the grid re-read
								// communityEliteSchList, which was just replaced.
								mg.setAdapter(mgAdapter);
								Log.e("TAG", "读取了GridView数据");
								ll_index_community_elite_loading
										.setVisibility(View.GONE);
							}

							@Override
							public void onStart() {
								// 连接前会执行的方法
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// 连接失败时回调
								// 读取缓存
								String result = SpUtils.getInstance(context)
										.getValue("COMMUNITYELITEHEAD", "");
								if (!result.equals("")) {
									Gson g = new Gson();
									CommunityEliteSchBean commBean = g
											.fromJson(result,
													CommunityEliteSchBean.class);
									communityEliteSchList = new ArrayList<CommunityEliteSchBean.CommunityEliteSchData>();
									if (commBean.getScholarlist() != null)
										communityEliteSchList.addAll(commBean
												.getScholarlist());
									mg.setAdapter(mgAdapter);
									Log.e("TAG", "读取了GridView数据");
								}
								ll_index_community_elite_loading
										.setVisibility(View.GONE);
							}
						});

				// The grid has no header, so position indexes communityEliteSchList directly. The
				// chosen scholar's mid becomes the MemberCard path.
				mlgHolder.mg
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								int cardId = communityEliteSchList.get(position)
										.getMid();
								// These locals hide the fields of the same names and re-read
								// SpUtils at tap time, so a login made after the fragment was
								// created is picked up here.
								int mid = SpUtils.getInstance(context)
										.getValue("MID", -1);
								String logId = SpUtils.getInstance(context)
										.getValue("LOGID", "");
								String enCodeUrl = null;
								try {
									enCodeUrl = URLEncoder.encode(
											"/MemberCard/" + cardId
													+ "?r=1", "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								String path = OnescholarApi.WEBOFFICIAL
										+ "/Home/applogin"
										+ "?loginmid=" + mid + "&loginwxid="
										+ logId + "&rtnurl=" + enCodeUrl;
								Intent intent = new Intent(context,
										WebActivity.class);
								intent.putExtra("URL", path);
								startActivity(intent);
							}
						});
				// "More scholars" opens the active user list page, using the mid and logId
				// captured in the fields.
				mlgHolder.tvScholar
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String enCodeUrl = null;
								try {
									enCodeUrl = URLEncoder.encode(
											"/Community/ActiveUserList?r=1",
											"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								String path = OnescholarApi.WEBOFFICIAL
										+ "/Home/applogin"
										+ "?loginmid=" + mid + "&loginwxid="
										+ logId + "&rtnurl=" + enCodeUrl;
								Intent intent = new Intent(context,
										WebActivity.class);
								intent.putExtra("URL", path);
								startActivity(intent);
							}
						});
				break;
			case 1:
				// Subtracts one to skip the header, so adapter position 1 shows feed item 0.
				CommunityEliteBean.CommunityEliteData communityBean = communityEliteList
						.get(position - 1);
				// A new BitmapUtils is created on every bind to load the avatar URL into the head
				// view.
				new BitmapUtils(context).display(mHolder.cvHead,
						communityBean.getPicture());
				mHolder.tvName.setText(communityBean.getFirsttitle());
				mHolder.tvTitle.setText(communityBean.getSectitle());
				// Only types 3 to 11 and 13 set an icon. Any other type clears ivSubjectSign, so a
				// recycled row does not keep its previous icon.
				switch (communityEliteList.get(position - 1).getType()) {
				case 3:
					mHolder.ivSubjectSign
							.setImageResource(R.drawable.image_index_author);
					break;
				case 4:
					mHolder.ivSubjectSign
							.setImageResource(R.drawable.image_index_topic);
					break;
				case 5:
					mHolder.ivSubjectSign
							.setImageResource(R.drawable.image_index_team);
					break;
				case 6:
					mHolder.ivSubjectSign
							.setImageResource(R.drawable.image_index_meeting);
					break;
				case 7:
					mHolder.ivSubjectSign
							.setImageResource(R.drawable.image_index_research);
					break;
				case 8:
					mHolder.ivSubjectSign
							.setImageResource(R.drawable.image_index_point);
					break;
				case 9:
					mHolder.ivSubjectSign
							.setImageResource(R.drawable.image_index_news);
					break;
				case 10:
					mHolder.ivSubjectSign
							.setImageResource(R.drawable.image_index_magazine);
					break;
				case 11:
					mHolder.ivSubjectSign
							.setImageResource(R.drawable.image_index_book);
					break;
				case 13:
					mHolder.ivSubjectSign
							.setImageResource(R.drawable.image_index_paper);
					break;

				default:
					mHolder.ivSubjectSign.setImageDrawable(null);
					break;
				}
				mHolder.tvTitle2.setText(communityBean.getThirdtitle());
				// The text is "评论： " followed by fourtitle. Indices 0 to 2 (the label and colon)
				// get nomal_blue, index 3 (the space) keeps the default color, and index 4 to the
				// end gets main_textcolor. With fourtitle "abc", the length is 7 and the second
				// span covers 4 to 7.
				SpannableStringBuilder builder = new SpannableStringBuilder(
						"评论： " + communityBean.getFourtitle());
				ForegroundColorSpan myOrange = new ForegroundColorSpan(
						getResources().getColor(R.color.nomal_blue));
				ForegroundColorSpan myFourGrey = new ForegroundColorSpan(
						getResources().getColor(R.color.main_textcolor));
				builder.setSpan(myOrange, 0, 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(myFourGrey, 4, builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mHolder.tvTitle3.setText(builder);
				mHolder.addTime.setText(communityBean.getAddtime());
				// Concatenating with "" hands setText a CharSequence whatever type the getter
				// returns, so the value is shown as text.
				mHolder.tvZan.setText(communityBean.getZancount() + "");
				mHolder.tvFollow.setText(communityBean.getFollowindex() + "");
				mHolder.tvComment.setText(communityBean.getCommentcount() + "");
				// isvarify 1, 8 and 9 pick the V, E and S badges, and any other value hides the
				// badge. Each branch sets visibility, so a recycled row never keeps the previous
				// row's badge.
				if (communityBean.getIsvarify() == 1) {
					// 头像认证,V认证
					mHolder.cvSign.setVisibility(View.VISIBLE);
					mHolder.cvSign
							.setImageResource(R.drawable.image_head_usersign_v);
				} else if (communityBean.getIsvarify() == 8) {
					// 头像认证,E认证
					mHolder.cvSign
							.setImageResource(R.drawable.image_head_usersign_e);
					mHolder.cvSign.setVisibility(View.VISIBLE);
				} else if (communityBean.getIsvarify() == 9) {
					// 头像认证,S认证
					mHolder.cvSign
							.setImageResource(R.drawable.image_head_usersign_s);
					mHolder.cvSign.setVisibility(View.VISIBLE);
				} else {
					mHolder.cvSign.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}

			return convertView;
		}

	}

	// 头部的holder
	static class mlistGViewHolder {
		MyGridView mg;
		TextView tvScholar;

	}

	// grid内容的adapter
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count follows whatever the scholar request returned, and is 0 until a response or
			// the cache fills the list.
			return communityEliteSchList.size();
		}

		@Override
		public Object getItem(int position) {
			return communityEliteSchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused grid cells bring their holder through the tag, and only new cells fill this
			// one from findViewById.
			mGridViewHolder mgHolder = new mGridViewHolder();
			CommunityEliteSchBean.CommunityEliteSchData commBean = communityEliteSchList
					.get(position);

			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_community_elite_gridview, null);
				mgHolder.idsign = (ImageView) convertView
						.findViewById(R.id.iv_index_community_elite_sch_idsign);
				mgHolder.ivIcon = (CircleImageView) convertView
						.findViewById(R.id.civ_index_community_elite_sch_pic);
				mgHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_index_community_elite_sch_name);
				convertView.setTag(mgHolder);
			} else {
				mgHolder = (mGridViewHolder) convertView.getTag();
			}
			mgHolder.tvName.setText(commBean.getName());
			final CircleImageView iv = mgHolder.ivIcon;
			civ = iv;
			BitmapUtils bitUtils = new BitmapUtils(context);
			bitUtils.display(mgHolder.ivIcon, commBean.getAvater());
			// 头像认证
			if (commBean.getLevelrule() == 9) {
				mgHolder.idsign.setImageResource(R.drawable.image_head_usersign_s);
				mgHolder.idsign.setVisibility(View.VISIBLE);
			} else if (commBean.getLevelrule() == 1) {
				mgHolder.idsign.setImageResource(R.drawable.image_head_usersign_v);
				mgHolder.idsign.setVisibility(View.VISIBLE);
			}else if (commBean.getLevelrule() == 8) {
				mgHolder.idsign.setImageResource(R.drawable.image_head_usersign_e);
				mgHolder.idsign.setVisibility(View.VISIBLE);
			} else {
				mgHolder.idsign.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	static class mGridViewHolder {
		CircleImageView ivIcon;
		TextView tvName;
		ImageView idsign;
	}


	@Override
	public void onResume() {
		super.onResume();
		// StatService must be told about each resume and pause of this fragment so it can time the
		// page. The two calls are paired with onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
