package com.melvaren.onescholar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvaren.standin.Server;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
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
