/*
 * Moves the schema from 12 to 13 by adding a parentPanelId column to panels.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration12To13 : Migration(12, 13) {

    override fun migrate(db: SupportSQLiteDatabase) {
        // NOT NULL needs a default for existing rows, so every present panel gets -1.
        db.execSQL("ALTER TABLE panels ADD COLUMN parentPanelId INTEGER NOT NULL DEFAULT -1;")
    }
}
