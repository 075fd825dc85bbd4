package cz.obrirel.sbrowser.updatescreen;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the download host that serves the update screen's configuration
 * (UPDATE_SCREEN_CONFIG_URL, a JSON array of UpdateScreenRemoteConfig), on loopback. It serves the
 * configuration file the test publishes at /update-page/update-android.json, and 404 before one is
 * published or for any other path.
 */
public final class UpdatePageServer implements AutoCloseable {
    private static final String PATH = "/update-page/update-android.json";
    private final HttpServer server;
    private volatile String published;

    public UpdatePageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = published;
            if (body == null || !PATH.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Address of the configuration file, for the app's setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Puts the configuration file (a JSON array) on the host. */
    public void publish(String json) {
        published = json;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
