/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * the home tab, index screens, my media, articles, recommendations, updates.
 * Here: the update check, the network check, the home news list, and the web pages of the
 * "more" menu, the paper search, meetings, research notes, research topics, paper submission,
 * the member's publications and questions.
 */
package com.melvaren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class IndexRoutes {

    static void register(Server s) {
        s.api("/app/version", IndexRoutes::version);
        s.api("/app/pushmessage", IndexRoutes::pushMessage);
        s.api("/app/IndexNews", IndexRoutes::indexNews);
        s.web("/Search", IndexRoutes::search);
        s.web("/Search/Index", IndexRoutes::paperSearch);
        s.web("/Meeting", IndexRoutes::nearbyMeetings);
        s.web("/Meeting/index", IndexRoutes::meetings);
        s.web("/Meeting/MyCalendar", IndexRoutes::myCalendar);
        s.web("/meeting/SearchMeeting", IndexRoutes::searchMeeting);
        s.web("/Community/TopicLaunching", IndexRoutes::topicLaunching);
        s.web("/Vote/Add", IndexRoutes::voteAdd);
        s.web("/member/mynotebook", IndexRoutes::myNotebooks);
        s.web("/member/newnotes", IndexRoutes::newNotes);
        s.web("/notes/SearchNotes", IndexRoutes::searchNotes);
        s.web("/Topic/index", ex -> posts(ex, "topics", "科研项目", false));
        s.web("/topic/mytopic", ex -> posts(ex, "topics", "我的项目", true));
        s.web("/Publish/index", ex -> posts(ex, "publishes", "论文投稿", false));
        s.web("/Member/Publish", ex -> posts(ex, "publishes", "我的投稿", true));
        s.web("/Member/publish", IndexRoutes::myPublications);
        s.web("/Community/porblem", ex -> posts(ex, "problems", "发表论文", false));
    }

    /** The latest stored release: {error 0, data:{version, fileurl, description}}; error 1 when none. */
    static void version(Exchange ex) throws Exception {
        JsonObject latest = null;
        for (JsonObject r : Store.get().table("releases")) {
            if (latest == null || r.get("id").getAsInt() > latest.get("id").getAsInt()) {
                latest = r;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("error", latest == null ? 1 : 0);
        if (latest != null) {
            JsonObject data = new JsonObject();
            data.addProperty("version", Store.str(latest, "version"));
            data.addProperty("fileurl", ex.base() + "/api/file/" + Store.str(latest, "file"));
            data.addProperty("description", Store.str(latest, "description"));
            reply.add("data", data);
        }
        ex.json(reply);
    }

    /** The push messages waiting for mid: {error 0, data:[...]}; they count as delivered once sent. */
    static void pushMessage(Exchange ex) throws Exception {
        JsonArray data = new JsonArray();
        for (JsonObject m : Store.get().rows("pushmessages", "mid", ex.intParam("mid", -1))) {
            if (!m.has("sent")) {
                m.addProperty("sent", Store.now());
                data.add(m);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("error", 0);
        reply.add("data", data);
        ex.json(reply);
    }

    /**
     * mid, treecode ("00" or "" = every subject), page (from 1), rtn: the home news of the subject,
     * newest first, one page of them: {error, msg, data:{count, pageindex, pagesize, errno, errmsg, custom, data:[...]}}.
     */
    static void indexNews(Exchange ex) throws Exception {
        String treecode = ex.param("treecode");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : Store.get().table("indexnews")) {
            if (treecode.isEmpty() || treecode.equals("00") || Store.str(n, "treecode").startsWith(treecode)) {
                rows.add(n);
            }
        }
        rows.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "addtime")).reversed());
        int page = Math.max(1, ex.intParam("page", 1));
        int rtn = Math.max(1, ex.intParam("rtn", 10));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * rtn; i < Math.min(rows.size(), page * rtn); i++) {
            items.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", rows.size());
        data.addProperty("pageindex", page);
        data.addProperty("pagesize", rtn);
        data.addProperty("errno", 0);
        data.addProperty("errmsg", "");
        data.addProperty("custom", "");
        data.add("data", items);
        JsonObject reply = new JsonObject();
        reply.addProperty("error", 0);
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        ex.json(reply);
    }

    /** /Search?r=1[&q=]: the stored articles whose title or author holds q. */
    static void search(Exchange ex) throws Exception {
        StringBuilder b = new StringBuilder("<h1>检索</h1>" + WebRoutes.searchForm(ex, "/Search") + "<ul>");
        for (JsonObject a : Store.get().table("articles")) {
            if (!ex.param("q").isEmpty() && (Store.str(a, "title").contains(ex.param("q")) || Store.str(a, "author").contains(ex.param("q")))) {
                b.append("<li>").append(WebRoutes.articleLink(ex, a)).append("</li>");
            }
        }
        ex.html("检索", b.append("</ul>").toString());
    }

    /** /Search/Index?r=1[&q=] (论文查阅): the stored articles whose title, author or journal holds q, with journal and date. */
    static void paperSearch(Exchange ex) throws Exception {
        String q = ex.param("q").trim();
        StringBuilder b = new StringBuilder("<h1>论文查阅</h1>" + WebRoutes.searchForm(ex, "/Search/Index") + "<ul>");
        int found = 0;
        for (JsonObject a : Store.get().table("articles")) {
            if (!q.isEmpty() && (Store.str(a, "title").contains(q) || Store.str(a, "author").contains(q) || Store.str(a, "source").contains(q))) {
                b.append("<li>").append(WebRoutes.articleLink(ex, a)).append(" · ").append(Exchange.esc(Store.str(a, "author")))
                        .append(" · ").append(Exchange.esc(Store.str(a, "source"))).append(" ").append(Exchange.esc(Store.str(a, "publishdate")))
                        .append("</li>");
                found++;
            }
        }
        b.append("</ul>");
        if (!q.isEmpty()) {
            b.append("<p>找到 ").append(found).append(" 篇</p>");
        }
        ex.html("论文查阅", b.toString());
    }

    private static String meetingItem(JsonObject m) {
        return "<li>" + Exchange.esc(Store.str(m, "title")) + " · " + Exchange.esc(Store.str(m, "city")) + " · "
                + Exchange.esc(Store.str(m, "date")) + "</li>";
    }

    private static String meetingList(List<JsonObject> meetings) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject m : meetings) {
            b.append(meetingItem(m));
        }
        return b.append("</ul>").toString();
    }

    /** /Meeting?r=1&lat=&lng= (the "more" menu): every meeting, nearest first when a position is given ("0" = none). */
    static void nearbyMeetings(Exchange ex) throws Exception {
        final double lat = parse(ex.param("lat"));
        final double lng = parse(ex.param("lng"));
        List<JsonObject> meetings = new ArrayList<>(Store.get().table("meetings"));
        if (lat != 0 || lng != 0) {
            meetings.sort(Comparator.comparingDouble((JsonObject m) -> Math.hypot(m.get("lat").getAsDouble() - lat, m.get("lng").getAsDouble() - lng)));
        }
        ex.html("附近会议", "<h1>附近会议</h1>" + meetingList(meetings) + "<p>"
                + WebRoutes.link(ex.web() + "/Meeting/index?r=1", "会议索引") + " · "
                + WebRoutes.link(ex.web() + "/Meeting/MyCalendar?r=1", "我的会议") + "</p>");
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** /Meeting/index?r=1: every stored meeting, soonest first. */
    static void meetings(Exchange ex) throws Exception {
        List<JsonObject> meetings = new ArrayList<>(Store.get().table("meetings"));
        meetings.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "date")));
        ex.html("会议索引", "<h1>会议索引</h1>" + meetingList(meetings));
    }

    /** /Meeting/MyCalendar?r=1: the meetings the session member takes part in. */
    static void myCalendar(Exchange ex) throws Exception {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : Store.get().table("meetings")) {
            if (Store.holds(m, "members", ex.sessionMid())) {
                mine.add(m);
            }
        }
        ex.html("我的会议", "<h1>我的会议</h1>" + meetingList(mine));
    }

    /** /meeting/SearchMeeting?r=1[&q=]: meetings whose title or city holds q. */
    static void searchMeeting(Exchange ex) throws Exception {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : Store.get().table("meetings")) {
            if (!ex.param("q").isEmpty() && (Store.str(m, "title").contains(ex.param("q")) || Store.str(m, "city").contains(ex.param("q")))) {
                found.add(m);
            }
        }
        ex.html("搜索会议", "<h1>搜索会议</h1>" + WebRoutes.searchForm(ex, "/meeting/SearchMeeting") + meetingList(found));
    }

    /** A form posting title (and contents) back to the same page; a posted one is stored for the session member. */
    private static void launch(Exchange ex, String table, String title, String path, int types) throws Exception {
        int mid = ex.sessionMid();
        String sent = "";
        if (!ex.param("title").isEmpty() && Store.get().member(mid) != null) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.get().nextId(table, "id"));
            row.addProperty("mid", mid);
            row.addProperty("types", types);
            row.addProperty("title", ex.param("title"));
            row.addProperty("contents", ex.param("contents"));
            row.addProperty("addtime", Store.now());
            Store.get().table(table).add(row);
            sent = "<p>已发布：" + Exchange.esc(ex.param("title")) + "</p>";
        } else if (!ex.param("title").isEmpty()) {
            sent = "<p>请先登录</p>";
        }
        ex.html(title, "<h1>" + title + "</h1>" + sent + "<form method=\"post\" action=\"" + Exchange.esc(ex.web() + path) + "\">"
                + "<input name=\"title\" placeholder=\"标题\"><textarea name=\"contents\"></textarea>"
                + "<button type=\"submit\">发布</button></form>");
    }

    /** /Community/TopicLaunching?types=1/add&r=1 (new topic) or ?types=2&r=1 (new request for help). */
    static void topicLaunching(Exchange ex) throws Exception {
        boolean favour = ex.param("types").startsWith("2");
        launch(ex, "communitytopics", favour ? "发起求助" : "发起话题",
                "/Community/TopicLaunching?types=" + (favour ? "2" : "1/add") + "&r=1", favour ? 2 : 1);
    }

    /** /Vote/Add?r=1: a new vote. */
    static void voteAdd(Exchange ex) throws Exception {
        launch(ex, "votes", "发起投票", "/Vote/Add?r=1", 0);
    }

    /** The site's links to the note pages: write a note, make a notebook (the app opens its own screens for them). */
    private static String noteLinks(Exchange ex) {
        return "<p>" + WebRoutes.link(ex.web() + "/notes/add", "写笔记") + " · "
                + WebRoutes.link(ex.web() + "/NoteBook/AddNoteBook", "新建笔记本") + "</p>";
    }

    private static String noteItem(JsonObject n) {
        return "<li>" + Exchange.esc(Store.str(n, "title")) + " · " + Exchange.esc(Store.str(n, "addtime")) + "<br>"
                + Exchange.esc(Store.str(n, "contents")) + "</li>";
    }

    /** /member/mynotebook?r=1: the session member's notebooks, each with its number of notes, and the note links. */
    static void myNotebooks(Exchange ex) throws Exception {
        StringBuilder b = new StringBuilder("<h1>我的笔记本</h1>" + noteLinks(ex) + "<ul>");
        for (JsonObject book : Store.get().rows("notebooks", "mid", ex.sessionMid())) {
            int count = Store.get().rows("notes", "notebook", Store.str(book, "id")).size();
            b.append("<li>").append(Exchange.esc(Store.str(book, "name"))).append(" (").append(count).append(")</li>");
        }
        ex.html("我的笔记本", b.append("</ul>").toString());
    }

    private static List<JsonObject> myNotes(Exchange ex) {
        List<JsonObject> notes = new ArrayList<>(Store.get().rows("notes", "mid", ex.sessionMid()));
        notes.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "addtime")).reversed());
        return notes;
    }

    /** /member/newnotes?r=1: the session member's notes, newest first, and the note links. */
    static void newNotes(Exchange ex) throws Exception {
        StringBuilder b = new StringBuilder("<h1>最新笔记</h1>" + noteLinks(ex) + "<ul>");
        for (JsonObject n : myNotes(ex)) {
            b.append(noteItem(n));
        }
        ex.html("最新笔记", b.append("</ul>").toString());
    }

    /** /notes/SearchNotes?r=1[&q=]: the session member's notes whose title or text holds q. */
    static void searchNotes(Exchange ex) throws Exception {
        StringBuilder b = new StringBuilder("<h1>搜索笔记</h1>" + WebRoutes.searchForm(ex, "/notes/SearchNotes") + "<ul>");
        for (JsonObject n : myNotes(ex)) {
            if (!ex.param("q").isEmpty() && (Store.str(n, "title").contains(ex.param("q")) || Store.str(n, "contents").contains(ex.param("q")))) {
                b.append(noteItem(n));
            }
        }
        ex.html("搜索笔记", b.append("</ul>").toString());
    }

    /** Research topics, calls for papers or questions: every one, or the session member's own. */
    static void posts(Exchange ex, String table, String title, boolean mine) throws Exception {
        StringBuilder b = new StringBuilder("<h1>" + title + "</h1><ul>");
        for (JsonObject p : Store.get().table(table)) {
            if (!mine || p.get("mid").getAsInt() == ex.sessionMid()) {
                JsonObject author = Store.get().member(p.get("mid").getAsInt());
                b.append("<li>").append(Exchange.esc(Store.str(p, "title"))).append(" · ")
                        .append(author == null ? "" : WebRoutes.cardLink(ex, author)).append(" · ")
                        .append(Exchange.esc(Store.str(p, "addtime"))).append("</li>");
            }
        }
        ex.html(title, b.append("</ul>").toString());
    }

    /** /Member/publish?r=1 (我的出版): the session member's submissions (publishes) and the books they wrote. */
    static void myPublications(Exchange ex) throws Exception {
        JsonObject me = Store.get().member(ex.sessionMid());
        if (me == null) {
            PayRoutes.signInPage(ex);
            return;
        }
        StringBuilder b = new StringBuilder("<h1>我的出版</h1><h2>投稿</h2><ul>");
        for (JsonObject p : Store.get().rows("publishes", "mid", ex.sessionMid())) {
            b.append("<li>").append(Exchange.esc(Store.str(p, "title"))).append(" · ").append(Exchange.esc(Store.str(p, "addtime"))).append("</li>");
        }
        b.append("</ul><h2>图书</h2><ul>");
        for (JsonObject book : Store.get().rows("books", "authormid", ex.sessionMid())) {
            b.append("<li>").append(WebRoutes.bookLink(ex, book)).append(" · ").append(Exchange.esc(Store.str(book, "publisher"))).append("</li>");
        }
        ex.html("我的出版", b.append("</ul>").toString());
    }
}
