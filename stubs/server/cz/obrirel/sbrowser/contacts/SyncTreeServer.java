// Stand-in for the sync service's HAL tree store (the contacts backup, ContactsSync.CONTACTS_TREE), on loopback.
package cz.obrirel.sbrowser.contacts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Keeps one tree of items per account and path. The account is known by the "ds" cookie (or a
 * bearer token) that the sign-in interceptor adds, through the function the test hands in; an
 * unknown token gets 401.
 * DELETE removes the tree (404 when there is none). PUT {"keys": [{key, parent_key,
 * predecessor_key, client_time, value}]} adds or replaces items (a parent must exist: 409
 * otherwise) and answers the new revision. GET ?op=fullsync answers the tree as HAL JSON, each
 * level ordered by the predecessor_key chain, or 404 when there is none.
 */
public final class SyncTreeServer implements AutoCloseable {
    private final HttpServer server;
    private final Function<String, String> accountOfToken;
    /** account + path → items by key, in the order they came. */
    private final Map<String, Map<String, JsonObject>> trees = new HashMap<>();
    private int revision;

    public SyncTreeServer(Function<String, String> accountOfToken) throws IOException {
        this.accountOfToken = accountOfToken;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, e.g. http://127.0.0.1:1234. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static String token(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String c = cookie.trim();
                if (c.startsWith("ds=")) return c.substring(3);
            }
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String token = token(exchange);
        String account = token == null ? null : accountOfToken.apply(token);
        String path = exchange.getRequestURI().getPath();
        int status;
        String body = "{}";
        synchronized (this) {
            String treeId = account + path;
            Map<String, JsonObject> tree = trees.get(treeId);
            if (account == null) {
                status = 401;
            } else if ("DELETE".equals(exchange.getRequestMethod())) {
                status = trees.remove(treeId) != null ? 200 : 404;
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonArray keys = JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("keys");
                Map<String, JsonObject> next = tree == null ? new LinkedHashMap<>() : new LinkedHashMap<>(tree);
                status = 200;
                for (JsonElement element : keys) {
                    JsonObject item = element.getAsJsonObject();
                    String parent = string(item, "parent_key");
                    if (parent != null && !next.containsKey(parent)) {
                        status = 409;
                        break;
                    }
                    next.put(string(item, "key"), item);
                }
                if (status == 200) {
                    trees.put(treeId, next);
                    body = "{\"revision\":\"" + (++revision) + "\"}";
                }
            } else if (tree == null) {
                status = 404;
            } else {
                status = 200;
                JsonObject root = new JsonObject();
                root.add("_links", link(path));
                root.addProperty("revision", String.valueOf(revision));
                root.add("_embedded", embedded(tree, null, path));
                body = root.toString();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/hal+json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String string(JsonObject item, String name) {
        JsonElement value = item.get(name);
        return value == null || value instanceof JsonNull ? null : value.getAsString();
    }

    private static JsonObject link(String href) {
        JsonObject self = new JsonObject();
        self.addProperty("href", href);
        JsonObject links = new JsonObject();
        links.add("self", self);
        return links;
    }

    /** The children of [parent], first the one without a predecessor, then each one's successor. */
    private static JsonObject embedded(Map<String, JsonObject> tree, String parent, String path) {
        List<JsonObject> level = new ArrayList<>();
        for (JsonObject item : tree.values()) {
            String itemParent = string(item, "parent_key");
            if (parent == null ? itemParent == null : parent.equals(itemParent)) level.add(item);
        }
        List<JsonObject> ordered = new ArrayList<>();
        String predecessor = null;
        while (!level.isEmpty()) {
            JsonObject next = null;
            for (JsonObject item : level) {
                String p = string(item, "predecessor_key");
                if (predecessor == null ? p == null : predecessor.equals(p)) { next = item; break; }
            }
            if (next == null) next = level.get(0);
            level.remove(next);
            ordered.add(next);
            predecessor = string(next, "key");
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : ordered) {
            JsonObject copy = item.deepCopy();
            String key = string(item, "key");
            copy.add("_links", link(path + "/" + key));
            copy.add("_embedded", embedded(tree, key, path));
            items.add(copy);
        }
        JsonObject embedded = new JsonObject();
        embedded.add("item", items);
        return embedded;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
