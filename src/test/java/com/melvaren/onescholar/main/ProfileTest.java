/*
 * Exercises profile flows: subject fields, job and education rows, the supervisor search dialog,
 * the title picker on the real-name form, editing a job kept in EditJobDao, and the achievement
 * WebView. Most tests sign in with a seeded phone through signIn, start the returned intent and
 * then follow each nextStarted intent into the next page, so the order of starts matters. Results
 * are checked in the Store's member records, in SpUtils preferences and in adapter rows read
 * through row. The web test calls the server directly with HttpURLConnection and hands URLs back
 * to the WebView's client to see what it loads or starts.
 */
package com.melvaren.onescholar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.CheckIdentityActivity;
import com.melvaren.onescholar.CompleteInfoActivity;
import com.melvaren.onescholar.EditInfoGrandActivity;
import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.MainGrandChildActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.editinfo.bean.EditJobBean;
import com.melvaren.onescholar.editinfo.db.EditJobDao;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Subject fields, the offline profile, a stored job and the achievement page. */
public class ProfileTest extends AppTestBase {

    /**
     * Builds the adapter view for the position from scratch (convertView null) and reads its
     * tv_item_textview_only text, so the result reflects the adapter's data whether or not the row
     * is laid out.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_item_textview_only)).getText().toString();
    }

    @Test
    public void memberChoosesSubjectFieldsFromTheProfile() {
        CompleteInfoActivity info = start(CompleteInfoActivity.class, signIn("13800001602"));
        click(info, R.id.ll_main_child_complete_subject);
        MainChildRootActivity subjects = start(MainChildRootActivity.class, nextStarted());
        // After the economy tab, ticking child rows 0 and 2 is expected to store treecode "02" and
        // treecodesub "01,03", with "02" also kept in SpUtils under TREECODE.
        click(subjects, R.id.rb_main_child_subject_economy);
        ListView list = subjects.findViewById(R.id.lv_main_child_subject_childmenu);
        list.getAdapter().getView(0, null, list).findViewById(R.id.cb_item_main_child_subject_childmenu).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.cb_item_main_child_subject_childmenu).performClick();
        click(subjects, R.id.tv_main_child_subject_next);
        assertEquals(CompleteInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("提交成功，快去完善资料吧", ShadowToast.getTextOfLatestToast());
        assertEquals("02", Store.str(Store.get().member(1602), "treecode"));
        assertEquals("01,03", Store.str(Store.get().member(1602), "treecodesub"));
        assertEquals("02", SpUtils.getInstance(subjects).getValue("TREECODE", ""));
    }

    @Test
    public void withNothingTickedTheProfileOpensAndNothingIsStored() {
        CompleteInfoActivity info = start(CompleteInfoActivity.class, signIn("13800000002"));
        click(info, R.id.ll_main_child_complete_subject);
        MainChildRootActivity subjects = start(MainChildRootActivity.class, nextStarted());
        // With nothing ticked, next still returns to the profile and finishes the subject page,
        // while the member's treecode and the TREECODE preference stay "".
        click(subjects, R.id.tv_main_child_subject_next);
        assertEquals(CompleteInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(subjects.isFinishing());
        assertEquals("", Store.str(Store.get().member(1002), "treecode"));
        assertEquals("", SpUtils.getInstance(subjects).getValue("TREECODE", ""));
    }

    @Test
    public void memberAddsAJobAndAnEducationSeesTheSupervisorDialogAndGoesOnToTheAchievementPage() {
        CompleteInfoActivity info = start(CompleteInfoActivity.class, signIn("13800000002"));
        click(info, R.id.ll_main_child_complete_job);
        MainGrandChildActivity job = start(MainGrandChildActivity.class, nextStarted());
        // All six job fields are filled because save refuses a partial row (see the next-but-one
        // test); the profile row joins them as "start-end company section post level".
        type(job, R.id.et_main_grand_job_start, "2010");
        type(job, R.id.et_main_grand_job_end, "2015");
        type(job, R.id.et_main_grand_job_company, "北京大学");
        type(job, R.id.et_main_grand_job_section, "法学院");
        type(job, R.id.et_main_grand_job_post, "讲师");
        type(job, R.id.et_main_grand_job_level, "中级");
        click(job, R.id.iv_main_grand_job_save);
        // Saving starts the profile page again, so the new row is read from the rebuilt list.
        MainChildRootActivity profile = start(MainChildRootActivity.class, nextStarted());
        assertEquals("2010-2015 北京大学 法学院 讲师 中级", row(profile.findViewById(R.id.mlv_main_child_complete_job), 0));

        click(profile, R.id.ll_main_child_complete_education);
        MainGrandChildActivity edu = start(MainGrandChildActivity.class, nextStarted());
        type(edu, R.id.et_main_grand_edu_start, "2003");
        type(edu, R.id.et_main_grand_edu_end, "2007");
        type(edu, R.id.et_main_grand_edu_school, "复旦大学");
        type(edu, R.id.et_main_grand_edu_major, "法学");
        type(edu, R.id.et_main_grand_edu_degree, "学士");
        click(edu, R.id.iv_main_grand_edu_save);
        profile = start(MainChildRootActivity.class, nextStarted());
        ListView eduList = profile.findViewById(R.id.mlv_main_child_complete_education);
        // One save gives exactly one education row, and it contains the school.
        assertEquals(1, eduList.getAdapter().getCount());
        assertTrue(row(eduList, 0).contains("复旦大学"));

        // The supervisor search passes the typed name as the "scholarname" extra; starting that
        // intent shows a dialog with the name, and its master view starts a page with
        // MAINGRANDPOSITION 144.
        type(profile, R.id.et_main_child_complete_name, "周敏");
        click(profile, R.id.ll_main_child_complete_master);
        Intent master = nextStarted();
        assertEquals("周敏", master.getStringExtra("scholarname"));
        start(MainGrandChildActivity.class, master);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("周敏", ((TextView) dialog.findViewById(R.id.tv_customer_ad_name)).getText().toString());
        dialog.findViewById(R.id.tv_customer_ad_master).performClick();
        assertEquals(144, nextStarted().getIntExtra("MAINGRANDPOSITION", -1));

        // Next on the profile opens the real-name page, whose next starts MAINPOSITION 108, the
        // value the achievement test below opens with.
        click(profile, R.id.tv_main_child_complete_next);
        MainChildRootActivity realName = start(MainChildRootActivity.class, nextStarted());
        click(realName, R.id.tv_main_child_realname_next);
        assertEquals(108, nextStarted().getIntExtra("MAINPOSITION", -1));
    }

    @Test
    public void profileRowsNeedEveryFieldAndTheSupervisorSearchNeedsAName() {
        CompleteInfoActivity info = start(CompleteInfoActivity.class, signIn("13800000002"));
        // Without a name the supervisor search only toasts; a job with just a start year is
        // refused by toast and, as the null check shows, starts nothing.
        click(info, R.id.ll_main_child_complete_master);
        assertEquals("请先填写姓名后再检索", ShadowToast.getTextOfLatestToast());
        click(info, R.id.ll_main_child_complete_job);
        MainGrandChildActivity job = start(MainGrandChildActivity.class, nextStarted());
        type(job, R.id.et_main_grand_job_start, "2010");
        click(job, R.id.iv_main_grand_job_save);
        assertEquals("请填写完成后再提交，谢谢", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    @Test
    public void memberWithNoSavedTitlePicksTheSecondTitleThatStartsHighlighted() {
        // This member has no saved title; once the form has loaded the name, grid item 1 of the
        // title dialog puts 副教授 on the card.
        signIn("13800000001");
        CheckIdentityActivity page = start(CheckIdentityActivity.class, new Intent().putExtra("CHECKID", 1));
        TextView name = page.findViewById(R.id.et_index_vice_completeinfo_name);
        waitFor(() -> "张明".equals(name.getText().toString()));
        click(page, R.id.rl_index_vice_completeinfo_card);
        GridView titles = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gv_index_book_subject);
        titles.performItemClick(titles.getAdapter().getView(1, null, titles), 1, 1);
        assertEquals("副教授", ((TextView) page.findViewById(R.id.tv_index_vice_completeinfo_card)).getText().toString());
    }

    @Test
    public void aStoredJobKeepsItsPostAndPositionWhenItsPickersCloseWithoutAPick() {
        // The job is written straight into the local dao under id 7 and opened with
        // EDITGRANDPOSITION 501 and JOBID 7; cancelling both pickers and then saving must leave
        // post and position as stored.
        EditJobDao jobs = new EditJobDao(RuntimeEnvironment.getApplication());
        jobs.add(new EditJobBean(-1, "2010", "2014", "复旦大学", "哲学", "副院长", "讲师", 7));
        EditInfoGrandActivity page = start(EditInfoGrandActivity.class, new Intent().putExtra("EDITGRANDPOSITION", 501).putExtra("JOBID", 7));
        click(page, R.id.ll_editchild_changejob_post);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        click(page, R.id.ll_editchild_changejob_position);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        click(page, R.id.iv_editchild_changejob_nike);
        assertEquals("副院长", jobs.find(7).getPost());
        assertEquals("讲师", jobs.find(7).getPosition());
    }

    @Test
    public void achievementPageSignsInOnTheWebListsTheWorksAndItsCheckLinkOpensTheRealNameCheck() throws Exception {
        signIn("13900000001");
        MainChildRootActivity page = start(MainChildRootActivity.class, new Intent().putExtra("MAINPOSITION", 108));
        WebView web = page.findViewById(R.id.wv_main_child_scholar);
        // The WebView's last loaded URL is the web sign-in; redirects are not followed, so the 302
        // with its Location and Set-Cookie headers can be read.
        HttpURLConnection login = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        login.setInstanceFollowRedirects(false);
        assertEquals(302, login.getResponseCode());
        String search = login.getHeaderField("Location");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client must load the redirect target in the same WebView rather than start something
        // else.
        client.shouldOverrideUrlLoading(web, search);
        assertEquals(search, shadowOf(web).getLastLoadedUrl());

        HttpURLConnection get = (HttpURLConnection) new URL(search).openConnection();
        // Only the cookie's name=value part before the first ";" is sent back, without its
        // attributes.
        get.setRequestProperty("Cookie", login.getHeaderField("Set-Cookie").split(";")[0]);
        String html = read(get.getInputStream());
        assertTrue(html.contains("论刑事责任的构成"));
        // Takes the first href containing varifynameVFore; handing it to the client must start
        // CheckIdentityActivity at CHECKID 1.
        Matcher link = Pattern.compile("href=\"([^\"]*varifynameVFore[^\"]*)\"").matcher(html);
        assertTrue(link.find());
        client.shouldOverrideUrlLoading(web, link.group(1));
        Intent next = nextStarted();
        assertEquals(CheckIdentityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("CHECKID", -1));
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns 0 or -1, then decodes the whole
     * buffer as UTF-8 at once, so a multibyte character split across two chunks still decodes
     * correctly.
     */
    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
