/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * one request and its answer. Gives the query and body parameters (url-decoded; bodies are
 * form-urlencoded or multipart/form-data with a file part), the session member (cookie), sign
 * checks, and writes JSON, HTML, redirects or bytes.
 */
package com.melvaren.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Exchange {

    /** The app never saves its KEY, so every sign is md5 of its parts with an empty key. */
    public static final String KEY = "";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String COOKIE = "standin_sid";

    private final HttpExchange http;
    private final Map<String, String> params = new HashMap<>();
    private byte[] file;
    private String fileName = "";

    Exchange(HttpExchange http) throws IOException {
        this.http = http;
        parse(http.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = http.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String type = header("Content-Type");
        if (type.startsWith("multipart/form-data")) {
            multipart(body.toByteArray(), type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.size() > 0) {
            parse(body.toString("UTF-8"));
        }
    }

    private void parse(String query) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            byte[] value = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (filename != null) {
                file = value;
                fileName = filename;
            } else if (name != null) {
                params.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The decoded request path, e.g. "/api/user/get". */
    public String path() {
        return http.getRequestURI().getPath();
    }

    /** A parameter from the query or the body, "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** A form value that the app URL-encoded itself before the form encoding: decoded once more. */
    public String encodedParam(String name) {
        return decode(param(name));
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The uploaded file's bytes (multipart part with a filename), or null. */
    public byte[] file() {
        return file;
    }

    public String fileName() {
        return fileName;
    }

    /** True when the request's sign is md5 of the parts joined, with the empty KEY. */
    public boolean signOk(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p);
        }
        return param("sign").equals(md5(sb + KEY));
    }

    public String header(String name) {
        String v = http.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** "http://host:port" as the client reached us. */
    public String base() {
        return "http://" + header("Host");
    }

    /** The app's WEBOFFICIAL as seen from this request. */
    public String web() {
        return base() + "/site.com";
    }

    /** The member of this browser session, or -1. */
    public int sessionMid() {
        Matcher m = Pattern.compile(COOKIE + "=([^;]+)").matcher(header("Cookie"));
        return m.find() ? Store.get().sessionMid(m.group(1).trim()) : -1;
    }

    public void startSession(int mid) {
        http.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + Store.get().newSession(mid) + "; Path=/");
    }

    /** Writes the object as JSON; "{BASE}" in stored texts becomes this server's address. */
    public void json(Object o) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(o).replace("{BASE}", base()).getBytes("UTF-8"));
    }

    public void html(String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>" + body.replace("{BASE}", base()) + "</body></html>";
        send(200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
    }

    /** A 302 to the URL; characters beyond ASCII (e.g. a decoded Chinese title) are sent %-encoded as UTF-8. */
    public void redirect(String url) throws IOException {
        StringBuilder ascii = new StringBuilder();
        url.codePoints().forEach(c -> ascii.append(c < 0x80 ? String.valueOf((char) c)
                : java.net.URLEncoder.encode(new String(Character.toChars(c)), StandardCharsets.UTF_8)));
        http.getResponseHeaders().set("Location", ascii.toString());
        send(302, "text/plain", new byte[0]);
    }

    public void bytes(String type, byte[] data) throws IOException {
        send(200, type, data);
    }

    void send(int status, String type, byte[] data) throws IOException {
        http.getResponseHeaders().set("Content-Type", type);
        http.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = http.getResponseBody()) {
            out.write(data);
        }
    }

    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
