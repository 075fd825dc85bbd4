/*
 * Moves the schema from 24 to 25 entirely through BaseDatabase.migrateWidgets, run on the database
 * being upgraded.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration24To25 : Migration(24, 25) {

	override fun migrate(db: SupportSQLiteDatabase) {
		BaseDatabase.migrateWidgets(db)
	}
}
