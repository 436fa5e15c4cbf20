/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * scholar cards, follows, community feeds and searches.
 * Tables: members, scholarfollows (star_mid, fans_mid; written by /scholar/follow), communitytopics
 * (id, mid, types 1 topic / 2 help, title, contents, addtime[, treecode, zan, followers]; also
 * written by /Community/TopicLaunching), topicreplies (topicid, mid, contents, addtime), votes (id,
 * mid, title, contents, addtime[, treecode, excellent, participants]; also written by /Vote/Add),
 * articles, books, shares (mid, tomid, urlstr, nid, title, addtime).
 */
package com.melvaren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityRoutes {

    static void register(Server s) {
        s.api("/scholar/list", CommunityRoutes::scholarList);
        s.api("/scholar/active", CommunityRoutes::activeScholars);
        s.api("/sns/SnsRecomend", CommunityRoutes::feed);
        s.api("/sns/researchlist", CommunityRoutes::researchList);
        s.web("/Community/TopicIndex", CommunityRoutes::topicIndex);
        s.web("/Community/MyTopic", CommunityRoutes::myTopics);
        s.web("/Community/TopicDetail", CommunityRoutes::topicDetail);
        s.web("/Community/CreateTopic", ex -> ex.redirect(ex.web() + "/Community/TopicLaunching?types=1/add&r=1"));
        s.web("/Community/ActiveUserList", CommunityRoutes::activeUserList);
        s.web("/Community/GroupAndTopicSearchV4", CommunityRoutes::topicSearch);
        s.web("/membercard/searchcard", CommunityRoutes::cardSearch);
        s.web("/Search/SearchIndex", ex -> ex.redirect(ex.web() + "/Search?r=1"));
        s.web("/Vote/Detail", CommunityRoutes::voteDetail);
        s.web("/Home/SelectFriendUser", CommunityRoutes::selectFriendUser);
        s.web("/Home/ShareSuccess", ex -> ex.html("分享成功", "<h1>分享成功</h1>"));
    }

    /** treecode "00" (or "0", "") means all subjects; a row without its own treecode takes its author's. */
    private static boolean subject(JsonObject row, String treecode) {
        if (treecode.matches("0*")) {
            return true;
        }
        String own = Store.str(row, "treecode");
        JsonObject author = own.isEmpty() && row.has("mid") ? Store.get().member(row.get("mid").getAsInt()) : null;
        return (author == null ? own : Store.str(author, "treecode")).equals(treecode);
    }

    /** The rows of page (1-based) with rtn rows a page. */
    private static <T> List<T> page(List<T> rows, Exchange ex, int rtn) {
        rtn = Math.max(1, ex.intParam("rtn", rtn));
        int from = Math.max(0, (ex.intParam("page", 1) - 1) * rtn);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + rtn)));
    }

    private static int intOf(JsonObject row, String key) {
        return row.has(key) && row.get(key).isJsonPrimitive() ? row.get(key).getAsInt() : 0;
    }

    private static int count(JsonObject row, String arrayKey) {
        return row.has(arrayKey) && row.get(arrayKey).isJsonArray() ? row.getAsJsonArray(arrayKey).size() : 0;
    }

    private static boolean complete(JsonObject m) {
        return m.has("iscomplete") && m.get("iscomplete").getAsBoolean();
    }

    private static boolean isFan(int fan, int star) {
        for (JsonObject f : Store.get().rows("scholarfollows", "fans_mid", fan)) {
            if (f.get("star_mid").getAsInt() == star) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject scholar(Exchange ex, JsonObject m, int viewer) {
        int mid = m.get("mid").getAsInt();
        JsonObject s = new JsonObject();
        s.addProperty("mid", mid);
        s.addProperty("fansmid", viewer);
        s.addProperty("name", WebRoutes.name(m));
        s.addProperty("introduction", (Store.str(m, "company") + " " + Store.str(m, "department")).trim());
        s.addProperty("avater", Store.str(m, "avater"));
        s.addProperty("isfans", isFan(viewer, mid));
        s.addProperty("levelrule", intOf(m, "levelrule"));
        s.addProperty("memberCard", ex.web() + "/MemberCard/Index?id=" + mid);
        return s;
    }

    private static JsonObject list(String key, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        JsonObject r = new JsonObject();
        r.add(key, a);
        return r;
    }

    /**
     * mid, treecode ("00" all, "01".."09"), sort, page, rtn[, isverify]: the complete members other
     * than mid in the subject (only those of levelrule isverify when given), with isfans for mid.
     */
    static void scholarList(Exchange ex) throws Exception {
        int viewer = ex.intParam("mid", -1);
        int level = ex.intParam("isverify", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.get().table("members")) {
            if (m.get("mid").getAsInt() != viewer && complete(m) && subject(m, ex.param("treecode"))
                    && (level < 0 || intOf(m, "levelrule") == level)) {
                rows.add(scholar(ex, m, viewer));
            }
        }
        ex.json(list("scholarlist", page(rows, ex, 15)));
    }

    /** How much a member wrote in the community: topics, replies, votes and articles. */
    private static int activity(int mid) {
        return Store.get().rows("communitytopics", "mid", mid).size() + Store.get().rows("topicreplies", "mid", mid).size()
                + Store.get().rows("votes", "mid", mid).size() + Store.get().rows("articles", "mid", mid).size();
    }

    private static List<JsonObject> activeMembers(String treecode) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.get().table("members")) {
            if (complete(m) && subject(m, treecode) && activity(m.get("mid").getAsInt()) > 0) {
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject m) -> -activity(m.get("mid").getAsInt())));
        return rows;
    }

    /** treecode, rtn: the most active complete members of the subject, most active first. */
    static void activeScholars(Exchange ex) throws Exception {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : activeMembers(ex.param("treecode"))) {
            rows.add(scholar(ex, m, -1));
        }
        ex.json(list("scholarlist", rows.subList(0, Math.min(rows.size(), Math.max(0, ex.intParam("rtn", 5))))));
    }

    private static JsonObject feedItem(int type, JsonObject row, String title, String third, String fourth, String url, int comments) {
        JsonObject author = row.has("mid") ? Store.get().member(row.get("mid").getAsInt()) : null;
        JsonObject i = new JsonObject();
        i.addProperty("type", type);
        i.addProperty("url", url);
        i.addProperty("picture", author == null ? "" : Store.str(author, "avater"));
        i.addProperty("firsttitle", author == null ? Store.str(row, "author") : WebRoutes.name(author));
        i.addProperty("sectitle", title);
        i.addProperty("thirdtitle", third);
        i.addProperty("fourtitle", fourth);
        i.addProperty("addtime", Store.str(row, row.has("addtime") ? "addtime" : "publishdate"));
        i.addProperty("zancount", count(row, "zan"));
        i.addProperty("followindex", count(row, "followers"));
        i.addProperty("commentcount", comments);
        i.addProperty("isvarify", author == null ? 0 : intOf(author, "levelrule"));
        return i;
    }

    private static List<JsonObject> replies(int topicId) {
        return Store.get().rows("topicreplies", "topicid", topicId);
    }

    /**
     * mid, treecode, page, rtn: the community feed of the subject, newest first: topics (type 4),
     * votes (type 7) and articles (type 9), each with the web path of its page.
     */
    static void feed(Exchange ex) throws Exception {
        String tc = ex.param("treecode");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : Store.get().table("communitytopics")) {
            if (subject(t, tc)) {
                List<JsonObject> re = replies(t.get("id").getAsInt());
                rows.add(feedItem(4, t, Store.str(t, "title"), Store.str(t, "contents"),
                        re.isEmpty() ? "" : Store.str(re.get(re.size() - 1), "contents"),
                        "/Community/TopicDetail?id=" + Store.str(t, "id"), re.size()));
            }
        }
        for (JsonObject v : Store.get().table("votes")) {
            if (subject(v, tc)) {
                rows.add(feedItem(7, v, Store.str(v, "title"), Store.str(v, "contents"), count(v, "participants") + "人参与",
                        "/Vote/Detail?id=" + Store.str(v, "id"), 0));
            }
        }
        for (JsonObject a : Store.get().table("articles")) {
            if (subject(a, tc)) {
                rows.add(feedItem(9, a, Store.str(a, "title"), Store.str(a, "source"), Store.str(a, "author"),
                        "/Academic/detail?nid=" + Store.str(a, "nid") + "&code=" + Store.str(a, "treecode"), 0));
            }
        }
        rows.sort(Comparator.comparing((JsonObject i) -> Store.str(i, "addtime")).reversed());
        ex.json(list("data", page(rows, ex, 10)));
    }

    /** treecode, page, rtn[, excellent=1 featured only]: the stored votes, newest first. */
    static void researchList(Exchange ex) throws Exception {
        List<JsonObject> votes = new ArrayList<>();
        for (JsonObject v : Store.get().table("votes")) {
            boolean excellent = v.has("excellent") && v.get("excellent").getAsBoolean();
            if (subject(v, ex.param("treecode")) && (excellent || !ex.param("excellent").equals("1"))) {
                votes.add(v);
            }
        }
        votes.sort(Comparator.comparing((JsonObject v) -> Store.str(v, "addtime")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : page(votes, ex, 15)) {
            JsonObject author = Store.get().member(v.get("mid").getAsInt());
            JsonObject r = new JsonObject();
            r.addProperty("title", Store.str(v, "title"));
            r.addProperty("description", Store.str(v, "contents"));
            r.addProperty("author", author == null ? "" : WebRoutes.name(author));
            r.addProperty("addtime", Store.str(v, "addtime"));
            r.addProperty("numberOfParticipants", count(v, "participants"));
            r.addProperty("isexcellent", v.has("excellent") && v.get("excellent").getAsBoolean());
            r.addProperty("url", "/Vote/Detail?id=" + Store.str(v, "id"));
            rows.add(r);
        }
        ex.json(list("researchlist", rows));
    }

    // ---- web pages ----

    private static String topicItem(Exchange ex, JsonObject t) {
        JsonObject author = Store.get().member(t.get("mid").getAsInt());
        return "<li>" + WebRoutes.link(ex.web() + "/Community/TopicDetail?id=" + Store.str(t, "id"), Store.str(t, "title"))
                + " · " + Exchange.esc(author == null ? "" : WebRoutes.name(author)) + " · "
                + replies(t.get("id").getAsInt()).size() + "条回应</li>";
    }

    private static String topicList(Exchange ex, List<JsonObject> topics) {
        StringBuilder b = new StringBuilder("<ul>");
        topics.forEach(t -> b.append(topicItem(ex, t)));
        return b.append("</ul>").toString();
    }

    /** /Community/TopicIndex?r=1: links to start a topic; with sort=hot (most replies) or sort=new (newest) the topics. */
    static void topicIndex(Exchange ex) throws Exception {
        String sort = ex.param("sort");
        if (sort.isEmpty()) {
            ex.html("话题", "<h1>话题</h1><p>" + WebRoutes.link(ex.web() + "/Community/CreateTopic?r=1", "发起话题") + " · "
                    + WebRoutes.link(ex.web() + "/Community/GroupAndTopicSearchV4?r=1", "搜索话题") + "</p>");
            return;
        }
        List<JsonObject> topics = new ArrayList<>(Store.get().table("communitytopics"));
        topics.sort(sort.equals("hot") ? Comparator.comparingInt((JsonObject t) -> -replies(t.get("id").getAsInt()).size())
                : Comparator.comparing((JsonObject t) -> Store.str(t, "addtime")).reversed());
        String title = sort.equals("hot") ? "最热话题" : "最新话题";
        ex.html(title, "<h1>" + title + "</h1>" + topicList(ex, topics));
    }

    /** /Community/MyTopic?type=create|response: the topics the session member started or answered. */
    static void myTopics(Exchange ex) throws Exception {
        int mid = ex.sessionMid();
        boolean created = ex.param("type").equals("create");
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject t : Store.get().table("communitytopics")) {
            boolean answered = false;
            for (JsonObject r : replies(t.get("id").getAsInt())) {
                answered |= r.get("mid").getAsInt() == mid;
            }
            if (created ? t.get("mid").getAsInt() == mid : answered) {
                topics.add(t);
            }
        }
        String title = created ? "我发起的话题" : "我回应的话题";
        ex.html(title, "<h1>" + title + "</h1>" + topicList(ex, topics));
    }

    /** /Community/TopicDetail?id=N: the topic and its replies. */
    static void topicDetail(Exchange ex) throws Exception {
        JsonObject t = Store.get().find("communitytopics", "id", ex.param("id"));
        if (t == null) {
            WebRoutes.plainPage(ex);
            return;
        }
        JsonObject author = Store.get().member(t.get("mid").getAsInt());
        StringBuilder b = new StringBuilder("<h1>" + Exchange.esc(Store.str(t, "title")) + "</h1><p>"
                + (author == null ? "" : WebRoutes.cardLink(ex, author)) + " · " + Exchange.esc(Store.str(t, "addtime")) + "</p><p>"
                + Exchange.esc(Store.str(t, "contents")) + "</p><h2>回应</h2><ul>");
        for (JsonObject r : replies(t.get("id").getAsInt())) {
            JsonObject m = Store.get().member(r.get("mid").getAsInt());
            b.append("<li>").append(m == null ? "" : WebRoutes.cardLink(ex, m)).append("：").append(Exchange.esc(Store.str(r, "contents"))).append("</li>");
        }
        ex.html(Store.str(t, "title"), b.append("</ul>").toString());
    }

    /** /Community/ActiveUserList?r=1: every active complete member, most active first. */
    static void activeUserList(Exchange ex) throws Exception {
        StringBuilder b = new StringBuilder("<h1>活跃学者</h1><ul>");
        for (JsonObject m : activeMembers("00")) {
            b.append("<li>").append(WebRoutes.cardLink(ex, m)).append(" · ").append(Exchange.esc(Store.str(m, "company"))).append("</li>");
        }
        ex.html("活跃学者", b.append("</ul>").toString());
    }

    /** /Community/GroupAndTopicSearchV4?r=1[&q=]: topics and votes whose title holds q. */
    static void topicSearch(Exchange ex) throws Exception {
        String q = ex.param("q");
        List<JsonObject> topics = new ArrayList<>();
        StringBuilder votes = new StringBuilder("<h2>调研</h2><ul>");
        for (JsonObject t : Store.get().table("communitytopics")) {
            if (!q.isEmpty() && Store.str(t, "title").contains(q)) {
                topics.add(t);
            }
        }
        for (JsonObject v : Store.get().table("votes")) {
            if (!q.isEmpty() && Store.str(v, "title").contains(q)) {
                votes.append("<li>").append(WebRoutes.link(ex.web() + "/Vote/Detail?id=" + Store.str(v, "id"), Store.str(v, "title"))).append("</li>");
            }
        }
        ex.html("搜索话题", "<h1>搜索话题</h1>" + WebRoutes.searchForm(ex, "/Community/GroupAndTopicSearchV4") + "<h2>话题</h2>"
                + topicList(ex, topics) + votes + "</ul>");
    }

    /** /membercard/searchcard?r=1[&q=]: complete members whose name, company or field holds q. */
    static void cardSearch(Exchange ex) throws Exception {
        String q = ex.param("q");
        StringBuilder b = new StringBuilder("<h1>搜索名片</h1>" + WebRoutes.searchForm(ex, "/membercard/searchcard") + "<ul>");
        for (JsonObject m : Store.get().table("members")) {
            if (!q.isEmpty() && complete(m) && (WebRoutes.name(m).contains(q) || Store.str(m, "company").contains(q)
                    || Store.str(m, "searchfield").contains(q))) {
                b.append("<li>").append(WebRoutes.cardLink(ex, m)).append(" · ").append(Exchange.esc(Store.str(m, "company"))).append("</li>");
            }
        }
        ex.html("搜索名片", b.append("</ul>").toString());
    }

    /** /Vote/Detail?id=N: the vote with its author and the number of participants. */
    static void voteDetail(Exchange ex) throws Exception {
        JsonObject v = Store.get().find("votes", "id", ex.param("id"));
        if (v == null) {
            WebRoutes.plainPage(ex);
            return;
        }
        JsonObject author = Store.get().member(v.get("mid").getAsInt());
        ex.html(Store.str(v, "title"), "<h1>" + Exchange.esc(Store.str(v, "title")) + "</h1><p>"
                + (author == null ? "" : WebRoutes.cardLink(ex, author)) + " · " + Exchange.esc(Store.str(v, "addtime")) + " · "
                + count(v, "participants") + "人参与</p><p>" + Exchange.esc(Store.str(v, "contents")) + "</p>");
    }

    /** The members the session member follows or is followed by: whom one may share with. */
    private static List<JsonObject> friends(int mid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Store.get().table("members")) {
            int other = m.get("mid").getAsInt();
            if (other != mid && (isFan(mid, other) || isFan(other, mid))) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * /Home/SelectFriendUser?urlstr=<site path>&title=&r=1: a form to pick friends (f<mid>=1). Sent
     * with send=1 and at least one friend, one share is stored for each and the page goes on to
     * /Home/ShareSuccess (where the app closes it). The path may bring its own query (e.g.
     * urlstr=/Academic/detail?nid=100001&tagtype=1&pageIndex=1): the article's nid is kept apart when present.
     */
    static void selectFriendUser(Exchange ex) throws Exception {
        int mid = ex.sessionMid();
        if (Store.get().member(mid) == null) {
            ex.html("请先登录", "<h1>请先登录</h1>");
            return;
        }
        List<JsonObject> friends = friends(mid);
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject f : friends) {
            if (ex.param("f" + f.get("mid").getAsInt()).equals("1")) {
                chosen.add(f);
            }
        }
        String urlstr = ex.param("urlstr");
        if (ex.param("send").equals("1") && !chosen.isEmpty()) {
            Matcher nid = Pattern.compile("nid=(\\w+)").matcher(urlstr);
            String shared = nid.find() ? nid.group(1) : "";
            for (JsonObject f : chosen) {
                JsonObject s = new JsonObject();
                s.addProperty("id", Store.get().nextId("shares", "id"));
                s.addProperty("mid", mid);
                s.addProperty("tomid", f.get("mid").getAsInt());
                s.addProperty("urlstr", urlstr);
                s.addProperty("nid", shared);
                s.addProperty("title", ex.param("title"));
                s.addProperty("addtime", Store.now());
                Store.get().table("shares").add(s);
            }
            ex.redirect(ex.web() + "/Home/ShareSuccess?r=1");
            return;
        }
        StringBuilder b = new StringBuilder("<h1>分享给站内好友</h1><p>" + Exchange.esc(ex.param("title")) + "</p>"
                + (ex.param("send").equals("1") ? "<p>请选择好友</p>" : "")
                + "<form method=\"get\" action=\"" + Exchange.esc(ex.web() + "/Home/SelectFriendUser") + "\">"
                + "<input type=\"hidden\" name=\"urlstr\" value=\"" + Exchange.esc(urlstr) + "\">"
                + "<input type=\"hidden\" name=\"title\" value=\"" + Exchange.esc(ex.param("title")) + "\">"
                + "<input type=\"hidden\" name=\"send\" value=\"1\"><input type=\"hidden\" name=\"r\" value=\"1\">");
        for (JsonObject f : friends) {
            b.append("<label><input type=\"checkbox\" name=\"f").append(f.get("mid").getAsInt()).append("\" value=\"1\">")
                    .append(Exchange.esc(WebRoutes.name(f))).append("</label><br>");
        }
        ex.html("分享给站内好友", b.append(friends.isEmpty() ? "<p>还没有好友</p>" : "").append("<button type=\"submit\">分享</button></form>").toString());
    }
}
