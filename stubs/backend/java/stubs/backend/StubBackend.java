// Stand-in for the app's backend (API.ashx actions of com.renbeza.eduprojection.net.IService and
// the pen's book endpoint getPtrBook.ashx), which can't be had here. A JDK HttpServer on a free
// loopback port, serving the courses, tags, agreement, version and book of
// stubs/backend/data/data.json and the files under stubs/backend/data/files/, and keeping viewing
// history and collections in memory per mac.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubBackend {

    /** Courses a blind box holds at most. */
    private static final int BOX_SIZE = 6;
    /** Guess-you-like entries sent with GetCourseById at most. */
    private static final int GUESS_SIZE = 6;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path dataDir;
    private final Map<String, LinkedList<String>> history = new HashMap<>();
    private final Map<String, LinkedList<String>> collections = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private JsonObject data;
    private String version;
    private int port;

    /** Serves stubs/backend/data under the working directory (the project root in a Maven run). */
    public StubBackend() {
        this(Paths.get("stubs", "backend", "data"));
    }

    public StubBackend(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Binds 127.0.0.1 on a free port and loads the data with {base} set to {@link #baseUrl()}. */
    public synchronized StubBackend start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        port = server.getAddress().getPort();
        String text = new String(Files.readAllBytes(dataDir.resolve("data.json")), StandardCharsets.UTF_8);
        data = new JsonParser().parse(text.replace("{base}", baseUrl())).getAsJsonObject();
        server.createContext("/API.ashx", ex -> handle(ex, this::api));
        server.createContext("/webapi/cloudbox/getPtrBook.ashx", ex -> handle(ex, this::book));
        server.createContext("/files/", ex -> handle(ex, this::file));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Replaces the flag of the first GetEduProjectorVersion entry; null restores the data file's. */
    public synchronized void setVersion(String flag) {
        version = flag;
    }

    /** Starts the server and keeps it running until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StubBackend backend = new StubBackend(Paths.get(args.length > 0 ? args[0] : "stubs/backend/data")).start();
        System.out.println(backend.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private interface Handler {
        void handle(HttpExchange ex) throws IOException;
    }

    private static void handle(HttpExchange ex, Handler handler) throws IOException {
        try {
            handler.handle(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private void sendJson(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Decodes name=value pairs of a query string or a form body. */
    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static boolean post(HttpExchange ex) throws IOException {
        if ("POST".equals(ex.getRequestMethod())) return true;
        send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
        return false;
    }

    // ---- API.ashx ----

    /** A bad or missing parameter: answered with retCode "1" and this message. */
    private static class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    private void api(HttpExchange ex) throws IOException {
        if (!post(ex)) return;
        String action = form(ex.getRequestURI().getRawQuery()).get("action");
        String body = readBody(ex);
        JsonObject reply = new JsonObject();
        try {
            JsonElement params = body.trim().isEmpty() ? new JsonObject() : parse(body);
            if (!params.isJsonObject()) throw new Bad("body must be a JSON object");
            JsonElement result;
            synchronized (this) {
                result = action(action == null ? "" : action, params.getAsJsonObject(), reply);
            }
            reply.addProperty("retCode", "0");
            if (!reply.has("message")) reply.addProperty("message", "success");
            reply.add("data", result);
        } catch (Bad e) {
            reply = new JsonObject();
            reply.addProperty("retCode", "1");
            reply.addProperty("message", e.getMessage());
        }
        sendJson(ex, reply);
    }

    private static JsonElement parse(String body) {
        try {
            return new JsonParser().parse(body);
        } catch (RuntimeException e) {
            throw new Bad("body is not JSON");
        }
    }

    private JsonElement action(String action, JsonObject p, JsonObject reply) {
        switch (action) {
            case "GetCourseList": {
                List<String> act = ids(p, "actid", "domains");
                List<String> abi = ids(p, "abilityid", "abilities");
                if (act.isEmpty() && abi.isEmpty()) throw new Bad("actid or abilityid is required");
                return page(tagged(act, abi, null), p, mac(p, false));
            }
            case "GetCourseByFlag": {
                List<String> act = ids(p, "actid", "domains");
                List<String> abi = ids(p, "abilityid", "abilities");
                Integer level = intParam(p, "level");
                List<JsonObject> box = act.isEmpty() && abi.isEmpty() ? tagged(null, null, level) : tagged(act, abi, level);
                Collections.shuffle(box);
                return marked(box.subList(0, Math.min(BOX_SIZE, box.size())), mac(p, false));
            }
            case "GetCourseById": {
                String mac = mac(p, false);
                JsonObject course = course(string(p, "id"));
                JsonObject out = marked(course, mac);
                List<JsonObject> guess = new ArrayList<>();
                for (JsonObject c : tagged(strings(course.get("actid")), strings(course.get("abilityid")), null)) {
                    if (c != course && guess.size() < GUESS_SIZE) guess.add(c);
                }
                out.add("guesslist", marked(guess, mac));
                return out;
            }
            case "GetAbilityFlag": {
                JsonArray list = new JsonArray();
                list.add(flag("actype", data.get("domains")));
                list.add(flag("abilitytype", data.get("abilities")));
                return list;
            }
            case "GetConfigRegistrationAgreement":
                return data.get("agreement");
            case "AddCourseHistory": {
                String mac = mac(p, true);
                String id = course(string(p, "courseid")).get("id").getAsString();
                LinkedList<String> list = history.computeIfAbsent(mac, k -> new LinkedList<>());
                list.remove(id);
                list.addFirst(id);
                JsonObject out = new JsonObject();
                out.addProperty("courseid", id);
                return out;
            }
            case "AddCourseCollection": {
                String mac = mac(p, true);
                String id = course(string(p, "courseid")).get("id").getAsString();
                LinkedList<String> list = collections.computeIfAbsent(mac, k -> new LinkedList<>());
                boolean wasCollected = list.remove(id);
                if (!wasCollected) list.addFirst(id);
                // SourceDetailActivity shows the collected icon when the message is "0" and the
                // plain one otherwise, so the message is "0" once collected, "1" once cancelled.
                reply.addProperty("message", wasCollected ? "1" : "0");
                JsonObject out = new JsonObject();
                out.addProperty("courseid", id);
                out.addProperty("iscollect", wasCollected ? "0" : "1");
                return out;
            }
            case "GetCourseHistoryList":
                return records(history, p);
            case "GetCourseCollectionList":
                return records(collections, p);
            case "GetEduProjectorVersion": {
                JsonArray list = data.getAsJsonArray("versions").deepCopy();
                if (version != null && list.size() > 0) list.get(0).getAsJsonObject().addProperty("flag", version);
                return list;
            }
            default:
                throw new Bad(action.isEmpty() ? "action is required" : "unknown action " + action);
        }
    }

    private JsonObject flag(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.add("value", value);
        return o;
    }

    /** The mac's course ids, newest first, as courses, paged. */
    private JsonArray records(Map<String, LinkedList<String>> store, JsonObject p) {
        String mac = mac(p, true);
        List<JsonObject> list = new ArrayList<>();
        for (String id : store.getOrDefault(mac, new LinkedList<>())) list.add(course(id));
        return page(list, p, mac);
    }

    /** Courses tagged with any of the given domains or capabilities (null: any), for the level. */
    private List<JsonObject> tagged(List<String> act, List<String> abi, Integer level) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            boolean tag = act == null && abi == null
                    || act != null && !Collections.disjoint(act, strings(c.get("actid")))
                    || abi != null && !Collections.disjoint(abi, strings(c.get("abilityid")));
            boolean age = level == null
                    || c.get("levelmin").getAsInt() <= level && level <= c.get("levelmax").getAsInt();
            if (tag && age) out.add(c);
        }
        return out;
    }

    private JsonObject course(String id) {
        for (JsonElement e : data.getAsJsonArray("courses")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new Bad("no course " + id);
    }

    /** A page of the list by page (from 1) and length; without them the whole list. */
    private JsonArray page(List<JsonObject> list, JsonObject p, String mac) {
        Integer page = intParam(p, "page");
        Integer length = intParam(p, "length");
        if (page != null && page < 1 || length != null && length < 1) throw new Bad("page and length must be 1 or more");
        int size = length == null ? list.size() : length;
        int from = page == null ? 0 : (int) Math.min((long) (page - 1) * size, list.size());
        return marked(list.subList(from, Math.min(from + size, list.size())), mac);
    }

    private JsonArray marked(List<JsonObject> list, String mac) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list) out.add(marked(c, mac));
        return out;
    }

    /** A copy of the course with iscollect "1" when the mac collected it, else "0". */
    private JsonObject marked(JsonObject course, String mac) {
        JsonObject out = course.deepCopy();
        boolean collected = mac != null && collections.getOrDefault(mac, new LinkedList<>()).contains(course.get("id").getAsString());
        out.addProperty("iscollect", collected ? "1" : "0");
        return out;
    }

    // ---- request parameters ----

    private static String mac(JsonObject p, boolean required) {
        JsonElement e = p.get("mac");
        if (e == null || e.isJsonNull()) {
            if (required) throw new Bad("mac is required");
            return null;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) throw new Bad("mac must be a string");
        return e.getAsString();
    }

    /** A required string or number parameter, as text. */
    private static String string(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) throw new Bad(key + " is required");
        if (!e.isJsonPrimitive() || e.getAsJsonPrimitive().isBoolean() || e.getAsString().isEmpty()) throw new Bad("bad " + key);
        return e.getAsString();
    }

    /** An optional whole number, sent as a number or a numeric string. */
    private static Integer intParam(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return null;
        try {
            if (!e.isJsonPrimitive() || e.getAsJsonPrimitive().isBoolean()) throw new NumberFormatException();
            return new java.math.BigDecimal(e.getAsString().trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException x) {
            throw new Bad("bad " + key + ": " + e);
        }
    }

    /** An optional id or list of ids, each of which must name an entry of data[table]. */
    private List<String> ids(JsonObject p, String key, String table) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return Collections.emptyList();
        List<String> ids = new ArrayList<>();
        for (JsonElement item : e.isJsonArray() ? e.getAsJsonArray() : single(e)) {
            if (!item.isJsonPrimitive() || item.getAsJsonPrimitive().isBoolean()) throw new Bad("bad " + key + ": " + e);
            ids.add(item.getAsString());
        }
        List<String> known = new ArrayList<>();
        for (JsonElement t : data.getAsJsonArray(table)) known.add(t.getAsJsonObject().get("id").getAsString());
        for (String id : ids) {
            if (!known.contains(id)) throw new Bad("unknown " + key + " " + id);
        }
        return ids;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static List<String> strings(JsonElement array) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsString());
        return out;
    }

    // ---- getPtrBook.ashx and files ----

    /** The books; their papers, points and files only when the form asks has_detail=true. */
    private void book(HttpExchange ex) throws IOException {
        if (!post(ex)) return;
        Map<String, String> form = form(ex.getRequestURI().getRawQuery());
        form.putAll(form(readBody(ex)));
        JsonArray books = data.getAsJsonArray("books").deepCopy();
        if (!"true".equals(form.get("has_detail"))) {
            for (JsonElement b : books) b.getAsJsonObject().remove("papers");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "success");
        reply.add("data", books);
        sendJson(ex, reply);
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path path = dataDir.resolve("files").resolve(name).normalize();
        boolean get = "GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod());
        if (!get || name.isEmpty() || name.contains("/") || !path.startsWith(dataDir.resolve("files").normalize())
                || !Files.isRegularFile(path)) {
            send(ex, get ? 404 : 405, "text/plain; charset=utf-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(path));
    }
}
