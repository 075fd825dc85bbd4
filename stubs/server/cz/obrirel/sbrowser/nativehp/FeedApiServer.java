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
 * the calendar with the day's name day and the user's boxes: RSS boxes of articles). It answers
 * from the articles and boxes it holds; an article may be paid content (its restriction status)
 * or a video (its SPL playlist).
 */
public final class FeedApiServer extends GraphQLServer {

    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final JSONArray boxes = new JSONArray();
    private String nameDay = "";

    public FeedApiServer() throws IOException {
        super("/api/graphql");
        serve("/api/user", this::user);
    }

    /** The base the app's host setting takes, e.g. http://127.0.0.1:40123. */
    public String base() {
        return url("");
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

    /** Marks an article as paid content with the reader's restriction status ("fulfilled", "rejected"). */
    public synchronized void restrict(String id, String status) {
        post(id).put("restrictionResultStatus", status);
    }

    /** Makes an article a video played from the SPL playlist at [spl]. */
    public synchronized void setVideo(String id, String spl, int lengthSeconds) {
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("spl", spl);
        video.put("length", lengthSeconds);
        video.put("mmid", id);
        video.put("restrictedPreview", false);
        post(id).put("video", video);
    }

    /** Adds the user's RSS box [feedId] titled [title] with articles given as title, link pairs. */
    public synchronized void addRssBox(int feedId, String title, String... titlesAndLinks) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i + 1 < titlesAndLinks.length; i += 2) {
            items.put(new JSONObject().put("id", feedId * 100 + i / 2).put("title", titlesAndLinks[i])
                    .put("link", titlesAndLinks[i + 1]).put("description", titlesAndLinks[i]));
        }
        boxes.put(new JSONObject().put("feedId", feedId).put("typeId", "rss").put("titleLong", title)
                .put("serverUrl", title).put("_links", new JSONObject().put("settings",
                        new JSONObject().put("href", "/user/feed/" + feedId + "/settings")))
                .put("_embedded", new JSONObject().put("item", items)));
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
