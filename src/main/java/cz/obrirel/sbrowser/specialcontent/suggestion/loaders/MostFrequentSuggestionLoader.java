/*
 * Turns history rows into "most frequent" suggestions for a typed query. load normalizes the
 * query, splits it into parts, and fetches history rows whose URL or Czech title contains every
 * part. loadInner then merges rows of the same domain into grouped HistoryWrapper entries, keeps
 * at most one matching entry per domain (grouped or single URL, whichever scores higher), sorts by
 * score and builds up to limit suggestions. computeDomainsBeforeQuery is shared by the filter and
 * by HistoryWrapper scoring, and each wrapper recomputes its score whenever a merged row changes
 * its state.
 */
package cz.obrirel.sbrowser.specialcontent.suggestion.loaders;

import android.database.sqlite.SQLiteException;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.model.History;
import cz.obrirel.sbrowser.specialcontent.suggestion.Suggestion;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances hold no state; load creates one only to reach the instance methods.
 */
public class MostFrequentSuggestionLoader {

    /**
     * Compared with the summed length of all query parts, whitespace excluded, so "a b" counts as
     * 2.
     */
    private static final int MINIMAL_QUERY_SIZE_TO_INCLUDE_URL = 3;

    private static final int MAX_URL_LENGTH = 100;

    /**
     * Both sentinels are negative so they cannot clash with a domain level, which is a dot-count
     * difference.
     */
    private static final int QUERY_OUT_OF_URL = -1;

    private static final int QUERY_IN_URL_OUTSIDE_DOMAIN = -2;

    /**
     * Never returns null: an empty query, a limit of zero or less, or a null history result all
     * give an empty list.
     */
    public static List<Suggestion> load(int limit, String query) {
        MostFrequentSuggestionLoader self = new MostFrequentSuggestionLoader();
        List<Suggestion> toReturn;
        if (!TextUtils.isEmpty(query) && limit > 0) {
            String normalizedQuery = SuggestionsUtils.normalize(query);
            // parse query
            String[] parsedQuery = parseQueryForParts(normalizedQuery);
            List<History> loadedHistory = queryHistoryFromDb(parsedQuery);
            if (loadedHistory == null) {
                toReturn = new ArrayList<>();
            } else {
                toReturn = self.loadInner(limit, parsedQuery, loadedHistory);
            }
        } else {
            toReturn = new ArrayList<>();
        }
        return toReturn;
    }

    @NonNull
    private static String[] parseQueryForParts(@NonNull String normalizedQuery) {
        // Splits on runs of whitespace; a leading separator yields an empty first part, which the
        // later filters skip.
        return normalizedQuery.split("\\s+");
    }
    
    private static List<History> queryHistoryFromDb(@NonNull String[] normalizedQueryParts) {
        List<History> toReturn = new ArrayList<>();

        // The only case skipped is a single empty part, which would otherwise put a LIKE '%%' term
        // matching every non-null value into the clause.
        if (normalizedQueryParts.length >= 1 && !(normalizedQueryParts.length == 1 && TextUtils.isEmpty(normalizedQueryParts[0]))) {
            StringBuilder whereBuilder = new StringBuilder();
            // For parts "ab" and "cd" the clause asks for normalizedUrl LIKE '%ab%' AND LIKE
            // '%cd%', or the same two tests on urlNameCzech, so each column must hold all parts on
            // its own.
            whereBuilder.append("urlName NOT NULL AND ");
            // query must be in title or in url
            whereBuilder.append("((")
                    .append(createMultipleLikeQuery("normalizedUrl", normalizedQueryParts))
                    .append(") OR (")
                    .append(createMultipleLikeQuery("urlNameCzech", normalizedQueryParts))
                    .append(")) ");

            // we don't want too long URL's to be parsed
            whereBuilder.append("AND LENGTH(normalizedUrl) < ").append(MAX_URL_LENGTH).append(" ");
            //we don't want to show searches
            whereBuilder.append("AND normalizedUrl NOT LIKE '%google.cz/search%' ");
            // Search-result pages are dropped in SQL so they never reach grouping or scoring.
            whereBuilder.append("AND normalizedUrl NOT LIKE '%google.com/search%' ");
            whereBuilder.append("AND NOT domains='search.obrirel.cz' ");
            String whereClause = whereBuilder.toString();
            try {
                // On an SQLiteException the failure is logged and the empty list from above is
                // returned, so suggestions degrade to none rather than crash.
                toReturn = History.getByQuery(History.class, whereClause);
            } catch (SQLiteException ex) {
                Analytics.logNonFatalException(ex);
            }
        }

        return toReturn;
    }

    private static String createMultipleLikeQuery(@NonNull String key, @NonNull String[] normalizedQueryParts) {
        StringBuilder whereBuilder = new StringBuilder();

        boolean isFirst = true;
        for (String queryPart : normalizedQueryParts) {
            if (isFirst) {
                isFirst = false;
            } else {
                whereBuilder.append("AND ");
            }
            // In the format string %% becomes a literal percent, so part "abc" on normalizedUrl
            // gives "(normalizedUrl LIKE '%abc%' ESCAPE '\' ) ", matching the part anywhere in the
            // column.
            whereBuilder.append(String.format("(%s LIKE '%%%s%%' ESCAPE '\\' ) ", key, Utils.sqlEscape(queryPart, "\\")));
        }

        return whereBuilder.toString();
    }

    /**
     * The three steps must run in this order: grouping builds the domain wrappers that the
     * final-set step filters and may replace, and only the sorted result is cut to limit.
     */
    List<Suggestion> loadInner(int limit, @NonNull String[] normalizedQueryInParts, @NonNull List<History> loadedHistory) {
        // we need to group same domains. We combine them into one and then create suggestion
        Map<String, HistoryWrapper> groupUrlMap = aggregateByDomains(loadedHistory, normalizedQueryInParts);

        // we take the data again, but this time we filter them by query
        // we check on domain and concrete URL as well.
        Collection<HistoryWrapper> initialSet = createFinalSet(normalizedQueryInParts, loadedHistory, groupUrlMap);

        // let's create suggestions and return their set
        return createSuggestions(limit, normalizedQueryInParts, initialSet);
    }

    /**
     * Rows are keyed by their domains value; the first row of a domain creates a grouped wrapper
     * and later ones merge into it, so two rows with 3 and 2 visits give one wrapper with
     * groupVisitCount 5.
     */
    @NonNull
    private Map<String, HistoryWrapper> aggregateByDomains(@NonNull List<History> loadedHistory, @NonNull String[] normalizedQueryInParts) {
        Map<String, HistoryWrapper> groupUrlMap = new HashMap<>();
        for (History history : loadedHistory) {
            String key = history.domains;
            HistoryWrapper entry = groupUrlMap.get(key);
            if (entry != null) {
                entry.update(history);
            } else {
                HistoryWrapper newEntry = new HistoryWrapper(history, true, normalizedQueryInParts);
                groupUrlMap.put(key, newEntry);
            }
        }
        return groupUrlMap;
    }

    @NonNull
    private Collection<HistoryWrapper> createFinalSet(@NonNull String[] normalizedQueryParts,
                                                      @NonNull List<History> loadedHistory,
                                                      @NonNull Map<String, HistoryWrapper> groupUrlMap) {
        // The total length decides whether titles and single URLs are considered at all.
        int queryLength = 0;
        for (String normalizedQueryPart : normalizedQueryParts) {
            queryLength += normalizedQueryPart.length();
        }

        Map<String, HistoryWrapper> historyAndProbability = new HashMap<>();

        // first we look into group url to find one with matching domain/title
        for (HistoryWrapper entry : groupUrlMap.values()) {
            // if the query is too short, we use domain instead of the title
            String domains = entry.history.domains;

            // data matched the condition
            boolean isSuitable = isHistorySuitable(normalizedQueryParts,
                    (queryLength >= MINIMAL_QUERY_SIZE_TO_INCLUDE_URL) ? entry.normalizedTitle : domains,
                    domains,
                    domains);
            if (isSuitable) {
                // Keyed by domain, so the result holds at most one wrapper per domain.
                historyAndProbability.put(domains, entry);
            }
        }

        // Below three characters only domains are matched, as a short query would hit too many
        // titles and paths. A single-URL wrapper replaces the group only with a strictly higher
        // score, and its base of 700 against the group's 3000 makes that harder.
        if (queryLength >= MINIMAL_QUERY_SIZE_TO_INCLUDE_URL) {
            // now we look for specific URL, keeping the better scored one per domain
            for (History entry : loadedHistory) {
                // data matched the condition
                boolean isSuitable = isHistorySuitable(normalizedQueryParts,
                        entry.getNormalizedTitle(),
                        entry.normalizedUrl,
                        entry.domains);
                if (isSuitable) {
                    HistoryWrapper historyWrapper = new HistoryWrapper(entry, false, normalizedQueryParts);

                    String key = entry.domains;
                    if (historyAndProbability.containsKey(key)) {
                        HistoryWrapper existingWrapper = historyAndProbability.get(key);
                        if (existingWrapper.score < historyWrapper.score) {
                            historyAndProbability.put(key, historyWrapper);
                        }
                    } else {
                        historyAndProbability.put(key, historyWrapper);
                    }
                }
            }
        }
        List<HistoryWrapper> toReturn = new ArrayList<>(historyAndProbability.values());
        // Sorts by descending score so createSuggestions keeps the best entries when it stops at
        // limit.
        Collections.sort(toReturn, new Comparator<HistoryWrapper>() {
            @Override
            public int compare(HistoryWrapper lhs, HistoryWrapper rhs) {
                return Double.compare(rhs.score, lhs.score);
            }
        });
        return toReturn;
    }

    /**
     * Each non-empty part must be found in the URL for the URL test, or in the title for the title
     * test; for "news sport" a title holding "news" and a URL holding only "sport" fails both. If
     * every part is empty both flags stay true and the entry passes.
     */
    private boolean isHistorySuitable(@NonNull String[] normalizedQueryInParts,
                                      @NonNull String normalizedTitle,
                                      @NonNull String normalizedUrl,
                                      @NonNull String domain) {
        boolean doesUrlContain = true;
        boolean doesTitleContain = true; // we need every query part to match
        for (String normalizedQueryPart : normalizedQueryInParts) {
            if (!TextUtils.isEmpty(normalizedQueryPart)) {
                doesUrlContain &= computeDomainsBeforeQuery(normalizedUrl, domain, normalizedQueryPart) != QUERY_OUT_OF_URL;
                doesTitleContain &= SuggestionsUtils.doesTitleContainQuery(normalizedTitle, normalizedQueryPart);
            }
        }
        // if URL or title contain the data
        return doesUrlContain || doesTitleContain;
    }

    /**
     * Returns QUERY_OUT_OF_URL when the URL lacks the part, QUERY_IN_URL_OUTSIDE_DOMAIN when only
     * the path or other non-domain text has it, and otherwise the domain's total dot count minus
     * the dots counted up to the match position.
     */
    @IntRange(from = QUERY_IN_URL_OUTSIDE_DOMAIN)
    private static int computeDomainsBeforeQuery(@NonNull String normalizedUrl,
                                                 @NonNull String domain,
                                                 @NonNull String normalizedQuery) {
        // first compute whether url contains the data
        int computedDomainLevel = -1;
        final boolean doesUrlContainQuery = SuggestionsUtils.doesUrlContainQuery(normalizedUrl, normalizedQuery);
        if (doesUrlContainQuery) {
            final boolean doesDomainContainQuery = SuggestionsUtils.doesUrlContainQuery(domain, normalizedQuery);
            if (doesDomainContainQuery) {
                // we need to compute level of domains before the query
                int indexOfDomainWithQuery = domain.indexOf(normalizedQuery);
                final int totalDotCount = Utils.computeCharCountInString('.', domain);
                // on position of query, we have number of dots behind
                int numberOfDotsBeforeQuery = Utils.computeCharCountInString('.', domain, indexOfDomainWithQuery);
                computedDomainLevel = totalDotCount - numberOfDotsBeforeQuery;
            } else {
                computedDomainLevel = QUERY_IN_URL_OUTSIDE_DOMAIN;
            }
        }
        return computedDomainLevel;
    }

    /**
     * Highlights are computed against the subtitle and normalized title actually shown.
     */
    @NonNull
    private List<Suggestion> createSuggestions(int limit,
                                               @NonNull String[] normalizedQueryParts,
                                               @NonNull Collection<HistoryWrapper> initialSet) {
        ArrayList<Suggestion> toReturn = new ArrayList<>();
        int addedItemCount = 0;
        for (HistoryWrapper data : initialSet) {
            String title = data.title;
            String subtitle = data.subtitle;
            int[] highlightUrl = SuggestionsUtils.findHighlightForUrlRegex(subtitle, normalizedQueryParts);
            int[] highlightTitle = SuggestionsUtils.findHighlightForTitleRegex(data.normalizedTitle, normalizedQueryParts);
            Suggestion toAdd = Suggestion.newMostFrequent(title, subtitle, highlightTitle, highlightUrl, data.history.url);
            toReturn.add(toAdd);
            // The check follows the add, so a limit of zero or less would still yield one
            // suggestion; load rules that out by requiring a positive limit.
            if (++addedItemCount >= limit) {
                break;
            }
        }
        return toReturn;
    }

    /**
     * Holds either one domain group, merged from many rows, or a single history row, along with
     * the display texts and the score used for ranking.
     */
    private static class HistoryWrapper {

        final static int BASE_SCORE_GROUPED = 3000;

        final static int BASE_SCORE_URL = 700;

        final static int SINGLE_VISIT_BONUS = 100;

        /**
         * Each extra domain level multiplies the domain bonus by this ratio, so matches at higher
         * levels rank higher.
         */
        final static float BONUS_SMALLER_DOMAIN_RATIO = 0.95f;

        final static int BONUS_SCORE_URL = 5000;

        final static int BONUS_SCORE_DOMAIN = 20000;

        /**
         * The newest merged row for a group, or the single row; its URL, domain and normalizedUrl
         * drive scoring and the suggestion's target URL.
         */
        History history;

        String subtitle;

        String title;

        String normalizedTitle;

        /**
         * Latest lastVisit seen among all merged rows.
         */
        Date groupLastVisit;

        final boolean isGroupUrl;

        /**
         * Kept current by update, which every merge goes through.
         */
        long score;

        int groupVisitCount = 0;

        /**
         * The caller's parts array, shared by reference and read on each score computation.
         */
        final String[] normalizedQueryInParts;

        HistoryWrapper(@NonNull History data, boolean isGroupUrl, @NonNull String[] normalizedQueryInParts) {
            this.isGroupUrl = isGroupUrl;
            this.normalizedQueryInParts = normalizedQueryInParts;
            update(data);
            // The score is computed here and recomputed by every later update() call, so a
            // grouped wrapper reflects the visits, newest visit and history of all merged rows.
            this.score = computeScore();
        }

        /**
         * History and last visit are updated before computeScore because the score reads both;
         * title and subtitle come from the row just passed in.
         */
        void update(@NonNull History data) {
            updateHistory(data);
            updateLastVisit(data.lastVisit);
            updateVisitCount(data.getUrlVisited());
            updateTitle(data);
            updateSubTitle(data);
            score = computeScore();
        }

        private long computeScore() {
            long queryOccurrenceScore = computeQueryOccurrenceScore();
            int baseScore = isGroupUrl ? BASE_SCORE_GROUPED : BASE_SCORE_URL;
            int visits = groupVisitCount * SINGLE_VISIT_BONUS;
            // getTime over DAY_IN_MILLIS is integer division giving whole days since the epoch,
            // scaled by 0.01, so 19000 days adds 190 and recency counts only slightly.
            long normalizedMillis = Math.round(groupLastVisit.getTime() / DateUtils.DAY_IN_MILLIS * 1e-2);
            int urlLengthPenalty = history.url.length() * 10;
            // Example: grouped (3000), one part matching at domain level 1 (700 + 20000), 5 visits
            // (500), 190 from recency and a 20-character URL (-200) give 24190.
            return baseScore + queryOccurrenceScore + visits + normalizedMillis - urlLengthPenalty;
        }

        private long computeQueryOccurrenceScore() {
            long score = 0;
            for (String queryPart : normalizedQueryInParts) {
                score += computeQueryOccurrenceScoreInner(queryPart);
            }
            return score;
        }

        private long computeQueryOccurrenceScoreInner(@NonNull String normalizedQueryPart) {
            long score = 0;
            int domainBeforeQuery = computeDomainsBeforeQuery(history.normalizedUrl, history.domains, normalizedQueryPart);
            if (domainBeforeQuery != QUERY_OUT_OF_URL) {
                // add bonus for query in URL
                score += BONUS_SCORE_URL;
                if (domainBeforeQuery != QUERY_IN_URL_OUTSIDE_DOMAIN) {
                    // it is in domain, quite useful
                    score += BONUS_SCORE_DOMAIN * Math.pow(BONUS_SMALLER_DOMAIN_RATIO, domainBeforeQuery - 1);
                }
            }
            return score;
        }

        private void updateSubTitle(@NonNull History data) {
            if (isGroupUrl) {
                // For groups the subtitle is the URL cut right after the domain text, then
                // stripped of its scheme by removeHttpFromUrl.
                subtitle = Utils.urlToDomain(data.url, true);
                // take the url up to the end of the domain
                int beginOfSubtitle = data.url.indexOf(subtitle);
                subtitle = data.url.substring(0, beginOfSubtitle + subtitle.length());
            } else {
                subtitle = data.url;
            }
            subtitle = Utils.removeHttpFromUrl(subtitle);
        }

        private void updateTitle(@NonNull History data) {
            if (isGroupUrl) {
                // A row whose URL is just the domain, with or without a trailing slash, gives the
                // group its real page title and replaces any earlier one; otherwise the domain
                // name is used only until such a row appears.
                if (data.url.endsWith(data.domains) || data.url.endsWith(data.domains + "/")) {
                    //we got a stronger match - the url IS the domain we want to present (not just a url somewhere on the domain)
                    //replace the title
                    title = Utils.capitalizeFirstKeepTheRest(data.getTitle());
                    normalizedTitle = data.getNormalizedTitle();
                } else {
                    if (title == null) {
                        title = data.domains;
                        normalizedTitle = data.domains;
                    }
                }
            } else {
                title = data.getTitle();
                normalizedTitle = data.getNormalizedTitle();
            }
        }

        private void updateHistory(@NonNull History data) {
            // Keeps the row with the strictly later lastVisit, so on a tie the earlier-merged row
            // stays.
            if (history == null || (data.lastVisit.compareTo(history.lastVisit) > 0)) {
                this.history = data;
            }
        }

        private void updateVisitCount(int urlVisited) {
            groupVisitCount += urlVisited;
        }

        private void updateLastVisit(@NonNull Date date) {
            // Works as a running maximum, first set by the constructor's update call.
            if (groupLastVisit == null) {
                groupLastVisit = date;
            } else if (date.compareTo(groupLastVisit) > 0) {
                groupLastVisit = date;
            }
        }

        @Override
        public String toString() {
            // Debug text only; scoring and display never read it.
            String sb = "HistoryWrapper{" +
                    "url=" + history.url +
                    ", domains=" + history.domains +
                    ", groupLastVisit=" + groupLastVisit +
                    ", isGroupUrl=" + isGroupUrl +
                    ", groupVisitCount=" + groupVisitCount +
                    ", score=" + score +
                    '}';
            return sb;
        }
    }
}
