package cz.obrirel.sbrowser.nativehp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the home page's weather API (the host `RequestFactory.WEATHER_API_HOST`), on loopback:
 * `forecast?include=daily` for a place id (`place_id`) or for a position (`lat`, `lon`: the nearest
 * place it holds), answering the daily forecast of the places a test adds, from today on.
 */
public final class WeatherApiServer implements AutoCloseable {

    private static final class Place {
        final double lat;
        final double lon;
        final double[] maxTemperatures;

        Place(double lat, double lon, double[] maxTemperatures) {
            this.lat = lat;
            this.lon = lon;
            this.maxTemperatures = maxTemperatures;
        }
    }

    private final HttpServer server;
    private final Map<String, Place> places = new LinkedHashMap<>();

    public WeatherApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/forecast", this::forecast);
        server.start();
    }

    /** The base the app's host setting takes, e.g. http://127.0.0.1:40123. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a place with its daily highest temperatures, today first. */
    public synchronized void addPlace(String placeId, double lat, double lon, double... maxTemperatures) {
        places.put(placeId, new Place(lat, lon, maxTemperatures));
    }

    private synchronized void forecast(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            String[] pair = part.split("=", 2);
            query.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length == 2 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        Place place = query.containsKey("place_id") ? places.get(query.get("place_id")) : nearest(query);
        if (place == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JSONObject answer;
        try {
            JSONArray daily = new JSONArray();
            for (int i = 0; i < place.maxTemperatures.length; i++) {
                daily.put(new JSONObject().put("localDate", LocalDate.now().plusDays(i).toString())
                        .put("tempMax", place.maxTemperatures[i]).put("icon", 1));
            }
            answer = new JSONObject().put("cache_key", raw).put("daily", daily);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Place nearest(Map<String, String> query) {
        if (!query.containsKey("lat") || !query.containsKey("lon")) return null;
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        Place best = null;
        for (Place place : places.values()) {
            if (best == null || Math.hypot(place.lat - lat, place.lon - lon) < Math.hypot(best.lat - lat, best.lon - lon)) {
                best = place;
            }
        }
        return best;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
