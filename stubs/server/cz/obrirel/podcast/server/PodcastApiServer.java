/*
 * Holds categories, shows and episodes as maps keyed by id in the order the add methods put them
 * in, plus the listener's subscriptions and progress, which follow and listen set directly and the
 * mutations change. root hands back the operation name, and field resolves each requested field
 * from its parent: that name, the "user" marker, or a node map whose kind it tells by its keys
 * (spl_url for an episode, author_name for a show). Every list field goes through connection,
 * which filters, sorts by orderBy and pages by cursor, skip and take. The /stream/ and /audio/
 * paths serve an episode's playlist and a silent WAV as long as its duration. All state is read
 * and written under the object's own lock.
 */
package cz.obrirel.podcast.server;

import com.sun.net.httpserver.Headers;

import cz.obrirel.common.server.GraphQLServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the podcast GraphQL API (BasePodcastRequest.podcastBackend). It holds categories,
 * shows (channels) and episodes, and one listener's subscriptions and listening progress, and
 * answers the app's queries over them with cursor paging (take, skip, cursor), filterBy and
 * orderBy as the API does, and a show it doesn't know as not found. Requests with an Authorization
 * or Cookie header count as the signed-in listener; others get no "user" and no user-specific fields.
 */
public final class PodcastApiServer extends GraphQLServer {

    private final Map<String, Map<String, Object>> categories = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> channels = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> episodes = new LinkedHashMap<>();
    private final Set<String> subscriptions = new HashSet<>();
    /** episode id -> {seconds listened, finished, timestamp} */
    private final Map<String, Object[]> progress = new HashMap<>();
    private final List<String> editorsChoice = new ArrayList<>();

    public PodcastApiServer() throws IOException {
        super("/graphql");
        // an episode's stream: its playlist (SPL) and the audio file the playlist points to
        serve("/stream/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            Map<String, Object> episode;
            synchronized (this) {
                episode = parts.length > 2 ? episodes.get(parts[2]) : null;
            }
            if (episode == null || !parts[parts.length - 1].startsWith("spl2,")) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            int seconds = (Integer) episode.get("duration");
            String spl = "{\"v\":4,\"data\":{\"mp4\":{\"audio\":{\"url\":\"../../audio/" + parts[2]
                    + ".wav\",\"bandwidth\":128000,\"duration\":" + seconds * 1000 + "}}}}";
            send(exchange, 200, "application/vnd.seznam-cz.spl+json", spl.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        serve("/audio/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/audio/".length()).replace(".wav", "");
            Map<String, Object> episode;
            synchronized (this) {
                episode = episodes.get(name);
            }
            if (episode == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "audio/wav", silence((Integer) episode.get("duration")));
        });
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.close();
        }
    }

    /**
     * The episode's audio: [seconds] of silence as a WAV file, A-law at 2 kHz (16 kbit/s). No
     * renderer decodes A-law under Robolectric, so the player keeps time by its own clock; the
     * bitrate is below the podcast player's bitrate limits, so it keeps its own track selection.
     */
    private static byte[] silence(int seconds) {
        int dataSize = 2000 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 6).putShort((short) 1).putInt(2000).putInt(2000)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(dataSize);
        while (wav.hasRemaining()) {
            wav.put((byte) 0xD5);
        }
        return wav.array();
    }

    public String url() {
        return url("/graphql");
    }

    public synchronized void addCategory(String id, String name) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("name", name);
        c.put("slug", slug(name));
        c.put("image_url", "//img.example/category/" + id);
        categories.put(id, c);
    }

    public synchronized void addChannel(String id, String title, String author, String categoryId) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("title", title);
        c.put("slug", slug(title));
        c.put("link", "https://podcasts.example/" + slug(title));
        c.put("permalink", "https://podcasts.example/" + slug(title) + "-" + id);
        c.put("subtitle", title + " by " + author);
        c.put("description_html", "<p>" + title + "</p>");
        c.put("image_url", "//img.example/channel/" + id);
        c.put("author_name", author);
        c.put("category", categoryId);
        c.put("rank", channels.size() + 1); // shows rank in the order they were added
        channels.put(id, c);
    }

    /** Adds an episode of [channelId]; [publicationDate] as the API sends it, e.g. 2026-11-30T08:00:00.000. */
    public synchronized void addEpisode(String id, String channelId, String title, int durationSec,
                                        String publicationDate, int rank) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", id);
        e.put("title", title);
        e.put("slug", slug(title));
        e.put("duration", durationSec);
        e.put("publication_date", publicationDate);
        e.put("rank", rank);
        e.put("episode", episodes.size() + 1);
        e.put("image_url", "//img.example/episode/" + id);
        e.put("link", "https://podcasts.example/episode/" + id);
        e.put("permalink", "https://podcasts.example/" + slug(title) + "-" + id);
        e.put("likeButtonUrl", "https://podcasts.example/episode/" + id);
        e.put("discussionUrl", "podcast-episode-" + id);
        e.put("description_html", "<p>" + title + "</p>");
        e.put("spl_url", url("/stream/" + id + "/"));
        e.put("channelId", channelId);
        episodes.put(id, e);
    }

    public synchronized void addToEditorsChoice(String episodeId) {
        editorsChoice.add(episodeId);
    }

    /** Follows a show for the signed-in listener, as another device of theirs would have. */
    public synchronized void follow(String channelId) {
        subscriptions.add(channelId);
    }

    public synchronized boolean isSubscribed(String channelId) {
        return subscriptions.contains(channelId);
    }

    /** Progress of the signed-in listener, as another device of theirs would have stored it. */
    public synchronized void listen(String episodeId, int seconds, boolean finished) {
        progress.put(episodeId, new Object[]{seconds, finished, "2026-12-01T10:00:00+01:00"});
    }

    private static String slug(String text) {
        return text.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    private static boolean signedIn(Headers headers) {
        return headers.containsKey("Authorization") || headers.containsKey("Cookie");
    }

    @Override
    protected Object root(String operation, Headers headers) {
        return operation;
    }

    @Override
    protected synchronized Object field(Object parent, String name, Map<String, Object> args, Headers headers) {
        boolean user = signedIn(headers);
        if ("query".equals(parent)) {
            switch (name) {
                case "webCategories":
                    return connection(new ArrayList<>(categories.values()), categoryFilter(args), args);
                case "channels":
                    return connection(new ArrayList<>(channels.values()), channelFilter(args), args);
                case "episodes":
                    return connection(new ArrayList<>(episodes.values()), episodeFilter(args), args);
                case "channel":
                    return known(channels.get(String.valueOf(args.get("id"))), "Channel");
                case "episode":
                    return episodes.get(String.valueOf(args.get("id")));
                case "channelBySlug":
                    return known(first(channels.values(), c -> c.get("slug").equals(args.get("slug"))), "Channel");
                case "user":
                    return user ? "user" : null;
                case "getEditorsChoiceCollection": {
                    Map<String, Object> collection = new LinkedHashMap<>();
                    collection.put("id", "editors-choice");
                    collection.put("title", "Editors' choice");
                    collection.put("slug", "editors-choice");
                    return collection;
                }
                default:
                    return null;
            }
        }
        if ("mutation".equals(parent)) {
            if (!user) throw new IllegalArgumentException("Not signed in");
            Map<String, Object> result = new HashMap<>();
            String channelId = String.valueOf(args.get("channelId"));
            switch (name) {
                case "addSubscription":
                    result.put("succeeded", channels.containsKey(channelId) && subscriptions.add(channelId));
                    return result;
                case "removeSubscription":
                    result.put("succeeded", subscriptions.remove(channelId));
                    return result;
                case "hitPart": {
                    String episodeId = String.valueOf(args.get("id_episode"));
                    Map<String, Object> episode = episodes.get(episodeId);
                    int time = intArg(args, "time");
                    boolean finished = episode != null && time >= (Integer) episode.get("duration") - 10;
                    progress.put(episodeId, new Object[]{time, finished, "2026-12-01T10:00:00+01:00"});
                    result.put("succeeded", episode != null);
                    return result;
                }
                default:
                    return null;
            }
        }
        if ("user".equals(parent)) {
            switch (name) {
                case "subscriptions":
                    return connection(new ArrayList<>(channels.values()), c -> subscriptions.contains(c.get("id")), args);
                case "subscriptionEpisodes":
                    return connection(new ArrayList<>(episodes.values()),
                            episodeFilter(args).and(e -> subscriptions.contains(e.get("channelId"))), args);
                case "unfinishedEpisodes":
                    return connection(new ArrayList<>(episodes.values()), episodeFilter(args).and(e -> {
                        Object[] p = progress.get(e.get("id"));
                        return p != null && !(Boolean) p[1];
                    }), args);
                case "recommendedChannels":
                    // shows of the categories the listener follows, not yet followed
                    return connection(new ArrayList<>(channels.values()), c -> !subscriptions.contains(c.get("id"))
                            && followedCategories().contains(c.get("category")), args);
                case "recommendedEpisodes":
                    return connection(new ArrayList<>(episodes.values()), e -> !progress.containsKey(e.get("id"))
                            && followedCategories().contains(channels.get(e.get("channelId")).get("category")), args);
                default:
                    return null;
            }
        }
        if (!(parent instanceof Map)) return null;
        Map<?, ?> node = (Map<?, ?>) parent;
        boolean isEpisode = node.containsKey("spl_url");
        boolean isChannel = !isEpisode && node.containsKey("author_name");
        String id = (String) node.get("id");
        if (isEpisode) {
            Object[] p = user ? progress.get(id) : null;
            switch (name) {
                case "channel":
                    return channels.get(node.get("channelId"));
                case "webCategories": {
                    String category = (String) channels.get(node.get("channelId")).get("category");
                    return connection(new ArrayList<>(categories.values()), c -> c.get("id").equals(category), args);
                }
                case "user_current_time":
                    return p == null ? 0 : p[0];
                case "finished":
                    return p != null && (Boolean) p[1];
                case "user_current_time_timestamp":
                    return p == null ? null : p[2];
                case "unlistenedSubscribed":
                    return user && subscriptions.contains(node.get("channelId")) && p == null;
                case "advert_data":
                    return null; // no adverts are served with these episodes
                default:
                    return node.get(name);
            }
        }
        if (isChannel) {
            switch (name) {
                case "userSubscribed":
                    return user && subscriptions.contains(id);
                case "userUnlistenedSubscribedEpisodesCount": {
                    if (!user || !subscriptions.contains(id)) return 0;
                    int count = 0;
                    for (Map<String, Object> e : episodes.values()) {
                        if (id.equals(e.get("channelId")) && !progress.containsKey(e.get("id"))) count++;
                    }
                    return count;
                }
                case "episodes":
                    return connection(new ArrayList<>(episodes.values()),
                            episodeFilter(args).and(e -> id.equals(e.get("channelId"))), args);
                case "similarEpisodes": {
                    Object category = node.get("category");
                    return connection(new ArrayList<>(episodes.values()), e -> !id.equals(e.get("channelId"))
                            && category.equals(channels.get(e.get("channelId")).get("category")), args);
                }
                case "webCategories":
                    return connection(new ArrayList<>(categories.values()), c -> c.get("id").equals(node.get("category")), args);
                default:
                    return node.get(name);
            }
        }
        if ("editors-choice".equals(id) && "items".equals(name)) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (String episodeId : editorsChoice) items.add(episodes.get(episodeId));
            return connection(items, e -> true, args);
        }
        if (categories.containsKey(id) && node == categories.get(id)) {
            if ("episodes".equals(name)) {
                return connection(new ArrayList<>(episodes.values()), episodeFilter(args)
                        .and(e -> id.equals(channels.get(e.get("channelId")).get("category"))), args);
            }
            if ("channels".equals(name)) {
                return connection(new ArrayList<>(channels.values()), c -> id.equals(c.get("category")), args);
            }
        }
        return node.get(name);
    }

    private Set<Object> followedCategories() {
        Set<Object> followed = new HashSet<>();
        for (String channelId : subscriptions) followed.add(channels.get(channelId).get("category"));
        return followed;
    }

    /** An unknown show is reported as the API reports it: not found, beside the data. */
    private static <T> T known(T item, String type) {
        if (item == null) throw new NotFound(type + " not found");
        return item;
    }

    private static <T> T first(Iterable<T> items, Predicate<T> test) {
        for (T item : items) if (test.test(item)) return item;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> filterBy(Map<String, Object> args) {
        Object filter = args.get("filterBy");
        return filter instanceof Map ? (Map<String, Object>) filter : new HashMap<>();
    }

    private static boolean contains(Object text, Object part) {
        return part == null || String.valueOf(text).toLowerCase().contains(String.valueOf(part).toLowerCase());
    }

    private static boolean same(Object id, Object wanted) {
        return wanted == null || String.valueOf(id).equals(String.valueOf(wanted instanceof Double
                ? ((Double) wanted).longValue() : wanted));
    }

    private Predicate<Map<String, Object>> episodeFilter(Map<String, Object> args) {
        Map<String, Object> f = filterBy(args);
        return e -> {
            Map<String, Object> channel = channels.get(e.get("channelId"));
            return contains(e.get("title"), f.get("contains"))
                    && contains(channel.get("author_name"), f.get("author"))
                    && same(e.get("channelId"), f.get("id_channel"))
                    && same(channel.get("category"), f.get("id_web_category"));
        };
    }

    private Predicate<Map<String, Object>> channelFilter(Map<String, Object> args) {
        Map<String, Object> f = filterBy(args);
        return c -> contains(c.get("title"), f.get("contains"))
                && contains(c.get("author_name"), f.get("author"))
                && same(c.get("category"), f.get("id_web_category"));
    }

    private Predicate<Map<String, Object>> categoryFilter(Map<String, Object> args) {
        Map<String, Object> f = filterBy(args);
        return c -> {
            if (!contains(c.get("name"), f.get("contains"))) return false;
            if (Boolean.FALSE.equals(f.get("populated"))) return true;
            for (Map<String, Object> channel : channels.values()) if (c.get("id").equals(channel.get("category"))) return true;
            return false;
        };
    }

    /**
     * A connection as the API pages it: the filtered, ordered items, from [cursor] (skip 1 leaves
     * the cursor item out), at most [take] of them.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> connection(List<Map<String, Object>> items, Predicate<Map<String, Object>> filter,
                                                  Map<String, Object> args) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : items) if (filter.test(item)) list.add(item);
        Object order = args.get("orderBy");
        if (order instanceof Map) {
            String field = String.valueOf(((Map<String, Object>) order).get("field"));
            Comparator<Map<String, Object>> by = Comparator.comparing(m -> {
                Object v = m.get(field);
                return v instanceof Comparable ? (Comparable<Object>) v : (Comparable<Object>) (Object) String.valueOf(v);
            });
            list.sort("desc".equals(((Map<String, Object>) order).get("direction")) ? by.reversed() : by);
        }
        int start = 0;
        Object cursor = args.get("cursor");
        if (cursor != null) {
            for (int i = 0; i < list.size(); i++) if (cursor.equals(list.get(i).get("id"))) start = i;
        }
        Integer skip = intArg(args, "skip");
        Integer take = intArg(args, "take");
        start = Math.min(list.size(), start + (skip == null ? 0 : skip));
        int end = take == null ? list.size() : Math.min(list.size(), start + take);
        List<Map<String, Object>> edges = new ArrayList<>();
        for (Map<String, Object> node : list.subList(start, end)) {
            Map<String, Object> edge = new HashMap<>();
            edge.put("cursor", node.get("id"));
            edge.put("node", node);
            edges.add(edge);
        }
        Map<String, Object> pageInfo = new HashMap<>();
        pageInfo.put("hasNextPage", end < list.size());
        pageInfo.put("hasPreviousPage", start > 0);
        pageInfo.put("startCursor", edges.isEmpty() ? null : edges.get(0).get("cursor"));
        pageInfo.put("endCursor", edges.isEmpty() ? null : edges.get(edges.size() - 1).get("cursor"));
        Map<String, Object> connection = new HashMap<>();
        connection.put("edgeCount", list.size());
        connection.put("pageInfo", pageInfo);
        connection.put("edges", edges);
        return connection;
    }
}
