// Stand-in for the portal's sign-in (OAuth) server, which is not rebuilt: started by the tests on loopback.
package cz.obrirel.auth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the OAuth endpoints under /api/v1/oauth/ (auth, token, weaken, scopes, revoke, goto) for
 * one user, who is taken as signed in on the login form; the profile at /api/v1/user for the ds
 * cookie; the password sign-in at /api/v1/sessions (an MD5 password hash); and /resource, which
 * answers the account name to a valid bearer access token.
 */
public final class SignInStandIn implements AutoCloseable {
    private static final String PATH = "/api/v1/oauth/";

    private final HttpServer server;
    private final String accountName;
    private final int userId;
    private final String password;
    /** Codes, refresh tokens and access tokens, each with the scopes it grants. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    public SignInStandIn(String accountName, int userId, String password) throws IOException {
        this.accountName = accountName;
        this.userId = userId;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The host to set as the environment's host, e.g. http://127.0.0.1:1234. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A refresh token for the given scopes, as another app of the family holds after its sign-in. */
    public String issueRefreshToken(String scopes) {
        String token = UUID.randomUUID().toString();
        refreshTokens.put(token, scopes);
        return token;
    }

    /** Revokes a refresh token, as the user does from another device. */
    public void revokeRefreshToken(String token) {
        refreshTokens.remove(token);
    }

    /** Drops every access token, as when they expire on the server. */
    public void expireAccessTokens() {
        accessTokens.clear();
    }

    /** The account a valid access token (a bearer token or ds cookie) belongs to, as /resource answers; null for any other. */
    public String accountOf(String accessToken) {
        return accessToken != null && accessTokens.containsKey(accessToken) ? accountName : null;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String body = "POST".equals(exchange.getRequestMethod()) ? readBody(exchange.getRequestBody()) : "";
        if (!body.startsWith("{")) {
            params.putAll(parse(body));
        }
        String bearer = exchange.getRequestHeaders().getFirst("Authorization");
        bearer = bearer != null && bearer.startsWith("Bearer ") ? bearer.substring(7) : "";
        try {
            if (path.equals(PATH + "auth")) {
                String code = UUID.randomUUID().toString();
                codes.put(code, params.getOrDefault("scope", ""));
                exchange.getResponseHeaders().add("Location",
                        params.get("redirect_uri") + "?code=" + code + "&state=" + params.get("state"));
                send(exchange, 302, "");
            } else if (path.equals(PATH + "token")) {
                String scopes;
                String refreshToken;
                if ("authorization_code".equals(params.get("grant_type"))) {
                    scopes = codes.remove(params.getOrDefault("code", ""));
                    refreshToken = UUID.randomUUID().toString();
                    if (scopes != null) refreshTokens.put(refreshToken, scopes);
                } else {
                    refreshToken = params.getOrDefault("refresh_token", "");
                    scopes = refreshTokens.get(refreshToken);
                }
                if (scopes == null) {
                    error(exchange);
                } else {
                    sendToken(exchange, refreshToken, scopes);
                }
            } else if (path.equals(PATH + "weaken")) {
                String scopes = refreshTokens.get(params.getOrDefault("refresh_token", ""));
                if (scopes == null) {
                    error(exchange);
                    return;
                }
                Set<String> result = split(scopes);
                Set<String> given = split(params.getOrDefault("scope", ""));
                // A master token (scope mobileapps) stands for any scope of the user.
                if ("preserve".equals(params.get("weaken_type")) && result.contains("mobileapps")) result = given;
                else if ("preserve".equals(params.get("weaken_type"))) result.retainAll(given);
                else result.removeAll(given);
                String weakened = UUID.randomUUID().toString();
                refreshTokens.put(weakened, String.join(",", result));
                sendToken(exchange, weakened, String.join(",", result));
            } else if (path.equals(PATH + "scopes")) {
                String scopes = "refresh_token".equals(params.get("grant_type"))
                        ? refreshTokens.get(bearer) : accessTokens.get(bearer);
                if (scopes == null) error(exchange);
                else send(exchange, 200, "{\"scope\":\"" + scopes + "\"}");
            } else if (path.equals(PATH + "revoke")) {
                refreshTokens.remove(params.getOrDefault("token", ""));
                send(exchange, 200, "{}");
            } else if (path.equals(PATH + "goto")) {
                if (accessTokens.containsKey(bearer)) send(exchange, 200, "{\"location\":\"" + host() + "/profile\"}");
                else error(exchange);
            } else if (path.equals("/api/v1/user")) {
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                String ds = cookie != null && cookie.startsWith("ds=") ? cookie.substring(3).replace(";", "") : "";
                if (accessTokens.containsKey(ds)) {
                    send(exchange, 200, "{\"status\":200,\"user_id\":" + userId + ",\"firstname\":\"Jan\","
                            + "\"lastname\":\"Novak\",\"accountDisplayName\":\"" + accountName + "\"}");
                } else {
                    send(exchange, 401, "");
                }
            } else if (path.equals("/api/v1/sessions")) {
                String username = jsonField(body, "username");
                if ((accountName + "@").equals(username.substring(0, username.indexOf('@') + 1))
                        && md5(password).equals(jsonField(body, "password"))) {
                    send(exchange, 200, "{\"status\":200,\"uid\":" + userId + ",\"session\":\"" + UUID.randomUUID() + "\"}");
                } else {
                    send(exchange, 401, "{\"status\":401,\"message\":\"Bad login\"}");
                }
            } else if (path.equals("/resource")) {
                if (accessTokens.containsKey(bearer)) send(exchange, 200, accountName);
                else send(exchange, 401, "");
            } else {
                send(exchange, 404, "");
            }
        } finally {
            exchange.close();
        }
    }

    private void sendToken(HttpExchange exchange, String refreshToken, String scopes) throws IOException {
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, scopes);
        // expires_in is always 3600, yet an access token here stays valid, however long it is
        // held, until expireAccessTokens clears it.
        send(exchange, 200, "{\"access_token\":\"" + accessToken + "\",\"expires_in\":3600,\"token_type\":\"bearer\","
                + "\"refresh_token\":\"" + refreshToken + "\",\"user_id\":" + userId
                + ",\"account_name\":\"" + accountName + "\"}");
    }

    private static void error(HttpExchange exchange) throws IOException {
        send(exchange, 400, "{\"error\":\"invalid_grant\"}");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (body.startsWith("{")) exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String jsonField(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Set<String> split(String scopes) {
        Set<String> set = new LinkedHashSet<>();
        for (String s : scopes.split(",")) if (!s.trim().isEmpty()) set.add(s.trim());
        return set;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
