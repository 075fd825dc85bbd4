package cz.obrirel.common.server;

import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the discussion (comments) API that DiscussionCommentsCountRequest asks: it keeps
 * the comments posted under each discussion (canonical string) and answers "discussionSummary"
 * with their count for the discussions that exist (as "items", and as "data" for the home page).
 */
public final class CommentsServer extends GraphQLServer {

    private final Map<String, List<String>> comments = new HashMap<>();

    private final String path;

    public CommentsServer() throws IOException {
        this("/graphql");
    }

    /** The API's GraphQL endpoint at [path] (the browser's home page asks `/graphiql`). */
    public CommentsServer(String path) throws IOException {
        super(path);
        this.path = path;
    }

    public String url() {
        return url(path);
    }

    /** Posts a comment into the discussion [canonicalString], opening it if needed. */
    public synchronized void comment(String canonicalString, String text) {
        comments.computeIfAbsent(canonicalString, c -> new ArrayList<>()).add(text);
    }

    @Override
    protected Object root(String operation, Headers headers) {
        return operation;
    }

    @Override
    protected synchronized Object field(Object parent, String name, Map<String, Object> args, Headers headers) {
        if ("discussionSummary".equals(name)) {
            List<Object> items = new ArrayList<>();
            for (Object id : (List<?>) args.get("canonicalString_in")) {
                List<String> discussion = comments.get(id);
                if (discussion == null) continue;
                Map<String, Object> item = new HashMap<>();
                item.put("canonicalString", id);
                item.put("count", discussion.size());
                item.put("status", "ACTIVE");
                items.add(item);
            }
            Map<String, Object> summary = new HashMap<>();
            summary.put("items", items);
            summary.put("data", items);
            return summary;
        }
        return super.field(parent, name, args, headers);
    }
}
