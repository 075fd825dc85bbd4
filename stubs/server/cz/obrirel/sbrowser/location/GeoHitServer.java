package cz.obrirel.sbrowser.location;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the geo hit collector (GeoHitLogger.URL_GEO_HIT_API), on loopback: it keeps each hit's
 * query parameters (lat, lon, prec, ids, http_headers, src), decoded, and answers 200.
 */
public final class GeoHitServer implements AutoCloseable {
    private final HttpServer server;
    private final List<Map<String, String>> hits = new ArrayList<>();

    public GeoHitServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/location", exchange -> {
            Map<String, String> hit = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String part : query == null ? new String[0] : query.split("&")) {
                String[] pair = part.split("=", 2);
                hit.put(decode(pair[0]), pair.length == 2 ? decode(pair[1]) : "");
            }
            synchronized (this) {
                hits.add(hit);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** The collector's address, for GeoHitLogger.URL_GEO_HIT_API. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/location";
    }

    public synchronized List<Map<String, String>> hits() {
        return new ArrayList<>(hits);
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
