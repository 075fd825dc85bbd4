/*
 * Wraps one counting query over a raw SQL string so it can be run later on a database connection
 * passed in as the function argument. The mode chosen at construction selects which generated
 * DAO's static count helper receives the SQL text, the statement and the connection. Each helper
 * returns an int, which invoke boxes into an Integer. Modes 0 through 20 each map to a different
 * DAO class, and any other value falls to WebPermissionRequestDAO_Impl.
 */
package unnamed;

import cz.obrirel.sbrowser.model.dao.ClosedPanelDAO_Impl;
import cz.obrirel.sbrowser.model.dao.ClosedPanelStateDAO_Impl;
import cz.obrirel.sbrowser.model.dao.FavoriteBackupDAO_Impl;
import cz.obrirel.sbrowser.model.dao.FavoriteChangelogDAO_Impl;
import cz.obrirel.sbrowser.model.dao.FavoriteDAO_Impl;
import cz.obrirel.sbrowser.model.dao.HistoryDAO_Impl;
import cz.obrirel.sbrowser.model.dao.HistoryOldDAO_Impl;
import cz.obrirel.sbrowser.model.dao.PanelDAO_Impl;
import cz.obrirel.sbrowser.model.dao.PanelStateDAO_Impl;
import cz.obrirel.sbrowser.model.dao.PromoItemDAO_Impl;
import cz.obrirel.sbrowser.model.dao.PwdBlacklistDAO_Impl;
import cz.obrirel.sbrowser.model.dao.PwdDAO_Impl;
import cz.obrirel.sbrowser.model.dao.ReadLaterItemDAO_Impl;
import cz.obrirel.sbrowser.model.dao.WebPermissionRequestDAO_Impl;
import cz.obrirel.sbrowser.model.dao.widgets.AlarmDAO_Impl;
import cz.obrirel.sbrowser.model.dao.widgets.AlarmModelDAO_EmailDAO_Impl;
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO_AutoFillDataDAO_Impl;
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO_AutoFillTreeDAO_Impl;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncDAO_HandoffSyncDataDAO_Impl;
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncDAO_HandoffSyncTreeDAO_Impl;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO_HistorySyncDataDAO_Impl;
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO_HistorySyncTreeDAO_Impl;

import kotlin.jvm.functions.Function1;

public final class DaoQueryFunction implements Function1 {

    /**
     * Selects the target DAO helper. Values outside 0..20 are not rejected and are routed to the
     * default branch.
     */
    public final int mode;

    /**
     * Raw SQL text, forwarded unchanged as the first argument to every helper.
     */
    public final String sql;

    /**
     * Statement forwarded as the second argument to every helper, alongside the SQL text.
     */
    public final SqlStatement query;

    /**
     * The argument order differs from the field order: the SQL string comes first and the mode
     * comes last.
     */
    public DaoQueryFunction(String str, SqlStatement sqlStatement, int i) {
        this.mode = i;
        this.sql = str;
        this.query = sqlStatement;
    }

    /**
     * The argument must be a DbConnection. A non-null object of any other type throws
     * ClassCastException at the cast in the chosen branch, before the helper runs.
     */
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Which of the three locals holds the count depends on the branch. Branches that set
        // rawQueryCountItemsBody break to the shared return at the end, while the others return
        // directly. Both paths yield the helper's int boxed as an Integer.
        int rawQueryCountItemsBody;
        int rawQueryCountItemsOnConnection;
        int rawQueryCountItemsHelper;
        // For example, mode 8 sends the call to FavoriteDAO_Impl.rawQueryCountRows, while mode 21
        // or -1 goes to WebPermissionRequestDAO_Impl.executeRawCountItems.
        switch (this.mode) {
            // Modes 0 and 1 go to AlarmDAO_Impl and AlarmModelDAO_EmailDAO_Impl.
            case 0:
                SqlStatement database = this.query;
                rawQueryCountItemsBody = AlarmDAO_Impl.rawQueryCountItemsBody(this.sql, database, (DbConnection) obj);
                break;
            case 1:
                SqlStatement database2 = this.query;
                DbConnection connection = (DbConnection) obj;
                rawQueryCountItemsBody = AlarmModelDAO_EmailDAO_Impl.rawQueryCountItemsWithConnection(this.sql, database2, connection);
                break;
            // Modes 2 and 3 go to the autofill data and tree DAOs.
            case 2:
                SqlStatement db = this.query;
                DbConnection connection2 = (DbConnection) obj;
                rawQueryCountItemsBody = AutoFillDAO_AutoFillDataDAO_Impl.runRawQueryCountItems(this.sql, db, connection2);
                break;
            case 3:
                SqlStatement sqlStatement = this.query;
                DbConnection connection3 = (DbConnection) obj;
                rawQueryCountItemsBody = AutoFillDAO_AutoFillTreeDAO_Impl.executeRawQueryCountItems(this.sql, sqlStatement, connection3);
                break;
            // Modes 4 and 5 go to ClosedPanelDAO_Impl and ClosedPanelStateDAO_Impl.
            case 4:
                SqlStatement sqlStatement2 = this.query;
                rawQueryCountItemsBody = ClosedPanelDAO_Impl.rawQueryCountItemsInternal(this.sql, sqlStatement2, (DbConnection) obj);
                break;
            case 5:
                SqlStatement sqlStatement3 = this.query;
                DbConnection connection4 = (DbConnection) obj;
                rawQueryCountItemsBody = ClosedPanelStateDAO_Impl.countRawItems(this.sql, sqlStatement3, connection4);
                break;
            // Modes 6 to 8 cover the favorite backup, favorite changelog and favorite DAOs. Modes
            // 6 and 7 return directly.
            case 6:
                SqlStatement sqlStatement4 = this.query;
                rawQueryCountItemsHelper = FavoriteBackupDAO_Impl.rawQueryCountItemsHelper(this.sql, sqlStatement4, (DbConnection) obj);
                return Integer.valueOf(rawQueryCountItemsHelper);
            case 7:
                SqlStatement sqlStatement5 = this.query;
                DbConnection connection5 = (DbConnection) obj;
                rawQueryCountItemsOnConnection = FavoriteChangelogDAO_Impl.rawQueryCountItemsOnConnection(this.sql, sqlStatement5, connection5);
                return Integer.valueOf(rawQueryCountItemsOnConnection);
            case 8:
                SqlStatement db2 = this.query;
                DbConnection connection6 = (DbConnection) obj;
                rawQueryCountItemsBody = FavoriteDAO_Impl.rawQueryCountRows(this.sql, db2, connection6);
                break;
            // Modes 9 and 10 go to the handoff sync data and tree DAOs.
            case 9:
                SqlStatement sqlStatement6 = this.query;
                rawQueryCountItemsHelper = HandoffSyncDAO_HandoffSyncDataDAO_Impl.runRawQueryCountItems(this.sql, sqlStatement6, (DbConnection) obj);
                return Integer.valueOf(rawQueryCountItemsHelper);
            case 10:
                SqlStatement sqlStatement7 = this.query;
                DbConnection connection7 = (DbConnection) obj;
                rawQueryCountItemsOnConnection = HandoffSyncDAO_HandoffSyncTreeDAO_Impl.rawQueryCountItemsOnConnection(this.sql, sqlStatement7, connection7);
                return Integer.valueOf(rawQueryCountItemsOnConnection);
            // Modes 11 and 12 go to HistoryDAO_Impl and HistoryOldDAO_Impl. Mode 12 boxes its own
            // local before returning.
            case 11:
                SqlStatement sqlStatement8 = this.query;
                DbConnection connection8 = (DbConnection) obj;
                rawQueryCountItemsHelper = HistoryDAO_Impl.countRawQueryRows(this.sql, sqlStatement8, connection8);
                return Integer.valueOf(rawQueryCountItemsHelper);
            case 12:
                SqlStatement db3 = this.query;
                DbConnection connection9 = (DbConnection) obj;
                int countItems = HistoryOldDAO_Impl.invokeRawQueryCountItems(this.sql, db3, connection9);
                return Integer.valueOf(countItems);
            // Modes 13 and 14 go to the history sync data and tree DAOs.
            case 13:
                SqlStatement db4 = this.query;
                DbConnection connection10 = (DbConnection) obj;
                rawQueryCountItemsBody = HistorySyncDAO_HistorySyncDataDAO_Impl.countRawQueryItems(this.sql, db4, connection10);
                break;
            case 14:
                SqlStatement sqlStatement9 = this.query;
                DbConnection connection11 = (DbConnection) obj;
                rawQueryCountItemsHelper = HistorySyncDAO_HistorySyncTreeDAO_Impl.queryRawItemCount(this.sql, sqlStatement9, connection11);
                return Integer.valueOf(rawQueryCountItemsHelper);
            // Modes 15 to 17 go to PanelDAO_Impl, PanelStateDAO_Impl and PromoItemDAO_Impl.
            case 15:
                SqlStatement sqlStatement10 = this.query;
                DbConnection connection12 = (DbConnection) obj;
                rawQueryCountItemsOnConnection = PanelDAO_Impl.rawQueryCountItemsOnConnection(this.sql, sqlStatement10, connection12);
                return Integer.valueOf(rawQueryCountItemsOnConnection);
            case 16:
                SqlStatement sqlStatement11 = this.query;
                DbConnection connection13 = (DbConnection) obj;
                rawQueryCountItemsOnConnection = PanelStateDAO_Impl.countRawQueryItems(this.sql, sqlStatement11, connection13);
                return Integer.valueOf(rawQueryCountItemsOnConnection);
            case 17:
                SqlStatement sqlStatement12 = this.query;
                rawQueryCountItemsOnConnection = PromoItemDAO_Impl.countRawQueryItems(this.sql, sqlStatement12, (DbConnection) obj);
                return Integer.valueOf(rawQueryCountItemsOnConnection);
            // Modes 18 and 19 go to PwdBlacklistDAO_Impl and PwdDAO_Impl.
            case 18:
                SqlStatement sqlStatement13 = this.query;
                rawQueryCountItemsOnConnection = PwdBlacklistDAO_Impl.rawQueryCountStatement(this.sql, sqlStatement13, (DbConnection) obj);
                return Integer.valueOf(rawQueryCountItemsOnConnection);
            case 19:
                SqlStatement sqlStatement14 = this.query;
                rawQueryCountItemsOnConnection = PwdDAO_Impl.runRawCountQuery(this.sql, sqlStatement14, (DbConnection) obj);
                return Integer.valueOf(rawQueryCountItemsOnConnection);
            // Mode 20 goes to ReadLaterItemDAO_Impl and shares the final return.
            case 20:
                SqlStatement db5 = this.query;
                DbConnection connection14 = (DbConnection) obj;
                rawQueryCountItemsBody = ReadLaterItemDAO_Impl.runRawQueryCountItems(this.sql, db5, connection14);
                break;
            // Every other mode value lands here, so an unexpected mode counts through
            // WebPermissionRequestDAO_Impl instead of failing.
            default:
                SqlStatement sqlStatement15 = this.query;
                DbConnection connection15 = (DbConnection) obj;
                rawQueryCountItemsBody = WebPermissionRequestDAO_Impl.executeRawCountItems(this.sql, sqlStatement15, connection15);
                break;
        }
        // Reached only from branches that break; branches that return directly never get here.
        return Integer.valueOf(rawQueryCountItemsBody);
    }
}
