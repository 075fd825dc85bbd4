/*
 * Moves the schema from 25 to 26 by adding unique indexes on key for the autofill and favorite
 * tables and on url for read_later_item.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration25To26 : Migration(25, 26) {

	override fun migrate(db: SupportSQLiteDatabase) {
		// Names follow index_<table>_<column>, and Migration28To29 drops these key indexes by
		// those exact names. Creating an index fails if its table already holds duplicate values
		// in the column.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_" + "autofill_sync_data" + "_key ON autofill_sync_data (key);")
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_" + "favorite" + "_key ON favorite (key);")
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_" + "favorite_backup" + "_key ON favorite_backup (key);")
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_" + "favorite_changelog" + "_key ON favorite_changelog (key);")
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_" + "read_later_item" + "_url ON read_later_item (url);")

	}

}
