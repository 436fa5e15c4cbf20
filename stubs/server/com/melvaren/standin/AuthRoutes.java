/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * sign-in, registration, SMS codes, passwords and book entitlement (/api/auth/...).
 */
package com.melvaren.standin;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

public class AuthRoutes {

    private static final Random RANDOM = new Random();

    /** The settings' password change (SetChangePwdFragment) signs its SMS and password requests with this salt after the parts. */
    static final String SETTINGS_SALT = "SIGN_SALT_PLACEHOLDER";

    static void register(Server s) {
        s.api("/auth/login", AuthRoutes::login);
        s.api("/auth/register", AuthRoutes::registerUser);
        s.api("/auth/sentsms", AuthRoutes::sentsms);
        // forgotten password (MainForgetPwdFragment): an unknown phone answers -1
        s.api("/auth/Password", ex -> setPassword(ex, -1));
        // change password in the settings (SetChangePwdFragment): it handles 0 and 50000 only
        s.api("/auth/password", ex -> setPassword(ex, 50000));
        s.api("/auth/checkauth", AuthRoutes::checkauth);
    }

    /** uname (user name or phone) + pwd, or an empty uname and a wxunionid: 0 and the user record, 1 unknown, -1 bad password. */
    static void login(Exchange ex) throws Exception {
        Store st = Store.get();
        String uname = ex.param("uname");
        JsonObject m;
        if (!uname.isEmpty()) {
            m = st.find("members", "username", uname);
            if (m == null) {
                m = st.find("members", "phone", uname);
            }
        } else {
            m = ex.param("wxunionid").isEmpty() ? null : st.find("members", "wxunionid", ex.param("wxunionid"));
        }
        if (m == null) {
            ex.json(UserRoutes.userReply(1, null));
        } else if (!uname.isEmpty() && !Exchange.md5(ex.param("pwd")).equals(Store.str(m, "password"))) {
            ex.json(UserRoutes.userReply(-1, null));
        } else {
            m.addProperty("logintime", Store.now());
            ex.json(UserRoutes.userReply(0, m));
        }
    }

    /** sign = md5(uname + wxunionid + pwd); needs an SMS code sent to the phone. 0 + new record, 1 phone taken, 50000 refused. */
    static void registerUser(Exchange ex) throws Exception {
        Store st = Store.get();
        String uname = ex.param("uname");
        String phone = ex.param("phone");
        String pwd = ex.param("pwd");
        if (!ex.signOk(uname, ex.param("wxunionid"), pwd) || phone.isEmpty() || pwd.isEmpty() || !smsSent(phone)) {
            ex.json(UserRoutes.userReply(50000, null));
            return;
        }
        JsonObject old = st.find("members", "phone", phone);
        if (old != null || st.find("members", "username", uname) != null) {
            if (old != null) {
                // the app checked the SMS code sent to this phone
                old.addProperty("isverifyphone", true);
            }
            ex.json(UserRoutes.userReply(1, null));
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("mid", st.nextId("members", "mid"));
        m.addProperty("username", uname);
        m.addProperty("phone", phone);
        m.addProperty("password", Exchange.md5(pwd));
        m.addProperty("wxunionid", given(ex.param("wxunionid")));
        m.addProperty("appopenid", given(ex.param("openid")));
        m.addProperty("nickname", given(ex.param("nickname")));
        m.addProperty("province", given(ex.param("province")));
        m.addProperty("city", given(ex.param("city")));
        m.addProperty("avater", given(ex.param("headimgurl")));
        for (String k : new String[] {"realname", "company", "department", "compost", "searchfield", "introduct",
                "treecode", "treecodesub", "subvarifytime", "valifytype", "valifyname", "valifyinfo", "levelrange"}) {
            m.addProperty(k, "");
        }
        for (String k : new String[] {"isvarify", "ranklevel", "vipexperience", "acountvalue"}) {
            m.addProperty(k, 0);
        }
        m.addProperty("iscomplete", false);
        m.addProperty("isverifyphone", true);
        m.addProperty("comefrom", "android");
        m.addProperty("addtime", Store.now());
        // not a member: the app's own default end date, long past
        m.addProperty("endtime", "2016-01-01 00:00:00");
        st.table("members").add(m);
        ex.json(UserRoutes.userReply(0, m));
    }

    /** The app sends the literal "null" for WeChat fields it does not have. */
    private static String given(String v) {
        return v.equals("null") ? "" : v;
    }

    /** sign = md5(phone): a new 6-digit code in msg (the app compares it itself); 2 within 60 s, 50000 bad sign. */
    static void sentsms(Exchange ex) throws Exception {
        String phone = ex.param("phone");
        JsonObject r = new JsonObject();
        JsonObject last = lastSms(phone);
        if (!ex.signOk(phone) && !ex.signOk(phone, SETTINGS_SALT) || phone.isEmpty()) {
            r.addProperty("error", 50000);
            r.addProperty("msg", "bad sign");
        } else if (last != null && System.currentTimeMillis() - last.get("time").getAsLong() < 60000) {
            r.addProperty("error", 2);
            r.addProperty("msg", "too frequent");
        } else {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("code", code);
            sms.addProperty("time", System.currentTimeMillis());
            Store.get().table("sms").add(sms);
            System.out.println("SMS code for " + phone + ": " + code);
            r.addProperty("error", 0);
            r.addProperty("msg", code);
        }
        ex.json(r);
    }

    private static JsonObject lastSms(String phone) {
        List<JsonObject> sent = Store.get().rows("sms", "phone", phone);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /** True when a code was sent to the phone in the last 10 minutes. */
    static boolean smsSent(String phone) {
        JsonObject last = lastSms(phone);
        return last != null && System.currentTimeMillis() - last.get("time").getAsLong() < 600000;
    }

    /** sign = md5(phone + pwd), after an SMS code to the phone: 0 changed, unknownPhone, or 50000 refused. */
    static void setPassword(Exchange ex, int unknownPhone) throws Exception {
        String phone = ex.param("phone");
        String pwd = ex.param("pwd");
        JsonObject m = Store.get().find("members", "phone", phone);
        JsonObject r = new JsonObject();
        if (!ex.signOk(phone, pwd) && !ex.signOk(phone, pwd, SETTINGS_SALT) || pwd.isEmpty() || !smsSent(phone)) {
            r.addProperty("error", 50000);
        } else if (m == null) {
            r.addProperty("error", unknownPhone);
        } else {
            m.addProperty("password", Exchange.md5(pwd));
            r.addProperty("error", 0);
        }
        ex.json(r);
    }

    /**
     * sign = md5(mid + bookid): auth 9 when the member owns the book, 1 for a member book while the member's
     * membership runs, else 0 (the buy page); error 1 on bad input.
     */
    static void checkauth(Exchange ex) throws Exception {
        Store st = Store.get();
        String bookid = ex.param("bookid");
        JsonObject m = st.member(ex.intParam("mid", -1));
        JsonObject book = st.find("books", "id", bookid);
        JsonObject r = new JsonObject();
        if (!ex.signOk(ex.param("mid"), bookid) || m == null || book == null) {
            r.addProperty("error", 1);
        } else {
            r.addProperty("error", 0);
            r.addProperty("auth", Store.holds(m, "ownbooks", bookid) ? 9
                    : book.has("member") && book.get("member").getAsBoolean() && inMembership(m) ? 1 : 0);
        }
        ex.json(r);
    }

    /** True while the member's stored membership runs: its end date lies ahead. */
    static boolean inMembership(JsonObject m) {
        return Store.str(m, "endtime").compareTo(Store.now()) > 0;
    }
}
