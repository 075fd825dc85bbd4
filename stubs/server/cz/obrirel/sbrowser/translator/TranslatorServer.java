package cz.obrirel.sbrowser.translator;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the word translation API (TranslatorWord.searchUrl), on loopback. It takes the
 * posted JSON {phrase, language, limit}, looks the phrase up (case-insensitive) in the dictionary
 * the test gives, and answers {status, uuid, language, translations: [{phrase,
 * translatedPhrase}]}: status "ok" with at most limit translations and the phrase's source
 * language, or "not found" with none.
 */
public final class TranslatorServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, String[]> dictionary = new HashMap<>();

    public TranslatorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            String answer;
            try (InputStream in = exchange.getRequestBody()) {
                JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                String phrase = request.getString("phrase");
                int limit = request.optInt("limit", 1);
                String[] entry;
                synchronized (this) {
                    entry = dictionary.get(phrase.toLowerCase());
                }
                JSONArray translations = new JSONArray();
                if (entry != null) {
                    for (int i = 1; i < entry.length && translations.length() < limit; i++) {
                        translations.put(new JSONObject().put("phrase", phrase).put("translatedPhrase", entry[i]));
                    }
                }
                answer = new JSONObject()
                        .put("uuid", UUID.randomUUID().toString())
                        .put("status", entry == null ? "not found" : "ok")
                        .put("language", entry == null ? request.optString("language") : entry[0])
                        .put("translations", translations)
                        .toString();
            } catch (JSONException | RuntimeException e) {
                status = 400;
                answer = "{\"status\":\"bad request\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /** Address of the API, for the app's setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/toolbar/search";
    }

    /** A word in the given source language (e.g. "en") and its translations, best first. */
    public synchronized void add(String word, String language, String... translations) {
        String[] entry = new String[translations.length + 1];
        entry[0] = language;
        System.arraycopy(translations, 0, entry, 1, translations.length);
        dictionary.put(word.toLowerCase(), entry);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
