/*
 * Covers the community tab. It checks the elite feed list, the topic page (a WebView index over a
 * child fragment frame that four buttons switch), the votes list, group and topic search, and
 * sharing an article with a friend inside the site. vice() walks three fragment managers: it finds
 * CommunityFragment among IndexActivity's fragments, CommunityTopicFragment among that one's
 * children, and the non-hidden child inside it. Web pages are checked by fetching the URLs the app
 * starts or loads. Form submissions go through request() with the cookie from the form fetch. Rows
 * added to Store are removed in finally.
 */
package com.melvaren.onescholar.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melvaren.standin.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvaren.onescholar.AcademicInformationActivity;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.community.bean.CommunityEliteBean;
import com.melvaren.onescholar.community.fragment.CommunityTopicFragment;
import com.melvaren.onescholar.community.vice.CommunityViceCreateFragment;
import com.melvaren.onescholar.community.vice.CommunityViceHotFragment;
import com.melvaren.onescholar.community.vice.CommunityViceRecentFragment;
import com.melvaren.onescholar.community.vice.CommunityViceResponseFragment;
import com.melvaren.onescholar.fragment.CommunityFragment;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The community tab: the elite feed, topics, votes, group and topic search; sharing an article in the site. */
public class CommunityTabTest extends AppTestBase {

    /**
     * The site base is used to build absolute link addresses and request URLs.
     */
    private static final String WEB = OnescholarApi.WEBOFFICIAL;
    /**
     * Selects the community tab, then the given sub-tab id, and returns the same activity so calls
     * can chain.
     */
    private static IndexActivity communityTab(IndexActivity home, int page) {
        click(home, R.id.rb_index_community);
        click(home, page);
        return home;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void eliteFeedShowsActiveScholarsAndItemsAndTapsOpenTheirPages() throws Exception {
        IndexActivity home = communityTab(home("13800000001"), R.id.rb_fm_index_community_elite);
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mlv_index_community_elite_content);
        // More than one row means the scholar header row and at least one feed item are present.
        waitFor(() -> rows(list) > 1);
        ListView lv = list.getRefreshableView();
        // The first data row is the scholar header, whose grid lists active scholars.
        View header = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        GridView grid = (GridView) header.findViewById(R.id.mgv_index_community_elite_content);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The loop keeps the last grid index named 李华.
        int li = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (text(grid.getAdapter().getView(i, null, grid), R.id.tv_index_community_elite_sch_name).equals("李华")) {
                li = i;
            }
        }
        grid.performItemClick(null, li, 0);
        assertEquals(login("/MemberCard/2001?r=1"), url(nextStarted()));
        header.findViewById(R.id.tv_index_community_elite_morescholar).performClick();
        Intent more = nextStarted();
        assertEquals(login("/Community/ActiveUserList?r=1"), url(more));
        assertTrue(fetch(url(more)).body.contains("/MemberCard/2001\">李华</a>"));

        ListAdapter a = lv.getAdapter();
        // Position headers + 1 is the first feed item, just after the scholar header row.
        CommunityEliteBean.CommunityEliteData first = (CommunityEliteBean.CommunityEliteData) a.getItem(lv.getHeaderViewsCount() + 1);
        View row = a.getView(lv.getHeaderViewsCount() + 1, null, lv);
        assertEquals(first.getSectitle(), text(row, R.id.tv_item_community_elite_second_title));
        lv.performItemClick(row, lv.getHeaderViewsCount() + 1, 0);
        Intent item = nextStarted();
        assertEquals(WebActivity.class.getName(), item.getComponent().getClassName());
        // The item opens its own url with &r=1 appended, wrapped by login.
        assertEquals(login(first.getUrl() + "&r=1"), url(item));
        assertTrue(fetch(url(item)).body.contains("<h1>" + first.getSectitle() + "</h1>"));
    }

    @Test
    public void tappingTheEliteFeedsHeaderRowsOpensNothing() {
        IndexActivity home = communityTab(home("13800000001"), R.id.rb_fm_index_community_elite);
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mlv_index_community_elite_content);
        waitFor(() -> rows(list) > 1);
        ListView lv = list.getRefreshableView();
        // the scholar header, then the pull-to-refresh header above it
        lv.performItemClick(null, 1, 0);
        lv.performItemClick(null, 0, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void eliteFeedPagesUpAndAReloadStartsThePagesAgain() throws Exception {
        // Twelve topics in subject 0998, with addtime on successive days, are added for paging.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", Store.get().nextId("communitytopics", "id"));
            t.addProperty("mid", 2001);
            t.addProperty("treecode", "0998");
            t.addProperty("title", "分页话题" + i);
            t.addProperty("addtime", String.format("2016-04-%02d 10:00:00", i + 1));
            Store.get().table("communitytopics").add(t);
            added.add(t);
        }
        try {
            Intent signedIn = signIn("13800000001");
            // TREECODE is saved before the activity starts, so the feed asks for subject 0998.
            SpUtils.getInstance(RuntimeEnvironment.getApplication()).save("TREECODE", "0998");
            IndexActivity home = communityTab(start(IndexActivity.class, signedIn), R.id.rb_fm_index_community_elite);
            PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mlv_index_community_elite_content);
            // The counts are one above the topics shown: 11 with a first page of 10, and 13 with
            // all 12 after a pull-up. A pull-down goes back to 11, and the next pull-up reaches 13
            // again.
            waitFor(() -> rows(list) == 11);
            pull(list, true);
            waitFor(() -> rows(list) == 13);
            pull(list, false);
            waitFor(() -> rows(list) == 11);
            pull(list, true);
            waitFor(() -> rows(list) == 13);
        } finally {
            Store.get().table("communitytopics").removeAll(added);
        }
    }

    private static Fragment vice(IndexActivity home) {
        Fragment community = null;
        // The ternary keeps the last CommunityFragment found; the inner loop keeps the last
        // non-null child that is not hidden.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            community = f instanceof CommunityFragment ? f : community;
        }
        Fragment shown = null;
        for (Fragment f : community.getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityTopicFragment) {
                for (Fragment v : f.getChildFragmentManager().getFragments()) {
                    shown = v != null && !v.isHidden() ? v : shown;
                }
            }
        }
        return shown;
    }

    private static String viceUrl(IndexActivity home) {
        // Reads the URL last loaded into the visible child's web view through Robolectric's
        // shadow.
        return shadowOf((WebView) vice(home).getView().findViewById(R.id.wv_index_index_vice_minde)).getLastLoadedUrl();
    }

    @Test
    public void topicPageShowsTheTopicIndexItsFourButtonsSwitchTheFrameAndLinksOpenPages() throws Exception {
        IndexActivity home = home("13800000001");
        click(home, R.id.rb_index_community);
        WebView index = (WebView) home.findViewById(R.id.wv_community_topic_content);
        // The hot child is shown by default, and its page lists 正当防卫的认定标准 above 电子合同的成立时间.
        assertEquals(login("/Community/TopicIndex?r=1"), shadowOf(index).getLastLoadedUrl());
        assertTrue(vice(home) instanceof CommunityViceHotFragment);
        String hot = fetch(viceUrl(home)).body;
        assertTrue(hot.indexOf("正当防卫的认定标准") < hot.indexOf("电子合同的成立时间"));

        // Button 1 shows the recent child, 2 the create child, 3 the response child, and 4 also a
        // response child; returning to 1 brings the recent child back.
        click(home, R.id.ll_community_topic_1);
        assertTrue(vice(home) instanceof CommunityViceRecentFragment);
        assertEquals("最新话题", text(home.getWindow().getDecorView(), R.id.tv_community_topic_1));
        click(home, R.id.ll_community_topic_2);
        assertTrue(vice(home) instanceof CommunityViceCreateFragment);
        assertTrue(fetch(viceUrl(home)).body.contains("电子合同的成立时间"));
        click(home, R.id.ll_community_topic_3);
        assertTrue(vice(home) instanceof CommunityViceResponseFragment);
        assertTrue(fetch(viceUrl(home)).body.contains("正当防卫的认定标准"));
        click(home, R.id.ll_community_topic_4);
        assertTrue(vice(home) instanceof CommunityViceResponseFragment);
        click(home, R.id.ll_community_topic_1);
        assertTrue(vice(home) instanceof CommunityViceRecentFragment);

        // The index page links CreateTopic, which later opens in its own screen.
        assertTrue(fetch(login("/Community/TopicIndex?r=1")).body.contains(WEB + "/Community/CreateTopic?r=1"));
        // Tapping the index's own address keeps the index loaded.
        tap(index, WEB + "/Community/TopicIndex?r=1");
        // Topic links open in a separate WebActivity and leave the index's last loaded URL
        // unchanged.
        Intent detail = link(home, R.id.wv_community_topic_content, WEB + "/Community/TopicDetail?id=1");
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(WEB + "/Community/TopicDetail?id=1", url(detail));
        assertEquals(WEB + "/Community/CreateTopic?r=1", url(link(home, R.id.wv_community_topic_content, WEB + "/Community/CreateTopic?r=1")));
        assertEquals(login("/Community/TopicIndex?r=1"), shadowOf(index).getLastLoadedUrl());
    }

    @Test
    public void votesPageListsTheSubjectsVotesFiltersFeaturedOnesAndACompleteMemberStartsOne() throws Exception {
        IndexActivity home = home("13800000001");
        // Visiting the user tab first sets ISCOMPLETE, which starting a vote requires.
        click(home, R.id.rb_index_paper);
        waitFor(() -> SpUtils.getInstance(RuntimeEnvironment.getApplication()).getValue("ISCOMPLETE", false));
        communityTab(home, R.id.rb_fm_index_community_comment);
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mlv_index_community_search_content);
        waitFor(() -> rows(list) >= 2);
        ListView lv = list.getRefreshableView();
        View surveyed = null;
        for (int i = 0; i < rows(list); i++) {
            View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
            // Keeps the row whose title is the survey, so its counts, author and time can be
            // checked.
            surveyed = text(row, R.id.tv_community_search_title).equals("法学研究生课程满意度调查") ? row : surveyed;
        }
        assertEquals("2人参与", text(surveyed, R.id.tv_community_search_num));
        assertEquals("李华", text(surveyed, R.id.tv_community_search_author));
        // The time is shown as month-day and hour:minute.
        assertEquals("03-07 09:00", text(surveyed, R.id.tv_community_search_time));
        assertEquals(View.VISIBLE, surveyed.findViewById(R.id.iv_community_search_elite).getVisibility());

        int all = rows(list);
        // The featured checkbox narrows the list to rows whose elite icon is visible.
        click(home, R.id.cb_index_community_search_isexc);
        waitFor(() -> rows(list) < all);
        for (int i = 0; i < rows(list); i++) {
            View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_community_search_elite).getVisibility());
        }
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent item = nextStarted();
        assertTrue(url(item).startsWith(login("/Vote/Detail?id=")));
        assertTrue(fetch(url(item)).body.contains("人参与</p>"));

        click(home, R.id.civ_fm_index_community_search_bottom);
        Intent add = nextStarted();
        assertEquals(login("/Vote/Add?r=1"), url(add));
        Page form = fetch(url(add));
        // A vote created through the Add form is marked excellent, so it shows under the featured
        // filter, still on, after a pull-down reload.
        request(WEB + "/Vote/Add?r=1&title=" + URLEncoder.encode("新的精选调研", "UTF-8"), form.cookie);
        JsonObject created = Store.get().find("votes", "title", "新的精选调研");
        try {
            created.addProperty("excellent", true);
            pull(list, false);
            waitFor(() -> text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.tv_community_search_title).equals("新的精选调研"));
        } finally {
            Store.get().table("votes").remove(created);
        }
    }

    @Test
    public void groupAndTopicSearchOpensItsPage() throws Exception {
        IndexActivity home = home("13800000001");
        click(home, R.id.rb_index_community);
        click(home, R.id.iv_fm_index_community_search);
        Intent search = nextStarted();
        assertEquals(login("/Community/GroupAndTopicSearchV4?r=1"), url(search));
        Page form = fetch(url(search));
        assertTrue(form.body.contains("<h1>搜索话题</h1>"));
        Page found = request(WEB + "/Community/GroupAndTopicSearchV4?r=1&q=" + URLEncoder.encode("正当", "UTF-8"), form.cookie);
        assertTrue(found.body.contains(WEB + "/Community/TopicDetail?id=1\">正当防卫的认定标准</a>"));
    }

    @Test
    public void anArticleIsSharedToAFriendInTheSite() throws Exception {
        // A follow row from 1001 to 2001 makes 2001 a friend the share form offers as f2001.
        JsonObject friend = new JsonObject();
        friend.addProperty("star_mid", 2001);
        friend.addProperty("fans_mid", 1001);
        Store.get().table("scholarfollows").add(friend);
        try {
            // the elite feed's article item opens its page, which the app shows natively
            signIn("13800000001");
            WebActivity page = start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                    .putExtra("URL", login("/Academic/detail?nid=100001&code=01&r=1")));
            Intent read = link(page, R.id.wv_web_activity, WEB + "/Academic/detail?nid=100001&code=01&r=1");
            AcademicInformationActivity article = (AcademicInformationActivity) start(AcademicInformationActivity.class, read);
            waitFor(() -> article.findViewById(R.id.iv_community_info_share).isEnabled());
            click(article, R.id.iv_community_info_share);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_share_onescholar).performClick();
            Intent share = nextStarted();
            assertEquals(WebActivity.class.getName(), share.getComponent().getClassName());
            WebActivity chooser = start(WebActivity.class, share);

            Page form = fetch(url(share));
            assertTrue(form.body.contains("name=\"f2001\""));
            StringBuilder query = new StringBuilder();
            // Every hidden input is copied into the query, with &amp; turned back into & before
            // encoding. Each pair ends in '&', so appending f2001=1 completes it.
            Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form.body);
            while (hidden.find()) {
                query.append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2).replace("&amp;", "&"), "UTF-8")).append('&');
            }
            // Submitting without a friend returns 请选择好友 and stores no share.
            Page none = request(WEB + "/Home/SelectFriendUser?" + query, form.cookie);
            assertTrue(none.body.contains("请选择好友"));
            assertTrue(Store.get().rows("shares", "mid", 1001).isEmpty());

            Page sent = request(WEB + "/Home/SelectFriendUser?" + query + "f2001=1", form.cookie);
            // Choosing 2001 answers with a redirect. Tapping its location in the chooser's web
            // view finishes the chooser.
            assertEquals(302, sent.status);
            tap((WebView) chooser.findViewById(R.id.wv_web_activity), sent.location);
            assertTrue(chooser.isFinishing());
            // The stored share carries the friend, the article's nid and its title.
            JsonObject stored = Store.get().find("shares", "mid", 1001);
            assertEquals(2001, stored.get("tomid").getAsInt());
            assertEquals("100001", Store.str(stored, "nid"));
            assertEquals("论刑事责任的构成", Store.str(stored, "title"));
        } finally {
            Store.get().table("scholarfollows").remove(friend);
            // Every share by member 1001 is removed, not just the one this test expects.
            Store.get().table("shares").removeAll(Store.get().rows("shares", "mid", 1001));
        }
    }
}
