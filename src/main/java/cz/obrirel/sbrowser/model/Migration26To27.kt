/*
 * Moves the schema from 26 to 27 entirely through BaseDatabase.fixUpMigrationsAfterDaoChange, run
 * on the database being upgraded.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration26To27 : Migration(26, 27) {

	override fun migrate(db: SupportSQLiteDatabase) {
		BaseDatabase.fixUpMigrationsAfterDaoChange(db)
	}
}
