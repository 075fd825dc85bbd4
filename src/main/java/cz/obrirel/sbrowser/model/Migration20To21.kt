/*
 * Moves the schema from 20 to 21 by adding a nullable isAutoclosable integer to panels, which is
 * NULL for existing rows.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration20To21 : Migration(20, 21) {

	override fun migrate(db: SupportSQLiteDatabase) {
		db.execSQL("ALTER TABLE panels ADD COLUMN isAutoclosable integer;")
	}
}
