package cz.obrirel.sbrowser.help.feedback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the feedback service (Feedback.SERVER_URL), on loopback. It takes a POSTed form
 * (application/x-www-form-urlencoded) with a subject, a text and a sender address, keeps it, and
 * answers 202 Accepted; a form without them gets 400, any other method 405.
 */
public final class FeedbackServer implements AutoCloseable {
    private final HttpServer server;
    private final List<Map<String, String>> received = new ArrayList<>();

    public FeedbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            boolean complete = form.containsKey("subject") && form.containsKey("text") && form.containsKey("from");
            if (complete) {
                synchronized (this) {
                    received.add(form);
                }
            }
            exchange.sendResponseHeaders(complete ? 202 : 400, -1);
            exchange.close();
        });
        server.start();
    }

    /** Address of the service, for the app's setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback/app";
    }

    /** The forms taken so far, each by field name. */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
