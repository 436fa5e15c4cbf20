/*
 * Shows a two-step identity check screen: a title image fetched from the server, two step labels,
 * and a frame that holds the current step's fragment. onCreate looks up the views, starts the
 * image request, sets click listeners and then passes the launching intent to onNewIntent.
 * onNewIntent reads CHECKID to pick the step, and later intents sent to the running activity take
 * the same path. The mid and logid values read from SpUtils when the object is built are used
 * later to form a web login link when the loaded title image is tapped. The back and next buttons
 * each start another activity and finish this one.
 */
package com.melvaren.onescholar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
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
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.index.bean.IndexIndexAdvBean;
import com.melvaren.onescholar.main.vice.fragment.MainViceCheckWayFragment;
import com.melvaren.onescholar.main.vice.fragment.MainViceCompleteInfoFragment;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("ShowToast")
public class CheckIdentityActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView iv_checkid_title;
	private ImageView iv_checkid_back;
	private TextView tv_checkid_part1;
	private TextView tv_checkid_part2;
	private FrameLayout fl_checkid;
	private TextView tv_check_identity_next;
	/**
	 * Read once when the instance is constructed, with -1 when no MID is stored, so later changes
	 * in storage are not seen by this instance.
	 */
	private int mid = SpUtils.getInstance(CheckIdentityActivity.this).getValue(
			"MID", -1);
	private String key = SpUtils.getInstance(CheckIdentityActivity.this)
			.getValue("KEY", "");
	private String logid = SpUtils.getInstance(CheckIdentityActivity.this)
			.getValue("LOGID", "");
	/**
	 * These fields hold the fragment last added for each step, so a repeated request for the same
	 * step can remove it before adding a new one.
	 */
	private MainViceCheckWayFragment ivcwf = null;
	private MainViceCompleteInfoFragment ivcif = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_identity);
		initlayout();
		initdata();
		initThing();
		// Runs the launching intent through the same step-selection path as later intents; this
		// must follow initlayout because the step labels are recolored there.
		onNewIntent(getIntent());
	}

	private void initThing() {
		// Until getTitlePicture succeeds, tapping the title does nothing, because onClick has no
		// case for this view; a successful load replaces this listener.
		iv_checkid_title.setOnClickListener(this);
		iv_checkid_back.setOnClickListener(this);
		tv_check_identity_next.setOnClickListener(this);
	}

	private void initdata() {
		getTitlePicture();
	}

	private void initlayout() {
		iv_checkid_title = (ImageView) findViewById(R.id.iv_checkid_title);
		iv_checkid_back = (ImageView) findViewById(R.id.iv_checkid_back);
		tv_checkid_part1 = (TextView) findViewById(R.id.tv_checkid_part1);
		tv_checkid_part2 = (TextView) findViewById(R.id.tv_checkid_part2);
		fl_checkid = (FrameLayout) findViewById(R.id.fl_checkid);
		tv_check_identity_next = (TextView) findViewById(R.id.tv_check_identity_next);
	}

	@SuppressLint("CommitTransaction")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// CHECKID 1 shows the complete-info fragment and colors the first label, and 2 shows the
		// check-way fragment and colors the second. A missing extra (-1) or any other value
		// changes nothing, and the empty transaction is still committed.
		int checkId = intent.getIntExtra("CHECKID", -1);
		switch (checkId) {
		case -1:
			break;
		case 1:
			tv_checkid_part1.setTextColor(Color.parseColor("#00b7ee"));
			tv_checkid_part2.setTextColor(Color.parseColor("#878787"));
			// Example: a second intent with CHECKID 1 removes the earlier complete-info fragment
			// and adds a new one, so this step has one instance in the frame; a check-way fragment
			// added earlier stays there.
			if (ivcif == null) {
				ivcif = new MainViceCompleteInfoFragment();
				ft.add(R.id.fl_checkid, ivcif);
			} else {
				ft.remove(ivcif);
				ivcif = new MainViceCompleteInfoFragment();
				ft.add(R.id.fl_checkid, ivcif);
			}
			break;
		case 2:
			tv_checkid_part2.setTextColor(Color.parseColor("#00b7ee"));
			tv_checkid_part1.setTextColor(Color.parseColor("#878787"));
			if (ivcwf == null) {
				ivcwf = new MainViceCheckWayFragment();
				ft.add(R.id.fl_checkid, ivcwf);
			} else {
				ft.remove(ivcwf);
				ivcwf = new MainViceCheckWayFragment();
				ft.add(R.id.fl_checkid, ivcwf);
			}
			break;
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_checkid_back:
			Intent inc = new Intent(this, MainChildRootActivity.class);
			// Passes MAINPOSITION to the target activity; finish() keeps this screen from staying
			// underneath it.
			inc.putExtra("MAINPOSITION", 0x6c);
			startActivity(inc);
			finish();
			break;
		case R.id.tv_check_identity_next:
			startActivity(new Intent(CheckIdentityActivity.this,
					IndexActivity.class));
			finish();
			break;
		}
	}

	public void getTitlePicture() {

		// Fetches the app message list with the fixed query values rtn=1 and type=7; the reply is
		// parsed as IndexIndexAdvBean.
		String path = OnescholarApi.APIOFFICIAL + "/app/CommonAppmessage?rtn=1&type=7";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				// advBean is final so the click listener created below can still read it when the
				// image is tapped.
				final IndexIndexAdvBean advBean = gson.fromJson(
						responseInfo.result, IndexIndexAdvBean.class);
				// 判断广告同时防止数据空空指针异常
				if (advBean.getData() == null || advBean.getData().size() == 0) {
					Toast.makeText(CheckIdentityActivity.this, "信息有误请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					BitmapUtils bu = new BitmapUtils(CheckIdentityActivity.this);
					// Only the first entry is used: its pic fills the title image, and its url
					// becomes the target of the new click listener.
					bu.display(iv_checkid_title, advBean.getData().get(0)
							.getPic());
					iv_checkid_title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(CheckIdentityActivity.this,
									WebActivity.class);
							String encodedRtnUrl = null;
							try {
								// The whole return link is encoded so its "?" and "=" do not break
								// the outer query. UTF-8 is always supported, so encodedRtnUrl is not
								// left null in practice.
								encodedRtnUrl = URLEncoder.encode(advBean.getData()
										.get(0).getUrl() + "?=1", "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Example: with mid 5, logid "abc" and entry url u, the extra is
							// WEBOFFICIAL + "/Home/applogin?loginmid=5&loginwxid=abc&rtnurl="
							// followed by the encoded form of u + "?=1".
							it.putExtra("URL", OnescholarApi.WEBOFFICIAL
									+ "/Home/applogin?loginmid=" + mid
									+ "&loginwxid=" + logid + "&rtnurl="
									+ encodedRtnUrl);
							startActivity(it);
						}
					});
				}
			}

			// On failure the title image stays unset, and tapping it still does nothing.
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
}
