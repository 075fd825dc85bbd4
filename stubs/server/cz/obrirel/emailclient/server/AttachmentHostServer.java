package cz.obrirel.emailclient.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mail host's attachment service, on loopback: the files of sent messages, kept by
 * inbox, message and attachment number, served at the addresses the native mail core's stand-in makes
 * ({@code <host>/attachment/<kind>/<inboxId>/<messageRemoteId>/<number>/<filename>}, kind
 * {@code download} or {@code inline}). A run points the core at it with the system property
 * {@code semailkit.hostUrl}.
 */
public final class AttachmentHostServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public AttachmentHostServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/attachment/", this::serve);
        server.start();
    }

    /** The host's address, e.g. for {@code semailkit.hostUrl}. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Keeps an attachment of a sent message, as the mail host holds it after the upload. */
    public void store(int inboxId, long messageRemoteId, int number, String filename, byte[] content) {
        files.put(key(inboxId, messageRemoteId, number, filename), content);
    }

    private static String key(Object inboxId, Object messageRemoteId, Object number, String filename) {
        return inboxId + "/" + messageRemoteId + "/" + number + "/" + filename;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            // /attachment/<kind>/<inboxId>/<messageRemoteId>/<number>/<filename>
            String[] parts = exchange.getRequestURI().getRawPath().split("/", 7);
            byte[] content = null;
            String filename = "";
            if (parts.length == 7 && ("download".equals(parts[2]) || "inline".equals(parts[2]))) {
                filename = URLDecoder.decode(parts[6], StandardCharsets.UTF_8);
                content = files.get(key(parts[3], parts[4], parts[5], filename));
            }
            if (content == null || !"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            if ("download".equals(parts[2])) {
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + filename + "\"");
            }
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(content);
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
