/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * notes, notebooks, the user centre counts and profile edits.
 * Tables: notebooks (id, mid, name, description, addtime), notes (id, mid, notebook, title,
 * contents, targetid, targettitle, originallink, pictures, types, isall, addtime), letters
 * (id, from_mid, to_mid, contents, addtime, read); follows are ArticleRoutes' scholarfollows
 * (star_mid, fans_mid), a fan row is new until the star opens his fans page (seen).
 */
package com.melvaren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class NoteRoutes {

    private static final String[][] SUBJECTS = {{"01", "法学"}, {"02", "经济学"}, {"03", "教育学"}, {"04", "历史学"},
            {"05", "文学"}, {"06", "传媒"}, {"07", "哲学"}, {"08", "政治学"}, {"09", "其他"}};

    static void register(Server s) {
        s.api("/readmark/create", NoteRoutes::createNote);
        s.api("/readmark/createnotebook", NoteRoutes::createNotebook);
        s.api("/readmark/notebooklist", NoteRoutes::notebookList);
        s.api("/app/PushMemberCenter", NoteRoutes::memberCenter);
        s.api("/user/avaterNewUpload", NoteRoutes::avatarUpload);
        s.web("/Member/fans", NoteRoutes::fans);
        s.web("/Member/follow", NoteRoutes::follow);
        s.web("/Member/sx", NoteRoutes::letters);
        s.web("/member/MyLevel", NoteRoutes::myLevel);
        s.web("/member/MyRanking", NoteRoutes::myRanking);
        s.web("/Member/search", WebRoutes::memberSearch);
        s.web("/Member/treecode", ex -> profileField(ex, "treecode", "学科"));
        s.web("/Member/WorkedYear", ex -> profileField(ex, "compost", "职称"));
        s.web("/Member/EducationBackground", ex -> profileField(ex, "education", "最高学历"));
        s.web("/Member/ResearchFields", ex -> profileField(ex, "searchfield", "研究方向"));
        s.web("/Member/contactway", NoteRoutes::contactWay);
    }

    private static JsonObject answer(String key, int value) {
        JsonObject r = new JsonObject();
        r.addProperty(key, value);
        return r;
    }

    /**
     * Form: mid, notebook (one of mid's notebooks), title, contents, targettitle, originallink
     * (the app URL-encodes these four once more), targetid, pictures (",url,url"), types, isall, id.
     * result 1 stored, 0 refused (also to a member whose membership doesn't run).
     */
    static void createNote(Exchange ex) throws Exception {
        Store st = Store.get();
        int mid = ex.intParam("mid", -1);
        JsonObject book = st.find("notebooks", "id", ex.intParam("notebook", -1));
        String title = ex.encodedParam("title").trim();
        String contents = ex.encodedParam("contents").trim();
        if (st.member(mid) == null || !AuthRoutes.inMembership(st.member(mid)) || book == null || book.get("mid").getAsInt() != mid
                || title.isEmpty() || contents.isEmpty()) {
            ex.json(answer("result", 0));
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", st.nextId("notes", "id"));
        n.addProperty("mid", mid);
        n.addProperty("notebook", book.get("id").getAsInt());
        n.addProperty("title", title);
        n.addProperty("contents", contents);
        n.addProperty("targetid", ex.param("targetid"));
        n.addProperty("targettitle", ex.encodedParam("targettitle"));
        n.addProperty("originallink", ex.encodedParam("originallink"));
        n.addProperty("pictures", ex.param("pictures"));
        n.addProperty("types", ex.param("types"));
        n.addProperty("isall", ex.param("isall"));
        n.addProperty("addtime", Store.now());
        st.table("notes").add(n);
        ex.json(answer("result", 1));
    }

    /** Form: mid, name (URL-encoded once more): result 1 created, 0 unknown member, membership not running or no name. */
    static void createNotebook(Exchange ex) throws Exception {
        Store st = Store.get();
        int mid = ex.intParam("mid", -1);
        String name = ex.encodedParam("name").trim();
        if (st.member(mid) == null || !AuthRoutes.inMembership(st.member(mid)) || name.isEmpty()) {
            ex.json(answer("result", 0));
            return;
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", st.nextId("notebooks", "id"));
        b.addProperty("mid", mid);
        b.addProperty("name", name);
        b.addProperty("description", "");
        b.addProperty("addtime", Store.now());
        st.table("notebooks").add(b);
        ex.json(answer("result", 1));
    }

    /** mid: {error 0, data: the member's notebooks, oldest first}; error 1 for an unknown member. */
    static void notebookList(Exchange ex) throws Exception {
        int mid = ex.intParam("mid", -1);
        JsonArray data = new JsonArray();
        for (JsonObject b : Store.get().rows("notebooks", "mid", mid)) {
            data.add(b);
        }
        JsonObject r = answer("error", Store.get().member(mid) == null ? 1 : 0);
        r.add("data", data);
        ex.json(r);
    }

    private static boolean isTrue(JsonObject row, String key) {
        return row.has(key) && row.get(key).getAsBoolean();
    }

    /** 1 + the number of members with more fans than mid. */
    private static int ranking(int mid) {
        int fans = Store.get().rows("scholarfollows", "star_mid", mid).size();
        int rank = 1;
        for (JsonObject m : Store.get().table("members")) {
            if (Store.get().rows("scholarfollows", "star_mid", Store.str(m, "mid")).size() > fans) {
                rank++;
            }
        }
        return rank;
    }

    /**
     * mid: {error, msg, data{followcount, fanscount, lettercount, Ranking, isnewfans, isnewletter,
     * isnewmsg, msgcount, sign, msgRedDot}}. As the app reads them, isnewfans / isnewletter are 0
     * while there are fans / letters the member has not seen yet, else 1.
     */
    static void memberCenter(Exchange ex) throws Exception {
        Store st = Store.get();
        int mid = ex.intParam("mid", -1);
        List<JsonObject> fans = st.rows("scholarfollows", "star_mid", mid);
        List<JsonObject> letters = st.rows("letters", "to_mid", mid);
        JsonObject d = new JsonObject();
        d.addProperty("followcount", st.rows("scholarfollows", "fans_mid", mid).size());
        d.addProperty("fanscount", fans.size());
        d.addProperty("lettercount", letters.size());
        d.addProperty("Ranking", ranking(mid));
        d.addProperty("isnewfans", fans.stream().allMatch(f -> isTrue(f, "seen")) ? 1 : 0);
        d.addProperty("isnewletter", letters.stream().allMatch(l -> isTrue(l, "read")) ? 1 : 0);
        d.addProperty("isnewmsg", 1);
        d.addProperty("msgcount", 0);
        d.addProperty("sign", 0);
        d.addProperty("msgRedDot", false);
        JsonObject r = answer("error", st.member(mid) == null ? 1 : 0);
        r.addProperty("msg", st.member(mid) == null ? "fail" : "ok");
        r.add("data", d);
        ex.json(r);
    }

    /** mid, sign = md5(mid), multipart "file": {errno 0, data: the image's URL}, kept as the member's avater; errno 1 refused. */
    static void avatarUpload(Exchange ex) throws Exception {
        JsonObject m = Store.get().member(ex.intParam("mid", -1));
        JsonObject r = new JsonObject();
        if (m == null || !ex.signOk(ex.param("mid")) || ex.file() == null || ex.file().length == 0) {
            r.addProperty("errno", 1);
            r.addProperty("data", "");
        } else {
            String url = ex.base() + "/api/file/" + Store.get().putFile(ex.fileName(), ex.file());
            m.addProperty("avater", url);
            r.addProperty("errno", 0);
            r.addProperty("data", url);
        }
        ex.json(r);
    }

    // ---- web pages of the session member ----

    private static JsonObject sessionMember(Exchange ex) throws Exception {
        JsonObject m = Store.get().member(ex.sessionMid());
        if (m == null) {
            ex.html("请先登录", "<h1>请先登录</h1>");
        }
        return m;
    }

    private static void people(Exchange ex, String title, String key, String other) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me == null) {
            return;
        }
        StringBuilder b = new StringBuilder("<h1>" + title + "</h1><ul>");
        for (JsonObject f : Store.get().rows("scholarfollows", key, Store.str(me, "mid"))) {
            JsonObject m = Store.get().member(f.get(other).getAsInt());
            if (m != null) {
                b.append("<li>").append(WebRoutes.cardLink(ex, m)).append("</li>");
            }
            if (key.equals("star_mid")) {
                f.addProperty("seen", true);
            }
        }
        ex.html(title, b.append("</ul>").toString());
    }

    /** /Member/fans: who follows the member (they count as seen from now on). */
    static void fans(Exchange ex) throws Exception {
        people(ex, "我的粉丝", "star_mid", "fans_mid");
    }

    /** /Member/follow: whom the member follows. */
    static void follow(Exchange ex) throws Exception {
        people(ex, "我的关注", "fans_mid", "star_mid");
    }

    /** /Member/sx: the letters to the member, newest last (they count as read from now on). */
    static void letters(Exchange ex) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me == null) {
            return;
        }
        StringBuilder b = new StringBuilder("<h1>私信</h1><ul>");
        for (JsonObject l : Store.get().rows("letters", "to_mid", Store.str(me, "mid"))) {
            JsonObject from = Store.get().member(l.get("from_mid").getAsInt());
            b.append("<li>").append(from == null ? "" : WebRoutes.cardLink(ex, from)).append(" · ")
                    .append(Exchange.esc(Store.str(l, "addtime"))).append("<br>").append(Exchange.esc(Store.str(l, "contents"))).append("</li>");
            l.addProperty("read", true);
        }
        ex.html("私信", b.append("</ul>").toString());
    }

    /** /member/MyLevel: the member's level. */
    static void myLevel(Exchange ex) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me != null) {
            String level = Store.str(me, "levelrange").isEmpty() ? "0" : Store.str(me, "levelrange");
            ex.html("我的等级", "<h1>我的等级</h1><p>" + Exchange.esc(WebRoutes.name(me)) + "：LV." + Exchange.esc(level) + "</p>");
        }
    }

    /** /member/MyRanking: the member's place by number of fans. */
    static void myRanking(Exchange ex) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me != null) {
            int mid = me.get("mid").getAsInt();
            ex.html("网红排名", "<h1>网红排名</h1><p>" + Exchange.esc(WebRoutes.name(me)) + "：第" + ranking(mid) + "名，粉丝"
                    + Store.get().rows("scholarfollows", "star_mid", mid).size() + "人</p>");
        }
    }

    private static String form(Exchange ex, String inputs) {
        return "<form method=\"post\" action=\"" + Exchange.esc(ex.web() + ex.path().substring("/site.com".length())) + "\">"
                + inputs + "<button type=\"submit\">保存</button></form>";
    }

    private static String input(JsonObject m, String key, String label) {
        return "<p>" + label + "：<input name=\"" + key + "\" value=\"" + Exchange.esc(Store.str(m, key)) + "\"></p>";
    }

    /** A profile page with one field of the member: shows it, and saves the value sent under the field's name. */
    static void profileField(Exchange ex, String key, String label) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me == null) {
            return;
        }
        String sent = "";
        if (!ex.param(key).trim().isEmpty()) {
            me.addProperty(key, ex.param(key).trim());
            sent = "<p>已保存</p>";
        }
        String field;
        if (key.equals("treecode")) {
            StringBuilder sel = new StringBuilder("<p>" + label + "：<select name=\"treecode\">");
            for (String[] s : SUBJECTS) {
                sel.append("<option value=\"").append(s[0]).append(Store.str(me, key).equals(s[0]) ? "\" selected>" : "\">")
                        .append(s[1]).append("</option>");
            }
            field = sel.append("</select></p>").toString();
        } else {
            field = input(me, key, label);
        }
        ex.html(label, "<h1>" + label + "</h1>" + sent + form(ex, field));
    }

    /** /Member/contactway: the member's phone (the sign-in name, not changed here), email, company and address; saves those sent. */
    static void contactWay(Exchange ex) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me == null) {
            return;
        }
        String[][] fields = {{"email", "电子邮箱"}, {"company", "单位"}, {"address", "地址"}};
        String sent = "";
        StringBuilder inputs = new StringBuilder("<p>电话：" + Exchange.esc(Store.str(me, "phone")) + "</p>");
        for (String[] f : fields) {
            if (!ex.param(f[0]).trim().isEmpty()) {
                me.addProperty(f[0], ex.param(f[0]).trim());
                sent = "<p>已保存</p>";
            }
        }
        for (String[] f : fields) {
            inputs.append(input(me, f[0], f[1]));
        }
        ex.html("联系方式", "<h1>联系方式</h1>" + sent + form(ex, inputs.toString()));
    }
}
