/*
 * Runs the article-side screens through their real entry points against the test server, checking
 * both the screens and the rows the server keeps in Store: the review pager, recommendation forms
 * for verified and unverified members, the followed-media list, reading, saving and paging an
 * academic article, sharing while offline, text size, the friends list, and the two-step real-name
 * check. Members are chosen by seeded phone number; the proxy selector is restored in finally, and
 * the friends test removes the follows it adds.
 */
package com.melvaren.onescholar.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.melvaren.standin.AppHost.browse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvaren.onescholar.AcademicInformationActivity;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.CheckIdActivity;
import com.melvaren.onescholar.ExpandFriendshipActivity;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.IndexChildActivity;
import com.melvaren.onescholar.OnlineRecommendActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.ReAndAdActivity;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.photoselector.model.PhotoModel;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ProxySelector;
import java.util.List;

/** Review, recommendation, media, academic article, friends, real-name check. */
public class ArticleTest extends AppTestBase {

    @Test
    public void reviewScreenOpensFromTheToolTabWithItsInnerPager() throws Exception {
        // Signs in member 13800000001 and opens home; the tool tab's recommend button leads to a
        // WebActivity first.
        IndexActivity home = home("13800000001");
        click(home, R.id.rb_index_tool);
        click(home, R.id.tv_fm_index_tool_recommend);
        WebActivity web = start(WebActivity.class, nextStarted());
        // browse plays the page as a device WebView would, and what it loads starts the next
        // screen, read by nextStarted.
        browse((WebView) web.findViewById(R.id.wv_web_activity));
        Intent next = nextStarted();
        ReAndAdActivity rad = start(ReAndAdActivity.class, next);
        ViewPager outer = (ViewPager) rad.findViewById(R.id.vp_fm_index_rad_content);
        // The review screen opens on its second page, index 1.
        assertEquals(1, outer.getCurrentItem());
        WebView page = (WebView) outer.findViewById(R.id.wv_index_index_rad);
        // "/review/reviewlist" appears URL-encoded, %2F standing for "/", inside the loaded
        // address.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("%2Freview%2Freviewlist"));
        // The inner pager reuses the outer pager's id, so it is searched two levels above the
        // WebView and asserted to be a different, visible view.
        View inner = ((View) page.getParent().getParent()).findViewById(R.id.vp_fm_index_rad_content);
        assertTrue(inner != outer && inner.isShown());
        // The inner pager holds three pages, one of them containing the recommendation form.
        assertEquals(3, ((ViewPager) inner).getAdapter().getCount());
        assertNotNull(inner.findViewById(R.id.et_online_recommend_title));
        // The paper-announce radio button moves the outer pager to index 2.
        click(rad, R.id.rb_fm_index_paper_announce);
        assertEquals(2, outer.getCurrentItem());
        // Search opens a web page whose URL carries the encoded "/review/search".
        click(rad, R.id.iv_index_rad_search);
        assertTrue(nextStarted().getStringExtra("URL").contains("%2Freview%2Fsearch"));
    }

    /** Fills the form as a verified member; the month is picked in its dialog. */
    static void fill(OnlineRecommendActivity a, String title) {
        // Subject rows arrive from the server, so filling waits until at least one row shows.
        ListView subjects = (ListView) a.findViewById(R.id.lv_online_recommend_subject);
        waitFor(() -> rows(subjects) > 0);
        type(a, R.id.et_online_recommend_title, title);
        type(a, R.id.et_online_recommend_author, "陈静");
        type(a, R.id.et_online_recommend_original, "经济研究");
        type(a, R.id.et_online_recommend_edition, "3");
        type(a, R.id.et_online_recommend_point, "货币");
        type(a, R.id.et_online_recommend_address, "13900000002");
        // A fresh view of the second subject row is built through the adapter and its box is
        // checked.
        View row = subjects.getAdapter().getView(1, null, subjects);
        ((CheckBox) row.findViewById(R.id.cb_onlinerecommend_subject)).setChecked(true);
        // Publishing opens the month dialog, whose grid is reached through the latest dialog.
        click(a, R.id.tv_online_recommend_publish);
        GridView months = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_index_book_subject);
        // Position and id 3 pick the fourth cell of the month grid.
        months.performItemClick(months.getAdapter().getView(3, null, months), 3, 3);
        ((CheckBox) a.findViewById(R.id.cb_online_recommend_email)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cb_online_recommend_obey)).setChecked(true);
    }

    @Test
    public void recommendationFromTheArticleBannerIsKept() throws Exception {
        // 13900000002 is a verified member, as fill expects.
        signIn("13900000002");
        // Opens article 100002 in subject "02", the code the kept review later carries as
        // treecode.
        AcademicInformationActivity art = start(AcademicInformationActivity.class,
                new Intent().putExtra("NID", "100002").putExtra("CODE", "02"));
        // Waits for the banner text to load before clicking it.
        waitFor(() -> ((TextView) art.findViewById(R.id.tv_community_info_desc)).getText().length() > 0);
        click(art, R.id.tv_community_info_desc);
        OnlineRecommendActivity a = start(OnlineRecommendActivity.class, nextStarted());
        // A form opened from the banner is expected to arrive with its personal box already
        // ticked.
        waitFor(() -> ((CheckBox) a.findViewById(R.id.cb_online_recommend_personal)).isChecked());
        fill(a, "银行信贷与增长");
        click(a, R.id.tv_online_recommend_confirm);
        assertEquals("提交成功，感谢您的荐稿。", dialogText(R.id.tv_iknow_desc).getText().toString());
        // Store.find returns the review row saved under this title; its date, code and status show
        // what the server kept.
        JsonObject kept = Store.get().find("reviews", "title", "银行信贷与增长");
        assertEquals("2016年3月", Store.str(kept, "orgPdcDate"));
        assertEquals("02", Store.str(kept, "treecode"));
        // A new recommendation is kept as "unfinished".
        assertEquals("unfinished", Store.str(kept, "status"));
        // The confirm button lives in the dialog's own window, so it is found from that window's
        // root view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView().getRootView(), R.id.tv_iknow_confirm);
        // Confirming the dialog closes the form.
        assertTrue(a.isFinishing());
    }

    @Test
    public void recommendationNeedsIdentityAndAFullForm() throws Exception {
        // 13800000001 has no real-name check, so the form opens with the identity dialog.
        signIn("13800000001");
        OnlineRecommendActivity a = start(OnlineRecommendActivity.class, new Intent());
        // The dialog's go button starts the check screen at step 1, CHECKID 1.
        click(dialogText(R.id.tv_checkindentity_go).getRootView(), R.id.tv_checkindentity_go);
        Intent check = nextStarted();
        assertEquals(CheckIdActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(1, check.getIntExtra("CHECKID", -1));
        // Submitting without the check is refused with a toast.
        click(a, R.id.tv_online_recommend_confirm);
        assertEquals("请先完成实名认证，再来荐稿", toast());
        // The row count taken here lets the last assertion show the incomplete form added no
        // review.
        int before = Store.get().table("reviews").size();
        signIn("13900000001");
        OnlineRecommendActivity b = start(OnlineRecommendActivity.class, new Intent());
        // Lets the new screen's startup requests answer before the form is filled.
        requestsAnswered();
        // An empty title leaves the form incomplete while every other field is filled.
        fill(b, "");
        click(b, R.id.tv_online_recommend_confirm);
        assertEquals("请填写完整信息之后再提交", toast());
        assertEquals(before, Store.get().table("reviews").size());
    }

    @Test
    public void myMediaListsFollowedArticlesAndFollowsAuthors() throws Exception {
        signIn("13800000001");
        // The WebActivity hosts the page; the link tapped on it opens the media screen.
        WebActivity web = start(WebActivity.class, new Intent().putExtra("URL", OnescholarApi.WEBOFFICIAL + "/WeMedia/Index"));
        IndexChildActivity media = start(IndexChildActivity.class, link(web, R.id.wv_web_activity, OnescholarApi.WEBOFFICIAL + "/WeMedia/Index"));
        ListView articles = ((PullToRefreshListView) media.findViewById(R.id.lv_index_vice_myfocus)).getRefreshableView();
        // Waits for at least two followed articles.
        waitFor(() -> rows(articles) >= 2);
        View first = adapter(articles).getView(0, null, articles);
        assertTrue(((TextView) first.findViewById(R.id.tv_item_vice_mymedia_title)).getText().toString().contains("供给侧改革观察"));
        // Position 1 is the first article: the pull-to-refresh header takes position 0, and
        // adapter() unwraps past it for getView.
        articles.performItemClick(first, 1, 1);
        // Opening it loads the article page with id 502, its query URL-encoded.
        assertTrue(nextStarted().getStringExtra("URL").contains("WeMediaContent%3Fid%3D502"));
        // The special tab lists authors in a second pull-to-refresh list.
        click(media, R.id.rb_fm_index_mymedia_special);
        ListView authors = ((PullToRefreshListView) media.findViewById(R.id.lv_index_vice_allmedia)).getRefreshableView();
        waitFor(() -> rows(authors) >= 3);
        ListAdapter rows = adapter(authors);
        // The last row is the author "经济评论", which member 1001 already follows, so its box starts
        // checked.
        View row = rows.getView(rows.getCount() - 1, null, authors);
        assertEquals("经济评论", ((TextView) row.findViewById(R.id.tv_community_mymedia_name)).getText().toString());
        CheckBox follow = (CheckBox) row.findViewById(R.id.cb_community_mymedia_focus);
        assertTrue(follow.isChecked());
        // Unchecking unfollows; the test waits until Store holds no follow row for media 302.
        follow.performClick();
        waitFor(() -> Store.get().rows("mediafollows", "mediaid", 302).isEmpty());
    }

    @Test
    public void academicArticleFromAWebLinkReadsSavesAndPages() throws Exception {
        signIn("13800000001");
        // A member card page hosts the tapped link.
        WebActivity web = start(WebActivity.class, new Intent().putExtra("URL", OnescholarApi.WEBOFFICIAL + "/MemberCard/2001"));
        // The link's nid and code become the screen's NID and CODE extras.
        Intent open = link(web, R.id.wv_web_activity, OnescholarApi.WEBOFFICIAL + "/Academic/detail?nid=100001&code=01");
        assertEquals("100001", open.getStringExtra("NID"));
        AcademicInformationActivity art = start(AcademicInformationActivity.class, open);
        TextView title = (TextView) art.findViewById(R.id.tv_community_info_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("论刑事责任的构成", title.getText().toString());
        // Article 100001 has no predecessor, so the previous-article label says there is none.
        assertEquals("没有上一篇", ((TextView) art.findViewById(R.id.tv_community_info_last)).getText().toString());
        // Collecting shows a confirmation dialog and adds one favorites row for the article.
        click(art, R.id.civ_community_info_collection);
        assertEquals("已收藏到个人中心。", dialogText(R.id.tv_iknow_desc).getText().toString());
        assertEquals(1, Store.get().rows("favorites", "metaid", "100001").size());
        click(art, R.id.civ_community_info_note);
        Intent note = nextStarted();
        // The note button opens the tool at position 46.
        assertEquals(46, note.getIntExtra("TOOLPOSITION", -1));
        // Next opens article 100002.
        click(art, R.id.tv_community_info_next);
        assertEquals("100002", nextStarted().getStringExtra("NID"));
        // Here share only opens its dialog; the offline test goes on to a share target.
        click(art, R.id.iv_community_info_share);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anArticleReadOfflineSharesItsOwnLink() throws Exception {
        signIn("13800000001");
        Intent open = new Intent().putExtra("NID", "100003").putExtra("CODE", "04");
        // Opens the article once while online before going offline.
        AcademicInformationActivity online = start(AcademicInformationActivity.class, open);
        waitFor(() -> ((TextView) online.findViewById(R.id.tv_community_info_title)).getText().length() > 0);
        // From here every connection fails; the finally block restores the selector.
        ProxySelector normal = offline(new boolean[1]);
        try {
            AcademicInformationActivity art = start(AcademicInformationActivity.class, open);
            TextView title = (TextView) art.findViewById(R.id.tv_community_info_title);
            // The title is expected to fill even though every request now fails.
            waitFor(() -> title.getText().length() > 0);
            click(art, R.id.iv_community_info_share);
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_share_onescholar);
            // Sharing to the app opens a web sign-in URL; rtnurl takes the page it returns to.
            String shared = rtnurl(url(nextStarted()));
            // The shared link carries this article's nid 100003, tag type 1 and page 1.
            assertTrue(shared, shared.startsWith("/Home/SelectFriendUser?urlstr=/Academic/detail?nid=100003&tagtype=1&pageIndex=1&title="));
        } finally {
            ProxySelector.setDefault(normal);
        }
    }

    @Test
    public void textSizeStepsOnlyWithItsButton() {
        signIn("13800000001");
        AcademicInformationActivity art = start(AcademicInformationActivity.class,
                new Intent().putExtra("NID", "100003").putExtra("CODE", "04"));
        WebView content = (WebView) art.findViewById(R.id.wv_community_info_content);
        // One tap on the size button sets the zoom to 130.
        click(art, R.id.civ_community_info_changesize);
        assertEquals(130, content.getSettings().getTextZoom());
        // Opening share in between must leave the zoom alone.
        click(art, R.id.iv_community_info_share);
        click(art, R.id.civ_community_info_changesize);
        // The second tap steps on to 150.
        assertEquals(150, content.getSettings().getTextZoom());
    }

    @Test
    public void expandFriendshipFromTheCardTabFollowsAndPages() {
        IndexActivity home = home("13800000001");
        click(home, R.id.rb_index_book);
        // The paper-type entry on the card tab leads to the friends screen.
        click(home, R.id.ll_index_card_scholar_papertype);
        Intent next = nextStarted();
        // Saved before the screen starts, so the flag is already set when it is created.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("ISCOMPLETE", true);
        ExpandFriendshipActivity a = start(ExpandFriendshipActivity.class, next);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.mlv_card_child_friend_content)).getRefreshableView();
        waitFor(() -> rows(list) >= 2);
        // Row 0 holds the top entries, so the first scholar, "李华", is adapter row 1.
        View row = adapter(list).getView(1, null, list);
        assertEquals("李华", ((TextView) row.findViewById(R.id.tv_community_scholar_name)).getText().toString());
        ((CheckBox) row.findViewById(R.id.cb_community_scholar_focus)).performClick();
        waitFor(() -> !Store.get().rows("scholarfollows", "fans_mid", 1001).isEmpty());
        // the other tests find member 1001 following nobody
        Store.get().table("scholarfollows").removeAll(Store.get().rows("scholarfollows", "fans_mid", 1001));
        // List position 2 is adapter row 1, one past the pull-to-refresh header; it opens member
        // card 2001 with r=1.
        list.performItemClick(row, 2, 2);
        assertTrue(nextStarted().getStringExtra("URL").endsWith("%2FMemberCard%2F2001%3Fr%3D1"));
        // The first top entry on row 0 starts a send-to intent.
        adapter(list).getView(0, null, list).findViewById(R.id.ll_card_child_friend_top_1).performClick();
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
    }

    @Test
    public void realNameCheckSubmitsBothStepsThenBlocksForThirtyDays() throws Exception {
        // 13900000003 is member 2003, whose name the form fills from the server.
        signIn("13900000003");
        WebActivity web = start(WebActivity.class, new Intent().putExtra("URL", OnescholarApi.WEBOFFICIAL + "/Member/varifyname"));
        Intent open = link(web, R.id.wv_web_activity, OnescholarApi.WEBOFFICIAL + "/Member/varifyname");
        CheckIdActivity step1 = start(CheckIdActivity.class, open);
        TextView name = (TextView) step1.findViewById(R.id.et_index_vice_completeinfo_name);
        // Waits for the prefilled name before typing.
        waitFor(() -> name.getText().toString().equals("赵强"));
        type(step1, R.id.et_index_vice_completeinfo_position, "历史学院");
        // Tapping the card row opens the title dialog, where item 17 is chosen.
        click(step1, R.id.rl_index_vice_completeinfo_card);
        GridView titles = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_index_book_subject);
        titles.performItemClick(titles.getAdapter().getView(17, null, titles), 17, 17);
        // Without a post the next step is refused with a toast.
        click(step1, R.id.tv_index_vice_completeinfo_next);
        assertEquals("清填写您的技术职称", toast());
        type(step1, R.id.et_index_vice_completeinfo_post, "馆员");
        // With the post filled, step 1 saves it and opens step 2, CHECKID 2.
        click(step1, R.id.tv_index_vice_completeinfo_next);
        Intent two = nextStarted();
        assertEquals(2, two.getIntExtra("CHECKID", -1));
        assertEquals("馆员", Store.str(Store.get().member(2003), "compost"));
        // Item 17 of the title grid is stored as valifyname "其他专业技术职称".
        assertEquals("其他专业技术职称", Store.str(Store.get().member(2003), "valifyname"));
        CheckIdActivity step2 = start(CheckIdActivity.class, two);
        // Chooses the upload way; the upload button then starts the photo picker for a result.
        click(step2, R.id.rb_index_vice_checkway_upload);
        click(step2, R.id.tv_index_vice_checkway_uploadphoto);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(step2).getNextStartedActivityForResult();
        // A three-byte temporary file serves as the ID-card photo, handed over by path.
        java.io.File photo = java.io.File.createTempFile("idcard", ".png");
        java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
        java.util.ArrayList<PhotoModel> photos = new java.util.ArrayList<>();
        photos.add(new PhotoModel(photo.getPath()));
        // Delivers the picker's result with request code 1002 and the photo list.
        shadowOf(step2).receiveResult(pick.intent, 1002, new Intent().putExtra("photos", photos));
        // Waits until the loading view is hidden before agreeing and confirming.
        waitFor(() -> !step2.findViewById(R.id.ll_index_vice_checkway_loading).isShown());
        ((CheckBox) step2.findViewById(R.id.cb_index_vice_checkway_agreerule)).setChecked(true);
        click(step2, R.id.tv_index_vice_checkway_confirm);
        assertTrue(dialogText(R.id.tv_iknow_desc).getText().toString().startsWith("您已成功提交实名认证材料"));
        // The member's valifyinfo now holds a server file path.
        assertTrue(Store.str(Store.get().member(2003), "valifyinfo").contains("/api/file/"));
        // Cleared so the final check sees only what the repeat attempt starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CheckIdActivity again = start(CheckIdActivity.class, open);
        waitFor(() -> ((TextView) again.findViewById(R.id.et_index_vice_completeinfo_name)).getText().length() > 0);
        click(again, R.id.tv_index_vice_completeinfo_next);
        // A second submission within the month is refused in a dialog, and no next step starts.
        assertTrue(dialogText(R.id.tv_iknow_desc).getText().toString().startsWith("您在一个月之内不能重复提交实名认证信息"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
