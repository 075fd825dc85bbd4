package cz.obrirel.ads;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server (ssp.ads.example) and the hosts of VAST tags, media and tracking pixels.
 * It runs on loopback and answers each path with the file it was given for it (ad responses, VAST
 * XML, media), but no adverts to a user who pays for none; every other path is a tracking hit
 * answered with an empty 200. Each request is kept, with its body, for the test to read.
 */
public final class AdServerStub implements AutoCloseable {

    public static final class Hit {
        public final String method;
        public final String pathAndQuery;
        public final String body;
        public final Map<String, List<String>> headers;

        Hit(String method, String pathAndQuery, String body, Map<String, List<String>> headers) {
            this.method = method;
            this.pathAndQuery = pathAndQuery;
            this.body = body;
            this.headers = headers;
        }
    }

    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Answer> answers = new ConcurrentHashMap<>();
    public final List<Hit> hits = new CopyOnWriteArrayList<>();

    public AdServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] request;
            try (InputStream in = exchange.getRequestBody()) {
                request = in.readAllBytes();
            }
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            hits.add(new Hit(exchange.getRequestMethod(), query == null ? path : path + "?" + query,
                    new String(request, StandardCharsets.UTF_8), exchange.getRequestHeaders()));
            Answer answer = answers.getOrDefault(path, new Answer(200, "text/plain", new byte[0]));
            // A user who pays for the ad-free service (the request's ids.login.sbr) is served no adverts.
            if (answer.contentType.equals("application/json") && paysForNoAds(request)) {
                answer = new Answer(200, answer.contentType, "{\"ads\": []}".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Content-Type", answer.contentType);
            exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        });
        server.start();
    }

    private static boolean paysForNoAds(byte[] request) {
        try {
            org.json.JSONObject ids = new org.json.JSONObject(new String(request, StandardCharsets.UTF_8)).optJSONObject("ids");
            org.json.JSONObject login = ids == null ? null : ids.optJSONObject("login");
            return login != null && login.optBoolean("sbr");
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    /** Answers the path with the given file of the test's resources. */
    public AdServerStub serve(String path, String resource, String contentType) throws IOException {
        try (InputStream in = AdServerStub.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IOException("no resource " + resource);
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{{base}}", baseUrl());
            answers.put(path, new Answer(200, contentType, text.getBytes(StandardCharsets.UTF_8)));
        }
        return this;
    }

    /** Answers the path with the given bytes (a media file). */
    public AdServerStub serveBytes(String path, byte[] body, String contentType) {
        answers.put(path, new Answer(200, contentType, body));
        return this;
    }

    /** Answers the path with an empty body and the given status. */
    public AdServerStub fail(String path, int status) {
        answers.put(path, new Answer(status, "text/plain", new byte[0]));
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public boolean wasHit(String pathAndQuery) {
        for (Hit hit : hits) {
            if (hit.pathAndQuery.equals(pathAndQuery)) return true;
        }
        return false;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
