package cz.obrirel.sbrowser.search;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the search suggestion and trending-topics services, on loopback.
 * <ul>
 * <li>GET /fulltext/cs?count=N&amp;phrase=Q answers {id, source, result}: up to N of the test's
 * phrases that start with Q (case-insensitive), each an "ItemType.TEXT" item whose text is the
 * typed part (emphasized) followed by the rest (not emphasized), as the app's suggestion parser
 * reads them.</li>
 * <li>POST /krasty answers {promo, queries: [{query, url, image: {url}}]} with the test's trending
 * topics.</li>
 * </ul>
 */
public final class SearchSuggestServer implements AutoCloseable {
    private final HttpServer server;
    private final List<String> phrases = new ArrayList<>();
    private final List<String[]> topics = new ArrayList<>();
    private int requests;

    public SearchSuggestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fulltext/", exchange -> {
            Map<String, String> query = query(exchange);
            String body;
            try {
                body = suggestions(query.getOrDefault("phrase", ""), parseCount(query.get("count")));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            send(exchange, 200, body);
        });
        server.createContext("/krasty", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                in.readAllBytes();
            }
            try {
                send(exchange, 200, trending());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.start();
    }

    /** Base address (scheme, host and port) of both services. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a phrase that suggestions may offer. */
    public synchronized void addPhrase(String phrase) {
        phrases.add(phrase);
    }

    /** Adds a trending topic: the query shown, the address it opens and its image. */
    public synchronized void addTopic(String query, String url, String imageUrl) {
        topics.add(new String[]{query, url, imageUrl});
    }

    /** Number of requests answered so far. */
    public synchronized int requests() {
        return requests;
    }

    private synchronized String suggestions(String typed, int count) throws JSONException {
        requests++;
        JSONArray result = new JSONArray();
        String prefix = typed.toLowerCase(Locale.ROOT);
        for (String phrase : phrases) {
            if (result.length() >= count) break;
            if (prefix.isEmpty() || !phrase.toLowerCase(Locale.ROOT).startsWith(prefix)) continue;
            JSONArray text = new JSONArray()
                    .put(new JSONObject().put("text", phrase.substring(0, typed.length())).put("emphasized", true))
                    .put(new JSONObject().put("text", phrase.substring(typed.length())).put("emphasized", false));
            result.put(new JSONObject().put("itemType", "ItemType.TEXT").put("text", text));
        }
        return new JSONObject().put("id", "suggest-" + requests).put("source", "stand-in").put("result", result).toString();
    }

    private synchronized String trending() throws JSONException {
        requests++;
        JSONArray queries = new JSONArray();
        for (String[] topic : topics) {
            queries.put(new JSONObject().put("query", topic[0]).put("url", topic[1])
                    .put("image", new JSONObject().put("url", topic[2])));
        }
        return new JSONObject().put("promo", "").put("queries", queries).toString();
    }

    private static int parseCount(String value) {
        try {
            return value == null ? 10 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
