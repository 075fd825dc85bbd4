/*
 * Moves the schema from 2 to 3 by adding isAnonymous to panels, and existing panels get 0 because
 * the column is NOT NULL.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration2To3 : Migration(2, 3) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE panels ADD COLUMN isAnonymous INTEGER NOT NULL DEFAULT 0;")
    }
}
