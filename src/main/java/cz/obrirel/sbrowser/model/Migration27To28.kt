/*
 * Moves the schema from 27 to 28 by rebuilding web_permission_request. Rows are copied into a new
 * table whose allowed column takes the values of isAllowed, the old table is dropped, and the new
 * one takes its name.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration27To28 : Migration(27, 28) {

	override fun migrate(db: SupportSQLiteDatabase) {
		// The new table keeps one row per origin, and an insert with a known origin replaces the
		// older row.
		db.execSQL("create table if not exists tmp(allowed integer " +
				",origin text " + ",creationDate integer not null," +
				"modifiedDate integer not null," +
				"id integer not null primary key autoincrement, " +
				"UNIQUE(origin) ON CONFLICT REPLACE" +
				");")
		// Ids are copied, so rows keep them. If two old rows share an origin, only the one
		// inserted later remains.
		db.execSQL("INSERT INTO tmp(allowed,origin,creationDate,modifiedDate,id) SELECT isAllowed, origin, creationDate, modifiedDate, id FROM web_permission_request") // from old to new
		db.execSQL("DROP TABLE web_permission_request;") // drop old table
		db.execSQL("ALTER TABLE tmp RENAME TO web_permission_request;") // rename new
		// The index is created after the rename so that it sits under this name on the final
		// table.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_web_permission_request_origin ON web_permission_request(origin)")
	}
}
