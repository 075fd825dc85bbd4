// Stand-in for the portal's login API (account profile, phone PIN and two-factor devices), a sign-in
// service that is not rebuilt: a plain server on loopback that lets the app's two-factor screens run.
package cz.obrirel.sbrowser.tfa;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One user: the profile at {@code /api/v1/user}; {@code user/pin/<phone>} "sends" a PIN by SMS (kept
 * in {@link #sentPins}), {@code user/verified_phone} takes the phone and PIN (473 for a wrong PIN);
 * under {@code /api/v1/2fa}: the user's devices, pairing a device, its challenge, the sign-in request
 * waiting for it ({@link #request}) and the answer to that request (kept in {@link #resolutions}).
 */
public final class LoginApiServer implements AutoCloseable {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final int userId;
    private final String proposedPhone;
    /** Phone number to the last PIN sent to it. */
    public final Map<String, String> sentPins = new ConcurrentHashMap<>();
    /** Paired device ids. */
    public final List<String> devices = new CopyOnWriteArrayList<>();
    /** Push registrations by device id (the posted JSON). */
    public final Map<String, String> pushRegistrations = new ConcurrentHashMap<>();
    /** The sign-in request that waits for a device, as the API returns it; null when none waits. */
    public volatile JsonObject request;
    /** Request id to the posted signature of its answer. */
    public final Map<String, String> resolutions = new ConcurrentHashMap<>();
    private volatile String verifiedPhone;

    public LoginApiServer(int userId, String proposedPhone) throws IOException {
        this.userId = userId;
        this.proposedPhone = proposedPhone;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, e.g. http://127.0.0.1:1234/api/v1/. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        int status = 200;
        String[] parts = path.split("/");
        if (path.equals("user")) {
            answer.addProperty("user_id", userId);
            answer.addProperty("verified_phone", verifiedPhone);
            answer.addProperty("proposed_verify_phone", proposedPhone);
        } else if (path.startsWith("user/pin/")) {
            String phone = URLDecoder.decode(path.substring("user/pin/".length()), StandardCharsets.UTF_8);
            String pin = String.valueOf(100000 + (int) (Math.random() * 900000));
            sentPins.put(phone, pin);
            answer.addProperty("pin_length", pin.length());
        } else if (path.equals("user/verified_phone")) {
            JsonObject posted = gson.fromJson(body, JsonObject.class);
            String phone = posted.get("phone").getAsString();
            if (posted.get("pin").getAsString().equals(sentPins.get(phone))) verifiedPhone = phone;
            else status = 473;
        } else if (path.equals("2fa/devices") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (String id : devices) {
                JsonObject device = new JsonObject();
                device.addProperty("id", id);
                device.addProperty("name", id);
                list.add(device);
            }
            answer.add("tfa_devices", list);
        } else if (path.equals("2fa/devices") && method.equals("POST")) {
            String id = "device-" + (devices.size() + 1);
            devices.add(id);
            answer.addProperty("device_id", id);
        } else if (parts.length == 4 && parts[3].equals("challenge") && devices.contains(parts[2])) {
            answer.addProperty("challenge", "challenge-" + System.nanoTime());
        } else if (parts.length == 4 && parts[3].equals("request") && devices.contains(parts[2])) {
            if (request == null) status = 404;
            else {
                answer.addProperty("challenge", "challenge-" + System.nanoTime());
                answer.add("request", request);
            }
        } else if (parts.length == 5 && parts[3].equals("requests") && devices.contains(parts[2])) {
            resolutions.put(parts[4], gson.fromJson(body, JsonObject.class).get("signature").getAsString());
            request = null;
        } else if (parts.length == 4 && parts[3].equals("push") && devices.contains(parts[2])) {
            pushRegistrations.put(parts[2], body);
        } else {
            status = 404;
        }
        answer.addProperty("status", status);
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
