/*
 * Defines the Room database for synced history, its tree data and local history, plus an
 * autocomplete view, and keeps one shared instance per process. getInstance returns the cached
 * instance or calls getAppDataBase, which builds it under a lock with its own single-thread query
 * and transaction executors, a supplied Converters instance and the chain of migrations up to
 * version 8. closeConnection closes and clears the cached instance, and destroyDataBase only
 * clears it; either way the next getInstance builds a new one. Several migrations take their SQL
 * from the constants in BaseDatabase2Kt.
 */
package cz.obrirel.sbrowser.model

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.room.Database
import androidx.room.ExperimentalRoomApi
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.model.dao.HistoryDAO
import cz.obrirel.sbrowser.model.dao.HistoryOldDAO
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncDAO
import cz.obrirel.sbrowser.synchro.hist.HistorySync
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO
import cz.obrirel.sbrowser.synchro.hist.HistorySyncTree
import cz.obrirel.sbrowser.user.UserProvider
import java.util.concurrent.Executors

/**
 * Room needs a migration path from the version on disk up to 8. Without one, and with no
 * destructive fallback set on the builder, opening the database throws.
 */
@Database(version = 8, entities = [HistorySync::class, HistorySyncTree::class, History::class],
        views = [AutocompleteView.HistorySync::class])
@TypeConverters(Converters::class)
abstract class BaseDatabase2 : RoomDatabase() {

    abstract fun handoffSyncDataDAO(): HandoffSyncDAO.HandoffSyncDataDAO

    abstract fun handoffSyncTreeDAO(): HandoffSyncDAO.HandoffSyncTreeDAO

    abstract fun historySyncDataDAO(): HistorySyncDAO.HistorySyncDataDAO

    abstract fun historySyncTreeDAO(): HistorySyncDAO.HistorySyncTreeDAO

    abstract fun historyDAO(): HistoryDAO

    abstract fun historyOldDAO(): HistoryOldDAO

    companion object {

        /**
         * Marked volatile so that the unlocked read in getInstance sees an instance fully
         * published by getAppDataBase.
         */
        @Volatile
        private var dbInstance: BaseDatabase2? = null

        /**
         * Queries run one at a time on this thread, and transactions on a separate one. Both
         * executors live in the companion, so they are reused after a close and rebuild.
         */
        private val queryExecutor = Executors.newSingleThreadExecutor()

        private val transactionExecutor = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun getInstance(): BaseDatabase2 {
            // Fast path without locking; getAppDataBase checks again under the lock.
            dbInstance?.let {
                return it
            }
            val context = Application.getAppContext()
            return getAppDataBase(context)
        }

        @JvmStatic
        fun closeConnection() {
            // The next getInstance opens a fresh database on the same executors.
            dbInstance?.close()
            dbInstance = null
        }

        fun destroyDataBase() {
            // Drops the reference without closing it, so callers that still hold the old instance
            // keep using it.
            dbInstance = null
        }

        @OptIn(ExperimentalRoomApi::class)
        private fun getAppDataBase(context: Context): BaseDatabase2 {
            // Locks on the companion so two threads that both miss the fast path build only one
            // database. The second thread returns the instance the first one stored.
            synchronized(this) {
                dbInstance?.let {
                    return it
                }
                val db = Room.databaseBuilder(
                        context,
                        BaseDatabase2::class.java,
                        "sbrowser2.db")
                        .setQueryExecutor(queryExecutor)
                        .setTransactionExecutor(transactionExecutor)
                        .addTypeConverter(Converters())
                        .setInMemoryTrackingMode(false)
                        .addMigrations(
                                migrate1to2(),
                                migrate2to3(context),
                                migration3To4(context),
                                migration4To5(context),
                                migration5To6(context),
                                migration6To7(),
                                migration7To8())
                        .build()
                dbInstance = db
                return db
            }
        }


        /**
         * If existing rows already share a key, CREATE UNIQUE INDEX fails and the migration
         * throws.
         */
        private fun migrate1to2(): Migration {
            return object : Migration(1, 2) {
                override fun migrate(db: SupportSQLiteDatabase) {
                    db.execSQL("CREATE UNIQUE INDEX index_handoff_sync_data_key ON handoff_sync_data (key);")
                    db.execSQL("CREATE UNIQUE INDEX index_history_sync_key ON history_sync (key);")
                    db.execSQL("CREATE UNIQUE INDEX index_history_changelog_key ON history_changelog (key);")

                    db.execSQL("CREATE UNIQUE INDEX index_handoff_sync_meta_key ON handoff_sync_meta (key);")
                }
            }
        }


        /**
         * Scopes rows per user by adding a nullable rusId column and making uniqueness apply per
         * (key, rusId). SQLite treats NULLs as distinct in unique indexes, so rows with a NULL
         * rusId never conflict with each other.
         */
        private fun migrate2to3(context: Context): Migration {
            return object : Migration(2, 3) {
                override fun migrate(db: SupportSQLiteDatabase) {

                    //1 alter tables
                    //   history, handoff_sync_meta, handoff_sync_data
                    db.execSQL("ALTER TABLE history ADD COLUMN rusId INTEGER DEFAULT NULL;")
                    db.execSQL("ALTER TABLE handoff_sync_meta ADD COLUMN rusId INTEGER DEFAULT NULL;")
                    db.execSQL("ALTER TABLE handoff_sync_data ADD COLUMN rusId INTEGER DEFAULT NULL;")

                    // 2 alter tables
                    //   history_sync & history_changelog & UNQs
                    db.execSQL("ALTER TABLE history_sync ADD COLUMN rusId INTEGER DEFAULT NULL;")
                    db.execSQL("ALTER TABLE history_changelog ADD COLUMN rusId INTEGER DEFAULT NULL;")
                    // Each old single-column index is dropped before its composite replacement is
                    // created, so the same key may then exist once for each rusId.
                    db.execSQL("DROP INDEX index_handoff_sync_meta_key;")
                    db.execSQL("CREATE UNIQUE INDEX index_handoff_sync_meta_key_rusId ON handoff_sync_meta (key, rusId);")

                    // 3 alter handoff sync data and history sync UNQs
                    db.execSQL("DROP INDEX index_handoff_sync_data_key;")
                    db.execSQL("CREATE UNIQUE INDEX index_handoff_sync_data_key_rusId ON handoff_sync_data (key, rusId);")
                    db.execSQL("DROP INDEX index_history_sync_key;")
                    db.execSQL("CREATE UNIQUE INDEX index_history_sync_key_rusId ON history_sync (key, rusId);")

                    //4 alter changelog UNQ key==>key_rusId
                    db.execSQL("DROP INDEX index_history_changelog_key;")
                    db.execSQL("CREATE UNIQUE INDEX index_history_changelog_key_rusId ON history_changelog (key, rusId);")

                    //5 update historysyncview to history per user
                    db.execSQL("DROP VIEW IF EXISTS history_sync_view;")
                    // Tries the view that merges in local history; on SQLiteException it falls
                    // back to a sync-only view and logs a non-fatal error.
                    try {
                        db.execSQL(HISTORY_VIEW_CREATE_SQL)
                    } catch (ex: SQLiteException) {
                        db.execSQL(HISTORY_VIEW_CREATE_SQL_NO_UNION)
                        Analytics.logNonFatalException(ex)
                    }

                    //6 create tmp table for history search
                    db.execSQL("DROP TABLE IF EXISTS history_suggestion;")
                    // history_suggestion is dropped first, so it comes back empty with the current
                    // schema.
                    db.execSQL(HISTORY_SUGGESTION_TABLE_CREATE_SQL)
                    db.execSQL("DROP VIEW IF EXISTS handoff_sync_view;")
                    db.execSQL(HANDOFF_VIEW_CREATE_SQL)

                    //7 alter old records with default user..
                    val user = UserProvider.getUserProvider(context).currentUser
                    user?.let {
                        val userId = it.userId
                        val values = ContentValues()
                        values.put("rusId", userId)
                        val tables = arrayOf("history",
                                "handoff_sync_meta",
                                "handoff_sync_data",
                                "history_sync",
                                "history_changelog")
                        // The null where clause updates every row in each table, setting all of
                        // them to the current user's id.
                        tables.forEach { table ->
                            db.update(table, 5, values, null, null)
                        }
                    }
                }
            }
        }

        private fun migration3To4(context: Context): Migration {
            // Creates the first plain views over local and synced history, without a user column.
            return Migration(3, 4) { db ->
                // create views for local and synced history
                db.execSQL("CREATE VIEW `HistoryLocalView` AS SELECT title, url, modifiedDate AS timestamp FROM history ORDER BY timestamp")
                db.execSQL("CREATE VIEW `HistorySyncView` AS SELECT title, url, modifiedDate AS timestamp FROM history_sync ORDER BY timestamp")
            }
        }


        private fun migration4To5(context: Context): Migration {
            // SQLite cannot alter a view, so both views are dropped and recreated with rusId
            // added.
            return Migration(4, 5) { db ->
                //1 update historylocalview view
                //2 update historysyncview view
                db.execSQL("DROP VIEW IF EXISTS HistorySyncView")
                db.execSQL("DROP VIEW IF EXISTS HistoryLocalView")
                db.execSQL("CREATE VIEW `HistoryLocalView` AS SELECT title, url, modifiedDate AS timestamp, rusId FROM history ORDER BY timestamp")
                db.execSQL("CREATE VIEW `HistorySyncView` AS SELECT title, url, modifiedDate AS timestamp, rusId FROM history_sync ORDER BY timestamp")
            }
        }


        /**
         * Recreation of HistorySyncView to exclude deleted items (state 3 in history_changelog)
         * and items without a device id
         */
        private fun migration5To6(context: Context): Migration {
            // In the LEFT JOIN, sync rows with no changelog row have a NULL state, which fails !=
            // '3', so they drop out too. The same query text is kept in HISTORY_SYNC_VIEW_SQL.
            return Migration(5, 6) { db ->
                //1 update historysyncview view
                db.execSQL("DROP VIEW IF EXISTS HistorySyncView")
                db.execSQL("CREATE VIEW `HistorySyncView` AS SELECT t1.title AS title, t1.url AS url, t1.modifiedDate AS timestamp, t1.rusId AS rusId FROM history_sync t1 LEFT JOIN history_changelog t2 ON t1.key = t2.key AND t2.rusId = t1.rusId WHERE t2.state != '3' AND t1.deviceId is not null ORDER BY rusId, timestamp")
            }
        }


        private fun migration6To7(): Migration {
            // Empty, but still needed so Room has a path from 6 to 7.
            return Migration(6, 7) { db ->
                // no schema changes
            }
        }

        private fun migration7To8(): Migration {
            // Dropping first means CREATE TABLE IF NOT EXISTS always produces a fresh, empty
            // history_suggestion.
            return Migration(7, 8) { db ->
                //1 create tmp table for history search
                db.execSQL("DROP TABLE IF EXISTS history_suggestion;")
                db.execSQL(HISTORY_SUGGESTION_TABLE_CREATE_SQL)
            }
        }
    }
}
