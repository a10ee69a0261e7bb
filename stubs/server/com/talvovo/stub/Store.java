// Stand-in for the app's server, which can't be had here: the data it holds, in memory, seeded from
// stubdata/seed.json (stubs/data). Every table is a JSON array of objects whose keys are the ones the
// app's beans read, plus a few of the server's own (password, user_id, inviter_id, signDays, ...).
package com.talvovo.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
    /** The whole seed, changed in place: tables users, banks, news, reports, bills, pays, rewards, ... */
    public final JsonObject db;
    /** token -> user id. */
    public final Map<String, Long> tokens = new HashMap<>();
    /** SMS outbox: phone, type, k, code, expires (ms), used (once checked). */
    public final List<JsonObject> sms = new ArrayList<>();
    /** CertifyId -> user_id, realName, idCard of a pending real-name certification. */
    public final Map<String, JsonObject> certifications = new HashMap<>();
    /** Uploaded files by URL path. */
    public final Map<String, byte[]> files = new HashMap<>();
    private long nextId = 10000;
    private final Random random = new Random();

    public Store() {
        db = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/stubdata/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public List<JsonObject> rows(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Rows whose key equals value (compared as text), in table order. */
    public List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (String.valueOf(value).equals(str(row, key))) {
                list.add(row);
            }
        }
        return list;
    }

    public JsonObject find(String table, String key, Object value) {
        List<JsonObject> list = where(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Adds a row with a new id. */
    public JsonObject insert(String table, JsonObject row) {
        row.addProperty("id", nextId++);
        db.getAsJsonArray(table).add(row);
        return row;
    }

    public JsonObject user(String phone) {
        return phone == null ? null : find("users", "phone", phone);
    }

    public JsonObject userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    public String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsLong());
        return token;
    }

    /** "Sends" a 6-digit code: prints it to the log and keeps it in the outbox; answers the key k. */
    public String sendSms(String phone, String type) {
        JsonObject m = new JsonObject();
        m.addProperty("phone", phone);
        m.addProperty("type", type);
        m.addProperty("k", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        m.addProperty("expires", System.currentTimeMillis() + 5 * 60 * 1000);
        sms.add(m);
        System.out.println("[SMS] to " + phone + ": 您的验证码是" + str(m, "code") + "，5分钟内有效。");
        return str(m, "k");
    }

    /** Uses up the code if it matches (phone, type, k), is unused and has not expired. */
    public boolean checkSms(String phone, String type, String k, String code) {
        for (JsonObject m : sms) {
            if (str(m, "phone").equals(phone) && str(m, "type").equals(type) && str(m, "k").equals(k)
                    && str(m, "code").equals(code) && !m.has("used") && m.get("expires").getAsLong() > System.currentTimeMillis()) {
                m.addProperty("used", true);
                return true;
            }
        }
        return false;
    }

    public String lastSms(String phone) {
        String code = null;
        for (JsonObject m : sms) {
            if (str(m, "phone").equals(phone)) {
                code = str(m, "code");
            }
        }
        return code;
    }

    /** Adds money to a user's wallet and total income, with a bill row of the given category. */
    public void credit(JsonObject user, double amount, String sourceId, String source) {
        user.addProperty("wallet", round(num(user, "wallet") + amount));
        user.addProperty("total", round(num(user, "total") + amount));
        JsonObject bill = new JsonObject();
        bill.add("user_id", user.get("id"));
        bill.addProperty("sourceId", sourceId);
        bill.addProperty("source", source);
        bill.addProperty("conversion_money", round(amount));
        bill.addProperty("add_time", now());
        insert("bills", bill);
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
    }

    public static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }
}
