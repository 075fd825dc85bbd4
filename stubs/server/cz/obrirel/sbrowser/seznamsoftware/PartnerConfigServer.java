package cz.obrirel.sbrowser.seznamsoftware;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the partner configuration server (SeznamSoftware's configUrl, a setting), on loopback. It
 * serves master.cfg, whose [core] section names the server's own address (so the app follows no redirect)
 * and whose [sbrowser] section holds the run's items, and partner_ID.cfg with a partner's own [sbrowser]
 * items (404 for a partner that has none).
 */
public final class PartnerConfigServer implements AutoCloseable {
    private static final String MASTER = "master";
    private final HttpServer server;
    private final Map<String, StringBuilder> files = new LinkedHashMap<>();
    private int speedDialSites;

    public PartnerConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/software/conf/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/software/conf/".length());
            String body = null;
            synchronized (this) {
                if (name.equals("master.cfg")) {
                    body = "[core]\nconfigUrlSecure=" + url() + "\n[sbrowser]\n" + section(MASTER);
                } else if (name.startsWith("partner_") && name.endsWith(".cfg") && files.containsKey(name.substring(8, name.length() - 4))) {
                    body = "[sbrowser]\n" + section(name.substring(8, name.length() - 4));
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** The configuration's address, for PersistentConfig.setConfigUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/software/conf/";
    }

    /** A default speed-dial site of the master file, numbered after the ones before it. */
    public synchronized void addSpeedDialSite(String domain) {
        set(MASTER, "item" + ++speedDialSites + ".domain", domain);
    }

    /** A setting of the master file. */
    public synchronized void setMaster(String key, String value) {
        set(MASTER, key, value);
    }

    /** A setting of one partner's file, read after the master file's. */
    public synchronized void setForPartner(int partnerId, String key, String value) {
        set(String.valueOf(partnerId), key, value);
    }

    private void set(String file, String key, String value) {
        files.computeIfAbsent(file, f -> new StringBuilder()).append(key).append('=').append(value).append('\n');
    }

    private String section(String file) {
        StringBuilder lines = files.get(file);
        return lines == null ? "" : lines.toString();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
