/*
 * Builds SQL WHERE fragments for text search over stored pages, and computes highlight offsets for
 * suggestion text. Query strings go into double-quoted SQL literals after every double quote is
 * doubled, and the LIKE clauses declare backslash as their escape character. The highlight helpers
 * return flat start/end pairs in the form SuggestionsAdapter reads, or null when nothing matches.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion;

import android.text.TextUtils;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestionsUtils {

    /**
     * Characters after which a query may also start a match in likeItem's start-priority mode.
     */
    private static final char[] START_WORD_IGNORED_CHARS = new char[]{'.', '/', '-'};

    public static String contentSearch(String[] parts) {
        // Every part must appear somewhere in content. Search result URLs of the form
        // google.xx/search or google.xxx/search are excluded (each _ matches exactly one character
        // in LIKE), and so is one search domain.
        String sql = multiLike("content", "AND", parts, false);
        // vyloucit z vysledku vyhledavani Googlu (hlavne nove typy url google.com.tw a ostatni cizi varianty (3 pismenna koncovka)
        sql += " AND normalizedUrl NOT LIKE '%google.__/search%' AND normalizedUrl NOT LIKE '%google.___/search%' AND NOT domain='search.obrirel.cz'";
        return sql;
    }

    private static Matcher createMatcher(final String wrap, final String pattern, final CharSequence s) {
        // The escaped query is wrapped by the format string and compiled case-insensitive, so the
        // query matches as literal text in any letter case.
        final Pattern p = Pattern.compile(String.format(wrap, escapeSpecialRegexChars(pattern)), Pattern.CASE_INSENSITIVE);
        return p.matcher(s);
    }

    private static String escapeSpecialRegexChars(final String replace) {

        // Puts a backslash before each regex metacharacter; for example, "a.b" becomes "a\.b".
        final Pattern p = Pattern.compile("[{}()\\[\\].+*?^$\\\\|]");
        return p.matcher(replace).replaceAll("\\\\$0");
    }

    public static int[] findHighlight(String text, String adr) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(adr)) {
            int startPos = text.indexOf(adr);
            if (startPos != -1) {
                return new int[]{startPos, startPos + adr.length()};
            }
        }
        return null;
    }

    public static String getInstr(String query) {
        // Builds an SQLite instr() expression that is non-zero when normalizedUrl contains the
        // query.
        return "instr(normalizedUrl, \"" + escapeQuotes(query) + "\")";
    }

    private static String escapeQuotes(String value) {
        if (value == null) {
            return null;
        }
        // Doubling a double quote keeps it inside the double-quoted SQL literal; null passes
        // through as null.
        return value.replace("\"", "\"\"");
    }

    /**
     * Without startPriority the result is column LIKE "%q%", matching q anywhere. With
     * startPriority, the first clause matches values that start with q, and one more clause per
     * separator character matches q right after '.', '/' or '-'. These clauses are joined with op.
     */
    private static String likeItem(String column, String query, String op, boolean startPriority) {
        query = escapeQuotes(query);
        if (startPriority) {
            StringBuilder sql = new StringBuilder();
            sql = sql.append(column + " LIKE \"" + query + "%\" ESCAPE '\\'");
            // also match the query right after any of the word-separator characters
            for (char w : START_WORD_IGNORED_CHARS) {
                sql.append(String.format(" %s %s LIKE \"%%%c%s%%\" ESCAPE '\\'", op, column, w, query));
            }
            return sql.toString();
        } else {
            return column + " LIKE \"%" + query + "%\" ESCAPE '\\'";
        }
    }

    /**
     * Joins one likeItem fragment per query with op. For example, column content, op AND, queries
     * {"a", "b"} and no start priority give content LIKE "%a%" ESCAPE '\' AND content LIKE "%b%"
     * ESCAPE '\'. An empty array gives an empty string.
     */
    public static String multiLike(String column, String op, String[] queries, boolean orderByStart) {
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < queries.length; i++) {
            sql.append(likeItem(column, queries[i], op, orderByStart));
            if (i < (queries.length - 1)) {
                sql.append(" " + op + " ");
            }
        }
        return sql.toString();
    }

    /**
     * Decomposes to NFD, strips the combining accents and lowercases with Locale.US, so
     * comparisons ignore case and diacritics; for example, "Žluť" becomes "zlut". Null or empty
     * input is returned unchanged.
     */
    public static String normalize(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        return Normalizer.normalize(input, Normalizer.Form.NFD)
            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase(Locale.US);
    }

    public static String[] parseQueryForParts(String query) {
        // Splits on runs of whitespace; a leading space yields an empty first part, and a null
        // query throws NullPointerException.
        return query.split("\\s+");
    }

    /**
     * Collects the start/end pairs of every case-insensitive literal match of each query, in query
     * order and then text order, neither sorted nor merged. For example, "Foo bar foo" with
     * {"foo"} gives {0, 3, 8, 11}. No match gives null.
     */
    public static int[] findHighlight(final String s, final String[] queries) {
        final List<Integer> result = new ArrayList<>();
        String wrap = "(%s)";
        for (String query : queries) {
            Matcher m = createMatcher(wrap, query, s);
            while (m.find()) {
                result.add(m.start(1));
                result.add(m.end(1));
            }
        }

        int[] highlightArray = null;
        if (!result.isEmpty()) {
            highlightArray = new int[result.size()];
            for (int i = 0; i < result.size(); i++) {
                highlightArray[i] = result.get(i);
            }
        }
        return highlightArray;
    }
}
