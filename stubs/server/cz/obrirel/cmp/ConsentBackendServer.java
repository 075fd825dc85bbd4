package cz.obrirel.cmp;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the consent backend of signed-in users, on loopback. It keeps the consent of each
 * user, known by the bearer token that the user's sign-in interceptor adds: the consent's "v2"
 * object and its consent items. GET consent?service=.. answers {"euconsent": "{\"v2\": ...}"}
 * (the v2 object inside a string), GET consentlist?..&service=.. answers the items; a request
 * without a known token gets 401.
 */
public final class ConsentBackendServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, JSONObject> consents = new HashMap<>();
    private final Map<String, JSONArray> items = new HashMap<>();

    public ConsentBackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            String path = exchange.getRequestURI().getPath();
            int status = 200;
            String body;
            synchronized (this) {
                if (token == null || !consents.containsKey(token)) {
                    status = 401;
                    body = "{\"error\":\"unauthorized\"}";
                } else if (path.endsWith("/consentlist")) {
                    body = items.get(token).toString();
                } else if (path.endsWith("/consent")) {
                    JSONObject v2 = consents.get(token);
                    body = v2.length() == 0 ? "{}"
                            : "{\"euconsent\":" + JSONObject.quote("{\"v2\":" + v2 + "}") + "}";
                } else {
                    status = 404;
                    body = "{\"error\":\"not found\"}";
                }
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

    /** Stores a user's consent; an empty v2 object is a user who has given none yet. */
    public synchronized void putConsent(String token, JSONObject v2, JSONArray consentItems) {
        consents.put(token, v2);
        items.put(token, consentItems);
    }

    /** Base URL to point BaseAuthRequest.backend at, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
