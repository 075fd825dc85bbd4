/*
 * Moves the schema from version 11 to 12 by adding the tfa_account table when it is missing.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration11To12 : Migration(11, 12) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // Each name may appear only once, and inserting an existing name replaces the earlier row.
        // IF NOT EXISTS leaves an already present table untouched, with whatever columns it has.
        db.execSQL("create table if not exists tfa_account(" +
                "name text not null," +
                "userId integer not null," +
                "deviceId text," +
                "deviceCount integer not null," +
                "lastSuccessfulPushRegistrationInMillis integer not null," +
                "creationDate integer not null," +
                "modifiedDate integer not null," +
                "id integer not null primary key autoincrement, " +
                "UNIQUE(name) ON CONFLICT REPLACE" +
                ");")
    }
}
