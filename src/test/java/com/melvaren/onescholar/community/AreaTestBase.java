package com.melvaren.onescholar.community;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.IndexActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Helpers of the card and community tab tests: lists, pulls and the web pages a WebView would load. */
abstract class AreaTestBase extends AppTestBase {

    static IndexActivity home(String phone) {
        return (IndexActivity) start(IndexActivity.class, signIn(phone));
    }

    static int rows(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a == null ? 0 : (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount();
    }

    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list, boolean up) throws Exception {
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    /** What a browser gets for one request: status, Location, the session cookie and the page. */
    static final class Page {
        int status;
        String location;
        String cookie;
        String body;
    }

    static Page get(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        Page p = new Page();
        p.status = c.getResponseCode();
        p.location = c.getHeaderField("Location");
        String set = c.getHeaderField("Set-Cookie");
        p.cookie = set == null ? cookie : set.split(";")[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.status < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) {
                in.transferTo(out);
            }
        }
        p.body = out.toString("UTF-8");
        return p;
    }

    /** The page a WebView shows for a URL the app loads (following the web sign-in's redirect). */
    static Page browse(String url) throws Exception {
        Page p = get(url, null);
        while (p.status == 302) {
            p = get(p.location, p.cookie);
        }
        return p;
    }

    static String url(Intent web) {
        return web.getStringExtra("URL");
    }
}
