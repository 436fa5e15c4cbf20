/*
 * Shows a pull-to-refresh list of recommended scholars under one header row, lets the user follow
 * or unfollow each scholar, and invites friends by SMS, WeChat or Weibo. The first load
 * (getDataFromNet), pull-down (refresh) and pull-up (loadmore) each fetch a JSON page and parse it
 * with Gson into CommunityScholarBean. They then replace or extend scholarList and copy each
 * scholar's isfans flag into a ScholarDao row keyed by mid. The adapter reads checkbox state from
 * those rows rather than from the beans. The first load and refresh save the raw response in
 * SpUtils under the request URL and replay it when a later request fails. Weibo share results come
 * back through onNewIntent into onResponse, and broadcasts with ACTION_SHARE_RESULT go to
 * ShearMessageReceiver.
 */
package com.melvaren.onescholar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.community.bean.CommunityScholarBean;
import com.melvaren.onescholar.community.bean.CommunityScholarDbBean;
import com.melvaren.onescholar.community.bean.CommunityScholarFocusBean;
import com.melvaren.onescholar.db.ScholarDao;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;
import com.melvaren.onescholar.weibo.WeiBoConstants;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

//扩充朋友圈的activity
public class ExpandFriendshipActivity extends Activity implements OnClickListener, IWeiboHandler.Response{
	private ImageView iv_card_child_friend_back;
	private PullToRefreshListView mlv_card_child_friend_content;
	private LinearLayout ll_card_child_friend_loading;
	private MyListAdapter mListAdapter;
	/**
	 * These preference values are read once, when the activity object is built. Later changes are
	 * not seen through these fields. The item click and follow handlers read MID and LOGID again
	 * themselves.
	 */
	private int mid=SpUtils.getInstance(this).getValue("MID", -1);
	private String treecode=SpUtils.getInstance(this).getValue("TREECODE", "01");
	private String logId=SpUtils.getInstance(this).getValue("LOGID", "");
	private String Company=SpUtils.getInstance(this).getValue("COMPANY", "").trim();
	/**
	 * This first-load URL has no alt=json, unlike the pull URLs. Responses are cached under their
	 * exact URL, so the first load and pull-down refresh keep separate cache entries.
	 */
	private final String COMMUNITYSCHOLARURL = OnescholarApi.APIOFFICIAL+ "/scholar/listrecomend?mid="+mid+"&treecode="+treecode+"&sort=0&company="+Uri.encode(Company)+"&page=1&rtn=15";
	private List<CommunityScholarBean.CommunityScholarData> scholarList;
	/**
	 * Holds the last page requested. Pull-down sets it back to 1. Pull-up raises it before
	 * sending, and loadmore's failure lowers it again, so a failed page is asked for again next
	 * time: 1 becomes 2, the request fails, and it returns to 1.
	 */
	private int page=1;
	/**
	 * code always equals the numeric value of treecode. For "01", subjectSign is 0 and code is 1,
	 * and the pull URLs send treecode itself. treecode must parse as an int, or
	 * building the activity throws NumberFormatException.
	 */
	private int subjectSign=Integer.parseInt(treecode)-1;
	private int code=subjectSign+1;
	/**
	 * The only message the handler acts on. It stops the pull-to-refresh indicator.
	 */
	protected static final int LVRESET = 0;
	private ScholarDao dao;
	private ImageView iv_web_loading;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts only while
	 * the activity exists.
	 */
	public ShearMessageReceiver shearMessageReceiver;
	/**
	 * The first three constants are used as Weibo share bundle keys and values, and
	 * ACTION_SHARE_RESULT is the broadcast action the receiver filters on.
	 */
	public static final String EXTEND_SHARE_570="extend_share_570";
	public static final String ACTION_SHARE_RESULT = "extend_third_share_result";
	public static final String PARAM_SHARE_FROM = "share_from";
	public static final String SHARE_APP_NAME = "shareAppName";
	private IWXAPI api;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置activity无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置activity要显示的布局
		setContentView(R.layout.activity_expand_friendship);
		// The Weibo API must be created and registered before handleWeiboResponse is called below
		// or in onNewIntent.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WeiBoConstants.APP_KEY);
		mWeiboShareAPI.registerApp();
		shearMessageReceiver=new ShearMessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_SHARE_RESULT);
		registerReceiver(shearMessageReceiver, intentFilter);
		// A non-null saved state means the activity is being recreated, so the Weibo response that
		// may be carried by the starting intent is handled again here.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		api=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
		//初始化布局
		initLayout();
		initEventThing();
		//初始化界面数据
		initData();
		
		// BOTH enables pull-down (reload page 1) and pull-up (next page) on the same list.
		mlv_card_child_friend_content.setMode(Mode.BOTH);
		mlv_card_child_friend_content.scrollTo(0, 0);
		mlv_card_child_friend_content.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			//下拉刷新监听
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=1;
				// Asks for page 1 again, and refresh replaces the whole list with the result.
				String path = OnescholarApi.APIOFFICIAL+"/scholar/listrecomend?mid="+mid+"&treecode="+treecode+"&sort=0&company="+Uri.encode(Company)+"&page=1&rtn=15&alt=json";
				refresh(path);
			}
			//加载更多监听
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				// For example, after two successful pull-ups this asks for page=3 and appends 15
				// more entries at most.
				String path = OnescholarApi.APIOFFICIAL+"/scholar/listrecomend?mid="+mid+"&treecode="+treecode+"&sort=0&company="+Uri.encode(Company)+"&page="+page+"&rtn=15&alt=json";
				Log.e("TAG", path);
				loadmore(path);
			}
		});
		
		mlv_card_child_friend_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions run one ahead of the adapter's positions, where the header is
				// adapter row 0. So click positions 0 and 1 do nothing, and position 2 maps to
				// scholarList index 0.
				if (position == 0||position==1) {
					
				} else {
					String url = scholarList.get(position-2).getMemberCard();
					// Keeps the text after the last slash, or the whole URL when there is none,
					// and drops its first nine characters. A part shorter than nine characters
					// throws StringIndexOutOfBoundsException.
					String subUrl = url.substring(url.lastIndexOf("/") + 1)
							.substring(9);
					int mid = SpUtils.getInstance(ExpandFriendshipActivity.this)
							.getValue("MID", -1);
					String logId = SpUtils.getInstance(ExpandFriendshipActivity.this)
							.getValue("LOGID", "");
					String enCodeUrl=null;
					try {
						// Java must support UTF-8, so enCodeUrl is set here in practice and the
						// null start value is not expected to reach the URL.
						enCodeUrl = URLEncoder.encode("/MemberCard/" + subUrl + "?r=1", "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The card path is sent as the rtnurl query value, encoded, inside an
					// app-login URL that carries the current MID and LOGID. WebActivity receives
					// the result as the URL extra.
					String path = OnescholarApi.WEBOFFICIAL+ "/Home/applogin?loginmid="+ mid + "&loginwxid=" + logId
							+ "&rtnurl="+enCodeUrl;
					Intent intent = new Intent(ExpandFriendshipActivity.this,
							WebActivity.class);
					intent.putExtra("URL", path);
					startActivity(intent);
				}					
			} 
		});		
	}
	
	//初始化界面数据
	private void initData() {
		// The adapter and list are created before the request starts, so getCount can be called
		// while the list is still empty. In that state it shows only the header row.
		mListAdapter = new MyListAdapter();
		scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
		dao=new ScholarDao(ExpandFriendshipActivity.this);
		mlv_card_child_friend_content.setAdapter(mListAdapter);
		ll_card_child_friend_loading.setVisibility(View.GONE);
		getDataFromNet(COMMUNITYSCHOLARURL);
	}

	private void initEventThing() {
		iv_card_child_friend_back.setOnClickListener(this);
		
	}

	//初始化布局
	private void initLayout() {
		//获取子布局
		iv_card_child_friend_back = (ImageView) findViewById(R.id.iv_card_child_friend_back);
		mlv_card_child_friend_content = (PullToRefreshListView) findViewById(R.id.mlv_card_child_friend_content);
		ll_card_child_friend_loading = (LinearLayout) findViewById(R.id.ll_card_child_friend_loading);
	}
	
	//加载更多
	protected void loadmore(String path) {
		// The timeout is 10000 ms, the same as the other page loads.
		HttpUtils http=new HttpUtils(10000);
		http.send(HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", responseInfo.result);
				Gson g=new Gson();
				CommunityScholarBean jsonObj=g.fromJson(responseInfo.result, CommunityScholarBean.class);
				if (jsonObj.getScholarlist()!=null) {
					// Appends to the current list without checking for entries that are already
					// there. A null list in the reply leaves the list and page unchanged, but the
					// indicator is still reset below.
					scholarList.addAll(jsonObj.getScholarlist());
					Log.e("TAG", scholarList.size()+"");
					mListAdapter.notifyDataSetChanged();
					
					// Each scholar's follow state is written into the dao: an existing row keeps
					// its id and gets the server's value, and a missing row is added with id -1.
					// The same upsert is done on every load path that succeeds.
					for (int i = 0; i < jsonObj.getScholarlist().size(); i++) {
						CommunityScholarBean.CommunityScholarData localInfo=jsonObj.getScholarlist().get(i);
						int isChecked=0;
						if (localInfo.isfans) {
							isChecked=1;
						}
						CommunityScholarDbBean find=dao.find(localInfo.getMid());
						if (find==null) {
							dao.add(new CommunityScholarDbBean(-1, localInfo.getMid(), isChecked));
						} else {
							dao.update(new CommunityScholarDbBean(find.getId(),
									localInfo.getMid(), isChecked));
						}
					}
				}
				ll_card_child_friend_loading.setVisibility(View.GONE);
				// Sent on both success and failure, so the pull indicator stops however the
				// request ends.
				handler.sendEmptyMessage(LVRESET);
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				page--;
				ll_card_child_friend_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}
		});
		
	}

	protected void refresh(final String path) {
		HttpUtils http=new HttpUtils(10000);
		http.send(HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Saves the raw reply before parsing, under this exact URL, so onFailure can show
				// the last good page 1.
				SpUtils.getInstance(ExpandFriendshipActivity.this).save(path, responseInfo.result);
				Gson g = new Gson();
				CommunityScholarBean jsonInfo = g.fromJson(responseInfo.result,
						CommunityScholarBean.class);
				if (jsonInfo.getScholarlist()!=null && jsonInfo.getScholarlist().size() != 0) {
					// A new list object replaces the old one. setAdapter below makes the list
					// rebuild from it, so any appended pages are dropped.
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					for (int i = 0; i < jsonInfo.getScholarlist().size(); i++) {
						CommunityScholarBean.CommunityScholarData localInfo = jsonInfo
								.getScholarlist().get(i);
						int isChecked = 0;
						if (localInfo.isfans) {
							isChecked = 1;
						}
						CommunityScholarDbBean find = dao.find(localInfo.getMid());
						if (find == null) {
							dao.add(new CommunityScholarDbBean(-1, localInfo
									.getMid(), isChecked));
						} else {
							dao.update(new CommunityScholarDbBean(find.getId(),
									localInfo.getMid(), isChecked));
						}
					}
					mlv_card_child_friend_content.setAdapter(mListAdapter);
					ll_card_child_friend_loading.setVisibility(View.GONE);
					handler.sendEmptyMessage(LVRESET);
				} else {
					// An empty or missing list still clears scholarList. The list then shows only
					// the header row, since getCount is 1.
					Toast.makeText(ExpandFriendshipActivity.this, "暂时没有数据",
							Toast.LENGTH_SHORT).show();
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					mlv_card_child_friend_content.setAdapter(mListAdapter);
					ll_card_child_friend_loading.setVisibility(View.GONE);
					handler.sendEmptyMessage(LVRESET);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// If nothing was cached for this URL, the current list stays as it is.
				String result = SpUtils.getInstance(ExpandFriendshipActivity.this).getValue(path, "");
				if (!result.equals("")) {
					Gson g = new Gson();
					CommunityScholarBean jsonInfo = g.fromJson(result,
							CommunityScholarBean.class);
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					if (jsonInfo.getScholarlist() != null) {
						scholarList.addAll(jsonInfo.getScholarlist());
					}
					mlv_card_child_friend_content.setAdapter(mListAdapter);
				}
				ll_card_child_friend_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}
		});
	}

	/**
	 * Row 0 is the invite header and row n shows scholarList[n-1], which is why getCount adds one.
	 */
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return scholarList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return scholarList.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types let ListView give each row a recycled view of its own kind, so the
			// getTag casts below match the row.
			return position == 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both holders are made on every call, and only the one matching the row's type is
			// used.
			MyTopHolder topHolder = new MyTopHolder();
			MyListHolder mHolder = new MyListHolder();
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = View.inflate(ExpandFriendshipActivity.this,
							R.layout.item_card_child_friend_top, null);
					topHolder.ll1 = (LinearLayout) convertView
							.findViewById(R.id.ll_card_child_friend_top_1);
					topHolder.ll2 = (LinearLayout) convertView
							.findViewById(R.id.ll_card_child_friend_top_2);
					topHolder.ll3 = (LinearLayout) convertView
							.findViewById(R.id.ll_card_child_friend_top_3);
					convertView.setTag(topHolder);
					break;
				case 1:
					convertView = View.inflate(ExpandFriendshipActivity.this,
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
					break;
				}
			} else {
				switch (type) {
				case 0:
					topHolder = (MyTopHolder) convertView.getTag();
					break;
				case 1:
					mHolder = (MyListHolder) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case 0:
				// Listeners are set again on each bind of the header. Each share click builds its
				// message fresh.
				topHolder.ll1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the SMS composer with no recipient and the invite text as the
						// body.
						Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
						intent.putExtra("sms_body", "Hi，我正在使用“壹学者·移动学术科研服务平台”，在这里可以查论文、读图书、搜会议、找学者，已经有60万学者朋友加入。欢迎你也加入进来，点击下载壹学者APP:http://app.example/download.html");
						startActivity(intent);
					}
				});
				topHolder.ll2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(ExpandFriendshipActivity.this, "正在分享给微信好友，请稍后....", Toast.LENGTH_SHORT).show();
						WXTextObject textObject = new WXTextObject();
						textObject.text="Hi，我正在使用“壹学者·移动学术科研服务平台”，在这里可以查论文、读图书、搜会议、找学者，已经有60万学者朋友加入。欢迎你也加入进来，点击下载壹学者APP:http://app.example/download.html";
						
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject=textObject;
						msg.description="我在“壹学者”，邀请你加入！";
						Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon108);
						
						// buildTransaction gives a tag of "text" followed by the current time in
						// milliseconds, so each request gets its own tag. The session scene sends
						// the message to a single chat.
						Req req = new Req();
						req.transaction=buildTransaction("text");
						req.message=msg;
						req.scene=SendMessageToWX.Req.WXSceneSession;

						api.sendReq(req);
					}
				});
				topHolder.ll3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {					
						//分享到微博
						Bundle params = new Bundle();
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon128);
						params.putString("shareTitle", "壹学者标题");
						params.putString("shareDesc", "壹学者分享内容");
						params.putString("shareUrl", "Hi，我正在使用“壹学者·移动学术科研服务平台”，在这里可以查论文、读图书、搜会议、找学者，已经有60万学者朋友加入。欢迎你也加入进来，点击下载壹学者APP:http://app.example/download.html");
						params.putString(SHARE_APP_NAME, "壹学者客户端");
						params.putString("shareBackScheme","weiboDemo://share");
						params.putString(PARAM_SHARE_FROM, EXTEND_SHARE_570);
						// bitMapToBytes returns null if compression throws, so the bundle can then
						// hold a null image.
						params.putByteArray("shareImage", bitMapToBytes(bitmap));
						mWeiboShareAPI.shareMessageToWeiyou(ExpandFriendshipActivity.this, params);
						
					}
				});
				break;
			case 1:
				final CommunityScholarBean.CommunityScholarData commInfo = scholarList
						.get(position-1);
				//判断用户权限，根据用户权限决定是否显示隐藏文件
				Boolean canFocus=SpUtils.getInstance(ExpandFriendshipActivity.this).getValue("ISCOMPLETE", false);
				if (canFocus) {
					mHolder.vHide.setVisibility(View.GONE);
				}else{
					mHolder.vHide.setVisibility(View.VISIBLE);
					mHolder.vHide.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AlertDialogBuilder.show(ExpandFriendshipActivity.this);
						}
					});
				}
				// 根据实体类创建条目View
				// 判断当前用户类别，对应切换条目标志
				if (scholarList.get(position-1).getLevelrule() == 9) {
					mHolder.ivSign
							.setImageResource(R.drawable.image_head_usersign_s);
					mHolder.ivSign.setVisibility(View.VISIBLE);
				} else if (scholarList.get(position-1).getLevelrule() == 1) {
					mHolder.ivSign
							.setImageResource(R.drawable.image_head_usersign_v);
					mHolder.ivSign.setVisibility(View.VISIBLE);
				} else if (scholarList.get(position-1).getLevelrule() == 8) {
					mHolder.ivSign
							.setImageResource(R.drawable.image_head_usersign_e);
					mHolder.ivSign.setVisibility(View.VISIBLE);
				} else {
					mHolder.ivSign.setVisibility(View.GONE);
				}
				// 为条目中的控件设置内容
				mHolder.tvName.setText(commInfo.getName());
				mHolder.tvOrg.setText(commInfo.getIntroduction());
				// The old listener is removed first. Otherwise the setChecked call on a recycled
				// row would fire the previous row's listener and send a follow request for the
				// wrong scholar.
				mHolder.cbFocus.setOnCheckedChangeListener(null);
				// This relies on a dao row existing for the mid. The load paths add one for every
				// scholar they receive. If find returned null here, this line would throw
				// NullPointerException.
				mHolder.cbFocus.setChecked(dao.find(commInfo.getMid()).getIsChecked() != 0);
				mHolder.cbFocus
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								int sign=0;
								if (isChecked) {
									sign=1;
								}
								// The local row is updated before the request is sent and set
								// back when the request fails.
								dao.update(new CommunityScholarDbBean(dao.find(commInfo.getMid()).getId(), commInfo.getMid(), sign));
								int mid = SpUtils.getInstance(
										ExpandFriendshipActivity.this).getValue(
										"MID", -1);
								int star_mid = commInfo.getMid();
								// isfollow carries the new state as the text true or false.
								// fans_mid is the current user and star_mid is the scholar in this
								// row.
								String path = OnescholarApi.APIOFFICIAL + "/scholar/follow?star_mid="
										+ star_mid + "&fans_mid=" + mid
										+ "&isfollow=" + (isChecked ? true : false)
										+ "&remark=&alt=json";
								Log.e("TAG", path);
								// 根据cb选中状态与用户MID向网络发送关注/取关请求
								HttpUtils http = new HttpUtils(2000);
								http.send(HttpMethod.GET, path,
										new RequestCallBack<String>() {
											@Override
											public void onLoading(long total,
													long current,
													boolean isUploading) {
											}

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {
												Log.e("TAG",
														responseInfo.result);
												Gson g = new Gson();
												CommunityScholarFocusBean jsonInfo = g
														.fromJson(
																responseInfo.result,
																CommunityScholarFocusBean.class);
												switch (jsonInfo.getResult()) {
												default:
													break;
												}
											}

											@Override
											public void onStart() {
											}

											@Override
											public void onFailure(
													HttpException arg0,
													String arg1) {
												// Writes back the state from before the click: a
												// check that failed stores 0 again. The list is then
												// re-bound from the dao, so the box shows that
												// state.
												dao.update(new CommunityScholarDbBean(dao.find(commInfo.getMid()).getId(), commInfo.getMid(), isChecked ? 0 : 1));
												mListAdapter.notifyDataSetChanged();
											}
										});
							}

						});
				// This matches the value set at 483. setChecked notifies the listener only when
				// the state changes, so no request is sent from here.
				int isFans = dao.find(commInfo.getMid()).getIsChecked();
				if (isFans == 0) {
					mHolder.cbFocus.setChecked(false);
				} else {
					mHolder.cbFocus.setChecked(true);
				}
				// A new BitmapUtils is made for each bind and loads the avatar URL into the round
				// image view.
				BitmapUtils utils=new BitmapUtils(ExpandFriendshipActivity.this);				
				utils.display(mHolder.civHead, commInfo.getAvater());
				break;

			}
			return convertView;
		}

	}

	/**
	 * Caches the three invite buttons of the header row: SMS, WeChat and Weibo.
	 */
	private static class MyTopHolder {
		LinearLayout ll1;
		LinearLayout ll2;
		LinearLayout ll3;
	}

	/**
	 * Caches the views of a scholar row so a recycled row does not need findViewById again.
	 */
	private static class MyListHolder {
		CircleImageView civHead;
		TextView tvName;
		TextView tvOrg;
		CheckBox cbFocus;
		LinearLayout llGo;
		ImageView ivSign;
		View vHide;
	}

	//各种设置监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.iv_card_child_friend_back:
			// The back icon is the only view registered with this listener.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(shearMessageReceiver);
		super.onDestroy();
	}

	/**
	 * refresh and loadmore post LVRESET here when they finish. The handler belongs to the thread
	 * that creates the activity, so onRefreshComplete runs on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LVRESET:
				mlv_card_child_friend_content.onRefreshComplete();
				break;
			}
		}
	};
	
	/**
	 * Does the same as refresh, but it is used only for the first load and never posts LVRESET,
	 * since no pull is in progress then.
	 */
	private void getDataFromNet(final String path) {
		Log.e("TAG", "学术名片正在访问 " + path);

		RequestParams params = new RequestParams();
		// These params are built but not passed to send. The company value reaches the server only
		// through the encoded query in the path.
		params.addBodyParameter("company", Company);

		// 开始获取网络
		HttpUtils http = new HttpUtils(10000);
		http.send(HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG", "学术名片得到了结果 : " + responseInfo.result);
				SpUtils.getInstance(ExpandFriendshipActivity.this).save(path, responseInfo.result);
				// 处理网络结果
				Gson g = new Gson();
				CommunityScholarBean jsonInfo = g.fromJson(responseInfo.result,
						CommunityScholarBean.class);
				if (jsonInfo.getScholarlist()!=null && jsonInfo.getScholarlist().size() != 0) {
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					for (int i = 0; i < jsonInfo.getScholarlist().size(); i++) {
						CommunityScholarBean.CommunityScholarData localInfo = jsonInfo
								.getScholarlist().get(i);
						int isChecked = 0;
						if (localInfo.isfans) {
							isChecked = 1;
						}
						CommunityScholarDbBean find = dao.find(localInfo.getMid());
						if (find == null) {
							dao.add(new CommunityScholarDbBean(-1, localInfo
									.getMid(), isChecked));
						} else {
							dao.update(new CommunityScholarDbBean(find.getId(),
									localInfo.getMid(), isChecked));
						}
					}
					Log.e("TAG", "学术名片部署内容");
					mlv_card_child_friend_content.setAdapter(mListAdapter);
					ll_card_child_friend_loading.setVisibility(View.GONE);
					Log.e("TAG", "学术名片部署完毕");
				} else {
					Toast.makeText(ExpandFriendshipActivity.this, "暂时没有数据",
							Toast.LENGTH_SHORT).show();
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					mlv_card_child_friend_content.setAdapter(mListAdapter);
					ll_card_child_friend_loading.setVisibility(View.GONE);
				}

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "失败了只能加载旧数据了");
				// Replays the reply cached under this URL by an earlier first load that succeeded.
				// With no cache, the list keeps its current, possibly empty, contents.
				String result = SpUtils.getInstance(ExpandFriendshipActivity.this).getValue(path, "");
				if (!result.equals("")) {
					Gson g = new Gson();
					CommunityScholarBean jsonInfo = g.fromJson(result,
							CommunityScholarBean.class);
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					if (jsonInfo.getScholarlist() != null) {
						scholarList.addAll(jsonInfo.getScholarlist());
					}
					mlv_card_child_friend_content.setAdapter(mListAdapter);
				}
				ll_card_child_friend_loading.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Three toasts show the raw response first. Then codes 0, 1 and 2 each show their own
		// message and close the activity, and any other code only shows the first three toasts.
		if(baseResp!= null){
			Toast.makeText(this, baseResp.toString(), Toast.LENGTH_SHORT).show();
			Toast.makeText(this, baseResp.errCode+"", Toast.LENGTH_SHORT).show();
			Toast.makeText(this, baseResp.reqPackageName+"", Toast.LENGTH_SHORT).show();
			// 0: 成功, 1: 取消, 2: 失败
			switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				finish();
				break;
			case 1:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:
				Toast.makeText(this, 
						getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
						Toast.LENGTH_LONG).show();
				finish();
				break;
			}
		}
	}
	// Bitmap 转 bytes
	public byte[] bitMapToBytes(Bitmap bmp) {
		// Compresses to JPEG at quality 100 in memory. It returns null if compression throws, and
		// the stream is closed in every case.
		byte[] result = null;
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			bmp.compress(CompressFormat.JPEG, 100, out);

			result = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("Weibo.ImageObject", "put thumb failed");
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	private String buildTransaction(final String type) {
		// A null type gives just the millisecond count. Otherwise the type is put before it, as in
		// "text" followed by the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	@Override
	public void onResume() {
		super.onResume();
		// StatService pairs onResume with onPause to time this page.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns its result as a new intent to this running activity.
		// handleWeiboResponse then calls onResponse with it.
		mWeiboShareAPI.handleWeiboResponse(intent, ExpandFriendshipActivity.this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs whenever focus is gained or lost. Each time it looks up the loading image, gives it
		// a new frame animation as background and starts it.
		iv_web_loading=(ImageView)this.findViewById(R.id.iv_web_loading);
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		AnimationDrawable anim =(AnimationDrawable)iv_web_loading.getBackground();
		anim.start();
	}
	
	//第三方分享广播接收器
	class ShearMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stays empty for a result code other than 0, 1 or 2.
			String resultShowStr = "";
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				int resultCode = bundle.getInt("resultCode", -1);
				int actionCode = bundle.getInt("actionCode", -1);
				switch (resultCode) {
				case 0:
					resultShowStr = "成功";
					break;
				case 1:
					resultShowStr = "失败";
					break;
				// Code 2 sets its text and then runs on into default, which does nothing.
				case 2:
					resultShowStr = "取消";
				default:
					break;
				}
				switch (actionCode) {
				default:
					break;
				}
				Toast.makeText(ExpandFriendshipActivity.this, "分享结果: "+resultShowStr, Toast.LENGTH_LONG).show(); 	
			}else{
				// A broadcast with no extras is shown as a failed share.
				Toast.makeText(ExpandFriendshipActivity.this, "分享失败", Toast.LENGTH_LONG).show();
			}		
		}
	}
}
