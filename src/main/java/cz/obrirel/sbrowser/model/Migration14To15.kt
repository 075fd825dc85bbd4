/*
 * Moves the schema from 14 to 15. It adds a nullable key column to panels and creates two handoff
 * sync tables: a meta table with the same columns as history_changelog, and a data table holding
 * url, title, name and type per key.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration14To15 : Migration(14, 15) {

	override fun migrate(db: SupportSQLiteDatabase) {
		// Existing panels get NULL in key, since the column has no default.
		db.execSQL("ALTER TABLE panels ADD COLUMN key text;")
		db.execSQL("create table if not exists handoff_sync_meta(key text not null," +
				"clientTime integer not null," +
				"state integer not null," +
				"originalValue text," +
				"parent text," +
				"predecessor text," +
				"id integer not null primary key autoincrement, " +
				"changeOrder integer, " +
				"creationDate integer not null," +
				"modifiedDate integer not null," +
				"UNIQUE(key) ON CONFLICT REPLACE" +
				" );")
		// As in the meta table, a repeated key replaces the stored row.
		db.execSQL("CREATE TABLE IF NOT EXISTS handoff_sync_data (" +
				"key text not null," +
				"url TEXT, " +
				"title TEXT, " +
				"name TEXT, " +
				"type TEXT, " +
				"creationDate integer not null, " +
				"modifiedDate integer not null, " +
				"id integer not null primary key autoincrement, " +
				"UNIQUE(key) ON CONFLICT REPLACE" +
				");")
	}
}
