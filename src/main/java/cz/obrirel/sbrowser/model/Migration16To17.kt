/*
 * Moves the schema from 16 to 17 by rebuilding history and history_sync_view. The old history
 * table is renamed aside and a new one is created, then
 * BaseDatabase.migrateHistoryDeprecatedToHistory fills it, so the rename must come first. The view
 * merges synced history with local history, grouped by url and rusId. If SQLite rejects that form,
 * a view over synced rows alone is created instead and the error is logged.
 */
package cz.obrirel.sbrowser.model

import android.database.sqlite.SQLiteException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cz.obrirel.sbrowser.analytics.Analytics

class Migration16To17 : Migration(16, 17) {

	override fun migrate(db: SupportSQLiteDatabase) {
		db.execSQL("ALTER TABLE history RENAME TO history_deprecated;") // For migration from history_deprecated
		db.execSQL("DROP TABLE IF EXISTS history;")
		// color is NOT NULL with no default, so every row copied into this table needs a color
		// value.
		db.execSQL("CREATE TABLE IF NOT EXISTS history (" +
					"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
					"key text," +
					"creationDate INTEGER NOT NULL, " +
					"modifiedDate INTEGER, " +
					"url TEXT, " +
					"normalizedUrl TEXT, " +
					"title TEXT, " +
					"normalizedTitle TEXT, " +
					"domain TEXT, " +
					"urlVisited INTEGER, " +
					"lastVisit INTEGER, " +
					"color INTEGER NOT NULL, " +
					"category INTEGER" +
				");")
		BaseDatabase.migrateHistoryDeprecatedToHistory(db)

		// Dropping first lets the CREATE VIEW IF NOT EXISTS below replace an older definition
		// instead of keeping it.
		db.execSQL("DROP VIEW IF EXISTS history_sync_view;")
		try {
			// The inner first half takes synced rows that have a deviceId and left-joins their
			// changelog rows by key and rusId. It drops state 3, counts visits per url and rusId,
			// uses the latest clientTime as lastVisit, and sets color to -1. The second half adds
			// local history rows with a null rusId, so they merge only with each other and not
			// with synced rows of the same url. The outer query then sums visits and takes the
			// maximum lastVisit and color per group.
			db.execSQL("CREATE VIEW IF NOT EXISTS " + "history_sync_view" +
					" AS" +
					" SELECT url, title, domain, normalizedTitle, normalizedUrl, rusId, SUM(urlVisited) AS urlVisited, MAX(lastVisit) AS lastVisit, MAX(color) AS color" +
					" FROM" +
					" (SELECT t1.key, t1.url, t1.title, t1.deviceId, t1.domains AS domain," +
					" -1 AS color," +
					" t1.urlNameCzech AS normalizedTitle," +
					" t1.normalizedUrl, t1.rusId, t2.parent, t2.predecessor, t2.clientTime, t2.state," +
					" count(url) AS urlVisited, MAX(t2.clientTime) AS lastVisit " +
					"FROM history_sync t1 LEFT JOIN history_changelog t2 ON t1.key = t2.key AND t2.rusId = t1.rusId " +
					"WHERE t2.state != '3' AND t1.deviceId is not null GROUP BY t1.url, t1.rusId " +
					"UNION ALL SELECT null as key, url, title, null as deviceId, domain, color, normalizedTitle, normalizedUrl, null as rusId, null as parent, null as predecessor, lastVisit AS clientTime, " + "-1 as state, urlVisited, lastVisit FROM history)" +
					" GROUP BY url, rusId;")
		} catch (e: SQLiteException) {
			// The fallback is the same synced-rows query without the UNION over local history, so
			// local visits are absent from this view.
			db.execSQL("CREATE VIEW IF NOT EXISTS " + "history_sync_view" +
					" AS" +
					" SELECT url, title, domain, normalizedTitle, normalizedUrl, rusId, SUM(urlVisited) AS urlVisited, MAX(lastVisit) AS lastVisit, MAX(color) AS color" +
					" FROM" +
					" (SELECT t1.key, t1.url, t1.title, t1.deviceId, t1.domains AS domain," +
					" -1 AS color," +
					" t1.urlNameCzech AS normalizedTitle," +
					" t1.normalizedUrl, t1.rusId, t2.parent, t2.predecessor, t2.clientTime, t2.state," +
					" count(url) AS urlVisited, MAX(t2.clientTime) AS lastVisit " +
					"FROM history_sync t1" +
					" LEFT JOIN history_changelog t2 ON t1.key = t2.key AND t2.rusId = t1.rusId " +
					"WHERE t2.state != '3' AND t1.deviceId is not null GROUP BY t1.url, t1.rusId " +
					")" +
					" GROUP BY url, rusId;")

			// The failure is reported as non-fatal, and the migration still completes.
			Analytics.logNonFatalException(e)
		}

	}
}
