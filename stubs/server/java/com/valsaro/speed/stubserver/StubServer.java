/*
 * Stand-in for the app's server, written from the app's callers (Volleyhttp/*HttpManager, ConfigManage and the
 * entity classes they parse into). Not the real server. It answers "index.php?c=..&a=.." with the app's envelope
 * {"s":1,"err_str":"","d":...} built from the seed data in seed.json, serves small generated PNGs under /img/ and
 * plain placeholder pages under /h5/, and keeps a log of the requests it got. Bound to 127.0.0.1 only.
 *
 * Start it in-process (StubServer.start(), baseUrl(), stop()) or from the command line (main, optional port).
 * Adding an action: write a method "JsonElement name(Request r)" and register it with on(c, a, this::name).
 * The actions of each area of the app live in their own class (ShellActions, HomeActions, GoodsActions,
 * AccountActions, MoneyActions), which registers them in its constructor and keeps its seed data in
 * <area>.json (loadJson). Users and their sessions are kept here, for every area.
 */
package com.valsaro.speed.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubServer {

    /** One action: returns the envelope's "d", or throws {@link Fail} for an s != 1 reply. */
    public interface Action {
        JsonElement handle(Request r) throws Fail;
    }

    /** Thrown by an action to answer {"s":s,"err_str":errStr}. */
    public static class Fail extends Exception {
        final int s;

        public Fail(int s, String errStr) {
            super(errStr);
            this.s = s;
        }
    }

    /** One logged request. params holds the query and, for POST, the form body. */
    public static class Request {
        public final String method;
        public final String path;
        public final String c;
        public final String a;
        public final Map<String, String> params;
        /** Raw "user-param" header, or null. */
        public final String userParam;
        /** sess_key and uid from "user-param", or null. */
        public final String sessKey;
        public final String uid;

        Request(String method, String path, Map<String, String> params, String userParam) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.c = params.get("c");
            this.a = params.get("a");
            this.userParam = userParam;
            Map<String, String> session = userParam == null ? Collections.<String, String>emptyMap() : parseForm(userParam);
            this.sessKey = session.get("sess_key");
            this.uid = session.get("uid");
        }

        /** Integer parameter, or def when absent or not a number. */
        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + (userParam == null ? "" : " user-param=" + userParam);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ServerSocket oss;
    private final String baseUrl;
    private final JsonObject seed;
    /** The one goods table of every action that lists or looks up goods: seed.json's, then each area's own. */
    public final JsonArray goods = new JsonArray();
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Fail> failures = new ConcurrentHashMap<>();
    private final List<Request> log = Collections.synchronizedList(new ArrayList<Request>());
    /** Objects uploaded to the stand-in OSS endpoint, by path. */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Users by id (seeded from users.json, changed by the account actions), and session keys. */
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        seed = loadSeed(baseUrl);
        goods.addAll(seed.getAsJsonArray("goods"));

        on("index", "config", this::config);
        on("home", "indexCombine", this::indexCombine);
        on("home", "bestChosenGoodsList", this::bestChosenGoodsList);
        for (JsonElement u : loadJson("users.json").getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("id").getAsInt(), u.getAsJsonObject());
        }
        new ShellActions(this);
        new HomeActions(this);
        new GoodsActions(this);
        new AccountActions(this);
        new MoneyActions(this);

        server.createContext("/", this::serve);
        server.start();
        oss = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread ossThread = new Thread(this::serveOss, "stand-in OSS");
        ossThread.setDaemon(true);
        ossThread.start();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** "http://127.0.0.1:PORT/", the value for AppConfig's config URL. */
    public String baseUrl() {
        return baseUrl;
    }

    /** "http://127.0.0.1:PORT", the value for OssUploadFile's endpoint setting. */
    public String ossEndPoint() {
        return "http://127.0.0.1:" + oss.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        try {
            oss.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** A copy of the request log, oldest first. */
    public List<Request> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Makes c/a answer {"s":s,"err_str":errStr} until {@link #clearFailures()}. */
    public void failAction(String c, String a, int s, String errStr) {
        failures.put(c + "/" + a, new Fail(s, errStr));
    }

    public void clearFailures() {
        failures.clear();
    }

    public void on(String c, String a, Action action) {
        actions.put(c + "/" + a, action);
    }

    /** The seed data of seed.json. */
    public JsonObject seed() {
        return seed;
    }

    /** Opens a session for the user and returns its key, as a login does. */
    public String openSession(int uid) {
        String key = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, uid);
        return key;
    }

    /** Ends every session of the user. */
    public void closeSessions(int uid) {
        sessions.values().removeIf(id -> id == uid);
    }

    /** The id of the user whose session r carries; Fail(-1, "请先登录") without a valid session. */
    public int uid(Request r) throws Fail {
        Integer uid = r.sessKey == null ? null : sessions.get(r.sessKey);
        if (uid == null || !users.containsKey(uid)) {
            throw new Fail(-1, "请先登录");
        }
        return uid;
    }

    /** The user of r's session (see {@link #uid}). */
    public JsonObject user(Request r) throws Fail {
        return users.get(uid(r));
    }

    // ---- actions ----

    /** c=index&a=config: d = DynamicConfig. */
    private JsonElement config(Request r) {
        return seed.get("config");
    }

    /** c=home&a=indexCombine: d = IndexCombine.D; its goods list is page 1 of bestChosenGoodsList (pagesize 20). */
    private JsonElement indexCombine(Request r) {
        JsonObject index = seed.getAsJsonObject("index");
        JsonObject d = new JsonObject();
        d.add("banner", index.get("banner"));
        d.add("index_block_ad", index.get("index_block_ad"));
        d.add("home_top_ad", index.get("home_top_ad"));
        d.add("nav_icons", index.get("nav_icons"));
        JsonObject seckill = index.getAsJsonObject("seckill_purview").deepCopy();
        seckill.add("goods", goodsByIds(seckill.remove("goods_ids").getAsJsonArray()));
        d.add("seckill_purview", seckill);
        d.add("super_sale_recommend", goodsByIds(index.getAsJsonArray("super_sale_recommend_ids")));
        d.add("douhuo_goods", new JsonArray());
        d.add("best_chosen_goods_list", page(seed.getAsJsonArray("goods"), 1, 20));
        return d;
    }

    /** c=home&a=bestChosenGoodsList&page=&pagesize=: d = {has_next, data:[GoodsInfo]}. */
    private JsonElement bestChosenGoodsList(Request r) throws Fail {
        int page = r.intParam("page", 1);
        int pagesize = r.intParam("pagesize", 20);
        if (page < 1 || pagesize < 1) {
            throw new Fail(0, "参数错误");
        }
        return page(seed.getAsJsonArray("goods"), page, pagesize);
    }

    // ---- helpers for actions ----

    /** {has_next:0|1, data:[...]} for page (from 1) of all. */
    static JsonObject page(JsonArray all, int page, int pagesize) {
        JsonArray data = new JsonArray();
        int from = (page - 1) * pagesize;
        for (int i = from; i < Math.min(all.size(), from + pagesize); i++) {
            data.add(all.get(i));
        }
        JsonObject d = new JsonObject();
        d.addProperty("has_next", from + pagesize < all.size() ? 1 : 0);
        d.add("data", data);
        return d;
    }

    /** Goods of the goods table by item_id, or null. */
    JsonObject goodsById(long itemId) {
        for (JsonElement e : goods) {
            if (e.getAsJsonObject().get("item_id").getAsLong() == itemId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Seed goods whose item_id is in ids, in the order of ids. */
    JsonArray goodsByIds(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            for (JsonElement g : seed.getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("item_id").getAsLong() == id.getAsLong()) {
                    out.add(g);
                }
            }
        }
        return out;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("/h5/")) {
                String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + path.substring(4)
                        + "</h3><p>stand-in page</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            if (ex.getRequestURI().getRawQuery() != null) {
                params.putAll(parseForm(ex.getRequestURI().getRawQuery()));
            }
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            Request r = new Request(ex.getRequestMethod(), path, params, ex.getRequestHeaders().getFirst("user-param"));
            log.add(r);

            JsonObject reply = new JsonObject();
            String key = r.c + "/" + r.a;
            Action action = actions.get(key);
            try {
                if (action == null) {
                    throw new Fail(0, "unknown action");
                }
                if (failures.containsKey(key)) {
                    throw failures.get(key);
                }
                JsonElement d = action.handle(r);
                reply.addProperty("s", 1);
                reply.addProperty("err_str", "");
                reply.add("d", d);
            } catch (Fail f) {
                reply.addProperty("s", f.s);
                reply.addProperty("err_str", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The stand-in OSS endpoint (utils/OssUploadFile), on a port of its own: for an address endpoint the OSS SDK
     * asks for "//key", which the JDK's HttpServer refuses. One request a connection; a PUT stores the object
     * under its path, with one leading slash.
     */
    private void serveOss() {
        while (!oss.isClosed()) {
            try (Socket socket = oss.accept()) {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                String[] requestLine = line(in).split(" ");
                int length = 0;
                for (String header = line(in); !header.isEmpty(); header = line(in)) {
                    if (header.toLowerCase(Locale.US).startsWith("content-length:")) {
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                byte[] body = new byte[length];
                new DataInputStream(in).readFully(body);
                String reply = "HTTP/1.1 405 Method Not Allowed\r\n";
                // Only a PUT is stored and answered 200 here, and the request's signature headers
                // are never checked; every other method gets 405 with an empty body. Real OSS also
                // serves GET and other object calls, and rejects an unsigned request to a private
                // bucket. The ETag sent back is the hex of Arrays.hashCode of the body, not the
                // MD5 of the object that OSS returns for a simple upload.
                if ("PUT".equals(requestLine[0]) && requestLine.length > 1) {
                    String path = requestLine[1].split("\\?")[0].replaceFirst("^/+", "/");
                    objects.put(path, body);
                    log.add(new Request("PUT", path, new LinkedHashMap<String, String>(), null));
                    reply = "HTTP/1.1 200 OK\r\nETag: \"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"\r\n";
                }
                OutputStream out = socket.getOutputStream();
                out.write((reply + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException | RuntimeException e) {
                // a broken upload or the stop: the next connection, if any
            }
        }
    }

    /** One header line without its line end; "" at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                bytes.write(b);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 120x120 PNG of one colour, picked from the file name. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    /** seed.json from the class path, with every "{base}" replaced by this server's base URL. */
    private static JsonObject loadSeed(String baseUrl) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            return new JsonParser().parse(text).getAsJsonObject();
        }
    }

    /** A seed file of stubs/server/resources (e.g. "users.json"), "{base}" replaced; {} when absent. */
    public JsonObject loadJson(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
            if (in == null) {
                return new JsonObject();
            }
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server until the process is stopped. Optional argument: the port (default: a free one). */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + s.baseUrl());
    }
}
