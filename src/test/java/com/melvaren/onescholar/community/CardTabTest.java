/*
 * Covers the card tab of IndexActivity. Most tests reach it by signing in 13800000001 and
 * selecting rb_index_book. The scholar and editor lists are PullToRefreshListViews; row() builds a
 * data row through the adapter, skipping header rows, so assertions read freshly bound views.
 * Tests that need extra members or follows add them to Store tables and remove them in finally,
 * because the Store is shared with later tests. offline(flag) swaps the default ProxySelector, and
 * each caller restores the returned one in finally.
 */
package com.melvaren.onescholar.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.EditInfoActivity;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.db.ScholarDao;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ProxySelector;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** The card tab: scholar cards, editor cards, following a scholar, the two search buttons. */
public class CardTabTest extends AppTestBase {

    /**
     * Member 13800000001 is the signed-in user of every test here that uses this helper.
     */
    private static IndexActivity cardTab() {
        IndexActivity home = home("13800000001");
        click(home, R.id.rb_index_book);
        return home;
    }

    private static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // Adding the header count makes i a data index, so row(list, 0) is the first card and not
        // the pull-to-refresh header. Passing null for the recycled view makes the adapter build a
        // new view.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_community_scholar_name)).getText().toString();
    }

    /**
     * Opens the subject picker, taps a grid position, then idles the main looper so the work the
     * selection posts runs before the caller checks anything. Position 2 picks the subject
     * labelled 经管.
     */
    private static void chooseSubject(IndexActivity home, int subjectView, int position) {
        click(home, subjectView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.gv_index_book_subject);
        grid.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Complete members of one subject (and level), added for one test and removed after it. */
    private static List<JsonObject> members(int n, String treecode, int levelrule) {
        // Each added member takes the next free mid, gets a realname built from treecode and index
        // (such as 学者09-0), and is marked complete, so it qualifies for the card lists.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("mid", Store.get().nextId("members", "mid"));
            m.addProperty("realname", "学者" + treecode + "-" + i);
            m.addProperty("treecode", treecode);
            m.addProperty("iscomplete", true);
            m.addProperty("levelrule", levelrule);
            Store.get().table("members").add(m);
            added.add(m);
        }
        return added;
    }

    @Test
    public void scholarCardsFilterBySubjectAndATapOpensTheMemberCard() throws Exception {
        IndexActivity home = cardTab();
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mlv_index_card_scholar_content);
        waitFor(() -> rows(list) > 0);
        View first = row(list, 0);
        assertEquals("李华", name(first));
        assertEquals("北京大学 法学院", ((TextView) first.findViewById(R.id.tv_community_scholar_org)).getText().toString());
        // The id sign is visible on the first card, 李华.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_index_community_scholar_idsign).getVisibility());

        chooseSubject(home, R.id.ll_index_card_scholar_subject, 2);
        assertEquals("经管", ((TextView) home.findViewById(R.id.tv_index_card_scholar_department)).getText().toString());
        // After the subject change the list holds only 陈静.
        waitFor(() -> rows(list) == 1 && name(row(list, 0)).equals("陈静"));

        ListView lv = list.getRefreshableView();
        // Position getHeaderViewsCount() is the first data row, whose member card opens in a
        // WebActivity through the login URL.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(login("/MemberCard/2002?r=1"), url(web));
        assertTrue(fetch(url(web)).body.contains("<h1>陈静</h1>"));
    }

    @Test
    public void scholarCardsPageUpAndAReloadStartsThePagesAgain() throws Exception {
        // Sixteen complete members in subject 09 fill a first page of 15 and spill onto a second
        // page.
        List<JsonObject> added = members(16, "09", 0);
        try {
            IndexActivity home = cardTab();
            PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mlv_index_card_scholar_content);
            waitFor(() -> rows(list) > 0);
            chooseSubject(home, R.id.ll_index_card_scholar_subject, 9);
            waitFor(() -> rows(list) == 15);
            // a pull-up that fails asks for the same page again next time
            requestsAnswered();
            boolean[] refused = new boolean[1];
            ProxySelector normal = offline(refused);
            try {
                pull(list, true);
                waitFor(() -> refused[0]);
                requestsAnswered();
            } finally {
                ProxySelector.setDefault(normal);
            }
            assertEquals(15, rows(list));
            // With the network restored, the same pull-up now loads the second page.
            pull(list, true);
            // 16 added here, and any "other" scholar another test made
            waitFor(() -> rows(list) > 15);
            int all = rows(list);
            // Clearing toasts means the next check sees only the toast from the pull that follows.
            ShadowToast.reset();
            pull(list, true);
            assertEquals("没有更多内容了", toast());
            // A pull-down reloads page one (15 rows). A pull-up afterwards reaches the same total
            // as before, which shows the page counter was reset by the reload.
            pull(list, false);
            waitFor(() -> rows(list) == 15);
            pull(list, true);
            waitFor(() -> rows(list) == all);
        } finally {
            Store.get().table("members").removeAll(added);
        }
    }

    @Test
    public void offlineTheLastFirstPageShowsFromTheCache() {
        // The same signed-in Intent starts two activities: the online one loads and caches the
        // first page, and the offline one shows it.
        Intent signedIn = signIn("13800000001");
        IndexActivity online = (IndexActivity) start(IndexActivity.class, signedIn);
        click(online, R.id.rb_index_book);
        PullToRefreshListView first = (PullToRefreshListView) online.findViewById(R.id.mlv_index_card_scholar_content);
        waitFor(() -> rows(first) > 0);
        int shown = rows(first);
        ProxySelector normal = offline(new boolean[1]);
        try {
            IndexActivity offline = (IndexActivity) start(IndexActivity.class, signedIn);
            click(offline, R.id.rb_index_book);
            PullToRefreshListView list = (PullToRefreshListView) offline.findViewById(R.id.mlv_index_card_scholar_content);
            // Rows are counted only after the loading view is hidden, once the cached page has
            // been applied.
            waitFor(() -> offline.findViewById(R.id.ll_index_card_scholar_loading).getVisibility() == View.GONE);
            assertEquals(shown, rows(list));
            assertEquals("李华", name(row(list, 0)));
        } finally {
            ProxySelector.setDefault(normal);
        }
    }

    @Test
    public void editorCardsListOnlyEditors() throws Exception {
        IndexActivity home = cardTab();
        // The editor sub-tab lists only 陈静, the one editor.
        click(home, R.id.rb_fm_index_card_topic);
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mlv_index_card_editor_content);
        waitFor(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        assertEquals("陈静", name(row(list, 0)));
        ListView lv = list.getRefreshableView();
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals(login("/MemberCard/2002?r=1"), url(nextStarted()));
    }

    @Test
    public void aCompleteMemberFollowsAndUnfollowsAScholar() throws Exception {
        IndexActivity home = home("13800000001");
        // the user tab loads the member's record, which tells whether the profile is complete
        click(home, R.id.rb_index_paper);
        // The user tab's load of the member record sets ISCOMPLETE, and the card rows read that
        // flag to decide whether following is allowed.
        waitFor(() -> SpUtils.getInstance(RuntimeEnvironment.getApplication()).getValue("ISCOMPLETE", false));
        click(home, R.id.rb_index_book);
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mlv_index_card_scholar_content);
        waitFor(() -> rows(list) > 0);
        // Pending list requests are answered first, so the follow request is not mixed with them.
        requestsAnswered();
        View row = row(list, 0);
        // The hidefocus cover is hidden for a complete member, so taps reach the checkbox.
        assertEquals(View.GONE, row.findViewById(R.id.v_community_scholar_hidefocus).getVisibility());
        CheckBox follow = (CheckBox) row.findViewById(R.id.cb_community_scholar_focus);
        assertFalse(follow.isChecked());
        ScholarDao dao = new ScholarDao(home);

        // Following adds a scholarfollows row with star 2001 and fan 1001 and sets isChecked 1 in
        // the local ScholarDao, and the rebuilt row shows the box checked.
        follow.performClick();
        waitFor(() -> Store.get().rows("scholarfollows", "star_mid", 2001).stream().anyMatch(f -> f.get("fans_mid").getAsInt() == 1001));
        assertEquals(1, dao.find(2001).getIsChecked());
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_community_scholar_focus)).isChecked());
        // binding the row again sends its follow state once more: let that answer first
        requestsAnswered();

        // A second click removes the follow row and sets isChecked back to 0.
        follow.performClick();
        waitFor(() -> Store.get().rows("scholarfollows", "star_mid", 2001).stream().noneMatch(f -> f.get("fans_mid").getAsInt() == 1001));
        assertEquals(0, dao.find(2001).getIsChecked());
    }

    @Test
    public void anIncompleteProfileCannotFollowOrStartAVoteAndIsSentToComplete() {
        IndexActivity home = cardTab();
        PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mlv_index_card_scholar_content);
        waitFor(() -> rows(list) > 0);
        View cover = row(list, 0).findViewById(R.id.v_community_scholar_hidefocus);
        // Without the user tab's load, the profile counts as incomplete, and the cover is shown
        // over the checkbox.
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有完善资料，不能关注学者。", ((TextView) dialog.findViewById(R.id.tv_dialogselect_content)).getText().toString());
        TextView go = (TextView) dialog.findViewById(R.id.tv_checkindentity_go);
        assertEquals("去完善", go.getText().toString());
        go.performClick();
        assertEquals(EditInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Resetting ensures that the dialog found next is the one the vote button opens. It offers
        // the same 去完善 choice and starts no activity.
        ShadowAlertDialog.reset();
        click(home, R.id.rb_index_community);
        click(home, R.id.rb_fm_index_community_comment);
        click(home, R.id.civ_fm_index_community_search_bottom);
        assertEquals("去完善", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_checkindentity_go)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aRecycledEditorRowKeepsItsOwnFollowState() {
        // Two editors at level 8 in subject 08 are added, and only the second is followed by
        // member 1001.
        List<JsonObject> added = members(2, "08", 8);
        int followed = added.get(1).get("mid").getAsInt();
        JsonObject f = new JsonObject();
        f.addProperty("star_mid", followed);
        f.addProperty("fans_mid", 1001);
        Store.get().table("scholarfollows").add(f);
        try {
            IndexActivity home = cardTab();
            click(home, R.id.rb_fm_index_card_topic);
            PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mlv_index_card_editor_content);
            chooseSubject(home, R.id.ll_index_card_editor_subject, 8);
            waitFor(() -> rows(list) == 2);
            ListView lv = list.getRefreshableView();
            View recycled = row(list, 0);
            // Row 1 is bound into row 0's view as its recycled view; the checkbox must take row
            // 1's checked state, while the DAO keeps 0 for the first editor and 1 for the second.
            lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, recycled, lv);
            assertTrue(((CheckBox) recycled.findViewById(R.id.cb_community_scholar_focus)).isChecked());
            ScholarDao dao = new ScholarDao(home);
            assertEquals(0, dao.find(added.get(0).get("mid").getAsInt()).getIsChecked());
            assertEquals(1, dao.find(followed).getIsChecked());
        } finally {
            Store.get().table("members").removeAll(added);
            Store.get().table("scholarfollows").remove(f);
        }
    }

    @Test
    public void cardSearchAndLiteratureSearchOpenTheirPages() throws Exception {
        IndexActivity home = cardTab();
        click(home, R.id.iv_fm_index_card_search);
        Intent search = nextStarted();
        assertEquals(WebActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(login("/membercard/searchcard?r=1"), url(search));
        Page form = fetch(url(search));
        assertTrue(form.body.contains("<h1>搜索名片</h1>"));
        // The query is sent with the cookie from the form fetch, and the result links 李华's card.
        Page found = request(OnescholarApi.WEBOFFICIAL + "/membercard/searchcard?r=1&q=" + URLEncoder.encode("刑法", "UTF-8"), form.cookie);
        assertTrue(found.body.contains("/MemberCard/2001\">李华</a>"));

        click(home, R.id.civ_fm_index_card_scholar_bottom);
        Intent literature = nextStarted();
        // The bottom button opens the literature search page.
        assertEquals(login("/Search/SearchIndex?r=1"), url(literature));
        assertTrue(fetch(url(literature)).body.contains("<h1>检索</h1>"));
    }
}
