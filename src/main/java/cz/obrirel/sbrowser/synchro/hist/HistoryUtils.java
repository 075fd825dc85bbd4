/*
 * Static helpers that empty the history sync data and tree tables and run history migrations
 * through HistoryDAO and BaseDatabase.
 */
package cz.obrirel.sbrowser.synchro.hist;

import android.util.Pair;

import cz.obrirel.sbrowser.model.BaseDatabase;
import cz.obrirel.sbrowser.model.BaseDatabase2;
import cz.obrirel.sbrowser.model.dao.HistoryDAO;

public class HistoryUtils {
    private static final HistoryDAO historyDAO;
    private static final HistorySyncDAO historySyncDAO;

    static {
        historyDAO = BaseDatabase2.getInstance().historyDAO();
        historySyncDAO = new HistorySyncDAO();
    }

    public static void cleanSyncHistoryDb() {
        historySyncDAO.getDataDAO().deleteAll();
        historySyncDAO.getTreeDAO().deleteAll();
    }


    public static void migrateLocalAgregatedToLocalNew() {

        // The sync tables are emptied before deprecated history is migrated into the history
        // table.
        cleanSyncHistoryDb();

        BaseDatabase.Companion.migrateHistoryDeprecatedToHistory(BaseDatabase2.getInstance().getOpenHelper().getReadableDatabase());
    }

    public static Pair<Integer, Integer> migrateToLocal() {
        return historyDAO.migrateToLocal();
    }

    public static Pair<Integer, Integer> migrateToLocalAgregated() {
        return historyDAO.migrateToLocalAgregated();
    }

}
