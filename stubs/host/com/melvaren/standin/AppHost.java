/*
 * The app's host for the README's start command: Robolectric plays the Android device.
 * It starts the stand-in backend, opens the launcher activity that the manifest names,
 * plays the taps and typing given in -Dsteps (as a person on the device would), opens the
 * activities the app starts, then saves the screen to target/screen.png and prints its texts.
 * Steps: "type <view id> <text>", "click <view id>", "item <list view id> <position>", "back",
 * "sms <view id> <phone>" (types the last SMS code the stand-in sent to the phone, as read off it),
 * "link <site path>" (a tap on a link of the page shown), separated by ";".
 * Robolectric's WebView loads nothing: the host plays that part of the device (browse and tap).
 */
package com.melvaren.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    static {
        System.out.println("Stand-in backend at " + Server.startForTests());
    }

    private final List<Activity> stack = new ArrayList<>();

    private final Set<String> loaded = new HashSet<>();

    /** The pages the WebViews show; the host prints their text as the device would show it. */
    private static final Map<WebView, String> PAGES = new HashMap<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            Activity top = top();
            if (words[0].isEmpty() || top == null) {
                continue;
            }
            System.out.println("> " + step.trim());
            if (words[0].equals("back")) {
                top.onBackPressed();
            } else if (words[0].equals("link")) {
                WebView webView = webView(top.getWindow().getDecorView());
                PAGES.put(webView, tap(webView, com.melvaren.onescholar.api.OnescholarApi.WEBOFFICIAL + words[1]));
            } else {
                View view = top.findViewById(app.getResources().getIdentifier(words[1], "id", app.getPackageName()));
                if (words[0].equals("type")) {
                    ((TextView) view).setText(words[2]);
                } else if (words[0].equals("sms")) {
                    List<com.google.gson.JsonObject> sent = Store.get().rows("sms", "phone", words[2]);
                    ((TextView) view).setText(sent.isEmpty() ? "" : Store.str(sent.get(sent.size() - 1), "code"));
                } else if (words[0].equals("click")) {
                    view.performClick();
                } else if (words[0].equals("item")) {
                    AbsListView list = (AbsListView) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
                    int position = Integer.parseInt(words[2]);
                    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                }
            }
            settle(app);
        }
        Activity top = top();
        if (top == null) {
            System.out.println("The app has closed.");
            return;
        }
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + top.getClass().getName() + " (saved to target/screen.png):");
        print(root);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup().get());
    }

    private Activity top() {
        stack.removeIf(Activity::isFinishing);
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /**
     * Loads the URL the WebView was last told to load, as a device's WebView does: onPageStarted,
     * the request (with the WebView's cookies), a redirect handed to shouldOverrideUrlLoading (the
     * load goes on when the app loads the target itself), then the title and progress 100 (to the
     * app's WebChromeClient, when it set one), onPageFinished and a history entry. A network
     * failure goes to onReceivedError. Returns the page, or null when it failed or the app took the
     * link over.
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
            WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
            if (chrome != null) {
                chrome.onReceivedTitle(wv, title.find() ? title.group(1) : url);
                chrome.onProgressChanged(wv, 100);
            }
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

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return view.isShown() ? (WebView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the app's requests answer (they run on worker threads), loads its pages and opens what it starts. */
    private void settle(Application app) throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            WebView webView = top() == null ? null : webView(top().getWindow().getDecorView());
            String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
            if (url != null && url.startsWith("http") && loaded.add(url)) {
                PAGES.put(webView, browse(webView));
                loaded.add(shadowOf(webView).getLastLoadedUrl());
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (PAGES.get(view) != null) {
            System.out.println("  [page] " + PAGES.get(view).replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
