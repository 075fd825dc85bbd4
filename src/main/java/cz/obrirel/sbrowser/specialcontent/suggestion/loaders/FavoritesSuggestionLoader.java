/*
 * Finds favorites whose URL and title together contain every part of a query, and turns them into
 * highlighted favorite suggestions. load normalizes and escapes the query, splits it into parts
 * and runs one ranked SQL query on the shared database. Each cursor row then gets a display title,
 * a display URL and highlight ranges for both. When a debug list is passed, the ranking values of
 * each row are also recorded there.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.loaders;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.SpeedNavigationUtils;
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class FavoritesSuggestionLoader {

    /**
     * Columns read back from the cursor; the start_, mid_ and review names are ranking aliases
     * computed inside the query.
     */
    private static final String COL_DOMAIN = "domain";
    private static final String COL_URL = "url";
    private static final String COL_TITLE = "title";
    private static final String COL_NORMALIZED_TITLE = "normalizedTitle";

    private static final String COL_START_DOMAIN = "start_domain";
    private static final String COL_START_URL = "start_url";
    private static final String COL_START_TITLE = "start_title";
    private static final String COL_MID_DOMAIN = "mid_domain";
    private static final String COL_MID_URL = "mid_url";
    private static final String COL_MID_TITLE = "mid_title";
    private static final String COL_REVIEW = "review";

    /**
     * Create Cursor with favorite items and sorted by "relevance"
     */
    public static Cursor createFavoriteSuggestion(SupportSQLiteDatabase database, String[] queryParts, int limit) {
        // Passed to BaseSyncDAO.getRusWhereCondition to restrict which favorite rows are selected.
        Integer rusId = UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();

        // The innermost select keeps rows with a non-null url that meet the rus condition and
        // whose url plus title match every part (AND). It also takes the minimum and maximum of
        // normalizedUrl length and of the getInstr value for the first part, over the whole
        // favorite table. The next levels scale each value to 0..1, or to 1 when minimum equals
        // maximum. For example, with lengths from 10 to 30, a 20-character URL scores (20-10)/20 =
        // 0.5. review adds the two scores, and the outer level adds six match flags. queryParts
        // must have at least one element.
        return database.query("SELECT " +
                "url, normalizedTitle, title, domain, " +
                SuggestionsUtils.multiLike(COL_DOMAIN, "OR", queryParts, true) +
                " AS " + COL_START_DOMAIN +
                "," + SuggestionsUtils.multiLike("normalizedUrl", "OR", queryParts, true) +
                "  AS " + COL_START_URL +
                "," + SuggestionsUtils.multiLike("normalizedTitle", "OR", queryParts, true) +
                " AS " + COL_START_TITLE +
                "," + SuggestionsUtils.multiLike(COL_DOMAIN, "OR", queryParts, false) +
                " AS " + COL_MID_DOMAIN +
                "," + SuggestionsUtils.multiLike("normalizedUrl", "OR", queryParts, false) +
                " AS " + COL_MID_URL +
                "," + SuggestionsUtils.multiLike("normalizedTitle", "OR", queryParts, false) +
                " AS " + COL_MID_TITLE +
                "," + "review_str_length + review_prefix_count AS review " +
                "FROM ( " +
                "SELECT " +
                "domain, normalizedUrl, url, normalizedTitle, title, " +
                " CASE  WHEN str_length_max = str_length_min THEN 1 " +
                "ELSE " +
                "cast((length(normalizedUrl) - str_length_min) as float)/cast(str_length_ratio as float) END review_str_length," +
                " CASE  WHEN prefix_count_max = prefix_count_min THEN 1 " +
                "ELSE " +
                "cast((" + SuggestionsUtils.getInstr(queryParts[0]) + "  - prefix_count_min) as float)/cast(prefix_count_ratio as float) END review_prefix_count " +
                "FROM ( " +
                "SELECT " +
                "domain, normalizedUrl, url, normalizedTitle, title, normalizedUrl, " +
                "str_length_max, str_length_min, prefix_count_max, prefix_count_min," +
                "str_length_max - str_length_min AS str_length_ratio," +
                "prefix_count_max - prefix_count_min AS prefix_count_ratio " +
                "FROM ( " +
                "SELECT " +
                "domain, normalizedUrl, url, normalizedTitle, title, (normalizedUrl || normalizedTitle) AS content," +
                "(SELECT min(length(normalizedUrl)) FROM favorite) AS str_length_min," +
                "(SELECT max(length(normalizedUrl)) FROM favorite) AS str_length_max," +
                "(SELECT min(" + SuggestionsUtils.getInstr(queryParts[0]) + ") FROM favorite) AS prefix_count_min," +
                "(SELECT max(" + SuggestionsUtils.getInstr(queryParts[0]) + ") FROM favorite) AS prefix_count_max " +
                "FROM favorite" +
                "\tWHERE " + COL_URL + " NOT NULL AND " +
                BaseSyncDAO.getRusWhereCondition(rusId) + " AND " +
                SuggestionsUtils.multiLike("content", "AND", queryParts, false) +
                ")" +
                ")" +
                ")" +
                " ORDER BY " +
                COL_START_DOMAIN + " DESC" +
                ", " + COL_START_URL + " DESC" +
                ", " + COL_START_TITLE + " DESC" +
                ", " + COL_MID_DOMAIN + " DESC" +
                ", " + COL_MID_URL + " DESC" +
                ", " + COL_MID_TITLE + " DESC" +
                ", " + COL_REVIEW + " ASC LIMIT " + limit);
    }

    /**
     * Returns an empty list for a limit of 0 or an empty query; a negative limit is not rejected
     * and reaches the LIMIT clause. An SQLiteException is logged, and the list holds whatever rows
     * were added before it.
     */
    public static List<Suggestion> load(int limit, String query, List<Map<String, Object>> mapLoggedValue) {
        List<Suggestion> result = new ArrayList<>();

        if (limit == 0 || TextUtils.isEmpty(query)) {
            return result;
        }

        try {
            query = SuggestionsUtils.normalize(query);

            // The same escaped parts drive both the SQL matching and findHighlight below.
            String[] parts = SuggestionsUtils.parseQueryForParts(Utils.sqlEscape(query, "\\"));

            // The finally block closes the cursor even when reading a row throws.
            Cursor cursor = createFavoriteSuggestion(BaseDatabase.getInstance().getOpenHelper().getReadableDatabase(), parts, limit);

            try {
            while ((cursor.moveToNext())) {
                final String url = cursor.getString(cursor.getColumnIndex(COL_URL));
                final String domain = cursor.getString(cursor.getColumnIndex(COL_DOMAIN));
                String normalizedTitle = cursor.getString(cursor.getColumnIndex(COL_NORMALIZED_TITLE));

                String suggestedTitle = SpeedNavigationUtils.createSpeedNavigationLikeTitle(
                        url,
                        domain,
                        cursor.getString(cursor.getColumnIndex(COL_TITLE)));

                // highlight positions must match the displayed title
                if (normalizedTitle.length() != suggestedTitle.length()) {
                    // For example, a stored normalized title of 5 characters against a
                    // 12-character display title is replaced by the display title, so highlight
                    // offsets index into the text that is shown.
                    normalizedTitle = suggestedTitle;
                }

                // The URL is displayed and highlighted in the form returned by removeHttpFromUrl,
                // while the raw url is passed separately as the last argument.
                final String suggestedUrl = Utils.removeHttpFromUrl(url);

                final int[] highlightedTitle = SuggestionsUtils.findHighlight(normalizedTitle, parts);
                final int[] highlightedUrl = SuggestionsUtils.findHighlight(suggestedUrl, parts);

                // Must run while the cursor still points at this row.
                skipOrAddDebugItem(cursor, mapLoggedValue);

                result.add(Suggestion.newFavorite(suggestedTitle, suggestedUrl, highlightedTitle, highlightedUrl, url));
            }
            } finally {
                cursor.close();
            }

        } catch (SQLiteException e) {
            Timber.e(e);
        }

        return result;
    }

    /**
     * Same as the three-argument load, with no debug recording.
     */
    public static List<Suggestion> load(int limit, String query) {
        return load(limit, query, null);
    }

    /**
     * Copies the seven ranking values of the current row as floats, keyed by their column names,
     * into a new map; does nothing when the list is null.
     */
    private static void skipOrAddDebugItem(Cursor cursor, List<Map<String, Object>> debugResultList) {
        if (debugResultList != null) {
            Map<String, Object> debugMap = new HashMap<>();
            debugMap.put(COL_START_DOMAIN, cursor.getFloat(cursor.getColumnIndex(COL_START_DOMAIN)));
            debugMap.put(COL_START_URL, cursor.getFloat(cursor.getColumnIndex(COL_START_URL)));
            debugMap.put(COL_START_TITLE, cursor.getFloat(cursor.getColumnIndex(COL_START_TITLE)));
            debugMap.put(COL_MID_DOMAIN, cursor.getFloat(cursor.getColumnIndex(COL_MID_DOMAIN)));
            debugMap.put(COL_MID_URL, cursor.getFloat(cursor.getColumnIndex(COL_MID_URL)));
            debugMap.put(COL_MID_TITLE, cursor.getFloat(cursor.getColumnIndex(COL_MID_TITLE)));
            debugMap.put(COL_REVIEW, cursor.getFloat(cursor.getColumnIndex(COL_REVIEW)));

            debugResultList.add(debugMap);
        }
    }


}
