package com.melvaren.onescholar.community.vice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 话题页下方的网页子页：经 applogin 登录后打开 path；第一次跳转留在本页，之后的链接用 WebActivity 打开。
 */
public class CommunityViceWebFragment extends Fragment {
	private final String path;
	private boolean isFirst = true;

	public CommunityViceWebFragment(String path) {
		this.path = path;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView wv = new WebView(getActivity());
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isFirst) {
					isFirst = false;
					return false;
				}
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("URL", url);
				startActivity(intent);
				return true;
			}
		});
		int mid = SpUtils.getInstance(getActivity()).getValue("MID", -1);
		String logId = SpUtils.getInstance(getActivity()).getValue("LOGID", "");
		try {
			wv.loadUrl(OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=" + mid
					+ "&loginwxid=" + logId + "&rtnurl=" + URLEncoder.encode(path, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return wv;
	}
}
