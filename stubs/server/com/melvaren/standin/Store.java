/*
 * The stand-in backend (a small working replacement of the app's server, for this machine only):
 * its in-memory store. Named tables of JSON rows, seeded from stubs/server/seed.json; a route file
 * adds a table just by using a new name. Uploaded files are kept here too. Requests are handled
 * while holding this store's lock; the methods are synchronized for tests that use it directly,
 * e.g. Store.get().member(1001).addProperty("endtime", "2099-01-01 00:00:00").
 */
package com.melvaren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    private static Store instance;

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public static synchronized Store get() {
        if (instance == null) {
            Store s = new Store();
            s.load();
            instance = s;
        }
        return instance;
    }

    private void load() {
        try {
            // the working directory (the project root under maven) or a folder above it or above these classes
            File seed = new File("stubs/server/seed.json");
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getKey().equals("files")) {
                    for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                        files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
                    }
                } else if (e.getValue().isJsonArray()) {
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        table(e.getKey()).add(row.getAsJsonObject());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in: cannot read stubs/server/seed.json", e);
        }
    }

    /** The live rows of a table (created empty when new). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows whose key holds the value (numbers and strings compare by their text). */
    public synchronized List<JsonObject> rows(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(key) && row.get(key).isJsonPrimitive() && row.get(key).getAsString().equals(String.valueOf(value))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose key holds the value, or null. */
    public synchronized JsonObject find(String table, String key, Object value) {
        List<JsonObject> found = rows(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** One more than the largest number under key in the table (1 for an empty table). */
    public synchronized int nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : table(table)) {
            if (row.has(key)) {
                max = Math.max(max, row.get(key).getAsInt());
            }
        }
        return max + 1;
    }

    /** The row's value under key as text, "" when absent or null. */
    public static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /** The member with this mid, or null. */
    public synchronized JsonObject member(int mid) {
        return find("members", "mid", mid);
    }

    /** True when the array under key in the row holds the value (e.g. a member's "ownbooks"). */
    public static boolean holds(JsonObject row, String key, Object value) {
        JsonArray a = row.has(key) && row.get(key).isJsonArray() ? row.getAsJsonArray(key) : new JsonArray();
        for (JsonElement e : a) {
            if (e.getAsString().equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    public synchronized String putFile(String name, byte[] data) {
        String id = "u" + (files.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        files.put(id, data);
        return id;
    }

    public synchronized byte[] file(String id) {
        return files.get(id);
    }

    public synchronized String newSession(int mid) {
        JsonObject s = new JsonObject();
        s.addProperty("sid", UUID.randomUUID().toString());
        s.addProperty("mid", mid);
        table("sessions").add(s);
        return s.get("sid").getAsString();
    }

    public synchronized int sessionMid(String sid) {
        JsonObject s = find("sessions", "sid", sid);
        return s == null ? -1 : s.get("mid").getAsInt();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", the server's time format. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
