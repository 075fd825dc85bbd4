package cz.obrirel.stats.gsid;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the session id (gsid) service, on loopback. POST with form field gsid_cookie: a
 * cookie value that carries an id ("id=..|t=..") keeps that id; otherwise a new id is issued. The
 * answer is {"sid": "id=<id>|t=<now s>|te=<now + 1 year s>"}.
 */
public final class SidServer implements AutoCloseable {
    private static final long YEAR_S = 365L * 24 * 3600;
    private final HttpServer server;

    public SidServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            int status = 405;
            String body = "";
            if ("POST".equals(exchange.getRequestMethod())) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String cookie = "";
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2 && kv[0].equals("gsid_cookie")) {
                        cookie = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                    }
                }
                String id = null;
                for (String part : cookie.split("\\|")) {
                    if (part.startsWith("id=") && part.length() > 3) {
                        id = part.substring(3);
                    }
                }
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                }
                long now = System.currentTimeMillis() / 1000;
                try {
                    body = new JSONObject().put("sid", "id=" + id + "|t=" + now + "|te=" + (now + YEAR_S)).toString();
                } catch (org.json.JSONException e) {
                    throw new IOException(e);
                }
                status = 200;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/sid";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
