/*
 * Builds history lists by assembling SQL WHERE strings for the current user and running them
 * through a shared HistoryDAO. loadHistory(config) walks day by day from today back to the oldest
 * entry's day, and puts a HistoryWrapper label row ahead of each non-empty day's entries.
 * loadHistory(flag, config) clears cached image files, then returns the entries in a fixed time
 * window. For the all-flag it returns every entry matching the user's rus condition and then calls
 * the sync DAO's delete-all. deleteHistory passes the entries to the sync DAO, then reloads with
 * the same config.
 */
package cz.obrirel.sbrowser.history;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.helper.DateTimeUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.helpers.LanguageHelper;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.model.History;
import cz.obrirel.sbrowser.model.dao.HistoryDAO;
import cz.obrirel.sbrowser.persistance.IPersistentConfig;
import cz.obrirel.sbrowser.persistance.ImagePersistance;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO;
import cz.obrirel.sbrowser.user.UserProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;

public class HistoryLoaderImpl implements HistoryLoader {
    /**
     * Range flags accepted by loadHistory(int, config); NONE and any unknown value yield an empty
     * list.
     */
    public static final int HISTORY_DELETE_NONE = 0;
    public static final int HISTORY_DELETE_HOUR = 1;
    public static final int HISTORY_DELETE_DAY = 2;
    public static final int HISTORY_DELETE_WEEK = 3;
    public static final int HISTORY_DELETE_MONTH = 4;
    public static final int HISTORY_DELETE_ALL = 5;

    /**
     * Shared by all instances; both the per-entry deletion in deleteHistory and the all-flag path
     * go through it.
     */
    public static final HistorySyncDAO historySyncDAO = new HistorySyncDAO();

    private final UserProvider           userProvider;
    private final IPersistentConfig      persistentConfig;
    /**
     * Obtained once, at class initialization, from the BaseDatabase2 singleton and shared by every
     * instance.
     */
    private static final HistoryDAO      historyDAO        = BaseDatabase2.getInstance().historyDAO();

    public HistoryLoaderImpl(UserProvider userProvider, IPersistentConfig persistentConfig) {
        this.userProvider = userProvider;
        this.persistentConfig = persistentConfig;
    }

    /**
     * Returns titled entries of the current user whose lastVisit lies in [startTime, endTime) and
     * whose category holds every bit of category. The test (category & c) = c means c = 0 matches
     * all rows, and c = 2 matches a row with category 3 because 3 & 2 = 2.
     */
    private List<History> deleteInterval(final long startTime, final long endTime, final int category) {
        // The rus condition carries its own leading space and trailing AND, so it fits between "
        // AND" and " (category".
        String query = new StringBuilder("title NOT NULL AND lastVisit >= ").append(startTime).append(" AND lastVisit < ")
                .append(endTime)
                .append(" AND")
                .append(getRusWhereCondition())
                .append(" (category & ")
                .append(category)
                .append(") = ")
                .append(category)
                .toString();
        List<History> history = historyDAO.getByQuery(query);
        return history;
    }

    /**
     * Loads one day bucket for prepareHistory: entries with lastVisit in [start, end), filtered by
     * user and category, newest first.
     */
    private List<History> getInterval(long start, long end, HistoryLoaderConfig config) {
        String query = config.query;
        String historyQuery;
        // Without search text, only the time, user and category filters apply.
        if (query == null || TextUtils.isEmpty(query)) {
            StringBuilder where = new StringBuilder("title NOT NULL AND lastVisit >= ").append(start).append(" AND lastVisit < ");
            where.append(end)
                    .append(" AND")
                    .append(getRusWhereCondition())
                    .append(" (category & ")
                    .append(config.category)
                    .append(") = ");
            historyQuery = where.append(config.category).append(" ORDER BY lastVisit DESC").toString();
        } else {
            // The search text is normalized, escaped for LIKE with a backslash as the escape
            // character, and split into parts for multiLike.
            String raQuery = SuggestionsUtils.normalize(query);
            String[] queryParts = SuggestionsUtils.parseQueryForParts(Utils.sqlEscape(raQuery, "\\"));

            // Two branches are joined by OR: one matches the parts against normalizedTitle, the
            // other against normalizedUrl. Because AND binds tighter than OR in SQL, each branch
            // must repeat the time, user and category filters. Without them, the URL branch would
            // match rows from any day, user or category.
            StringBuilder where = new StringBuilder("title NOT NULL AND lastVisit >= ").append(start).append(" AND lastVisit < ");
            where.append(end)
                    .append(" AND")
                    .append(getRusWhereCondition())
                    .append(" (category & ")
                    .append(config.category)
                    .append(") = ");
            where.append(config.category);
            where
                    .append(" AND ")
                    .append(SuggestionsUtils.multiLike("normalizedTitle", "AND", queryParts, false))
                    .append(" OR title NOT NULL AND lastVisit >= ").append(start);
            where.append(" AND lastVisit < ").append(end).append(" AND");


            where.append(getRusWhereCondition())
                    .append(" (category & ")
                    .append(config.category)
                    .append(") = ");
            where.append(config.category);
            where
                    .append(" AND ");
            // ORDER BY applies to the whole OR result, so a day's title and URL matches are merged
            // newest first.
            historyQuery = where
                    .append(SuggestionsUtils.multiLike("normalizedUrl", "AND", queryParts, false))
                    .append(" ORDER BY lastVisit DESC").toString();
        }

        List<History> historyList = historyDAO.getByQuery(historyQuery);
        // prepareHistory calls isEmpty on the result, so a null from the DAO becomes an empty
        // list.
        if (historyList == null){
            return new ArrayList<>();
        }
        return historyList;
    }

    /**
     * Builds the flat list for the default load. For each non-empty day bucket it adds a
     * HistoryWrapper header, then that day's entries. Example: with entries only today and three
     * days ago, the result is header, entries, header, entries; the empty days add nothing.
     */
    private List<History> prepareHistory(Context context, HistoryLoaderConfig config){
        List<History> accumulator = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // The first bucket ends at the current time rather than at the next midnight.
        long end = calendar.getTimeInMillis();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        long start = calendar.getTimeInMillis();

        // calculate how many days will be iterated
        long oldestEntry = oldestHistoryEntry();
        Calendar oldestCalendar = Calendar.getInstance();
        oldestCalendar.setTimeInMillis(oldestEntry);
        oldestCalendar.set(Calendar.MILLISECOND, 0);
        oldestCalendar.set(Calendar.SECOND, 0);
        oldestCalendar.set(Calendar.MINUTE, 0);
        oldestCalendar.set(Calendar.HOUR_OF_DAY, 0);
        oldestEntry = oldestCalendar.getTimeInMillis();
        long distance = start - oldestEntry;
        // Counts day buckets from today back to the oldest entry's day. Example: with the oldest
        // entry two days ago, midnight to midnight is 2 days (rounded, as a day may have 23 or
        // 25 h), plus 1 gives 3 passes.
        int days = (int) Math.round(distance / (double) TimeUnit.DAYS.toMillis(1)) + 1;

        while (--days >= 0) {
            String dayLabel;
            // Labels follow the bucket bounds. A bucket starting today is labelled today. A bucket
            // ending today, whose end is today's midnight, is labelled yesterday. Older days get
            // the weekday name of the calendar, which sits at the bucket's start.
            if (DateUtils.isToday(start)) {
                dayLabel = LanguageHelper.getResStringLanguage(context, R.string.today);
            } else if (DateUtils.isToday(end)) {
                dayLabel = LanguageHelper.getResStringLanguage(context, R.string.yesterday);
            } else  {
                dayLabel = DateTimeUtils.getDayLabel(context, calendar.get(Calendar.DAY_OF_WEEK));
            }
            // The date label also comes from the calendar, so it names the day at the bucket's
            // start.
            String dateLabel = DateTimeUtils.getDateLabel(context, calendar);
            List<History> interval = getInterval(start, end, config);
            if (!interval.isEmpty()) {
                // The wrapper carries only labels, so the result mixes header rows with real
                // entries.
                HistoryWrapper wrapper = new HistoryWrapper(dayLabel, dateLabel);
                accumulator.add(wrapper);
                accumulator.addAll(interval);
            }
            // Steps back one calendar day to the previous local midnight. The old start becomes the new end, so buckets
            // never overlap.
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            end = start;
            start = calendar.getTimeInMillis();
        }
        return accumulator;
    }

    /**
     * Cached image files are removed first for every flag, including NONE and unknown values.
     * Every window ends at now. DAY starts at today's midnight, and MONTH starts at midnight 30
     * calendar days back.
     */
    private List<History> loadHistoryByFlag(Context ctx, int flag, HistoryLoaderConfig config) {

        for (File f : ImagePersistance.getCacheDirFiles(ctx)) {
            f.delete();
        }
        long end;
        long start;
        Calendar calendar = Calendar.getInstance();
        switch (flag) {
            case HISTORY_DELETE_HOUR:
                end = calendar.getTimeInMillis();
                // 3600000 ms is one hour, so this window is the last 60 minutes.
                calendar.add(Calendar.MILLISECOND, -3600000);
                start = calendar.getTimeInMillis();
                return deleteInterval(start, end, config.category);

            case HISTORY_DELETE_DAY:
                end = calendar.getTimeInMillis();

                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                start = calendar.getTimeInMillis();
                return deleteInterval(start, end, config.category);

            case HISTORY_DELETE_WEEK:
                end = calendar.getTimeInMillis();

                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                // 518400000 ms is six days of 86400000 ms, so together with today the window spans
                // seven calendar days.
                calendar.add(Calendar.MILLISECOND, -518400000);
                start = calendar.getTimeInMillis();
                return deleteInterval(start, end, config.category);
            case HISTORY_DELETE_MONTH:
                end = calendar.getTimeInMillis();
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                // Steps back 30 calendar days, unlike WEEK, which steps back a fixed number of
                // milliseconds.
                calendar.add(Calendar.DAY_OF_YEAR, -30);
                start = calendar.getTimeInMillis();
                return deleteInterval(start, end, config.category);

            case HISTORY_DELETE_ALL:
                // Entries are fetched before deleteAllWithLastNotification runs, so the returned
                // list holds what matched just before that call.
                List<History> all = historyDAO.getByQuery(BaseSyncDAO.getRusWhereCondition(userProvider.getCurrentRusId()));
                historySyncDAO.deleteAllWithLastNotification();
                return all;

            case HISTORY_DELETE_NONE:
            default:
                break;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the creationDate, in ms, of the current user's oldest entry. With no entries it
     * falls back to two months before now, so prepareHistory still walks about 60 day buckets.
     */
    private long oldestHistoryEntry() {
        String rusWhereCondition = BaseSyncDAO.getRusWhereCondition(userProvider.getCurrentRusId());
        // The leading rus condition ends in AND, which joins it to the subquery test. The subquery
        // repeats the condition, so the minimum is taken over this user's rows only.
        String query = getRusWhereCondition()
                + " creationDate in (select min(creationDate) from history WHERE " + rusWhereCondition + ")";
        List<History> byQuery = historyDAO.getByQuery(query);
        long oldestDate;
        if (byQuery.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -2);
            Date date = calendar.getTime();
            oldestDate = date.getTime();
        } else {
            oldestDate = byQuery.get(0).getCreationDate().getTime();
        }
        return oldestDate;
    }

    /**
     * Wraps the condition in a leading space and a trailing AND so the interval and oldest-entry
     * queries can splice it between other clauses.
     */
    private String getRusWhereCondition() {
        return " " + BaseSyncDAO.getRusWhereCondition(userProvider.getCurrentRusId()) + " AND";
    }

    @Override
    public Single<List<History>> deleteHistory(List<History> what, HistoryLoaderConfig config) {
        // The rus id is read when deleteHistory is called, not at subscription. It comes from the
        // static user provider for the app context, not from the injected field.
        final Integer rusId = UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();

        // A failure in the sync deletion is turned into FALSE, so the reload in flatMap still
        // runs. The subscriber then receives the reloaded list or the reload's error.
        return Single.just(Boolean.TRUE)
                .doOnSuccess(ignored -> notifyDelete(rusId, what, ignored))
                .onErrorReturnItem(Boolean.FALSE)
                .flatMap(ignored -> reloadHistory(config, ignored));
    }

    /**
     * Passes the rus id captured in deleteHistory and the entries to the shared sync DAO.
     */
    private static void notifyDelete(Integer rusId, List<History> list, Boolean ignored) {
        historySyncDAO.deleteWithLastNotification(rusId, list);
    }

    private Single<List<History>> reloadHistory(HistoryLoaderConfig config, Boolean ignored) {
        return loadHistory(config);
    }

    @Override
    public Single<List<History>> loadHistory(HistoryLoaderConfig config) {
        // prepareHistory runs at subscription, and any error it throws reaches the subscriber,
        // unlike in the flagged load.
        return Single.just(config).map(ignored -> loadHistoryDefault(config, ignored));
    }

    private List<History> loadHistoryDefault(HistoryLoaderConfig config, HistoryLoaderConfig ignored) {
        return prepareHistory(Application.getAppContext(), config);
    }

    @Override
    public Single<List<History>> loadHistory(int predefined, HistoryLoaderConfig config) {
        // Any exception from the flagged load, whether from the cache or the database, is replaced
        // by an empty list, so the subscriber sees failure and no match alike.
        return Single.just(predefined)
                .map(flag -> loadFlagged(config, flag))
                .onErrorReturn(HistoryLoaderImpl::emptyList);
    }

    private List<History> loadFlagged(HistoryLoaderConfig config, Integer flag) {
        return loadHistoryByFlag(Application.getAppContext(), flag, config);
    }


    /**
     * Error handler for the flagged load; the throwable is discarded.
     */
    private static List<History> emptyList(Throwable e) {
        return new ArrayList<>();
    }
}
