/*
 * Covers registration, password reset, binding a phone to an account and the WeChat button on the
 * sign-in screen. The static helpers are shared: fromSignIn opens a page from a sign-in link,
 * getCode asks for an SMS code and types the last one the Store recorded for that phone, and
 * register chains them into a full sign-up that other tests can call. Each test checks the next
 * started activity, the latest toast and the Store's member or sms rows. When a request is
 * refused, the submit button must be enabled again.
 */
package com.melvaren.onescholar.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvaren.onescholar.AppTestBase;
import com.melvaren.onescholar.CompleteInfoActivity;
import com.melvaren.onescholar.IndexActivity;
import com.melvaren.onescholar.MainActivity;
import com.melvaren.onescholar.MainChildRootActivity;
import com.melvaren.onescholar.R;
import com.melvaren.onescholar.utils.MD5Util;
import com.melvaren.onescholar.utils.SpUtils;
import com.melvaren.standin.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Registration, forgotten password, phone binding and the WeChat button. */
public class RegistrationTest extends AppTestBase {

    /** The code the stand-in last sent to the phone, as the person reads it off the phone. */
    static String smsCode(String phone) {
        // Takes the last "sms" row for the phone, so after several requests the newest code is
        // used; with no row, get(-1) throws IndexOutOfBoundsException.
        List<JsonObject> sent = Store.get().rows("sms", "phone", phone);
        return Store.str(sent.get(sent.size() - 1), "code");
    }

    /** Taps the sign-in screen's link and opens the page it starts. */
    static MainChildRootActivity fromSignIn(int link) {
        MainActivity main = start(MainActivity.class, new Intent());
        // link is a view id on MainActivity, and the page it starts is opened as a
        // MainChildRootActivity.
        click(main, link);
        return start(MainChildRootActivity.class, nextStarted());
    }

    /** Types the phone, asks for a code, waits for the countdown and types the code sent. */
    static void getCode(Activity page, int phoneId, int buttonId, int codeId, String phone) {
        type(page, phoneId, phone);
        click(page, buttonId);
        // The button text ends with "秒后获取" only once the countdown runs, which shows the code
        // request has gone through before the code is read back.
        waitFor(() -> ((TextView) page.findViewById(buttonId)).getText().toString().endsWith("秒后获取"));
        type(page, codeId, smsCode(phone));
    }

    /** Registers the phone with password 123456 through the sign-in screen's 注册 page. */
    public static void register(String phone) {
        // Uses the fixed password "123456" that the sign-in helpers expect unless told otherwise.
        register(phone, "123456");
    }

    public static void register(String phone, String pwd) {
        MainChildRootActivity page = fromSignIn(R.id.tv_main_register);
        getCode(page, R.id.et_main_doregister_phone, R.id.tv_main_doregister_getchecknum, R.id.et_main_doregister_checknum, phone);
        type(page, R.id.et_main_doregister_pwd, pwd);
        type(page, R.id.et_main_doregister_pwdconfirm, pwd);
        // Ticks the agreement and submits with both password fields equal; callers assert the
        // outcome.
        click(page, R.id.cb_main_child_doregister_obey);
        click(page, R.id.tv_main_child_doregister_next);
    }

    /**
     * Polls until the latest toast equals the text exactly.
     */
    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newMemberRegistersWithAPhoneAndThenSignsIn() {
        register("13800016101");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(CompleteInfoActivity.class.getName(), signIn("13800016101").getComponent().getClassName());
    }

    @Test
    public void aPasswordWithAnAmpersandRegistersAndSignsIn() {
        register("13800016104", "abc&123");
        // The "registering" toast shows first, so the test waits for it to change; the ampersand
        // in the password must then work for both registration and sign-in.
        waitFor(() -> !"正在注册请稍后".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(CompleteInfoActivity.class.getName(), signIn("13800016104", "abc&123").getComponent().getClassName());
    }

    @Test
    public void registrationNeedsTheAgreementTheRightCodeTwoEqualPasswordsAndANewPhone() {
        MainChildRootActivity page = fromSignIn(R.id.tv_main_register);
        getCode(page, R.id.et_main_doregister_phone, R.id.tv_main_doregister_getchecknum, R.id.et_main_doregister_checknum, "13800001604");
        // The real code is used to build a wrong one: add 1, wrap at 1000000 and pad to six
        // digits, so "012345" becomes "012346" and "999999" becomes "000000".
        String code = smsCode("13800001604");
        type(page, R.id.et_main_doregister_pwd, "123456");
        type(page, R.id.et_main_doregister_pwdconfirm, "123457");
        // The checks come in this order: agreement first even though the passwords differ, then
        // the code, then the password mismatch, and only then the refusal of an existing phone.
        click(page, R.id.tv_main_child_doregister_next);
        assertEquals("请勾选同意壹学者用户协议.", ShadowToast.getTextOfLatestToast());
        click(page, R.id.cb_main_child_doregister_obey);
        type(page, R.id.et_main_doregister_checknum, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(page, R.id.tv_main_child_doregister_next);
        assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_main_doregister_checknum, code);
        click(page, R.id.tv_main_child_doregister_next);
        assertEquals("两次密码输入不同请重新输入", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_main_doregister_pwdconfirm, "123456");
        click(page, R.id.tv_main_child_doregister_next);
        waitToast("手机号已经存在请直接登录");
        assertTrue(page.findViewById(R.id.tv_main_child_doregister_next).isEnabled());
        // The existing phone still belongs to exactly one member row.
        assertEquals(1, Store.get().rows("members", "phone", "13800001604").size());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneSignsIn() {
        MainChildRootActivity page = fromSignIn(R.id.tv_main_forgetpwd);
        getCode(page, R.id.et_main_forgetpwd_phone, R.id.tv_main_forgetpwd_getchecknum, R.id.et_main_forgetpwd_checknum, "13800001605");
        type(page, R.id.et_main_forgetpwd_pwd, "654321");
        type(page, R.id.et_main_forgetpwd_pwdconfirm, "654321");
        click(page, R.id.tv_main_child_forgetpwd_next);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("修改成功，请登录", ShadowToast.getTextOfLatestToast());
        // The new password signs in from MainActivity and reaches IndexActivity.
        MainActivity main = start(MainActivity.class, new Intent());
        type(main, R.id.et_main_username, "13800001605");
        type(main, R.id.et_main_pwd, "654321");
        click(main, R.id.tv_main_login);
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anUnknownPhoneHasNoPasswordToReset() {
        MainChildRootActivity page = fromSignIn(R.id.tv_main_forgetpwd);
        // The unknown phone still receives a code, but the reset is refused with 用户不存在，请注册 and the
        // button is enabled again.
        getCode(page, R.id.et_main_forgetpwd_phone, R.id.tv_main_forgetpwd_getchecknum, R.id.et_main_forgetpwd_checknum, "13800016102");
        type(page, R.id.et_main_forgetpwd_pwd, "654321");
        type(page, R.id.et_main_forgetpwd_pwdconfirm, "654321");
        click(page, R.id.tv_main_child_forgetpwd_next);
        waitToast("用户不存在，请注册");
        assertTrue(page.findViewById(R.id.tv_main_child_forgetpwd_next).isEnabled());
    }

    @Test
    public void memberWithAnUnverifiedPhoneBindsItAndReachesTheHome() {
        // This member's sign-in leads to MAINPOSITION 101; binding with the code and a password
        // reaches IndexActivity and sets isverifyphone to true.
        Intent next = signIn("13800001601");
        assertEquals(101, next.getIntExtra("MAINPOSITION", -1));
        MainChildRootActivity page = start(MainChildRootActivity.class, next);
        getCode(page, R.id.et_main_register_phone, R.id.tv_main_register_getchecknum, R.id.et_main_register_checknum, "13800001601");
        type(page, R.id.et_main_register_pwd, "123456");
        click(page, R.id.cb_main_child_register_obey);
        click(page, R.id.tv_main_child_register_next);
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(Store.get().member(1601).get("isverifyphone").getAsBoolean());
    }

    @Test
    public void bindingRefusesAnEmptyPasswordAndANewPhoneGoesOnToTheProfile() {
        // Seeds MID and LOGID (the MD5 of "1601") directly, so the binding page opens as signed in
        // without going through signIn.
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        sp.save("MID", 1601);
        sp.save("LOGID", MD5Util.getMD5Str("1601"));
        MainChildRootActivity page = start(MainChildRootActivity.class,
                new Intent().putExtra("sign", 0).putExtra("MAINPOSITION", 101));
        getCode(page, R.id.et_main_register_phone, R.id.tv_main_register_getchecknum, R.id.et_main_register_checknum, "13800016103");
        click(page, R.id.cb_main_child_register_obey);
        // With no password the request is refused with 链接失败稍后重试 and the button is enabled again;
        // with a password a new member is made for the new phone, MID switches to its mid and
        // wxunionid stays "".
        click(page, R.id.tv_main_child_register_next);
        waitToast("链接失败稍后重试");
        assertTrue(page.findViewById(R.id.tv_main_child_register_next).isEnabled());
        type(page, R.id.et_main_register_pwd, "123456");
        click(page, R.id.tv_main_child_register_next);
        assertEquals(CompleteInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject made = Store.get().find("members", "phone", "13800016103");
        assertEquals(made.get("mid").getAsInt(), (int) sp.getValue("MID", -1));
        assertEquals("", Store.str(made, "wxunionid"));
    }

    @Test
    public void weChatSignInWithoutAWeChatAppClosesTheSignInScreen() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Tapping WeChat toasts and finishes the sign-in screen without starting any activity.
        click(main, R.id.iv_main_wechat_login);
        assertEquals("正在登录请稍后......", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
