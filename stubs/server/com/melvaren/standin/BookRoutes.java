/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * books, shelves, the epub downloads, recommendations of books.
 * A book's epub is made from its record and its chapters (table "bookchapters") and served at
 * /api/books/<md5(id)>.epub, the path the app downloads from, to any request (the URL names no
 * member); the entitlement check is /auth/checkauth (AuthRoutes), which decides whether the app
 * offers the download at all.
 */
package com.melvaren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BookRoutes {

    static void register(Server s) {
        s.api("/book/get", BookRoutes::get);
        s.api("/book/updatehistory", BookRoutes::updateHistory);
        s.api("/book/UserHistory", BookRoutes::userHistory);
        s.api("/ugc/createrecommend", BookRoutes::createRecommend);
        s.api("/books/*", BookRoutes::epub);
        s.web("/book/booksearch", BookRoutes::searchPage);
        s.web("/book/detailT", BookRoutes::commentsPage);
        s.web("/book/menu", BookRoutes::menuPage);
    }

    static JsonObject book(String id) {
        return Store.get().find("books", "id", id);
    }

    static List<JsonObject> chapters(JsonObject b) {
        List<JsonObject> out = new ArrayList<>(Store.get().rows("bookchapters", "bookid", Store.str(b, "id")));
        out.sort(Comparator.comparingInt(c -> c.get("no").getAsInt()));
        return out;
    }

    /** bookid: {error:0, data:{bookname, author, publisher, classname, price (cents), bookabstract (URL-encoded), bookpic}}; 1 unknown. */
    static void get(Exchange ex) throws Exception {
        JsonObject b = book(ex.param("bookid"));
        JsonObject r = new JsonObject();
        if (b == null) {
            r.addProperty("error", 1);
        } else {
            JsonObject d = new JsonObject();
            for (String k : new String[] {"bookname", "author", "publisher", "classname", "bookpic"}) {
                d.addProperty(k, Store.str(b, k));
            }
            d.addProperty("price", b.get("price").getAsInt());
            d.addProperty("bookabstract", URLEncoder.encode(Store.str(b, "bookabstract"), "UTF-8"));
            r.addProperty("error", 0);
            r.add("data", d);
        }
        ex.json(r);
    }

    /** mid, bookid: puts the book first on the member's shelf (reading history); error 1 for an unknown member or book. */
    static void updateHistory(Exchange ex) throws Exception {
        Store st = Store.get();
        int mid = ex.intParam("mid", -1);
        JsonObject b = book(ex.param("bookid"));
        JsonObject r = new JsonObject();
        if (st.member(mid) == null || b == null) {
            r.addProperty("error", 1);
        } else {
            JsonObject h = null;
            for (JsonObject row : st.rows("bookhistory", "mid", mid)) {
                if (Store.str(row, "bookid").equals(Store.str(b, "id"))) {
                    h = row;
                }
            }
            if (h == null) {
                h = new JsonObject();
                h.addProperty("mid", mid);
                h.addProperty("bookid", b.get("id").getAsInt());
                st.table("bookhistory").add(h);
            }
            h.addProperty("time", Store.now());
            h.addProperty("seq", st.nextId("bookhistory", "seq"));
            r.addProperty("error", 0);
        }
        ex.json(r);
    }

    /** mid, page, rtn: the member's shelf, last read first: {data:[{metaid, title, author, pic, url}]}. */
    static void userHistory(Exchange ex) throws Exception {
        List<JsonObject> rows = new ArrayList<>(Store.get().rows("bookhistory", "mid", ex.intParam("mid", -1)));
        rows.sort(Comparator.comparingInt((JsonObject h) -> h.get("seq").getAsInt()).reversed());
        int rtn = Math.max(1, ex.intParam("rtn", 15));
        int from = (Math.max(1, ex.intParam("page", 1)) - 1) * rtn;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + rtn); i++) {
            JsonObject b = book(Store.str(rows.get(i), "bookid"));
            JsonObject d = new JsonObject();
            d.addProperty("metaid", Store.str(b, "id"));
            d.addProperty("title", Store.str(b, "bookname"));
            d.addProperty("author", Store.str(b, "author"));
            d.addProperty("pic", Store.str(b, "bookpic"));
            d.addProperty("url", "/book/detail?bookid=" + Store.str(b, "id"));
            data.add(d);
        }
        JsonObject r = new JsonObject();
        r.addProperty("error", 0);
        r.add("data", data);
        ex.json(r);
    }

    /** POST mid, movingid, movingtype (3 a book), contents (URL-encoded by the app): {error, result:1} stored; result 0 refused. */
    static void createRecommend(Exchange ex) throws Exception {
        Store st = Store.get();
        int mid = ex.intParam("mid", -1);
        int type = ex.intParam("movingtype", 0);
        String contents = ex.encodedParam("contents").trim();
        JsonObject r = new JsonObject();
        if (st.member(mid) == null || contents.isEmpty() || type == 3 && book(ex.param("movingid")) == null) {
            r.addProperty("error", 1);
            r.addProperty("result", 0);
        } else {
            JsonObject rec = new JsonObject();
            rec.addProperty("id", st.nextId("recommends", "id"));
            rec.addProperty("mid", mid);
            rec.addProperty("movingid", ex.param("movingid"));
            rec.addProperty("movingtype", type);
            rec.addProperty("contents", contents);
            rec.addProperty("addtime", Store.now());
            st.table("recommends").add(rec);
            r.addProperty("error", 0);
            r.addProperty("result", 1);
        }
        ex.json(r);
    }

    /** /api/books/<md5(id)>.epub: the book's epub, made from its record and chapters; 404 for no such book. */
    static void epub(Exchange ex) throws Exception {
        String name = ex.path().substring(ex.path().lastIndexOf('/') + 1);
        for (JsonObject b : Store.get().table("books")) {
            if (name.equals(Exchange.md5(Store.str(b, "id")) + ".epub")) {
                ex.bytes("application/epub+zip", epubOf(b));
                return;
            }
        }
        ex.send(404, "text/plain", "no such book".getBytes(StandardCharsets.UTF_8));
    }

    static byte[] epubOf(JsonObject b) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry m = new ZipEntry("mimetype");
            m.setMethod(ZipEntry.STORED);
            m.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            m.setCrc(crc.getValue());
            zip.putNextEntry(m);
            zip.write(mime);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"content.opf\" "
                    + "media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            StringBuilder manifest = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            for (JsonObject c : chapters(b)) {
                String id = "c" + c.get("no").getAsInt();
                manifest.append("<item id=\"").append(id).append("\" href=\"").append(id)
                        .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"").append(id).append("\"/>");
                put(zip, id + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                        + Exchange.esc(Store.str(c, "title")) + "</title></head><body><h1>" + Exchange.esc(Store.str(c, "title"))
                        + "</h1><p>" + Exchange.esc(Store.str(c, "text")) + "</p></body></html>");
            }
            put(zip, "content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">book-"
                    + Store.str(b, "id") + "</dc:identifier><dc:title>" + Exchange.esc(Store.str(b, "bookname")) + "</dc:title><dc:creator>"
                    + Exchange.esc(Store.str(b, "author")) + "</dc:creator><dc:language>zh</dc:language></metadata><manifest>"
                    + manifest + "</manifest><spine>" + spine + "</spine></package>");
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** /book/booksearch?bookid=N[&q=word]: searches the words in the book's chapters. */
    static void searchPage(Exchange ex) throws Exception {
        JsonObject b = book(ex.param("bookid"));
        if (b == null) {
            WebRoutes.plainPage(ex);
            return;
        }
        String q = ex.param("q").trim();
        StringBuilder p = new StringBuilder("<h1>词汇搜索 · " + Exchange.esc(Store.str(b, "bookname")) + "</h1>"
                + "<form action=\"" + Exchange.esc(ex.web() + "/book/booksearch") + "\"><input type=\"hidden\" name=\"bookid\" value=\""
                + Exchange.esc(Store.str(b, "id")) + "\"><input name=\"q\" value=\"" + Exchange.esc(q) + "\"><button>搜索</button></form>");
        if (!q.isEmpty()) {
            p.append("<ul>");
            int found = 0;
            for (JsonObject c : chapters(b)) {
                if (Store.str(c, "title").contains(q) || Store.str(c, "text").contains(q)) {
                    p.append("<li>").append(Exchange.esc(Store.str(c, "title"))).append("：")
                            .append(Exchange.esc(Store.str(c, "text"))).append("</li>");
                    found++;
                }
            }
            p.append("</ul><p>找到 ").append(found).append(" 处</p>");
        }
        ex.html("词汇搜索", p.toString());
    }

    /** /book/detailT?bookId=N: the recommendations of the book, newest first, with their authors' cards. */
    static void commentsPage(Exchange ex) throws Exception {
        JsonObject b = book(ex.param("bookId"));
        if (b == null) {
            WebRoutes.plainPage(ex);
            return;
        }
        StringBuilder p = new StringBuilder("<h1>书评 · " + Exchange.esc(Store.str(b, "bookname")) + "</h1><ul>");
        List<JsonObject> recs = Store.get().rows("recommends", "movingid", Store.str(b, "id"));
        int shown = 0;
        for (int i = recs.size() - 1; i >= 0; i--) {
            JsonObject rec = recs.get(i);
            JsonObject m = Store.get().member(rec.get("mid").getAsInt());
            if (rec.get("movingtype").getAsInt() == 3 && m != null) {
                p.append("<li>").append(WebRoutes.cardLink(ex, m)).append("：").append(Exchange.esc(Store.str(rec, "contents")))
                        .append(" <small>").append(Store.str(rec, "addtime")).append("</small></li>");
                shown++;
            }
        }
        p.append("</ul>");
        if (shown == 0) {
            p.append("<p>暂无书评</p>");
        }
        ex.html("书评", p.toString());
    }

    /** /book/menu?bookId=N: the book's table of contents. */
    static void menuPage(Exchange ex) throws Exception {
        JsonObject b = book(ex.param("bookId"));
        if (b == null) {
            WebRoutes.plainPage(ex);
            return;
        }
        StringBuilder p = new StringBuilder("<h1>目录 · " + Exchange.esc(Store.str(b, "bookname")) + "</h1><ol>");
        for (JsonObject c : chapters(b)) {
            p.append("<li>").append(Exchange.esc(Store.str(c, "title"))).append("</li>");
        }
        ex.html("目录", p.append("</ol>").toString());
    }
}
