package cz.obrirel.sbrowser.nativehp;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import cz.obrirel.common.server.GraphQLServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native home page's API (the host `nativehp.HOST`): the feed's GraphQL endpoint
 * (`api/graphql`: `posts` paged by cursor and limit, `user`) and the user endpoint (`api/user`:
 * the calendar with the day's name day and the user's boxes: RSS boxes of articles, the business
 * directory's box of firms). It answers from the articles and boxes it holds; an article may be
 * paid content (its restriction status) or a video (its SPL playlist and media file, served here).
 * A box's settings path (`api/user/feed/ID/settings`) takes a POST of `item_count` (the box shows that
 * many of its articles) or `layout` and answers the changed box, and a DELETE, which removes the box.
 */
public final class FeedApiServer extends GraphQLServer {

    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final JSONArray boxes = new JSONArray();
    /** Each RSS box's articles by its feed id; the box shows the first of them, as many as its item count. */
    private final Map<Integer, JSONArray> boxArticles = new java.util.HashMap<>();
    private String nameDay = "";
    private volatile long userHoldMillis;

    public FeedApiServer() throws IOException {
        super("/api/graphql");
        serve("/api/user", exchange -> {
            try {
                Thread.sleep(userHoldMillis);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length == 6 && "feed".equals(path[3]) && "settings".equals(path[5])) settings(exchange, Integer.parseInt(path[4]));
            else user(exchange);
        });
        serve("/stream/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            Integer seconds = parts.length > 3 ? length(parts[2]) : null;
            byte[] spl = ("{\"v\":4,\"data\":{\"mp4\":{\"audio\":{\"url\":\"../../media/" + parts[parts.length > 2 ? 2 : 0]
                    + ".wav\",\"bandwidth\":128000,\"duration\":" + (seconds == null ? 0 : seconds * 1000) + "}}}}")
                    .getBytes(StandardCharsets.UTF_8);
            send(exchange, seconds == null ? 404 : 200, "application/vnd.seznam-cz.spl+json", spl);
        });
        serve("/icon/", exchange -> send(exchange, 200, "image/png", icon()));
        serve("/media/", exchange -> {
            Integer seconds = length(exchange.getRequestURI().getPath().substring("/media/".length()).replace(".wav", ""));
            send(exchange, seconds == null ? 404 : 200, "audio/wav", seconds == null ? new byte[0] : silence(seconds));
        });
    }

    private synchronized Integer length(String id) {
        for (Map<String, Object> post : posts) {
            Object video = post.get("video");
            if (id.equals(post.get("id")) && video != null) return (Integer) ((Map<?, ?>) video).get("length");
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, status != 200 || body.length == 0 ? -1 : body.length);
        if (status == 200 && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.close();
        }
    }

    /** [seconds] of silence as a WAV file, A-law at 2 kHz: no renderer decodes it here, the player keeps time by its clock. */
    private static byte[] silence(int seconds) {
        int dataSize = 2000 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 6).putShort((short) 1).putInt(2000).putInt(2000)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(dataSize);
        while (wav.hasRemaining()) wav.put((byte) 0xD5);
        return wav.array();
    }

    /** A box's icon: a small green square, as a PNG file. */
    private static byte[] icon() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, 0x2E7D32);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The base the app's host setting takes, e.g. http://127.0.0.1:40123. */
    public String base() {
        return url("");
    }

    /** The user endpoint holds each answer [millis] before it gives it (a slow API). */
    public void holdUser(long millis) {
        userHoldMillis = millis;
    }

    public synchronized void setNameDay(String name) {
        nameDay = name;
    }

    /** Adds an article of [site] to the feed. */
    public synchronized void addArticle(String id, String title, String link, String site) {
        Map<String, Object> source = new LinkedHashMap<>();
        Map<String, Object> siteMap = new LinkedHashMap<>();
        siteMap.put("id", site.hashCode());
        siteMap.put("title", site);
        siteMap.put("homepageURL", "https://" + site);
        source.put("id", site.hashCode());
        source.put("site", siteMap);
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("id", 1);
        type.put("name", "article");
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", id);
        post.put("title", title);
        post.put("description", title);
        post.put("link", link);
        post.put("publishTime", "2026-12-15T05:00:00+01:00");
        post.put("source", source);
        post.put("type", type);
        Map<String, Object> discussion = new LinkedHashMap<>();
        discussion.put("permaLink", link);
        discussion.put("canonical", link);
        discussion.put("url", link);
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("discussion", discussion);
        post.put("meta", meta);
        post.put("tags", new ArrayList<>());
        posts.add(post);
    }

    /** Sets when article [id] was published (ISO 8601 with its offset, as the API gives it). */
    public synchronized void setPublishTime(String id, String time) {
        post(id).put("publishTime", time);
    }

    /** Marks an article as paid content with the reader's restriction status ("fulfilled", "rejected"). */
    public synchronized void restrict(String id, String status) {
        post(id).put("restrictionResultStatus", status);
    }

    /**
     * Makes an article a video of [lengthSeconds], streamed from this server: its playlist (SPL)
     * names a media file of silence as long as the video (as the podcast stand-in's streams do).
     */
    public synchronized void setVideo(String id, int lengthSeconds) {
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("spl", url("/stream/" + id + "/"));
        video.put("length", lengthSeconds);
        video.put("mmid", id);
        video.put("restrictedPreview", false);
        post(id).put("video", video);
        // a video post has its still (the player's artwork; this server has no picture: it answers 404)
        post(id).put("postImage", java.util.Collections.singletonMap("url", url("/media/" + id + ".jpg")));
    }

    /** Takes article [id]'s still away: a video with no picture. */
    public synchronized void removeStill(String id) {
        post(id).remove("postImage");
    }

    /** Adds the user's RSS box [feedId] titled [title] (its icon served here) with articles given as title, link pairs. */
    public synchronized void addRssBox(int feedId, String title, String... titlesAndLinks) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i + 1 < titlesAndLinks.length; i += 2) {
            items.put(new JSONObject().put("id", feedId * 100 + i / 2).put("title", titlesAndLinks[i])
                    .put("link", titlesAndLinks[i + 1]).put("description", titlesAndLinks[i]));
        }
        boxArticles.put(feedId, items);
        boxes.put(new JSONObject().put("feedId", feedId).put("typeId", "rss").put("titleLong", title)
                .put("faviconUrl", url("/icon/" + feedId + ".png")).put("serverUrl", title).put("_links", new JSONObject().put("settings",
                        new JSONObject().put("href", "/user/feed/" + feedId + "/settings")))
                .put("_embedded", new JSONObject().put("item", items)));
    }

    /**
     * Adds the business directory's box titled [title]: the nearby company [company] of [category]
     * and the firms it lists, given as name, link pairs.
     */
    public synchronized void addFirmyBox(String title, String company, String category, String... namesAndLinks)
            throws JSONException {
        JSONArray links = new JSONArray();
        for (int i = 0; i + 1 < namesAndLinks.length; i += 2) {
            links.put(new JSONObject().put("name", namesAndLinks[i]).put("url", namesAndLinks[i + 1]));
        }
        boxes.put(new JSONObject().put("feedId", 182).put("typeId", "firmy").put("titleLong", title)
                .put("_embedded", new JSONObject().put("item", new JSONObject().put("links", links)
                        .put("company", new JSONObject().put("id", company.hashCode()).put("name", company)
                                .put("category_name", category)
                                .put("detail_url", "https://business-directory.example/" + company.hashCode())))));
    }

    private Map<String, Object> post(String id) {
        for (Map<String, Object> post : posts) if (id.equals(post.get("id"))) return post;
        throw new IllegalArgumentException("No article " + id);
    }

    @Override
    protected Object root(String operation, Headers headers) {
        return operation;
    }

    @Override
    protected synchronized Object field(Object parent, String name, Map<String, Object> args, Headers headers) {
        if ("query".equals(parent) && "posts".equals(name)) {
            Object cursor = args.get("cursor");
            int from = cursor instanceof String ? Integer.parseInt((String) cursor) : 0;
            Integer limit = intArg(args, "limit");
            int to = Math.min(posts.size(), from + (limit == null ? posts.size() : limit));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("items", new ArrayList<>(posts.subList(Math.min(from, to), to)));
            page.put("cursor", String.valueOf(to));
            page.put("abVariant", 0);
            page.put("requestId", "feed-" + from);
            return page;
        }
        if ("query".equals(parent) && "user".equals(name)) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", "anonymous");
            return user;
        }
        return super.field(parent, name, args, headers);
    }

    /** A box's settings: a POST changes its item count or layout and answers the box, a DELETE removes it (204). */
    private synchronized void settings(HttpExchange exchange, int feedId) throws IOException {
        int index = 0;
        while (index < boxes.length() && boxes.optJSONObject(index).optInt("feedId") != feedId) index++;
        if (index == boxes.length()) {
            send(exchange, 404, "application/json", new byte[0]);
        } else if ("DELETE".equals(exchange.getRequestMethod())) {
            boxes.remove(index);
            send(exchange, 204, "application/json", new byte[0]);
        } else try {
            JSONObject box = boxes.getJSONObject(index);
            JSONObject change = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject embedded = box.getJSONObject("_embedded");
            if (change.has("item_count")) {
                JSONArray articles = boxArticles.get(feedId);
                JSONArray shown = new JSONArray();
                for (int i = 0; i < Math.min(change.getInt("item_count"), articles.length()); i++) shown.put(articles.get(i));
                embedded.put("item", shown);
            }
            if (change.has("layout")) embedded.put("settings", new JSONObject().put("layout", change.getString("layout")));
            send(exchange, 200, "application/json", box.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void user(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = new JSONObject()
                    .put("calendar", new JSONObject().put("name", nameDay).put("holiday", "")
                            .put("timestamp", System.currentTimeMillis() / 1000))
                    .put("_embedded", new JSONObject().put("column", new JSONArray()
                            .put(new JSONObject().put("_embedded", new JSONObject().put("feed", boxes)))));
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
}
