package cz.obrirel.sbrowser.readlater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the portal's read-later API (ReadLaterInteractorImpl.URL), on loopback. Each reader is
 * known by the "rl" cookie (a request without one gets a new reader and its cookie). POST of
 * {title, url} stores an item, PATCH of {isArchived} archives it, DELETE removes it; GET lists the
 * reader's active (or, with archived=true, archived) items newest first, count at a time, older than
 * olderThan, with a Link rel="next" while more remain.
 */
public final class ReadLaterServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, List<JSONObject>> readers = new HashMap<>();
    private long clock = 1_700_000_000L;

    public ReadLaterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v2/readlater", exchange -> {
            try {
                handle(exchange);
            } catch (JSONException e) {
                send(exchange, 400, null);
            }
        });
        server.start();
    }

    /** The API's address, for ReadLaterInteractorImpl.URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/readlater";
    }

    /** The titles of a reader's items, newest first (archived ones too). */
    public synchronized List<String> titles(String reader) throws JSONException {
        List<String> titles = new ArrayList<>();
        for (JSONObject item : items(reader)) titles.add(item.getJSONObject("preview").getString("title"));
        return titles;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException, JSONException {
        String reader = cookie(exchange.getRequestHeaders().getFirst("Cookie"));
        if (reader == null || reader.isEmpty() || reader.equals("null")) {
            reader = UUID.randomUUID().toString();
            exchange.getResponseHeaders().add("Set-Cookie", "rl=" + reader + "; Path=/");
        }
        List<JSONObject> items = items(reader);
        String path = exchange.getRequestURI().getPath();
        String id = path.length() > "/api/v2/readlater/".length() ? path.substring("/api/v2/readlater/".length()) : null;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        switch (exchange.getRequestMethod()) {
            case "POST": {
                JSONObject posted = new JSONObject(body);
                JSONObject item = new JSONObject()
                        .put("id", UUID.randomUUID().toString())
                        .put("created", ++clock)
                        .put("archived", false)
                        .put("preview", new JSONObject().put("url", posted.getString("url")).put("title", posted.optString("title")))
                        .put("site", new JSONObject().put("url", posted.getString("url")).put("title", posted.optString("title")));
                items.add(0, item);
                send(exchange, 200, item.toString());
                return;
            }
            case "PATCH":
            case "DELETE": {
                JSONObject item = find(items, id);
                if (item == null) {
                    send(exchange, 404, null);
                } else if (exchange.getRequestMethod().equals("DELETE")) {
                    items.remove(item);
                    send(exchange, 204, null);
                } else {
                    item.put("archived", new JSONObject(body).getBoolean("isArchived"));
                    send(exchange, 200, item.toString());
                }
                return;
            }
            default: {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                boolean archived = "true".equals(query.get("archived"));
                int count = Integer.parseInt(query.getOrDefault("count", "20"));
                long olderThan = Long.parseLong(query.getOrDefault("olderThan", String.valueOf(Long.MAX_VALUE)));
                JSONArray page = new JSONArray();
                boolean more = false;
                long last = 0;
                for (JSONObject item : items) {
                    if (item.getBoolean("archived") != archived || item.getLong("created") >= olderThan) continue;
                    if (page.length() == count) {
                        more = true;
                        break;
                    }
                    page.put(item);
                    last = item.getLong("created");
                }
                if (more) {
                    exchange.getResponseHeaders().add("Link", "<" + url() + "?count=" + count + "&olderThan=" + last + ">; rel=\"next\"");
                }
                send(exchange, 200, page.toString());
            }
        }
    }

    private List<JSONObject> items(String reader) {
        return readers.computeIfAbsent(reader, r -> new ArrayList<>());
    }

    private static JSONObject find(List<JSONObject> items, String id) throws JSONException {
        for (JSONObject item : items) if (item.getString("id").equals(id)) return item;
        return null;
    }

    private static String cookie(String header) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("rl")) return pair[1];
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String part : raw.split("&")) {
            String[] pair = part.split("=", 2);
            query.put(pair[0], pair.length == 2 ? pair[1] : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
