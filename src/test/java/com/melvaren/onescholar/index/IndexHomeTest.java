/*
 * Tests IndexActivity after sign-in: the update check against a releases table in the shared
 * Store, the network check and the home tab's news list. It also covers switching among the five
 * tabs, the two-press back exit and the more menu. release adds a row that each update test
 * removes in a finally block. archiveSignedWith sets the signatures the package manager reports
 * for the installed app and for the downloaded file. Much of the work runs in the background, so
 * checks wait with waitFor or run the main looper before asserting.
 */
package com.melvaren.onescholar.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.ToolActivity;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.fragment.CardFragment;
import com.melvaren.onescholar.fragment.CommunityFragment;
import com.melvaren.onescholar.fragment.IndexFragment;
import com.melvaren.onescholar.fragment.ToolFragment;
import com.melvaren.onescholar.fragment.UserFragment;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** IndexActivity: update check, network check, the home tab, tab switching and the "more" menu. */
public class IndexHomeTest extends AppTestBase {

    /**
     * The application whose shared preferences, package manager shadow and external files
     * directory the tests below use.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    private static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    /**
     * Adds a release row with the next free id and the apk bytes stored as a file. The row object
     * is returned so the test can remove that exact row afterwards.
     */
    private static JsonObject release(String version, String description, byte[] apk) {
        JsonObject r = new JsonObject();
        r.addProperty("id", Store.get().nextId("releases", "id"));
        r.addProperty("version", version);
        r.addProperty("description", description);
        r.addProperty("file", Store.get().putFile("onescholar.apk", apk));
        Store.get().table("releases").add(r);
        return r;
    }

    /** What the device's package parser would read from the downloaded file (Robolectric has none). */
    private static void archiveSignedWith(String hex) {
        // The installed package reports 0a0b0c and the archive at update.apk in the external files
        // directory reports hex. Passing 0a0b0c makes the two match; any other value makes them
        // differ.
        Signature[] installed = {new Signature("0a0b0c")};
        shadowOf(APP.getPackageManager()).getInternalMutablePackageInfo(APP.getPackageName()).signatures = installed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = APP.getPackageName();
        archive.signatures = new Signature[] {new Signature(hex)};
        shadowOf(APP.getPackageManager()).setPackageArchiveInfo(new File(APP.getExternalFilesDir(null), "update.apk").getAbsolutePath(), archive);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // These bytes must come back unchanged from the file the install intent points at, and the
        // dialog must show the release description.
        byte[] apk = "PK-new-release".getBytes("UTF-8");
        JsonObject r = release("4.1.0", "修复了若干问题", apk);
        try {
            home("13800000001");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.tv_iknow_desc)).getText().toString());
            // Signatures are made to match before confirming, so the download is handed to the
            // installer as ACTION_VIEW with the package-archive MIME type.
            archiveSignedWith("0a0b0c");
            dialog.findViewById(R.id.tv_iknow_confirm).performClick();
            Intent install = nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
        } finally {
            Store.get().table("releases").remove(r);
        }
    }

    @Test
    public void updateIsCheckedOnceInThreeDaysOnlyForAnotherVersionAndAForeignSignatureIsRefused() throws Exception {
        home("13800000001");
        // The first launch runs the check and stores its time under CHECKNOW; with no other
        // version to offer, no dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor(() -> SpUtils.getInstance(APP).getValue("CHECKNOW", 0L) > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        JsonObject r = release("4.2.0", "新版本", "PK-foreign".getBytes("UTF-8"));
        try {
            // A second launch shows no dialog even though 4.2.0 now exists, because CHECKNOW was
            // just written.
            home("13800000001");
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // Backdating CHECKNOW by three days (3 × 86,400,000 ms) plus one second puts it past
            // the window, so the next launch checks again and offers 4.2.0.
            SpUtils.getInstance(APP).save("CHECKNOW", System.currentTimeMillis() - 3 * 86400000L - 1000);
            home("13800000001");
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // The archive reports 0d0e0f against the installed 0a0b0c, so the download is refused:
            // a failure toast and no install intent.
            archiveSignedWith("0d0e0f");
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_iknow_confirm).performClick();
            waitFor(() -> toastShown("下载失败"));
            assertNull(shadowOf(APP).getNextStartedActivity());
        } finally {
            Store.get().table("releases").remove(r);
        }
    }

    @Test
    public void networkCheckStaysQuietWhileTheServerAnswers() {
        JsonObject message = new JsonObject();
        message.addProperty("mid", 15);
        // A pending push message with mid 15; waiting until it is marked sent shows the app
        // reached the server. The looper then runs so any poor-network toast would already have
        // been shown.
        message.addProperty("id", Store.get().nextId("pushmessages", "id"));
        Store.get().table("pushmessages").add(message);
        home("13800000001");
        waitFor(() -> message.has("sent"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toastShown("当前网络不佳"));
    }

    @Test
    public void networkCheckWarnsWhenTheServerCannotBeReached() {
        Intent signedIn = signIn("13800000001");
        // The selector that offline returns is put back in finally so later tests reach the server
        // again.
        ProxySelector normal = offline(new boolean[1]);
        try {
            start(IndexActivity.class, signedIn);
            waitFor(() -> toastShown("当前网络不佳"));
        } finally {
            ProxySelector.setDefault(normal);
        }
    }

    @Test
    public void homeTabListsTheSubjectsNewsAndATapOpensItsPage() throws Exception {
        IndexActivity home = home("13800000001");
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.lv_fm_index_news);
        // Waits for the first load, then expects exactly one news row.
        waitFor(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        ListView lv = list.getRefreshableView();
        // Item views follow the list's header views, so the first news item is at
        // getHeaderViewsCount(); tapping it must open its detail path through login().
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("论刑事责任的构成", ((TextView) row.findViewById(R.id.tv_item_index_news_title)).getText().toString());
        assertEquals("2016-03-01", ((TextView) row.findViewById(R.id.tv_item_index_news_time)).getText().toString());
        lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(login("/Academic/detail?nid=100001&code=01"), url(web));
    }

    @Test
    public void homeTabPagesUpAndReloadsDown() throws Exception {
        // Twelve news items under subject code 0999, dated April 1 to 12.
        for (int i = 0; i < 12; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", Store.get().nextId("indexnews", "id"));
            n.addProperty("treecode", "0999");
            n.addProperty("firsttitle", "分页新闻" + i);
            n.addProperty("addtime", String.format("2016-04-%02d 10:00:00", i + 1));
            n.addProperty("url", "/Search?r=1");
            Store.get().table("indexnews").add(n);
        }
        Intent signedIn = signIn("13800000001");
        // TREECODE is saved before IndexActivity starts so the home tab loads subject 0999. The
        // first page shows 10 rows and one pull-up reaches 12. A second pull-up gives the no-more
        // toast and leaves 12, and a pull-down reloads back to 10.
        SpUtils.getInstance(APP).save("TREECODE", "0999");
        IndexActivity home = (IndexActivity) start(IndexActivity.class, signedIn);
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.lv_fm_index_news);
        waitFor(() -> rows(list) == 10);
        pull(list, true);
        waitFor(() -> rows(list) == 12);
        // Clears the toast record so toast() reads only the message from the next pull.
        ShadowToast.reset();
        pull(list, true);
        assertEquals("没有更多内容", toast());
        assertEquals(12, rows(list));
        pull(list, false);
        waitFor(() -> rows(list) == 10);
    }

    /**
     * Returns the one added, visible fragment and fails if two are visible, so each tab switch
     * must hide the previous tab.
     */
    private static Fragment shown(IndexActivity home) {
        Fragment visible = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded() && !f.isHidden()) {
                assertNull("one tab at a time", visible);
                visible = f;
            }
        }
        return visible;
    }

    /**
     * A full press: the activity receives both the down and the up event.
     */
    private static void back(IndexActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        IndexActivity home = home("13800000001");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof IndexFragment);
        click(home, R.id.rb_index_community);
        assertTrue(shown(home) instanceof CommunityFragment);
        click(home, R.id.rb_index_book);
        assertTrue(shown(home) instanceof CardFragment);
        click(home, R.id.rb_index_tool);
        Fragment tool = shown(home);
        assertTrue(tool instanceof ToolFragment);
        click(home, R.id.rb_index_paper);
        assertTrue(shown(home) instanceof UserFragment);
        click(home, R.id.rb_index_tool);
        assertTrue(shown(home) instanceof ToolFragment);
        // Coming back to the tool tab gives a different ToolFragment instance from the first
        // visit.
        assertNotSame(tool, shown(home));
        click(home, R.id.rb_index_index);
        assertTrue(shown(home) instanceof IndexFragment);

        // The first back only shows the press-again toast; the second, inside the window, finishes
        // the activity.
        back(home);
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backClosesTheMenuFirstAndTheExitWindowLastsTwoSeconds() {
        IndexActivity home = home("13800000001");
        click(home, R.id.iv_index_index_more);
        // With the more menu open, back only hides it.
        back(home);
        assertEquals(View.GONE, home.findViewById(R.id.ll_more).getVisibility());
        assertFalse(home.isFinishing());
        back(home);
        // This back opens the exit window; after 2.1 seconds the window has lapsed, so the next
        // back only opens a new one and the one after finishes.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        back(home);
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    private static String opened(IndexActivity home, int item) throws Exception {
        click(home, R.id.iv_index_index_more);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_more).getVisibility());
        click(home, item);
        Intent in = nextStarted();
        // WebActivity URLs are stripped of the login("") prefix and URL-decoded. Any other target
        // is given as its class name plus TOOLPOSITION, as in ToolActivity 45 for the note entry.
        return in.getComponent().getClassName().equals(WebActivity.class.getName())
                ? java.net.URLDecoder.decode(url(in).replace(login(""), ""), "UTF-8")
                : in.getComponent().getClassName() + " " + in.getIntExtra("TOOLPOSITION", -1);
    }

    @Test
    public void moreMenuOpensItsPagesWithTheLastKnownLocation() throws Exception {
        IndexActivity home = home("13800000001");
        assertEquals("/Search?r=1", opened(home, R.id.ll_main_more_search));
        assertEquals(ToolActivity.class.getName() + " 45", opened(home, R.id.ll_main_more_note));
        assertEquals("/Community/TopicLaunching?types=1/add&r=1", opened(home, R.id.ll_main_more_topic));
        assertEquals("/Community/TopicLaunching?types=2&r=1", opened(home, R.id.ll_main_more_favor));
        assertEquals("/Vote/Add?r=1", opened(home, R.id.ll_main_more_work));
        // With the permission granted and GPS enabled but no fix yet, the meeting entry sends
        // lat=0 and lng=0. After a last known fix at 31.3, 121.5 it sends those values.
        shadowOf(APP).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("/Meeting?r=1&lat=0&lng=0", opened(home, R.id.ll_main_more_meeting));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.3);
        here.setLongitude(121.5);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        assertEquals("/Meeting?r=1&lat=31.3&lng=121.5", opened(home, R.id.ll_main_more_meeting));
        click(home, R.id.iv_index_index_more);
        // The cancel button hides the menu without starting anything.
        click(home, R.id.tv_main_more_cancel);
        assertEquals(View.GONE, home.findViewById(R.id.ll_more).getVisibility());
    }
}
