/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * the site pages of the user centre's rows (绑定机构, 壹币商城, 阅读历史, 我的跟踪, 活动管理), the
 * real-name check's friend verification and the site's documents (agreements, help).
 * Tables: organisations (id, name) and custombinds (mid, orgid, cardno, addtime); cashcoupons
 * (id, name, price in 壹币 cents) and mycoupons (id, mid, couponid, name, addtime);
 * friendverifies (id, mid, friend_mid, status, addtime); read here: bookhistory, communitytopics
 * (followers), topicreplies, votes, media and mediafollows.
 */
package com.melvaren.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SiteRoutes {

    static void register(Server s) {
        s.web("/Member/custombind", SiteRoutes::customBind);
        s.web("/Activity/CashCouponShop", SiteRoutes::couponShop);
        s.web("/Member/readhistory", SiteRoutes::readHistory);
        s.web("/Member/track", SiteRoutes::track);
        s.web("/Member/community", SiteRoutes::activities);
        s.web("/Member/FriendVarify", SiteRoutes::friendVerify);
        s.web("/help/useragreement.html", ex -> document(ex, "用户协议", USER_AGREEMENT));
        s.web("/help/verify.html", ex -> document(ex, "实名认证服务协议", VERIFY));
        s.web("/help/reviewauth.html", ex -> document(ex, "荐稿协议", REVIEW));
    }

    private static final String[] USER_AGREEMENT = {
        "本协议是您与本站之间关于注册、登录和使用本站服务的约定。勾选同意并完成注册，即表示您接受本协议。",
        "您以手机号注册，应保管好密码和验证码；以您的账号进行的操作视为您本人的操作。",
        "您在本站发表的笔记、话题、评论和荐稿应为您本人的作品或已获授权，不得含有违法或侵权的内容。",
        "本站依法保护您的个人信息，仅为提供服务使用，不向第三方出售。",
        "会员服务和付费图书以订单支付为准；未支付的订单不产生任何权益。"};

    private static final String[] VERIFY = {
        "实名认证用于确认您的真实姓名、单位和学术身份，认证通过后您的名片显示认证标识。",
        "您可以上传证件照片，或请一位已认证的好友为您确认身份；所提交的材料仅用于认证。",
        "提交虚假材料的，本站有权撤销认证并限制账号的使用。"};

    private static final String[] REVIEW = {
        "荐稿是向本站推荐已公开发表的优秀论文，推荐人须先完成实名认证。",
        "推荐人应如实填写论文题目、作者、刊物和期次；推荐本人论文的，应如实说明。",
        "推荐的论文经初审和讨论后在荐稿列表中公布，本站不因推荐向任何一方收取费用。"};

    /** A document of the site: its title and paragraphs. */
    static void document(Exchange ex, String title, String[] paragraphs) throws Exception {
        StringBuilder b = new StringBuilder("<h1>" + title + "</h1>");
        for (String p : paragraphs) {
            b.append("<p>").append(p).append("</p>");
        }
        ex.html(title, b.toString());
    }

    private static JsonObject sessionMember(Exchange ex) throws Exception {
        JsonObject m = Store.get().member(ex.sessionMid());
        if (m == null) {
            PayRoutes.signInPage(ex);
        }
        return m;
    }

    /**
     * /Member/custombind?r=1 (绑定机构): the organisation the session member is bound to, and a form
     * to choose one (orgid) and give the reader's card number (cardno); a posted one replaces it.
     */
    static void customBind(Exchange ex) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me == null) {
            return;
        }
        int mid = me.get("mid").getAsInt();
        JsonObject org = Store.get().find("organisations", "id", ex.param("orgid"));
        String cardno = ex.param("cardno").trim();
        String sent = "";
        if (org != null && !cardno.isEmpty()) {
            Store.get().table("custombinds").removeIf(c -> c.get("mid").getAsInt() == mid);
            JsonObject c = new JsonObject();
            c.addProperty("mid", mid);
            c.addProperty("orgid", org.get("id").getAsInt());
            c.addProperty("cardno", cardno);
            c.addProperty("addtime", Store.now());
            Store.get().table("custombinds").add(c);
            sent = "<p>已绑定</p>";
        } else if (!ex.param("orgid").isEmpty()) {
            sent = "<p>请选择机构并填写读者证号</p>";
        }
        JsonObject bound = Store.get().find("custombinds", "mid", mid);
        JsonObject boundOrg = bound == null ? null : Store.get().find("organisations", "id", bound.get("orgid").getAsInt());
        StringBuilder select = new StringBuilder("<p>机构：<select name=\"orgid\">");
        for (JsonObject o : Store.get().table("organisations")) {
            select.append("<option value=\"").append(Store.str(o, "id")).append("\">").append(Exchange.esc(Store.str(o, "name"))).append("</option>");
        }
        ex.html("绑定机构", "<h1>绑定机构</h1>" + sent + "<p>" + (boundOrg == null ? "尚未绑定机构"
                : "已绑定：" + Exchange.esc(Store.str(boundOrg, "name")) + "（读者证号 " + Exchange.esc(Store.str(bound, "cardno")) + "）")
                + "</p>" + WebRoutes.postForm(ex, "/Member/custombind", select + "</select></p><p>读者证号：<input name=\"cardno\"></p>", "<button type=\"submit\">绑定</button>"));
    }

    /**
     * /Activity/CashCouponShop?r=1 (壹币商城): the session member's 壹币 and coupons, and the coupons
     * to exchange; a posted couponid is exchanged when the 壹币 suffice (acountvalue, in cents).
     */
    static void couponShop(Exchange ex) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me == null) {
            return;
        }
        JsonObject coupon = Store.get().find("cashcoupons", "id", ex.param("couponid"));
        String sent = "";
        if (coupon != null) {
            int left = me.get("acountvalue").getAsInt() - coupon.get("price").getAsInt();
            if (left < 0) {
                sent = "<p>壹币不足：" + WebRoutes.link(ex.web() + "/WeiXinPay/yibiBuy?r=1", "购买壹币") + "</p>";
            } else {
                me.addProperty("acountvalue", left);
                JsonObject mine = new JsonObject();
                mine.addProperty("id", Store.get().nextId("mycoupons", "id"));
                mine.addProperty("mid", me.get("mid").getAsInt());
                mine.addProperty("couponid", coupon.get("id").getAsInt());
                mine.addProperty("name", Store.str(coupon, "name"));
                mine.addProperty("addtime", Store.now());
                Store.get().table("mycoupons").add(mine);
                sent = "<p>已兑换：" + Exchange.esc(Store.str(coupon, "name")) + "</p>";
            }
        }
        StringBuilder b = new StringBuilder("<h1>壹币商城</h1>" + sent + "<p>余额：" + me.get("acountvalue").getAsInt() / 100 + " 个壹币</p><ul>");
        for (JsonObject c : Store.get().table("cashcoupons")) {
            b.append("<li>").append(Exchange.esc(Store.str(c, "name"))).append(" · ").append(c.get("price").getAsInt() / 100).append(" 个壹币")
                    .append(WebRoutes.postForm(ex, "/Activity/CashCouponShop", "<input type=\"hidden\" name=\"couponid\" value=\"" + Store.str(c, "id") + "\">", "<button type=\"submit\">兑换</button>"))
                    .append("</li>");
        }
        b.append("</ul><h2>我的代金券</h2><ul>");
        for (JsonObject c : Store.get().rows("mycoupons", "mid", me.get("mid").getAsInt())) {
            b.append("<li>").append(Exchange.esc(Store.str(c, "name"))).append(" · ").append(Exchange.esc(Store.str(c, "addtime"))).append("</li>");
        }
        ex.html("壹币商城", b.append("</ul>").toString());
    }

    /** /Member/readhistory?r=1 (阅读历史): the books on the session member's shelf, last read first. */
    static void readHistory(Exchange ex) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me == null) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>(Store.get().rows("bookhistory", "mid", me.get("mid").getAsInt()));
        rows.sort(Comparator.comparingInt((JsonObject h) -> h.get("seq").getAsInt()).reversed());
        StringBuilder b = new StringBuilder("<h1>阅读历史</h1><ul>");
        for (JsonObject h : rows) {
            JsonObject book = Store.get().find("books", "id", Store.str(h, "bookid"));
            if (book != null) {
                b.append("<li>").append(WebRoutes.bookLink(ex, book)).append(" · ").append(Exchange.esc(Store.str(h, "time"))).append("</li>");
            }
        }
        ex.html("阅读历史", b.append("</ul>").append(rows.isEmpty() ? "<p>还没有读过的书</p>" : "").toString());
    }

    /** /Member/track?r=1 (我的跟踪): the topics the session member follows and the media they follow. */
    static void track(Exchange ex) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me == null) {
            return;
        }
        int mid = me.get("mid").getAsInt();
        StringBuilder b = new StringBuilder("<h1>我的跟踪</h1><h2>话题</h2><ul>");
        for (JsonObject t : Store.get().table("communitytopics")) {
            if (Store.holds(t, "followers", mid)) {
                b.append("<li>").append(WebRoutes.link(ex.web() + "/Community/TopicDetail?id=" + Store.str(t, "id"), Store.str(t, "title")))
                        .append("</li>");
            }
        }
        b.append("</ul><h2>自媒体</h2><ul>");
        for (JsonObject f : Store.get().rows("mediafollows", "mid", mid)) {
            JsonObject m = Store.get().find("media", "id", f.get("mediaid").getAsInt());
            if (m != null) {
                b.append("<li>").append(WebRoutes.link(ex.web() + "/WeMedia/WeMediaDetail?id=" + Store.str(m, "mid") + "&r=1", Store.str(m, "name")))
                        .append("</li>");
            }
        }
        ex.html("我的跟踪", b.append("</ul>").toString());
    }

    /** /Member/community?r=1 (活动管理): the topics, requests for help and votes the session member started. */
    static void activities(Exchange ex) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me == null) {
            return;
        }
        int mid = me.get("mid").getAsInt();
        StringBuilder b = new StringBuilder("<h1>活动管理</h1><h2>话题与求助</h2><ul>");
        for (JsonObject t : Store.get().rows("communitytopics", "mid", mid)) {
            b.append("<li>").append(WebRoutes.link(ex.web() + "/Community/TopicDetail?id=" + Store.str(t, "id"), Store.str(t, "title")))
                    .append(" · ").append(Store.str(t, "types").equals("2") ? "求助" : "话题").append(" · ")
                    .append(Store.get().rows("topicreplies", "topicid", t.get("id").getAsInt()).size()).append("条回应</li>");
        }
        b.append("</ul><h2>投票</h2><ul>");
        for (JsonObject v : Store.get().rows("votes", "mid", mid)) {
            int joined = v.has("participants") && v.get("participants").isJsonArray() ? v.getAsJsonArray("participants").size() : 0;
            b.append("<li>").append(WebRoutes.link(ex.web() + "/Vote/Detail?id=" + Store.str(v, "id"), Store.str(v, "title")))
                    .append(" · ").append(joined).append("人参与</li>");
        }
        ex.html("活动管理", b.append("</ul>").toString());
    }

    /**
     * /Member/FriendVarify?r=1[&phone=] (the real-name check by a friend): the session member's
     * requests, and a form naming a verified member by phone; a posted one is stored as a request
     * waiting for that member's confirmation (it verifies nobody by itself).
     */
    static void friendVerify(Exchange ex) throws Exception {
        JsonObject me = sessionMember(ex);
        if (me == null) {
            return;
        }
        int mid = me.get("mid").getAsInt();
        String phone = ex.param("phone").trim();
        JsonObject friend = phone.isEmpty() ? null : Store.get().find("members", "phone", phone);
        String sent = "";
        if (!phone.isEmpty() && (friend == null || friend.get("mid").getAsInt() == mid)) {
            sent = "<p>没有手机号为 " + Exchange.esc(phone) + " 的其他会员</p>";
        } else if (friend != null && !UserRoutes.verified(friend)) {
            sent = "<p>" + Exchange.esc(WebRoutes.name(friend)) + " 尚未实名认证，请另选一位好友</p>";
        } else if (friend != null) {
            boolean asked = false;
            for (JsonObject r : Store.get().rows("friendverifies", "mid", mid)) {
                asked |= r.get("friend_mid").getAsInt() == friend.get("mid").getAsInt();
            }
            if (!asked) {
                JsonObject r = new JsonObject();
                r.addProperty("id", Store.get().nextId("friendverifies", "id"));
                r.addProperty("mid", mid);
                r.addProperty("friend_mid", friend.get("mid").getAsInt());
                r.addProperty("status", "待确认");
                r.addProperty("addtime", Store.now());
                Store.get().table("friendverifies").add(r);
            }
            sent = "<p>已请 " + Exchange.esc(WebRoutes.name(friend)) + " 为您确认身份</p>";
        }
        StringBuilder b = new StringBuilder("<h1>好友认证</h1>" + sent + "<p>请一位已实名认证的好友为您确认身份：</p>"
                + WebRoutes.postForm(ex, "/Member/FriendVarify", "<p>好友手机号：<input name=\"phone\"></p>", "<button type=\"submit\">发送请求</button>") + "<ul>");
        for (JsonObject r : Store.get().rows("friendverifies", "mid", mid)) {
            JsonObject f = Store.get().member(r.get("friend_mid").getAsInt());
            b.append("<li>").append(f == null ? "" : WebRoutes.cardLink(ex, f)).append(" · ").append(Exchange.esc(Store.str(r, "status")))
                    .append(" · ").append(Exchange.esc(Store.str(r, "addtime"))).append("</li>");
        }
        ex.html("好友认证", b.append("</ul>").toString());
    }
}
