/*
 * Moves the schema from 17 to 18 by creating the autofill sync tables. autofill_sync_meta has the
 * same change-record columns as the history and handoff meta tables, and autofill_sync_data holds
 * one value per key.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration17To18 : Migration(17, 18) {

	override fun migrate(db: SupportSQLiteDatabase) {
		db.execSQL("create table if not exists autofill_sync_meta(" +
				"key text not null," +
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
		// A repeated key replaces the stored row, and Migration25To26 later adds a unique index on
		// key as well.
		db.execSQL("CREATE TABLE IF NOT EXISTS autofill_sync_data (" +
				"key text not null," +
				"value TEXT, " +
				"creationDate integer not null, " +
				"modifiedDate integer not null, " +
				"id integer not null primary key autoincrement, " +
				"UNIQUE(key) ON CONFLICT REPLACE" +
				");")
	}
}
