/*
 * Moves the schema from 15 to 16 by adding a nullable isTempAnonymous integer to panels, which is
 * NULL for existing rows.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration15To16 : Migration(15, 16) {

	override fun migrate(db: SupportSQLiteDatabase) {
		db.execSQL("ALTER TABLE panels ADD COLUMN isTempAnonymous integer;")
	}
}
