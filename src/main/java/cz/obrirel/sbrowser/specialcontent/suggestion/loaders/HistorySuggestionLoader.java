/*
 * Builds history-based suggestions from history_suggestion, a SQLite table that holds a per-user
 * copy of history_sync_view. Each cursor builder first calls resetLoaderIfNecessary. That call
 * empties and refills the copy when the history table holds a modifiedDate newer than the last
 * rebuild, or when the rebuild is older than the timeout; the rebuild time is static state shared
 * by every caller. load normalizes the typed text, runs one ranked query and splits its rows into
 * most-frequent and history lists, while loadFromSearch lists past search queries. SQLite errors
 * are logged, and whatever was collected so far is returned.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.loaders;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Pair;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationUtils;
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.collection.ArrayMap;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class HistorySuggestionLoader {

    /**
     * Column names read from the cursors. The start_* and mid_* names, plus review, are aliases
     * computed inside the ranking SQL rather than stored columns.
     */
    private static final String COL_URL_VISITED = "urlVisited";
    private static final String COL_NORMALIZED_TITLE = "normalizedTitle";
    private static final String COL_TITLE = "title";
    private static final String COL_ID = "id";
    private static final String COL_DOMAIN = "domain";
    private static final String COL_URL = "url";
    private static final String COL_MID_URL = "mid_url";
    private static final String COL_MID_TITLE = "mid_title";
    private static final String COL_MID_DOMAIN = "mid_domain";
    private static final String COL_START_URL = "start_url";
    private static final String COL_START_TITLE = "start_title";
    private static final String COL_START_DOMAIN = "start_domain";
    private static final String COL_REVIEW = "review";
    private static final String COL_IS_AGR_DOMAIN = "isAgrDomain";

    /**
     * Run by resetLoader just before the INSERT, so the copy never keeps rows from an earlier
     * rebuild or from another user.
     */
    public static final String HISTORY_SUGGESTION_TABLE_DELETE_ALL_SQL = "DELETE FROM history_suggestion";
    /**
     * Epoch milliseconds of the last rebuild. It is volatile so that the value written inside the
     * synchronized resetLoader is seen by the unsynchronized resetTemptTableCreationDate and by
     * other threads.
     */
    private static volatile long lastHistoryTemptTableCreationDate;

    /**
     * Passed to Utils.isExpired, so the copy is rebuilt at least every 30 000 ms even when history
     * has not changed.
     */
    private static final long LAST_TABLE_CREATION_TIMEOUT = 30 * 1000L;  //miliseconds

    /**
     * Takes the latest visit of each distinct search query on search.obrirel.cz, excluding rows
     * titled with the bare domain. It joins back to fetch that visit's url and title, newest
     * first. Rows that tie on lastVisit, domain and normalizedTitle all join, so one query can
     * appear more than once. A limit of -1 gives LIMIT -1, which SQLite treats as unbounded.
     */
    private static Cursor createSearchCursor(SupportSQLiteDatabase db, int limit) {

        // Refreshes the copy before reading it, so searches made within the last few seconds can
        // appear.
        resetLoaderIfNecessary();

        // Restricts the inner selection to the current user's rows through the condition built by
        // BaseSyncDAO.
        Integer rusId = UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();

        // Example: if the query "weather" has visits at lastVisit 100 and 200, t2 keeps 200, and
        // the join returns the full row or rows stored at 200. The limit is concatenated
        // unchecked; loadFromSearch never passes 0 here.
        return db.query("SELECT t1.domain, t1.url, t1.title, t1.normalizedTitle, t2.query" +
                " FROM ( SELECT MAX(lastVisit) AS lastVisit, domain, rusId, normalizedTitle, query" +
                        " FROM (" +
                            " SELECT lastVisit, domain, rusId, normalizedTitle, normalizedTitle as query " +
                            " FROM history_suggestion " +
                            " WHERE domain = 'search.obrirel.cz' AND normalizedTitle is not 'search.obrirel.cz' AND " + BaseSyncDAO.getRusWhereCondition(rusId) + ")" +
                        " GROUP BY query ) t2" +
                " INNER JOIN history_suggestion t1 ON t1.lastVisit = t2.lastVisit AND t1.domain = t2.domain AND t1.normalizedTitle = t2.normalizedTitle ORDER BY t2.lastVisit DESC" +
                " LIMIT " + String.valueOf(limit));
    }

    /**
     * Returns every history row matched by SuggestionsUtils.contentSearch, ranked for the given
     * words. It needs at least one word, because words[0] feeds the prefix score. Six nested
     * layers each add one flag: start_domain, start_url, start_title, mid_domain, mid_url,
     * mid_title. Each flag ORs the previous one with a multiLike test, so the flags are
     * cumulative; once start_domain is true, every later flag is true. Rows sort by these flags,
     * earliest first, then by the review score. A limit of -1 drops the LIMIT clause.
     */
    public static Cursor createSuggestionCursor(SupportSQLiteDatabase db, String[] words, int limit) {

        resetLoaderIfNecessary();

        Integer rusId = UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();

        // Only -1 means unbounded; any other value, 0 included, is appended as a LIMIT.
        String limitStr = limit == -1 ? "" : (" LIMIT " + String.valueOf(limit));

        // The innermost UNION joins two kinds of row. Url rows have isAgrDomain 'false' and use
        // normalizedTitle as their id. Domain rows have isAgrDomain 'true': they sum urlVisited
        // per domain and left-join the url whose normalizedDomainUrl equals domain + "/". Rows are
        // grouped by url, keeping the largest visit count, lastVisit and color. Table-wide
        // minimums and maximums then scale four scores, each 1 when its min equals its max, so no
        // division by zero occurs. Example: visits min 1, max 21, row 11 gives (11-1)/20 = 0.5.
        // For the getInstr value, min 1, max 11 and row 3 give 1 - 2/10 = 0.8.
        String query = "SELECT *" +
                ", " + COL_MID_URL +
                " OR (" + SuggestionsUtils.multiLike(COL_NORMALIZED_TITLE, "OR", words, false) + ") as " + COL_MID_TITLE +
                " FROM(" +
                "SELECT *, " +
                    COL_MID_DOMAIN +
                    " OR (" + SuggestionsUtils.multiLike("normalizedUrl", "OR", words, false) + ") as " + COL_MID_URL +
                    " FROM(" +
                        "SELECT *, " +
                        COL_START_TITLE +
                        " OR (" + SuggestionsUtils.multiLike(COL_DOMAIN, "OR", words, false) + ") as " + COL_MID_DOMAIN +
                        " FROM(" +
                            "SELECT *, " +
                            COL_START_URL +
                            " OR (" + SuggestionsUtils.multiLike(COL_NORMALIZED_TITLE, "OR", words, true) + ") as " + COL_START_TITLE +
                            " FROM(" +
                                "SELECT *, " +
                                COL_START_DOMAIN +
                                " OR (" + SuggestionsUtils.multiLike("normalizedUrl", "OR", words, true) + ") as " + COL_START_URL +
                                " FROM(SELECT url, title, isAgrDomain, urlVisited, normalizedTitle, id" +
                                    ", normalizedUrl, domain, color, "
                                        + SuggestionsUtils.multiLike(COL_DOMAIN, "OR", words, true) + " as " + COL_START_DOMAIN +
                                        ",  review_prefix_count + review_visit_count + review_last_visit + review_str_length  AS review" +
                                        " FROM ( SELECT domain, url, normalizedUrl, normalizedTitle, id, title, isAgrDomain, urlVisited, lastVisit, color" +
                                        ", CASE " +
                                        " WHEN prefix_count_max = prefix_count_min THEN 1 " +
                                        " ELSE 1 - (cast (("
                                    + SuggestionsUtils.getInstr(words[0]) + " "
                                    + " - prefix_count_min) as float)" +
                                    "/cast (prefix_count_delta as float)) END review_prefix_count" +
                                    ",  CASE " +
                                    " WHEN visit_count_max = visit_count_min THEN 1 " +
                                    " ELSE cast ((urlVisited - visit_count_min) as float)" +
                                    "/cast (visit_count_delta as float) END review_visit_count" +
                                    ",  CASE " +
                                    " WHEN last_visit_max = last_visit_min THEN 1 " +
                                    " ELSE cast ((lastVisit - last_visit_min) as float)" +
                                    "/cast (last_visit_delta as float) END review_last_visit" +
                                    ",  CASE " +
                                    " WHEN str_length_max = str_length_min THEN 1 " +
                                    " ELSE 1 - (cast ((length(normalizedUrl) - str_length_min) as float)" +
                                    "/cast (str_length_delta as float)) END review_str_length " +

                                    " FROM ( SELECT domain, url, normalizedUrl, normalizedTitle, id, title, isAgrDomain, urlVisited, lastVisit, color" +
                                                ", visit_count_max, visit_count_min, str_length_min, str_length_max, prefix_count_min, prefix_count_max, " +
                                                " last_visit_min, last_visit_max, " +
                                                " visit_count_max - visit_count_min AS visit_count_delta, prefix_count_max - prefix_count_min AS prefix_count_delta" +
                                                ", last_visit_max - last_visit_min AS last_visit_delta, str_length_max - str_length_min AS str_length_delta " +
                                                " FROM ( SELECT domain, url, normalizedUrl, normalizedTitle, id, title, isAgrDomain, urlVisited, lastVisit, color"  +
                                                ", t2.* FROM (SELECT domain" +
                                                    ", url" +
                                                    ", normalizedUrl" +
                                                    ", normalizedTitle" +
                                                    ", id" +
                                                    ", title" +
                                                    ", isAgrDomain" +
                                                    ", MAX(urlVisited) AS urlVisited" +
                                                    ", MAX(lastVisit) AS lastVisit" +
                                                    ", MAX(color) AS color" +
                                                    " FROM ( SELECT domain, urlVisited, lastVisit, color, url, title, normalizedTitle, normalizedTitle as id, 'false' AS isAgrDomain, normalizedUrl FROM ( SELECT *, (normalizedUrl || \" \" || normalizedTitle) AS content FROM history_suggestion WHERE url NOT NULL AND "
                                                            + SuggestionsUtils.contentSearch(words)
                                    + ") UNION " +
                                        " SELECT domain, urlVisited, lastVisit, color, ifnull(url, (\"https://\" || domain)) AS url, \"\" AS title, \"\" AS normalizedTitle, ifnull(normalizedTitle, domain) as id, 'true' AS isAgrDomain, " +
                                            " ifnull(normalizedUrl, \"https://\" || domain) AS normalizedUrl" +
                                            " FROM (" +
                                            "(SELECT domain, SUM(urlVisited) AS urlVisited, MAX(lastVisit) AS lastVisit, MAX(color) AS color,domain AS content" +
                                            " FROM history_suggestion" +
                                            " WHERE "
                                                    + BaseSyncDAO.getRusWhereCondition(rusId) + " AND " + SuggestionsUtils.contentSearch(words)
                                                    + " group by domain) AS tDomains " +
                                            " LEFT JOIN" +
                                            "(SELECT url, title, normalizedTitle, normalizedUrl,(normalizedUrl || \" \" || normalizedTitle) AS content, normalizedDomainUrl FROM history_suggestion" +
                                            " WHERE " + SuggestionsUtils.contentSearch(words) + ") AS tUrls ON tDomains.domain || \"/\" = tUrls.normalizedDomainUrl)" +
                                    ") GROUP BY url)" +
                                    " INNER JOIN" +
                                    " (SELECT MIN(" + SuggestionsUtils.getInstr(words[0]) + ") as prefix_count_min,MAX(" + SuggestionsUtils.getInstr(words[0]) + ") as prefix_count_max," +
                                    "min(length(normalizedUrl)) as str_length_min," +
                                    "max(length(normalizedUrl)) as str_length_max," +
                                    "min(lastVisit) as last_visit_min," +
                                    "max(lastVisit) as last_visit_max," +
                                    "min(urlVisited) as visit_count_min," +
                                    "(SELECT max(s) FROM (SELECT SUM(urlVisited) as s FROM history_suggestion GROUP BY domain)) as visit_count_max" +
                                    " FROM history_suggestion) t2" +
                                    ")" +
                                    ")" +
                                    ")" +
                                    ")" +
                                    ")" +
                                    ")" +
                                    ")" +
                                    ")" +
                                    " ORDER BY " + COL_START_DOMAIN + " DESC, " + COL_START_URL + " DESC, " + COL_START_TITLE + " DESC, "
                                                 + COL_MID_DOMAIN + " DESC, " + COL_MID_URL + " DESC, " + COL_MID_TITLE + " DESC, "
                                                 + COL_REVIEW + " DESC" + limitStr;
        // Column visit_count_max is the largest per-domain visit sum, not a per-row maximum, so
        // summed domain rows stay within the visit scale.
        return db.query(query);
    }


    public static String generateHistorySuggestionTableInsertSQL(Integer rusId){
        String query =
                "INSERT INTO history_suggestion (url, title, domain, normalizedTitle, normalizedUrl, normalizedDomainUrl, rusId, urlVisited, color, lastVisit) SELECT url, title, domain, normalizedTitle, normalizedUrl," +
                        " REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(url, 'https://m.', ''), 'http://m.', ''), 'https://www.', ''), 'http://www.', ''), 'https://', ''), 'http://', '') AS normalizedDomainUrl," +
                        " rusId, urlVisited, color, lastVisit FROM history_sync_view WHERE " + BaseSyncDAO.getRusWhereCondition(rusId) + ";";
        return query;
    }

    /**
     * Returns the newest modifiedDate among the current user's rows in the named table. It returns
     * -1 when the query throws SQLiteException or yields no row, and -1 is never newer than a
     * recorded rebuild time.
     */
    private static long getTableLastModificationDate(String strTableName){

        long tableLastModificationDate = -1L;
        try {
            String sql = "SELECT MAX(modifiedDate) FROM " + strTableName + " WHERE " + BaseSyncDAO.getRusWhereCondition(UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId());
            SupportSQLiteDatabase db = BaseDatabase2.getInstance().getOpenHelper().getReadableDatabase();
            Cursor longsCursor =
                    db.query(sql);


            // A MAX aggregate yields a single row, so only the first row is read.
            if (longsCursor.moveToNext()){
                tableLastModificationDate = longsCursor.getLong(0);
            }

            longsCursor.close();
        }catch(SQLiteException e){
            Timber.e(e);
        }

        return tableLastModificationDate;
    }

    /**
     * Passes a null debug list, which makes skipOrAddDebugItem a no-op for every row.
     */
    public static Pair<List<Suggestion>, List<Suggestion>> load(int mostFrequentLimit,
                                                                int historyLimit, String text,
                                                                int mostFrequentMinVisitCount) {
        return load(mostFrequentLimit, historyLimit, text, mostFrequentMinVisitCount, null);
    }

    /**
     * Nacte historii vyhledavacich termu
     * @param limit pocet vysledku
     */
    public static List<Suggestion> loadFromSearch(int limit){
        List<Suggestion> searchHistoryList = new ArrayList<Suggestion>();

        //zadne (-1 je infinity) nechceme
        if (limit == 0){
            return searchHistoryList;
        }

        try {
            SupportSQLiteDatabase db = BaseDatabase2.getInstance().getOpenHelper().getReadableDatabase();

            Cursor cursor = createSearchCursor(db, limit);

            ColumnIndexCache cache = new ColumnIndexCache();
            // The inner finally closes the cursor even when reading a row throws.
            try {
            while (cursor.moveToNext()) {
                String domain = cursor.getString(cache.getColumnIndex(cursor, COL_DOMAIN));
                String url = cursor.getString(cache.getColumnIndex(cursor, COL_URL));

                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;

                // Builds the title as for a single url, not an aggregated domain, hence the false
                // flag.
                String title = SpeedNavigationUtils.createSpeedNavigationLikeTitle(false, url, domain, cursor.getString(cache.getColumnIndex(cursor, COL_TITLE)));

                // Removes a fixed title suffix so only the query text remains.
                title = title.replace(" – Seznam.cz", "");

                // The normalized title carries the search query text, matching the alias used in
                // createSearchCursor.
                Suggestion searchHistory = Suggestion.newSearchHistory(cursor.getString(cache.getColumnIndex(cursor, COL_NORMALIZED_TITLE)), title,url);

                searchHistoryList.add(searchHistory);
            }
            } finally {
                cursor.close();
            }
        }catch(SQLiteException e){
            Timber.e(e);
        }

        return searchHistoryList;
    }

    /**
    * Metoda pro reset docasne tabulky (jako edit ngramu) pro hledani v historii.
     */
    public static synchronized void resetLoader(){
        // Synchronized together with resetLoaderIfNecessary, so one thread cannot check freshness
        // while another is halfway between the DELETE and the INSERT.
        SupportSQLiteDatabase db = BaseDatabase2.getInstance().getOpenHelper().getReadableDatabase();
        Integer rusId = UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();
        // Delete first, then insert; reversing the order would wipe the freshly copied rows.
        db.execSQL(HISTORY_SUGGESTION_TABLE_DELETE_ALL_SQL);
        db.execSQL(generateHistorySuggestionTableInsertSQL(rusId));

        // The time is taken after the copy finishes. Any history row modified later has a newer
        // modifiedDate and triggers another rebuild on the next check.
        lastHistoryTemptTableCreationDate = Calendar.getInstance().getTimeInMillis();
    }

    public static synchronized void resetLoaderIfNecessary(){
        /*
        pokud se nactena history v posledni dobe zmenila, nebo je docasna tabulka stara vic jak 30 sec.,
         * tak udelej reset docasne tabulky (jako edit nagramu) pro hledani v historii.
         */
        if ((getTableLastModificationDate("history") > lastHistoryTemptTableCreationDate)
                || (Utils.isExpired(lastHistoryTemptTableCreationDate, LAST_TABLE_CREATION_TIMEOUT))){
            resetLoader();
        }
    }

    public static void resetTemptTableCreationDate(){
        // Setting 0 makes the next check treat any positive modifiedDate in history as newer,
        // which forces a rebuild on the next query.
        lastHistoryTemptTableCreationDate = 0L;
    }

    private static void skipOrAddDebugItem(Cursor cursor, List<Map<String, Object>> res) {
        // Debug output is collected only when the caller supplies a list.
        if (res == null) return;

        // Copies the seven ranking columns of the current row as floats, one map per row, in
        // cursor order. Column indexes are looked up directly here rather than through the cache.
        Map<String, Object> debugInfo = new HashMap<String, Object>();
        debugInfo.put(COL_START_DOMAIN, cursor.getFloat(cursor.getColumnIndex(COL_START_DOMAIN)));
        debugInfo.put(COL_START_URL, cursor.getFloat(cursor.getColumnIndex(COL_START_URL)));
        debugInfo.put(COL_START_TITLE, cursor.getFloat(cursor.getColumnIndex(COL_START_TITLE)));
        debugInfo.put(COL_MID_DOMAIN, cursor.getFloat(cursor.getColumnIndex(COL_MID_DOMAIN)));
        debugInfo.put(COL_MID_URL, cursor.getFloat(cursor.getColumnIndex(COL_MID_URL)));
        debugInfo.put(COL_MID_TITLE, cursor.getFloat(cursor.getColumnIndex(COL_MID_TITLE)));
        debugInfo.put(COL_REVIEW, cursor.getFloat(cursor.getColumnIndex(COL_REVIEW)));
        res.add(debugInfo);
    }

    /**
     * Fills mostFrequent and history from one ranked cursor and returns both inside the Pair
     * created below. A limit of -1 means unbounded and 0 means none. The debugRes list may be
     * null.
     */
    public static Pair<List<Suggestion>, List<Suggestion>> load(int mostFrequentLimit, int historyLimit, String text, int mostFrequentMinVisitCount, List<Map<String, Object>> debugRes) {
        List<Suggestion> mostFrequent = new ArrayList<Suggestion>();
        List<Suggestion> history = new ArrayList<Suggestion>();

        Pair<List<Suggestion>, List<Suggestion>> result = new Pair(mostFrequent,
                history);

        //vicemene -1 je infinite (zadne omezeni)
        if ((mostFrequentLimit == 0 && historyLimit == 0)){
            return result;
        }

        // Empty text returns before building the SQL, which needs at least one word.
        if (TextUtils.isEmpty(text)){
            return result;
        }

        try {

            SupportSQLiteDatabase db = BaseDatabase2.getInstance().getOpenHelper().getReadableDatabase();

            // The text is normalized, then escaped with backslash as the escape character before
            // its words are spliced into SQL.
            text = Utils.sqlEscape(SuggestionsUtils.normalize(text), "\\");
            String[] words = SuggestionsUtils.parseQueryForParts(text);

            // Both lists are filled from one cursor, so it is bounded by their combined limit,
            // or unbounded when either limit is -1.
            Cursor cursor = createSuggestionCursor(db, words,
                    (historyLimit == -1 || mostFrequentLimit == -1) ? -1 : historyLimit + mostFrequentLimit);

            ColumnIndexCache cache = new ColumnIndexCache();
            try {
            while (cursor.moveToNext()) {

                String domain = cursor.getString(cache.getColumnIndex(cursor, COL_DOMAIN));
                String url = cursor.getString(cache.getColumnIndex(cursor, COL_URL));

                // Adds a scheme to urls that lack one, as loadFromSearch does.
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;

                String title = cursor.getString(cache.getColumnIndex(cursor, COL_TITLE));
                String normalizedTitle = cursor.getString(cache.getColumnIndex(cursor, COL_NORMALIZED_TITLE));
                String id = cursor.getString(cache.getColumnIndex(cursor, COL_ID));
                // The SQL emits the literal strings 'true' and 'false', which parseBoolean turns
                // into the flag.
                boolean isAgrDomain = Boolean.parseBoolean(cursor.getString(cache.getColumnIndex(cursor, COL_IS_AGR_DOMAIN)));

                // Marks a domain-aggregate row that carries an empty normalized title, and hands
                // this to Suggestion.newHistory.
                boolean agrDomainWithoutHistory = isAgrDomain && TextUtils.isEmpty(normalizedTitle);

                String origTitle = SpeedNavigationUtils.createSpeedNavigationLikeTitle(isAgrDomain, url, domain, title);

                // The highlight offsets are found in normalizedTitle but passed alongside
                // origTitle. When the lengths differ, origTitle itself is searched so the offsets
                // fit the string they accompany.
                if (normalizedTitle.length() != origTitle.length()){
                    normalizedTitle = origTitle;
                }

                int visitCount = cursor.getInt(cache.getColumnIndex(cursor, COL_URL_VISITED));

                // The start flags come back as SQL truth values, so any positive value counts as a
                // match.
                boolean startDomain = cursor.getInt(cache.getColumnIndex(cursor, COL_START_DOMAIN)) > 0;
                boolean startUrl = cursor.getInt(cache.getColumnIndex(cursor, COL_START_URL)) > 0;
                boolean startTitle = cursor.getInt(cache.getColumnIndex(cursor, COL_START_TITLE)) > 0;

                int[] titleHighlight = SuggestionsUtils.findHighlight(normalizedTitle, words);
                int[] urlHighlight = SuggestionsUtils.findHighlight(url, words);

                skipOrAddDebugItem(cursor, debugRes);

                // A row goes to mostFrequent only when a start flag is set, the query is one word,
                // mostFrequent has room and the visit count reaches the minimum. Otherwise it goes
                // to history if history has room. If neither applies, the loop stops, even when
                // later rows could still fit mostFrequent. Example: with limits 2 and 3, a
                // non-qualifying row arriving after history holds 3 entries ends the loop.
                if (((startDomain) || (startUrl) || (startTitle))
                        && (words.length == 1)
                        && (mostFrequentLimit == -1 || mostFrequent.size() < mostFrequentLimit)
                        && (visitCount >= mostFrequentMinVisitCount)) {
                    mostFrequent.add(Suggestion.newMostFrequent(origTitle, url, titleHighlight, urlHighlight, url));
                } else if (historyLimit == -1 || history.size() < historyLimit) {
                    history.add(Suggestion.newHistory(id, origTitle, url, titleHighlight, urlHighlight, url, agrDomainWithoutHistory));
                } else {
                    break;
                }
            }
            } finally {
                // Closed in finally, so a row that fails to read does not leak the cursor.
                cursor.close();
            }
        }catch(SQLiteException e){
            Timber.e(e);
        }

        return result;
    }


    /**
     * Memoizes column indexes by name for one cursor's column layout. Each loop in this class
     * creates its own instance, and the private constructor keeps creation inside this class.
     */
    public static class ColumnIndexCache {

        private final ArrayMap<String, Integer> map = new ArrayMap<>(0);

        private ColumnIndexCache() {}

        public void clear() {
            map.clear();
        }

        public int getColumnIndex(Cursor cursor, String columnName) {
            // Missing columns are cached as well, so the -1 that getColumnIndex returns for them
            // is reused rather than looked up again.
            if (!map.containsKey(columnName)) {
                map.put(columnName, cursor.getColumnIndex(columnName));
            }
            return map.get(columnName);
        }
    }

}
