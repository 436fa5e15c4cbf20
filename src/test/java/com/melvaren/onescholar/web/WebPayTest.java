/*
 * Exercises WebActivity as the host of the site's pages: its loading overlay and failure page,
 * back handling, links turned into intents for native screens, the share dialog with the site's
 * friend chooser, and WeChat pay through PayActivity and WXPayEntryActivity. Most tests enter
 * through userItem, which signs in, taps a row of the user tab and starts the WebActivity that row
 * asked for. browse, tap and link then load a page, follow a link in place, or catch the intent a
 * link produces. Tests that add or change store rows undo them in finally blocks, so the seeded
 * data the other tests expect stays as it was.
 */
package com.melvaren.onescholar.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melvaren.standin.AppHost.browse;
import static com.melvaren.standin.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvaren.onescholar.AcademicInformationActivity;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.BookChildActivity;
import com.melvaren.onescholar.CheckIdentityActivity;
import com.melvaren.onescholar.EditInfoActivity;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.IndexChildActivity;
import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.PayActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.ToolActivity;
import com.melvaren.onescholar.ToolGrandActivity;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.onescholar.wxapi.WXPayEntryActivity;
import com.melvaren.standin.Store;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

/** Site pages in WebActivity, their links to the app's screens, sharing, WeChat pay, the standard dialogs. */
public class WebPayTest extends AppTestBase {

    /**
     * Base address of the site; the tests build links and expected URLs on it.
     */
    static final String WEB = OnescholarApi.WEBOFFICIAL;

    /** Signs in and opens an item of the user tab's list (6 我的订单, 7 我的壹币): the WebActivity it starts. */
    static WebActivity userItem(String phone, int position) {
        return userItem(home(phone), position);
    }

    /**
     * Clicks the row at position with a view taken from the adapter. The row must start a
     * WebActivity, whose intent is then used to start it.
     */
    static WebActivity userItem(IndexActivity home, int position) {
        click(home, R.id.rb_index_paper);
        ListView list = (ListView) home.findViewById(R.id.mlv_index_user_content);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return start(WebActivity.class, nextStarted());
    }

    static WebView wv(WebActivity web) {
        return (WebView) web.findViewById(R.id.wv_web_activity);
    }

    static int shown(WebActivity web, int id) {
        return web.findViewById(id).getVisibility();
    }

    static void idleFor(long ms) {
        // Advances the main looper's clock by ms and runs everything due by then, so that delayed
        // posts such as hiding the overlay take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent started(String cls) {
        // Fails unless the next started activity is of class cls, and returns its intent for
        // further checks.
        Intent next = nextStarted();
        assertEquals(cls, next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aSitePageShowsBehindTheLoadingOverlayUntilItFinishesAndBackStepsThroughItsPages() throws Exception {
        WebActivity web = userItem("13800001701", 6);
        // The overlay and its loading animation are checked only after the window has gained
        // focus.
        web.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, shown(web, R.id.ll_hide));
        assertTrue(((AnimationDrawable) web.findViewById(R.id.iv_web_loading).getBackground()).isRunning());
        String orders = browse(wv(web));
        assertTrue(orders.contains("<h1>我的订单</h1>"));
        // The overlay stays up after the page has finished loading; it is gone only after 2.5
        // seconds of main-looper time.
        assertEquals(View.VISIBLE, shown(web, R.id.ll_hide));
        idleFor(2500);
        assertEquals(View.GONE, shown(web, R.id.ll_hide));

        String vip = tap(wv(web), href(orders, "成为高级会员"));
        assertTrue(vip.contains("高级会员（一年）"));
        // With a page in history, the back key is consumed and turned into a single goBack on the
        // WebView, and the screen stays open.
        assertTrue(web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(wv(web)).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // Back at the first page, a second press makes no further goBack call and finishes the
        // screen instead.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(wv(web)).getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    @Test
    public void aFailedPageShowsTheLocalPageWhoseRetryReloadsTheFirstUrlAndWhoseBackCloses() throws Exception {
        WebActivity web = userItem("13800001701", 6);
        String first = shadowOf(wv(web)).getLastLoadedUrl();
        // the network fails under the WebView
        shadowOf(wv(web)).getWebViewClient().onReceivedError(wv(web), -2, "net::ERR_INTERNET_DISCONNECTED", first);
        // The error makes the WebView load the bundled failure page and show the failure panel.
        assertEquals("file:///android_asset/html/loadfailed.html", shadowOf(wv(web)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, shown(web, R.id.ll_loading_failed));
        click(web, R.id.tv_web_fresh);
        // Retry reloads the URL first loaded, not the failure page, and swaps the failure panel
        // for the loading overlay.
        assertEquals(first, shadowOf(wv(web)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, shown(web, R.id.ll_hide));
        assertEquals(View.GONE, shown(web, R.id.ll_loading_failed));
        assertTrue(browse(wv(web)).contains("<h1>我的订单</h1>"));
        click(web, R.id.tv_web_back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageLinksOpenTheAppsOwnScreensAndOtherLinksLoadInPlace() throws Exception {
        WebActivity web = userItem("13800001701", 6);
        // Following an app link finishes the WebActivity, so each further link starts a new one
        // from this same intent.
        Intent page = web.getIntent();
        String orders = browse(wv(web));

        Intent book = link(web, R.id.wv_web_activity, href(orders, "刑法总论"));
        assertEquals(BookChildActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(11, book.getIntExtra("BOOKPOSITION", -1));
        assertEquals(1, book.getIntExtra("BOOKID", -1));
        assertTrue(web.isFinishing());

        web = start(WebActivity.class, page);
        Intent article = link(web, R.id.wv_web_activity, href(orders, "论刑事责任的构成"));
        assertEquals(AcademicInformationActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("100001", article.getStringExtra("NID"));
        assertEquals("01", article.getStringExtra("CODE"));

        web = start(WebActivity.class, page);
        // The meeting index link reaches position 74, as the tool shortcut does, but with
        // MEETINGSIGN 1 where the calendar row passes 0.
        Intent meetings = link(web, R.id.wv_web_activity, href(orders, "会议索引"));
        assertEquals(IndexChildActivity.class.getName(), meetings.getComponent().getClassName());
        assertEquals(74, meetings.getIntExtra("INDEXPOSITION", -1));
        assertEquals(1, meetings.getIntExtra("MEETINGSIGN", -1));

        web = start(WebActivity.class, page);
        Intent note = link(web, R.id.wv_web_activity, href(orders, "写笔记"));
        assertEquals(ToolActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(45, note.getIntExtra("TOOLPOSITION", -1));

        web = start(WebActivity.class, page);
        // A site link with no native screen loads in the same WebView: its address becomes the
        // last loaded URL and the screen stays open.
        String buy = href(orders, "我的壹币");
        assertTrue(tap(wv(web), buy).contains("<h1>我的壹币</h1>"));
        assertEquals(buy, shadowOf(wv(web)).getLastLoadedUrl());
        assertFalse(web.isFinishing());
    }

    /** /NoteBook/AddNoteBook: a senior member (RANK 2) or a trial member (VIPEXPERIENCE 1) up to a day after ENDTIME. */
    @Test
    public void aNewNotebookNeedsAMembershipInTime() throws Exception {
        // The member row is edited in place across three sign-ins. Each opens a new orders page so
        // that the cached RANK and ENDTIME are refreshed.
        JsonObject m = Store.get().member(1702);
        try {
            WebActivity web = userItem("13800001702", 6);
            // The member is rank 2 with an end time long past, so the notebook link is refused
            // with a toast.
            waitFor(() -> SpUtils.getInstance(web).getValue("RANK", -1) == 2);
            String add = href(browse(wv(web)), "新建笔记本");
            tap(wv(web), add);
            assertEquals("成为会员后才可以建立笔记本!", toast());
            assertFalse(web.isFinishing());

            // Setting the end time to now makes the cached ENDTIME today's date, the first 10
            // characters of Store.now(); the link then yields an intent with TOOLGRAND 60.
            m.addProperty("endtime", Store.now());
            WebActivity renewed = userItem("13800001702", 6);
            waitFor(() -> SpUtils.getInstance(renewed).getValue("ENDTIME", "").equals(Store.now().substring(0, 10)));
            assertEquals(60, link(renewed, R.id.wv_web_activity, add).getIntExtra("TOOLGRAND", -1));

            // Rank 0 with the trial flag set still passes, which covers the trial branch of the
            // rule.
            m.addProperty("ranklevel", 0);
            m.addProperty("vipexperience", 1);
            WebActivity trial = userItem("13800001702", 6);
            waitFor(() -> SpUtils.getInstance(trial).getValue("RANK", -1) == 0);
            Intent open = link(trial, R.id.wv_web_activity, add);
            assertEquals(ToolGrandActivity.class.getName(), open.getComponent().getClassName());
        } finally {
            // Restores the record's values whether or not an assertion failed.
            m.addProperty("endtime", "2015-05-01 10:00:00");
            m.addProperty("ranklevel", 2);
            m.addProperty("vipexperience", 0);
        }
    }

    @Test
    public void thePageIsSharedToASiteFriendWithWeChatAndWeiboEndingInTheirNotInstalledPaths() throws Exception {
        // A follow row makes 2001 a site friend of 1701, so the chooser form offers a box named
        // f2001.
        JsonObject follow = new JsonObject();
        follow.addProperty("star_mid", 2001);
        follow.addProperty("fans_mid", 1701);
        Store.get().table("scholarfollows").add(follow);
        try {
            WebActivity web = userItem("13800001701", 6);
            browse(wv(web));
            // The share button shows once the page has a real title.
            assertEquals(View.VISIBLE, shown(web, R.id.iv_web_share));

            int[] apps = {R.id.ll_share_friend, R.id.ll_share_comment, R.id.ll_share_weibo_myself};
            String[] toasts = {"正在分享给微信好友，请稍后....", "正在分享到朋友圈，请稍后....",
                    web.getString(R.string.weibosdk_demo_not_support_api_hint)};
            // WeChat friend, WeChat moments and Weibo each report by toast and close the dialog.
            for (int i = 0; i < apps.length; i++) {
                click(web, R.id.iv_web_share);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                dialog.findViewById(apps[i]).performClick();
                assertEquals(toasts[i], toast());
                assertFalse(dialog.isShowing());
            }

            click(web, R.id.iv_web_share);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_share_onescholar).performClick();
            Intent share = started(WebActivity.class.getName());
            String url = share.getStringExtra("URL");
            // The rtnurl value starts 8 characters after the index of "&rtnurl=", which is the
            // length of that marker. Decoded, it names the friend chooser with the shared page's
            // path and its title.
            assertEquals("/Home/SelectFriendUser?urlstr=/Order/MyOrder?r=1&title=" + URLEncoder.encode("我的订单", "UTF-8") + "&r=1",
                    URLDecoder.decode(url.substring(url.indexOf("&rtnurl=") + 8), "UTF-8"));
            WebActivity chooser = start(WebActivity.class, share);
            String form = browse(wv(chooser));
            assertTrue(form.contains("name=\"f2001\""));
            // The chooser's submit URL is built by hand: the same path and title, encoded, plus
            // send=1 and f2001=1 to tick the one friend.
            String send = WEB + "/Home/SelectFriendUser?urlstr=" + URLEncoder.encode("/Order/MyOrder?r=1", "UTF-8")
                    + "&title=" + URLEncoder.encode("我的订单", "UTF-8") + "&send=1&r=1&f2001=1";
            // Submitting returns no page, closes the chooser and stores a share row from 1701 to
            // 2001.
            assertNull(tap(wv(chooser), send));
            assertTrue(chooser.isFinishing());
            JsonObject sent = Store.get().find("shares", "mid", 1701);
            assertEquals(2001, sent.get("tomid").getAsInt());
            assertEquals("/Order/MyOrder?r=1", Store.str(sent, "urlstr"));

            // a page without a title reports its address as the title: nothing to share
            shadowOf(wv(web)).getWebChromeClient().onReceivedTitle(wv(web), WEB + "/Order/MyOrder?r=1");
            assertEquals(View.GONE, shown(web, R.id.iv_web_share));
        } finally {
            // Removes the follow row and every share by 1701.
            Store.get().table("scholarfollows").remove(follow);
            Store.get().table("shares").removeAll(Store.get().rows("shares", "mid", 1701));
        }
    }

    /** The WeChat app's answer to a pay request, as it would hand it to WXPayEntryActivity. */
    static BaseResp payResp(int errCode) {
        // An anonymous subclass supplies getType with a fixed 5; errCode is set on the field, and
        // both callers pass 0.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void anOrderIsPaidWithWeChatWhichGetsThePrepayDataAndTheOrderStaysUnpaid() throws Exception {
        WebActivity web = userItem("13800001701", 7);
        String coins = browse(wv(web));
        // The coins page shows a balance of 15, and its 10-coin offer leads to an order page
        // charging ¥10.00.
        assertTrue(coins.contains("余额：15 个壹币"));
        String order = tap(wv(web), href(coins, "10个壹币"));
        assertTrue(order.contains("应付：¥10.00"));
        // The WeChat pay link is caught as an intent for PayActivity, and a toast asks the user to
        // stay on the page.
        Intent pay = link(web, R.id.wv_web_activity, href(order, "微信支付"));
        assertEquals("正在准备微信支付，请不要关闭当前页面", ShadowToast.getTextOfLatestToast());
        PayActivity payActivity = start(PayActivity.class, pay);
        waitFor(payActivity::isFinishing);
        // PayActivity caches the order id under BILL. The order row belongs to 1701 and has price
        // 1000 against the ¥10.00 shown, so prices are kept in hundredths; the order stays unpaid.
        String oid = SpUtils.getInstance(payActivity).getValue("BILL", "");
        JsonObject stored = Store.get().find("orders", "oid", oid);
        assertEquals(1701, stored.get("mid").getAsInt());
        assertEquals(1000, stored.get("price").getAsInt());
        assertFalse(stored.get("paid").getAsBoolean());
        JsonObject prepay = Store.get().find("prepays", "oid", oid);
        // A prepay row for the order shows that the prepay data was fetched and stored, with
        // package value Sign=WXPay.
        assertEquals("Sign=WXPay", Store.str(prepay, "packages"));

        // were the WeChat app installed, it would answer in WXPayEntryActivity; the check finds the order unpaid
        ShadowToast.reset();
        WXPayEntryActivity result = start(WXPayEntryActivity.class, new Intent());
        result.onResp(payResp(0));
        // A success answer still triggers a check of the order. Finding it unpaid, the screen
        // shows a toast starting 结果暂缓 and stays open.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("结果暂缓"));
        assertFalse(result.isFinishing());
    }

    @Test
    public void anUnknownOrSomeoneElsesOrderIsRefusedAndAPaidOneIsConfirmed() throws Exception {
        signIn("13800001701");
        // An order id missing from the store is refused with a toast, and PayActivity finishes.
        PayActivity unknown = start(PayActivity.class, new Intent().putExtra("ORDER", WEB + "/payweixininapp?info=2099000001"));
        waitFor(() -> "支付信息有误有，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unknown.isFinishing());

        JsonObject other = new JsonObject();
        // nextId gives the order an id not yet used in the table. The row belongs to 1001, not to
        // the signed-in 1701.
        other.addProperty("id", Store.get().nextId("orders", "id"));
        other.addProperty("oid", "2099000002");
        other.addProperty("mid", 1001);
        other.addProperty("metaname", "高级会员（一个月）");
        other.addProperty("price", 1800);
        other.addProperty("paid", false);
        List<JsonObject> orders = Store.get().table("orders");
        orders.add(other);
        try {
            ShadowToast.reset();
            start(PayActivity.class, new Intent().putExtra("ORDER", WEB + "/payweixininapp?info=2099000002"));
            assertEquals("支付信息有误有，请稍后再试", toast());
            // Another member's order is refused with the same toast, and no prepay row is written
            // for it.
            assertNull(Store.get().find("prepays", "oid", "2099000002"));

            // The same row is then made 1701's and paid. PayActivity still refuses it, but the
            // check run by the WeChat answer finds it paid.
            other.addProperty("mid", 1701);
            other.addProperty("paid", true);
            ShadowToast.reset();
            start(PayActivity.class, new Intent().putExtra("ORDER", WEB + "/payweixininapp?info=2099000002"));
            assertEquals("支付信息有误有，请稍后再试", toast());
            ShadowToast.reset();
            WXPayEntryActivity result = start(WXPayEntryActivity.class, new Intent());
            result.onResp(payResp(0));
            waitFor(result::isFinishing);
            assertEquals("恭喜您，支付成功", ShadowToast.getTextOfLatestToast());
            // PAYSUCCESS is the first broadcast recorded in this test.
            assertEquals("PAYSUCCESS", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        } finally {
            // The extra order is removed even when an assertion fails.
            orders.remove(other);
        }
    }

    @Test
    public void theStandardDialogsSendToTheProfileTellAndHandTheirButtonsBack() throws Exception {
        // Member 1703's profile is incomplete, so the scholar search action shows the
        // complete-your-profile dialog.
        IndexActivity home = home("13800001703");
        click(home, R.id.rb_index_community);
        click(home, R.id.rb_fm_index_community_comment);
        click(home, R.id.civ_fm_index_community_search_bottom);
        AlertDialog complete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有完善资料，不能关注学者。", ((TextView) complete.findViewById(R.id.tv_dialogselect_content)).getText().toString());
        // The go button opens EditInfoActivity and also dismisses the dialog.
        complete.findViewById(R.id.tv_checkindentity_go).performClick();
        started(EditInfoActivity.class.getName());
        assertFalse(complete.isShowing());

        WebActivity web = userItem(home, 6);
        // The 自媒体 link on the orders page opens IndexChildActivity; the test reuses the home that
        // is already signed in.
        IndexChildActivity media = start(IndexChildActivity.class, link(web, R.id.wv_web_activity, href(browse(wv(web)), "自媒体")));
        click(media, R.id.tv_index_vice_myfocus_applytest);
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        // The apply button shows a one-button notice, and its confirm dismisses it.
        assertTrue(((TextView) tips.findViewById(R.id.tv_iknow_desc)).getText().toString().startsWith("请登录PC网站"));
        tips.findViewById(R.id.tv_iknow_confirm).performClick();
        assertFalse(tips.isShowing());

        // MAINPOSITION 108 opens a screen whose next button shows a two-button dialog: go opens
        // CheckIdentityActivity with CHECKID 1, and cancel dismisses the dialog.
        MainChildRootActivity scholar = start(MainChildRootActivity.class, new Intent().putExtra("MAINPOSITION", 108));
        click(scholar, R.id.tv_main_scholar_next);
        AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", ((TextView) two.findViewById(R.id.tv_checkindentity_cancel)).getText().toString());
        two.findViewById(R.id.tv_checkindentity_go).performClick();
        assertEquals(1, started(CheckIdentityActivity.class.getName()).getIntExtra("CHECKID", -1));
        two.findViewById(R.id.tv_checkindentity_cancel).performClick();
        assertFalse(two.isShowing());
    }
}
