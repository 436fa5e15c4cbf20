/*
 * Handles login by QR code. Building the fragment with a non-null scanned code sends a signed GET
 * to the qrlogin API at once. A success reply opens AllowScannerLogActivity with the same code.
 * The page itself only has a scan button, which opens MipcaActivityCapture, and a back button. The
 * static context set in onCreate is the one the network callbacks use for toasts and intents.
 */
package com.melvaren.onescholar.index.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvaren.onescholar.AllowScannerLogActivity;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.MipcaActivityCapture;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.index.bean.IndexIndexScannerBean;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;

/*
 * 扫码登录页面
 * 实现扫码功能
 * 扫描码成功之后会-->授权登陆页面--授权成功界面
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class IndexScannerFragment extends Fragment implements View.OnClickListener {
	private View view;
	// Static, so it is shared by every instance. Each onCreate overwrites it with the application
	// context, and the HTTP callbacks read it whenever a reply arrives.
	private static Context context;
	private String url;
	private static final String TESTPOSITION = "TESTPOSITION";
	private static final String INDEXPOSITION = "INDEXPOSITION";
	private static final int USERCENTER = 0X32;
	private ImageView iv_index_index_scanner_back;
	private Button btn_scanner;

	// A null url gives a plain page with no request. A non-null url starts the network call during
	// construction, before the fragment is attached.
	public IndexScannerFragment(String url) {
		this.url = url;
		if (url != null) {
			Log.e("TAG", "正在调用scanner登录");
			getDataFromNet(url);
		}

	}

	private void getDataFromNet(String path) {
		// The sign is built from MID (0 if unset) followed by KEY ("" if unset) as text. For
		// example, MID 12 and KEY "ab" give "12ab", which is passed to MD5Util.getMD5Str.
		int MID = SpUtils.getInstance(context).getValue("MID", 0);
		String KEY = SpUtils.getInstance(context).getValue("KEY", "");
		String signSource = MID + KEY;
		String sign = MD5Util.getMD5Str(signSource);
		// Uri.encode escapes the scanned code so that its characters cannot break the query
		// string.
		String patha = OnescholarApi.APIOFFICIAL + "/auth/qrlogin?qrcode="
				+ Uri.encode(path) + "&mid=" + MID + "&sign=" + sign;
		Log.e("TAG", "访问扫一扫接口的值为  :" + patha);
		HttpUtils http = new HttpUtils();
		// xUtils sends the request asynchronously; the result comes back through the callback
		// methods below.
		http.send(HttpRequest.HttpMethod.GET, patha,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "连接失败！", Toast.LENGTH_SHORT).show();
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
						Gson gson = new Gson();
						// The response body is parsed as IndexIndexScannerBean, and only its error
						// field is read.
						IndexIndexScannerBean jsonInfo = gson.fromJson(
								arg0.result, IndexIndexScannerBean.class);

						// Error 0 means the scan was accepted, so the user is sent to the
						// authorization page with the same code, unless this page was left
						// meanwhile. 50000 means the server rejected it. Any other code is
						// ignored without a message.
						switch (jsonInfo.error) {
						case 0:
							Toast.makeText(context, "等待授权，请稍后",
									Toast.LENGTH_SHORT).show();
							/**
							 * 跳转到授权页面
							 */
							Intent in = new Intent(context,
									AllowScannerLogActivity.class);
							in.putExtra("SCANNERURL", url);
							if (getActivity() != null) {
								startActivity(in);
							}
							break;
						case 50000:
							Toast.makeText(context, "服务器驳回请求，请稍后重试",
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores the application context, not the activity, in the shared static field.
		context = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initLayout must run before initEventThing, because the listeners are set on the views it
		// finds.
		view = View.inflate(getActivity(), R.layout.childview_index_index_viprights,
				null);
		initLayout();
		initEventThing();
		initData();
		return view;
	}

	private void initData() {

	}

	private void initEventThing() {
		btn_scanner.setOnClickListener(this);
		iv_index_index_scanner_back.setOnClickListener(this);
	}

	private void initLayout() {
		btn_scanner = (Button) view.findViewById(R.id.btn_scanner);
		iv_index_index_scanner_back = (ImageView) view
				.findViewById(R.id.iv_index_index_scanner_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_index_index_scanner_back:// 返回index
			// Finishes the host activity and starts IndexActivity, so back returns to the index
			// screen.
			getActivity().finish();
			startActivity(new Intent(context, IndexActivity.class));
			break;
		case R.id.btn_scanner:// 扫描二维码
			startActivity(new Intent(context, MipcaActivityCapture.class));
			break;

		}
	}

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

}
