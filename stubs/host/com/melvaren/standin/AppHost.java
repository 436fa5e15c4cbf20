/*
 * The app's host for the README's start command: Robolectric plays the Android device.
 * It starts the stand-in backend, opens the launcher activity that the manifest names,
 * plays the taps and typing given in -Dsteps (as a person on the device would), opens the
 * activities the app starts, then saves the screen to target/screen.png and prints its texts.
 * Steps: "type <view id> <text>", "click <view id>", "item <list view id> <position>", "back",
 * "sms <view id> <phone>" (types the last SMS code the stand-in sent to the phone, as read off it),
 * separated by ";".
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
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    static {
        System.out.println("Stand-in backend at " + Server.startForTests());
    }

    private final List<Activity> stack = new ArrayList<>();

    private final Set<String> loaded = new HashSet<>();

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
                link(webView(top.getWindow().getDecorView()), com.melvaren.onescholar.api.OnescholarApi.WEBOFFICIAL + words[1]);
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
                    AbsListView list = (AbsListView) view;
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

    /** What a device's WebView does with the page it is told to load: a redirect reaches its client as a link. */
    public static String load(WebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        String cookie = android.webkit.CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        String target = c.getHeaderField("Location");
        if (c.getHeaderField("Set-Cookie") != null) {
            android.webkit.CookieManager.getInstance().setCookie(url, c.getHeaderField("Set-Cookie"));
        }
        c.disconnect();
        if (target != null) {
            link(webView, target);
        }
        return target;
    }

    /** A tap on a link of the page a WebView shows. */
    public static void link(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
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
                load(webView);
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
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
