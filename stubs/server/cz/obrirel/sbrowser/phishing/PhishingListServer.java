package cz.obrirel.sbrowser.phishing;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the phishing list server (PhishingListObtainer.phishingListUrl), on loopback. It
 * serves the list of dangerous sites that the test puts in (a JSON array of url, type,
 * description, blockDomain and source) with an ETag that changes with every change of the list,
 * and answers 304 Not Modified to a request whose If-None-Match names the current ETag.
 */
public final class PhishingListServer implements AutoCloseable {
    private final HttpServer server;
    private final JSONArray items = new JSONArray();
    private int version = 1;
    private int requests;

    public PhishingListServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body;
            String etag;
            synchronized (this) {
                requests++;
                body = items.toString();
                etag = "\"list-" + version + "\"";
            }
            if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.getResponseHeaders().add("ETag", etag);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Address of the list, for the app's setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/phishinglist/list/v3";
    }

    /** Adds an entry; blockDomain blocks the whole site and its subdomains. */
    public synchronized void add(String url, String type, String description, boolean blockDomain, String source) {
        try {
            items.put(new JSONObject()
                    .put("url", url)
                    .put("type", type)
                    .put("description", description)
                    .put("blockDomain", blockDomain)
                    .put("source", source));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        version++;
    }

    /** Number of requests answered so far (200 and 304 alike). */
    public synchronized int requests() {
        return requests;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
