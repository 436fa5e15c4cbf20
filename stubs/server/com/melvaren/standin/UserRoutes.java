/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * the user record, subjects, real-name applications, uploads (kept in memory and served under
 * /api/file/<id>), library applications and app banners.
 */
package com.melvaren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.List;

public class UserRoutes {

    static void register(Server s) {
        s.api("/user/get", UserRoutes::get);
        s.api("/user/SetClass", UserRoutes::setClass);
        s.api("/user/varifyNameInfo", UserRoutes::varifyNameInfo);
        s.api("/user/PictureCommonUpload", UserRoutes::upload);
        s.api("/user/applylib", UserRoutes::applylib);
        s.api("/app/CommonAppmessage", UserRoutes::appMessage);
        s.api("/file/*", UserRoutes::file);
    }

    /** True for a member whose real name is verified (isvarify 1, 8 or 9). */
    static boolean verified(JsonObject m) {
        int v = m.get("isvarify").getAsInt();
        return v == 1 || v == 8 || v == 9;
    }

    /** {error, msg, data: the member without its password} (data is {} when there is no member). */
    static JsonObject userReply(int error, JsonObject member) {
        JsonObject data = member == null ? new JsonObject() : member.deepCopy();
        data.remove("password");
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        r.addProperty("msg", error == 0 ? "ok" : "fail");
        r.add("data", data);
        return r;
    }

    private static JsonObject answer(String key, int value) {
        JsonObject r = new JsonObject();
        r.addProperty(key, value);
        return r;
    }

    static void get(Exchange ex) throws Exception {
        JsonObject m = Store.get().member(ex.intParam("mid", -1));
        ex.json(userReply(m == null ? 1 : 0, m));
    }

    /** mid, treecode, treecodesub: result 1 stored, 2 unknown member or no treecode. */
    static void setClass(Exchange ex) throws Exception {
        JsonObject m = Store.get().member(ex.intParam("mid", -1));
        if (m == null || ex.param("treecode").isEmpty()) {
            ex.json(answer("result", 2));
            return;
        }
        m.addProperty("treecode", ex.param("treecode"));
        m.addProperty("treecodesub", ex.param("treecodesub"));
        ex.json(answer("result", 1));
    }

    /**
     * sign = md5(mid + variftype). Step 1 sends the form (each value URL-encoded by the app once
     * more), step 2 the uploaded pictures in valifyinfo. error 0 stored, 1 refused.
     */
    static void varifyNameInfo(Exchange ex) throws Exception {
        JsonObject m = Store.get().member(ex.intParam("mid", -1));
        String type = ex.param("variftype");
        if (m == null || !ex.signOk(ex.param("mid"), type)) {
            ex.json(answer("error", 1));
            return;
        }
        m.addProperty("valifytype", type);
        if (!ex.param("realname").isEmpty()) {
            for (String k : new String[] {"realname", "company", "department", "compost", "searchfield"}) {
                m.addProperty(k, ex.encodedParam(k));
            }
            m.addProperty("valifyname", ex.encodedParam("varifyname"));
            m.addProperty("valifycompany", ex.encodedParam("varifycompany"));
        } else {
            m.addProperty("valifyinfo", ex.param("valifyinfo"));
        }
        m.addProperty("subvarifytime", Store.now());
        ex.json(answer("error", 0));
    }

    /** sign = md5(mid), multipart part "file": {error 0, data: the file's URL}; error 1 refused. */
    static void upload(Exchange ex) throws Exception {
        if (Store.get().member(ex.intParam("mid", -1)) == null || !ex.signOk(ex.param("mid")) || ex.file() == null) {
            ex.json(answer("error", 1));
            return;
        }
        JsonObject r = answer("error", 0);
        r.addProperty("data", ex.base() + "/api/file/" + Store.get().putFile(ex.fileName(), ex.file()));
        ex.json(r);
    }

    static void file(Exchange ex) throws Exception {
        String id = ex.path().substring("/api/file/".length());
        byte[] data = Store.get().file(id);
        if (data == null) {
            ex.send(404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(id);
        ex.bytes(type == null ? "application/octet-stream" : type, data);
    }

    /** Organisation library application, all in the query, sign = md5(contactphone): result 1 ok, 4 bad sign, 9999 again within 60 s. */
    static void applylib(Exchange ex) throws Exception {
        String phone = ex.param("contactphone");
        if (!ex.signOk(phone)) {
            ex.json(answer("result", 4));
            return;
        }
        for (JsonObject a : Store.get().rows("libapply", "contactphone", phone)) {
            if (System.currentTimeMillis() - a.get("time").getAsLong() < 60000) {
                ex.json(answer("result", 9999));
                return;
            }
        }
        JsonObject a = new JsonObject();
        for (String k : new String[] {"applyname", "customname", "contactname", "contactphone"}) {
            a.addProperty(k, ex.param(k));
        }
        a.addProperty("time", System.currentTimeMillis());
        Store.get().table("libapply").add(a);
        ex.json(answer("result", 1));
    }

    /** Banners of a type, at most rtn of them: {error 0, data:[{pic, url}]}. */
    static void appMessage(Exchange ex) throws Exception {
        List<JsonObject> rows = Store.get().rows("appmessage", "type", ex.param("type"));
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(rows.size(), ex.intParam("rtn", rows.size())))) {
            data.add(row);
        }
        JsonObject r = answer("error", 0);
        r.add("data", data);
        ex.json(r);
    }
}
