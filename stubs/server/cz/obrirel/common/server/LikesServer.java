package cz.obrirel.common.server;

import com.sun.net.httpserver.Headers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in for the likes counter API (LikeQueryRequest, LikeMutationRequest): it keeps, for each
 * liked URL, the set of users that voted UP, and answers the "votes" query and the "vote" mutation
 * from them. The user is the one the app names in its rusId header, or else the one its sign-in
 * cookie (ds) belongs to, through the function the test hands in.
 */
public final class LikesServer extends GraphQLServer {

    private final Map<String, Set<String>> upvotes = new HashMap<>();

    private final String path;

    private final Function<String, String> userOfToken;

    public LikesServer() throws IOException {
        this("/api/v1");
    }

    /** The counter's GraphQL endpoint at [path] (the browser's home page asks `/api/graphql`). */
    public LikesServer(String path) throws IOException {
        this(path, token -> null);
    }

    /** As above, the voter known by the ds cookie through [userOfToken] (the home page sends no rusId). */
    public LikesServer(String path, Function<String, String> userOfToken) throws IOException {
        super(path);
        this.path = path;
        this.userOfToken = userOfToken;
    }

    public String url() {
        return url(path);
    }

    /** Records an UP vote of [userId] for [url], as if it came from another client. */
    public synchronized void upvote(String url, String userId) {
        upvotes.computeIfAbsent(url, u -> new HashSet<>()).add(userId);
    }

    @Override
    protected Object root(String operation, Headers headers) {
        return operation;
    }

    @Override
    protected synchronized Object field(Object parent, String name, Map<String, Object> args, Headers headers) {
        String user = headers.getFirst("rusId");
        if (user == null) user = userOfToken.apply(dsCookie(headers.getFirst("Cookie")));
        if ("session".equals(name)) {
            Map<String, Object> session = new HashMap<>();
            session.put("userId", user == null || user.isEmpty() ? null : user);
            return session;
        }
        if ("votes".equals(name)) {
            List<Object> votes = new ArrayList<>();
            for (Object url : (List<?>) args.get("urls")) votes.add(vote((String) url, user));
            return votes;
        }
        if ("vote".equals(name) && "mutation".equals(parent)) {
            String url = (String) args.get("url");
            Set<String> voters = upvotes.computeIfAbsent(url, u -> new HashSet<>());
            if (user == null || user.isEmpty()) throw new IllegalArgumentException("Voting needs a signed-in user");
            if ("NONE".equals(args.get("state"))) voters.remove(user); else voters.add(user);
            return vote(url, user);
        }
        return super.field(parent, name, args, headers);
    }

    private static String dsCookie(String cookies) {
        if (cookies == null) return null;
        for (String cookie : cookies.split(";")) {
            if (cookie.trim().startsWith("ds=")) return cookie.trim().substring(3);
        }
        return null;
    }

    private Map<String, Object> vote(String url, String user) {
        Set<String> voters = upvotes.getOrDefault(url, new HashSet<>());
        Map<String, Object> vote = new HashMap<>();
        vote.put("upvoteCount", voters.size());
        vote.put("currentUserVote", user != null && voters.contains(user) ? "UP" : "NONE");
        return vote;
    }
}
