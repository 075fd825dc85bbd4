package cz.obrirel.killswitch;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the killswitch API server, on loopback. It keeps one rule per app (a response with
 * a state of run, info or kill) and answers GET ?app=..&app_version=.. with the rule of that app
 * when the app's version is at most the rule's max_version; otherwise the app may run.
 */
public final class KillswitchApiServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, JSONObject> rules = new HashMap<>();
    private final Map<String, Integer> maxVersions = new HashMap<>();

    public KillswitchApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            String accept = exchange.getRequestHeaders().getFirst("Accept");
            int status = 200;
            String body;
            if (accept == null || !accept.startsWith("application/json") || !query.containsKey("app")) {
                status = 400;
                body = "{\"error\":\"bad request\"}";
            } else {
                body = answer(query.get("app"), parseInt(query.get("app_version"))).toString();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Base URL to point the app's setting at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sets the rule for an app: the response it gets while its version is at most maxVersion. */
    public synchronized void setRule(String app, int maxVersion, JSONObject response) {
        rules.put(app, response);
        maxVersions.put(app, maxVersion);
    }

    private synchronized JSONObject answer(String app, int version) {
        JSONObject rule = rules.get(app);
        if (rule != null && version <= maxVersions.get(app)) {
            return rule;
        }
        try {
            return new JSONObject().put("state", "run").put("ttl", 3600);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
