/*
 * Drives the note screens end to end. A member is signed in with a chosen membership, and a
 * ToolActivity is reached from the more menu, from an article or from a fresh intent. The notebook
 * picker and the photo selector are played as screens started for a result, and answer hands their
 * results back. Each test then checks the notes and notebooks tables in the store, the toasts and
 * dialogs shown, and the NOTEREFRESH broadcast. member runs first in every test, because the note
 * screens read the RANK that it waits to see cached.
 */
package com.melvaren.onescholar.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.melvaren.standin.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvaren.onescholar.AcademicInformationActivity;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.ToolActivity;
import com.melvaren.onescholar.ToolChildActivity;
import com.melvaren.onescholar.ToolGrandActivity;
import com.melvaren.onescholar.WebActivity;
import com.melvaren.onescholar.api.OnescholarApi;
import com.melvaren.onescholar.photoselector.ui.PhotoSelectorActivity;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.standin.AppHost;
import com.melvaren.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Notes (free and on an article), the notebook picker, new notebooks and the membership rule they rest on. */
public class NotesTest extends AppTestBase {

    /** Puts the pictures into a new gallery on the device, the first of them shown first (the newest). */
    public static void gallery(String... paths) {
        // Adding in reverse puts paths[0] in last. For gallery(a, b, c) the adds run c, b, a, so a
        // becomes the newest and sits first in the selector grid, where pickPhotos with n = 1
        // ticks it.
        AppHost.Gallery gallery = AppHost.newGallery();
        for (int i = paths.length - 1; i >= 0; i--) {
            gallery.add(paths[i]);
        }
    }

    /** A picture file on the device (a copy of a seeded image). */
    static String picture(String seeded) throws Exception {
        // Each call makes a new temp file, so two calls on the same image give two distinct paths;
        // one copy can be deleted while the other stays.
        File f = File.createTempFile("pic", ".png");
        Files.write(f.toPath(), Store.get().file(seeded));
        return f.getPath();
    }

    /** Signs in and opens the user centre tab, which caches the membership the note screens check. */
    static IndexActivity member(String phone, boolean paid) {
        // The membership is edited on the stored member row before home signs in, so the sign-in
        // answer already carries it. An unpaid call leaves the row as seeded and expects it to
        // report rank 0.
        JsonObject m = Store.get().find("members", "phone", phone);
        if (paid) {
            m.addProperty("ranklevel", 2);
            m.addProperty("endtime", "2099-01-01 00:00:00");
        }
        IndexActivity home = home(phone);
        // Opening this tab is what fills the cached RANK. Waiting for the exact value (2 when
        // paid, else 0) keeps later screens from reading a missing -1.
        click(home, R.id.rb_index_paper);
        waitFor(() -> SpUtils.getInstance(home).getValue("RANK", -1) == (paid ? 2 : 0));
        return home;
    }

    /** Plays the screen started for a result and hands its result back to the screen that asked. */
    static void answer(Activity asker, Intent request, Activity child) {
        // The child must already have called finish; until then its result code and intent are not
        // final.
        assertTrue(child.isFinishing());
        shadowOf(asker).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling the main looper runs the work the asker posted from onActivityResult, such as
        // relabelling a view, before the caller asserts on it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void item(Activity a, int listId, int position) {
        AbsListView list = (AbsListView) a.findViewById(listId);
        // The view comes straight from the adapter, and the position doubles as the row id, so the
        // list's item click listener fires without a layout pass.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the notebook label, picks the notebook of that name in the picker. */
    static void pickNotebook(Activity tool, int labelId, String name) {
        click(tool, labelId);
        Intent request = nextStarted();
        ToolChildActivity child = start(ToolChildActivity.class, request);
        AbsListView list = (AbsListView) child.findViewById(R.id.lv_tool_child);
        waitFor(() -> list.getAdapter() != null);
        // The loop does not stop at a match, so if two entries share the name, the last one is
        // picked.
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(name)) {
                at = i;
            }
        }
        item(child, R.id.lv_tool_child, at);
        answer(tool, request, child);
        // The label shows the picked name plus " >>", which proves the result reached the form.
        assertEquals(name + " >>", ((TextView) tool.findViewById(labelId)).getText().toString());
    }

    /** Taps add-photo, ticks the first n pictures of the gallery and confirms. */
    static void pickPhotos(Activity tool, int buttonId, int n) {
        click(tool, buttonId);
        Intent request = nextStarted();
        PhotoSelectorActivity ps = start(PhotoSelectorActivity.class, request);
        for (int i = 0; i < n; i++) {
            item(ps, R.id.gv_photo_select, i);
        }
        click(ps, R.id.tv_photo_select_confirm);
        answer(tool, request, ps);
    }

    static boolean sent(String action) {
        // Scans every broadcast the application has recorded, so a matching action sent at any
        // earlier step counts.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    static JsonObject lastNote(int mid) {
        List<JsonObject> notes = Store.get().rows("notes", "mid", mid);
        // Rows are kept in table order, so the last row for the member is taken as the newest
        // note; the method returns null when there is none.
        return notes.isEmpty() ? null : notes.get(notes.size() - 1);
    }

    @Test
    public void memberWritesAFreeNoteWithAPhotoFromTheMoreMenu() throws Exception {
        IndexActivity home = member("13800001501", true);
        assertEquals("高级会员 ", ((TextView) home.findViewById(R.id.tv_fm_user_bevip)).getText().toString());
        click(home, R.id.iv_index_index_more);
        click(home, R.id.ll_main_more_note);
        ToolActivity tool = start(ToolActivity.class, nextStarted());
        type(tool, R.id.et_tool_note_name, "合同法读书笔记");
        type(tool, R.id.et_tool_note_theme, "要约与承诺");
        type(tool, R.id.et_tool_note_content, "要约到达受要约人时生效。");
        // The content typed is 12 characters long, so 988 left is consistent with a cap of 1000
        // characters.
        assertEquals("您还可以输入988个字", ((TextView) tool.findViewById(R.id.tv_tool_note_rest)).getText().toString());
        pickNotebook(tool, R.id.tv_tool_note_notename, "读书笔记");
        gallery(picture("gray.png"));
        pickPhotos(tool, R.id.iv_tool_note_addphoto, 1);
        click(tool, R.id.tv_tool_note_confirm);
        assertEquals("笔记提交成功。", dialogText(R.id.tv_iknow_desc).getText().toString());
        JsonObject note = lastNote(1501);
        assertEquals("合同法读书笔记", Store.str(note, "title"));
        assertEquals("要约到达受要约人时生效。", Store.str(note, "contents"));
        assertEquals("要约与承诺", Store.str(note, "targettitle"));
        assertEquals(1, note.get("notebook").getAsInt());
        assertTrue(Store.str(note, "pictures"), Store.str(note, "pictures").matches(",http://[^,]+/api/file/u\\d+\\.png"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_iknow_confirm).performClick();
        // Confirming the success dialog is what closes the form and sends NOTEREFRESH, so those
        // checks come after the click.
        waitFor(tool::isFinishing);
        assertTrue(sent("NOTEREFRESH"));
    }

    @Test
    public void memberNotesAnArticleWithItsTitleAndLink() throws Exception {
        member("13800001501", true);
        AcademicInformationActivity art = start(AcademicInformationActivity.class,
                new Intent().putExtra("NID", "100002").putExtra("CODE", "02"));
        TextView title = (TextView) art.findViewById(R.id.tv_community_info_title);
        // The title arrives asynchronously; the wait keeps t from being empty when it is compared
        // with the prefilled form.
        waitFor(() -> title.getText().length() > 0);
        click(art, R.id.civ_community_info_note);
        ToolActivity tool = start(ToolActivity.class, nextStarted());
        String t = title.getText().toString();
        assertEquals(t, ((TextView) tool.findViewById(R.id.et_tool_addnote_notetitle)).getText().toString());
        assertEquals(t + "笔记", ((TextView) tool.findViewById(R.id.tv_tool_addnote_notetheme)).getText().toString());
        type(tool, R.id.et_tool_addnote_notecontent, "读后：论证清楚。");
        pickNotebook(tool, R.id.tv_tool_addnote_notename, "读书笔记");
        click(tool, R.id.iv_tool_addnote_next);
        assertEquals("笔记提交成功。", dialogText(R.id.tv_iknow_desc).getText().toString());
        JsonObject note = lastNote(1501);
        assertEquals("读后：论证清楚。", Store.str(note, "contents"));
        assertEquals("100002", Store.str(note, "targetid"));
        // Only the nid parameter, followed by another parameter, is required in the stored link.
        assertTrue(Store.str(note, "originallink").contains("nid=100002&"));
        assertEquals(t + "笔记", Store.str(note, "targettitle"));
    }

    @Test
    public void memberCreatesANotebookFromTheNotesPageAndPicksIt() throws Exception {
        member("13800001501", true);
        WebActivity web = start(WebActivity.class, new Intent().putExtra("URL", OnescholarApi.WEBOFFICIAL + "/member/mynotebook?r=1"));
        Intent open = link(web, R.id.wv_web_activity, OnescholarApi.WEBOFFICIAL + "/NoteBook/AddNoteBook?r=1");
        // The page link is caught and turned into an intent for the native notebook creator
        // instead of loading in the WebView.
        assertEquals(ToolGrandActivity.class.getName(), open.getComponent().getClassName());
        ToolGrandActivity grand = start(ToolGrandActivity.class, open);
        click(grand, R.id.tv_tool_grand_createnote_confirm);
        assertEquals("新笔记的名称不能为空", toast());
        // After the empty-name refusal, both submit controls stay enabled, so the user can type a
        // name and try again.
        assertTrue(grand.findViewById(R.id.tv_tool_grand_createnote_confirm).isEnabled());
        assertTrue(grand.findViewById(R.id.iv_tool_grand_createnote_next).isEnabled());
        type(grand, R.id.et_tool_grand_createnote_notename, "物权法 札记");
        click(grand, R.id.tv_tool_grand_createnote_confirm);
        waitFor(grand::isFinishing);
        // The creator finishes with result code 1002 and hands the new name, space included, back
        // under NEWNOTE.
        assertEquals(1002, shadowOf(grand).getResultCode());
        assertEquals("物权法 札记", shadowOf(grand).getResultIntent().getStringExtra("NEWNOTE"));
        assertTrue(sent("NOTEREFRESH"));
        assertNotNull(Store.get().find("notebooks", "name", "物权法 札记"));
        ToolActivity tool = start(ToolActivity.class, new Intent().putExtra("TOOLPOSITION", 45));
        // A fresh form started with TOOLPOSITION 45 must list the new notebook. This shows the
        // picker loads its list again rather than relying on the creator's result.
        pickNotebook(tool, R.id.tv_tool_note_notename, "物权法 札记");
    }

    @Test
    public void nonMemberIsSentToBecomeAMemberAndCannotPickOrCreateNotebooks() throws Exception {
        IndexActivity home = member("13800001504", false);
        click(home, R.id.iv_index_index_more);
        click(home, R.id.ll_main_more_note);
        ToolActivity tool = start(ToolActivity.class, nextStarted());
        // The non-member's form opens with the become-member dialog, and its go button leads to
        // the membership pay page.
        dialogText(R.id.tv_bevip_go).performClick();
        assertEquals("/WeiXinPay/vip?r=1", rtnurl(url(nextStarted())));
        click(tool, R.id.tv_tool_note_notename);
        assertEquals("成为会员后才可以建立笔记本!", toast());
        // After the refusal toast, the label is disabled, so the picker cannot be reopened.
        assertFalse(tool.findViewById(R.id.tv_tool_note_notename).isEnabled());
        WebActivity web = start(WebActivity.class, new Intent().putExtra("URL", OnescholarApi.WEBOFFICIAL + "/member/mynotebook?r=1"));
        // Earlier toasts are cleared so that the toast read next can only come from the page's
        // notebook link.
        ShadowToast.reset();
        tap((WebView) web.findViewById(R.id.wv_web_activity), OnescholarApi.WEBOFFICIAL + "/NoteBook/AddNoteBook?r=1");
        assertEquals("成为会员后才可以建立笔记本!", toast());
        assertFalse(web.isFinishing());
    }

    @Test
    public void noteFormChecksItsInputAndLetsTheUserRetryAfterAFailedPhoto() throws Exception {
        member("13800001501", true);
        ToolActivity tool = start(ToolActivity.class, new Intent().putExtra("TOOLPOSITION", 45));
        type(tool, R.id.et_tool_note_name, "未选笔记本");
        type(tool, R.id.et_tool_note_content, "内容");
        // The count is taken before any submit, so the end of the test can prove the failed
        // attempts added no row.
        int before = Store.get().rows("notes", "mid", 1501).size();
        click(tool, R.id.iv_tool_note_next);
        // A title and content without a notebook are refused as incomplete, and the next icon
        // stays usable for a retry.
        assertEquals("填写完整信息后提交", toast());
        assertTrue(tool.findViewById(R.id.iv_tool_note_next).isEnabled());
        pickNotebook(tool, R.id.tv_tool_note_notename, "读书笔记");
        String gone = picture("blue.png");
        // gone goes in first, so it is the newest and the first ticked. Asking for all four
        // pictures exceeds the limit of three and is refused with a toast.
        gallery(gone, picture("blue.png"), picture("orange.png"), picture("gray.png"));
        pickPhotos(tool, R.id.iv_tool_note_addphoto, 4);
        assertEquals("最多只能上传3张图片", toast());
        // Deleting a picked file after selection makes the upload fail at submit, which the
        // network-failure toast then reports.
        new File(gone).delete();
        ShadowToast.reset();
        click(tool, R.id.tv_tool_note_confirm);
        waitFor(() -> "链接失败请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed upload, both submit controls are enabled again and the notes table is
        // unchanged.
        assertTrue(tool.findViewById(R.id.tv_tool_note_confirm).isEnabled());
        assertTrue(tool.findViewById(R.id.iv_tool_note_next).isEnabled());
        assertEquals(before, Store.get().rows("notes", "mid", 1501).size());
    }
}
