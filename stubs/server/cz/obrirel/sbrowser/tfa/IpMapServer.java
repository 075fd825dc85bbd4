// Small working replacement of the IP map API (TfaRequestObtainerService.GET_MAP), on loopback.
package cz.obrirel.sbrowser.tfa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

/**
 * Finds the place of an IPv4 address in the ranges it was given and answers
 * {"status":200,"status_message":"OK","place_name":..,"map_link":..} to GET ?ip=&w=&h=; the map
 * link is this server's /map.png, a w x h picture of the place's square of the map with a marker
 * where the place lies. An address in no range, or no address, answers status 404.
 */
public final class IpMapServer implements AutoCloseable {
    private static final class Range {
        final long first;
        final long last;
        final String place;
        final double lat;
        final double lng;

        Range(long first, long last, String place, double lat, double lng) {
            this.first = first;
            this.last = last;
            this.place = place;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private final HttpServer server;
    private final List<Range> ranges = new ArrayList<>();

    public IpMapServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/map.png", this::map);
        server.createContext("/", this::lookup);
        server.start();
    }

    /** The address of the API, e.g. http://127.0.0.1:1234/ip2map/. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ip2map/";
    }

    /** Adds a range such as "192.0.2.0/24" that lies in [place] at [lat], [lng]. */
    public synchronized IpMapServer addRange(String cidr, String place, double lat, double lng) {
        String[] parts = cidr.split("/");
        int bits = Integer.parseInt(parts[1]);
        long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
        long first = address(parts[0]) & mask;
        ranges.add(new Range(first, first | (~mask & 0xFFFFFFFFL), place, lat, lng));
        return this;
    }

    private static long address(String ip) {
        String[] octets = ip.trim().split("\\.");
        if (octets.length != 4) throw new IllegalArgumentException(ip);
        long value = 0;
        for (String octet : octets) {
            int n = Integer.parseInt(octet);
            if (n < 0 || n > 255) throw new IllegalArgumentException(ip);
            value = value << 8 | n;
        }
        return value;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private synchronized Range find(String ip) {
        long value;
        try {
            value = address(ip);
        } catch (RuntimeException e) {
            return null;
        }
        // The narrowest range that holds the address wins.
        Range found = null;
        for (Range range : ranges) {
            if (value >= range.first && value <= range.last
                    && (found == null || range.last - range.first < found.last - found.first)) {
                found = range;
            }
        }
        return found;
    }

    private void lookup(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        Range range = query.containsKey("ip") ? find(query.get("ip")) : null;
        JsonObject body = new JsonObject();
        if (range == null) {
            body.addProperty("status", 404);
            body.addProperty("status_message", "Not found");
        } else {
            String link = String.format(Locale.ROOT, "http://127.0.0.1:%d/map.png?lat=%s&lng=%s&w=%s&h=%s",
                    server.getAddress().getPort(), range.lat, range.lng,
                    query.getOrDefault("w", "650"), query.getOrDefault("h", "400"));
            body.addProperty("status", 200);
            body.addProperty("status_message", "OK");
            body.addProperty("place_name", range.place);
            body.addProperty("map_link", link);
        }
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A w x h picture of the one-degree square around the point, with a marker at the point. */
    private void map(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        int width = Integer.parseInt(query.getOrDefault("w", "650"));
        int height = Integer.parseInt(query.getOrDefault("h", "400"));
        double lat = Double.parseDouble(query.getOrDefault("lat", "0"));
        double lng = Double.parseDouble(query.getOrDefault("lng", "0"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8EFE0));
        g.fillRect(0, 0, width, height);
        int x = (int) ((lng - Math.floor(lng)) * width);
        int y = (int) ((Math.ceil(lat) - lat) * height);
        g.setColor(new Color(0xCC2222));
        g.fillOval(x - 8, y - 8, 16, 16);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
