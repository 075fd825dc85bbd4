/*
 * Moves the schema from 22 to 23 by adding sourceId to panels.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration22To23 : Migration(22, 23) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // NOT NULL requires the default, so every existing panel gets -1.
        db.execSQL("ALTER TABLE panels ADD COLUMN sourceId INTEGER NOT NULL DEFAULT -1;")
    }
}
