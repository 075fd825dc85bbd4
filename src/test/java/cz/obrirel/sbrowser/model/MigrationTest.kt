package cz.obrirel.sbrowser.model

import android.database.sqlite.SQLiteDatabase
import cz.obrirel.sbrowser.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The databases' migrations: a file of an older version, as the app left it then, is opened by the app's
 * Room databases, which migrate it to the current version and find every row where the current DAOs read it.
 */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {

    /** The app's database file, taken back to [version] by [downgrade] on a plain SQLite connection. */
    private fun makeOld(name: String, version: Int, downgrade: (SQLiteDatabase) -> Unit) {
        val file = Application.getAppContext().getDatabasePath(name)
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            downgrade(db)
            db.version = version
        }
    }

    @Test
    fun readLaterItemsOfVersion36GetTheirRequestAndCreationTime() {
        Application.dbInitLatch.await() // the app's start has set up its databases (lateInit)
        BaseDatabase.closeConnection()
        makeOld(Application.DB_NAME, 36) { db ->
            // version 36: request and created were added as nullable columns
            db.execSQL("DROP TABLE read_later_item")
            db.execSQL("CREATE TABLE `read_later_item` (`readLaterId` TEXT, `url` TEXT NOT NULL, `title` TEXT, `request` TEXT, `perex` TEXT, `preview` TEXT, `created` INTEGER, `archived` INTEGER, `readed` INTEGER, `failureCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
            db.execSQL("INSERT INTO read_later_item (url, title, failureCount, creationDate, modifiedDate) VALUES (?, ?, 0, ?, ?)",
                    arrayOf<Any>("https://a.example/clanek", "Clanek", 1_700_000_000L, 1_700_000_000L))
        }
        val item = BaseDatabase.getInstance().readLaterItemDAO()["https://a.example/clanek"]!!
        assertEquals("Clanek" to "POST", item.title to item.request)
        assertEquals(1_700_000_000L, item.created)
        assertEquals(Application.DB_VERSION, BaseDatabase.getInstance().openHelper.readableDatabase.version)
    }

    @Test
    fun historyOfVersion4IsFoundByUserAndSyncedHistoryLeavesDeletedRowsOut() {
        Application.dbInitLatch.await()
        BaseDatabase2.closeConnection()
        makeOld(Application.DB_NAME_2, 4) { db ->
            // version 4: the autocomplete views had no user column (version 3 gave the rows the user's id)
            db.execSQL("DROP VIEW HistoryLocalView")
            db.execSQL("DROP VIEW HistorySyncView")
            db.execSQL("CREATE VIEW `HistoryLocalView` AS SELECT title, url, modifiedDate AS timestamp FROM history ORDER BY timestamp")
            db.execSQL("CREATE VIEW `HistorySyncView` AS SELECT title, url, modifiedDate AS timestamp FROM history_sync ORDER BY timestamp")
            db.execSQL("INSERT INTO history (url, title, color, category, creationDate, modifiedDate) VALUES ('https://one.example/', 'One', -1, 0, 1, 1)")
            for ((key, state) in listOf("kept" to 1, "deleted" to 3)) {
                db.execSQL("INSERT INTO history_sync (deviceId, url, title, key, rusId, creationDate, modifiedDate) VALUES ('phone', ?, ?, ?, 7, 1, 1)",
                        arrayOf<Any>("https://$key.example/", key, key))
                db.execSQL("INSERT INTO history_changelog (key, rusId, clientTime, state, creationDate, modifiedDate) VALUES (?, 7, 1, ?, 1, 1)",
                        arrayOf<Any>(key, state))
            }
        }
        val db = BaseDatabase2.getInstance()
        val local = runBlocking { db.historyDAO().getAutocomplete(null) }
        val synced = runBlocking { db.historySyncDataDAO().getAutocomplete(7) }
        assertEquals(listOf("One"), local.map { it.title })
        assertEquals(listOf("kept"), synced.map { it.title })
    }
}
