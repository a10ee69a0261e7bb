// Stand-in for the app's server, which can't be had here: a small HTTP server (JDK com.sun.net.httpserver
// + Gson) that answers every route of the app's DataService from an in-memory Store, and serves the seeded
// and uploaded files. Run alone: java com.talvovo.stub.StubServer [port]; tests use shared().
package com.talvovo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static StubServer shared;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private Store store = new Store();
    private final Set<String> down = new HashSet<>();

    interface Route {
        JsonElement handle(Req r) throws Exception;
    }

    /** A refused request: answered as {"code":code,"msg":msg}. */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Part {
        String name, filename;
        byte[] bytes;
    }

    /** One request: its form fields (url-encoded body, query string or multipart fields) and files. */
    static class Req {
        final Store store;
        final String base;
        final Map<String, String> form = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        Req(Store store, String base) {
            this.store = store;
            this.base = base;
        }

        String get(String key) {
            return form.get(key);
        }

        /** The user the token belongs to; code 1000 for a token the server doesn't know. */
        JsonObject user() {
            JsonObject u = store.userByToken(get("token"));
            if (u == null) {
                throw new Refused(1000, "登录已失效，请重新登录");
            }
            return u;
        }
    }

    private StubServer(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        MoneyRoutes.register(this);
    }

    /** Starts serving; from a daemon thread the server's own threads are daemons too (they don't keep a test JVM alive). */
    private StubServer start(boolean daemon) throws InterruptedException {
        Thread starter = new Thread(http::start, "stub-server-start");
        starter.setDaemon(daemon);
        starter.start();
        starter.join();
        return this;
    }

    /** One server per JVM on 127.0.0.1 and a free port; sets the system property talvovo.server to it. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer("127.0.0.1", 0).start(true);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("talvovo.server", shared.url());
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Reloads the store from the seed. */
    public synchronized void reset() {
        store = new Store();
        down.clear();
    }

    /** Until {@link #up} or the next reset, requests to these paths (e.g. "/api/v2/huodongTypeList") fail with HTTP 500. */
    public synchronized void down(String... paths) {
        down.addAll(Arrays.asList(paths));
    }

    public synchronized void up(String... paths) {
        down.removeAll(Arrays.asList(paths));
    }

    public synchronized Store store() {
        return store;
    }

    /** The last code "sent" to that phone. */
    public synchronized String lastSms(String phone) {
        return store.lastSms(phone);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            synchronized (this) {
                if (down.contains(path)) {
                    send(ex, 500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            if (route == null) {
                serveFile(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JsonElement answer;
            synchronized (this) {
                Req r = new Req(store, "http://" + ex.getRequestHeaders().getFirst("Host"));
                parseForm(ex.getRequestURI().getRawQuery(), r.form);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/")) {
                    parseMultipart(body, type, r);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), r.form);
                }
                try {
                    answer = route.handle(r);
                } catch (Refused e) {
                    answer = obj("code", e.code, "msg", e.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** GET of a seeded file (stubdata/files) or an uploaded one. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = store.files.get(path);
        }
        if (bytes == null && path.startsWith("/files/") && !path.contains("..")) {
            InputStream in = StubServer.class.getResourceAsStream("/stubdata" + path);
            bytes = in == null ? null : readAll(in);
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> form) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Splits a multipart/form-data body at its boundary: parts with a filename are files, others fields. */
    static void parseMultipart(byte[] body, String type, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) {
            return;
        }
        byte[] boundary = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2; // after "\r\n" (or "--" at the end)
            int next = indexOf(body, boundary, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = match(head, "name=\"([^\"]*)\"");
            part.filename = match(head, "filename=\"([^\"]*)\"");
            part.bytes = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            if (part.filename != null) {
                r.files.add(part);
            } else if (part.name != null) {
                r.form.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A JSON object from key/value pairs (JsonElement, String, Number, Boolean; null values kept as null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** Envelope of BaseResponse/DataLoad: {"code":200,"msg":msg,"data":data}. */
    static JsonObject ok(String msg, JsonElement data) {
        return obj("code", 200, "msg", msg, "data", data);
    }

    /** Flat envelope of MessageLoad: {"code":200,"msg":msg}. */
    static JsonObject flat(String msg) {
        return obj("code", 200, "msg", msg);
    }

    static Refused refuse(String msg) {
        return new Refused(400, msg);
    }

    /** Page (1-based) of a list; an empty list past the end. */
    static List<JsonObject> page(List<JsonObject> list, String page, int size) {
        int p = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        int from = Math.min(list.size(), (p - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer("0.0.0.0", args.length > 0 ? Integer.parseInt(args[0]) : 8080).start(false);
        System.out.println("Stub server at http://127.0.0.1:" + server.http.getAddress().getPort());
    }
}
