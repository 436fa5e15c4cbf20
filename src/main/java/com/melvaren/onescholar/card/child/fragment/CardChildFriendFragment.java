/*
 * Shows a pull-to-refresh list of scholars, headed by a row of three invite buttons that share an
 * invitation by SMS, WeChat or Weibo. onCreateView registers the share APIs, inflates and wires
 * the layout, then initData fetches the first page through getDataFromNet; pulling down calls
 * refresh and pulling up calls loadmore. All three loaders share scholarList, page and the
 * ScholarDao, and their success paths store one row per scholar recording whether isfans was set.
 * The adapter reads those rows to set each follow checkbox. refresh and getDataFromNet cache a
 * good response body in SpUtils under its request URL and show it again when the request fails.
 */
package com.melvaren.onescholar.card.child.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.community.bean.CommunityScholarBean;
import com.melvaren.onescholar.community.bean.CommunityScholarBean.CommunityScholarData;
import com.melvaren.onescholar.community.bean.CommunityScholarDbBean;
import com.melvaren.onescholar.community.bean.CommunityScholarFocusBean;
import com.melvaren.onescholar.db.ScholarDao;
import com.melvaren.onescholar.dialog.AlertDialogBuilder;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;
import com.melvaren.onescholar.weibo.WeiBoConstants;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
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

public class CardChildFriendFragment extends Fragment implements View.OnClickListener{

	private Context context;
	private View view;
	private ImageView iv_card_child_friend_back;
	private LinearLayout ll_card_child_friend_loading;
	private PullToRefreshListView mlv_card_child_friend_content;
	private MyListAdapter mListAdapter;
	
	/**
	 * Read while the fragment is being constructed, when getActivity() still returns null; -1 is
	 * the default when no MID is stored.
	 */
	private int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
	/**
	 * The default "01" feeds subjectSign and code below, which rely on field initializers running
	 * in textual order.
	 */
	private String treecode = SpUtils.getInstance(getActivity()).getValue("TREECODE", "01");
	private String logId = SpUtils.getInstance(context).getValue("LOGID", "");
	private String Company = SpUtils.getInstance(context).getValue("COMPANY", "");
	/**
	 * These initializers run when the fragment is constructed, before onCreate assigns context, so
	 * the mid, treecode, company and this URL keep the values read at that moment. context is
	 * still null there.
	 */
	private final String COMMUNITYSCHOLARURL = OnescholarApi.APIOFFICIAL+"/scholar/listrecomend?mid="+mid+"&treecode="+treecode+"&sort=0&company="+Uri.encode(Company)+"&page=1&rtn=15";
	private ScholarDao dao;
	private List<CommunityScholarData> scholarList;
	/**
	 * what value of the message that the handler turns into onRefreshComplete on the
	 * pull-to-refresh list.
	 */
	protected static final int LVRESET = 0;
	/**
	 * Last page requested by pull-up. refresh resets it to 1 whenever it replaces the list.
	 */
	private int page = 1;
	/**
	 * Parses treecode and subtracts one, so the default "01" gives 0.
	 */
	private int subjectSign = Integer.parseInt(treecode)-1;
	/**
	 * Adds the one back, so code equals the parsed treecode; "03" gives subjectSign 2 and code 3,
	 * and the pull URLs prefix a "0" to send treecode=03.
	 */
	private int code = subjectSign+1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so every view, DAO and SpUtils call made from here on
		// gets a non-null context.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The Weibo share API used by the third invite button is created and registered each time
		// the view is built.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WeiBoConstants.APP_KEY);
		mWeiboShareAPI.registerApp();
		// WeChat API handle used by the second invite button to send its request.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		view = View.inflate(context, R.layout.childview_index_card_child_friend, null);
		// Views must be found before listeners are set on them, and initData needs both the list
		// view and the adapter, because its callbacks call setAdapter.
		initLayout();
		initEventThing();
		initData();
		// BOTH turns on pull-down (refresh) and pull-up (load more) on the same list.
		mlv_card_child_friend_content.setMode(Mode.BOTH);
		
		mlv_card_child_friend_content.scrollTo(0, 0);
		mlv_card_child_friend_content.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always fetches page 1. page is reset once page 1 replaces the list, so
				// the next pull-up continues from page 2.
				String path = OnescholarApi.APIOFFICIAL+"/scholar/list?mid="+mid+"&treecode=0"+code+"&sort=0&page=1&rtn=15&alt=json";
				refresh(path);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page goes up before the request and is reduced again when the load fails, so
				// the next pull-up asks for the same page again.
				page ++;
				String path = OnescholarApi.APIOFFICIAL+"/scholar/list?mid="+mid+"&treecode=0"+code+"&sort=0&page="+page+"&rtn=15&alt=json";
				Log.e("TAG", path);
				loadmore(path);
			}
		});
		
		mlv_card_child_friend_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run one ahead of the adapter because the pull-to-refresh list adds a
				// header of its own. Position 1 is the invite row (adapter row 0), so position 2
				// maps to scholarList index 0.
				if(position!=0&&position!=1){
					String url = scholarList.get(position-2).getMemberCard();
					// Keeps the text after the last '/' and then drops its first nine characters.
					// A last segment shorter than nine characters makes substring throw.
					String cardId = url.substring(url.lastIndexOf("/")+1);
					cardId = cardId.substring(9);
					// Read again at click time and shadowing the field, so the login uses the
					// value stored now rather than the one read at construction.
					int mid = SpUtils.getInstance(context).getValue("MID", -1);
					String logId = SpUtils.getInstance(context).getValue("LOGID", "");
					String enCodeUrl = null;
					try {
						// Encoding makes the return path, with its '?' and '=', travel as a single
						// rtnurl query value.
						enCodeUrl = URLEncoder.encode("/MemberCard/"+cardId+"?r=1","UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// WebActivity opens this login URL, which carries the user's mid and login id
					// plus the card page to show afterwards.
					String path = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl="+enCodeUrl;
					Intent intent = new Intent(context,WebActivity.class);
					intent.putExtra("URL", path);
					startActivity(intent);
				}
			}
		});
		
		return view;
	}

	/**
	 * The adapter and an empty list exist before the request starts, so getCount works even if the
	 * request fails with nothing cached.
	 */
	private void initData() {
		mListAdapter= new MyListAdapter();
		scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
		dao = new ScholarDao(context);
		getDataFromNet(COMMUNITYSCHOLARURL);
		
	}

	private void initEventThing() {
		iv_card_child_friend_back.setOnClickListener(this);
		// Setting a listener makes the loading overlay consume taps. onClick has no case for its
		// id, so a tap does nothing else.
		ll_card_child_friend_loading.setOnClickListener(this);
	}

	private void initLayout() {
		iv_card_child_friend_back = (ImageView) view.findViewById(R.id.iv_card_child_friend_back);
		mlv_card_child_friend_content = (PullToRefreshListView) view.findViewById(R.id.mlv_card_child_friend_content);
		ll_card_child_friend_loading = (LinearLayout) view.findViewById(R.id.ll_card_child_friend_loading);
		ImageView iv_web_loading = (ImageView) view.findViewById(R.id.iv_web_loading);
		iv_web_loading.setBackgroundResource(R.anim.anim_loading);
		// The frames from R.anim.anim_loading become the image's background, which is read back as
		// an AnimationDrawable and started.
		AnimationDrawable anim = (AnimationDrawable) iv_web_loading.getBackground();
		anim.start();//播放动画
		
	}
	
	protected void loadmore(final String path) {
		// 2000 ms connection timeout, the same as every other request in this fragment.
		HttpUtils http = new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				page --;
				ll_card_child_friend_loading.setVisibility(View.GONE);
				// Both outcomes send LVRESET, so the pull-up indicator always stops.
				handler.sendEmptyMessage(LVRESET);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("TAG", arg0.result);
				Gson g = new Gson();
				CommunityScholarBean jsonObj = g.fromJson(arg0.result, CommunityScholarBean.class);
				// A body without scholarlist leaves the list unchanged, but page keeps its
				// increment; an empty page 3 leaves page at 3, and the next pull asks for page 4.
				if(jsonObj.getScholarlist()!=null){
					scholarList.addAll(jsonObj.getScholarlist());
					Log.e("TAG", scholarList.size()+"");
					// Appending and notifying keeps the current scroll position, whereas the other
					// loaders replace the list and call setAdapter.
					mListAdapter.notifyDataSetChanged();
					for(int i=0;i<jsonObj.getScholarlist().size();i++){
						CommunityScholarData localInfo = jsonObj.getScholarlist().get(i);
						int isChecked;
						if(localInfo.isfans){
							isChecked=1;
						}else{
							isChecked=0;
						}
						// Upsert keyed by mid: a new row gets id -1, and an existing row keeps its
						// id while taking the new isfans value as 1 or 0.
						CommunityScholarDbBean find = dao.find(localInfo.getMid());
						if(find==null){
							dao.add(new CommunityScholarDbBean(-1, localInfo.getMid(),isChecked));
						}else{
							dao.update(new CommunityScholarDbBean(find.getId(), localInfo.getMid(),isChecked));
						}
					}
				}
				ll_card_child_friend_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}

		});
	}
	
	
	protected void refresh(final String path) {
		HttpUtils http = new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The cache key is the full request URL, and an empty string means nothing was
				// cached for it.
				String result = SpUtils.getInstance(context).getValue(path, "");
				if(!result.equals("")){
					Gson g = new Gson();
					CommunityScholarBean jsonInfo = g.fromJson(result, CommunityScholarBean.class);
					// A fresh list is assigned instead of clearing the old one. The adapter reads
					// the field on every call, so setAdapter then redraws from the top.
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					page = 1;
					mlv_card_child_friend_content.setAdapter(mListAdapter);
				}
				ll_card_child_friend_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Only a body with a scholarlist is cached, so a later failure never reads one
				// without it.
				Gson g = new Gson();
				CommunityScholarBean jsonInfo = g.fromJson(arg0.result, CommunityScholarBean.class);
				if(jsonInfo.getScholarlist()!=null){
					SpUtils.getInstance(context).save(path, arg0.result);
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					page = 1;
					for(int i=0;i<jsonInfo.getScholarlist().size();i++){
						CommunityScholarData localInfo = jsonInfo.getScholarlist().get(i);
						int isChecked;
						if(localInfo.isfans){
							isChecked=1;
						}else{
							isChecked=0;
						}
						CommunityScholarDbBean find = dao.find(localInfo.getMid());
						if(find==null){
							dao.add(new CommunityScholarDbBean(-1, localInfo.getMid(),isChecked));
						}else{
							dao.update(new CommunityScholarDbBean(find.getId(), localInfo.getMid(),isChecked));
						}
					}
				}
				// setAdapter runs even when the body had no scholarlist, which redraws the current
				// list and scrolls it back to the top.
				mlv_card_child_friend_content.setAdapter(mListAdapter);
				ll_card_child_friend_loading.setVisibility(View.GONE);
				handler.sendEmptyMessage(LVRESET);
			}

		});
	}

	/**
	 * Does the same work as refresh for the first load, but leaves page alone and sends no
	 * LVRESET, because no pull gesture is in progress.
	 */
	private void getDataFromNet(final String path) {
		Log.e("TAG", path);
		HttpUtils http = new HttpUtils(2000);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The key here is the COMMUNITYSCHOLARURL request, so the cache only helps after a
				// previous successful first load.
				String result = SpUtils.getInstance(context).getValue(path, "");
				if(!result.equals("")){
					Gson g = new Gson();
					CommunityScholarBean jsonInfo = g.fromJson(result, CommunityScholarBean.class);
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					mlv_card_child_friend_content.setAdapter(mListAdapter);
				}
				ll_card_child_friend_loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson g = new Gson();
				CommunityScholarBean jsonInfo = g.fromJson(arg0.result, CommunityScholarBean.class);
				if(jsonInfo.getScholarlist()!=null){
					SpUtils.getInstance(context).save(path, arg0.result);
					scholarList = new ArrayList<CommunityScholarBean.CommunityScholarData>();
					scholarList.addAll(jsonInfo.getScholarlist());
					for(int i=0;i<jsonInfo.getScholarlist().size();i++){
						CommunityScholarData localInfo = jsonInfo.getScholarlist().get(i);
						int isChecked;
						if(localInfo.isfans){
							isChecked=1;
						}else{
							isChecked=0;
						}
						CommunityScholarDbBean find = dao.find(localInfo.getMid());
						if(find==null){
							dao.add(new CommunityScholarDbBean(-1, localInfo.getMid(),isChecked));
						}else{
							dao.update(new CommunityScholarDbBean(find.getId(), localInfo.getMid(),isChecked));
						}
					}
				}
				mlv_card_child_friend_content.setAdapter(mListAdapter);
				ll_card_child_friend_loading.setVisibility(View.GONE);
			}

		});
	}
	/**
	 * Adapter row 0 is the invite header and row n shows scholarList[n - 1].
	 */
	private class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Adds one for the header, so the invite row shows even when scholarList is empty.
			return scholarList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// Shifted by one to skip the header row.
			return scholarList.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public int getItemViewType(int position) {
			// Returns type 0 for the header and type 1 for every scholar row.
			int viewType;
			if(position==0){
				viewType=0;
			}else{
				viewType=1;
			}
			return viewType;
		}
		@Override
		public int getViewTypeCount() {
			
			// Declaring two types makes recycling hand back only a view of the same type, which
			// the tag casts below rely on.
			return 2;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Both holders are created on every call, and only the one matching the type is filled
			// or replaced from the tag.
			MyTopHolder topHolder = new MyTopHolder();
			MyListHolder mHolder = new MyListHolder();
			int type = getItemViewType(position);
			if(convertView==null){
				switch (type) {
				case 0:
					convertView = View.inflate(context, R.layout.item_card_child_friend_top, null);
					topHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll_card_child_friend_top_1);
					topHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll_card_child_friend_top_2);
					topHolder.ll3 = (LinearLayout) convertView.findViewById(R.id.ll_card_child_friend_top_3);
					convertView.setTag(topHolder);
					break;

				case 1:
					convertView = View.inflate(context, R.layout.item_community_scholar, null);
					mHolder.vHide = convertView.findViewById(R.id.v_community_scholar_hidefocus);
					mHolder.ivSign = (ImageView) convertView.findViewById(R.id.iv_index_community_scholar_idsign);
					mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_community_scholar_name);
					mHolder.tvOrg = (TextView) convertView.findViewById(R.id.tv_community_scholar_org);
					mHolder.cbFocus = (CheckBox) convertView.findViewById(R.id.cb_community_scholar_focus);
					mHolder.civHead = (CircleImageView) convertView.findViewById(R.id.civ_index_community_scholar_head);
					convertView.setTag(mHolder);
					break;
				}
			}else{
				switch (type) {
				case 0:
					topHolder = (MyTopHolder) convertView.getTag();
					break;
				case 1:
					mHolder = (MyListHolder) convertView.getTag();
					break;
				}
			}
			//对控件中的数据进行处理
			switch (type) {
			case 0:
				// Click listeners are set again on every bind, replacing earlier ones on the
				// recycled header.
				topHolder.ll1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// An smsto: URI with no recipient opens a messaging app with sms_body
						// prefilled and the recipient left to the user.
						Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
						intent.putExtra("sms_body", "\"Hi，我正在使用“壹学者”移动学术科研服务平台，在这里可以查论文、读图书、搜会议、找学者，已经有55万学者朋友加入。欢迎你也加入进来，点击下载壹学者APP：http://api.scholarapp.example/download.html\"");
						startActivity(intent);
					}
				});
				topHolder.ll2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "正在分享给微信好友，请稍后....", Toast.LENGTH_SHORT).show();
						WXTextObject textObject = new WXTextObject();
						textObject.text="Hi，我正在使用“壹学者”移动学术科研服务平台，在这里可以查论文、读图书、搜会议、找学者，已经有55万学者朋友加入。欢迎你也加入进来，点击下载壹学者APP：http://api.scholarapp.example/download.html";
						
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = textObject;
						msg.description = "我在“壹学者”，邀请你加入！";
						BitmapFactory.decodeResource(getResources(), R.drawable.icon108);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// "text" plus the current milliseconds labels this request.
						req.transaction = buildTransaction("text");
						req.message = msg;
						// WXSceneSession sends the text to a single chat rather than to a feed.
						req.scene = SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);
						
					}
				});
				topHolder.ll3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Bundle shareData = new Bundle();
						// The icon is decoded and then compressed to JPEG bytes by bitMapToBytes,
						// because the share bundle carries bytes, not a Bitmap.
						Bitmap shareImage = BitmapFactory.decodeResource(getResources(), R.drawable.icon128);
						shareData.putString("shareTitle", "壹学者标题");
						shareData.putString("shareDesc", "壹学者分享内容");
						shareData.putString("shareUrl", "Hi，我正在使用“壹学者”移动学术科研服务平台，在这里可以查论文、读图书、搜会议、找学者，已经有55万学者朋友加入。欢迎你也加入进来，点击下载壹学者APP：http://api.scholarapp.example/download.html");
						shareData.putString(SHARE_APP_NAME, "壹学者客户端");
						shareData.putString("shareBackScheme", "weiboDemo://share");
						shareData.putString(PARAM_SHARE_FROM, EXTEND_SHARE_570);
						shareData.putByteArray("shareImage", bitMapToBytes(shareImage));
						// The bundle keys above, including SHARE_APP_NAME and PARAM_SHARE_FROM,
						// are what this Weibo call receives.
						mWeiboShareAPI.shareMessageToWeiyou(context, shareData);
					}
				});
				break;

			case 1:
				final CommunityScholarData commInfo = scholarList.get(position-1);
				// Until ISCOMPLETE is stored as true, vHide covers the follow checkbox and a tap
				// on it shows AlertDialogBuilder's dialog instead.
				Boolean canFocus = SpUtils.getInstance(context).getValue("ISCOMPLETE", false);
				if(canFocus){
					mHolder.vHide.setVisibility(View.GONE);
				}else{
					mHolder.vHide.setVisibility(View.VISIBLE);
					mHolder.vHide.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialogBuilder.show(context);
						}
					});
				}
				// Each of levelrule 9, 1 and 8 picks its own badge. Any other value hides the
				// badge, which clears one left on a recycled row.
				if(scholarList.get(position-1).getLevelrule()==9){
					mHolder.ivSign.setImageResource(R.drawable.image_head_usersign_s);
					mHolder.ivSign.setVisibility(View.VISIBLE);
				}else if(scholarList.get(position-1).getLevelrule()==1){
					mHolder.ivSign.setImageResource(R.drawable.image_head_usersign_v);
					mHolder.ivSign.setVisibility(View.VISIBLE);
				}else if(scholarList.get(position-1).getLevelrule()==8){
					mHolder.ivSign.setImageResource(R.drawable.image_head_usersign_e);
					mHolder.ivSign.setVisibility(View.VISIBLE);
				}else{
					mHolder.ivSign.setVisibility(View.GONE);
				}
				
				mHolder.tvName.setText(commInfo.getName());
				mHolder.tvOrg.setText(commInfo.getIntroduction());
				// The old listener is cleared and the stored state restored first, so rebinding a
				// recycled checkbox sends no follow request.
				mHolder.cbFocus.setOnCheckedChangeListener(null);
				// This assumes dao.find returns a row for every scholar shown; the loaders'
				// success loops write those rows.
				mHolder.cbFocus.setChecked(dao.find(commInfo.getMid()).getIsChecked() != 0);
				mHolder.cbFocus.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Kept final so the success callback can store the same 1 or 0.
						final int i;
						if(isChecked){
							i=1;
						}else{
							i=0;
						}
						
						// The local row is written only when the request succeeds. On failure the
						// list is redrawn from the stored state.
						
						int mid = SpUtils.getInstance(context).getValue("MID", -1);
						int star_mid = commInfo.getMid();
						boolean localFocus;
						if(isChecked){
							localFocus=true;
						}else{
							localFocus=false;
						}
						// localFocus turns into "true" or "false" in the isfollow parameter.
						String path = OnescholarApi.APIOFFICIAL+
								"/scholar/follow?star_mid="+star_mid+"&fans_mid="+mid+"&isfollow="+localFocus+"&remark=&alt=json";
						Log.e("TAG", path);
						HttpUtils http = new HttpUtils(2000);
						http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								// Redrawing makes getView reset the checkbox from the stored row,
								// which a failure leaves unchanged.
								mListAdapter.notifyDataSetChanged();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// Looks the row up again for its id and stores the new 1 or 0
								// against the same mid.
								dao.update(new CommunityScholarDbBean(dao.find(commInfo.getMid()).getId(), commInfo.getMid(),i));
								Log.e("TAG", arg0.result);
								Gson g = new Gson();
								CommunityScholarFocusBean jsonInfo = g.fromJson(arg0.result, CommunityScholarFocusBean.class);
								switch (jsonInfo.getResult()) {
								default:
									break;
								}
							}
						});
						
					}
				});
				// Reads the same row as the setChecked call above, so the value is already equal.
				// setChecked calls the listener only when the value changes, so no request is sent
				// here.
				int isChecked = dao.find(commInfo.getMid()).getIsChecked();
				if(isChecked==0){
					mHolder.cbFocus.setChecked(false);
				}else{
					mHolder.cbFocus.setChecked(true);
				}
				
				// A new BitmapUtils is made on every bind. It loads the avatar URL into the round
				// head view without blocking this call.
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(mHolder.civHead, commInfo.getAvater());
				
				break;
			}
			return convertView;
		}
		
	}
	/**
	 * Holds the three invite buttons of the header row, found once when it is inflated.
	 */
	private static class MyTopHolder{
		LinearLayout ll1,ll2,ll3;
	}
	/**
	 * Holds one scholar row's views, found once at inflation and reused through the view's tag.
	 */
	private static class MyListHolder{
		TextView tvName,tvOrg;
		CheckBox cbFocus;
		CircleImageView civHead;
		LinearLayout llGo;
		ImageView ivSign;
		View vHide;
	}

	/**
	 * Created during construction on the main thread and bound to its looper, so network callbacks
	 * can end the pull animation through it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LVRESET:
				mlv_card_child_friend_content.onRefreshComplete();
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_card_child_friend_back:
			getActivity().finish();
			break;
		}
	}
	
	/**
	 * Compresses the bitmap to JPEG at quality 100 and returns the bytes, or null if compression
	 * or copying throws.
	 */
	public byte[] bitMapToBytes(Bitmap bitmap) {
		byte[] result = null;
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            result = output.toByteArray();
            output.close();
            // Setting output to null after a successful close keeps the finally block from closing
            // it a second time.
            output = null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Weibo.ImageObject", "put thumb failed");
            return null;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
	/**
	 * Created in onCreateView and used only by the Weibo invite button.
	 */
	private IWeiboShareAPI  mWeiboShareAPI = null;
	/**
	 * Keys and values placed in the Weibo share bundle.
	 */
	public static final String EXTEND_SHARE_570 = "extend_share_570";
	public static final String ACTION_SHARE_RESULT = "extend_third_share_result";
	public static final String PARAM_SHARE_FROM = "share_from";
	public static final String SHARE_APP_NAME = "shareAppName";
	private IWXAPI api;

	private String buildTransaction(final String type) {
		// A null type gives just the milliseconds, and "text" gives "text" followed by the
		// milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// StatService pairs this call with the one in onPause to time how long the page is shown.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
