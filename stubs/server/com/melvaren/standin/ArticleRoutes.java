/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * academic articles, media and their authors, reviews and article recommendations.
 * Tables: articles, articlepush, favorites, recommends (comments on an article: movingid = nid),
 * reviewtreecodes, reviews, reviewvotes (first review: reviewid, mid, result), reviewcomments
 * (discussion: reviewid, mid, contents), media, mediaarticles, mediafollows (mid, mediaid),
 * subjects (special topics of a treecode), scholarfollows (star_mid, fans_mid).
 */
package com.melvaren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ArticleRoutes {

    static void register(Server s) {
        s.api("/news/get", ArticleRoutes::newsGet);
        s.api("/app/ArticlePush", ArticleRoutes::articlePush);
        s.api("/ugc/marksubmit", ArticleRoutes::markSubmit);
        s.api("/app/ReviewTreecode", ArticleRoutes::reviewTreecode);
        s.api("/user/ReviewArticle", ArticleRoutes::reviewArticle);
        s.api("/ugc/ReviewDetermine", ArticleRoutes::reviewDetermine);
        s.api("/ugc/ReviewChangeStatus", ArticleRoutes::reviewChangeStatus);
        s.api("/ugc/medialist", ArticleRoutes::mediaList);
        s.api("/ugc/MyMediaInfo", ArticleRoutes::myMediaInfo);
        s.api("/ugc/DyWeMedia", ArticleRoutes::dyWeMedia);
        s.api("/ugc/mymedialist", ArticleRoutes::myMediaArticles);
        s.api("/app/subject", ArticleRoutes::subjects);
        s.api("/scholar/listrecomend", ArticleRoutes::listRecommend);
        s.api("/scholar/follow", ArticleRoutes::follow);
        s.web("/review/reviewlist", ArticleRoutes::reviewListPage);
        s.web("/review/MyReview", ArticleRoutes::myReviewPage);
        s.web("/review/search", ArticleRoutes::reviewSearchPage);
        s.web("/review/ReviewReady", ArticleRoutes::discussionPage);
        s.web("/tool/paper", ArticleRoutes::firstReviewPage);
        s.web("/Home/MyArtFavor", ArticleRoutes::favoritesPage);
        s.web("/MartFavor", ArticleRoutes::favoritesPage);
        s.web("/Academic/detailT", ArticleRoutes::articleCommentsPage);
        s.web("/Subject/detail", ArticleRoutes::subjectPage);
        s.web("/WeMedia/WeMediaContent", ArticleRoutes::mediaArticlePage);
        s.web("/WeMedia/WeMediaDetail", ArticleRoutes::mediaAuthorPage);
        s.web("/WeMedia/ArticleSearchV4", ArticleRoutes::mediaSearchPage);
        s.web("/WeMedia/AuthorListV4", ArticleRoutes::mediaAuthorsPage);
        s.web("/WeMedia/intr", ArticleRoutes::mediaIntroPage);
    }

    private static JsonObject answer(String key, int value) {
        JsonObject r = new JsonObject();
        r.addProperty(key, value);
        return r;
    }

    private static JsonObject listReply(String key, List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        JsonObject r = answer("error", 0);
        r.add(key, data);
        return r;
    }

    /** The rows of page (1-based) with rtn rows a page. */
    private static List<JsonObject> page(List<JsonObject> rows, Exchange ex) {
        int rtn = Math.max(1, ex.intParam("rtn", 10));
        int from = Math.max(0, (ex.intParam("page", 1) - 1) * rtn);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + rtn)));
    }

    /** treecode "00" (or "0", "") means all subjects. */
    private static boolean subject(JsonObject row, String treecode) {
        return treecode.matches("0*") || Store.str(row, "treecode").equals(treecode);
    }

    // ---- academic articles ----

    /** id = nid: {article:{nid,title,contents (URL-encoded HTML),...}, pages:{prevId,prevTitle,nextId,nextTitle}}. */
    static void newsGet(Exchange ex) throws Exception {
        List<JsonObject> all = Store.get().table("articles");
        JsonObject a = Store.get().find("articles", "nid", ex.param("id"));
        if (a == null) {
            ex.json(answer("error", 1));
            return;
        }
        a.addProperty("viewcount", a.get("viewcount").getAsInt() + 1);
        JsonObject article = a.deepCopy();
        article.addProperty("contents", java.net.URLEncoder.encode(Store.str(a, "contents"), "UTF-8").replace("+", "%20"));
        int i = all.indexOf(a);
        JsonObject pages = new JsonObject();
        pages.addProperty("prevId", i > 0 ? Store.str(all.get(i - 1), "nid") : "");
        pages.addProperty("prevTitle", i > 0 ? Store.str(all.get(i - 1), "title") : "");
        pages.addProperty("nextId", i + 1 < all.size() ? Store.str(all.get(i + 1), "nid") : "");
        pages.addProperty("nextTitle", i + 1 < all.size() ? Store.str(all.get(i + 1), "title") : "");
        JsonObject r = answer("error", 0);
        r.add("article", article);
        r.add("pages", pages);
        ex.json(r);
    }

    /** The article banner: {data:[{title, url}]}. */
    static void articlePush(Exchange ex) throws Exception {
        ex.json(listReply("data", Store.get().table("articlepush")));
    }

    /** mid, metaid, metatype; form title, author (encoded once more): result 1 kept, 2 refused. */
    static void markSubmit(Exchange ex) throws Exception {
        int mid = ex.intParam("mid", -1);
        String metaid = ex.param("metaid");
        if (Store.get().member(mid) == null || metaid.isEmpty()) {
            ex.json(answer("result", 2));
            return;
        }
        for (JsonObject f : Store.get().rows("favorites", "mid", mid)) {
            if (Store.str(f, "metaid").equals(metaid) && Store.str(f, "metatype").equals(ex.param("metatype"))) {
                ex.json(answer("result", 1));
                return;
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("mid", mid);
        f.addProperty("metaid", metaid);
        f.addProperty("metatype", ex.param("metatype"));
        f.addProperty("title", ex.encodedParam("title"));
        f.addProperty("author", ex.encodedParam("author"));
        f.addProperty("addtime", Store.now());
        Store.get().table("favorites").add(f);
        JsonObject r = answer("error", 0);
        r.addProperty("result", 1);
        ex.json(r);
    }

    // ---- article recommendations (reviews) ----

    static void reviewTreecode(Exchange ex) throws Exception {
        ex.json(listReply("data", Store.get().table("reviewtreecodes")));
    }

    /**
     * sign = md5(mid); form values (all but isSelfAuthor, textImage, rectype, textposttype) encoded
     * once more by the app. error 0 kept; 1 bad sign or unknown member; 2 no verified identity;
     * 3 a required field is empty. An e-mail submission (textposttype 2) stays unfinished until
     * its text arrives through the site.
     */
    static void reviewArticle(Exchange ex) throws Exception {
        JsonObject m = Store.get().member(ex.intParam("mid", -1));
        if (m == null || !ex.signOk(ex.param("mid"))) {
            ex.json(answer("error", 1));
            return;
        }
        if (!UserRoutes.verified(m)) {
            ex.json(answer("error", 2));
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", Store.get().nextId("reviews", "id"));
        r.addProperty("mid", m.get("mid").getAsInt());
        for (String k : new String[] {"title", "author", "orgPdc", "orgPdcPeriod", "orgPdcDate", "keyword", "treecode", "contactPhone", "recRemark"}) {
            r.addProperty(k, ex.encodedParam(k));
        }
        for (String k : new String[] {"title", "author", "orgPdc", "treecode", "contactPhone"}) {
            if (Store.str(r, k).isEmpty()) {
                ex.json(answer("error", 3));
                return;
            }
        }
        r.addProperty("isSelfAuthor", ex.intParam("isSelfAuthor", 0));
        r.addProperty("textImage", ex.param("textImage"));
        r.addProperty("rectype", ex.intParam("rectype", 1));
        r.addProperty("textposttype", ex.intParam("textposttype", 1));
        r.addProperty("status", ex.intParam("textposttype", 1) == 2 ? "unfinished" : "submitted");
        r.addProperty("addtime", Store.now());
        Store.get().table("reviews").add(r);
        ex.json(answer("error", 0));
    }

    private static List<JsonObject> unfinished(int mid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : Store.get().rows("reviews", "mid", mid)) {
            if (Store.str(r, "status").equals("unfinished")) {
                out.add(r);
            }
        }
        return out;
    }

    /** result 1: the member has no unfinished recommendation; 2: one waits for its text. */
    static void reviewDetermine(Exchange ex) throws Exception {
        ex.json(answer("result", unfinished(ex.intParam("mid", -1)).isEmpty() ? 1 : 2));
    }

    /** Cancels the member's unfinished recommendations: result 1 done, 2 none to cancel. */
    static void reviewChangeStatus(Exchange ex) throws Exception {
        List<JsonObject> open = unfinished(ex.intParam("mid", -1));
        open.forEach(r -> r.addProperty("status", "cancelled"));
        ex.json(answer("result", open.isEmpty() ? 2 : 1));
    }

    private static String reviewItems(Exchange ex, List<JsonObject> rows) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject r : rows) {
            JsonObject m = Store.get().member(r.get("mid").getAsInt());
            b.append("<li><b>").append(Exchange.esc(Store.str(r, "title"))).append("</b> ")
                    .append(Exchange.esc(Store.str(r, "author"))).append(" · ").append(Exchange.esc(Store.str(r, "orgPdc")))
                    .append(" ").append(Exchange.esc(Store.str(r, "orgPdcDate"))).append(" · ")
                    .append(m == null ? "" : WebRoutes.cardLink(ex, m)).append(" · ").append(Store.str(r, "status")).append("</li>");
        }
        return b.append("</ul>").toString();
    }

    static void reviewListPage(Exchange ex) throws Exception {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject r : Store.get().table("reviews")) {
            if (!Store.str(r, "status").equals("cancelled")) {
                shown.add(r);
            }
        }
        ex.html("荐稿列表", "<h1>荐稿列表</h1>" + reviewItems(ex, shown));
    }

    static void myReviewPage(Exchange ex) throws Exception {
        ex.html("我的荐稿", "<h1>我的荐稿</h1>" + reviewItems(ex, Store.get().rows("reviews", "mid", ex.sessionMid())));
    }

    /** The recommendations on show: every one neither cancelled nor waiting for its text. */
    private static List<JsonObject> shownReviews() {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject r : Store.get().table("reviews")) {
            if (Store.str(r, "status").equals("submitted")) {
                shown.add(r);
            }
        }
        return shown;
    }

    private static JsonObject shownReview(String id) {
        for (JsonObject r : shownReviews()) {
            if (Store.str(r, "id").equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** /review/search?r=1[&q=]: the recommendations whose title, author, journal or keyword holds q. */
    static void reviewSearchPage(Exchange ex) throws Exception {
        String q = ex.param("q").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : shownReviews()) {
            for (String k : new String[] {"title", "author", "orgPdc", "keyword"}) {
                if (!q.isEmpty() && Store.str(r, k).contains(q) && !found.contains(r)) {
                    found.add(r);
                }
            }
        }
        ex.html("搜索荐稿", "<h1>搜索荐稿</h1>" + WebRoutes.searchForm(ex, "/review/search") + reviewItems(ex, found));
    }

    /**
     * /review/ReviewReady?r=1 (讨论): the recommendations with their discussion, oldest remark first,
     * each with a form posting id and contents back here; a signed-in member's remark is stored.
     */
    static void discussionPage(Exchange ex) throws Exception {
        int mid = ex.sessionMid();
        JsonObject review = shownReview(ex.param("id"));
        String sent = "";
        if (review != null && !ex.param("contents").trim().isEmpty()) {
            if (Store.get().member(mid) == null) {
                sent = "<p>请先登录</p>";
            } else {
                JsonObject c = new JsonObject();
                c.addProperty("id", Store.get().nextId("reviewcomments", "id"));
                c.addProperty("reviewid", review.get("id").getAsInt());
                c.addProperty("mid", mid);
                c.addProperty("contents", ex.param("contents").trim());
                c.addProperty("addtime", Store.now());
                Store.get().table("reviewcomments").add(c);
                sent = "<p>已发表</p>";
            }
        }
        StringBuilder b = new StringBuilder("<h1>讨论</h1>" + sent);
        for (JsonObject r : shownReviews()) {
            b.append("<h2>").append(Exchange.esc(Store.str(r, "title"))).append("</h2><p>").append(Exchange.esc(Store.str(r, "author")))
                    .append(" · ").append(Exchange.esc(Store.str(r, "orgPdc"))).append("</p><ul>");
            for (JsonObject c : Store.get().rows("reviewcomments", "reviewid", r.get("id").getAsInt())) {
                JsonObject m = Store.get().member(c.get("mid").getAsInt());
                b.append("<li>").append(m == null ? "" : WebRoutes.cardLink(ex, m)).append("：").append(Exchange.esc(Store.str(c, "contents")))
                        .append("</li>");
            }
            b.append("</ul>").append(WebRoutes.postForm(ex, "/review/ReviewReady", "<input type=\"hidden\" name=\"id\" value=\"" + Store.str(r, "id")
                    + "\"><textarea name=\"contents\"></textarea>", "<button type=\"submit\">发表</button>"));
        }
        ex.html("讨论", b.toString());
    }

    /**
     * /tool/paper?r=1 (初审): the recommendations of other members waiting for the first review,
     * with the votes so far; a signed-in member's vote (id, result pass|fail) posted back here is
     * stored, one per member and recommendation.
     */
    static void firstReviewPage(Exchange ex) throws Exception {
        int mid = ex.sessionMid();
        if (Store.get().member(mid) == null) {
            PayRoutes.signInPage(ex);
            return;
        }
        JsonObject review = shownReview(ex.param("id"));
        String result = ex.param("result");
        String sent = "";
        if (review != null && review.get("mid").getAsInt() != mid && (result.equals("pass") || result.equals("fail"))) {
            Store.get().table("reviewvotes").removeIf(v -> v.get("reviewid").getAsInt() == review.get("id").getAsInt() && v.get("mid").getAsInt() == mid);
            JsonObject v = new JsonObject();
            v.addProperty("reviewid", review.get("id").getAsInt());
            v.addProperty("mid", mid);
            v.addProperty("result", result);
            v.addProperty("addtime", Store.now());
            Store.get().table("reviewvotes").add(v);
            sent = "<p>已提交初审意见：" + Exchange.esc(Store.str(review, "title")) + "</p>";
        }
        StringBuilder b = new StringBuilder("<h1>初审</h1>" + sent + "<ul>");
        for (JsonObject r : shownReviews()) {
            if (r.get("mid").getAsInt() == mid) {
                continue;
            }
            int pass = 0, fail = 0;
            String mine = "";
            for (JsonObject v : Store.get().rows("reviewvotes", "reviewid", r.get("id").getAsInt())) {
                boolean yes = Store.str(v, "result").equals("pass");
                pass += yes ? 1 : 0;
                fail += yes ? 0 : 1;
                mine = v.get("mid").getAsInt() == mid ? (yes ? " · 我的意见：通过" : " · 我的意见：不通过") : mine;
            }
            b.append("<li><b>").append(Exchange.esc(Store.str(r, "title"))).append("</b> ").append(Exchange.esc(Store.str(r, "author")))
                    .append(" · ").append(Exchange.esc(Store.str(r, "orgPdc"))).append(" ").append(Exchange.esc(Store.str(r, "orgPdcDate")))
                    .append(" · 通过 ").append(pass).append(" · 不通过 ").append(fail).append(mine)
                    .append(WebRoutes.postForm(ex, "/tool/paper", "<input type=\"hidden\" name=\"id\" value=\"" + Store.str(r, "id") + "\">",
                            "<button type=\"submit\" name=\"result\" value=\"pass\">通过</button>"
                            + "<button type=\"submit\" name=\"result\" value=\"fail\">不通过</button>"))
                    .append("</li>");
        }
        ex.html("初审", b.append("</ul>").toString());
    }

    /**
     * /Academic/detailT?nid=N (below the article): its author's card and the comments stored for
     * it (recommends on the nid that are not on a book), newest first, with their authors' cards.
     */
    static void articleCommentsPage(Exchange ex) throws Exception {
        JsonObject a = Store.get().find("articles", "nid", ex.param("nid"));
        if (a == null) {
            WebRoutes.plainPage(ex);
            return;
        }
        JsonObject author = a.has("mid") ? Store.get().member(a.get("mid").getAsInt()) : null;
        StringBuilder b = new StringBuilder("<p>作者：" + (author == null ? Exchange.esc(Store.str(a, "author")) : WebRoutes.cardLink(ex, author))
                + "</p><h2>评论</h2><ul>");
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject c : Store.get().rows("recommends", "movingid", Store.str(a, "nid"))) {
            if (c.get("movingtype").getAsInt() != 3) {
                comments.add(c);
            }
        }
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject m = Store.get().member(comments.get(i).get("mid").getAsInt());
            b.append("<li>").append(m == null ? "" : WebRoutes.cardLink(ex, m)).append("：")
                    .append(Exchange.esc(Store.str(comments.get(i), "contents"))).append(" <small>")
                    .append(Exchange.esc(Store.str(comments.get(i), "addtime"))).append("</small></li>");
        }
        ex.html("评论", b.append("</ul>").append(comments.isEmpty() ? "<p>暂无评论</p>" : "").toString());
    }

    /** /Subject/detail?id=N: the special topic with the articles and media articles of its subject. */
    static void subjectPage(Exchange ex) throws Exception {
        JsonObject sub = Store.get().find("subjects", "id", ex.param("id"));
        if (sub == null) {
            WebRoutes.plainPage(ex);
            return;
        }
        String tc = Store.str(sub, "treecode");
        StringBuilder b = new StringBuilder("<h1>" + Exchange.esc(Store.str(sub, "subname")) + "</h1><img src=\""
                + Exchange.esc(Store.str(sub, "subpic")) + "\" alt=\"\"><ul>");
        for (JsonObject a : Store.get().rows("articles", "treecode", tc)) {
            b.append("<li>").append(WebRoutes.articleLink(ex, a)).append(" · ").append(Exchange.esc(Store.str(a, "author"))).append("</li>");
        }
        for (JsonObject a : Store.get().rows("mediaarticles", "treecode", tc)) {
            b.append("<li>").append(mediaArticleLink(ex, a)).append("</li>");
        }
        ex.html(Store.str(sub, "subname"), b.append("</ul>").toString());
    }

    /** The session member's saved articles. */
    static void favoritesPage(Exchange ex) throws Exception {
        StringBuilder b = new StringBuilder("<h1>我的收藏</h1><ul>");
        for (JsonObject f : Store.get().rows("favorites", "mid", ex.sessionMid())) {
            JsonObject a = Store.get().find("articles", "nid", Store.str(f, "metaid"));
            b.append("<li>").append(a != null ? WebRoutes.articleLink(ex, a) : Exchange.esc(Store.str(f, "title"))).append("</li>");
        }
        ex.html("我的收藏", b.append("</ul>").toString());
    }

    // ---- media (自媒体) ----

    private static boolean follows(int mid, int mediaid) {
        for (JsonObject f : Store.get().rows("mediafollows", "mid", mid)) {
            if (f.get("mediaid").getAsInt() == mediaid) {
                return true;
            }
        }
        return false;
    }

    /** A media row as a viewer sees it: dyIndex 0 not followed, 1 followed, 2 their own. */
    private static JsonObject mediaFor(JsonObject media, int viewer) {
        JsonObject c = media.deepCopy();
        int id = media.get("id").getAsInt();
        c.addProperty("dyIndex", media.get("mid").getAsInt() == viewer ? 2 : follows(viewer, id) ? 1 : 0);
        return c;
    }

    /** isrecommend 0|1, treecode, mid (viewer), page, rtn: {error, data:[media]}. */
    static void mediaList(Exchange ex) throws Exception {
        int viewer = ex.intParam("mid", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.get().table("media")) {
            if (subject(m, ex.param("treecode")) && (ex.intParam("isrecommend", 0) == 0 || Store.str(m, "isrecommend").equals("1"))) {
                rows.add(mediaFor(m, viewer));
            }
        }
        ex.json(listReply("data", page(rows, ex)));
    }

    /** The media that mid follows. */
    static void myMediaInfo(Exchange ex) throws Exception {
        int viewer = ex.intParam("mid", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.get().table("media")) {
            if (follows(viewer, m.get("id").getAsInt())) {
                rows.add(mediaFor(m, viewer));
            }
        }
        ex.json(listReply("data", rows));
    }

    /** mid, mediaid, isfollow: result 1 followed, 2 unfollowed, 3 unknown member or media (or one's own). */
    static void dyWeMedia(Exchange ex) throws Exception {
        int mid = ex.intParam("mid", -1);
        int mediaid = ex.intParam("mediaid", -1);
        JsonObject media = Store.get().find("media", "id", mediaid);
        if (Store.get().member(mid) == null || media == null || media.get("mid").getAsInt() == mid) {
            ex.json(answer("result", 3));
            return;
        }
        boolean follow = ex.param("isfollow").equals("true");
        Store.get().table("mediafollows").removeIf(f -> f.get("mid").getAsInt() == mid && f.get("mediaid").getAsInt() == mediaid);
        if (follow) {
            JsonObject f = new JsonObject();
            f.addProperty("mid", mid);
            f.addProperty("mediaid", mediaid);
            Store.get().table("mediafollows").add(f);
        }
        ex.json(answer("result", follow ? 1 : 2));
    }

    /** mid, sectype ("" all, 1..8), treecode, page, rtn: articles of the media mid follows, newest first. */
    static void myMediaArticles(Exchange ex) throws Exception {
        int viewer = ex.intParam("mid", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : Store.get().table("mediaarticles")) {
            JsonObject media = Store.get().find("media", "id", a.get("mediaid").getAsInt());
            if (media != null && follows(viewer, media.get("id").getAsInt()) && subject(a, ex.param("treecode"))
                    && (ex.param("sectype").isEmpty() || Store.str(a, "sectype").equals(ex.param("sectype")))) {
                JsonObject c = a.deepCopy();
                c.addProperty("mid", media.get("mid").getAsInt());
                c.addProperty("name", Store.str(media, "name"));
                c.addProperty("avater", Store.str(media, "avater"));
                rows.add(c);
            }
        }
        rows.sort((x, y) -> Store.str(y, "addtime").compareTo(Store.str(x, "addtime")));
        ex.json(listReply("data", page(rows, ex)));
    }

    /** Special topics, at most rtn: {data:[{subname, subpic, url}]}. */
    static void subjects(Exchange ex) throws Exception {
        List<JsonObject> rows = Store.get().table("subjects");
        ex.json(listReply("data", rows.subList(0, Math.min(rows.size(), ex.intParam("rtn", rows.size())))));
    }

    /** id = media article id. */
    static void mediaArticlePage(Exchange ex) throws Exception {
        JsonObject a = Store.get().find("mediaarticles", "id", ex.param("id"));
        if (a == null) {
            WebRoutes.plainPage(ex);
            return;
        }
        JsonObject media = Store.get().find("media", "id", a.get("mediaid").getAsInt());
        ex.html(Store.str(a, "title"), "<h1>" + Exchange.esc(Store.str(a, "title")) + "</h1><p>"
                + Exchange.esc(media == null ? "" : Store.str(media, "name")) + " · " + Exchange.esc(Store.str(a, "addtime"))
                + "</p><p>" + Exchange.esc(Store.str(a, "description")) + "</p>");
    }

    /** id = the media owner's mid: the media and its articles. */
    static void mediaAuthorPage(Exchange ex) throws Exception {
        JsonObject media = Store.get().find("media", "mid", ex.param("id"));
        if (media == null) {
            WebRoutes.plainPage(ex);
            return;
        }
        StringBuilder b = new StringBuilder("<h1>" + Exchange.esc(Store.str(media, "name")) + "</h1><p>"
                + Exchange.esc(Store.str(media, "introsub")) + "</p><ul>");
        for (JsonObject a : Store.get().rows("mediaarticles", "mediaid", media.get("id").getAsInt())) {
            b.append("<li>").append(mediaArticleLink(ex, a)).append("</li>");
        }
        ex.html(Store.str(media, "name"), b.append("</ul>").toString());
    }

    private static String mediaArticleLink(Exchange ex, JsonObject a) {
        return WebRoutes.link(ex.web() + "/WeMedia/WeMediaContent?id=" + Store.str(a, "id") + "&r=1&pntype=1", Store.str(a, "title"));
    }

    private static String mediaItems(Exchange ex) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject m : Store.get().table("media")) {
            b.append("<li>").append(WebRoutes.link(ex.web() + "/WeMedia/WeMediaDetail?id=" + Store.str(m, "mid") + "&r=1", Store.str(m, "name")))
                    .append(" · ").append(Exchange.esc(Store.str(m, "introsub"))).append("</li>");
        }
        return b.append("</ul>").toString();
    }

    /** /WeMedia/ArticleSearchV4?r=1[&q=]: the media articles whose title or description holds q. */
    static void mediaSearchPage(Exchange ex) throws Exception {
        String q = ex.param("q").trim();
        StringBuilder b = new StringBuilder("<h1>搜索文章</h1>" + WebRoutes.searchForm(ex, "/WeMedia/ArticleSearchV4") + "<ul>");
        for (JsonObject a : Store.get().table("mediaarticles")) {
            if (!q.isEmpty() && (Store.str(a, "title").contains(q) || Store.str(a, "description").contains(q))) {
                b.append("<li>").append(mediaArticleLink(ex, a)).append(" · ").append(Exchange.esc(Store.str(a, "description"))).append("</li>");
            }
        }
        ex.html("搜索文章", b.append("</ul>").toString());
    }

    /** /WeMedia/AuthorListV4?type=0&r=1 (全部作者): every media, each linking to its page. */
    static void mediaAuthorsPage(Exchange ex) throws Exception {
        ex.html("全部作者", "<h1>全部作者</h1>" + mediaItems(ex));
    }

    /** /WeMedia/intr?r=1 (什么是自媒体): what a scholar's media is, and the media there are. */
    static void mediaIntroPage(Exchange ex) throws Exception {
        ex.html("什么是自媒体", "<h1>什么是自媒体</h1><p>自媒体是学者在本站开设的专栏：作者发表评论、札记和研究动态，"
                + "读者关注后即可读到它的新文章。已实名认证的学者可以申请开设。</p><h2>自媒体</h2>" + mediaItems(ex));
    }

    // ---- scholars to befriend ----

    private static boolean isFan(int fan, int star) {
        for (JsonObject f : Store.get().rows("scholarfollows", "fans_mid", fan)) {
            if (f.get("star_mid").getAsInt() == star) {
                return true;
            }
        }
        return false;
    }

    /**
     * mid, treecode, company, page, rtn: other complete members of the same company, else of the
     * same subject ({scholarlist:[{mid, name, introduction, avater, isfans, levelrule, memberCard}]}).
     */
    static void listRecommend(Exchange ex) throws Exception {
        int viewer = ex.intParam("mid", -1);
        String company = ex.param("company").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : Store.get().table("members")) {
            int mid = m.get("mid").getAsInt();
            boolean near = !company.isEmpty() ? Store.str(m, "company").equals(company) : subject(m, ex.param("treecode"));
            if (mid != viewer && near && m.has("iscomplete") && m.get("iscomplete").getAsBoolean()) {
                JsonObject s = new JsonObject();
                s.addProperty("mid", mid);
                s.addProperty("fansmid", viewer);
                s.addProperty("name", WebRoutes.name(m));
                s.addProperty("introduction", Store.str(m, "company") + " " + Store.str(m, "department"));
                s.addProperty("avater", Store.str(m, "avater"));
                s.addProperty("isfans", isFan(viewer, mid));
                s.addProperty("levelrule", m.has("levelrule") ? m.get("levelrule").getAsInt() : 0);
                s.addProperty("memberCard", ex.web() + "/MemberCard/Index?id=" + mid);
                rows.add(s);
            }
        }
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        page(rows, ex).forEach(list::add);
        r.add("scholarlist", list);
        ex.json(r);
    }

    /** star_mid, fans_mid, isfollow: result 1 followed, 2 unfollowed, 3 unknown member or oneself. */
    static void follow(Exchange ex) throws Exception {
        int star = ex.intParam("star_mid", -1);
        int fan = ex.intParam("fans_mid", -1);
        if (Store.get().member(star) == null || Store.get().member(fan) == null || star == fan) {
            ex.json(answer("result", 3));
            return;
        }
        boolean follow = ex.param("isfollow").equals("true");
        Store.get().table("scholarfollows").removeIf(f -> f.get("star_mid").getAsInt() == star && f.get("fans_mid").getAsInt() == fan);
        if (follow) {
            JsonObject f = new JsonObject();
            f.addProperty("star_mid", star);
            f.addProperty("fans_mid", fan);
            Store.get().table("scholarfollows").add(f);
        }
        ex.json(answer("result", follow ? 1 : 2));
    }
}
