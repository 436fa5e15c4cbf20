/*
 * Drives the book screen end to end. Each test signs a phone number in, follows the site's link
 * for a title to get an Intent, and starts BookChildActivity with it. Which child page appears,
 * buy or read, follows the member's rights held in the shared Store. own() and the endtime edit
 * change a member's record, and every test puts it back in a finally block so later tests see the
 * original rights. epub() gives the path on external storage where a downloaded book lands, which
 * the read-page tests check, write and delete.
 */
package com.melvaren.onescholar.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.BookChildActivity;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.OnlineRecommendActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.book.db.BookShelfDao;
import com.melvaren.onescholar.book.vicefragment.BookCityChildViceBuyFragment;
import com.melvaren.onescholar.book.vicefragment.BookCityChildViceReadFragment;
import com.melvaren.onescholar.main.RegistrationTest;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.standin.AppHost;
import com.melvaren.standin.Store;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipFile;

/** A book's page (buy or read), recommending, the epub download and the reader, entitlement. */
public class BookTest extends AppTestBase {

    /** Signs in, opens 我的订单 on the user tab and taps the site's link to the book: the screen it opens. */
    static Intent bookFromSite(String phone, String title) throws Exception {
        // The user tab (rb_index_paper) holds the list whose data position 6 is tapped.
        IndexActivity home = home(phone);
        click(home, R.id.rb_index_paper);
        ListView list = (ListView) home.findViewById(R.id.mlv_index_user_content);
        // getView builds the row with no recycled view so performItemClick has a real child to
        // pass; 6 is given as both position and id.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        WebActivity web = start(WebActivity.class, nextStarted());
        String page = AppHost.browse((WebView) web.findViewById(R.id.wv_web_activity));
        // Only the Intent is returned and nothing is started, so a caller can change files or
        // rights before the book screen is created, as readPageGoesByTheFileOnTheCard does.
        return link(web, R.id.wv_web_activity, href(page, title));
    }

    /** The buy or read page the book's screen shows once the rights are known. */
    static Fragment page(BookChildActivity book) {
        // A one-element array lets the lambda hand the found fragment back, since a lambda cannot
        // assign a local variable.
        Fragment[] shown = new Fragment[1];
        // The fragment in fl_book_child has its own child manager, and the buy or read page sits
        // in fl_book_city_child inside it; the condition stays false until that inner fragment
        // exists.
        waitFor(() -> (shown[0] = book.getSupportFragmentManager().findFragmentById(R.id.fl_book_child)
                .getChildFragmentManager().findFragmentById(R.id.fl_book_city_child)) != null);
        return shown[0];
    }

    /**
     * The cast is unchecked, and the result is null when the id is not in the current layout, for
     * example the read button while the buy page is shown.
     */
    static TextView text(BookChildActivity book, int id) {
        return (TextView) book.findViewById(id);
    }

    /**
     * The name is the MD5 of the book id as a decimal string, so book 3 is stored as
     * getMD5Str("3") + ".epub", the same name the server uses under /books/.
     */
    static File epub(int bookId) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/onexuezhe/book/"
                + MD5Util.getMD5Str("" + bookId) + ".epub");
    }

    /**
     * This replaces the whole ownbooks array with either [bookId] or an empty array, so passing
     * false clears every book the member owns, not just this one.
     */
    static void own(int mid, int bookId, boolean owns) {
        JsonObject m = Store.get().member(mid);
        JsonArray books = new JsonArray();
        if (owns) {
            books.add(bookId);
        }
        m.add("ownbooks", books);
    }

    @Test
    public void bookDetailSharesSearchesAndAsksAgainAfterPaying() throws Exception {
        Intent open = bookFromSite("13800001801", "刑法总论");
        assertEquals(11, open.getIntExtra("BOOKPOSITION", -1));
        BookChildActivity book = start(BookChildActivity.class, open);
        // Member 1801 starts without rights to this book, so the buy page is expected.
        assertTrue(page(book) instanceof BookCityChildViceBuyFragment);
        waitFor(() -> text(book, R.id.tv_book_city_child_vice_buy_booktitle).getText().toString().equals("刑法总论"));

        // the share title comes with the book's record
        waitFor(() -> SpUtils.getInstance(book).getValue("BOOKREADTITLE", "").equals("刑法总论"));
        // Runs the main-looper tasks scheduled within the next second before the share button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(book, R.id.iv_bookcity_child_share);
        // This is the in-site share option in the dialog that the share button opens.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_share_onescholar);
        String share = rtnurl(url(nextStarted()));
        // startsWith leaves room for any parameters after the encoded title.
        assertTrue(share, share.startsWith("/Home/SelectFriendUser?urlstr=/Book/BookInfo?bookId=1&title=" + URLEncoder.encode("刑法总论", "UTF-8")));

        click(book, R.id.tv_book_city_child_wordsearch);
        String search = url(nextStarted());
        assertEquals("/book/booksearch?bookid=1&r=1", rtnurl(search));
        // The search page names the book, and a query for 主体 returns a hit under the chapter 2
        // heading.
        assertTrue(fetch(search).body.contains("词汇搜索 · 刑法总论"));
        assertTrue(fetch(OnescholarApi.WEBOFFICIAL + "/book/booksearch?bookid=1&q=" + java.net.URLEncoder.encode("主体", "UTF-8"))
                .body.contains("第二章 犯罪构成"));

        // Granting ownership and then broadcasting PAYSUCCESS should make the screen check rights
        // again and swap in the read page; the finally block revokes it even if a wait fails.
        own(1801, 1, true);
        try {
            book.sendBroadcast(new Intent("PAYSUCCESS"));
            toasted("成功接收到了支付信息");
            waitFor(() -> book.findViewById(R.id.tv_book_city_child_vice_read_read) != null);
        } finally {
            own(1801, 1, false);
        }
    }

    @Test
    public void buyPageShowsTheBookAndItsPagesAndRecommends() throws Exception {
        BookChildActivity book = start(BookChildActivity.class, bookFromSite("13800001802", "刑法总论"));
        assertTrue(page(book) instanceof BookCityChildViceBuyFragment);
        waitFor(() -> text(book, R.id.tv_book_city_child_vice_buy_booktitle).getText().toString().equals("刑法总论"));
        assertEquals("作者 ：李华", text(book, R.id.tv_book_city_child_vice_buy_auth).getText().toString());
        // The price is shown as a double, so 48 appears as 48.0.
        assertEquals("定价 ：¥48.0", text(book, R.id.tv_book_city_child_vice_buy_price).getText().toString());
        assertEquals("刑法基本原理的系统讲述。", text(book, R.id.tv_book_city_child_vice_buy_brief).getText().toString());
        assertTrue(AppHost.browse((WebView) book.findViewById(R.id.wv_book_city_child_vice_buy_comment)).contains("书评 · 刑法总论"));

        // The recommend title arrives after the book fields, so the test waits for it separately.
        waitFor(() -> text(book, R.id.tv_book_city_child_vice_buy_pubtitle).getText().toString().equals("在线荐稿：推荐好文章"));
        click(book, R.id.tv_book_city_child_vice_buy_pubtitle);
        assertEquals(OnlineRecommendActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(book, R.id.tv_book_city_child_vice_buy_toc);
        String toc = url(nextStarted());
        assertEquals("/book/menu?bookId=1&r=1", rtnurl(toc));
        assertTrue(fetch(toc).body.contains("<li>第二章 犯罪构成</li>"));
        click(book, R.id.tv_book_city_child_vice_buy_read);
        assertEquals("/book/detail?bookid=1&r=1", rtnurl(url(nextStarted())));
        click(book, R.id.tv_book_city_child_vice_buy_vip);
        assertEquals("/WeiXinPay/vip?r=1", rtnurl(url(nextStarted())));

        // An empty reason is refused with a toast, and nothing is stored for it. A filled reason
        // is stored under member 1802 with movingid "1", the book id as a string, and it then
        // shows on the detailT page.
        click(book, R.id.tv_book_city_child_vice_buy_recommend);
        TextView reason = dialogText(R.id.et_recommend_contents);
        View recommend = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(recommend, R.id.tv_recommend_ok);
        toasted("推荐理由不能为空");
        reason.setText("条理清楚 值得一读");
        click(recommend, R.id.tv_recommend_ok);
        assertEquals("推荐成功，感谢您的参与", dialogText(R.id.tv_iknow_desc).getText().toString());
        JsonObject stored = Store.get().find("recommends", "contents", "条理清楚 值得一读");
        assertEquals(1802, stored.get("mid").getAsInt());
        assertEquals("1", stored.get("movingid").getAsString());
        assertTrue(fetch(OnescholarApi.WEBOFFICIAL + "/book/detailT?bookId=1&r=1").body.contains("条理清楚 值得一读"));

        // Buying starts an order page for member 1802 and book 1 and finishes the book screen.
        // Fetching that page creates an unpaid order, so checkauth still reports auth 0.
        click(book, R.id.tv_book_city_child_vice_buy_buy);
        String buy = url(nextStarted());
        assertTrue(rtnurl(buy).startsWith("/WeiXinPay/order?mid=1802&number=1&metapattern=3&id=1&isall=0&title=" + URLEncoder.encode("刑法总论", "UTF-8")));
        assertTrue(book.isFinishing());
        fetch(buy);
        JsonObject order = Store.get().find("orders", "mid", 1802);
        assertEquals("1", order.get("metaid").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals(0, checkauth(1802, 1).get("auth").getAsInt());
    }

    static void toasted(String text) {
        // Only the latest toast is compared, so a matching toast that another toast follows does
        // not satisfy the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static JsonObject checkauth(int mid, int bookId) throws Exception {
        // The sign is the MD5 of mid and bookId joined as decimal strings with no separator: mid
        // 1802 with book 1 signs "18021".
        String sign = MD5Util.getMD5Str("" + mid + bookId);
        return JsonParser.parseString(fetch(OnescholarApi.APIOFFICIAL + "/auth/checkauth?mid=" + mid
                + "&bookid=" + bookId + "&sign=" + sign).body).getAsJsonObject();
    }

    @Test
    public void readPageDownloadsTheEpubAndOpensTheReader() throws Exception {
        own(1801, 3, true);
        try {
            BookChildActivity book = start(BookChildActivity.class, bookFromSite("13800001801", "明清社会史"));
            assertTrue(page(book) instanceof BookCityChildViceReadFragment);
            TextView read = text(book, R.id.tv_book_city_child_vice_read_read);
            // The read button stays disabled until the page has settled. Its label is 下载 while no
            // file for the book is on the card.
            waitFor(() -> read.isEnabled());
            assertEquals("下载", read.getText().toString());

            // The first click downloads the book. The label then reads 阅读, and the file is a zip
            // whose content.opf carries the title.
            read.performClick();
            waitFor(() -> read.getText().toString().equals("阅读"));
            assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
            try (ZipFile zip = new ZipFile(epub(3))) {
                String opf = new String(zip.getInputStream(zip.getEntry("content.opf")).readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(opf.contains("<dc:title>明清社会史</dc:title>"));
            }

            // The second click starts FBReader and adds a bookhistory row for member 1801 and book
            // 3, which the UserHistory API then lists.
            read.performClick();
            Intent reader = nextStarted();
            assertEquals(FBReader.class.getName(), reader.getComponent().getClassName());
            waitFor(() -> Store.get().rows("bookhistory", "mid", 1801).stream()
                    .anyMatch(h -> h.get("bookid").getAsInt() == 3));
            assertTrue(fetch(OnescholarApi.APIOFFICIAL + "/book/UserHistory?mid=1801&page=1&rtn=15").body.contains("明清社会史"));
            // The reader shows both the file's path and the book's title.
            FBReader shown = start(FBReader.class, reader);
            View root = shown.getWindow().getDecorView();
            assertNotNull(textShown(root, epub(3).getAbsolutePath()));
            assertNotNull(textShown(root, "明清社会史"));
        } finally {
            own(1801, 3, false);
        }
    }

    /** The read page goes by the card: a book file left there with no row in the shelf's table reads at once and is
     *  recorded once; a row whose file is gone asks for the download again. */
    @Test
    public void readPageGoesByTheFileOnTheCard() throws Exception {
        own(1802, 3, true);
        try {
            Intent open = bookFromSite("13800001802", "明清社会史");
            File file = epub(3);
            file.getParentFile().mkdirs();
            // The server's copy of the epub is written to the card before the screen starts, so
            // the page finds a file and no shelf row for it.
            try (InputStream in = new URL(OnescholarApi.APIOFFICIAL + "/books/" + MD5Util.getMD5Str("3") + ".epub").openStream()) {
                Files.copy(in, file.toPath());
            }
            BookChildActivity book = start(BookChildActivity.class, open);
            page(book);
            TextView read = text(book, R.id.tv_book_city_child_vice_read_read);
            assertEquals("阅读", read.getText().toString());
            // One shelf row after opening shows that the page recorded the file it found.
            assertEquals(1, new BookShelfDao(book).check().size());
            waitFor(() -> read.isEnabled());
            read.performClick();
            assertNotNull(textShown(start(FBReader.class, nextStarted()).getWindow().getDecorView(), file.getAbsolutePath()));

            // The same Intent is reused after the file is deleted. The row for book "3" is gone
            // and the label is back to 下载.
            assertTrue(file.delete());
            BookChildActivity again = start(BookChildActivity.class, open);
            page(again);
            assertEquals("下载", text(again, R.id.tv_book_city_child_vice_read_read).getText().toString());
            assertNull(new BookShelfDao(again).find("3"));
        } finally {
            own(1802, 3, false);
        }
    }

    static TextView textShown(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case;
        // the first match is cast to TextView, and null comes back when none match.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    @Test
    public void withoutRightsNoReadPageNorDownload() throws Exception {
        // a member book for a member registered today and for one whose membership is over, then while it runs
        RegistrationTest.register("13800018801");
        // Registration ends on MainActivity, which is consumed here so later nextStarted calls see
        // the book screens.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Neither the member just registered nor member 1802, whose membership has ended, may read
        // this book. Each gets the buy page, no read button and no file for book 2.
        for (String phone : new String[] {"13800018801", "13800001802"}) {
            BookChildActivity book = start(BookChildActivity.class, bookFromSite(phone, "宏观经济学讲义"));
            assertTrue(page(book) instanceof BookCityChildViceBuyFragment);
            assertNull(book.findViewById(R.id.tv_book_city_child_vice_read_read));
            assertFalse(epub(2).exists());
        }
        JsonObject m = Store.get().member(1802);
        // The original endtime is kept and written back in finally, so later tests see member 1802
        // as expired again.
        String ended = Store.str(m, "endtime");
        m.addProperty("endtime", "2099-01-01 00:00:00");
        try {
            assertTrue(page(start(BookChildActivity.class, bookFromSite("13800001802", "宏观经济学讲义"))) instanceof BookCityChildViceReadFragment);
        } finally {
            m.addProperty("endtime", ended);
        }
    }
}
