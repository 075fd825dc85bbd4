// Stand-in for the home-screen widgets' FastRPC feed server (NowAbstractLoader.NEWS_FEEDER_URL), for
// tests on loopback. It reads FRPC method calls and answers sbrowser.getFeeds(feeds, ssid, nonce)
// with the items the test has set for each asked feed ("svatek", "pocasi.cz", "horoskopy.cz", ...):
// {status, statusMessage, data: {feeds: [{name, items}]}}, in the order the feeds were asked for.
package cz.obrirel.sbrowser.loader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import cz.obrirel.stubs.frpc.FrpcWire;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WidgetFeedServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<String, List<Map<String, Object>>> feeds = Collections.synchronizedMap(new HashMap<>());

    public WidgetFeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rpc/sbrowser", this::handle);
        server.start();
    }

    /** URL of the FRPC endpoint. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rpc/sbrowser";
    }

    /** The items that the feed of this name answers with. */
    public void setItems(String feed, List<Map<String, Object>> items) {
        feeds.put(feed, items);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> result;
        try (InputStream in = exchange.getRequestBody()) {
            List<Object> call = FrpcWire.readCall(in.readAllBytes());
            result = call((String) call.get(0), call.subList(1, call.size()));
        } catch (IOException | RuntimeException e) {
            result = status(400, "Bad request: " + e.getMessage());
        }
        byte[] body = FrpcWire.writeResponse(result);
        exchange.getResponseHeaders().set("Content-Type", "application/x-frpc");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> call(String method, List<Object> params) {
        if (!"sbrowser.getFeeds".equals(method)) {
            return status(501, "Unknown method " + method);
        }
        if (params.size() != 3 || !(params.get(0) instanceof List)) {
            return status(400, "getFeeds(feeds, ssid, nonce) expected");
        }
        List<Object> answered = new ArrayList<>();
        for (Object asked : (List<?>) params.get(0)) {
            Object name = asked instanceof Map ? ((Map<?, ?>) asked).get("name") : null;
            Map<String, Object> feed = new LinkedHashMap<>();
            feed.put("name", name);
            feed.put("items", feeds.getOrDefault(String.valueOf(name), Collections.emptyList()));
            answered.add(feed);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("feeds", answered);
        Map<String, Object> result = status(200, "OK");
        result.put("data", data);
        return result;
    }

    private static Map<String, Object> status(long status, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        result.put("statusMessage", message);
        return result;
    }
}
