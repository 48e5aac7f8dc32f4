package realtimedb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for Google's Firebase Realtime Database server, which can't be had here: it keeps one
 * JSON tree in memory and serves its REST API on 127.0.0.1. GET, PUT, PATCH (also as POST with
 * X-HTTP-Method-Override: PATCH) and DELETE work on any path.json; a missing node reads as null,
 * and a node left empty is gone. {".sv":"timestamp"} is stored as this server's time in
 * milliseconds. The rules live at /.settings/rules.json, behind auth= equal to the secret it was
 * started with; they are kept, not enforced. A wrong token or a body that is not JSON gets
 * {"error": "..."} with a 4xx status.
 *
 * Started from the command line, it listens on the port given first (9000 by default), with the
 * secret given second (a random one, printed, by default), until it is stopped.
 */
public final class RealtimeDatabase {
    private static final String ROOT = "root";

    private final HttpServer server;
    private final String secret;
    /** Holds the database's root node under ROOT. */
    private final JSONObject tree = new JSONObject();
    private String rules = "{\"rules\":{\".read\":true,\".write\":true}}";

    public RealtimeDatabase(int port, String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        String secret = args.length > 1 ? args[1] : UUID.randomUUID().toString();
        new RealtimeDatabase(port, secret);
        System.out.println("Realtime Database stand-in on http://localhost:" + port + " (secret " + secret + ")");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // Only a POST with this override is served; a plain POST falls to the 405 default in
        // handleData, where Firebase's REST API would add a child under a generated key.
        if (method.equals("POST") && "PATCH".equals(exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override"))) {
            method = "PATCH";
        }
        String path = exchange.getRequestURI().getPath();
        // Only the auth parameter is read; other query parameters of Firebase's REST API, such as
        // print or shallow, are ignored here.
        String auth = auth(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!path.endsWith(".json")) {
                answer(exchange, 404, error("Paths end in .json."));
            } else if (auth != null && !auth.equals(secret)) {
                answer(exchange, 401, error("Unauthorized request."));
            } else if (path.equals("/.settings/rules.json")) {
                handleRules(exchange, method, auth, body);
            } else {
                handleData(exchange, method, path, body);
            }
        } catch (JSONException notJson) {
            answer(exchange, 400, error("Invalid data; couldn't parse JSON object, array, or value."));
        }
    }

    private void handleRules(HttpExchange exchange, String method, String auth, String body) throws IOException, JSONException {
        if (auth == null) {
            answer(exchange, 401, error("Unauthorized request."));
        } else if (method.equals("GET")) {
            answer(exchange, 200, rules);
        } else if (method.equals("PUT")) {
            if (!(parse(body) instanceof JSONObject)) {
                throw new JSONException("rules are an object");
            }
            rules = body;
            answer(exchange, 200, "{\"status\":\"ok\"}");
        } else {
            answer(exchange, 405, error("Rules are read with GET and written with PUT."));
        }
    }

    private void handleData(HttpExchange exchange, String method, String path, String body) throws IOException, JSONException {
        List<String> keys = new ArrayList<>();
        keys.add(ROOT);
        // Keys are not checked, so characters that Firebase refuses in keys, such as . # $ [ ],
        // are stored as they are given.
        for (String key : path.substring(0, path.length() - ".json".length()).split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        switch (method) {
            case "GET":
                answer(exchange, 200, toJson(read(keys)));
                break;
            case "PUT":
                Object value = resolve(parse(body));
                write(keys, value);
                answer(exchange, 200, toJson(value));
                break;
            case "PATCH":
                Object update = resolve(parse(body));
                if (!(update instanceof JSONObject)) {
                    throw new JSONException("an update is an object");
                }
                for (Iterator<String> children = ((JSONObject) update).keys(); children.hasNext(); ) {
                    String child = children.next();
                    List<String> childKeys = new ArrayList<>(keys);
                    // The child name is always kept as one key even if it contains slashes, unlike
                    // Firebase, where a PATCH key such as a/b updates the deeper path.
                    childKeys.add(child);
                    write(childKeys, ((JSONObject) update).get(child));
                }
                answer(exchange, 200, update.toString());
                break;
            case "DELETE":
                write(keys, null);
                answer(exchange, 200, "null");
                break;
            default:
                answer(exchange, 405, error("Method " + method + " is not served."));
        }
    }

    private Object read(List<String> keys) {
        Object node = tree;
        for (String key : keys) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node;
    }

    /** Sets the node at keys, making the parents it needs; an empty value removes the node and the parents it leaves empty. */
    private void write(List<String> keys, Object value) throws JSONException {
        List<JSONObject> parents = new ArrayList<>();
        parents.add(tree);
        for (int i = 0; i < keys.size() - 1; i++) {
            Object child = parents.get(i).opt(keys.get(i));
            if (!(child instanceof JSONObject)) {
                child = new JSONObject();
                parents.get(i).put(keys.get(i), child);
            }
            parents.add((JSONObject) child);
        }
        int last = keys.size() - 1;
        if (!isEmpty(value)) {
            parents.get(last).put(keys.get(last), value);
            return;
        }
        for (int i = last; i >= 0; i--) {
            parents.get(i).remove(keys.get(i));
            if (parents.get(i).length() > 0) {
                break;
            }
        }
    }

    private static boolean isEmpty(Object value) {
        return value == null || value == JSONObject.NULL
            || value instanceof JSONObject && ((JSONObject) value).length() == 0
            || value instanceof JSONArray && ((JSONArray) value).length() == 0;
    }

    /** The value with each {".sv":"timestamp"} in it replaced by the time now. */
    private static Object resolve(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.length() == 1 && "timestamp".equals(object.opt(".sv"))) {
                return System.currentTimeMillis();
            }
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, resolve(object.get(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, resolve(array.get(i)));
            }
        }
        return value;
    }

    /** Strict JSON: one value, and a string only in quotes. */
    private static Object parse(String body) throws JSONException {
        JSONTokener tokener = new JSONTokener(body);
        Object value = tokener.nextValue();
        if (tokener.nextClean() != 0 || value instanceof String && !body.trim().startsWith("\"")) {
            throw new JSONException("not JSON: " + body);
        }
        return value;
    }

    private static String toJson(Object value) {
        if (value == null) {
            return "null";
        }
        return value instanceof String ? JSONObject.quote((String) value) : value.toString();
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }

    private static String auth(String query) {
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("auth=")) {
                    return URLDecoder.decode(parameter.substring("auth=".length()), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
