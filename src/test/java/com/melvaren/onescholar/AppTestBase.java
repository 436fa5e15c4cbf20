package com.melvaren.onescholar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.standin.AppHost;
import com.lidroid.xutils.HttpUtils;
import com.melvaren.standin.Server;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the stand-in backend before the app's classes load, and drives the app as its host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        Server.startForTests();
    }

    /** Waits until the app's requests have all answered, on the main looper. */
    public static void requestsAnswered() throws Exception {
        Field workers = HttpUtils.class.getDeclaredField("WORKERS");
        workers.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) workers.get(null);
        waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the test's requests answer within the test, not in the next one's main looper. */
    @After
    public void letRequestsEnd() throws Exception {
        requestsAnswered();
    }

    /**
     * From now on every request goes through a proxy on a closed port and fails, as on a dead
     * network; refused[0] is set once one has failed. Returns the selector to put back.
     */
    public static ProxySelector offline(boolean[] refused) {
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                refused[0] = true;
            }
        });
        return normal;
    }

    /** Runs the main looper until the condition holds (the app's requests answer on worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** A tap on the view of this id under root (a dialog's, say). */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the launcher's sign-in screen (seeded password 123456) and returns the screen it opens. */
    public static Intent signIn(String phone) {
        return signIn(phone, "123456");
    }

    public static Intent signIn(String phone, String pwd) {
        MainActivity main = start(MainActivity.class, new Intent());
        type(main, R.id.et_main_username, phone);
        type(main, R.id.et_main_pwd, pwd);
        click(main, R.id.tv_main_login);
        return nextStarted();
    }

    /** Signs in and opens the home screen. */
    public static IndexActivity home(String phone) {
        return start(IndexActivity.class, signIn(phone));
    }

    /** Waits for the next Activity the app starts and returns its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /*
     * Robolectric's WebView loads nothing: AppHost.browse and AppHost.tap act as a device's WebView
     * (or its user) would; these add what the tests need besides.
     */

    /** A tap on a link in the page (AppHost.tap); returns the screen it opens. */
    public static Intent link(Activity web, int webViewId, String url) throws Exception {
        AppHost.tap((WebView) web.findViewById(webViewId), url);
        return nextStarted();
    }

    /** The URL a WebActivity intent loads. */
    public static String url(Intent web) {
        return web.getStringExtra("URL");
    }

    /** Member 1001's web sign-in URL that returns to this page. */
    public static String login(String path) throws Exception {
        return OnescholarApi.WEBOFFICIAL + "/Home/applogin?loginmid=1001&loginwxid=" + MD5Util.getMD5Str("1001")
                + "&rtnurl=" + URLEncoder.encode(path, "UTF-8");
    }

    /** The page a web sign-in URL returns to (its rtnurl, decoded). */
    public static String rtnurl(String url) throws Exception {
        return URLDecoder.decode(url.substring(url.indexOf("&rtnurl=") + 8), "UTF-8");
    }

    /** What a browser gets for one request: status, Location, the session cookie and the page. */
    public static final class Page {
        public int status;
        public String location;
        public String cookie;
        public String body;
    }

    /** One request outside any WebView, with this session cookie (or none). */
    public static Page request(String url, String cookie) throws Exception {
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

    /** The page a URL the app hands to a WebView shows, fetched outside it (following the web sign-in's redirect). */
    public static Page fetch(String url) throws Exception {
        Page p = request(url, null);
        while (p.status == 302) {
            p = request(p.location, p.cookie);
        }
        return p;
    }

    /** The href of the page's link with this text ("&amp;" read back as "&"). */
    public static String href(String page, String text) {
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
        if (!m.find()) {
            fail("no link " + text + " on " + page.replaceAll("(?s)<[^>]*>", " ").replaceAll("\\s+", " "));
        }
        return m.group(1).replace("&amp;", "&");
    }

    /** Waits for the latest dialog to show the view of this id and returns it. */
    public static TextView dialogText(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The list's own adapter, inside the header and footer a pull-to-refresh list adds. */
    public static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The rows of the list's own adapter (0 before it has one). */
    public static int rows(ListView list) {
        ListAdapter a = adapter(list);
        return a == null ? 0 : a.getCount();
    }

    public static int rows(PullToRefreshListView list) {
        return rows(list.getRefreshableView());
    }

    /** A pull on the list, as the library reports it: up loads the next page, down reloads. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshListView list, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) {
            l.onPullUpToRefresh(list);
        } else {
            l.onPullDownToRefresh(list);
        }
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
