package cz.obrirel.sbrowser.translator;

import com.sun.net.httpserver.HttpExchange;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the word translation API (TranslatorWord.searchUrl), on loopback. It takes the
 * posted JSON {phrase, language, limit}, looks the phrase up (case-insensitive) in the dictionary
 * the test gives, and answers {status, uuid, language, translations: [{phrase,
 * translatedPhrase}]}: status "ok" with at most limit translations and the phrase's source
 * language, or "not found" with none.
 * It also stands for the page translation API (TranslatorApi.TRANSLATOR_URL, /translate/v2/xmltran/),
 * which the translator's page script posts {source, target, texts} to: it answers {texts}, each
 * text in the same order with every word that the dictionary holds replaced by its first
 * translation (a word it lacks stays).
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
            reply(exchange, status, answer);
        });
        server.createContext("/translate/v2/xmltran/", exchange -> {
            int status = 200;
            String answer;
            try (InputStream in = exchange.getRequestBody()) {
                JSONArray texts = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("texts");
                JSONArray translated = new JSONArray();
                for (int i = 0; i < texts.length(); i++) {
                    Matcher words = Pattern.compile("\\p{L}+").matcher(texts.getString(i));
                    StringBuilder text = new StringBuilder();
                    while (words.find()) {
                        String[] entry;
                        synchronized (this) {
                            entry = dictionary.get(words.group().toLowerCase());
                        }
                        words.appendReplacement(text, Matcher.quoteReplacement(entry == null ? words.group() : entry[1]));
                    }
                    translated.put(words.appendTail(text).toString());
                }
                answer = new JSONObject().put("texts", translated).toString();
            } catch (JSONException | RuntimeException e) {
                status = 400;
                answer = "{\"status\":\"bad request\"}";
            }
            reply(exchange, status, answer);
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, int status, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Address of the API, for the app's setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/toolbar/search";
    }

    /** Address of the page translation API, for the app's setting. */
    public String pageUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/translate/v2/xmltran/";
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
