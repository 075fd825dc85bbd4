/*
 * Function object that runs one DAO operation on the connection passed to invoke, using the sql
 * and statement captured at construction. kind picks the operation: 0 calls deleteRawItem, 1 calls
 * getRawItems, and any other value calls getRawItem.
 */
package unnamed;

import cz.obrirel.sbrowser.model.dao.ClosedPanelStateDAO_Impl;

import kotlin.jvm.functions.Function1;

public final class ClosedPanelStateLambda implements Function1 {
    public final ClosedPanelStateDAO_Impl dao;
    public final String sql;
    public final SqlStatement statement;
    public final int kind;

    public ClosedPanelStateLambda(final String sql, final SqlStatement statement, final ClosedPanelStateDAO_Impl dao, final int kind) {
        this.kind = kind;
        this.sql = sql;
        this.statement = statement;
        this.dao = dao;
    }

    @Override
    public final Object invoke(final Object o) {
        // The argument must be a DbConnection; anything else fails the cast with
        // ClassCastException before the DAO is reached.
        switch (kind) {
            default: {
                return ClosedPanelStateDAO_Impl.getRawItem(this.sql, this.statement, this.dao, (DbConnection) o);
            }
            case 1: {
                return ClosedPanelStateDAO_Impl.getRawItems(this.sql, this.statement, this.dao, (DbConnection) o);
            }
            case 0: {
                return ClosedPanelStateDAO_Impl.deleteRawItem(this.sql, this.statement, this.dao, (DbConnection) o);
            }
        }
    }
}
