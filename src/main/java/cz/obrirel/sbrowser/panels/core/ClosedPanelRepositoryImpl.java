/*
 * Implements the closed-panel repository over ClosedPanelDAO and ClosedPanelManager, scoped to the
 * current user's rus id. Each delete is wrapped in an RxJava Single. The work runs in map and
 * yields true once it ends, while onErrorReturn turns any thrown error into false, so subscribers
 * get a Boolean rather than an error. Option deletes compute a start time with Calendar and remove
 * the user's panels closed between then and now, or all of them. Search builds an SQL where clause
 * that matches normalized, escaped query parts against the title or the URL.
 */
package cz.obrirel.sbrowser.panels.core;

import android.text.TextUtils;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.history.HistoryLoaderImpl;
import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.ClosedPanel;
import cz.obrirel.sbrowser.model.dao.ClosedPanelDAO;
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils;
import cz.obrirel.sbrowser.synchro.core.BaseSyncDAO;
import cz.obrirel.sbrowser.user.UserProvider;

import java.util.Calendar;
import java.util.List;

import io.reactivex.Single;

public class ClosedPanelRepositoryImpl implements ClosedPanelRepository {

    public final ClosedPanelDAO closedPanelDAO = BaseDatabase.getInstance().closedPanelDAO();

    /**
     * Error handler for the option delete: any throwable becomes false.
     */
    public static Boolean deleteByOptionFailed(Throwable throwable) {
        return falseOnError(throwable);
    }

    /**
     * Runs the option delete on impl and returns true when it finishes without throwing.
     */
    public static Boolean deleteByOption(ClosedPanelRepositoryImpl impl, Integer option) {
        return impl.deleteByOptionInternal(option);
    }

    public static Boolean deleteList(ClosedPanelRepositoryImpl impl, List list) {
        return impl.deletePanelsForResultInternal(list);
    }

    /**
     * Error handler for the list delete: any throwable becomes false.
     */
    public static Boolean deleteListFailed(Throwable throwable) {
        return falseOnErrorDefault(throwable);
    }

    private static final Boolean falseOnError(Throwable throwable) {
        return false;
    }

    private static final Boolean falseOnErrorDefault(Throwable throwable) {
        return false;
    }

    @Override
    public Single<Boolean> deleteClosedPanels(final int option) {
        // Nothing is deleted until the Single is subscribed; no scheduler is set here, so the
        // delete runs on the subscribing thread.
        return Single.just(option)
                .map(o -> deleteByOption(this, o))
                .onErrorReturn(ClosedPanelRepositoryImpl::deleteByOptionFailed);
    }

    /**
     * Deletes the current user's closed panels from a start time up to now. Any other option
     * deletes nothing.
     */
    private final void delete(int option) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        switch (option) {
            case HistoryLoaderImpl.HISTORY_DELETE_HOUR:
                // Hour: the start is exactly 3,600,000 ms (one hour) before now, with no alignment
                // to a boundary.
                calendar.add(Calendar.MILLISECOND, -3600000);
                deleteInterval(calendar.getTimeInMillis(), now);
                return;
            case HistoryLoaderImpl.HISTORY_DELETE_DAY:
                // Day: the start is today's local midnight, so at 15:20 everything closed since
                // 00:00 is removed.
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                deleteInterval(calendar.getTimeInMillis(), now);
                return;
            case HistoryLoaderImpl.HISTORY_DELETE_WEEK:
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                // Subtracting 518,400,000 ms (six days) from today's midnight covers today plus
                // the six days before it, seven calendar days in all.
                calendar.add(Calendar.MILLISECOND, -518400000);
                deleteInterval(calendar.getTimeInMillis(), now);
                return;
            case HistoryLoaderImpl.HISTORY_DELETE_MONTH:
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                // Month: midnight of the day 30 calendar days back, counted with DAY_OF_YEAR
                // rather than a fixed millisecond span.
                calendar.add(Calendar.DAY_OF_YEAR, -30);
                deleteInterval(calendar.getTimeInMillis(), now);
                return;
            case HistoryLoaderImpl.HISTORY_DELETE_ALL:
                // All: removes every closed panel of the current user through the manager, inside
                // one transaction.
                ClosedPanelManager.deleteAll();
                return;
            default:
                return;
        }
    }

    @Override
    public List<ClosedPanel> getClosedPanels() {
        return ClosedPanelManager.getClosedPanels();
    }

    private final Boolean deleteByOptionInternal(Integer option) {
        delete(option.intValue());
        // Returns true for any option, including unknown ones that delete nothing.
        return true;
    }

    /**
     * Selects closedTime in the half-open range [fromMillis, toMillis) for the current user only.
     */
    private final void deleteInterval(long fromMillis, long toMillis) {
        // Both times are appended to the query as plain numbers; a panel closed exactly at
        // toMillis is left out by the < bound.
        deleteClosePanelsInternal(closedPanelDAO.getByQuery(new StringBuilder("closedTime >= ").append(fromMillis).append(" AND closedTime < ").append(toMillis).append(" AND ").append(BaseSyncDAO.getRusWhereCondition(getRusId())).toString()));
    }

    private final Boolean deletePanelsForResultInternal(List<ClosedPanel> list) {
        deleteClosePanelsInternal(list);
        return true;
    }

    private final void deleteClosePanelsInternal(List<ClosedPanel> list) {
        // Passes the whole list to the DAO in one call, unlike ClosedPanelManager, which deletes
        // panel by panel together with each state.
        closedPanelDAO.deleteClosePanelsInternal(list);
    }

    private final Integer getRusId() {
        return UserProvider.getUserProvider(Application.getAppContext()).getCurrentRusId();
    }

    @Override
    public Single<Boolean> deleteClosedPanels(final List<ClosedPanel> list) {
        // An empty list returns true at once, without touching the DAO.
        if (list.isEmpty()) {
            return Single.just(Boolean.TRUE);
        }
        return Single.just(list)
                .map(l -> deleteList(this, l))
                .onErrorReturn(ClosedPanelRepositoryImpl::deleteListFailed);
    }

    @Override
    public List<ClosedPanel> search(String query) {
        return searchInternal(query);
    }

    private final List<ClosedPanel> searchInternal(String query) {
        String rusWhereCondition = BaseSyncDAO.getRusWhereCondition(getRusId());
        // The empty-query branch below returns the manager's list, which this URL filter does not
        // apply to.
        String baseCondition = "url NOT NULL AND " + rusWhereCondition;
        if (query == null || TextUtils.isEmpty(query)) {
            return ClosedPanelManager.getClosedPanels();
        }
        // The query is normalized, SQL-escaped with backslash as the escape character, then split
        // into parts. Each column's parts are combined with the AND operator passed to multiLike.
        String escapedQuery = Utils.sqlEscape(SuggestionsUtils.normalize(query), "\\");
        String[] queryParts = SuggestionsUtils.parseQueryForParts(escapedQuery);
        StringBuilder sb = new StringBuilder();
        sb.append(baseCondition);
        // title and url matches are grouped so the user condition applies to both
        sb.append(" AND (");
        sb.append(SuggestionsUtils.multiLike("title", "AND", queryParts, false));
        sb.append(" OR ");
        sb.append(SuggestionsUtils.multiLike("url", "AND", queryParts, false));
        // Results come newest first, like the unfiltered list.
        sb.append(") ORDER BY closedTime DESC");
        return closedPanelDAO.getByQuery(sb.toString());
    }
}
