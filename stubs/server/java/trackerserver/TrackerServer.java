// Stand-in for the tracker platform's HTTP API (App2Service?method=NAME and /api/NAME): a small JDK HttpServer
// that answers from a JSON data tree kept in memory, with a cookie session. Each area registers its methods by name.
package trackerserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TrackerServer {
    public interface Handler {
        JsonObject handle(Call c);
    }

    public class Call {
        private final Map<String, String> params;
        private String sessionId;
        private boolean started;

        Call(Map<String, String> params, String sessionId) {
            this.params = params;
            this.sessionId = sessionId;
        }

        public String param(String name) {
            return params.get(name);
        }

        public JsonObject account() {
            return sessionId == null ? null : sessions.get(sessionId);
        }

        public JsonObject state() {
            return state;
        }

        public void startSession(JsonObject account) {
            endSession();
            sessionId = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sessionId, account);
            started = true;
        }

        public void endSession() {
            if (sessionId != null) {
                sessions.remove(sessionId);
            }
            sessionId = null;
            started = false;
        }
    }

    private static final String COOKIE = "JSESSIONID";
    private final JsonObject state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final HttpServer server;

    private TrackerServer(int port, JsonObject data) throws IOException {
        state = data;
        resolveTimes(state, System.currentTimeMillis());
        AccountMethods.register(this);
        MonitorMethods.register(this);
        CustomerMethods.register(this);
        AlarmMethods.register(this);
        DeviceMethods.register(this);
        DealerMethods.register(this);
        DealerOpsMethods.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static TrackerServer start(int port, JsonObject data) {
        try {
            return new TrackerServer(port, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Args: port (0 = any free one), path of the data JSON file. Prints the base URL; runs until killed.
    public static void main(String[] args) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        System.out.println(start(Integer.parseInt(args[0]), JsonParser.parseString(json).getAsJsonObject()).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public JsonObject state() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized boolean hasSession(String account) {
        for (JsonObject a : sessions.values()) {
            if (str(a, "account").equals(account)) {
                return true;
            }
        }
        return false;
    }

    public void on(String method, Handler h) {
        handlers.put(method, h);
    }

    public void onLoggedIn(String method, Handler h) {
        on(method, c -> c.account() == null ? error(10003) : h.handle(c));
    }

    public static JsonObject ok(JsonElement record) {
        JsonObject o = new JsonObject();
        o.addProperty("errorcode", 0);
        if (record != null) {
            o.add("record", record);
        }
        return o;
    }

    public static JsonObject error(int code) {
        return error(code, null);
    }

    public static JsonObject error(int code, String des) {
        JsonObject o = new JsonObject();
        o.addProperty("errorcode", code);
        if (des != null) {
            o.addProperty("des", des);
        }
        return o;
    }

    // The string value of a field, "" when absent or null.
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    // The first object of array state[list] whose field, read as a string, equals value; null if none.
    static JsonObject find(JsonObject state, String list, String field, String value) {
        JsonElement arr = state.get(list);
        if (value == null || arr == null || !arr.isJsonArray()) {
            return null;
        }
        for (JsonElement e : arr.getAsJsonArray()) {
            JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(field) : null;
            if (v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // state[key] as an array, made when missing.
    static JsonArray list(Call c, String key) {
        if (!c.state().has(key)) {
            c.state().add(key, new JsonArray());
        }
        return c.state().getAsJsonArray(key);
    }

    // One more than the largest value of field in the array's objects (1 for an empty array).
    static long nextId(JsonArray arr, String field) {
        long max = 0;
        for (JsonElement e : arr) {
            max = Math.max(max, e.getAsJsonObject().get(field).getAsLong());
        }
        return max + 1;
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] in = ex.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(in, StandardCharsets.UTF_8), params);
        }
        String path = ex.getRequestURI().getPath();
        String method = path.startsWith("/api/") ? path.substring(5) : "/App2Service".equals(path) ? params.get("method") : path;
        Call call = new Call(params, cookie(ex.getRequestHeaders().getFirst("Cookie")));
        Handler h = handlers.get(method);
        JsonObject reply;
        try {
            reply = h == null ? error(10001, "unknown method " + method) : h.handle(call);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(10000, String.valueOf(e));
        }
        if (call.started) {
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + call.sessionId + "; Path=/");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String cookie(String header) {
        if (header != null) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(COOKIE + "=")) {
                    return p.substring(COOKIE.length() + 1);
                }
            }
        }
        return null;
    }

    // A negative number in a field whose name ends in "time" means that many ms before now.
    private static void resolveTimes(JsonElement e, long now) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                resolveTimes(x, now);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                JsonElement v = f.getValue();
                if (f.getKey().toLowerCase(Locale.ROOT).endsWith("time") && v.isJsonPrimitive()
                        && v.getAsJsonPrimitive().isNumber() && v.getAsLong() < 0) {
                    f.setValue(new JsonPrimitive(now + v.getAsLong()));
                } else {
                    resolveTimes(v, now);
                }
            }
        }
    }
}
