/*
 * Drives the sign-in screen end to end against the test server: launcher resolution from the
 * manifest, the empty-field and short-password checks made before any request, the address the
 * login request uses, where each seeded phone number leads, and what is saved for member 1001.
 */
package com.melvaren.onescholar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SignInTest extends AppTestBase {

    @Test
    public void launcherFromTheManifestRefusesAnEmptyUserName() throws Exception {
        // Resolving the launcher through the package manager makes the test fail if the manifest
        // names another launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(MainActivity.class.getName(), launchers.get(0).activityInfo.name);
        MainActivity activity = (MainActivity) start(Class.forName(launchers.get(0).activityInfo.name).asSubclass(android.app.Activity.class), main);
        type(activity, R.id.et_main_pwd, "123456");
        click(activity, R.id.tv_main_login);
        // No waiting is needed, since the empty-field toast is shown during the click itself.
        assertEquals("用户名和密码不能为空请重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberSignsInAndTheHomeOpensWithThePasswordOutOfTheAddress() {
        List<String> asked = new ArrayList<>();
        ProxySelector normal = ProxySelector.getDefault();
        // Each selection is handed to the usual selector and only its URI recorded, so requests
        // still reach the server while their addresses can be inspected.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri.toString());
                return normal.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        Intent next;
        try {
            next = signIn("13800000001");
        } finally {
            // Restored in finally so later tests run with the usual selector even if sign-in
            // fails.
            ProxySelector.setDefault(normal);
        }
        assertTrue(asked.toString(), asked.get(0).contains("/auth/login?uname=13800000001"));
        // The seeded password must not appear in the login request's address.
        assertFalse(asked.toString(), asked.get(0).contains("123456"));
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        // After sign-in the member id, an MD5 of that id as LOGID, and the subject tree code "01"
        // are expected in the preferences.
        assertEquals(1001, (int) sp.getValue("MID", -1));
        assertEquals(MD5Util.getMD5Str("1001"), sp.getValue("LOGID", ""));
        assertEquals("01", sp.getValue("TREECODE", ""));
    }

    @Test
    public void memberWithoutSubjectFieldsGoesOnToCompleteTheProfile() {
        // Phone 13800000002 is seeded without subject fields, so sign-in leads to the profile form
        // instead of home.
        Intent next = signIn("13800000002");
        assertEquals(CompleteInfoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signInScreenCanSignInAgainAfterTheProfileOrThePhoneCheckOpens() {
        MainActivity activity = start(MainActivity.class, new Intent());
        type(activity, R.id.et_main_username, "13800000002");
        type(activity, R.id.et_main_pwd, "123456");
        click(activity, R.id.tv_main_login);
        assertEquals(CompleteInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The login button must be enabled again after navigating away, or the second attempt
        // below would not go through.
        assertTrue(activity.findViewById(R.id.tv_main_login).isEnabled());
        // The password typed earlier stays and only the phone changes; 13800000003 leads to
        // MainChildRootActivity.
        type(activity, R.id.et_main_username, "13800000003");
        click(activity, R.id.tv_main_login);
        assertEquals(MainChildRootActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.tv_main_login).isEnabled());
    }

    @Test
    public void wrongOrShortPasswordIsRefused() {
        MainActivity activity = start(MainActivity.class, new Intent());
        type(activity, R.id.et_main_username, "13800000001");
        type(activity, R.id.et_main_pwd, "12345");
        click(activity, R.id.tv_main_login);
        // Five characters fail the local length check at once; six wrong characters reach the
        // server, so that toast is awaited.
        assertEquals("密码长度不得少于6位请重新输入", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_main_pwd, "654321");
        click(activity, R.id.tv_main_login);
        waitFor(() -> "用户名或密码错误请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.tv_main_login).isEnabled());
        // After a refused password the screen stays open with its button usable.
        assertFalse(activity.isFinishing());
    }
}
