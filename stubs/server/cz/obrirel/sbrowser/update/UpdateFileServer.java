package cz.obrirel.sbrowser.update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the download server of the update file (UpdateDataWorker.DATA_URL), on loopback: it serves
 * the file the test puts in (404 while there is none) and counts the requests.
 */
public final class UpdateFileServer implements AutoCloseable {
    private final HttpServer server;
    private String file;
    private int requests;

    public UpdateFileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/software/conf/update-sbrowser-android.json", exchange -> {
            String body;
            synchronized (this) {
                requests++;
                body = file;
            }
            if (body == null) {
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

    /** The file's address, for UpdateDataWorker.DATA_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/software/conf/update-sbrowser-android.json";
    }

    public synchronized void setFile(String json) {
        file = json;
    }

    public synchronized int requests() {
        return requests;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
