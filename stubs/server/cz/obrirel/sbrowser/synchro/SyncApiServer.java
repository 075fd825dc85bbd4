// Stand-in for the sync API (SyncInteractorImpl.URL, a setting), which is not rebuilt: started by the tests on loopback.
package cz.obrirel.sbrowser.synchro;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the trees of one signed-in user (a request without a ds cookie gets 401), each a set of
 * items {key, parent_key, predecessor_key, client_time, value} under /api/v3/{tree}. POST of
 * {"keys":[items]} stores items, DELETE of {"keys":[{key}]} or of /{tree}/{key} removes items with
 * their descendants (204; each change is one revision), a DELETE without keys the whole tree; GET ?op=fullsync (or ?op=keys, without
 * values) answers the tree as HAL, items embedded under their parent in predecessor order, 404 for a
 * tree never written; GET ?op=changelog&rev=R lists the changes after revision R, 303 for a revision
 * the tree does not know; GET /{tree}/{key} answers one item with its descendants. Beside the trees it
 * answers the account's password-manager hash (LoginApiInteractor.GET_RUS_HASH, at rusHashUrl()),
 * which the password sync keys its cipher with: a digest of the stand-in's secret and the salt asked.
 */
public final class SyncApiServer implements AutoCloseable {
    private static final String BASE = "/api/v3/";
    private static final String HASH = "/api/v1/user/properties/pwd_manager_hash";

    private final HttpServer server;
    private final Map<String, Tree> trees = new HashMap<>();
    private final String secret = java.util.UUID.randomUUID().toString();

    private static final class Tree {
        final Map<String, JSONObject> items = new LinkedHashMap<>();
        final List<JSONObject> log = new ArrayList<>();
        int revision;
    }

    public SyncApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE, exchange -> {
            try {
                handle(exchange);
            } catch (JSONException e) {
                send(exchange, 400, null);
            } finally {
                exchange.close();
            }
        });
        server.createContext(HASH, exchange -> {
            try {
                String bearer = exchange.getRequestHeaders().getFirst("Authorization");
                if (bearer == null || !bearer.startsWith("Bearer ") || bearer.length() == 7) {
                    send(exchange, 401, null);
                    return;
                }
                String salt = query(exchange.getRequestURI().getRawQuery()).getOrDefault("salt", "");
                StringBuilder hash = new StringBuilder();
                for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest((secret + salt).getBytes(StandardCharsets.UTF_8))) {
                    hash.append(String.format("%02x", b));
                }
                send(exchange, 200, new JSONObject().put("status", 200).put("pwd_manager_hash", hash.toString()).toString());
            } catch (java.security.NoSuchAlgorithmException | JSONException e) {
                send(exchange, 500, null);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** The address to set as LoginApiInteractor.GET_RUS_HASH. */
    public String rusHashUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + HASH;
    }

    /** The base address to set as SyncInteractorImpl.URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    /** Stores an item as another device of the user does. */
    public synchronized void put(String tree, JSONObject item) throws JSONException {
        store(trees.computeIfAbsent(tree, t -> new Tree()), item);
    }

    /** The items the tree holds. */
    public synchronized List<JSONObject> items(String tree) {
        Tree t = trees.get(tree);
        return t == null ? new ArrayList<>() : new ArrayList<>(t.items.values());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException, JSONException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.matches("(.*;)?\\s*ds=[^;]+;?.*")) {
            send(exchange, 401, null);
            return;
        }
        String[] path = exchange.getRequestURI().getRawPath().substring(BASE.length()).split("/", 2);
        String name = path[0];
        String key = path.length > 1 ? URLDecoder.decode(path[1], StandardCharsets.UTF_8) : null;
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Tree tree = trees.get(name);
        switch (exchange.getRequestMethod()) {
            case "POST": {
                if (tree == null) trees.put(name, tree = new Tree());
                JSONArray keys = new JSONObject(body).getJSONArray("keys");
                for (int i = 0; i < keys.length(); i++) store(tree, keys.getJSONObject(i));
                send(exchange, 204, null);
                break;
            }
            case "DELETE": {
                if (tree == null) {
                    send(exchange, 404, null);
                    break;
                }
                if (key != null) {
                    send(exchange, remove(tree, key) ? 204 : 404, null);
                    break;
                }
                JSONArray keys = body.isEmpty() ? null : new JSONObject(body).optJSONArray("keys");
                for (int i = 0; keys != null && i < keys.length(); i++) remove(tree, keys.getJSONObject(i).getString("key"));
                if (keys == null) trees.remove(name);
                send(exchange, 204, null);
                break;
            }
            case "GET": {
                if (tree == null) {
                    send(exchange, 404, null);
                } else if (key != null) {
                    JSONObject item = tree.items.get(key);
                    if (item == null) send(exchange, 404, null);
                    else send(exchange, 200, hal(tree, item, true, "/" + name + "/" + key).toString());
                } else if ("changelog".equals(query.get("op"))) {
                    int rev;
                    try {
                        rev = Integer.parseInt(query.getOrDefault("rev", ""));
                    } catch (NumberFormatException e) {
                        rev = -1;
                    }
                    if (rev < 0 || rev > tree.revision) {
                        exchange.getResponseHeaders().add("Location", BASE + name + "?op=fullsync");
                        send(exchange, 303, null);
                        break;
                    }
                    JSONArray changes = new JSONArray();
                    for (JSONObject change : tree.log) {
                        if (change.getInt("revision") > rev) {
                            changes.put(new JSONObject(change.toString()).put("revision", String.valueOf(change.getInt("revision"))));
                        }
                    }
                    send(exchange, 200, changes.toString());
                } else {
                    JSONObject root = new JSONObject();
                    root.put("_links", new JSONObject().put("self", new JSONObject().put("href", BASE + name)));
                    root.put("revision", String.valueOf(tree.revision));
                    root.put("_embedded", new JSONObject().put("item", children(tree, null, !"keys".equals(query.get("op")))));
                    send(exchange, 200, root.toString());
                }
                break;
            }
            default:
                send(exchange, 405, null);
        }
    }

    private static void store(Tree tree, JSONObject item) throws JSONException {
        JSONObject stored = new JSONObject();
        stored.put("key", item.getString("key"));
        stored.put("parent_key", item.isNull("parent_key") ? JSONObject.NULL : item.get("parent_key"));
        stored.put("predecessor_key", item.isNull("predecessor_key") ? JSONObject.NULL : item.get("predecessor_key"));
        stored.put("client_time", item.optLong("client_time", System.currentTimeMillis()));
        stored.put("value", item.isNull("value") ? new JSONObject() : item.get("value"));
        tree.items.put(stored.getString("key"), stored);
        tree.revision++;
        tree.log.add(new JSONObject(stored.toString()).put("operation", "put").put("revision", tree.revision));
    }

    private static boolean remove(Tree tree, String key) throws JSONException {
        if (!tree.items.containsKey(key)) return false;
        for (JSONObject child : new ArrayList<>(tree.items.values())) {
            if (key.equals(child.optString("parent_key", null))) remove(tree, child.getString("key"));
        }
        tree.items.remove(key);
        tree.revision++;
        tree.log.add(new JSONObject().put("key", key).put("operation", "del").put("revision", tree.revision));
        return true;
    }

    /** The children of parent (null: the top level), each following its predecessor. */
    private static JSONArray children(Tree tree, String parent, boolean values) throws JSONException {
        List<JSONObject> siblings = new ArrayList<>();
        for (JSONObject item : tree.items.values()) {
            String itemParent = item.isNull("parent_key") ? null : item.getString("parent_key");
            if (parent == null ? itemParent == null : parent.equals(itemParent)) siblings.add(item);
        }
        JSONArray ordered = new JSONArray();
        String previous = null;
        while (!siblings.isEmpty()) {
            JSONObject next = siblings.get(0);
            for (JSONObject item : siblings) {
                String pred = item.isNull("predecessor_key") ? null : item.getString("predecessor_key");
                if (previous == null ? pred == null : previous.equals(pred)) {
                    next = item;
                    break;
                }
            }
            siblings.remove(next);
            previous = next.getString("key");
            ordered.put(hal(tree, next, values, null));
        }
        return ordered;
    }

    private static JSONObject hal(Tree tree, JSONObject item, boolean values, String self) throws JSONException {
        JSONObject hal = new JSONObject(item.toString());
        if (!values) hal.remove("value");
        if (self != null) hal.put("_links", new JSONObject().put("self", new JSONObject().put("href", BASE + self.substring(1))));
        hal.put("_embedded", new JSONObject().put("item", children(tree, item.getString("key"), values)));
        return hal;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (body != null) exchange.getResponseHeaders().add("Content-Type", "application/hal+json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
