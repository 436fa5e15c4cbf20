/*
 * Shows the signed-in member's profile page: a header with name, level, avatar and four counters,
 * and a list of entries that each open a web page through the site's app-login redirect.
 * onCreateView finds the views, attaches click handlers and then starts two GET requests whose
 * callbacks fill the header and save several profile values through SpUtils. Member id and login
 * id are read once from SpUtils when the fragment is constructed and are baked into every request
 * and web URL. Results from launched screens either refresh the header or log the user out, and an
 * "NEEDEXIT" broadcast logs out the same way.
 */
package com.melvaren.onescholar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.EditInfoActivity;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.IndexChildActivity;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.editinfo.bean.EditUserInfo;
import com.melvaren.onescholar.fragment.bean.UserFansBean;
import com.melvaren.onescholar.fragment.bean.UserSignBean;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.view.CircleImageView;
import com.melvaren.onescholar.view.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserFragment extends Fragment implements View.OnClickListener {

	private static final int USERCENTER = 0X32;
	private static final int SETTING = 0X3A;
	private static final String INDEXPOSITION = "INDEXPOSITION";

	private Context context;

	private View view;

	private ImageView iv_index_index_usercenter_setting;

	private MyListView mlv_index_user_content;
	private CircleImageView civ_user_head;
	private TextView tv_index_user_name;
	private TextView tv_user_edituserinfo;
	private LinearLayout ll_index_index_usercenter_loading;

	/**
	 * Field initializers run at construction, before onCreate assigns context, so these two values
	 * are fixed for the life of this fragment instance and a later login change is only seen by a
	 * new instance.
	 */
	private int mid = SpUtils.getInstance(context).getValue("MID", -1);
	private String logId = SpUtils.getInstance(context).getValue("LOGID", "");

	private ScrollView sv_user_all;
	private TextView tv_usercenter_top_num_1;
	private TextView tv_usercenter_top_num_2;
	private TextView tv_usercenter_top_num_3;
	private TextView tv_usercenter_top_num_4;

	/**
	 * Built from mid during construction; Java runs instance initializers in textual order, so mid
	 * above is already set when this string is made.
	 */
	private final String USERURL = OnescholarApi.APIOFFICIAL + "/user/get?mid=" + mid;
	private String url;

	private List<String> myTipList;
	private Map<String, String> myMap;
	private static final String BOOKPOSITION = "BOOKPOSITION";
	private static final String TESTPOSITION = "TESTPOSITION";
	private static final int SHELF = 10;
	private static final int CITY = 11;
	private static final int VIP = 12;

	private TextView tv_index_usercenter_fresh;
	private TextView tv_index_usercenter_back;
	private LinearLayout ll_index_index_usercenter_loading_failed;
	private LinearLayout ll_fm_user_focus;
	private LinearLayout ll_fm_user_fans;
	private LinearLayout ll_fm_user_whisper;
	private LinearLayout ll_fm_user_rank;

	private ImageView iv_user_top_red1;
	private ImageView iv_user_top_red2;
	private ImageView iv_user_top_red3;
	private ImageView iv_user_top_red4;

	private ExitReceiver eReceiver;
	private TextView tv_fm_user_bevip;

	private TextView tv_fm_user_level;

	/**
	 * Registers the exit receiver here and unregisters it in onDestroy, so the receiver lives
	 * exactly as long as the fragment's create/destroy pair; skipping the unregister would leak
	 * the receiver against the host activity.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("NEEDEXIT");
		eReceiver = new ExitReceiver();
		context.registerReceiver(eReceiver, intentFilter);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Must stay paired with the registerReceiver call in onCreate; calling unregisterReceiver for
	 * a receiver that was never registered throws IllegalArgumentException.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(eReceiver);
	}

	private String SIGNURL = "http://apitest.appservice.example/app/MemberSign?mid=" + mid;//签到
	private String FANURL = OnescholarApi.APIOFFICIAL + "/app/PushMemberCenter?mid=" + mid;//粉丝查询
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the fragment; only what == 0 does anything, and it hides the loading panel.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					ll_index_index_usercenter_loading.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Order matters: initLayout must find every view before initEventThing attaches listeners to
	 * them and before initData starts requests whose callbacks write into them; scrollTo(0, 0)
	 * keeps the page opening at its top.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = View.inflate(context, R.layout.fragment_index_user, null);

		initLayout();
		initEventThing();
		initData();
		sv_user_all.scrollTo(0, 0);

		return view;
	}


	/**
	 * Both requests are started here; getUserInfo goes out before the list is built and
	 * getFansInfo after, and neither waits for the other.
	 */
	private void initData() {

		getUserInfo();

		myTipList = new ArrayList<String>();

		myTipList.add("我的名片");
		myTipList.add("学术成果");
		myTipList.add("我的等级");
		myTipList.add("实名认证");
		myTipList.add("绑定机构");
		// "SB" entries have no web path; the adapter draws them as grey separator lines and the
		// click listener ignores them.
		myTipList.add("SB");
		myTipList.add("我的订单");
		myTipList.add("我的壹币");
		myTipList.add("壹币商城");
		myTipList.add("SB");
		myTipList.add("阅读历史");
		myTipList.add("我的收藏");
		myTipList.add("我的跟踪");
		myTipList.add("会议日历");
		myTipList.add("我的出版");
		myTipList.add("我的笔记");
		myTipList.add("活动管理");
		// Keys must match the list labels exactly; a label without an entry makes get return null,
		// and the click handler would then send the text "null?r=1" as the return path.
		myMap = new HashMap<>();
		myMap.put("我的名片", "/MemberCard/" + mid);
		myMap.put("学术成果", "/member/search");
		myMap.put("我的等级", "/member/MyLevel");
		myMap.put("实名认证", "/Member/varifyname");
		myMap.put("绑定机构", "/Member/custombind");
		myMap.put("我的订单", "/Order/MyOrder");
		myMap.put("我的壹币", "/WeiXinPay/yibiBuy");
		myMap.put("壹币商城", "/Activity/CashCouponShop");
		myMap.put("阅读历史", "/Member/readhistory");
		myMap.put("我的收藏", "/MartFavor");
		myMap.put("我的跟踪", "/Member/track");
		myMap.put("会议日历", "/Meeting/MyCalendar");
		myMap.put("我的出版", "/Member/publish");
		myMap.put("我的笔记", "/Member/NewNotes");
		myMap.put("活动管理", "/Member/community");
		mListAdapter = new MyListAdapter();
		mlv_index_user_content.setAdapter(mListAdapter);

		mlv_index_user_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example for "我的订单": the path "/Order/MyOrder?r=1" is URL-encoded to
				// "%2FOrder%2FMyOrder%3Fr%3D1", so the final URL is the app-login page with
				// loginmid, loginwxid and rtnurl set to that encoded path.
				if (!myTipList.get(position).equals("SB")) {
					Intent wIn = new Intent(context, WebActivity.class);
					if (myTipList.get(position).equals("学术成果")) {
						wIn.putExtra("FROMUC", true);
					}
					String enCodeUrl1 = null;
					// Encoding is needed so the "?r=1" stays inside the rtnurl value instead of
					// becoming a second query string of the app-login URL; UTF-8 is a charset
					// every Java platform must support, so the catch is not expected to run.
					try {
						enCodeUrl1 = URLEncoder.encode(myMap.get(myTipList.get(position)) + "?r=1", "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String path1 = OnescholarApi.WEBOFFICIAL + "/Home/applogin?" +
							"loginmid=" + mid +
							"&loginwxid=" + logId +
							"&rtnurl=" + enCodeUrl1;
					wIn.putExtra("URL", path1);
					context.startActivity(wIn);
				}
			}
		});

		getFansInfo();
	}

	/**
	 * 获取粉丝data
	 */

	private void getFansInfo() {
		// Fills the four header counters from a UserFansBean; on failure nothing changes, so the
		// counters keep whatever the layout shows.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, FANURL, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson g = new Gson();
				UserFansBean jsonInfo = g.fromJson(responseInfo.result, UserFansBean.class);
				tv_usercenter_top_num_1.setText(jsonInfo.getData().getFollowcount() + "");
				tv_usercenter_top_num_2.setText(jsonInfo.getData().getFanscount() + "");
				tv_usercenter_top_num_3.setText(jsonInfo.getData().getLettercount() + "");
				//网红等级
				tv_usercenter_top_num_4.setText("" + jsonInfo.getData().getRanking());

				// A flag of 0 shows the red dot and any other value hides it, so the dot tracks
				// the server's isnewfans value on every load.
				if (jsonInfo.getData().getIsnewfans() == 0) {
					iv_user_top_red2.setVisibility(View.VISIBLE);
				} else {
					iv_user_top_red2.setVisibility(View.INVISIBLE);
				}
				// Same rule for the private-letter counter: isnewletter == 0 shows its dot.
				if (jsonInfo.getData().getIsnewletter() == 0) {
					iv_user_top_red3.setVisibility(View.VISIBLE);
				} else {
					iv_user_top_red3.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Every header control routes to the single onClick below, which tells them apart by view id;
	 * the list entries use the separate item listener set in initData.
	 */
	private void initEventThing() {
		iv_index_index_usercenter_setting.setOnClickListener(this);
		tv_user_edituserinfo.setOnClickListener(this);
		civ_user_head.setOnClickListener(this);
		tv_fm_user_bevip.setOnClickListener(this);
		tv_fm_user_level.setOnClickListener(this);
		ll_fm_user_focus.setOnClickListener(this);
		ll_fm_user_fans.setOnClickListener(this);
		ll_fm_user_whisper.setOnClickListener(this);
		ll_fm_user_rank.setOnClickListener(this);
	}

	private MyListAdapter mListAdapter;

	/**
	 * Only looks up views and sets the list unfocusable so it does not take focus from the
	 * surrounding ScrollView; no data is set here.
	 */
	private void initLayout() {
		tv_fm_user_bevip = (TextView) view.findViewById(R.id.tv_fm_user_bevip);
		tv_fm_user_level = (TextView) view.findViewById(R.id.tv_fm_user_level);
		iv_index_index_usercenter_setting = (ImageView) view.findViewById(R.id.iv_index_index_usercenter_setting);

		mlv_index_user_content = (MyListView) view.findViewById(R.id.mlv_index_user_content);
		mlv_index_user_content.setFocusable(false);
		tv_user_edituserinfo = (TextView) view.findViewById(R.id.tv_user_edituserinfo);
		civ_user_head = (CircleImageView) view.findViewById(R.id.civ_user_head);
		sv_user_all = (ScrollView) view.findViewById(R.id.sv_user_all);
		tv_index_user_name = (TextView) view.findViewById(R.id.tv_index_user_name);
		tv_usercenter_top_num_1 = (TextView) view.findViewById(R.id.tv_usercenter_top_num_1);
		tv_usercenter_top_num_2 = (TextView) view.findViewById(R.id.tv_usercenter_top_num_2);
		tv_usercenter_top_num_3 = (TextView) view.findViewById(R.id.tv_usercenter_top_num_3);
		tv_usercenter_top_num_4 = (TextView) view.findViewById(R.id.tv_usercenter_top_num_4);

		iv_user_top_red1 = (ImageView) view.findViewById(R.id.iv_user_top_red1);
		iv_user_top_red2 = (ImageView) view.findViewById(R.id.iv_user_top_red2);
		iv_user_top_red3 = (ImageView) view.findViewById(R.id.iv_user_top_red3);
		iv_user_top_red4 = (ImageView) view.findViewById(R.id.iv_user_top_red4);

		ll_fm_user_focus = (LinearLayout) view.findViewById(R.id.ll_fm_user_focus);
		ll_fm_user_fans = (LinearLayout) view.findViewById(R.id.ll_fm_user_fans);
		ll_fm_user_whisper = (LinearLayout) view.findViewById(R.id.ll_fm_user_whisper);
		ll_fm_user_rank = (LinearLayout) view.findViewById(R.id.ll_fm_user_rank);


	}

	/**
	 * Each web target builds the same app-login URL as the list does, differing only in the
	 * encoded return path; only the settings and edit-info screens are started for a result.
	 */
	@Override
	public void onClick(View v) {
		Intent wIn;
		switch (v.getId()) {
			case R.id.iv_index_index_usercenter_setting:
				Intent intent = new Intent(context, IndexChildActivity.class);
				intent.putExtra(INDEXPOSITION, SETTING);
				// Request code 0XF is not checked in onActivityResult, which reacts to the result
				// codes 0XFF and 0X100 the settings screen may send back.
				startActivityForResult(intent, 0XF);
				break;
			case R.id.tv_fm_user_level:
				//我的等级 跳转网页
				wIn = new Intent(context, WebActivity.class);
				String enCodeUrl1 = null;
				try {
					enCodeUrl1 = URLEncoder.encode("/member/MyLevel?r=1", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String path1 = OnescholarApi.WEBOFFICIAL + "/Home/applogin?" +
						"loginmid=" + mid +
						"&loginwxid=" + logId +
						"&rtnurl=" + enCodeUrl1;
				wIn.putExtra("URL", path1);
				startActivity(wIn);
				break;
			case R.id.tv_fm_user_bevip:
				//成为高级会员 跳转地址
				wIn = new Intent(context, WebActivity.class);
				String enCodeUrl = null;
				try {
					enCodeUrl = URLEncoder.encode("/WeiXinPay/vip?r=1", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String path = OnescholarApi.WEBOFFICIAL + "/Home/applogin?" +
						"loginmid=" + mid +
						"&loginwxid=" + logId +
						"&rtnurl=" + enCodeUrl;
				wIn.putExtra("URL", path);
				startActivity(wIn);
				// The label text decides the branch: getUserInfo sets "成为高级会员 " unless ranklevel
				// is 2, so any text containing "成为" means the member is not yet premium.
				if(tv_fm_user_bevip.getText().toString().contains("成为")){
					doBeVip();
				}else{
					goSeeVip();
				}
				break;
			case R.id.tv_user_edituserinfo:
				//编辑资料
				Intent eIn = new Intent(context, EditInfoActivity.class);
				// 0XFF is sent as the request code here, while onActivityResult refreshes on a
				// result code of 0XFF, so the refresh depends on what the edit screen returns.
				startActivityForResult(eIn, 0XFF);
				break;
			case R.id.ll_fm_user_focus:
				//关注
				wIn = new Intent(context, WebActivity.class);
				String enCodeUrl2 = null;
				try {
					enCodeUrl2 = URLEncoder.encode("/Member/follow?r=1", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String path2 = OnescholarApi.WEBOFFICIAL + "/Home/applogin?" +
						"loginmid=" + mid +
						"&loginwxid=" + logId +
						"&rtnurl=" + enCodeUrl2;
				wIn.putExtra("URL", path2);
				startActivity(wIn);
				break;
			case R.id.ll_fm_user_fans:
				//粉丝
				wIn = new Intent(context, WebActivity.class);
				String enCodeUrl3 = null;
				try {
					enCodeUrl3 = URLEncoder.encode("/Member/fans?r=1", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String path3 = OnescholarApi.WEBOFFICIAL + "/Home/applogin?" +
						"loginmid=" + mid +
						"&loginwxid=" + logId +
						"&rtnurl=" + enCodeUrl3;
				wIn.putExtra("URL", path3);
				startActivity(wIn);
				break;
			case R.id.ll_fm_user_whisper:
				//私信
				wIn = new Intent(context, WebActivity.class);
				String enCodeUrl4 = null;
				try {
					enCodeUrl4 = URLEncoder.encode("/Member/sx?r=1", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String path4 = OnescholarApi.WEBOFFICIAL + "/Home/applogin?" +
						"loginmid=" + mid +
						"&loginwxid=" + logId +
						"&rtnurl=" + enCodeUrl4;
				wIn.putExtra("URL", path4);
				startActivity(wIn);
				break;
			case R.id.ll_fm_user_rank:
				//网红排名
				wIn = new Intent(context, WebActivity.class);
				String enCodeUrl5 = null;
				try {
					enCodeUrl5 = URLEncoder.encode("/member/MyRanking?r=1", "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String path5 = OnescholarApi.WEBOFFICIAL + "/Home/applogin?" +
						"loginmid=" + mid +
						"&loginwxid=" + logId +
						"&rtnurl=" + enCodeUrl5;
				wIn.putExtra("URL", path5);
				startActivity(wIn);
				break;
		}
	}

	private void goSeeVip() {

	}

	private void doBeVip() {

	}


	/**
	 * 签到
	 */

	private void doSign() {
		// Reports success only when the response's error field is 0; any other value is shown as
		// already signed in today, and a network failure shows nothing.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, SIGNURL, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson g = new Gson();
				UserSignBean jsonInfo = g.fromJson(responseInfo.result, UserSignBean.class);
				if (jsonInfo.getError() == 0) {
					Toast.makeText(context, "签到成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "您今天已经签到", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}


	/**
	 * Besides filling name, level and avatar, this saves TREECODE, ISVARIFYNUM, VIPEXPERIENCE,
	 * RANK, ENDTIME and ISCOMPLETE through SpUtils for other screens to read, so changes to these
	 * keys affect code beyond this fragment.
	 */
	private void getUserInfo() {
		HttpUtils http = new HttpUtils();
		Log.e("TAG", USERURL);
		http.send(HttpRequest.HttpMethod.GET, USERURL, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson g = new Gson();
				EditUserInfo jsonInfo = g.fromJson(responseInfo.result, EditUserInfo.class);
				if (jsonInfo.getData().getRealname() != null && !"".equals(jsonInfo.getData().getRealname())) {
					tv_index_user_name.setText(jsonInfo.getData().getRealname());
				} else {
					tv_index_user_name.setText("您还没有填写真实姓名");
				}
				// Example: a levelrange of "3" shows "LV.3"; null or empty falls back to "LV.0".
				if (jsonInfo.getData().getLevelrange() != null && !jsonInfo.getData().getLevelrange().equals("")) {
					tv_fm_user_level.setText("LV." + jsonInfo.getData().getLevelrange());
				} else {
					tv_fm_user_level.setText("LV.0");
				}
				// The avatar comes from the locally saved HEADURL, not from this response.
				String path = SpUtils.getInstance(context).getValue("HEADURL", "");
				BitmapUtils bu = new BitmapUtils(context);
				bu.display(civ_user_head, path);

				// An empty or missing tree code is replaced by "01", so later readers of TREECODE
				// never get an empty value from this path.
				if (jsonInfo.getData().getTreecode() != null && !"".equals(jsonInfo.getData().getTreecode())) {
					SpUtils.getInstance(context).save("TREECODE", jsonInfo.getData().getTreecode());
				} else {
					SpUtils.getInstance(context).save("TREECODE", "01");
				}
				SpUtils.getInstance(context).save("ISVARIFYNUM", jsonInfo.getData().getIsvarify());
				SpUtils.getInstance(context).save("VIPEXPERIENCE", jsonInfo.getData().getVipexperience());
				SpUtils.getInstance(context).save("RANK", jsonInfo.getData().getRanklevel());//高级别会员标志
				if(jsonInfo.getData().getRanklevel() == 2){				//会员等级
					tv_fm_user_bevip.setText("高级会员 ");
				}else{
					tv_fm_user_bevip.setText("成为高级会员 ");
				}
				Log.e("TAG" , "您的会员等级为 :" + jsonInfo.getData().getRanklevel());
				// Keeps only the first ten characters of the end time, so a non-empty endtime is
				// expected to be at least ten characters long.
				if(jsonInfo.getData().getEndtime() != null && !"".equals(jsonInfo.getData().getEndtime())){
					SpUtils.getInstance(context).save("ENDTIME", jsonInfo.getData().getEndtime().substring(0, 10));//会员到期时间
					Log.e("TAG" , "会员终止时间为 :" + jsonInfo.getData().getEndtime().substring(0, 10));
				}
				SpUtils.getInstance(context).save("ISCOMPLETE" , jsonInfo.getData().iscomplete);//是否完善资料
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	// 监听被启动的activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is tested before the request code, so a result of 0XFF refreshes the
		// header whichever screen returned it, and a request code of 0X101 is matched only when
		// that result code is not 0XFF.
		super.onActivityResult(requestCode, resultCode, data);
		// 头像更改,名字更改
		if (resultCode == 0XFF) {
			// The avatar is redrawn from HEADURL first, then both requests run again to reload
			// name, level and counters.
			upDateInfo();
			getUserInfo();
			getFansInfo();
		} else if (requestCode == 0X101) {

		} else if (resultCode == 0X100) {
			/* 注销功能 */
			SpUtils.getInstance(context).save("ISLOG", false);
			// Same logout steps as ExitReceiver: clear ISLOG, open MainActivity, then finish the
			// host activity.
			context.startActivity(new Intent(context, MainActivity.class));
			getActivity().finish();
		} else {

		}
	}

	/**
	 * An empty HEADURL shows the bundled default head image instead of asking BitmapUtils to load
	 * nothing.
	 */
	private void upDateInfo() {
		String path = SpUtils.getInstance(context).getValue("HEADURL", "");

		if (!path.equals("")) {
			BitmapUtils bu = new BitmapUtils(context);
			bu.display(civ_user_head, path);
		} else {
			civ_user_head.setImageResource(R.drawable.image_head_default);
		}
	}

	/**
	 * Backed directly by myTipList, so its count and order follow the list built in initData;
	 * every item id is 0.
	 */
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myTipList.size();
		}

		@Override
		public Object getItem(int position) {
			return myTipList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Separators are type 0 and entries type 1; with getViewTypeCount returning 2, a recycled
		 * convertView always comes from the same type, which keeps the holder casts in getView
		 * matching.
		 */
		@Override
		public int getItemViewType(int position) {

			return myTipList.get(position).equals("SB") ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {

			return 2;
		}

		/**
		 * Only type-1 rows have a text view to fill; separator rows are returned as inflated with
		 * nothing to bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyListHolder mListHolder = new MyListHolder();
			MyLineHolder mlHolder = new MyLineHolder();

			final int type = getItemViewType(position);

			if (convertView == null) {
				if (type == 1) {
					convertView = View.inflate(context, R.layout.item_right_arrow_tip_mode, null);
					mListHolder.tvTip = (TextView) convertView.findViewById(R.id.tv_rightarrow_tip_mode_name);
					convertView.setTag(mListHolder);
				} else {
					convertView = View.inflate(context, R.layout.mode_view_grey_line_only, null);
					convertView.setTag(mlHolder);
				}
			} else {
				if (type == 1) {
					mListHolder = (MyListHolder) convertView.getTag();
				} else {
					MyLineHolder tag = (MyLineHolder) convertView.getTag();
				}
			}
			if (type == 1) {
				mListHolder.tvTip.setText(myTipList.get(position));
			}


			return convertView;
		}

	}

	private static class MyListHolder {
		TextView tvTip;
	}

	private static class MyLineHolder {
	}

	/**
	 * StatService.onResume here and StatService.onPause below are a pair that brackets the time
	 * this page is visible in the statistics.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}


	/**
	 * Registered for the "NEEDEXIT" action in onCreate; when the broadcast arrives it logs out the
	 * same way as a 0X100 result.
	 */
	public class ExitReceiver extends BroadcastReceiver {

		/**
		 * The context parameter shadows the fragment's field, so these calls use the receiver's
		 * own context.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("TAG", "退出鸟");
			//注销功能
			SpUtils.getInstance(context).save("ISLOG", false);
			context.startActivity(new Intent(context, MainActivity.class));
			getActivity().finish();
		}
	}
}
