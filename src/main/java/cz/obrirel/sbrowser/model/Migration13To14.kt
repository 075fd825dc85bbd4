/*
 * Moves the schema from 13 to 14 by creating two tables for history sync. history_changelog holds
 * per-key change records with state, parent, predecessor and order, and history_sync holds the
 * synced entries themselves. Both have a unique key column, and a conflict on it replaces the
 * older row.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration13To14 : Migration(13, 14) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // Rows here and in history_sync share the key column, and the view built in
        // Migration16To17 joins the two tables on it.
        db.execSQL("create table if not exists history_changelog(key text not null," +
                "clientTime integer not null," +
                "state integer not null," +
                "originalValue text," +
                "parent text," +
                "predecessor text," +
                "id integer not null primary key autoincrement, " +
                "changeOrder integer, " +
                "creationDate integer not null," +
                "modifiedDate integer not null," +
                "UNIQUE(key) ON CONFLICT REPLACE" +
                " );")
        // historyId, deviceId and domains are nullable, and the view from Migration16To17 keeps
        // only rows whose deviceId is set.
        db.execSQL("CREATE TABLE IF NOT EXISTS history_sync (" +
                "key text not null," +
                "url TEXT NOT NULL, " +
                "title TEXT, " +
                "historyId integer, " +
                "deviceId TEXT, " +
                "domains TEXT, " +
                "urlNameCzech TEXT, " +
                "normalizedUrl TEXT, " +
                "creationDate integer not null, " +
                "modifiedDate integer not null, " +
                "id integer not null primary key autoincrement, " +
                "UNIQUE(key) ON CONFLICT REPLACE" +
                ");")
    }
}
