/*
 * Builds speed-navigation item lists from browsing history in the app's SQLite database. Each
 * public method wraps the config in Observable.just and maps it through helpers, so database work
 * happens only on subscription. The helpers call getMostVisitedFromHistory with a row count and an
 * ignore list from obtainDomainsToIgnore, then turn HistoryResult rows into SpeedNavigationItem
 * objects. getItems fills the config's null slots, getMostVisitedItems runs two queries where the
 * second excludes domains found by the first, and query searches history for user text.
 */
package cz.obrirel.sbrowser.specialcontent.speednavigation.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.specialcontent.speednavigation.core.model.SpeedNavigationItem;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils;
import cz.obrirel.sbrowser.specialcontent.suggestion.loaders.HistorySuggestionLoader;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteDatabase;
import io.reactivex.Observable;

public class SpeedNavigationRepositoryImpl implements SpeedNavigationRepository {
    private final UserProvider userProvider;

    /**
     * Means no LIMIT clause; getMostVisitedFromHistory treats 0, not -1, as "return nothing".
     */
    private static final int UNLIMITED = -1;
    public static final int SPEED_NAVIGATION_MAX_ITEM_COUNT = 50;

    public SpeedNavigationRepositoryImpl(UserProvider userProvider) {
        this.userProvider = userProvider;
    }

    @Override
    public Observable<List<SpeedNavigationItem>> getItems(final SpeedNavigationConfig config) {
        // The result keeps placed items in slot order, fills free slots from history and is capped
        // at SPEED_NAVIGATION_MAX_ITEM_COUNT.
        return Observable.just(config).map(this::createSpeedNavigationList);
    }

    @Override
    public Observable<List<SpeedNavigationItem>> getMostVisitedItems(final SpeedNavigationConfig config) {
        // The first step fetches as many domains as there are free slots, skipping the blacklist
        // and placed items; the second fetches all other history domains without a limit and
        // without the blacklist; the third maps them to items.
        return Observable.just(config)
                .map(source -> loadMostVisitedFromConfig(config, source))
                .map(loaded -> loadMostVisitedExcluding(config, loaded))
                .map(SpeedNavigationRepositoryImpl::buildMostVisitedItems);
    }

    @Override
    public Observable<List<SpeedNavigationItem>> query(final String query, final SpeedNavigationConfig config) {
        // An empty or null query falls back to the unlimited most-visited query with only the
        // fixed domain ignored.
        return Observable.just(config)
                .map(source -> queryMostVisitedFromHistory(query, config, source))
                .map(SpeedNavigationRepositoryImpl::buildQueryItems);
    }

    /**
     * The caller's list comes first, then the standard ignore list; duplicates are kept.
     */
    private List<String> obtainDomainsToIgnore(final SpeedNavigationConfig config, final boolean appendBlacklist, final boolean appendSpeedNavigationItems, final List<String> list) {
        final List<String> domainsToIgnore = new ArrayList<>(list);

        domainsToIgnore.addAll(obtainDomainsToIgnore(config, appendBlacklist, appendSpeedNavigationItems));

        return domainsToIgnore;
    }

    /**
     * The inner select groups history by domain, taking the latest visit, highest color and summed
     * visits; the middle one merges domains by title, or by domain when the title is null. The
     * join back to history picks the URL of the most recent visit, ordered by visit count then
     * recency. Every row gets a null title and isAgrDomain 'true'.
     */
    private Cursor mostVisitedQuery(SupportSQLiteDatabase readableDatabase, List<String> domainsToIgnore, int limit) {
        StringBuilder whereClause = prepareWhereQueryWithBlockedDomains(domainsToIgnore);
        // For example limit 4 gives " LIMIT 4", and UNLIMITED gives no clause.
        String limitClause = limit == UNLIMITED ? "" : " LIMIT " + limit;
        Integer currentRusId = userProvider == null ? null : userProvider.getCurrentRusId();

        return readableDatabase.query(
                "SELECT " +
                        "url, " +
                        "null as title, " +
                        "domain, " +
                        "barva as color, " +
                        "'true' as isAgrDomain, " +
                        "0 as start_domain, " +
                        "0 as start_url, " +
                        "0 as start_title, " +
                        "navstevy " +
                        "FROM " +
                        "(SELECT dm, max(lv) as lv, max(barva) as barva, sum(navstevy) as navstevy " +
                        "FROM " +
                        "( SELECT domain as dm, title as tl, max(lastVisit) as lv, max(color) as barva, sum(urlVisited) as navstevy " +
                        "from history where " + BaseSyncDAO.getRusWhereCondition(currentRusId) + " AND " + whereClause.toString() +
                        " GROUP BY domain ) " +
                        "GROUP BY ifnull(tl, dm) ) " +
                        "INNER JOIN history ON lastVisit = lv and domain = dm ORDER BY navstevy DESC, lv DESC " +
                        limitClause
        );
    }

    private StringBuilder prepareWhereQueryWithBlockedDomains(List<String> blockedDomains) {
        // Each '_' in LIKE matches exactly one character, so these two patterns exclude
        // search-result URLs with a two- or three-character suffix before /search.
        final StringBuilder whereClause = new StringBuilder(" url NOT LIKE '%google.__/search%' AND url NOT LIKE '%google.___/search%'");

        if(!blockedDomains.isEmpty()) {
            ArrayList<String> blockedDomainsWithQuotes = new ArrayList<>(blockedDomains);
            for (int i = 0; i < blockedDomains.size(); i++) {
                // Single quotes are doubled so the domain stays inside the SQL literal
                blockedDomainsWithQuotes.set(i, '\'' + blockedDomains.get(i).replace("'", "''") + '\'');
            }
            // Domains are compared as LIKE patterns, so ["a.cz", "b.cz"] appends " AND domain NOT
            // LIKE 'a.cz' AND domain NOT LIKE 'b.cz'"; SQLite LIKE ignores ASCII case.
            whereClause.append(" AND domain NOT LIKE ");
            whereClause.append(TextUtils.join(" AND domain NOT LIKE ", blockedDomainsWithQuotes));
        }
        return whereClause;
    }

    private Cursor createAddSpeedNavCursor(SupportSQLiteDatabase database, String query) {
        // The text is normalized, escaped with backslash as the escape character and split into
        // parts; the ignore list passed to getMostVisitedFromHistory is not applied on this path.
        return HistorySuggestionLoader.createSuggestionCursor(database,
                SuggestionsUtils.parseQueryForParts(Utils.sqlEscape(SuggestionsUtils.normalize(query), "\\")), UNLIMITED);
    }

    private List<HistoryResult> getMostVisitedFromHistory(int amount, String query, List<String> blockedDomains) {
        List<HistoryResult> spotItems = new ArrayList<>();

        // Zero happens when the config has no free slots; the database is not opened then, while
        // UNLIMITED (-1) goes on to query.
        if (amount == 0) {
            return spotItems;
        }

        try {
            SupportSQLiteDatabase database =
                    BaseDatabase2
                            .getInstance()
                            .getOpenHelper()
                            .getReadableDatabase();

            Cursor cursor;

            if (TextUtils.isEmpty(query)) {
                cursor = mostVisitedQuery(database, blockedDomains, amount);
            } else {
                cursor = createAddSpeedNavCursor(database, query);
            }

            // The cursor is closed even if row mapping throws; an SQLiteException is logged and
            // the rows read before it are still returned.
            try {
            while (cursor.moveToNext()) {
                String normalizedDomain = cursor.getString(cursor.getColumnIndex("domain"));
                String topUrl = cursor.getString(cursor.getColumnIndex("url"));

                if (!topUrl.startsWith("http://") && !topUrl.startsWith("https://")) {
                    topUrl = "http://" + topUrl;
                }

                String topTitle = cursor.getString(cursor.getColumnIndex("title"));
                final int dominantColor = cursor.getInt(cursor.getColumnIndex("color"));
                // Boolean.parseBoolean gives false for null and for anything but "true" in any
                // case.
                boolean isDomain = Boolean.parseBoolean(
                        cursor.getString(cursor.getColumnIndex("isAgrDomain"))
                );

                // A row not flagged as a domain still counts as one when its URL, reduced by
                // getCleanDomainWithPathFromUrl, equals the domain column.
                if (!isDomain) {
                    final String justDomain = Utils.getCleanDomainWithPathFromUrl(topUrl);
                    if (justDomain.equals(normalizedDomain)) {
                        isDomain = true;
                    }
                }

                if (isDomain) {
                    topUrl = buildDomainUrl(topUrl, normalizedDomain);
                }

                spotItems.add(new HistoryResult(topUrl, topTitle, normalizedDomain, dominantColor, 0, isDomain));
            }
            } finally {
                cursor.close();
            }
        } catch (SQLiteException e) {
            Timber.e(e);
        }
        return spotItems;
    }

    private List<SpeedNavigationItem> createSpeedNavigationList(final SpeedNavigationConfig config) {
        // Requests one history row per null slot, skipping blacklisted domains and those of placed
        // items.
        final List<HistoryResult> mostVisitedHistory = getMostVisitedFromHistory(config.getNumberOfFreeSpots(), null, obtainDomainsToIgnore(config, true, true));
        final List<SpeedNavigationItem> finalResult = new ArrayList<>();

        for (final HistoryResult historyResult : mostVisitedHistory) {
            // createTitle spaces out the domain and createTitleWithoutTLD drops its last word.
            final String title = SpeedNavigationUtils.createTitleWithoutTLD(
                    SpeedNavigationUtils.createTitle(historyResult.domain)
            );
            final String url = historyResult.url;
            finalResult.add(
                    new SpeedNavigationItem(
                            title,
                            url,
                            historyResult.domain,
                            historyResult.dominantColor,
                            false
                    )
            );
        }

        // Walks slots in order: placed items stay, each null takes the next history item, and
        // nulls left when history runs out are dropped, so [A, null, null, B] with history [h1]
        // gives [A, h1, B].
        final Iterator<SpeedNavigationItem> mostVisitedIterator = finalResult.iterator();
        final Iterator<SpeedNavigationItem> itemsAndEmptiesIterator = config.spots.iterator();
        final List<SpeedNavigationItem> result = new ArrayList<>();

        while (itemsAndEmptiesIterator.hasNext()) {
            SpeedNavigationItem nullableItem = itemsAndEmptiesIterator.next();
            if (nullableItem != null) {
                result.add(nullableItem);
            } else if (mostVisitedIterator.hasNext()) {
                result.add(mostVisitedIterator.next());
            }
        }
        // subList returns a view backed by result, holding at most 50 items.
        return result.subList(0, Math.min(result.size(), SPEED_NAVIGATION_MAX_ITEM_COUNT));
    }

    /**
     * beginConfig supplies the ignore list and config the row count; getMostVisitedItems passes
     * the same config for both.
     */
    private List<HistoryResult> loadMostVisitedFromConfig(SpeedNavigationConfig beginConfig, SpeedNavigationConfig config) {
        return getMostVisitedFromHistory(config.getNumberOfFreeSpots(), null, obtainDomainsToIgnore(beginConfig, true, true));
    }

    /**
     * The domains of the first batch are added to the ignore list, so this unlimited query returns
     * only domains beyond that batch.
     */
    private List<HistoryResult> loadMostVisitedExcluding(SpeedNavigationConfig speedNavigationConfig, List<HistoryResult> historyResults) {
        List<String> domains = new ArrayList<>();
        for (HistoryResult historyResult : historyResults) {
            domains.add(historyResult.domain);
        }
        return getMostVisitedFromHistory(UNLIMITED, null, obtainDomainsToIgnore(speedNavigationConfig, false, true, domains));
    }

    /**
     * Unlike createSpeedNavigationList, titles keep their last word and the four-argument item
     * constructor is used.
     */
    private static List<SpeedNavigationItem> buildMostVisitedItems(List<HistoryResult> historyResults) {
        final List<SpeedNavigationItem> mostVisitedItems = new ArrayList<>();

        for (HistoryResult historyResult : historyResults) {
            String title = SpeedNavigationUtils.createTitle(historyResult.domain);
            String url = historyResult.url;
            mostVisitedItems.add(
                    new SpeedNavigationItem(
                            title,
                            url,
                            historyResult.domain,
                            historyResult.dominantColor
                    )
            );
        }
        return mostVisitedItems;
    }

    private List<HistoryResult> queryMostVisitedFromHistory(String query, SpeedNavigationConfig config, SpeedNavigationConfig source) {
        return getMostVisitedFromHistory(UNLIMITED, query, obtainDomainsToIgnore(config, false, false));
    }

    private static List<SpeedNavigationItem> buildQueryItems(List<HistoryResult> historyResults) {
        final List<SpeedNavigationItem> finalResult = new ArrayList<>();

        for (HistoryResult historyResult : historyResults) {
            // The row's title is preferred when non-empty; otherwise a title is built from the
            // domain.
            final String title = SpeedNavigationUtils.createSpeedNavigationLikeTitle(
                    historyResult.isDomain,
                    historyResult.url,
                    historyResult.domain,
                    historyResult.title
            );
            final String url = historyResult.url;
            finalResult.add(
                    new SpeedNavigationItem(
                            title,
                            url,
                            historyResult.domain,
                            historyResult.dominantColor
                    )
            );
        }

        return finalResult;
    }


    /**
     * search.obrirel.cz is always ignored. Placed items contribute their URL reduced by
     * getCleanDomainWithPathFromUrl; null slots are skipped.
     */
    private List<String> obtainDomainsToIgnore(final SpeedNavigationConfig config, final boolean appendBlacklist, final boolean appendSpeedNavigationItems) {
        final List<String> domainsToIgnore = new ArrayList<>();

        domainsToIgnore.add("search.obrirel.cz");

        if (appendBlacklist) {
            // Blocked entries are added as stored, without reduction by
            // getCleanDomainWithPathFromUrl.
            domainsToIgnore.addAll(config.blockedDomains);
        }

        if (appendSpeedNavigationItems) {
            for (SpeedNavigationItem spot : config.spots) {
                if (spot != null) {
                    final String domain = Utils.getCleanDomainWithPathFromUrl(spot.url);
                    domainsToIgnore.add(domain);
                }
            }
        }

        return domainsToIgnore;
    }

    /**
     * These static methods pass raw List values into typed private helpers, so elements must be
     * HistoryResult or the loops throw ClassCastException.
     */
    public static List mapMostVisitedResults(List mostVisited) {
        return buildMostVisitedItems(mostVisited);
    }

    public static List fetchMostVisitedExcluding(SpeedNavigationRepositoryImpl impl, SpeedNavigationConfig config, List historyResults) {
        return impl.loadMostVisitedExcluding(config, historyResults);
    }

    public static List fetchMostVisitedFromHistory(SpeedNavigationRepositoryImpl impl, SpeedNavigationConfig beginConfig, SpeedNavigationConfig config) {
        return impl.loadMostVisitedFromConfig(beginConfig, config);
    }

    public static List queryFromHistory(SpeedNavigationRepositoryImpl impl, String query, SpeedNavigationConfig config, SpeedNavigationConfig source) {
        return impl.queryMostVisitedFromHistory(query, config, source);
    }

    public static List mapQueryResults(List queryResults) {
        return buildQueryItems(queryResults);
    }

    public static List createItemsFromConfig(SpeedNavigationRepositoryImpl impl, SpeedNavigationConfig config) {
        return impl.createSpeedNavigationList(config);
    }

    private String buildDomainUrl(String topUrl, String normalizedDomain) {
        // Only the part before the first "//" is used; a URL without "//" returns the bare domain
        // with no scheme or trailing slash.
        final String[] protocolSplit = topUrl.split("//");

        if (protocolSplit.length > 1) {
            final String protocolWithSlashes = protocolSplit[0] + "//";
            return protocolWithSlashes + normalizedDomain + '/';
        } else {
            return normalizedDomain;
        }
    }

    /**
     * Holds one history row; the package-private fields are read by the mapping methods above.
     */
    public static class HistoryResult {
        final String url;
        final String title;
        final String domain;
        final int dominantColor;
        final boolean isDomain;

        // The int argument is ignored.
        public HistoryResult(final String url, final String title, final String domain, final int dominantColor, final int ignored, final boolean isDomain) {
            this(url, title, domain, dominantColor, isDomain);
        }

        private HistoryResult(final String url, final String title, final String domain, final int dominantColor, boolean isDomain) {
            this.url = url;
            this.title = title;
            this.domain = domain;
            this.dominantColor = dominantColor;
            this.isDomain = isDomain;
        }
    }
}
