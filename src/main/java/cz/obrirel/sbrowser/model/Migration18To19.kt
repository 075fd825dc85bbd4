/*
 * Moves the schema from 18 to 19 by adding seven nullable columns to read_later_item, and existing
 * rows get NULL in each.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration18To19 : Migration(18, 19) {

	override fun migrate(db: SupportSQLiteDatabase) {
		// Each ALTER adds one column, because SQLite's ADD COLUMN accepts a single column per
		// statement.
		db.execSQL("ALTER TABLE read_later_item ADD COLUMN readLaterId text;")
		db.execSQL("ALTER TABLE read_later_item ADD COLUMN request text;")
		db.execSQL("ALTER TABLE read_later_item ADD COLUMN perex text;")
		db.execSQL("ALTER TABLE read_later_item ADD COLUMN preview text;")
		db.execSQL("ALTER TABLE read_later_item ADD COLUMN created integer;")
		db.execSQL("ALTER TABLE read_later_item ADD COLUMN archived integer;")
		db.execSQL("ALTER TABLE read_later_item ADD COLUMN readed integer;")
	}
}
