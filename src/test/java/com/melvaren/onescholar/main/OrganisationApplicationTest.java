/*
 * Drives the organisation library application and the organisation sign-in page through
 * Robolectric, then checks the results in the Store. applyPage goes from the sign-in screen to the
 * organisation search form and fills its four fields; each test varies only the phone, then
 * commits and inspects dialogs, toasts, the next started intent and the stored "libapply" rows.
 * nextStarted returns intents in launch order, so each one must be read right after the step that
 * starts it. The last test clears UserState's static unionid before it ends.
 */
package com.melvaren.onescholar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.MainGrandChildActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.application.UserState;
import com.melvaren.standin.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The organisation library application from the sign-in screen. */
public class OrganisationApplicationTest extends AppTestBase {

    /**
     * Starts MainActivity, follows its organisation link into the started child page and opens the
     * no-result form, so the returned page already holds name, organisation and contact; passing
     * "" for the phone leaves that field blank, which the second test uses to reach the
     * incomplete-form toast.
     */
    private static MainChildRootActivity applyPage(String phone) {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tv_main_organization);
        MainChildRootActivity page = start(MainChildRootActivity.class, nextStarted());
        click(page, R.id.iv_main_child_organization_search);
        type(page, R.id.et_main_child_organization_noresult_name, "郑伟");
        type(page, R.id.et_main_child_organization_noresult_orgname, "华中师范大学图书馆");
        type(page, R.id.et_main_child_organization_noresult_adaptname, "王老师");
        type(page, R.id.et_main_child_organization_noresult_phonenum, phone);
        return page;
    }

    @Test
    public void organisationAppliesForALibraryAndIsSentBackToSignIn() {
        // The phone is also the lookup key: the Store is queried by "contactphone" afterwards, so
        // each test uses its own number to keep its rows apart.
        MainChildRootActivity page = applyPage("13800016201");
        click(page, R.id.tv_main_child_organization_noresult_commit);
        // The commit answers asynchronously, so the test polls until a dialog exists before
        // tapping its confirm view.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_org_gotit).performClick();
        // Tapping the dialog's confirm view must start MainActivity, which is how the application
        // sends the user back to sign-in.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Exactly one row shows that one commit stores one application, with the contact and
        // organisation names taken from the form.
        List<JsonObject> kept = Store.get().rows("libapply", "contactphone", "13800016201");
        assertEquals(1, kept.size());
        assertEquals("王老师", Store.str(kept.get(0), "contactname"));
        assertEquals("华中师范大学图书馆", Store.str(kept.get(0), "customname"));
    }

    @Test
    public void applicationNeedsEveryFieldAndIsRefusedAgainWithinAMinute() {
        // With the phone blank, commit is refused with the 请完善信息后再提交 toast.
        MainChildRootActivity page = applyPage("");
        click(page, R.id.tv_main_child_organization_noresult_commit);
        assertEquals("请完善信息后再提交", ShadowToast.getTextOfLatestToast());
        // Once the phone is filled the same page commits; waiting for the dialog makes sure the
        // first row is stored before the repeat.
        type(page, R.id.et_main_child_organization_noresult_phonenum, "13800016202");
        click(page, R.id.tv_main_child_organization_noresult_commit);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A fresh form with the same phone is refused with 操作频繁, the commit button is enabled
        // again and still only one row exists.
        MainChildRootActivity again = applyPage("13800016202");
        click(again, R.id.tv_main_child_organization_noresult_commit);
        waitFor(() -> "操作频繁".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.findViewById(R.id.tv_main_child_organization_noresult_commit).isEnabled());
        assertEquals(1, Store.get().rows("libapply", "contactphone", "13800016202").size());
    }

    @Test
    public void organisationSignInLeftBeforeItsAnswerStillGoesOn() {
        // Opens the organisation sign-in page directly with the MAINGRANDPOSITION and ORGNAME
        // extras it reads, instead of navigating to it.
        Intent login = new Intent().putExtra("MAINGRANDPOSITION", 140).putExtra("ORGNAME", "华中师范大学图书馆");
        ActivityController<MainGrandChildActivity> page = Robolectric.buildActivity(MainGrandChildActivity.class, login).setup();
        type(page.get(), R.id.et_org_account, "hzsdrdsm");
        type(page.get(), R.id.et_org_pwd, "YOUR_ORG_PASSWORD");
        click(page.get(), R.id.tv_main_grand_orglogin_login);
        // The page is paused, stopped and destroyed right after the tap, so the next start proves
        // the pending answer is still handled after the page is gone.
        page.pause().stop().destroy();
        assertEquals(MainChildRootActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the sign-in keeps the unionid in a static field, which later tests start without
        UserState.setUnionid(null);
    }
}
