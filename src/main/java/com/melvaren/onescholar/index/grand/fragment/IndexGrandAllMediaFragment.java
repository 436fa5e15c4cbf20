/*
 * Shows a pull-to-refresh list of self-media accounts for one subject, fetched page by page from
 * the medialist endpoint, with a subject-picker dialog, a follow checkbox on each row, and links
 * that open WebActivity. getDataFromNet loads page 1 on start and on a subject change, refresh
 * reloads page 1 on pull-down, and loadmore appends the next page on pull-up. Each of them saves
 * the raw JSON in SpUtils, keyed by URL, and falls back to that copy when a request fails.
 * Successful loads copy each item's dyIndex into MyMediaDao, and MyListAdapter reads the follow
 * state back from there, changing it at once on a tap and undoing the change when the follow
 * request fails. The shared fields page, code and subjectSign decide the URL of the next request.
 */
package com.melvaren.onescholar.index.grand.fragment;

import android.annotation.SuppressLint;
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
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.index.child.bean.IndexAllMediaBean;
import com.melvaren.onescholar.index.child.bean.IndexAllMediaBean.IndexAllMediaData;
import com.melvaren.onescholar.index.child.bean.IndexAllMediaFocusBean;
import com.melvaren.onescholar.index.child.bean.MyMediaDbBean;
import com.melvaren.onescholar.index.db.MyMediaDao;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because the recommend flag comes in through a
 * constructor argument instead of the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class IndexGrandAllMediaFragment extends Fragment implements OnClickListener {
	private View view;
	
	// ——————————————视图布局属性---------------
	private PullToRefreshListView mlv_index_grand_allmedia_content;
	private LinearLayout ll_index_grand_allmedia_loading;

	private ImageView iv_index_grand_allmedia_search;
	private LinearLayout ll_index_grand_allmedia_subject;
	private ImageView iv_index_grand_allmedia_subjec_arrow_down;;
	private TextView tv_index_grand_allmedia_department;
	private ImageView iv_index_grand_allmedia_back;

	/**
	 * Copied into every medialist URL as isrecommend.
	 */
	private int isRecommend = 0;
	/**
	 * Read once when the fragment is built, defaulting to -1, and used in the list, follow and
	 * search URLs; the list item click reads MID again instead.
	 */
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	/**
	 * One-based page of the next medialist request: set back to 1 on pull-down and on a subject
	 * change, and raised by one on pull-up.
	 */
	private int page = 1;
	private String treecode = SpUtils.getInstance(getActivity()).getValue("TREECODE", "01");
	/**
	 * Zero-based index into subjectContent, derived from the two-digit tree code: "03" parses to
	 * 3, giving 2, the third subject. The subject grid highlights this position.
	 */
	private int subjectSign = Integer.parseInt(treecode) - 1;

	private MyListAdapter adapter;
	/**
	 * Rows shown by MyListAdapter; getDataFromNet and refresh replace the list with a new one,
	 * while loadmore appends to it.
	 */
	private List<IndexAllMediaData> allMediaList = new ArrayList<IndexAllMediaData>();
	private GridView gv_grand_allmedia_subject;
	private MySubjectAdapter msAdapter;
	private List<String> subjectContent;
	private CheckBox cb;
	/**
	 * Holds the follow state for each mid, which getView reads; it is created in initData before
	 * the first request.
	 */
	private MyMediaDao dao;
	private Context context;
	/**
	 * Field initializers run before this body, so treecode and mid are already read here; with
	 * treecode "01" the URL ends in treecode=01&mid=…&page=1&rtn=15 and carries no t parameter.
	 */
	public IndexGrandAllMediaFragment(int type) {
		isRecommend = type;
		RECOMMENDMEDIA = OnescholarApi.APIOFFICIAL + "/ugc/medialist?isrecommend="
				+ isRecommend + "&treecode=" + treecode + "&mid=" + mid + "&page=" + page + "&rtn=15";
	}

	private final String RECOMMENDMEDIA;

	/**
	 * One-based subject code; the URLs write it after a literal 0, so code 4 gives treecode=04,
	 * matching the two-digit form for all nine subjects.
	 */
	private int code = subjectSign + 1;

	protected static final int LVRESET = 0;
	
	/**
	 * Bound to the looper of the thread that creates the fragment; LVRESET tells the
	 * pull-to-refresh list that its refresh is over, so the spinner at either end retracts.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LVRESET:
				mlv_index_grand_allmedia_content.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Loads a first page and replaces the list. The cache key is the URL itself because these URLs
	 * carry no &t= part, so it equals the key refresh derives through cacheKey for page 1 of the
	 * same subject.
	 */
	private void getDataFromNet(final String url) {
		Log.e("TAG", url);

		// Connection timeout of 2000 ms.
		HttpUtils httpUtils = new HttpUtils(2000);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Falls back to the last response saved under this exact URL; if none is saved,
				// only the loading overlay is hidden and the list keeps what it had.
				String value = SpUtils.getInstance(context).getValue(url, "");
				if (!value.equals("")) {
					IndexAllMediaBean bean = new Gson().fromJson(value, IndexAllMediaBean.class);
					allMediaList = new ArrayList<>();
					allMediaList.addAll(bean.getData());
					// The adapter reads the allMediaList field on each call, so after the field is
					// pointed at a new list, binding the adapter again is enough.
					mlv_index_grand_allmedia_content.setAdapter(adapter);
				}
				ll_index_grand_allmedia_loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			// 网络访问成功执行的方法
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "得到的学科选择后的自媒体列表结果为:" + responseInfo.result);
				// Saved before parsing, so an empty page is cached as well and replayed on a later
				// failure.
				SpUtils.getInstance(context).save(url, responseInfo.result);
				IndexAllMediaBean bean = new Gson().fromJson(responseInfo.result, IndexAllMediaBean.class);

				if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
					ll_index_grand_allmedia_loading.setVisibility(View.GONE);
					Toast.makeText(context, "没有相关内容，试试查看其它讯息吧~", Toast.LENGTH_SHORT).show();
					mlv_index_grand_allmedia_content.setVisibility(View.GONE);
					return;
				}
				mlv_index_grand_allmedia_content.setVisibility(View.VISIBLE);
				if (bean.getData().size() == 0) {
				} else {
					// Seeds a new row, or overwrites an existing one, with dyIndex as the checked
					// value, keeping the row's id and mid; getView's dao.find depends on this row
					// existing.
					for (int i = 0; i < bean.getData().size(); i++) {
						MyMediaDbBean dbBean = dao.find(bean.getData().get(i).getMid());
						if (dbBean == null) {
							dao.add(new MyMediaDbBean(-1,bean.getData().get(i).getMid(),bean.getData().get(i).getDyIndex()));
						} else {
							dao.update(new MyMediaDbBean(dbBean.getId(),dbBean.getMid(), bean.getData().get(i).getDyIndex()));
						}
					}
					allMediaList = new ArrayList<>();
					allMediaList.addAll(bean.getData());
					mlv_index_grand_allmedia_content.setAdapter(adapter);
					ll_index_grand_allmedia_loading.setVisibility(View.GONE);
					// Ends a pull refresh if one is running; on the first load it has nothing to
					// finish.
					handler.sendEmptyMessage(LVRESET);
				}
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume below, so the statistics page time covers only the
		// resumed span.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// 所有自媒体--展示的数据适配器
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allMediaList.size();
		}

		@Override
		public Object getItem(int position) {
			return allMediaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Always 0; the click handlers here use position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on each call, but for a recycled view it is replaced by the
			// one stored in the tag.
			mListViewHolder holder = new mListViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_index_vice_allmedia, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_community_mymedia_name);
				holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_community_mymedia_org);
				holder.cbFocus = (CheckBox) convertView.findViewById(R.id.cb_community_mymedia_focus);
				holder.civHead = (CircleImageView) convertView.findViewById(R.id.civ_index_community_mymedia_head);
				holder.ivSign = (ImageView) convertView.findViewById(R.id.iv_index_community_mymedia_idsign);
				convertView.setTag(holder);
			} else {
				holder = (mListViewHolder) convertView.getTag();
			}
			final IndexAllMediaData mediaData = allMediaList.get(position);
			// A dyIndex of 2 hides the follow checkbox; any other value shows it.
			if (mediaData.getDyIndex() == 2) {
				holder.cbFocus.setVisibility(View.GONE);
			} else {
				holder.cbFocus.setVisibility(View.VISIBLE);
			}
			holder.tvName.setText(mediaData.getName());
			holder.tvOrg.setText(mediaData.getIntrosub());

			// BitmapUtils.display loads the avatar into the image view asynchronously.
			new BitmapUtils(context).display(holder.civHead, mediaData.getAvater());

			// Needs a MyMediaDao row for this mid; a nonzero value checks the box, so a row seeded
			// with dyIndex 1 shows checked and one seeded with 0 shows unchecked.
			int isChecked = dao.find(mediaData.getMid()).getIsChecked();

			// Cleared before setChecked so that setting the state of a recycled row doesn't fire
			// the previous row's listener and send a follow request.
			holder.cbFocus.setOnCheckedChangeListener(null);
			if (isChecked != 0) {
				holder.cbFocus.setChecked(true);
			} else {
				holder.cbFocus.setChecked(false);
			}
			holder.cbFocus.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The database takes the new value, 1 or 0, before the request, so redraws
					// show the tapped state while the request is in flight.
					int checkedValue = 0;
					if (isChecked) {
						checkedValue = 1;
					}
					MyMediaDbBean dbBean = dao.find(mediaData.getMid());
					dao.update(new MyMediaDbBean(dbBean.getId(), dbBean.getMid(), checkedValue));

					boolean isFollow = false;
					if (isChecked) {
						isFollow = true;
					}
					// The request names the media by getId, while the database row is keyed by
					// getMid.
					String followUrl = OnescholarApi.APIOFFICIAL + "/ugc/DyWeMedia?mid=" + mid + "&mediaid="
							+ mediaData.getId() + "&isfollow=" + isFollow + "&alt=json";
					Log.e("TAG", "自媒体订阅请求的地址为:" + followUrl);
					// Unlike the list loads, this request uses HttpUtils without the 2000 ms
					// timeout.
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpMethod.GET, followUrl, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							// Undoes the tap by flipping the stored value (0 becomes 1, any
							// nonzero value becomes 0), and notifyDataSetChanged redraws the box
							// from it.
							MyMediaDbBean result = dao.find(mediaData.getMid());
							dao.update(new MyMediaDbBean(result.getId(), result.getMid(),
									result.getIsChecked() == 0 ? 1 : 0));
							adapter.notifyDataSetChanged();
							Log.e("TAG", "链接失败状态还原");
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("TAG", "自媒体订阅的结果为:" + responseInfo.result);

							IndexAllMediaFocusBean focusBean = new Gson().fromJson(responseInfo.result,
									IndexAllMediaFocusBean.class);
							MyMediaDbBean result = dao.find(mediaData.getMid());
							// A result of 1 or 2 keeps the change; any other result shows a toast
							// and flips the stored value back in the same way as a failure.
							if (focusBean.getResult() == 1 || focusBean.getResult() == 2) {
							} else {
								Toast.makeText(context, "操作失败稍后重试", Toast.LENGTH_SHORT).show();
								dao.update(new MyMediaDbBean(result.getId(), result.getMid(),
										result.getIsChecked() == 0 ? 1 : 0));
								adapter.notifyDataSetChanged();
							}
						}
					});

				}
			});
			// Picks the badge drawable by isvarify: 9, 1 and 8 each show their own image, and any
			// other value hides the badge.
			if (mediaData.getIsvarify() == 9) {
				holder.ivSign.setVisibility(View.VISIBLE);
				holder.ivSign.setImageResource(R.drawable.image_head_usersign_s);
			} else if (mediaData.getIsvarify() == 1) {
				holder.ivSign.setVisibility(View.VISIBLE);
				holder.ivSign.setImageResource(R.drawable.image_head_usersign_v);
			} else if (mediaData.getIsvarify() == 8) {
				holder.ivSign.setVisibility(View.VISIBLE);
				holder.ivSign.setImageResource(R.drawable.image_head_usersign_e);
			} else {
				holder.ivSign.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	// 列表集合的适用类
	static class mListViewHolder {
		TextView tvName;
		TextView tvOrg;
		CheckBox cbFocus;
		CircleImageView civHead;
		LinearLayout llGo;
		ImageView ivSign;
	}

	// 设置自媒体列表
	private void initData() {
		// The DAO and both adapters are built before getDataFromNet, because its callbacks use
		// them.
		dao = new MyMediaDao(context);
		adapter = new MyListAdapter();

		msAdapter = new MySubjectAdapter();
		subjectContent = new ArrayList<>();
		subjectContent = new ArrayList<String>();
		// Order matters: position i stands for code i+1, so the first entry requests treecode=01
		// and the ninth requests 09.
		subjectContent.add("法律");
		subjectContent.add("经管");
		subjectContent.add("教育");
		subjectContent.add("历史");
		subjectContent.add("文学与艺术");
		subjectContent.add("文化与传播");
		subjectContent.add("哲学");
		subjectContent.add("政治与社会");
		subjectContent.add("其他");

		// The first request uses the URL built in the constructor, for the subject and page stored
		// at that time.
		getDataFromNet(RECOMMENDMEDIA);
	}

	private void initEventThing() {
		iv_index_grand_allmedia_search.setOnClickListener(this);
		ll_index_grand_allmedia_subject.setOnClickListener(this);
		iv_index_grand_allmedia_back.setOnClickListener(this);
		// Registering the loading overlay makes it take taps; onClick has no case for its id, so
		// those taps do nothing.
		ll_index_grand_allmedia_loading.setOnClickListener(this);
	}

	protected void updateSubjectStatement(int subjectSign) {

	}

	/**
	 * Must run before initEventThing and initData, which use the views it looks up.
	 */
	private void initLayout() {
		mlv_index_grand_allmedia_content = (PullToRefreshListView) view
				.findViewById(R.id.mlv_index_grand_allmedia_content);
		ll_index_grand_allmedia_loading = (LinearLayout) view.findViewById(R.id.ll_index_grand_allmedia_loading);

		iv_index_grand_allmedia_search = (ImageView) view.findViewById(R.id.iv_index_grand_allmedia_search);
		ll_index_grand_allmedia_subject = (LinearLayout) view.findViewById(R.id.ll_index_grand_allmedia_subject);
		iv_index_grand_allmedia_subjec_arrow_down = (ImageView) view
				.findViewById(R.id.iv_index_grand_allmedia_subjec_arrow_down);
		tv_index_grand_allmedia_department = (TextView) view.findViewById(R.id.tv_index_grand_allmedia_department);
		iv_index_grand_allmedia_back = (ImageView) view.findViewById(R.id.iv_index_grand_allmedia_back);

		ImageView iv_web_loading = (ImageView) view.findViewById(R.id.iv_web_loading);
		// The loading indicator's frame animation runs from here until the overlay is hidden.
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading.getBackground();
		anim.start();
	}

	// gridview学科适用器
	static class mSubjectViewHolder {
		TextView tvContent;
		ImageView ivContent;
		LinearLayout llContent;
	}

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
			mSubjectViewHolder holder = new mSubjectViewHolder();
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_index_book_subject_mode, null);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_subject_content);
				holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_subject_content);
				holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_subject_content);
				convertView.setTag(holder);
			} else {
				holder = (mSubjectViewHolder) convertView.getTag();
			}
			String subject = subjectContent.get(position);
			holder.tvContent.setText(subject);
			Log.e("TAG", "正在设置颜色");
			// Only the position equal to subjectSign is drawn orange with its icon; INVISIBLE on
			// the others keeps the icon's space, so the rows stay aligned.
			if (position != subjectSign) {
				holder.ivContent.setVisibility(View.INVISIBLE);
				holder.tvContent.setTextColor(Color.parseColor("#000000"));
			} else {
				holder.tvContent.setTextColor(Color.parseColor("#ff6600"));
				holder.ivContent.setVisibility(View.VISIBLE);
			}
			Log.e("TAG", "已经选择");
			return convertView;
		}

	}

	/**
	 * Drops everything from "&t=" on, so "…&page=2&rtn=15&t=123" becomes "…&page=2&rtn=15"; a URL
	 * without "&t=" comes back unchanged. The URLs here always put t last.
	 */
	private static String cacheKey(String url) {
		int index = url.indexOf("&t=");
		return index < 0 ? url : url.substring(0, index);
	}

	// 加载更多
	protected void loadmore(final String url) {
		Log.e("TAG", "学术自媒体正在加载更多" + url);
		HttpUtils httpUtils = new HttpUtils(2000);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure, replays the copy cached for this page (if any), syncs the DAO rows
				// and appends the items as a successful load would.
				String value = SpUtils.getInstance(context).getValue(cacheKey(url), "");
				if (value != null && !"".equals(value)) {
					IndexAllMediaBean bean = new Gson().fromJson(value, IndexAllMediaBean.class);
					if (bean.getData().size() == 0) {
					} else {
						for (int i = 0; i < bean.getData().size(); i++) {
							MyMediaDbBean dbBean = dao.find(bean.getData().get(i).getMid());
							if (dbBean == null) {
								dao.add(new MyMediaDbBean(-1,bean.getData().get(i).getMid(),bean.getData().get(i).getDyIndex()));
							} else {
								dao.update(new MyMediaDbBean(dbBean.getId(),dbBean.getMid(), bean.getData().get(i).getDyIndex()));
							}
						}
					}
					allMediaList.addAll((bean.getData()));
					adapter.notifyDataSetChanged();
				}else{
					// With nothing cached, page is stepped back, so the next pull-up asks for the
					// same page again; for example, a failed page 3 leaves page at 2.
					page -= 1;
					Toast.makeText(context,"连接失败请稍后重试", Toast.LENGTH_SHORT).show();
				}
				ll_index_grand_allmedia_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			// 网络访问成功执行的方法
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				IndexAllMediaBean bean = new Gson().fromJson(responseInfo.result, IndexAllMediaBean.class);
				// An empty page also steps page back and is not cached, so a later pull-up tries
				// that page again.
				if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
					page -= 1;
					handler.sendEmptyMessage(LVRESET);
					Toast.makeText(context, "没有更多内容了，试试查看其它资讯吧~", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.e("TAG", "学术文库全部作者加载更多的结果为 :  " + bean.getData().toString());
				mlv_index_grand_allmedia_content.setVisibility(View.VISIBLE);
				// Cached under the key without t, which the failure path above reads.
				SpUtils.getInstance(context).save(cacheKey(url), responseInfo.result);
				// The items are appended before their DAO rows are synced; getView only runs after
				// notifyDataSetChanged, so the rows exist by the time they are drawn.
				allMediaList.addAll(bean.getData());
				if (bean.getData().size() == 0) {
				} else {
					for (int i = 0; i < bean.getData().size(); i++) {
						MyMediaDbBean dbBean = dao.find(bean.getData().get(i).getMid());
						if (dbBean == null) {
							dao.add(new MyMediaDbBean(-1,bean.getData().get(i).getMid(),bean.getData().get(i).getDyIndex()));
						} else {
							dao.update(new MyMediaDbBean(dbBean.getId(),dbBean.getMid(), bean.getData().get(i).getDyIndex()));
						}
					}
					adapter.notifyDataSetChanged();
					ll_index_grand_allmedia_loading.setVisibility(View.GONE);
					handler.sendEmptyMessage(LVRESET);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_index_grand_allmedia_back:
			getActivity().finish();
			break;
		case R.id.iv_index_grand_allmedia_search:
			String logId = SpUtils.getInstance(context).getValue("LOGID", "");
			String urls = null;
			try {
				// rtnurl carries its own ? and =, so it is percent-encoded:
				// "/Search/SearchIndex?r=1" becomes "%2FSearch%2FSearchIndex%3Fr%3D1" and isn't
				// read as part of the outer query.
				urls = URLEncoder.encode("/Search/SearchIndex?r=1", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Uses the mid read when the fragment was built.
			String webUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid
					+ "&loginwxid=" + logId + "&rtnurl=" + urls;
			Intent intent = new Intent(context,
					WebActivity.class);
			intent.putExtra("URL", webUrl);
			startActivity(intent);
			break;
		case R.id.ll_index_grand_allmedia_subject:
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
				}
			});
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 10;
			lp.y = 350;
			window.setAttributes(lp);
			// The content is set after show(), once the AlertDialog has built its own layout, so
			// the subject grid replaces that layout.
			window.setContentView(R.layout.item_index_book_subject);
			gv_grand_allmedia_subject = (GridView) window.findViewById(R.id.gv_index_book_subject);
			gv_grand_allmedia_subject.setVerticalSpacing(10);
			gv_grand_allmedia_subject.setHorizontalSpacing(10);
			gv_grand_allmedia_subject.setAdapter(msAdapter);
			gv_grand_allmedia_subject.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, final int position,
						long id) {
					Log.e("TAG", "成功监听");
					// Tapping the subject already selected only closes the dialog.
					if (subjectSign != position) {
						ll_index_grand_allmedia_loading.setVisibility(View.VISIBLE);
						subjectSign = position;
						code = subjectSign + 1;
						// Redraws the grid so the orange highlight moves to the new position.
						msAdapter.notifyDataSetInvalidated();
						Log.e("TAG", "成功调用");
						// A subject change restarts at page 1: tapping position 3 gives code 4 and
						// requests treecode=04&page=1.
						page = 1;
						String url = OnescholarApi.APIOFFICIAL + "/ugc/medialist?isrecommend="
								+ isRecommend + "&treecode=0" + code + "&mid=" + mid + "&page=" + page
								+ "&rtn=15";

						Log.e("TAG", "请求自媒体地址为： " + url);
						getDataFromNet(url);
						// The header shows the name at subjectSign, which is in step with the code
						// just requested.
						tv_index_grand_allmedia_department.setText(subjectContent.get(subjectSign));
					}
					dialog.dismiss();
				}
			});
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set here, before onCreateView, because the DAO, adapters and toasts all read
		// it. Each instance of this fragment keeps its own activity here.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout lookup, listeners and the first request run in this order, because each step uses
		// the views found before it.
		view = View.inflate(context, R.layout.childview_index_grand_allmedia, null);
		initLayout();
		initEventThing();
		initData();
		
		// BOTH enables pull-down for refresh and pull-up for the next page.
		mlv_index_grand_allmedia_content.setMode(Mode.BOTH);
		mlv_index_grand_allmedia_content.scrollTo(0, 0);
		mlv_index_grand_allmedia_content.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新
				page = 1;
				// The t timestamp makes each request URL unique; cacheKey removes it, so the
				// cached copy is stored under the same key as getDataFromNet's page-1 URL.
				String url = OnescholarApi.APIOFFICIAL + "/ugc/medialist?isrecommend=" + isRecommend
						+ "&treecode=0" + code + "&mid=" + mid + "&page=1" + "&rtn=15&t="
						+ System.currentTimeMillis();
				refresh(url);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page is advanced before the request, and stepped back by loadmore when the page
				// fails without a cached copy or comes back empty.
				page += 1;
				String url = OnescholarApi.APIOFFICIAL + "/ugc/medialist?isrecommend=" + isRecommend
						+ "&treecode=0" + code + "&mid=" + mid + "&page=" + page + "&rtn=15&t="
						+ System.currentTimeMillis();
				Log.e("TAG", url);
				loadmore(url);
			}
		});

		mlv_index_grand_allmedia_content.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// MID and LOGID are read again at click time, not taken from the mid field.
				int loginMid = SpUtils.getInstance(context).getValue("MID", -1);
				String logId = SpUtils.getInstance(context).getValue("LOGID", "");
				String urls = null;
				try {
					// position is one past the index in allMediaList, so the first entry arrives
					// as 1 and maps to index 0.
					urls = URLEncoder.encode("/WeMedia/WeMediaDetail?id="
							+ allMediaList.get(position - 1).getMid() + "&r=1", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String webUrl = OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + loginMid
						+ "&loginwxid=" + logId + "&rtnurl=" + urls;
				Intent intent = new Intent(context,
						WebActivity.class);
				intent.putExtra("URL", webUrl);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Reloads page 1 and replaces the list, caching under cacheKey(url) and falling back to that
	 * copy when the request fails.
	 */
	protected void refresh(final String url) {
		Log.e("TAG", "学术自媒体正在刷新数据");
		HttpUtils httpUtils = new HttpUtils(2000);
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				String value = SpUtils.getInstance(context).getValue(cacheKey(url), "");
				if (value != null && !value.equals("")) {
					IndexAllMediaBean bean = new Gson().fromJson(value, IndexAllMediaBean.class);
					allMediaList = new ArrayList<>();
					allMediaList.addAll(bean.getData());
					mlv_index_grand_allmedia_content.setAdapter(adapter);
				}else{
					Toast.makeText(context, "链接失败请稍后尝试", Toast.LENGTH_SHORT).show();
				}
				ll_index_grand_allmedia_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Saved before the empty check, so an empty reply replaces the cached copy as
				// well.
				SpUtils.getInstance(context).save(cacheKey(url), responseInfo.result);
				IndexAllMediaBean bean = new Gson().fromJson(responseInfo.result, IndexAllMediaBean.class);
				// An empty reply hides the list and ends the pull refresh.
				if (bean == null || bean.getData() == null || bean.getData().size() == 0) {
					handler.sendEmptyMessage(LVRESET);
					mlv_index_grand_allmedia_content.setVisibility(View.GONE);
					return;
				}
				mlv_index_grand_allmedia_content.setVisibility(View.VISIBLE);
				SpUtils.getInstance(context).save(cacheKey(url), responseInfo.result);
				if (bean.getData().size() == 0) {
				} else {
					for (int i = 0; i < bean.getData().size(); i++) {
						MyMediaDbBean dbBean = dao.find(bean.getData().get(i).getMid());
						if (dbBean == null) {
							dao.add(new MyMediaDbBean(-1,bean.getData().get(i).getMid(),bean.getData().get(i).getDyIndex()));
						} else {
							dao.update(new MyMediaDbBean(dbBean.getId(),dbBean.getMid(), bean.getData().get(i).getDyIndex()));
						}
					}
					allMediaList = new ArrayList<>();
					allMediaList.addAll(bean.getData());
					mlv_index_grand_allmedia_content.setAdapter(adapter);
					ll_index_grand_allmedia_loading.setVisibility(View.GONE);
					handler.sendEmptyMessage(LVRESET);
				}
			}
		});
	}
}
