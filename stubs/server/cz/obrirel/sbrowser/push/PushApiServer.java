package cz.obrirel.sbrowser.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push API's device registration (SocialPushRegistrationWorker.KEY_URL and KEY_URL_UNREGISTER),
 * on loopback. POST /push/device/register with a JSON body (serviceID, receiverID, deviceId, deviceToken, provider
 * and the push config) stores the device's registration for that receiver, replacing an earlier one; POST
 * /push/device/unregister (deviceId, receiverID, certificate) removes the device's registrations of that receiver
 * made under that certificate. A body without its fields gets 400.
 */
public final class PushApiServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, JSONObject> registrations = new LinkedHashMap<>();

    public PushApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/push/device/register", exchange -> answer(exchange, body -> {
            String receiver = body.get("receiverID").toString();
            body.getString("serviceID");
            body.getString("deviceToken");
            body.getJSONObject("config").getString("certificateName");
            registrations.put(receiver + "/" + body.getString("deviceId"), body);
        }));
        server.createContext("/push/device/unregister", exchange -> answer(exchange, body -> {
            String key = body.get("receiverID").toString() + "/" + body.getString("deviceId");
            JSONObject registered = registrations.get(key);
            if (registered != null && registered.getJSONObject("config").getString("certificateName").equals(body.getString("certificate"))) {
                registrations.remove(key);
            }
        }));
        server.start();
    }

    private interface Action {
        void apply(JSONObject body) throws JSONException;
    }

    private void answer(HttpExchange exchange, Action action) throws IOException {
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (this) {
                    action.apply(body);
                }
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = ("{\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The base address, for the registration addresses (path /push/device/...). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The registrations the API holds, as they were sent. */
    public synchronized List<JSONObject> registrations() {
        return new ArrayList<>(registrations.values());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
