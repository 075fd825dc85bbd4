package cz.obrirel.stats.wastatsclient;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Stand-in for the web analytics hit collector, on loopback. It takes POSTed batches (JSON, gzip
 * when Content-Encoding says so) that carry an "actions" array, keeps them in arrival order and
 * answers 200; anything else gets 400.
 */
public final class HitCollectorServer implements AutoCloseable {
    private final HttpServer server;
    private final List<JSONObject> batches = new ArrayList<>();

    public HitCollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            int status = 400;
            try {
                InputStream in = exchange.getRequestBody();
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                JSONObject batch = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if ("POST".equals(exchange.getRequestMethod()) && batch.optJSONArray("actions") != null) {
                    synchronized (batches) {
                        batches.add(batch);
                    }
                    status = 200;
                }
            } catch (Exception e) {
                status = 400;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hit";
    }

    /** The batches received so far. */
    public List<JSONObject> batches() {
        synchronized (batches) {
            return new ArrayList<>(batches);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
