// Stand-in for the user data API (UserDatatorApiService.USER_DATA_URL), a billing-like service that is not
// rebuilt: a plain server on loopback that answers a signed-in user's profile and whether the user pays.
package cz.obrirel.sbrowser.user;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * GET {@code /userdata/v1/login-info} with the user's bearer token answers
 * {"users": {"<id>": {rusId, firstName, lastName, accountDisplayName, email, sbr}}} for the user the
 * token belongs to (known through the function the test hands in; 401 for an unknown token). A user
 * pays for the ad-free service ({@code sbr}) only after the test's own {@link #setPaid} call.
 */
public final class UserDataServer implements AutoCloseable {
    private final HttpServer server;
    private final Function<String, String> accountOfToken;
    private final Map<String, Integer> userIds = new ConcurrentHashMap<>();
    private final Set<String> paying = ConcurrentHashMap.newKeySet();

    public UserDataServer(Function<String, String> accountOfToken) throws IOException {
        this.accountOfToken = accountOfToken;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/userdata/v1/login-info", this::handle);
        server.start();
    }

    /** The address to set as USER_DATA_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/userdata/v1/login-info";
    }

    public void addUser(String account, int userId) {
        userIds.put(account, userId);
    }

    public void setPaid(String account, boolean paid) {
        if (paid) paying.add(account); else paying.remove(account);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String account = auth != null && auth.startsWith("Bearer ") ? accountOfToken.apply(auth.substring(7)) : null;
        Integer userId = account == null ? null : userIds.get(account);
        int status = 200;
        String body;
        try {
            if (userId == null) {
                status = 401;
                body = new JSONObject().put("status", 401).toString();
            } else {
                JSONObject user = new JSONObject().put("rusId", userId).put("accountDisplayName", account)
                        .put("email", account + "@mail.example").put("sbr", paying.contains(account));
                body = new JSONObject().put("users", new JSONObject().put(String.valueOf(userId), user)).toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
