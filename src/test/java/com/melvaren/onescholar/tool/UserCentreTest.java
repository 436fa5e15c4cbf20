/*
 * Checks the tool tab and user centre of IndexActivity, the settings screen and the profile
 * editor. Most taps start a WebActivity. follow loads that page and reports either the native
 * screen the page then opens or the page body, so each check can assert on one or the other.
 * centre signs in, opens the user tab and waits for the cached ENDTIME, which marks that the
 * member data has arrived; SpUtils values are read only after that. Results of screens started for
 * a result are handed back by hand with receiveResult.
 */
package com.melvaren.onescholar.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.melvaren.standin.AppHost.browse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.CheckIdActivity;
import com.melvaren.onescholar.EditInfoActivity;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.IndexChildActivity;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.ReAndAdActivity;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.standin.Exchange;
import com.melvaren.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The tool tab, the user centre with its rows, settings (password, log out) and the profile editor. */
public class UserCentreTest extends AppTestBase {

    /**
     * Opens the WebActivity intent and lets its WebView load (its sign-in page redirects, the
     * client sees the target). Returns {the screen the app then opens or null, the page's body}.
     */
    private static Object[] follow(Intent webIntent) throws Exception {
        WebActivity web = start(WebActivity.class, webIntent);
        String page = browse((WebView) web.findViewById(R.id.wv_web_activity));
        // getNextStartedActivity gives null when the page opened no screen. The body is kept only
        // in that case and "" is returned otherwise, so index 1 holds a page only when index 0 is
        // null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return new Object[] {next, next == null ? page : ""};
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static IndexActivity centre(String phone) {
        IndexActivity home = home(phone);
        click(home, R.id.rb_index_paper);
        // ENDTIME is cached when the centre reads the member's data. A non-empty value signals
        // that the counts and cached state are ready.
        waitFor(() -> SpUtils.getInstance(home).getValue("ENDTIME", "").length() > 0);
        return home;
    }

    private static void row(Activity home, String name) {
        ListView list = (ListView) home.findViewById(R.id.mlv_index_user_content);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                // Rows are matched by their text, so the click still finds its row if the list
                // order changes.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A missing row fails the test, with its name as the message, instead of silently clicking
        // nothing.
        throw new AssertionError(name);
    }

    @Test
    public void toolTabShortcutsOpenTheirPagesOrNativeScreens() throws Exception {
        IndexActivity home = home("13800001502");
        click(home, R.id.rb_index_tool);
        int[] shortcuts = {R.id.tv_fm_index_tool_meeting, R.id.tv_fm_index_tool_note, R.id.tv_fm_index_tool_publishpaper,
                R.id.tv_fm_index_tool_project, R.id.tv_fm_index_tool_work};
        // positions pairs with shortcuts by index: meeting expects 74, note 75, and so on up to
        // work with 78.
        int[] positions = {74, 75, 76, 77, 78};
        for (int i = 0; i < shortcuts.length; i++) {
            click(home, shortcuts[i]);
            // Each shortcut goes through a web page that immediately opens IndexChildActivity;
            // follow returns that intent.
            Intent next = (Intent) follow(nextStarted())[0];
            assertEquals(IndexChildActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(positions[i], next.getIntExtra("INDEXPOSITION", -1));
        }
        click(home, R.id.tv_fm_index_tool_recommend);
        assertEquals(ReAndAdActivity.class.getName(), ((Intent) follow(nextStarted())[0]).getComponent().getClassName());
        click(home, R.id.tv_fm_index_tool_check);
        Intent check = nextStarted();
        assertEquals("/Search/Index?r=1", rtnurl(url(check)));
        // The check shortcut stays a page: no native screen follows, so follow returns the HTML in
        // index 1.
        Object[] page = follow(check);
        assertNull(page[0]);
        assertTrue((String) page[1], ((String) page[1]).contains("<html>"));
    }

    @Test
    public void userCentreShowsTheMemberCountsAndCachesHisState() throws Exception {
        IndexActivity home = centre("13800001502");
        // The counts arrive asynchronously. Waiting on the second one before reading the rest
        // ensures the header has been filled.
        waitFor(() -> text(home, R.id.tv_usercenter_top_num_2).equals("2"));
        assertEquals("高远", text(home, R.id.tv_index_user_name));
        assertEquals("LV.3", text(home, R.id.tv_fm_user_level));
        assertEquals("成为高级会员 ", text(home, R.id.tv_fm_user_bevip));
        assertEquals("1", text(home, R.id.tv_usercenter_top_num_1));
        assertEquals("1", text(home, R.id.tv_usercenter_top_num_3));
        assertEquals("1", text(home, R.id.tv_usercenter_top_num_4));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_user_top_red2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_user_top_red3).getVisibility());
        SpUtils sp = SpUtils.getInstance(home);
        // The cached values come from this member's record: subject code 04, verified, rank 0 with
        // an end date, and an incomplete profile.
        assertEquals("04", sp.getValue("TREECODE", ""));
        assertEquals(1, (int) sp.getValue("ISVARIFYNUM", -1));
        assertEquals(0, (int) sp.getValue("RANK", -1));
        assertEquals("2016-04-01", sp.getValue("ENDTIME", ""));
        assertFalse(sp.getValue("ISCOMPLETE", true));
        // seeing his fans clears their red dot once the centre reads the counts again
        click(home, R.id.ll_fm_user_fans);
        assertTrue(((String) follow(nextStarted())[1]).contains("林书"));
        // Leaving the editor with back and replaying its result code to home is what makes the
        // centre read the counts again.
        click(home, R.id.tv_user_edituserinfo);
        Intent edit = nextStarted();
        EditInfoActivity info = start(EditInfoActivity.class, edit);
        click(info, R.id.iv_editinfo_back);
        // Only the result code is passed on; the editor's result intent is not needed here.
        shadowOf(home).receiveResult(edit, shadowOf(info).getResultCode(), null);
        waitFor(() -> home.findViewById(R.id.iv_user_top_red2).getVisibility() == View.INVISIBLE);
        // Only the fans dot clears; the dot for the third count stays visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_user_top_red3).getVisibility());
    }

    @Test
    public void userCentreRowsAndHeaderOpenTheirPages() throws Exception {
        IndexActivity home = centre("13800001502");
        // Rows that only open a page are checked by the rtnurl of their address. Rows that lead
        // further are followed through their page.
        row(home, "我的名片");
        assertEquals("/MemberCard/1502?r=1", rtnurl(url(nextStarted())));
        row(home, "学术成果");
        Intent works = nextStarted();
        assertEquals("/member/search?r=1", rtnurl(url(works)));
        // The works page is also told, through FROMUC, that it was opened from the user centre.
        assertTrue(works.getBooleanExtra("FROMUC", false));
        row(home, "我的收藏");
        assertEquals("/MartFavor?r=1", rtnurl(url(nextStarted())));
        row(home, "我的等级");
        assertTrue(((String) follow(nextStarted())[1]).contains("LV.3"));
        row(home, "实名认证");
        // The identity row passes through a page into CheckIdActivity with CHECKID 1.
        Intent id = (Intent) follow(nextStarted())[0];
        assertEquals(CheckIdActivity.class.getName(), id.getComponent().getClassName());
        assertEquals(1, id.getIntExtra("CHECKID", -1));
        row(home, "会议日历");
        Intent calendar = (Intent) follow(nextStarted())[0];
        // The calendar row reaches the same position, 74, as the meeting shortcut, but with
        // MEETINGSIGN 0.
        assertEquals(74, calendar.getIntExtra("INDEXPOSITION", -1));
        assertEquals(0, calendar.getIntExtra("MEETINGSIGN", -1));
        row(home, "我的笔记");
        assertEquals(75, ((Intent) follow(nextStarted())[0]).getIntExtra("INDEXPOSITION", -1));
        click(home, R.id.ll_fm_user_focus);
        assertTrue(((String) follow(nextStarted())[1]).contains("林书"));
        click(home, R.id.ll_fm_user_rank);
        assertTrue(((String) follow(nextStarted())[1]).contains("第1名"));
        click(home, R.id.ll_fm_user_whisper);
        assertEquals("/Member/sx?r=1", rtnurl(url(nextStarted())));
        click(home, R.id.tv_fm_user_bevip);
        assertEquals("/WeiXinPay/vip?r=1", rtnurl(url(nextStarted())));
    }

    @Test
    public void settingsChangeThePasswordWithAnSmsCodeAndLogOut() throws Exception {
        IndexActivity home = centre("13800001503");
        click(home, R.id.iv_index_index_usercenter_setting);
        Intent request = nextStarted();
        // The settings gear opens IndexChildActivity at INDEXPOSITION 58. The screen is started
        // for a result, so that logging out can reach home.
        assertEquals(58, request.getIntExtra("INDEXPOSITION", -1));
        IndexChildActivity settings = start(IndexChildActivity.class, request);
        click(settings, R.id.tv_index_setting_changepwd);
        type(settings, R.id.et_setting_changepwd_phone, "13800001503");
        click(settings, R.id.tv_setting_changepwd_getchecknum);
        // The code request writes an sms row. The second wait checks that the button became a
        // disabled countdown ending in 秒后获取.
        waitFor(() -> !Store.get().rows("sms", "phone", "13800001503").isEmpty());
        waitFor(() -> !settings.findViewById(R.id.tv_setting_changepwd_getchecknum).isEnabled()
                && text(settings, R.id.tv_setting_changepwd_getchecknum).endsWith("秒后获取"));
        List<com.google.gson.JsonObject> sms = Store.get().rows("sms", "phone", "13800001503");
        // The newest sms row for the phone carries the code that was just sent.
        type(settings, R.id.et_setting_changepwd_checknum, Store.str(sms.get(sms.size() - 1), "code"));
        type(settings, R.id.et_setting_changepwd_pwd, "654321");
        type(settings, R.id.et_setting_changepwd_pwd2, "654321");
        ShadowToast.reset();
        click(settings, R.id.bt_setting_changepwd_confirm);
        assertEquals("修改成功", toast());
        // The store keeps the MD5 of the new password, and signing in with the new text lands on
        // IndexActivity.
        assertEquals(Exchange.md5("654321"), Store.str(Store.get().find("members", "phone", "13800001503"), "password"));
        assertEquals(IndexActivity.class.getName(), signIn("13800001503", "654321").getComponent().getClassName());
        click(home, R.id.iv_index_index_usercenter_setting);
        Intent again = nextStarted();
        IndexChildActivity settings2 = start(IndexChildActivity.class, again);
        // Logging out only finishes the settings screen; its effects on home appear once the
        // result is replayed to home.
        click(settings2, R.id.tv_index_setting_logout);
        assertTrue(settings2.isFinishing());
        shadowOf(home).receiveResult(again, shadowOf(settings2).getResultCode(), null);
        // Replaying the result clears ISLOG, starts MainActivity and finishes home.
        assertFalse(SpUtils.getInstance(home).getValue("ISLOG", true));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void passwordChangeNeedsTheSentCodeAndTwoEqualPasswords() throws Exception {
        IndexActivity home = centre("13800001504");
        click(home, R.id.iv_index_index_usercenter_setting);
        IndexChildActivity settings = start(IndexChildActivity.class, nextStarted());
        click(settings, R.id.tv_index_setting_changepwd);
        // Ten digits are refused before any code is requested.
        type(settings, R.id.et_setting_changepwd_phone, "1380000150");
        click(settings, R.id.tv_setting_changepwd_getchecknum);
        assertEquals("请输入正确的长度为11位的手机号码", toast());
        type(settings, R.id.et_setting_changepwd_phone, "13800001504");
        type(settings, R.id.et_setting_changepwd_pwd, "abcdef");
        type(settings, R.id.et_setting_changepwd_pwd2, "abcdef");
        // no code was asked for: none passes
        type(settings, R.id.et_setting_changepwd_checknum, "0");
        requestsAnswered();
        ShadowToast.reset();
        click(settings, R.id.bt_setting_changepwd_confirm);
        // With no code ever sent, any code entered fails with the same general message as a wrong
        // length.
        assertEquals("信息有误（密码不少于 6位，验证码为6位，手机号为11位）", toast());
        click(settings, R.id.tv_setting_changepwd_getchecknum);
        waitFor(() -> !Store.get().rows("sms", "phone", "13800001504").isEmpty());
        List<com.google.gson.JsonObject> sms = Store.get().rows("sms", "phone", "13800001504");
        type(settings, R.id.et_setting_changepwd_checknum, Store.str(sms.get(sms.size() - 1), "code"));
        // Now the code is right, but the repeated password differs by one letter, which gets the
        // same message.
        type(settings, R.id.et_setting_changepwd_pwd2, "abcdeg");
        requestsAnswered();
        ShadowToast.reset();
        click(settings, R.id.bt_setting_changepwd_confirm);
        assertEquals("信息有误（密码不少于 6位，验证码为6位，手机号为11位）", toast());
        // Neither attempt changed the stored password; it is still the MD5 of 123456.
        assertEquals(Exchange.md5("123456"), Store.str(Store.get().find("members", "phone", "13800001504"), "password"));
    }

    @Test
    public void profileEditorShowsTheRecordAndChangesTheHeadImage() throws Exception {
        IndexActivity home = centre("13800001502");
        ImageView head = (ImageView) home.findViewById(R.id.civ_user_head);
        // The head image loads asynchronously. before is kept so that a new drawable can later be
        // detected by identity.
        waitFor(() -> head.getDrawable() != null);
        Drawable before = head.getDrawable();
        click(home, R.id.tv_user_edituserinfo);
        Intent edit = nextStarted();
        EditInfoActivity info = start(EditInfoActivity.class, edit);
        waitFor(() -> text(info, R.id.tv_editinfo_company).equals("复旦大学"));
        assertEquals("未填写", text(info, R.id.tv_editinfo_work));
        assertEquals("已填写", text(info, R.id.tv_editinfo_address));
        assertEquals("已认证", text(info, R.id.tv_editinfo_indentity));
        click(info, R.id.ll_editinfo_subject);
        // The subject page preselects code 04, the TREECODE cached for this member.
        assertTrue(((String) follow(nextStarted())[1]).contains("<option value=\"04\" selected>历史学"));
        click(info, R.id.ll_editinfo_checkidentity);
        assertEquals(1, nextStarted().getIntExtra("CHECKID", -1));
        click(info, R.id.tv_edit_info_changehead);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick reports a toast and leaves the change button usable.
        shadowOf(info).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("用户取消了操作，请重新尝试", toast());
        assertTrue(info.findViewById(R.id.tv_edit_info_changehead).isEnabled());
        // A one-picture gallery gives the content URI returned by the picker an image to upload.
        NotesTest.gallery(NotesTest.picture("orange.png"));
        click(info, R.id.tv_edit_info_changehead);
        pick = nextStarted();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = SpUtils.getInstance(info).getValue("HEADURL", "");
        // The uploaded head's URL is cached as HEADURL and written to the member's avater field.
        // The editor then sets result code 0xff.
        assertTrue(url, url.matches("http://.+/api/file/u\\d+\\.png"));
        assertEquals(url, Store.str(Store.get().member(1502), "avater"));
        assertEquals(0xff, shadowOf(info).getResultCode());
        // Replaying 0xff to home makes it reload the head. The wait ends once a different drawable
        // object is set.
        shadowOf(home).receiveResult(edit, 0xff, null);
        waitFor(() -> head.getDrawable() != before);
        assertNotNull(head.getDrawable());
    }
}
