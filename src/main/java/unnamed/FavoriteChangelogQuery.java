/*
 * A function object that runs one of three changelog DAO operations against the DbConnection
 * passed to invoke. kind selects the operation: 0 gets one item, 1 deletes, and any other value
 * gets items. Every branch passes the stored argument string, statement provider and DAO along
 * with the connection.
 */
package unnamed;

import cz.obrirel.sbrowser.model.dao.FavoriteChangelogDAO_Impl;

import kotlin.jvm.functions.Function1;

public final class FavoriteChangelogQuery implements Function1 {

    public final int kind;
    public final String arg;
    public final SqlStatement stmtProvider;
    public final FavoriteChangelogDAO_Impl dao;

    public FavoriteChangelogQuery(String str, SqlStatement sqlStatement, FavoriteChangelogDAO_Impl favoriteChangeLogDao, int i) {
        this.kind = i;
        this.arg = str;
        this.stmtProvider = sqlStatement;
        this.dao = favoriteChangeLogDao;
    }

    @Override
    public final Object invoke(Object connection) {
        switch (this.kind) {
            case 0: {
                Object rv = FavoriteChangelogDAO_Impl.rawQueryGetItemOnConnection(this.arg, this.stmtProvider, this.dao, (DbConnection) connection);
                return rv;
            }
            case 1: {
                Object rv = FavoriteChangelogDAO_Impl.rawQueryDeleteOnConnection(this.arg, this.stmtProvider, this.dao, (DbConnection) connection);
                return rv;
            }
            // Every kind other than 0 or 1, including negative values, runs the multi-item query.
            default: {
                return FavoriteChangelogDAO_Impl.rawQueryGetItemsOnConnection(this.arg, this.stmtProvider, this.dao, (DbConnection) connection);
            }
        }
    }
}
