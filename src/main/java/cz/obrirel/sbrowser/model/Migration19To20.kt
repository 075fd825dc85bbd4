/*
 * Moves the schema from 19 to 20 entirely through BaseDatabase.migrateTablesToSecondaryDb, run on
 * the database being upgraded.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration19To20 : Migration(19, 20) {

	override fun migrate(db: SupportSQLiteDatabase) {
		BaseDatabase.migrateTablesToSecondaryDb(db)
	}
}
