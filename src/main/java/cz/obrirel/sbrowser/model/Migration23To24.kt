/*
 * Moves the schema from 23 to 24 by dropping and recreating tv_programme, so any stored programmes
 * are lost, then indexing its alarmId.
 */
package cz.obrirel.sbrowser.model

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration23To24 : Migration(23, 24) {

	override fun migrate(db: SupportSQLiteDatabase) {
		// The DROP has no IF EXISTS, so tv_programme must exist or the migration fails.
		db.execSQL("DROP TABLE tv_programme");
		// When foreign keys are enabled, deleting a now_alarms row also deletes its programmes
		// through the cascade.
		db.execSQL(" create table if not exists tv_programme(" +
				"name text not null," +
				"station text not null," +
				"startTime integer not null," +
				"endTime integer not null," +
				"channelIconUrl text," +
				"alarmId integer not null," +
				"creationDate integer not null, " +
				"modifiedDate integer not null," +
				"id integer not null primary key autoincrement , " +
				"CONSTRAINT FK_alarmId__now_alarms_id FOREIGN KEY(alarmId) REFERENCES now_alarms(id)"
				+ " ON DELETE CASCADE );");
		// The alarmId index serves the child-row lookups that the cascade performs on each alarm
		// delete.
		db.execSQL("CREATE INDEX IF NOT EXISTS tv_programme_alarmId_idx"
				+ " ON tv_programme(alarmId);");
	}
}
