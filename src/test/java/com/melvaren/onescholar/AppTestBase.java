package com.melvaren.onescholar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvaren.standin.Server;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the stand-in backend before the app's classes load, and drives the app as its host does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        Server.startForTests();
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
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in on the launcher's sign-in screen (seeded password 123456) and returns the screen it opens. */
    public static Intent signIn(String phone) {
        MainActivity main = start(MainActivity.class, new Intent());
        type(main, R.id.et_main_username, phone);
        type(main, R.id.et_main_pwd, "123456");
        click(main, R.id.tv_main_login);
        return nextStarted();
    }

    /** Waits for the next Activity the app starts and returns its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /*
     * Robolectric's WebView loads nothing: these act as a device's WebView (or its user) would.
     */

    /** What a WebView would do with the page it loads: the server's redirect reaches its client as a link. */
    public static Intent followWeb(Activity web, int webViewId) throws Exception {
        WebView wv = (WebView) web.findViewById(webViewId);
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(wv).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        String target = c.getHeaderField("Location");
        c.disconnect();
        return link(web, webViewId, target);
    }

    /** A tap on a link in the page; returns the screen it opens. */
    public static Intent link(Activity web, int webViewId, String url) {
        WebView wv = (WebView) web.findViewById(webViewId);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        return nextStarted();
    }

    /**
     * Loads the URL the WebView was last told to load, as a device's WebView does: onPageStarted,
     * the request (with the WebView's cookies), a redirect handed to shouldOverrideUrlLoading (the
     * load goes on when the app loads the target itself), then the title, progress 100,
     * onPageFinished and a history entry. A network failure goes to onReceivedError. Returns the
     * page, or null when it failed or the app took the link over.
     */
    public static String browse(WebView wv) throws Exception {
        String url = shadowOf(wv).getLastLoadedUrl();
        WebViewClient client = shadowOf(wv).getWebViewClient();
        client.onPageStarted(wv, url, null);
        shadowOf(Looper.getMainLooper()).idle();
        for (int hop = 0; hop < 5; hop++) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                c.setRequestProperty("Cookie", cookie);
            }
            int status;
            try {
                status = c.getResponseCode();
            } catch (IOException e) {
                client.onReceivedError(wv, WebViewClient.ERROR_CONNECT, e.toString(), url);
                shadowOf(Looper.getMainLooper()).idle();
                return null;
            }
            if (c.getHeaderField("Set-Cookie") != null) {
                CookieManager.getInstance().setCookie(url, c.getHeaderField("Set-Cookie"));
            }
            if (status / 100 == 3) {
                String next = c.getHeaderField("Location");
                boolean taken = client.shouldOverrideUrlLoading(wv, next);
                shadowOf(Looper.getMainLooper()).idle();
                if (taken && !next.equals(shadowOf(wv).getLastLoadedUrl())) {
                    return null;
                }
                url = next;
                client.onPageStarted(wv, url, null);
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            String page;
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher title = Pattern.compile("<title>([^<]*)</title>").matcher(page);
            shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, title.find() ? title.group(1) : url);
            shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
            client.onPageFinished(wv, url);
            shadowOf(wv).pushEntryToHistory(url);
            shadowOf(Looper.getMainLooper()).idle();
            return page;
        }
        throw new IllegalStateException("too many redirects");
    }

    /** A tap on a link of the page: the app takes it over, or the WebView loads it (returns the page). */
    public static String tap(WebView wv, String url) throws Exception {
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        shadowOf(Looper.getMainLooper()).idle();
        return url.equals(shadowOf(wv).getLastLoadedUrl()) ? browse(wv) : null;
    }

    /** The href of the page's link with this text ("&amp;" read back as "&"). */
    public static String href(String page, String text) {
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
        if (!m.find()) {
            fail("no link " + text);
        }
        return m.group(1).replace("&amp;", "&");
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
