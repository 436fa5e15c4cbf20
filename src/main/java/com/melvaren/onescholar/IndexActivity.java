/*
 * Main tab screen. A radio group swaps five lazily created fragments inside one frame, and a
 * "more" button opens a menu that launches WebActivity or ToolActivity. At most once every three
 * days, onCreate asks the server for the latest version; if it differs from the saved one, a
 * dialog offers a download. startDownload fetches the APK on a worker thread, checks that its
 * package name and signatures match this app, and reports back through the handler, which
 * dismisses the progress dialog and starts the installer. A separate chain of click-to-advance
 * overlay images walks through a guide, ending by hiding the overlay container.
 */
package com.melvaren.onescholar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.bean.UpDateBean;
import com.melvaren.onescholar.fragment.BookFragment;
import com.melvaren.onescholar.fragment.CardFragment;
import com.melvaren.onescholar.fragment.CommunityFragment;
import com.melvaren.onescholar.fragment.IndexFragment;
import com.melvaren.onescholar.paper.fragment.PaperCopyFragment;
import com.melvaren.onescholar.fragment.ToolFragment;
import com.melvaren.onescholar.fragment.UserFragment;
import com.melvaren.onescholar.net.NetClient;
import com.melvaren.onescholar.net.UpdateInfo;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ShowToast")
public class IndexActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Each tab fragment stays null until its button is first checked; hideFragment and the tab
	 * listener rely on that null to choose between adding a new instance and showing an existing
	 * one.
	 */
	private IndexFragment indexFragment=null;
	private BookFragment readFragment=null;
	private PaperCopyFragment paperFragment=null;
	private CommunityFragment communityFragment=null;
	private ToolFragment toolFragment=null;
	private UserFragment userFragment=null;
	private CardFragment cardFragment=null;
	private FrameLayout fl_index;
	private RadioGroup rg_index;
	private ImageView iv_index_index_more;
	private LinearLayout ll_more;
	private RelativeLayout rl_index_advice;
	private ImageView iv_index_advice_top;
	private ImageView iv_index_advice_top2;
	private ImageView iv_index_advice_content_1;
	private ImageView iv_index_advice_bottom_arrow_2;
	private ImageView iv_index_advice_content_2;
	private ImageView iv_index_advice_bottom_arrow_3;
	private ImageView iv_index_advice_content_3;
	private ImageView iv_index_advice_bottom_arrow_4;
	private ImageView iv_index_advice_content_4;
	private ImageView iv_index_advice_bottom_arrow_5;
	private ImageView iv_index_advice_media;
	private ImageView iv_index_advice_cooperate;
	/**
	 * Posted two seconds after the first back press to clear isExit, which closes the double-press
	 * exit window.
	 */
	private static final int BACK_REFRESH = 1;
	private boolean isExit=false;
	protected static final int WHAT_DOWNLOAD_SUCCESS=3;
	protected static final int WHAT_DOWNLOAD_ERROR=4;
	/**
	 * Filled by checkUpDate on a successful reply and read by startDownload, so a download is only
	 * reachable after an update reply has arrived.
	 */
	private UpdateInfo info;
	/**
	 * Written by startDownload before the worker thread starts, then read by installAPK on the
	 * main thread once WHAT_DOWNLOAD_SUCCESS arrives.
	 */
	private File apkfile;
	private ProgressDialog pd;
	private String versionDesc;
	/**
	 * Created on the main thread, so the download thread's messages are handled here on the UI
	 * thread where dialogs and toasts can be touched.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK_REFRESH:
				isExit=false;
				break;
			// Runs checkNet and re-posts itself with a 20-second delay, so once a 14 message is
			// sent it repeats until removed by onKeyDown or onDestroy.
			case 14:
				checkNet();
				handler.sendEmptyMessageDelayed(14, 20000);
				break;
			case WHAT_DOWNLOAD_SUCCESS:
				// onDestroy sets pd to null, so a result posted by a download thread after the
				// activity is gone falls out here without touching views.
				if (pd == null) break;
				pd.dismiss();
				installAPK();
				break;
			case WHAT_DOWNLOAD_ERROR:
				if (pd == null) break;
				pd.dismiss();
				Toast.makeText(IndexActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Tab buttons map to fragments as follows: index to indexFragment, community to
	 * communityFragment, book to cardFragment, tool to toolFragment and paper to userFragment.
	 */
	class MyOnCheckedChangeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			//管理fragment   获取fragment管理器
			FragmentManager supportFragmentManager = getSupportFragmentManager();
			FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
			// Hiding everything first leaves only the selected fragment visible when the
			// transaction commits.
			hideFragment(beginTransaction);
			switch (checkedId) {
			case R.id.rb_index_index:
				if (indexFragment==null) {
					// The radio group is passed into the index fragment, which lets that fragment
					// work with the tab bar directly.
					indexFragment = new IndexFragment(rg_index);
					beginTransaction.add(R.id.fl_index, indexFragment);
				}else {
					beginTransaction.show(indexFragment);
				}
				break;
			case R.id.rb_index_community:
				if (communityFragment==null) {
					communityFragment = new CommunityFragment();
					beginTransaction.add(R.id.fl_index, communityFragment);
				}else {
					beginTransaction.show(communityFragment);
				}
				break;
			case R.id.rb_index_book:
				if (cardFragment==null) {
					cardFragment = new CardFragment();
					beginTransaction.add(R.id.fl_index, cardFragment);
				}else {
					beginTransaction.show(cardFragment);
				}
				break;
			case R.id.rb_index_tool:
				if (toolFragment==null) {
					toolFragment = new ToolFragment();
					beginTransaction.add(R.id.fl_index, toolFragment);
				}else {
					// Unlike the other tabs, the tool tab is rebuilt on every selection: the old
					// instance is removed and a fresh one added, so it never keeps state between
					// visits.
					beginTransaction.remove(toolFragment);
					toolFragment=new ToolFragment();
					beginTransaction.add(R.id.fl_index, toolFragment);
				}
				break;
			case R.id.rb_index_paper:
				if (userFragment==null) {
					userFragment = new UserFragment();
					beginTransaction.add(R.id.fl_index, userFragment);
				}else {
					beginTransaction.show(userFragment);
				}
				break;

			default:
				break;
			}
			beginTransaction.commit();
		}

	}

	/**
	 * Hides each fragment that has been created; a null field simply means that tab was never
	 * opened.
	 */
	public void hideFragment(FragmentTransaction beginTransaction) {
		if (indexFragment!=null) {
			beginTransaction.hide(indexFragment);
		}
		if (readFragment!=null) {
			beginTransaction.hide(readFragment);
		}
		if (paperFragment!=null) {
			beginTransaction.hide(paperFragment);
		}
		if (communityFragment!=null) {
			beginTransaction.hide(communityFragment);
		}
		if (toolFragment!=null) {
			beginTransaction.hide(toolFragment);
		}
		if (userFragment!=null) {
			beginTransaction.hide(userFragment);
		}
		if (cardFragment!=null){
			beginTransaction.hide(cardFragment);
		}
	}

	//Activity创建好之后，调用的方法，初始化View对象(findViewById)|添加监听器|初始化数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置没有标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_index);
		// Compares against the last check time stored under CHECKNOW. On the first run the stored
		// value defaults to 0, so the difference is the full current time and a check always
		// happens.
		long currentTimeMillis = System.currentTimeMillis();
		long checkUpDate = SpUtils.getInstance(this).getValue("CHECKNOW", 0l);
		Log.e("TAG", "当前系统时间为 : "+currentTimeMillis);
		Log.e("TAG", "之前保留的时间是 : "+checkUpDate);
		Log.e("TAG", "差值为 : "+(currentTimeMillis-checkUpDate));
		//24*60*60*1000==86 400 000 	
		if((currentTimeMillis-checkUpDate)>=3*86400000){
			// The timestamp is saved before the request runs, so a failed or ignored check still
			// waits another three days.
			SpUtils.getInstance(IndexActivity.this).save("CHECKNOW", currentTimeMillis);
			checkUpDate();
		}
		checkNet();
		// The views must be looked up before initOnClick and the radio-group setup below use them.
		initLayout();
		initOnClick();
		initData();
		Boolean needAdvice = SpUtils.getInstance(this).getValue("NEEDADVICE", true);
		rl_index_advice.setVisibility(View.GONE);
		iv_index_advice_top.setVisibility(View.GONE);
		// The listener has to be attached before check(), because checking the index button is
		// what adds the first fragment.
		rg_index.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		rg_index.check(R.id.rb_index_index);//等于直接触发点击事件

	}

	/**
	 * Fetches the version record asynchronously. Only a reply with error 0 is acted on; any other
	 * error code, or a network failure, does nothing.
	 */
	private void checkUpDate() {
		String url=OnescholarApi.APIOFFICIAL+"/app/version";
		HttpUtils http=new HttpUtils();
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("TAG",responseInfo.result);
				Gson g=new Gson();
				UpDateBean jsonBean = g.fromJson(responseInfo.result,UpDateBean.class);
				switch (jsonBean.error) {
				case 0:
					UpDateBean.UpDateDate jsonInfo = jsonBean.getDate();
					Log.e("TAG", jsonBean.toString());
					Log.e("TAG", jsonBean.getDate().toString());
					String newVersion = jsonInfo.getVersion();
					// Falls back to "4.0.0" when no VERSION value has been stored.
					String oldVersion = SpUtils.getInstance(IndexActivity.this).getValue("VERSION", "4.0.0");
					Log.e("TAG", "新版本为 :"+newVersion+"旧版本为"+oldVersion);
					info = new UpdateInfo();
					info.setApkUrl(jsonInfo.getFileurl());
					info.setVersion(jsonInfo.getVersion());
					info.setDesc("很多新内容 ");
					View inflate = View.inflate(IndexActivity.this, R.layout.item_show_update, null);
					TextView tv_show_update = (TextView) inflate.findViewById(R.id.tv_show_update);
					if (jsonInfo.getDescription() != null&&!"".equals(jsonInfo.getDescription())){
						tv_show_update.setText(jsonInfo.getDescription());
					}
					//新旧版本比较
					if(!newVersion.equals(oldVersion)){
						// Kept in a field because showUpdate builds its own dialog view and reads
						// the description from here.
						versionDesc=jsonInfo.getDescription() != null ? new String(jsonInfo.getDescription()) : "";
						showUpdate();
					}
					break;
					
				default:
					return;
				}
			}

			@Override
			public void onStart() {
				
				
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				
			}
		});
	}

	/**
	 * Sends a GET request and ignores the body; only a failure has an effect, showing a
	 * poor-network toast.
	 */
	private void checkNet() {
		HttpUtils http=new HttpUtils();
		http.send(HttpMethod.GET, OnescholarApi.APIOFFICIAL + "/app/pushmessage?mid=15",
				new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(IndexActivity.this, "当前网络不佳", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * First step of the guide chain. Each step shows its image and, on tap, hides it and calls the
	 * next: top, top2, content 1 to 4 with their arrows, media, then cooperate.
	 */
	private void doAdvice() {
		iv_index_advice_top.setVisibility(View.VISIBLE);
		iv_index_advice_top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_index_advice_top.setVisibility(View.GONE);
				doTopAdvice();
				
			}
		});
		
	}

	private void doTopAdvice() {
		rl_index_advice.setVisibility(View.VISIBLE);
		iv_index_advice_top2.setVisibility(View.VISIBLE);
		iv_index_advice_top2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_index_advice_top2.setVisibility(View.GONE);
				doFirstAdvice();
				
			}
		});
		
	}

	protected void doFirstAdvice() {
		iv_index_advice_content_1.setVisibility(View.VISIBLE);
		iv_index_advice_bottom_arrow_2.setVisibility(View.VISIBLE);
		iv_index_advice_content_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_index_advice_content_1.setVisibility(View.GONE);
				// The arrow is made INVISIBLE rather than GONE, so it keeps its space in the
				// layout while the content image is removed.
				iv_index_advice_bottom_arrow_2.setVisibility(View.INVISIBLE);
				doSecondAdvice();
			}
		});
		
	}

	protected void doSecondAdvice() {
		iv_index_advice_content_2.setVisibility(View.VISIBLE);
		iv_index_advice_bottom_arrow_3.setVisibility(View.VISIBLE);
		iv_index_advice_content_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_index_advice_content_2.setVisibility(View.GONE);
				iv_index_advice_bottom_arrow_3.setVisibility(View.INVISIBLE);
				doThirdAdvice();
			}
		});
		
	}

	protected void doThirdAdvice() {
		iv_index_advice_content_3.setVisibility(View.VISIBLE);
		iv_index_advice_bottom_arrow_4.setVisibility(View.VISIBLE);
		iv_index_advice_content_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_index_advice_content_3.setVisibility(View.GONE);
				iv_index_advice_bottom_arrow_4.setVisibility(View.INVISIBLE);
				doFourthAdvice();
			}
		});
		
	}

	protected void doFourthAdvice() {
		iv_index_advice_content_4.setVisibility(View.VISIBLE);
		iv_index_advice_bottom_arrow_5.setVisibility(View.VISIBLE);
		iv_index_advice_content_4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_index_advice_content_4.setVisibility(View.GONE);
				iv_index_advice_bottom_arrow_5.setVisibility(View.INVISIBLE);
				doFifthAdvice();
			}
		});
		
	}

	protected void doFifthAdvice() {
		iv_index_advice_media.setVisibility(View.VISIBLE);
		iv_index_advice_media.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_index_advice_media.setVisibility(View.GONE);
				doSixthAdvice();
			}
		});
		
	}

	protected void doSixthAdvice() {
		iv_index_advice_cooperate.setVisibility(View.VISIBLE);
		iv_index_advice_cooperate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last step hides the whole overlay container instead of only its own image.
				rl_index_advice.setVisibility(View.GONE);
				
			}
		});
		
	}

	private void initData() {
		
	}

	private void initOnClick() {
		iv_index_index_more.setOnClickListener(this);
		// Giving the overlay and the menu container click listeners makes them clickable, so taps
		// on them are handled here and do not reach views underneath. Only the more icon has a
		// case in onClick.
		rl_index_advice.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		
	}

	private void initLayout() {
		iv_index_advice_cooperate = (ImageView) findViewById(R.id.iv_index_advice_cooperate);
		iv_index_advice_media = (ImageView) findViewById(R.id.iv_index_advice_media);
		fl_index = (FrameLayout) findViewById(R.id.fl_index);
		rg_index = (RadioGroup) findViewById(R.id.rg_index);
		iv_index_index_more = (ImageView) findViewById(R.id.iv_index_index_more);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		rl_index_advice = (RelativeLayout) findViewById(R.id.rl_index_advice);
		iv_index_advice_top = (ImageView) findViewById(R.id.iv_index_advice_top);
		iv_index_advice_top2 = (ImageView) findViewById(R.id.iv_index_advice_top2);
		iv_index_advice_content_1 = (ImageView) findViewById(R.id.iv_index_advice_content_1);
		iv_index_advice_content_2 = (ImageView) findViewById(R.id.iv_index_advice_content_2);
		iv_index_advice_content_3 = (ImageView) findViewById(R.id.iv_index_advice_content_3);
		iv_index_advice_content_4 = (ImageView) findViewById(R.id.iv_index_advice_content_4);
		iv_index_advice_bottom_arrow_2 = (ImageView) findViewById(R.id.iv_index_advice_bottom_arrow_2);
		iv_index_advice_bottom_arrow_3 = (ImageView) findViewById(R.id.iv_index_advice_bottom_arrow_3);
		iv_index_advice_bottom_arrow_4 = (ImageView) findViewById(R.id.iv_index_advice_bottom_arrow_4);
		iv_index_advice_bottom_arrow_5 = (ImageView) findViewById(R.id.iv_index_advice_bottom_arrow_5);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the first back press and a back press that closes
		// the menu do not finish the activity.
		boolean rtn = true;
		switch (keyCode) {
		//点击返回键：先收起更多菜单，否则需在两秒内再点一次才退出
		case KeyEvent.KEYCODE_BACK:
			// An open more menu takes priority. Back first closes it, and only a back press with
			// the menu closed counts toward exiting.
			if(ll_more.getVisibility()==View.GONE){
				if(!isExit){
					isExit=true;
					Toast.makeText(this, "再点一次退出", Toast.LENGTH_SHORT).show();
					// If back is pressed again within these two seconds, isExit is still true and
					// super.onKeyDown finishes the activity.
					handler.sendEmptyMessageDelayed(BACK_REFRESH, 2000);
				}else{
					rtn = super.onKeyDown(keyCode, event);
				}
			}else{
				ll_more.setVisibility(View.GONE);
			}
			break;
		default:
			// Drops the pending message-14 repeat, so any key other than back stops that loop.
			handler.removeMessages(14);
			rtn=super.onKeyDown(keyCode, event);
			break;
		}
		return rtn;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_index_index_more:
			Log.e("TAG", "触发点击事件");
			View vv = View.inflate(this, R.layout.item_main_more, null);
			// The menu is inflated fresh on every tap, so the old content is cleared first to
			// avoid stacking copies.
			ll_more.removeAllViews();
			ll_more.addView(vv);
			ll_more.setVisibility(View.VISIBLE);
			TextView tvCancle = (TextView)vv.findViewById(R.id.tv_main_more_cancel);
			tvCancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_more.setVisibility(View.GONE);
				}
			});
			// One intent is shared by all the web entries below. Each entry overwrites its URL
			// extra before starting the activity.
			final Intent in=new Intent(this,WebActivity.class);
			// Defaults are -1 and an empty string when no login values have been saved.
			final int mid = SpUtils.getInstance(this).getValue("MID", -1);
			final String logId = SpUtils.getInstance(this).getValue("LOGID", "");
			// The target page is appended after rtnurl= in encoded form. For example,
			// "/Search?r=1" becomes "%2FSearch%3Fr%3D1", so its own ? and = do not get mixed up
			// with the outer query.
			final String path = OnescholarApi.WEBOFFICIAL+"/Home/applogin?loginmid="+mid+"&loginwxid="+logId+"&rtnurl=";
			LinearLayout llSearch = (LinearLayout)vv.findViewById(R.id.ll_main_more_search);
			llSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String enCodeUrl=null;
					try {
						enCodeUrl = URLEncoder.encode("/Search?r=1", "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					in.putExtra("URL", path+enCodeUrl);
					IndexActivity.this.startActivity(in);
				}
			});
			LinearLayout llNote = (LinearLayout)vv.findViewById(R.id.ll_main_more_note);
			llNote.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(IndexActivity.this, ToolActivity.class);
					in.putExtra("TOOLPOSITION", 45);
					IndexActivity.this.startActivity(in);
				}
			});
			LinearLayout llMeeting = (LinearLayout)vv.findViewById(R.id.ll_main_more_meeting);
			llMeeting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String enCodeUrl=null;
					try {
						// getPosition returns longitude first and latitude second, which is why
						// index 0 is read as lng.
						List<String> positionList = getPosition();
						String lng = positionList.get(0);
						String lat = positionList.get(1);
						// Coordinates are placed inside the inner path before encoding. With no
						// location available, this gives "/Meeting?r=1&lat=0&lng=0".
						enCodeUrl = URLEncoder.encode("/Meeting?r=1&lat="+lat+"&lng="+lng, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					in.putExtra("URL", path+enCodeUrl);
					IndexActivity.this.startActivity(in);
				}
			});
			LinearLayout llTopic = (LinearLayout)vv.findViewById(R.id.ll_main_more_topic);
			llTopic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String enCodeUrl=null;
					try {
						enCodeUrl = URLEncoder.encode("/Community/TopicLaunching?types=1/add&r=1", "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					in.putExtra("URL", path+enCodeUrl);
					IndexActivity.this.startActivity(in);
				}
			});
			LinearLayout llFavor = (LinearLayout)vv.findViewById(R.id.ll_main_more_favor);
			llFavor.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String enCodeUrl=null;
					try {
						enCodeUrl = URLEncoder.encode("/Community/TopicLaunching?types=2&r=1", "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					in.putExtra("URL", path+enCodeUrl);
					IndexActivity.this.startActivity(in);
				}
			});
			LinearLayout llWork = (LinearLayout)vv.findViewById(R.id.ll_main_more_work);
			llWork.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String enCodeUrl=null;
					try {
						enCodeUrl = URLEncoder.encode("/Vote/Add?r=1", "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					in.putExtra("URL", path + enCodeUrl);
					IndexActivity.this.startActivity(in);
				}
			});
			break;
		default:
			break;
		}
		
	}

	@SuppressWarnings({ "deprecation" })
	protected List<String> getPosition() {
		List<String> list=new ArrayList<String>();
		try {
				String provider=null;
				//1.位置提供器管理器:
				LocationManager locationManager=(LocationManager) getSystemService(LOCATION_SERVICE);
				//2.得到所有位置提供器
				List<String> providers=locationManager.getProviders(true);
				// getProviders(true) lists only enabled providers, so a disabled GPS falls through
				// to the network provider.
				if (providers.contains("gps")) {
					//3.通过GPS定位位置
					provider=new String("gps");
				}else if (providers.contains("network")) {
					//4.通过网点定位位置
					provider=new String("network");
				}else {
					Toast.makeText(this, "没有可用的位置提供器", Toast.LENGTH_SHORT).show();
				}
				if (provider==null) {
					list.add("0");
					list.add("0");
				}else {
					Location location = locationManager.getLastKnownLocation(provider);
					list.add(location.getLongitude()+"");
					list.add(location.getLatitude()+"");
				}
		} catch (Exception e) {
			list.add("0");
			list.add("0");
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every pending message, including the repeating 14 loop and the back-press reset,
		// so nothing runs against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	protected void onResume() {
		// Paired with StatService.onPause below; both calls are needed for the session time to be
		// measured.
		super.onResume();
		//统计IndexActivity的运行时长
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	protected void startDownload() {
		// Guards against a second tap on the confirm button starting another download while one is
		// still in progress.
		if (pd != null && pd.isShowing()) {
			return;
		}
		//存到自己应用的专属文件夹下面
		apkfile = new File(getExternalFilesDir(null), "update.apk");
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
		
		// The download runs off the main thread; results come back only as handler messages, since
		// the dialog and installer must be touched on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					NetClient.donwLoadApk(info.getApkUrl(), apkfile, pd);
					// A downloaded file whose package or signatures do not match is deleted, and
					// the error path is taken.
					if (isSignedLikeThisApp(apkfile)) {
						handler.sendEmptyMessage(WHAT_DOWNLOAD_SUCCESS);
					} else {
						apkfile.delete();
						handler.sendEmptyMessage(WHAT_DOWNLOAD_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(WHAT_DOWNLOAD_ERROR);
				}
			}
		}).start();
	}

	/**
	 * Reads the archive's package info without installing it. It returns true only if the package
	 * name equals this app's and the signature array equals the installed one element by element,
	 * in order. A missing archive, empty signatures or an unknown installed package give false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void installAPK() {
		// The signature is checked again just before installing, because apkfile is a shared field
		// and the file could have changed since the worker thread checked it.
		if (apkfile == null || !isSignedLikeThisApp(apkfile)) {
			Toast.makeText(IndexActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent=new Intent();
		//隐式意图
		intent.setAction("android.intent.action.VIEW");
		// This MIME type makes the system route the VIEW intent to the package installer.
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	private void showUpdate() {
		// show() comes before setContentView, because AlertDialog builds its default content on
		// first show, which would replace a layout set earlier.
		final AlertDialog alertDialog = new Builder(this).create();
		alertDialog.show();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// These are offsets in pixels applied to the window position relative to its gravity.
		lp.x = 10;
		lp.y = 350;
		window.setAttributes(lp);
		window.setContentView(R.layout.dialog_update);
		ImageView iv = (ImageView) window.findViewById(R.id.iv_dialog_update_close);
		final TextView tv = (TextView) window.findViewById(R.id.tv_iknow_desc);
		TextView tv2 = (TextView) window.findViewById(R.id.tv_iknow_confirm);
		// Confirming starts the download but leaves this dialog open; only the close icon
		// dismisses it.
		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//去下载
				startDownload();
			}
		});
		tv.setText(versionDesc);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
}
