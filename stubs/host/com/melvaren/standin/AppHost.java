/*
 * The app's host for the README's start command: Robolectric plays the Android device.
 * It starts the stand-in backend, opens the launcher activity that the manifest names, plays the
 * steps given in -Dsteps (as a person on the device would), opens the activities the app starts
 * (pausing, stopping, resuming and ending them as Android does, and handing a finished one's result
 * to the activity that started it for one), then saves the screen, with a dialog showing on top, to
 * target/screen.png and prints its texts, the page its WebView shows and the last toast.
 * Steps, separated by ";". A view is looked for in the dialog showing on top first, then in the
 * activity; <n> picks the n-th shown view of that id in screen order (1, the first, when left out).
 *   type <view id> [<text>]          types the text into the field (no text: empties it)
 *   click <view id> [<n>]            taps the middle of the view, scrolled into view (what covers
 *                                    it there takes the tap)
 *   item <list view id> <position>   taps the list's row at that position of its adapter
 *   pull <list view id> down|up      pulls a pull-to-refresh list down (reload) or up (next page)
 *   back                             presses the back key
 *   sms <view id> <phone>            types the last SMS code the stand-in sent to the phone, as read off it
 *   link <site path>                 taps a link of the page shown (what isn't ASCII gets percent-encoded)
 *   photo <image file>               puts a copy of the image (path from the project's root) into the
 *                                    device's gallery (MediaStore); a gallery pick (ACTION_PICK) answers
 *                                    with the latest picture, or is cancelled while there is none
 *   offline                          the stand-in backend can't be reached from then on
 * Robolectric's WebView loads nothing: the host plays that part of the device (browse and tap). It
 * loads each WebView's new URL (the app's asset pages too) and its steps back and forward.
 */
package com.melvaren.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.HttpUtils;
import com.melvaren.onescholar.api.OnescholarApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    static {
        System.out.println("Stand-in backend at " + Server.startForTests());
    }

    private static final String ASSETS = "file:///android_asset/";

    /** The pages the WebViews show; the host prints their text as the device would show it. */
    private static final Map<WebView, String> PAGES = new WeakHashMap<>();

    /** The URL each WebView was last told to load that it has loaded (or failed to). */
    private static final Map<WebView, String> LOADED = new WeakHashMap<>();

    /** An activity the host opened: who started it for which result (-1: none), and where it is in its life. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Activity starter;
        final int request;
        boolean resumed = true;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Activity starter, int request) {
            this.controller = controller;
            this.activity = controller.get();
            this.starter = starter;
            this.request = request;
        }
    }

    private final List<Screen> stack = new ArrayList<>();

    /** The first activity opened: its shadow reads what the app has started, even once all have closed. */
    private Activity launcher;

    /** The steps back and forward each WebView has taken that it has loaded. */
    private final Map<WebView, Integer> moves = new WeakHashMap<>();

    /** The device's gallery, and its latest picture. */
    private Gallery gallery;

    private Uri photo;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's native graphics set their image decoding up on the first decode; on a worker
        // thread (the app decodes its pictures on some) that aborts or hangs the JVM. So the device
        // decodes once at boot, on the main thread, before the app runs.
        ByteArrayOutputStream dot = new ByteArrayOutputStream();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, dot);
        BitmapFactory.decodeByteArray(dot.toByteArray(), 0, dot.size());
        gallery = newGallery();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        launcher = top();
        settle(30);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty() || top() == null) {
                continue;
            }
            System.out.println("> " + step.trim());
            View[] windows = windows();
            if (words[0].equals("back")) {
                windows[0].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                windows[0].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (words[0].equals("offline")) {
                offline();
            } else if (words[0].equals("photo")) {
                photo = putInGallery(step.trim().substring(5).trim());
            } else if (words[0].equals("link")) {
                WebView webView = webView(windows[windows.length - 1]);
                if (webView == null) {
                    System.out.println("  (no page is shown)");
                } else {
                    tap(webView, OnescholarApi.WEBOFFICIAL + encode(step.trim().substring(4).trim()));
                }
            } else {
                int n = words[0].equals("click") && words.length > 2 ? Integer.parseInt(words[2]) : 1;
                View view = find(windows, app.getResources().getIdentifier(words[1], "id", app.getPackageName()), n);
                if (view == null) {
                    System.out.println("  (no view " + words[1] + (n > 1 ? " #" + n : "") + " is shown)");
                } else if (words[0].equals("type")) {
                    ((TextView) view).setText(words.length > 2 ? words[2] : "");
                } else if (words[0].equals("sms")) {
                    List<com.google.gson.JsonObject> sent = Store.get().rows("sms", "phone", words[2]);
                    ((TextView) view).setText(sent.isEmpty() ? "" : Store.str(sent.get(sent.size() - 1), "code"));
                } else if (words[0].equals("click")) {
                    touch(view);
                } else if (words[0].equals("pull")) {
                    pull((PullToRefreshBase<?>) view, !"up".equals(words.length > 2 ? words[2] : ""));
                } else if (words[0].equals("item")) {
                    AbsListView list = (AbsListView) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
                    int position = Integer.parseInt(words[2]);
                    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                }
            }
            settle(30);
        }
        settle(60);
        if (top() == null) {
            System.out.println("The app has closed.");
        } else {
            View[] windows = windows();
            View root = windows[windows.length - 1];
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (windows.length > 1) {
                // A dialog dims what is behind it and shows where its window is.
                canvas.drawColor(0x99000000);
                WindowManager.LayoutParams lp = windows[0].getViewRootImpl().mWindowAttributes;
                Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight()), frame = new Rect();
                Gravity.apply(lp.gravity, windows[0].getWidth(), windows[0].getHeight(), screen, lp.x, lp.y, frame);
                Gravity.applyDisplay(lp.gravity, screen, frame);
                canvas.translate(frame.left, frame.top);
                windows[0].draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + top().getClass().getName() + " (saved to target/screen.png):");
            print(root);
            if (windows.length > 1) {
                System.out.println("Dialog on top:");
                print(windows[0]);
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The windows on the screen, the top one first: a dialog the top activity shows, then the activity's own. */
    private View[] windows() {
        View decor = top().getWindow().getDecorView();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && owner == top()) {
                return new View[] {dialogs.get(i).getWindow().getDecorView(), decor};
            }
        }
        return new View[] {decor};
    }

    /** The n-th shown view of this id in the first window that has as many, in screen order (top to bottom, then left to right). */
    private static View find(View[] windows, int id, int n) {
        for (View window : windows) {
            List<View> found = new ArrayList<>();
            collect(window, id, found);
            found.removeIf(v -> !inView(v));
            found.sort(Comparator.comparingInt((View v) -> at(v)[1]).thenComparingInt(v -> at(v)[0]));
            if (found.size() >= n && n > 0) {
                return found.get(n - 1);
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** Whether the view is across the screen's width, not on a page of a pager beside the one in view. */
    private static boolean inView(View view) {
        int x = at(view)[0];
        return x < view.getResources().getDisplayMetrics().widthPixels && x + Math.max(view.getWidth(), 1) > 0;
    }

    private static int[] at(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /**
     * A tap on the middle of the view, scrolled into view first: its window hands the touch to what
     * is on top there (a view covering it takes it, a disabled one swallows it).
     */
    private static void touch(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A pull released past the list's header (down) or footer (up): the list refreshes as the library does after a real pull. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void pull(PullToRefreshBase list, boolean down) throws Exception {
        PullToRefreshBase.Mode mode = list.getMode();
        if (list.isRefreshing() || mode == PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY
                || !(down ? mode.showHeaderLoadingLayout() : mode.showFooterLoadingLayout())) {
            System.out.println("  (the list does not refresh when pulled " + (down ? "down" : "up") + ")");
            return;
        }
        field("mCurrentMode").set(list, down ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.PULL_FROM_END);
        Method setState = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
        setState.setAccessible(true);
        setState.invoke(list, PullToRefreshBase.State.REFRESHING, new boolean[] {true});
        PullToRefreshBase.OnRefreshListener one = (PullToRefreshBase.OnRefreshListener) field("mOnRefreshListener").get(list);
        PullToRefreshBase.OnRefreshListener2 two = (PullToRefreshBase.OnRefreshListener2) field("mOnRefreshListener2").get(list);
        if (one != null) {
            one.onRefresh(list);
        } else if (two != null && down) {
            two.onPullDownToRefresh(list);
        } else if (two != null) {
            two.onPullUpToRefresh(list);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = PullToRefreshBase.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** From now on every connection to the stand-in backend goes through a port nobody listens on, as when it can't be reached. */
    private static void offline() throws IOException {
        InetSocketAddress nowhere;
        try (ServerSocket closed = new ServerSocket(0)) {
            nowhere = new InetSocketAddress("127.0.0.1", closed.getLocalPort());
        }
        URI backend = URI.create(OnescholarApi.SERVER);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                boolean cut = backend.getHost().equals(uri.getHost()) && backend.getPort() == uri.getPort();
                return Collections.singletonList(cut ? new Proxy(Proxy.Type.HTTP, nowhere) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Copies the image into the device's pictures and adds it to its gallery (MediaStore); returns its content URI. */
    private Uri putInGallery(String file) throws IOException {
        if (!new File(file).isFile()) {
            System.out.println("  (no image file " + file + ")");
            return null;
        }
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), new File(file).getName());
        picture.getParentFile().mkdirs();
        Files.copy(new File(file).toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return gallery.add(picture.getPath());
    }

    /** A new, empty gallery on the device, in place of the one it had. */
    public static Gallery newGallery() {
        return Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /** The device's gallery (MediaStore's images): a row for each picture put in, the latest first when asked in DESC order. */
    public static class Gallery extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Adds the picture file as the newest; returns its content URI. */
        public Uri add(String path) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
            MatrixCursor cursor = new MatrixCursor(columns);
            long id = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
            List<ContentValues> shown = new ArrayList<>(rows);
            if (order != null && order.toUpperCase().contains("DESC")) {
                Collections.reverse(shown);
            }
            for (ContentValues row : shown) {
                if (id < 0 || id == row.getAsLong(MediaStore.Images.Media._ID)) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        values[i] = row.get(columns[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Percent-encodes (UTF-8) what a URL may not hold as it is: spaces and what isn't ASCII. */
    private static String encode(String path) {
        StringBuilder sb = new StringBuilder();
        for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
            sb.append(b <= ' ' || b == 0x7f ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return sb.toString();
    }

    /**
     * Opens the activity, as its launch mode says: a new one on top (the one below paused, then
     * stopped), or, for singleTask (singleTop on top), the one there brought back with the new intent.
     * A gallery pick is answered as the device's gallery does, with its latest picture.
     */
    private void open(Intent intent, Activity starter, int request) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (intent.getComponent() == null) {
            if (Intent.ACTION_PICK.equals(intent.getAction()) && request >= 0 && below != null) {
                System.out.println("  (the gallery " + (photo == null ? "has no picture: the pick is cancelled)" : "answers with " + photo + ")"));
                if (below.resumed) {
                    below.controller.pause();
                    below.resumed = false;
                }
                shadowOf(below.activity).internalCallDispatchActivityResult(null, request,
                        photo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, photo == null ? null : new Intent().setData(photo));
            }
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        int last = mode == ActivityInfo.LAUNCH_SINGLE_TASK ? 0 : mode == ActivityInfo.LAUNCH_SINGLE_TOP ? stack.size() - 1 : stack.size();
        for (int i = stack.size() - 1; i >= last; i--) {
            if (stack.get(i).activity.getClass() == cls && !stack.get(i).activity.isFinishing()) {
                for (Screen above : stack.subList(i + 1, stack.size())) {
                    above.activity.finish();
                }
                stack.get(i).controller.newIntent(intent);
                return;
            }
        }
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), starter, request));
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** Opens the activities the app has started, in the order it started them. */
    private boolean start() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; launcher != null && (next = shadowOf(launcher).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult next : started) {
            open(next.intent, top(), next.requestCode);
        }
        return !started.isEmpty();
    }

    /**
     * Ends the activities that have finished: each is paused, its result goes to the activity that
     * started it for one (onActivityResult), it is stopped and destroyed; the one left on top resumes.
     */
    private boolean close() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.activity.isFinishing()) {
                continue;
            }
            stack.remove(i);
            closed = true;
            if (s.resumed) {
                s.controller.pause();
            }
            if (s.request >= 0 && stack.stream().anyMatch(o -> o.activity == s.starter)) {
                shadowOf(s.starter).internalCallDispatchActivityResult(null, s.request,
                        shadowOf(s.activity).getResultCode(), shadowOf(s.activity).getResultIntent());
            }
            if (!s.stopped) {
                s.controller.stop();
            }
            s.controller.destroy();
        }
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !top.resumed && !top.activity.isFinishing()) {
            if (top.stopped) {
                top.controller.restart();
            }
            top.controller.resume();
            top.resumed = true;
            top.stopped = false;
        }
        return closed;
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
        return load(wv, shadowOf(wv).getLastLoadedUrl(), true);
    }

    /** Loads the page as browse does: a new one (push: added to the history) or one of the history (a step back or forward). */
    private static String load(WebView wv, String url, boolean push) throws Exception {
        if (push) {
            LOADED.put(wv, url);
        }
        WebViewClient client = shadowOf(wv).getWebViewClient() != null ? shadowOf(wv).getWebViewClient() : new WebViewClient();
        client.onPageStarted(wv, url, null);
        shadowOf(Looper.getMainLooper()).idle();
        String page = null;
        for (int hop = 0; page == null && url.startsWith("http"); hop++) {
            if (hop == 5) {
                throw new IllegalStateException("too many redirects");
            }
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
                if (taken && push) {
                    LOADED.put(wv, next);
                }
                url = next;
                client.onPageStarted(wv, url, null);
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        if (url.startsWith(ASSETS)) {
            try (InputStream in = wv.getContext().getAssets().open(url.substring(ASSETS.length()))) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                client.onReceivedError(wv, WebViewClient.ERROR_FILE_NOT_FOUND, e.toString(), url);
                shadowOf(Looper.getMainLooper()).idle();
                return null;
            }
        }
        Matcher title = Pattern.compile("<title>([^<]*)</title>").matcher(page);
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        if (chrome != null) {
            chrome.onReceivedTitle(wv, title.find() ? title.group(1) : url);
            chrome.onProgressChanged(wv, 100);
        }
        client.onPageFinished(wv, url);
        if (push) {
            shadowOf(wv).pushEntryToHistory(url);
        }
        shadowOf(Looper.getMainLooper()).idle();
        PAGES.put(wv, page);
        return page;
    }

    /** A tap on a link of the page: the app takes it over, or the WebView loads it (returns the page). */
    public static String tap(WebView wv, String url) throws Exception {
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
        shadowOf(Looper.getMainLooper()).idle();
        return url.equals(shadowOf(wv).getLastLoadedUrl()) ? browse(wv) : null;
    }

    /** The WebView shown on the screen (in a pager, the page in view). */
    private static WebView webView(View view) {
        List<WebView> all = new ArrayList<>();
        webViews(view, all);
        all.removeIf(wv -> !inView(wv));
        return all.isEmpty() ? null : all.get(0);
    }

    private static void webViews(View view, List<WebView> found) {
        if (view instanceof WebView && view.isShown()) {
            found.add((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            webViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Loads what each WebView of the top activity was last told to: a new URL, or a step back or forward. */
    private boolean loadPages() throws Exception {
        List<WebView> all = new ArrayList<>();
        if (top() != null) {
            webViews(top().getWindow().getDecorView(), all);
        }
        boolean loaded = false;
        for (WebView wv : all) {
            ShadowWebView shadow = shadowOf(wv);
            String url = shadow.getLastLoadedUrl();
            if (url != null && !url.equals(LOADED.get(wv)) && (url.startsWith("http") || url.startsWith(ASSETS))) {
                browse(wv);
                loaded = true;
            } else if (shadow.getGoBackInvocations() + shadow.getGoForwardInvocations() != moves.getOrDefault(wv, 0)) {
                load(wv, wv.getUrl(), false);
                loaded = true;
            } else if (url == null && shadow.getLastLoadDataWithBaseURL() != null) {
                PAGES.put(wv, shadow.getLastLoadDataWithBaseURL().data);
            }
            moves.put(wv, shadow.getGoBackInvocations() + shadow.getGoForwardInvocations());
        }
        return loaded;
    }

    /**
     * Lets time pass as a person waits for the screen: at least that many ticks of 50 ms, and on until
     * six ticks have passed with no request of the app's running (they run on worker threads), no
     * activity opened or ended and no page loaded.
     */
    private void settle(int least) throws Exception {
        Field field = HttpUtils.class.getDeclaredField("WORKERS");
        field.setAccessible(true);
        ThreadPoolExecutor workers = (ThreadPoolExecutor) field.get(null);
        for (int tick = 0, quiet = 0; tick < 100 && (tick < least || quiet < 6); tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            boolean busy = workers.getTaskCount() > workers.getCompletedTaskCount() | start() | close() | loadPages();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        if (!view.isShown() || !inView(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String box = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println("  " + box + ((TextView) view).getText());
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
