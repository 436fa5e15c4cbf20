/*
 * Drives the tool tab's shortcuts and other entry points into IndexChildActivity and checks which
 * tab starts selected, which fragment pages it shows and what each page's WebView loads.
 * fromToolTab walks from the home screen through the tool tab and WebActivity's redirect, and
 * returns the intent that would open the child screen. Each test then starts the activity from
 * that intent itself. find and page locate a fragment's WebView through nested fragment managers,
 * and rtnurl and searchOpens reduce a load or a started intent to its return path.
 */
package com.melvaren.onescholar.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melvaren.standin.AppHost.browse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.IndexChildActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.index.fragment.IndexPaperChildFragment;
import com.melvaren.onescholar.index.fragment.IndexSearchAssistantFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceBookPublishFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceBookPublishMineFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceMeetingAssistantFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceMeetingMineFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceNoteBookFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceNoteFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceProjectEstablishFragment;
import com.melvaren.onescholar.index.vice.fragment.IndexViceProjectEstablishMineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** The index screens the tool tab's pages open: meetings (74), notes (75), 发表论文 (76), topics (77), submission (78); the paper page (79). */
public class IndexChildPagesTest extends AppTestBase {

    /** The tool tab's shortcut → WebActivity → the index screen its page redirects to. */
    private static Intent fromToolTab(int shortcut) throws Exception {
        // Opens the home screen for that number; the shortcut click starts WebActivity, which is
        // then started from the recorded intent and browsed so its page can redirect.
        IndexActivity home = home("13800000001");
        click(home, R.id.rb_index_tool);
        click(home, shortcut);
        WebActivity web = start(WebActivity.class, nextStarted());
        browse((WebView) web.findViewById(R.id.wv_web_activity));
        // The redirect finishes WebActivity and starts the index screen, whose intent is the next
        // one recorded; returning it lets each test check the extras before starting it.
        assertTrue(web.isFinishing());
        Intent child = nextStarted();
        assertEquals(IndexChildActivity.class.getName(), child.getComponent().getClassName());
        return child;
    }

    private static Fragment find(FragmentManager fm, Class<? extends Fragment> cls) {
        // The support FragmentManager's getFragments() can be null, so it is read as an empty
        // list. The search is depth-first through each fragment's child manager and returns the
        // first instance of cls. A null entry matches nothing and is not recursed into.
        for (Fragment f : fm.getFragments() == null ? java.util.Collections.<Fragment>emptyList() : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
            Fragment inner = f == null ? null : find(f.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private static WebView page(FragmentActivity a, Class<? extends Fragment> cls) {
        Fragment f = find(a.getSupportFragmentManager(), cls);
        // Fails with the class name when no such fragment is attached; the WebView is looked up
        // under one id whatever fragment class is given.
        assertNotNull(cls.getSimpleName(), f);
        return (WebView) f.getView().findViewById(R.id.wv_index_index_vice_minde);
    }

    private static String rtnurl(WebView wv) throws Exception {
        // Return path of the URL this WebView last loaded, taken through the base class's string
        // form of rtnurl.
        return rtnurl(shadowOf(wv).getLastLoadedUrl());
    }

    /**
     * The search button must start WebActivity; only the return path of its URL is handed back for
     * comparison.
     */
    private static String searchOpens(FragmentActivity a, int button) throws Exception {
        click(a, button);
        Intent in = nextStarted();
        assertEquals(WebActivity.class.getName(), in.getComponent().getClassName());
        return rtnurl(url(in));
    }

    @Test
    public void meetingsOpenFromTheToolTabWithTwoTabsAndSearch() throws Exception {
        Intent child = fromToolTab(R.id.tv_fm_index_tool_meeting);
        // 74 selects the meetings screen, and MEETINGSIGN 1 makes it open on its second tab: the
        // copy button checked and the pager at item 1.
        assertEquals(74, child.getIntExtra("INDEXPOSITION", -1));
        assertEquals(1, child.getIntExtra("MEETINGSIGN", -1));
        IndexChildActivity meetings = start(IndexChildActivity.class, child);
        ViewPager pager = (ViewPager) meetings.findViewById(R.id.vp_fm_index_meeting_content);
        assertEquals(R.id.rb_fm_index_meeting_copy, ((RadioGroup) meetings.findViewById(R.id.rg_fm_index_meeting)).getCheckedRadioButtonId());
        assertEquals(1, pager.getCurrentItem());
        WebView all = page(meetings, IndexViceMeetingAssistantFragment.class);
        // Before browsing, the page's return path is /Meeting/index?r=1; after browsing, the final
        // URL ends with the site host plus that path, and the list holds both meeting titles.
        assertEquals("/Meeting/index?r=1", rtnurl(all));
        String list = browse(all);
        assertTrue(shadowOf(all).getLastLoadedUrl().endsWith("/site.com/Meeting/index?r=1"));
        assertTrue(list.contains("民法典编纂研讨会") && list.contains("货币政策年会"));

        // The mine button moves the pager to item 0, and that page lists only the first of the two
        // meetings.
        click(meetings, R.id.rb_fm_index_meeting_mine);
        assertEquals(0, pager.getCurrentItem());
        String mine = browse(page(meetings, IndexViceMeetingMineFragment.class));
        assertTrue(mine.contains("民法典编纂研讨会"));
        assertFalse(mine.contains("货币政策年会"));
        assertEquals("/meeting/SearchMeeting?r=1", searchOpens(meetings, R.id.iv_index_meeting_search));
    }

    @Test
    public void myCalendarLinkOpensTheMineTabAndTheNearbyPageSortsByDistance() throws Exception {
        signIn("13800000001");
        // For the point lat 31.3, lng 121.5, the second title must appear earlier in the body than
        // the first.
        String nearby = request(OnescholarApi.WEBOFFICIAL + "/Meeting?r=1&lat=31.3&lng=121.5", "").body;
        assertTrue(nearby.indexOf("货币政策年会") < nearby.indexOf("民法典编纂研讨会"));
        Intent web = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("URL", OnescholarApi.WEBOFFICIAL + "/Meeting?r=1&lat=31.3&lng=121.5");
        WebActivity page = start(WebActivity.class, web);
        // Following the MyCalendar link from that page gives MEETINGSIGN 0, the reverse of the
        // shortcut's 1. The meetings screen then opens on the mine tab with the pager at item 0.
        Intent child = link(page, R.id.wv_web_activity, OnescholarApi.WEBOFFICIAL + "/Meeting/MyCalendar?r=1");
        assertEquals(0, child.getIntExtra("MEETINGSIGN", -1));
        IndexChildActivity meetings = start(IndexChildActivity.class, child);
        assertEquals(R.id.rb_fm_index_meeting_mine, ((RadioGroup) meetings.findViewById(R.id.rg_fm_index_meeting)).getCheckedRadioButtonId());
        assertEquals(0, ((ViewPager) meetings.findViewById(R.id.vp_fm_index_meeting_content)).getCurrentItem());
    }

    @Test
    public void notesOpenWithTwoTabsAndReloadOnTheBroadcast() throws Exception {
        Intent child = fromToolTab(R.id.tv_fm_index_tool_note);
        // 75 is the notes screen; like meetings it starts at pager item 1, and the mine button
        // moves it to item 0.
        assertEquals(75, child.getIntExtra("INDEXPOSITION", -1));
        IndexChildActivity notes = start(IndexChildActivity.class, child);
        assertEquals(1, ((ViewPager) notes.findViewById(R.id.vp_fm_index_note_content)).getCurrentItem());
        WebView books = page(notes, IndexViceNoteBookFragment.class);
        WebView latest = page(notes, IndexViceNoteFragment.class);
        assertEquals("/member/mynotebook?r=1", rtnurl(books));
        assertEquals("/member/newnotes?r=1", rtnurl(latest));
        assertTrue(browse(latest).contains("最新笔记"));
        click(notes, R.id.rb_fm_index_note_mine);
        assertEquals(0, ((ViewPager) notes.findViewById(R.id.vp_fm_index_note_content)).getCurrentItem());

        // Both WebViews are blanked first so the checks after the NOTEREFRESH broadcast prove each
        // page reloaded its own return path. The main looper must run idle for the receiver to act
        // before those checks.
        books.loadUrl("about:blank");
        latest.loadUrl("about:blank");
        notes.sendBroadcast(new Intent("NOTEREFRESH"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/member/mynotebook?r=1", rtnurl(books));
        assertEquals("/member/newnotes?r=1", rtnurl(latest));
        assertEquals("/notes/SearchNotes?r=1", searchOpens(notes, R.id.iv_index_note_search));
    }

    @Test
    public void topicsSubmissionAndQuestionsOpenTheirPages() throws Exception {
        // The topics shortcut; its first page loads /Topic/index?r=1 and the mine page lists one
        // topic but not the other.
        IndexChildActivity topics = start(IndexChildActivity.class, fromToolTab(R.id.tv_fm_index_tool_project));
        assertEquals("/Topic/index?r=1", rtnurl(page(topics, IndexViceProjectEstablishFragment.class)));
        assertTrue(browse(page(topics, IndexViceProjectEstablishFragment.class)).contains("利率市场化与银行风险"));
        click(topics, R.id.rb_fm_index_project_establish_mine);
        String mine = browse(page(topics, IndexViceProjectEstablishMineFragment.class));
        assertTrue(mine.contains("合同解除制度研究") && !mine.contains("利率市场化与银行风险"));

        IndexChildActivity publish = start(IndexChildActivity.class, fromToolTab(R.id.tv_fm_index_tool_work));
        // 78 is the submission screen; its two pages are checked by content only.
        assertEquals(78, publish.getIntent().getIntExtra("INDEXPOSITION", -1));
        assertTrue(browse(page(publish, IndexViceBookPublishFragment.class)).contains("明清专题征稿"));
        click(publish, R.id.rb_fm_index_book_publish_mine);
        assertTrue(browse(page(publish, IndexViceBookPublishMineFragment.class)).contains("第4期投稿"));

        IndexChildActivity questions = start(IndexChildActivity.class, fromToolTab(R.id.tv_fm_index_tool_publishpaper));
        // The publish-paper shortcut gives 76; that screen shows a search-assistant page whose
        // final URL ends with the community question path.
        assertEquals(76, questions.getIntent().getIntExtra("INDEXPOSITION", -1));
        WebView ask = page(questions, IndexSearchAssistantFragment.class);
        assertTrue(browse(ask).contains("审稿较快"));
        assertTrue(shadowOf(ask).getLastLoadedUrl().endsWith("/site.com/Community/porblem?r=1"));
    }

    @Test
    public void paperPageSearchLoadsInPlace() throws Exception {
        signIn("13800000001");
        // 79 opens the paper page directly, with PAPERCHILDRTNURL set, without the tool-tab hop.
        IndexChildActivity paper = start(IndexChildActivity.class, new Intent().putExtra("INDEXPOSITION", 79).putExtra("PAPERCHILDRTNURL", "/qw"));
        WebView wv = page(paper, IndexPaperChildFragment.class);
        assertNotNull(browse(wv));
        // The search button reloads the same WebView with the search path instead of starting an
        // activity, so afterwards no started intent is left.
        click(paper, R.id.iv_web_search);
        assertNotNull(browse(wv));
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/site.com/Search/Index?r=1"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
