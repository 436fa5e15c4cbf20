/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * orders, WeChat prepay requests and their (never paid) state.
 * The pages /WeiXinPay/vip and /WeiXinPay/yibiBuy list what can be bought (tables vipplans and
 * yibipacks); /WeiXinPay/order makes an unpaid order for the session member (/Order/PresentIndex
 * one as a gift to another member) and links to WEBOFFICIAL/payweixininapp?info=<oid>, which the
 * app opens natively (PayActivity). The prepay request stores a prepay record for the order;
 * nothing here marks an order paid (only WeChat's notify would, and there is none), so the check
 * answers "not yet paid". The member's pages carry the site's links (WebRoutes.siteLinks).
 */
package com.melvaren.standin;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.UUID;

public class PayRoutes {

    /** The merchant's WeChat app id (the one the app registers), merchant id and API key. */
    static final String APPID = "YOUR_WECHAT_APP_ID";
    static final String MCH_ID = "1900000109";
    static final String MERCHANT_KEY = "standin-merchant-key";

    /** metapattern of an order: 1 a membership plan, 2 a pack of 壹币, 3 a book. */
    static final String[] ITEMS = {"", "vipplans", "yibipacks", "books"};

    /** errno of the JSON answers: 0 done (or paid), 10000 not yet paid, 5000 error. */
    static final int OK = 0, PENDING = 10000, ERROR = 5000;

    static void register(Server s) {
        s.web("/WeiXinPay/vip", PayRoutes::vip);
        s.web("/WeiXinPay/yibiBuy", PayRoutes::yibiBuy);
        s.web("/WeiXinPay/order", PayRoutes::order);
        s.web("/Order/MyOrder", PayRoutes::myOrders);
        s.web("/Order/PresentIndex", PayRoutes::present);
        s.web("/WeiXinPay/AppWeiXinOrderRequest", PayRoutes::orderRequest);
        s.web("/WeiXinPay/AppWeiXinOrderCheck", PayRoutes::orderCheck);
    }

    static String yuan(int cents) {
        return String.format("%.2f", cents / 100.0);
    }

    static String buyLink(Exchange ex, int mid, int metapattern, JsonObject item, String name) throws Exception {
        return WebRoutes.link(ex.web() + "/WeiXinPay/order?mid=" + mid + "&number=1&metapattern=" + metapattern + "&id="
                + Store.str(item, "id") + "&isall=0&title=" + URLEncoder.encode(name, "UTF-8"), name) + " ¥" + yuan(item.get("price").getAsInt());
    }

    static void signInPage(Exchange ex) throws Exception {
        ex.html("请先登录", "<h1>请先登录</h1>");
    }

    /** /WeiXinPay/vip?r=1: the session member's membership and the plans to buy. */
    static void vip(Exchange ex) throws Exception {
        JsonObject m = Store.get().member(ex.sessionMid());
        if (m == null) {
            signInPage(ex);
            return;
        }
        StringBuilder b = new StringBuilder("<h1>成为高级会员</h1><p>");
        b.append(m.get("ranklevel").getAsInt() == 2 ? "高级会员，有效期至 " + Exchange.esc(Store.str(m, "endtime")) : "您还不是高级会员").append("</p><ul>");
        for (JsonObject plan : Store.get().table("vipplans")) {
            b.append("<li>").append(buyLink(ex, m.get("mid").getAsInt(), 1, plan, Store.str(plan, "name"))).append("</li>");
        }
        ex.html("成为高级会员", b.append("</ul>").append(WebRoutes.siteLinks(ex)).toString());
    }

    /** /WeiXinPay/yibiBuy?r=1: the session member's 壹币 (acountvalue is in cents) and the packs to buy. */
    static void yibiBuy(Exchange ex) throws Exception {
        JsonObject m = Store.get().member(ex.sessionMid());
        if (m == null) {
            signInPage(ex);
            return;
        }
        StringBuilder b = new StringBuilder("<h1>我的壹币</h1><p>余额：" + m.get("acountvalue").getAsInt() / 100 + " 个壹币</p><ul>");
        for (JsonObject pack : Store.get().table("yibipacks")) {
            b.append("<li>").append(buyLink(ex, m.get("mid").getAsInt(), 2, pack, Store.str(pack, "name"))).append("</li>");
        }
        ex.html("我的壹币", b.append("</ul>").append(WebRoutes.siteLinks(ex)).toString());
    }

    /**
     * /WeiXinPay/order?mid=&number=&metapattern=&id=&isall=&title=: an unpaid order of the session
     * member for the item (the one already open for the same item is reused), and its pay link.
     */
    static void order(Exchange ex) throws Exception {
        int mid = ex.sessionMid();
        int pattern = ex.intParam("metapattern", 0);
        if (Store.get().member(mid) == null || (!ex.param("mid").isEmpty() && ex.intParam("mid", -1) != mid)) {
            signInPage(ex);
            return;
        }
        JsonObject item = item(pattern, ex.param("id"));
        if (item == null) {
            noItemPage(ex);
            return;
        }
        int number = Math.max(1, ex.intParam("number", 1));
        confirmPage(ex, openOrder(mid, pattern, item, number, 0));
    }

    /** The item an order names: the row of ITEMS[metapattern] with this id, or null. */
    static JsonObject item(int pattern, String id) {
        return pattern > 0 && pattern < ITEMS.length ? Store.get().find(ITEMS[pattern], "id", id) : null;
    }

    static void noItemPage(Exchange ex) throws Exception {
        ex.html("订单有误", "<h1>订单有误</h1><p>没有这件商品。</p>");
    }

    /**
     * The unpaid order of mid for number of the item, as a gift to the member giftto (0: for
     * oneself): the one already open for the same is reused, else a new one is stored.
     */
    static JsonObject openOrder(int mid, int pattern, JsonObject item, int number, int giftto) {
        for (JsonObject o : Store.get().rows("orders", "mid", mid)) {
            if (!o.get("paid").getAsBoolean() && Store.str(o, "metapattern").equals(String.valueOf(pattern))
                    && Store.str(o, "metaid").equals(Store.str(item, "id")) && Store.str(o, "number").equals(String.valueOf(number))
                    && (o.has("giftto") ? o.get("giftto").getAsInt() : 0) == giftto) {
                return o;
            }
        }
        int id = Store.get().nextId("orders", "id");
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("oid", String.format("2016%06d", id));
        order.addProperty("mid", mid);
        order.addProperty("metapattern", pattern);
        order.addProperty("metaid", Store.str(item, "id"));
        order.addProperty("metaname", pattern == 3 ? Store.str(item, "bookname") : Store.str(item, "name"));
        order.addProperty("number", number);
        order.addProperty("price", item.get("price").getAsInt() * number);
        order.addProperty("paid", false);
        if (giftto > 0) {
            order.addProperty("giftto", giftto);
        }
        order.addProperty("addtime", Store.now());
        Store.get().table("orders").add(order);
        return order;
    }

    /** The order, its recipient when it is a gift, the sum and its pay link. */
    static void confirmPage(Exchange ex, JsonObject order) throws Exception {
        JsonObject to = order.has("giftto") ? Store.get().member(order.get("giftto").getAsInt()) : null;
        ex.html("确认订单", "<h1>确认订单</h1><p>订单号：" + Store.str(order, "oid") + "</p><p>"
                + Exchange.esc(Store.str(order, "metaname")) + " × " + Store.str(order, "number") + "</p>"
                + (to == null ? "" : "<p>赠送给：" + Exchange.esc(WebRoutes.name(to)) + "</p>") + "<p>应付：¥" + yuan(order.get("price").getAsInt())
                + "</p><p>" + WebRoutes.link(ex.web() + "/payweixininapp?info=" + Store.str(order, "oid"), "微信支付") + "</p>");
    }

    /**
     * /Order/PresentIndex?metapattern=&metaid=&title=[&phone=&number=] (a book's 赠送): the item and
     * a form for the recipient's phone and the number; a posted one makes an unpaid order of the
     * session member with the recipient as giftto (WeiXinPay/order's confirmation and pay link).
     */
    static void present(Exchange ex) throws Exception {
        JsonObject me = Store.get().member(ex.sessionMid());
        if (me == null) {
            signInPage(ex);
            return;
        }
        int pattern = ex.intParam("metapattern", 0);
        JsonObject item = item(pattern, ex.param("metaid"));
        if (item == null) {
            noItemPage(ex);
            return;
        }
        String phone = ex.param("phone").trim();
        JsonObject to = phone.isEmpty() ? null : Store.get().find("members", "phone", phone);
        boolean self = to != null && to.get("mid").getAsInt() == me.get("mid").getAsInt();
        if (to != null && !self) {
            confirmPage(ex, openOrder(me.get("mid").getAsInt(), pattern, item, Math.max(1, ex.intParam("number", 1)), to.get("mid").getAsInt()));
            return;
        }
        String name = pattern == 3 ? Store.str(item, "bookname") : Store.str(item, "name");
        ex.html("赠送", "<h1>赠送 · " + Exchange.esc(name) + "</h1><p>单价：¥" + yuan(item.get("price").getAsInt()) + "</p>"
                + (phone.isEmpty() ? "" : "<p>" + (self ? "不能赠送给自己" : "没有手机号为 " + Exchange.esc(phone) + " 的会员") + "</p>")
                + "<form method=\"post\" action=\"" + Exchange.esc(ex.web() + "/Order/PresentIndex") + "\">"
                + "<input type=\"hidden\" name=\"metapattern\" value=\"" + pattern + "\">"
                + "<input type=\"hidden\" name=\"metaid\" value=\"" + Exchange.esc(Store.str(item, "id")) + "\">"
                + "<p>受赠人手机号：<input name=\"phone\" value=\"" + Exchange.esc(phone) + "\"></p>"
                + "<p>数量：<input name=\"number\" value=\"1\"></p><button type=\"submit\">赠送</button></form>");
    }

    /** /Order/MyOrder?r=1: the session member's orders; an unpaid one links to its payment. */
    static void myOrders(Exchange ex) throws Exception {
        int mid = ex.sessionMid();
        if (Store.get().member(mid) == null) {
            signInPage(ex);
            return;
        }
        StringBuilder b = new StringBuilder("<h1>我的订单</h1><ul>");
        for (JsonObject o : Store.get().rows("orders", "mid", mid)) {
            b.append("<li>").append(Store.str(o, "oid")).append(" ").append(Exchange.esc(Store.str(o, "metaname")))
                    .append(o.has("giftto") ? "（赠送）" : "").append(" ¥").append(yuan(o.get("price").getAsInt())).append(" ")
                    .append(o.get("paid").getAsBoolean() ? "已支付"
                            : "待支付 " + WebRoutes.link(ex.web() + "/payweixininapp?info=" + Store.str(o, "oid"), "微信支付"))
                    .append("</li>");
        }
        ex.html("我的订单", b.append("</ul>").append(WebRoutes.siteLinks(ex)).toString());
    }

    static JsonObject errno(int errno, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errno", errno);
        r.addProperty("msg", msg);
        return r;
    }

    /** The order named by orderid, signed (md5(mid + orderid + comefrom + KEY)) by its owner; else null. */
    static JsonObject signedOrder(Exchange ex) {
        JsonObject o = Store.get().find("orders", "oid", ex.param("orderid"));
        boolean ok = ex.signOk(ex.param("mid"), ex.param("orderid"), ex.param("comefrom"));
        return ok && o != null && o.get("mid").getAsInt() == ex.intParam("mid", -1) ? o : null;
    }

    /**
     * /WeiXinPay/AppWeiXinOrderRequest?mid=&orderid=&comefrom=android&sign=: stores a prepay record
     * for the unpaid order and answers what the app hands WeChat's PayReq (the key is "packages").
     */
    static void orderRequest(Exchange ex) throws Exception {
        JsonObject o = signedOrder(ex);
        if (o == null || o.get("paid").getAsBoolean()) {
            ex.json(errno(ERROR, o == null ? "订单不存在" : "订单已支付"));
            return;
        }
        JsonObject pre = new JsonObject();
        pre.addProperty("appid", APPID);
        pre.addProperty("mch_id", MCH_ID);
        pre.addProperty("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
        pre.addProperty("packages", "Sign=WXPay");
        pre.addProperty("nonce_str", Exchange.md5(UUID.randomUUID().toString()).substring(0, 16));
        pre.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pre.addProperty("sign", Exchange.md5("appid=" + APPID + "&noncestr=" + Store.str(pre, "nonce_str") + "&package=Sign=WXPay&partnerid="
                + MCH_ID + "&prepayid=" + Store.str(pre, "prepay_id") + "&timestamp=" + Store.str(pre, "timestamp") + "&key=" + MERCHANT_KEY).toUpperCase());
        JsonObject stored = pre.deepCopy();
        stored.addProperty("oid", Store.str(o, "oid"));
        Store.get().table("prepays").add(stored);
        JsonObject r = errno(OK, "ok");
        r.add("data", pre);
        ex.json(r);
    }

    /** /WeiXinPay/AppWeiXinOrderCheck?mid=&orderid=&comefrom=android&sign=: 0 paid, 10000 not yet, 5000 error. */
    static void orderCheck(Exchange ex) throws Exception {
        JsonObject o = signedOrder(ex);
        ex.json(o == null ? errno(ERROR, "订单不存在") : o.get("paid").getAsBoolean() ? errno(OK, "已支付") : errno(PENDING, "未支付"));
    }
}
