/*
 * Moves the schema from 28 to 29 by adding a nullable rusId column to seven favorite, panel and
 * autofill tables and making their key indexes unique per key and rusId. If UserProvider reports a
 * current user, that user's userId is then written into rusId of every row in those tables;
 * otherwise rusId stays NULL. The schema steps must come first, because the update needs the
 * column.
 */
package cz.obrirel.sbrowser.model

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cz.obrirel.sbrowser.user.UserProvider

/**
 * The context is used only to obtain the UserProvider.
 */
class Migration28To29(private val context: Context) : Migration(28, 29) {

	override fun migrate(db: SupportSQLiteDatabase) {
		db.execSQL("CREATE INDEX IF NOT EXISTS index_content_articles_alarmId ON content_articles (alarmId);")
		// DEFAULT NULL leaves existing rows with no rusId until the update below.
		db.execSQL("ALTER TABLE favorite ADD COLUMN rusId INTEGER DEFAULT NULL;")
		db.execSQL("ALTER TABLE favorite_backup ADD COLUMN rusId INTEGER DEFAULT NULL;")
		db.execSQL("ALTER TABLE favorite_changelog ADD COLUMN rusId INTEGER DEFAULT NULL;")
		db.execSQL("ALTER TABLE panels ADD COLUMN rusId INTEGER DEFAULT NULL;")
		db.execSQL("ALTER TABLE closed_panels ADD COLUMN rusId INTEGER DEFAULT NULL;")
		db.execSQL("ALTER TABLE autofill_sync_data ADD COLUMN rusId INTEGER DEFAULT NULL;")
		db.execSQL("ALTER TABLE autofill_sync_meta ADD COLUMN rusId INTEGER DEFAULT NULL;")
		// The old unique index on key alone would forbid one key under two rusIds, so it is
		// replaced. This DROP needs the index created in Migration25To26.
		db.execSQL("DROP INDEX index_" + "favorite" + "_key;")
		db.execSQL("CREATE UNIQUE INDEX index_" + "favorite" + "_key_rusId ON favorite (key, rusId);")
		db.execSQL("DROP INDEX index_favorite_backup_key;")
		db.execSQL("CREATE UNIQUE INDEX index_favorite_backup_key_rusId ON favorite_backup (key, rusId);")
		db.execSQL("DROP INDEX index_favorite_changelog_key;")
		db.execSQL("CREATE UNIQUE INDEX index_favorite_changelog_key_rusId ON favorite_changelog (key, rusId);")
		db.execSQL("DROP INDEX index_autofill_sync_data_key;")
		db.execSQL("CREATE UNIQUE INDEX index_autofill_sync_data_key_rusId ON autofill_sync_data (key, rusId);")
		// autofill_sync_meta had no key index to drop. SQLite treats NULLs as distinct in unique
		// indexes, so two rows with key a and NULL rusId would both pass.
		db.execSQL("CREATE UNIQUE INDEX index_autofill_sync_meta_key_rusId ON autofill_sync_meta (key, rusId);")

		val userManager = UserProvider.getUserProvider(context)
		val currentUser = userManager.currentUser
		// With no current user, every table keeps NULL rusId.
		if (currentUser != null) {
			val rusId = currentUser.userId
			val values = ContentValues()
			values.put("rusId", rusId)
			val tableNames = arrayOf("favorite", "favorite_backup", "favorite_changelog", "panels", "closed_panels", "autofill_sync_data", "autofill_sync_meta")
			for (tableName in tableNames) {
				// A null where clause updates every row. CONFLICT_REPLACE makes a row that would
				// collide on (key, rusId) replace the conflicting row instead of failing.
				db.update(tableName, SQLiteDatabase.CONFLICT_REPLACE, values, null, null)
			}
		}
	}
}
