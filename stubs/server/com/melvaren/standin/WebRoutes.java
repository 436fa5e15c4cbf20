/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * the web pages under /site.com (OnescholarApi.WEBOFFICIAL) that the app shows in its WebViews.
 * The web sign-in, pages built from the store (a member card, an article, a book and its trial
 * reading), and a plain page titled after the path for every path without a page of its own.
 * Links are absolute, starting with WEBOFFICIAL, in the forms the app routes to its own screens.
 */
package com.melvaren.standin;

import com.google.gson.JsonObject;

public class WebRoutes {

    static void register(Server s) {
        s.web("/Home/applogin", WebRoutes::applogin);
        s.web("/MemberCard/*", WebRoutes::memberCard);
        s.web("/Academic/detail", WebRoutes::article);
        s.web("/book/BookInfo", WebRoutes::book);
        s.web("/Book/BookInfo", WebRoutes::book);
        s.web("/book/detail", WebRoutes::trial);
        s.web("/member/search", WebRoutes::memberSearch);
    }

    /** loginmid, loginwxid = md5(mid + KEY), rtnurl (a site path): a session cookie, then 302 to WEBOFFICIAL + rtnurl. */
    static void applogin(Exchange ex) throws Exception {
        int mid = ex.intParam("loginmid", -1);
        if (Store.get().member(mid) == null || !ex.param("loginwxid").equals(Exchange.md5(mid + Exchange.KEY))) {
            ex.html("登录失败", "<h1>登录失败</h1>");
            return;
        }
        ex.startSession(mid);
        ex.redirect(ex.web() + ex.param("rtnurl"));
    }

    /** Any web path without a page of its own. */
    static void plainPage(Exchange ex) throws Exception {
        String path = ex.path().length() > 9 ? ex.path().substring("/site.com".length()) : "/";
        System.out.println("stand-in: plain page " + path);
        ex.html(path, "<h1>" + Exchange.esc(path) + "</h1>" + siteLinks(ex));
    }

    /**
     * The site's links, as every page of the site carries them, in the forms the app opens as its
     * own screens (WebActivity's routing); the site pages themselves load in place.
     */
    static String siteLinks(Exchange ex) {
        String w = ex.web();
        StringBuilder b = new StringBuilder("<h2>站内导航</h2><ul>");
        String[][] links = {
            {"/Meeting/index", "会议索引"}, {"/Meeting/MyCalendar", "我的会议"}, {"/Member/NewNotes", "我的笔记"},
            {"/notes/add", "写笔记"}, {"/NoteBook/AddNoteBook", "新建笔记本"}, {"/Community/porblem", "问问"},
            {"/Topic/index", "科研项目"}, {"/Publish/index", "征稿"}, {"/WeMedia/Index", "自媒体"},
            {"/Activity/ArticleRecommend", "在线荐稿"}, {"/Member/varifyname", "实名认证"},
            {"/WeiXinPay/vip?r=1", "成为高级会员"}, {"/WeiXinPay/yibiBuy?r=1", "我的壹币"}, {"/Order/MyOrder?r=1", "我的订单"}};
        for (String[] l : links) {
            b.append("<li>").append(link(w + l[0], l[1])).append("</li>");
        }
        for (JsonObject a : Store.get().table("articles")) {
            b.append("<li>").append(articleLink(ex, a)).append("</li>");
        }
        for (JsonObject book : Store.get().table("books")) {
            b.append("<li>").append(bookLink(ex, book)).append("</li>");
        }
        return b.append("</ul>").toString();
    }

    /** A search box (q) sending to the path. */
    static String searchForm(Exchange ex, String path) {
        return "<form method=\"get\" action=\"" + Exchange.esc(ex.web() + path) + "\"><input type=\"hidden\" name=\"r\" value=\"1\">"
                + "<input name=\"q\" value=\"" + Exchange.esc(ex.param("q")) + "\"><button type=\"submit\">搜索</button></form>";
    }

    /** A form posting its inputs to the path, with its buttons. */
    static String postForm(Exchange ex, String path, String inputs, String buttons) {
        return "<form method=\"post\" action=\"" + Exchange.esc(ex.web() + path) + "\"><input type=\"hidden\" name=\"r\" value=\"1\">"
                + inputs + buttons + "</form>";
    }

    static String link(String href, String text) {
        return "<a href=\"" + Exchange.esc(href) + "\">" + Exchange.esc(text) + "</a>";
    }

    static String articleLink(Exchange ex, JsonObject a) {
        return link(ex.web() + "/Academic/detail?nid=" + Store.str(a, "nid") + "&code=" + Store.str(a, "treecode"), Store.str(a, "title"));
    }

    static String bookLink(Exchange ex, JsonObject b) {
        return link(ex.web() + "/book/BookInfo?bookId=" + Store.str(b, "id"), Store.str(b, "bookname"));
    }

    static String cardLink(Exchange ex, JsonObject m) {
        return link(ex.web() + "/MemberCard/" + Store.str(m, "mid"), name(m));
    }

    static String name(JsonObject m) {
        return !Store.str(m, "realname").isEmpty() ? Store.str(m, "realname")
                : !Store.str(m, "nickname").isEmpty() ? Store.str(m, "nickname") : Store.str(m, "username");
    }

    /** /MemberCard/<mid>, or /MemberCard/<page>?id=<mid> (or mid=): the member's card with their articles and books. */
    static void memberCard(Exchange ex) throws Exception {
        String rest = ex.path().substring("/site.com/MemberCard/".length());
        int mid = rest.matches("\\d+") ? Integer.parseInt(rest) : ex.intParam("id", ex.intParam("mid", -1));
        JsonObject m = Store.get().member(mid);
        if (m == null) {
            plainPage(ex);
            return;
        }
        StringBuilder b = new StringBuilder("<h1>" + Exchange.esc(name(m)) + "</h1><p>" + Exchange.esc(Store.str(m, "company"))
                + " " + Exchange.esc(Store.str(m, "department")) + "</p><p>" + Exchange.esc(Store.str(m, "introduct")) + "</p>");
        if (ex.sessionMid() == mid) {
            b.append("<p>").append(link(ex.web() + "/Member/EditMemberCard", "编辑名片")).append("</p>");
        }
        b.append("<h2>文章</h2><ul>");
        for (JsonObject a : Store.get().rows("articles", "mid", mid)) {
            b.append("<li>").append(articleLink(ex, a)).append("</li>");
        }
        b.append("</ul><h2>图书</h2><ul>");
        for (JsonObject book : Store.get().rows("books", "authormid", mid)) {
            b.append("<li>").append(bookLink(ex, book)).append("</li>");
        }
        ex.html(name(m), b.append("</ul>").toString());
    }

    /** /Academic/detail?nid=<6 chars>&code=<treecode>: the article. */
    static void article(Exchange ex) throws Exception {
        JsonObject a = Store.get().find("articles", "nid", ex.param("nid"));
        if (a == null) {
            plainPage(ex);
            return;
        }
        JsonObject author = a.has("mid") ? Store.get().member(a.get("mid").getAsInt()) : null;
        ex.html(Store.str(a, "title"), "<h1>" + Exchange.esc(Store.str(a, "title")) + "</h1><p>"
                + (author == null ? Exchange.esc(Store.str(a, "author")) : cardLink(ex, author)) + " · "
                + Exchange.esc(Store.str(a, "source")) + " · " + Exchange.esc(Store.str(a, "publishdate")) + "</p>"
                + Store.str(a, "contents"));
    }

    private static JsonObject bookOf(Exchange ex) {
        return Store.get().find("books", "id", ex.param("bookId").isEmpty() ? ex.param("bookid") : ex.param("bookId"));
    }

    /** The book's record: name, cover, author (their card when a member), publisher, class, price and abstract. */
    private static String bookRecord(Exchange ex, JsonObject b) {
        JsonObject author = b.has("authormid") ? Store.get().member(b.get("authormid").getAsInt()) : null;
        return "<h1>" + Exchange.esc(Store.str(b, "bookname")) + "</h1><img src=\""
                + Exchange.esc(Store.str(b, "bookpic")) + "\" alt=\"\"><p>"
                + (author == null ? Exchange.esc(Store.str(b, "author")) : cardLink(ex, author)) + " · "
                + Exchange.esc(Store.str(b, "publisher")) + " · " + Exchange.esc(Store.str(b, "classname")) + " · "
                + String.format("%.2f", b.get("price").getAsInt() / 100.0) + "元</p><p>"
                + Exchange.esc(Store.str(b, "bookabstract")) + "</p>";
    }

    /** /book/BookInfo?bookId=N (or bookid=N): the book. */
    static void book(Exchange ex) throws Exception {
        JsonObject b = bookOf(ex);
        if (b == null) {
            plainPage(ex);
            return;
        }
        ex.html(Store.str(b, "bookname"), bookRecord(ex, b));
    }

    /** /book/detail?bookid=N (试读): the book's record and the text of its first chapter (bookchapters). */
    static void trial(Exchange ex) throws Exception {
        JsonObject b = bookOf(ex);
        if (b == null) {
            plainPage(ex);
            return;
        }
        JsonObject first = BookRoutes.chapters(b).stream().findFirst().orElse(null);
        ex.html("试读 · " + Store.str(b, "bookname"), bookRecord(ex, b) + "<h2>试读</h2>" + (first == null ? "<p>本书暂无试读章节。</p>"
                : "<h3>" + Exchange.esc(Store.str(first, "title")) + "</h3><p>" + Exchange.esc(Store.str(first, "text")) + "</p>"));
    }

    /** /member/search (achievement import): the articles and books under the session member's name. */
    static void memberSearch(Exchange ex) throws Exception {
        JsonObject m = Store.get().member(ex.sessionMid());
        String name = m == null ? "" : Store.str(m, "realname");
        StringBuilder b = new StringBuilder("<h1>我的成果</h1><ul>");
        if (!name.isEmpty()) {
            for (JsonObject a : Store.get().table("articles")) {
                if (Store.str(a, "author").contains(name)) {
                    b.append("<li>").append(articleLink(ex, a)).append("</li>");
                }
            }
            for (JsonObject book : Store.get().table("books")) {
                if (Store.str(book, "author").contains(name)) {
                    b.append("<li>").append(bookLink(ex, book)).append("</li>");
                }
            }
        }
        b.append("</ul><p>").append(link(ex.web() + "/Member/varifynameVFore", "下一步：实名认证")).append("</p>");
        ex.html("我的成果", b.toString());
    }
}
