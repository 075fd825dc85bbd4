/*
 * Moves the schema from version 10 to 11 by creating the read_later_item table if it is absent.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration10To11 : Migration(10, 11) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // UNIQUE(url) ON CONFLICT REPLACE means that inserting a url already stored deletes the
        // old row and keeps the new one.
        db.execSQL("create table if not exists read_later_item(" +
                "url text not null," +
                "title text," +
                "failureCount integer not null," +
                "creationDate integer not null," +
                "modifiedDate integer not null," +
                "id integer not null primary key autoincrement, " +
                "UNIQUE(url) ON CONFLICT REPLACE" +
                ");")
    }
}
