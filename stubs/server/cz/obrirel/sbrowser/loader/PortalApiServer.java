// Stand-in for the portal's GraphQL API that the content and e-mail widgets read (the loaders' URL
// setting, ContentArticleLoaderKt): `posts(recommendType, limit)` answers the articles a test added
// for that recommendation type (at most limit), `email.recentMessages` the messages a test added
// with their counts. On loopback, for tests.
package cz.obrirel.sbrowser.loader;

import com.sun.net.httpserver.Headers;

import cz.obrirel.common.server.GraphQLServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PortalApiServer extends GraphQLServer {

    private final Map<String, List<Map<String, Object>>> posts = new HashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();

    public PortalApiServer() throws IOException {
        super("/api/v2/graphql");
    }

    /** The address the loaders' URL setting takes. */
    public String url() {
        return url("/api/v2/graphql");
    }

    /** Adds an article with [title] and [link] to the posts recommended as [recommendType] ("novinky", "sport", ...). */
    public synchronized void addPost(String recommendType, String title, String link) {
        List<Map<String, Object>> list = posts.computeIfAbsent(recommendType, k -> new ArrayList<>());
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("id", recommendType + "-" + list.size());
        post.put("title", title);
        post.put("link", link);
        post.put("postImage", Collections.singletonMap("url", ""));
        list.add(post);
    }

    /** Adds a message to the signed-in user's inbox, newest last. */
    public synchronized void addMessage(long id, String from, String subject, boolean unread) {
        Map<String, Object> flags = new LinkedHashMap<>();
        flags.put("hasAttachments", false);
        flags.put("unread", unread);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("abstract", subject);
        message.put("flags", flags);
        message.put("folderId", "inbox");
        message.put("from", from);
        message.put("id", id);
        message.put("subject", subject);
        message.put("timestamp", (int) (System.currentTimeMillis() / 1000));
        messages.add(message);
    }

    @Override
    protected Object root(String operation, Headers headers) {
        return operation;
    }

    @Override
    protected synchronized Object field(Object parent, String name, Map<String, Object> args, Headers headers) {
        if ("query".equals(parent) && "posts".equals(name)) {
            List<Map<String, Object>> list = posts.getOrDefault(String.valueOf(args.get("recommendType")), Collections.emptyList());
            Object limit = args.get("limit");
            int to = limit instanceof Number ? Math.min(list.size(), ((Number) limit).intValue()) : list.size();
            return Collections.singletonMap("items", new ArrayList<>(list.subList(0, to)));
        }
        if ("query".equals(parent) && "email".equals(name)) {
            int unread = 0;
            for (Map<String, Object> m : messages) if ((Boolean) ((Map<?, ?>) m.get("flags")).get("unread")) unread++;
            Map<String, Object> recent = new LinkedHashMap<>();
            recent.put("newCount", unread);
            recent.put("totalCount", messages.size());
            recent.put("unreadCount", unread);
            recent.put("messages", new ArrayList<>(messages));
            return Collections.singletonMap("recentMessages", recent);
        }
        return super.field(parent, name, args, headers);
    }
}
