/*
 * A loopback GraphQL endpoint that parses each posted document with a hand-written parser and
 * resolves the chosen operation's selections through the overridable root and field hooks; it
 * skips schema validation, type conditions, directives and variable defaults that a GraphQL server
 * applies.
 */
package cz.obrirel.common.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in base for the GraphQL back-ends the app talks to (podcast API, likes, comments): a small
 * GraphQL server on loopback. It parses the posted document (operations, variables, arguments,
 * aliases, fragments), walks the selection over the data a subclass holds and answers
 * {"data": ...} the way a GraphQL server does. Subclasses resolve root and computed fields.
 */
public abstract class GraphQLServer {

    private final HttpServer server;
    /** The errors of the request being answered, reported beside its data. */
    private final ThreadLocal<JSONArray> errors = new ThreadLocal<>();

    /** Thrown by [field] for an entity that does not exist: the field answers null with a 404 error. */
    protected static final class NotFound extends RuntimeException {
        public NotFound(String message) {
            super(message);
        }
    }

    protected GraphQLServer(String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, this::handle);
        server.start();
    }

    /** Serves other paths beside the GraphQL endpoint (files the answers link to). */
    protected void serve(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Base URL of [path] on this machine, e.g. http://127.0.0.1:40123/graphql. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** The object a root field of the given operation ("query" or "mutation") is read from. */
    protected abstract Object root(String operation, Headers headers);

    /**
     * Value of [name] on [parent]; the default reads the key of a map. Override for fields that
     * take arguments or are computed.
     */
    protected Object field(Object parent, String name, Map<String, Object> args, Headers headers) {
        // A field the parent lacks gives null here, where a GraphQL server rejects an unknown
        // field in validation before running the query.
        return parent instanceof Map ? ((Map<?, ?>) parent).get(name) : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, Object> variables = new HashMap<>();
            JSONObject vars = request.optJSONObject("variables");
            if (vars == null && request.opt("variables") instanceof String) {
                vars = new JSONObject(request.getString("variables")); // variables sent as a JSON text
            }
            if (vars != null) {
                for (Iterator<String> it = vars.keys(); it.hasNext(); ) {
                    String key = it.next();
                    variables.put(key, vars.get(key));
                }
            }
            Parser parser = new Parser(request.getString("query"));
            parser.document();
            Operation op = parser.operation(request.optString("operationName", null));
            Headers headers = exchange.getRequestHeaders();
            JSONObject data = new JSONObject();
            errors.set(new JSONArray());
            Object root = root(op.type, headers);
            select(root, op.selection, parser.fragments, variables, headers, data);
            JSONObject json = new JSONObject().put("data", data);
            answer = (errors.get().length() > 0 ? json.put("errors", errors.get()) : json).toString();
        } catch (JSONException | IllegalArgumentException e) {
            status = 400;
            answer = "{\"errors\":[{\"message\":" + JSONObject.quote(String.valueOf(e.getMessage()))
                    + ",\"extensions\":{\"statusCode\":400}}]}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void select(Object parent, List<Object> selection, Map<String, List<Object>> fragments,
                        Map<String, Object> variables, Headers headers, JSONObject out) throws JSONException {
        for (Object item : selection) {
            if (item instanceof String) { // fragment spread
                List<Object> fragment = fragments.get(item);
                if (fragment == null) throw new IllegalArgumentException("Unknown fragment " + item);
                select(parent, fragment, fragments, variables, headers, out);
                continue;
            }
            Field f = (Field) item;
            Map<String, Object> args = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : f.args.entrySet()) {
                args.put(e.getKey(), value(e.getValue(), variables));
            }
            Object value;
            try {
                // __typename answers the Java class name of the parent object, such as a map or
                // string class, instead of the schema type name a GraphQL server returns.
                value = f.name.equals("__typename") ? parent.getClass().getSimpleName()
                        : field(parent, f.name, args, headers);
            } catch (NotFound e) {
                value = null;
                errors.get().put(new JSONObject().put("message", e.getMessage())
                        .put("extensions", new JSONObject().put("statusCode", 404)));
            }
            // A second field with the same response key replaces the first one's value here,
            // whereas GraphQL merges the selections of fields that share a key.
            out.put(f.alias, complete(value, f, fragments, variables, headers));
        }
    }

    private Object complete(Object value, Field f, Map<String, List<Object>> fragments,
                            Map<String, Object> variables, Headers headers) throws JSONException {
        if (value == null) return JSONObject.NULL;
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object element : (List<?>) value) array.put(complete(element, f, fragments, variables, headers));
            return array;
        }
        if (f.selection.isEmpty()) return value;
        JSONObject object = new JSONObject();
        select(value, f.selection, fragments, variables, headers, object);
        return object;
    }

    /** Resolves variables inside an argument value; JSON values are turned into maps and lists. */
    private static Object value(Object v, Map<String, Object> variables) {
        // An absent variable resolves to null, since default values in the variable definitions
        // are skipped, unlike GraphQL, which applies them.
        if (v instanceof Var) return plain(variables.get(((Var) v).name));
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), value(e.getValue(), variables));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(value(o, variables));
            return l;
        }
        return v;
    }

    private static Object plain(Object v) {
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof JSONObject) {
            Map<String, Object> m = new LinkedHashMap<>();
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, plain(o.opt(k)));
            }
            return m;
        }
        if (v instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) l.add(plain(a.opt(i)));
            return l;
        }
        return v;
    }

    /** Reads an argument as an int, whether it came as a literal or a JSON number. */
    protected static Integer intArg(Map<String, Object> args, String name) {
        Object v = args.get(name);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String) return Integer.valueOf((String) v);
        return null;
    }

    // ------------------------------------------------------------------------- parsing

    private static final class Field {
        String alias;
        String name;
        Map<String, Object> args = new LinkedHashMap<>();
        List<Object> selection = new ArrayList<>();
    }

    private static final class Var {
        final String name;

        Var(String name) {
            this.name = name;
        }
    }

    private static final class Operation {
        String type = "query";
        String name;
        List<Object> selection;
    }

    /** Recursive-descent parser of a GraphQL executable document. */
    private static final class Parser {
        private final String text;
        private int pos;
        final Map<String, List<Object>> fragments = new HashMap<>();
        final List<Operation> operations = new ArrayList<>();

        Parser(String text) {
            this.text = text;
        }

        void document() {
            skip();
            while (pos < text.length()) {
                if (text.charAt(pos) == '{') {
                    Operation op = new Operation();
                    op.selection = selectionSet();
                    operations.add(op);
                } else {
                    String keyword = name();
                    if (keyword.equals("fragment")) {
                        String fragmentName = name();
                        expectName("on");
                        // The fragment's type condition is read and dropped, so its fields are
                        // selected on any object, not only on objects of that type.
                        name();
                        fragments.put(fragmentName, selectionSet());
                    } else {
                        Operation op = new Operation();
                        op.type = keyword;
                        if (peek() != '(' && peek() != '{') op.name = name();
                        if (peek() == '(') variableDefinitions();
                        op.selection = selectionSet();
                        operations.add(op);
                    }
                }
                skip();
            }
        }

        Operation operation(String name) {
            if (operations.isEmpty()) throw new IllegalArgumentException("No operation in the document");
            for (Operation op : operations) if (name != null && name.equals(op.name)) return op;
            // An operationName that matches nothing, or a document with several operations and no
            // name, falls back to the first operation, where GraphQL reports an error instead.
            return operations.get(0);
        }

        /**
         * Variable types are not checked against the values sent, which GraphQL does before
         * execution.
         */
        private void variableDefinitions() {
            // only the names matter here: the values come with the request
            int depth = 0;
            do {
                char c = text.charAt(pos++);
                if (c == '(') depth++;
                if (c == ')') depth--;
            } while (depth > 0);
            skip();
        }

        private List<Object> selectionSet() {
            expect('{');
            List<Object> selection = new ArrayList<>();
            while (peek() != '}') {
                if (text.startsWith("...", pos)) {
                    pos += 3;
                    skip();
                    String n = name();
                    // The inline fragment's type condition is ignored, so its fields always join
                    // the enclosing selection, unlike GraphQL, which applies them only when the
                    // runtime type matches.
                    if (n.equals("on")) { // inline fragment: its fields are read from the same object
                        name();
                        selection.addAll(selectionSet());
                    } else {
                        selection.add(n);
                    }
                    continue;
                }
                Field f = new Field();
                f.name = name();
                f.alias = f.name;
                if (peek() == ':') {
                    pos++;
                    skip();
                    f.name = name();
                }
                if (peek() == '(') {
                    pos++;
                    skip();
                    while (peek() != ')') {
                        String argName = name();
                        expect(':');
                        f.args.put(argName, valueLiteral());
                        if (peek() == ',') { pos++; skip(); }
                    }
                    pos++;
                    skip();
                }
                // Directives such as @include and @skip are not parsed: an '@' after a field fails
                // in name() and the request gets a 400 error.
                if (peek() == '{') f.selection = selectionSet();
                selection.add(f);
            }
            pos++;
            skip();
            return selection;
        }

        private Object valueLiteral() {
            char c = peek();
            Object v;
            if (c == '$') {
                pos++;
                return new Var(name());
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                pos++;
                while (text.charAt(pos) != '"') {
                    char ch = text.charAt(pos++);
                    if (ch == '\\') {
                        char esc = text.charAt(pos++);
                        sb.append(esc == 'n' ? '\n' : esc == 't' ? '\t' : esc == 'u'
                                ? (char) Integer.parseInt(text.substring(pos, pos += 4), 16) : esc);
                    } else {
                        sb.append(ch);
                    }
                }
                pos++;
                v = sb.toString();
            } else if (c == '[') {
                pos++;
                skip();
                List<Object> list = new ArrayList<>();
                while (peek() != ']') {
                    list.add(valueLiteral());
                    if (peek() == ',') { pos++; skip(); }
                }
                pos++;
                v = list;
            } else if (c == '{') {
                pos++;
                skip();
                Map<String, Object> map = new LinkedHashMap<>();
                while (peek() != '}') {
                    String key = name();
                    expect(':');
                    map.put(key, valueLiteral());
                    if (peek() == ',') { pos++; skip(); }
                }
                pos++;
                v = map;
            } else if (c == '-' || Character.isDigit(c)) {
                int start = pos++;
                while (pos < text.length() && "0123456789.eE+-".indexOf(text.charAt(pos)) >= 0) pos++;
                String number = text.substring(start, pos);
                // Any whole number becomes a Long, so values outside GraphQL's 32-bit Int range
                // pass through here without an error.
                v = number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
            } else {
                String word = name();
                v = word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE
                        : word.equals("null") ? null : word; // enum values stay strings
            }
            skip();
            return v;
        }

        private String name() {
            skip();
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) pos++;
            if (start == pos) throw new IllegalArgumentException("Syntax error at " + pos + ": " + excerpt());
            String n = text.substring(start, pos);
            skip();
            return n;
        }

        private void expectName(String expected) {
            if (!name().equals(expected)) throw new IllegalArgumentException("Expected " + expected + " at " + pos);
        }

        private void expect(char c) {
            skip();
            if (pos >= text.length() || text.charAt(pos) != c) {
                throw new IllegalArgumentException("Expected '" + c + "' at " + pos + ": " + excerpt());
            }
            pos++;
            skip();
        }

        private char peek() {
            skip();
            return pos < text.length() ? text.charAt(pos) : '\0';
        }

        /** Skips white space, commas and comments, which GraphQL ignores. */
        private void skip() {
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (c == '#') {
                    while (pos < text.length() && text.charAt(pos) != '\n') pos++;
                } else if (Character.isWhitespace(c) || c == ',' || c == '\ufeff') {
                    pos++;
                } else {
                    break;
                }
            }
        }

        private String excerpt() {
            return text.substring(Math.max(0, pos - 20), Math.min(text.length(), pos + 20));
        }
    }
}
