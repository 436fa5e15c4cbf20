/*
 * Walks the two steps of the real-name check in CheckIdentityActivity: CHECKID 1 is a form filled
 * from the user record, CHECKID 2 sends proof photos after an agreement tick. form starts step 1
 * and waits until the name has loaded, so assertions and typing happen after the load; pickTitle
 * opens the title dialog and clicks one grid position. The tests assert on the member's valify
 * fields in the Store, on toasts and dialogs and on the order of started intents. The second test
 * also checks that a checked scholar who submits again is refused and keeps the earlier
 * subvarifytime.
 */
package com.melvaren.onescholar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.CheckIdentityActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.photoselector.model.PhotoModel;
import com.melvaren.onescholar.photoselector.ui.PhotoSelectorActivity;
import com.melvaren.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The real-name check, form and proof. */
public class RealNameCheckTest extends AppTestBase {

    /**
     * Reads a TextView's current text as a String.
     */
    private static String text(CheckIdentityActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Opens step 1 as the achievement page does and waits for the form to be filled from the user record. */
    private static CheckIdentityActivity form(String realname) {
        CheckIdentityActivity page = start(CheckIdentityActivity.class, new Intent().putExtra("CHECKID", 1));
        waitFor(() -> realname.equals(text(page, R.id.et_index_vice_completeinfo_name)));
        return page;
    }

    /**
     * Clicks the grid view built for the given position in the latest dialog; in these tests
     * position 4 gives 研究员 and position 17 the title that needs a typed name.
     */
    private static void pickTitle(CheckIdentityActivity page, int position) {
        click(page, R.id.rl_index_vice_completeinfo_card);
        GridView grid = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gv_index_book_subject);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    @Test
    public void memberSendsTheFormThenPhotosAndTheStoreKeepsTheRequest() throws Exception {
        signIn("13800001603");
        CheckIdentityActivity page = form("刘洋");
        assertEquals("13800001603", text(page, R.id.et_index_vice_completeinfo_phone));
        // The title icon is clicked again on each poll until an activity is queued; peek leaves it
        // in place for nextStarted, whose URL must be the applogin link for mid 1603 with the MD5
        // of "1603" as loginwxid and the encoded verify page as rtnurl.
        waitFor(() -> {
            page.findViewById(R.id.iv_checkid_title).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertTrue(nextStarted().getStringExtra("URL").endsWith("/Home/applogin?loginmid=1603&loginwxid="
                + MD5Util.getMD5Str("1603") + "&rtnurl=%2Fhelp%2Fverify.html%3F%3D1"));
        pickTitle(page, 4);
        assertEquals("研究员", text(page, R.id.tv_index_vice_completeinfo_card));
        // Ticking the author box and going on stores valifytype "2", the picked title and 申请学术文库
        // as valifycompany, with department 文学院.
        click(page, R.id.cb_index_checkid_beauthor);
        click(page, R.id.tv_index_vice_completeinfo_next);
        Intent step2 = nextStarted();
        assertEquals(2, step2.getIntExtra("CHECKID", -1));
        JsonObject m = Store.get().member(1603);
        assertEquals("2", Store.str(m, "valifytype"));
        assertEquals("研究员", Store.str(m, "valifyname"));
        assertEquals("申请学术文库", Store.str(m, "valifycompany"));
        assertEquals("文学院", Store.str(m, "department"));

        CheckIdentityActivity way = start(CheckIdentityActivity.class, step2);
        click(way, R.id.rb_index_vice_checkway_upload);
        click(way, R.id.tv_index_vice_checkway_uploadphoto);
        // Peeking keeps the request, so the same intent can be answered twice through
        // receiveResult with request code 1002.
        Intent pick = shadowOf(way).peekNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = File.createTempFile("card", ".png");
        // Each photo is a temp file holding the Store's blue.png bytes, passed as a serializable
        // list under "photos"; the first result carries it in a Bundle and the second with
        // putExtra, both under the same key.
        Files.write(photo.toPath(), Store.get().file("blue.png"));
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        photos.add(new PhotoModel(photo.getPath()));
        Bundle picked = new Bundle();
        picked.putSerializable("photos", photos);
        shadowOf(way).receiveResult(pick, 1002, new Intent().putExtras(picked));
        waitFor(() -> "图片提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // a second pick replaces the first: only its photo is sent
        File other = File.createTempFile("card", ".png");
        Files.write(other.toPath(), Store.get().file("blue.png"));
        ArrayList<PhotoModel> again = new ArrayList<PhotoModel>();
        again.add(new PhotoModel(other.getPath()));
        click(way, R.id.tv_index_vice_checkway_uploadphoto);
        shadowOf(way).receiveResult(pick, 1002, new Intent().putExtra("photos", again));
        waitFor(() -> "图片提交成功".equals(ShadowToast.getTextOfLatestToast()));
        click(way, R.id.tv_index_vice_checkway_confirm);
        assertEquals("请勾选我已经同意《壹学者平台实名认证服务协议》", ShadowToast.getTextOfLatestToast());
        click(way, R.id.cb_index_vice_checkway_agreerule);
        click(way, R.id.tv_index_vice_checkway_confirm);
        // After the agreement tick, confirm writes valifyinfo; splitting on "/api/file/" with
        // limit -1 and subtracting one counts its occurrences, e.g. "a/api/file/b" gives 2 pieces
        // and so 1 file, showing the second pick replaced the first.
        waitFor(() -> Store.str(Store.get().member(1603), "valifyinfo").contains("/api/file/"));
        assertEquals(1, Store.str(Store.get().member(1603), "valifyinfo").split("/api/file/", -1).length - 1);
        // Polls until the notice dialog has its confirm view; tapping it must finish the page.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_iknow_confirm) != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_iknow_confirm).performClick();
        waitFor(way::isFinishing);
    }

    @Test
    public void otherTitleNeedsItsNameAndACheckedScholarWaitsThirtyDaysToSendAgain() {
        signIn("13800001604");
        CheckIdentityActivity page = form("孙丽");
        // This member's title loads as 讲师; after picking position 17, next toasts until a
        // technical title is typed.
        assertEquals("讲师", text(page, R.id.tv_index_vice_completeinfo_card));
        pickTitle(page, 17);
        click(page, R.id.tv_index_vice_completeinfo_next);
        assertEquals("清填写您的技术职称", ShadowToast.getTextOfLatestToast());
        // With the company cleared, next toasts 请先完善信息后再提交 and valifytype stays "1".
        type(page, R.id.et_index_vice_completeinfo_company, "");
        type(page, R.id.et_index_vice_completeinfo_post, "主任医师");
        click(page, R.id.tv_index_vice_completeinfo_next);
        assertEquals("请先完善信息后再提交", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Store.str(Store.get().member(1604), "valifytype"));
        type(page, R.id.et_index_vice_completeinfo_company, "浙江大学");
        // With the company filled, step 2 starts, valifytype becomes "0" and compost is stored;
        // subvarifytime is kept for the comparison below.
        click(page, R.id.tv_index_vice_completeinfo_next);
        assertEquals(2, nextStarted().getIntExtra("CHECKID", -1));
        JsonObject m = Store.get().member(1604);
        assertEquals("0", Store.str(m, "valifytype"));
        assertEquals("主任医师", Store.str(m, "compost"));
        String sent = Store.str(m, "subvarifytime");

        // Reopened within the month, next must show a new dialog, compared by reference, that
        // starts with the one-month notice, start nothing and leave subvarifytime unchanged.
        CheckIdentityActivity again = form("孙丽");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(again, R.id.tv_index_vice_completeinfo_next);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice != before);
        assertTrue(((TextView) notice.findViewById(R.id.tv_iknow_desc)).getText().toString().startsWith("您在一个月之内不能重复提交"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(sent, Store.str(Store.get().member(1604), "subvarifytime"));
    }
}
