/*
 * Implements the Room database behind BaseDatabase2. It creates six tables, the unique (key,
 * rusId) indices on four of them and two views, checks that an opened file has exactly that
 * schema, and hands out one DAO instance per interface. Room drives the class through the delegate
 * from createOpenDelegate: createAllTables builds a fresh file, onValidateSchema compares a file
 * with the expected schema, and onOpen runs once the connection is ready. The same table names
 * appear in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so adding or renaming a table means editing all five together.
 */
package cz.obrirel.sbrowser.model

import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.execSQL
import cz.obrirel.sbrowser.model.dao.HistoryDAO
import cz.obrirel.sbrowser.model.dao.HistoryDAO_Impl
import cz.obrirel.sbrowser.model.dao.HistoryOldDAO
import cz.obrirel.sbrowser.model.dao.HistoryOldDAO_Impl
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncDAO
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncDAO_HandoffSyncDataDAO_Impl
import cz.obrirel.sbrowser.synchro.handoff.HandoffSyncDAO_HandoffSyncTreeDAO_Impl
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO_HistorySyncDataDAO_Impl
import cz.obrirel.sbrowser.synchro.hist.HistorySyncDAO_HistorySyncTreeDAO_Impl
import kotlin.reflect.KClass
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration as b77
import androidx.room.RoomOpenDelegate.ValidationResult as dg9
import androidx.room.util.TableInfo.Column as dwa
import androidx.room.RoomOpenDelegate as eg9
import androidx.room.util.TableInfo.Index as fwa
import androidx.room.util.ViewInfo as fwb
import androidx.room.util.TableInfo as gwa
import androidx.sqlite.SQLiteConnection as ii9
import androidx.room.InvalidationTracker as tj5

/**
 * Keeps no mutable state of its own apart from the lazily built DAOs. All rows live in the SQLite
 * file reached through the connections Room passes into each callback.
 */
class BaseDatabase2_Impl : BaseDatabase2() {

    /**
     * Each DAO is built on first request by its accessor and then reused for the life of this
     * database object. Kotlin's default lazy is synchronized, so two threads asking at once still
     * get one instance. Each implementation receives this database, so its queries share the same
     * connections and invalidation tracker.
     */
    private val _historyDAO: Lazy<HistoryDAO> = lazy { HistoryDAO_Impl(this) }
    private val _historyOldDAO: Lazy<HistoryOldDAO> = lazy { HistoryOldDAO_Impl(this) }
    private val _handoffSyncDAO: Lazy<HandoffSyncDAO.HandoffSyncDataDAO> = lazy { HandoffSyncDAO_HandoffSyncDataDAO_Impl(this) }
    /**
     * The _1 suffix only separates the tree DAO from the data DAO of the same sync group. The
     * handoff and history groups each have one of each.
     */
    private val _handoffSyncDAO_1: Lazy<HandoffSyncDAO.HandoffSyncTreeDAO> = lazy { HandoffSyncDAO_HandoffSyncTreeDAO_Impl(this) }
    private val _historySyncDAO: Lazy<HistorySyncDAO.HistorySyncDataDAO> = lazy { HistorySyncDAO_HistorySyncDataDAO_Impl(this) }
    private val _historySyncDAO_1: Lazy<HistorySyncDAO.HistorySyncTreeDAO> = lazy { HistorySyncDAO_HistorySyncTreeDAO_Impl(this) }

    /**
     * Room calls this when it opens the database. The returned delegate carries the schema version
     * and identity hash, and its callbacks below create, drop, validate and prepare the schema on
     * the connection Room supplies.
     */
    override fun createOpenDelegate(): eg9 {
        // The first argument is the schema version, 8. The identity hash must equal the value
        // written into room_master_table at the end of createAllTables, or Room sees a stored hash
        // that does not match this schema. The third argument is the legacy identity hash.
        val _openDelegate: eg9 = object : eg9(8, "2c37bff3d888da92f0f05dcd1a1a2435", "d45c4c4a412bfab18f0562b1fdec443b") {
            // The column lists here must match the Column entries in onValidateSchema, name for
            // name, type for type and NOT NULL for NOT NULL, or validating the new file reports a
            // mismatch.
            override fun createAllTables(connection: ii9) {
                // history keeps the nullable pair key and rusId but, unlike the sync tables, has
                // no index on them. Its only NOT NULL columns are color, id, creationDate and
                // modifiedDate. Because id uses AUTOINCREMENT, a deleted row's id is never handed
                // out again.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `history` (`key` TEXT, `rusId` INTEGER, `url` TEXT, `normalizedUrl` TEXT, `title` TEXT, `normalizedTitle` TEXT, `urlVisited` INTEGER, `lastVisit` INTEGER, `domain` TEXT, `color` INTEGER NOT NULL, `category` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `history_deprecated` (`url` TEXT, `normalizedUrl` TEXT, `urlName` TEXT, `urlNameCzech` TEXT, `urlVisited` INTEGER, `urlTyped` INTEGER, `lastVisit` INTEGER, `score` REAL, `domain2` TEXT, `domains` TEXT, `color` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `handoff_sync_data` (`name` TEXT, `type` TEXT, `title` TEXT, `url` TEXT, `key` TEXT NOT NULL, `rusId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // The unique index allows at most one row per (key, rusId) pair. rusId is
                // nullable, and SQLite treats NULLs as distinct in unique indexes, so several rows
                // with the same key and a NULL rusId can coexist. The same holds for the three
                // matching indices below.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_handoff_sync_data_key_rusId` ON `handoff_sync_data` (`key`, `rusId`)")
                // handoff_sync_meta and history_changelog share one column layout: key, rusId,
                // clientTime, originalValue, state, parent, predecessor and changeOrder, with the
                // same NOT NULL pattern.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `handoff_sync_meta` (`key` TEXT NOT NULL, `rusId` INTEGER, `clientTime` INTEGER NOT NULL, `originalValue` TEXT, `state` INTEGER NOT NULL, `parent` TEXT, `predecessor` TEXT, `changeOrder` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_handoff_sync_meta_key_rusId` ON `handoff_sync_meta` (`key`, `rusId`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `history_sync` (`historyId` INTEGER, `deviceId` TEXT, `url` TEXT, `title` TEXT, `domains` TEXT, `urlNameCzech` TEXT, `normalizedUrl` TEXT, `key` TEXT NOT NULL, `rusId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_history_sync_key_rusId` ON `history_sync` (`key`, `rusId`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `history_changelog` (`key` TEXT NOT NULL, `rusId` INTEGER, `clientTime` INTEGER NOT NULL, `originalValue` TEXT, `state` INTEGER NOT NULL, `parent` TEXT, `predecessor` TEXT, `changeOrder` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_history_changelog_key_rusId` ON `history_changelog` (`key`, `rusId`)")
                // Exposes every history row as title, url, rusId and modifiedDate renamed to
                // timestamp, sorted by that timestamp in ascending order.
                connection.execSQL("CREATE VIEW `HistoryLocalView` AS SELECT title, url, modifiedDate AS timestamp, rusId FROM history ORDER BY timestamp")
                // Joins each history_sync row to the changelog row with the same key and rusId.
                // The WHERE clause tests t2.state, so a sync row with no changelog match gets NULL
                // there, the comparison is not true, and the row is dropped. A NULL rusId equals
                // nothing, so such rows also find no match. state has INTEGER affinity, so '3' is
                // compared as the number 3. Rows with a NULL deviceId are excluded, and output is
                // ordered by rusId and then timestamp.
                connection.execSQL("CREATE VIEW `HistorySyncView` AS SELECT t1.title AS title, t1.url AS url, t1.modifiedDate AS timestamp, t1.rusId AS rusId FROM history_sync t1 LEFT JOIN history_changelog t2 ON t1.key = t2.key AND t2.rusId = t1.rusId WHERE t2.state != '3' AND t1.deviceId is not null ORDER BY rusId, timestamp")
                // Stores the identity hash in a single row. INSERT OR REPLACE keeps it to one row
                // even if these statements run again.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2c37bff3d888da92f0f05dcd1a1a2435')")
            }

            // Drops the six entity tables and both views but leaves room_master_table in place.
            // The list must stay in step with createAllTables so that a rebuild starts with no
            // leftover objects.
            override fun dropAllTables(connection: ii9) {
                connection.execSQL("DROP TABLE IF EXISTS `history`")
                connection.execSQL("DROP TABLE IF EXISTS `history_deprecated`")
                connection.execSQL("DROP TABLE IF EXISTS `handoff_sync_data`")
                connection.execSQL("DROP TABLE IF EXISTS `handoff_sync_meta`")
                connection.execSQL("DROP TABLE IF EXISTS `history_sync`")
                connection.execSQL("DROP TABLE IF EXISTS `history_changelog`")
                // Views need DROP VIEW rather than DROP TABLE. IF EXISTS keeps the statement
                // harmless when a view was never created.
                connection.execSQL("DROP VIEW IF EXISTS `HistoryLocalView`")
                connection.execSQL("DROP VIEW IF EXISTS `HistorySyncView`")
            }

            // No extra work is done after the tables are first created.
            override fun onCreate(connection: ii9) { }

            // Each time a connection opens, this sets up on it the tracker built by
            // createInvalidationTracker. Later writes to the tracked tables can then notify
            // observers of those tables and of the two views.
            override fun onOpen(connection: ii9) {
                this@BaseDatabase2_Impl.internalInitInvalidationTracker(connection)
            }

            // Before migrations run, Room's helper removes the sync triggers it keeps for FTS
            // tables. This schema declares no FTS tables, as the empty shadow-table map in
            // createInvalidationTracker shows.
            override fun onPreMigrate(connection: ii9) {
                dropFtsSyncTriggers(connection)
            }

            // Nothing needs to run after migrations finish.
            override fun onPostMigrate(connection: ii9) { }

            // Checks the file one object at a time: history, history_deprecated, the two handoff
            // tables, the two history sync tables, then the two views. It returns at the first
            // mismatch with a message holding the expected and found descriptions. The order of
            // checks only decides which mismatch is reported when several exist.
            override fun onValidateSchema(connection: ii9): dg9 {
                val _columnsHistory: MutableMap<String, dwa> = mutableMapOf()
                // Each Column gives the name, the declared type, whether NOT NULL is required and
                // the primary-key position, where 0 means not part of the key. For example, color
                // is INTEGER with notNull true because createAllTables declares it INTEGER NOT
                // NULL.
                _columnsHistory.put("key", dwa("key", "TEXT", false, 0, null, 1))
                _columnsHistory.put("rusId", dwa("rusId", "INTEGER", false, 0, null, 1))
                _columnsHistory.put("url", dwa("url", "TEXT", false, 0, null, 1))
                _columnsHistory.put("normalizedUrl", dwa("normalizedUrl", "TEXT", false, 0, null, 1))
                _columnsHistory.put("title", dwa("title", "TEXT", false, 0, null, 1))
                _columnsHistory.put("normalizedTitle", dwa("normalizedTitle", "TEXT", false, 0, null, 1))
                _columnsHistory.put("urlVisited", dwa("urlVisited", "INTEGER", false, 0, null, 1))
                _columnsHistory.put("lastVisit", dwa("lastVisit", "INTEGER", false, 0, null, 1))
                _columnsHistory.put("domain", dwa("domain", "TEXT", false, 0, null, 1))
                _columnsHistory.put("color", dwa("color", "INTEGER", true, 0, null, 1))
                _columnsHistory.put("category", dwa("category", "INTEGER", false, 0, null, 1))
                // id is the only primary-key column, at position 1, matching INTEGER PRIMARY KEY
                // AUTOINCREMENT NOT NULL.
                _columnsHistory.put("id", dwa("id", "INTEGER", true, 1, null, 1))
                _columnsHistory.put("creationDate", dwa("creationDate", "INTEGER", true, 0, null, 1))
                _columnsHistory.put("modifiedDate", dwa("modifiedDate", "INTEGER", true, 0, null, 1))
                // createAllTables creates no index on history, so the expected index set is empty.
                val _indicesHistory: MutableSet<fwa> = mutableSetOf()
                // The third argument is the expected set of foreign keys, which is empty for every
                // table here.
                val _infoHistory: gwa = gwa("history", _columnsHistory, mutableSetOf(), _indicesHistory)
                // TableInfo.read loads the table's actual columns, foreign keys and indices from
                // the connection so the two descriptions can be compared by value.
                val _existingHistory: gwa = gwa.read(connection, "history")
                // Any column difference, for example a changed NOT NULL flag, makes this return an
                // invalid result. The message names the table and the entity class it was declared
                // for.
                if (_infoHistory != _existingHistory) {
                    return dg9(false, "history(cz.obrirel.sbrowser.model.History).\n Expected:\n" + _infoHistory + "\n Found:\n" + _existingHistory)
                }
                val _columnsHistoryDeprecated: MutableMap<String, dwa> = mutableMapOf()
                _columnsHistoryDeprecated.put("url", dwa("url", "TEXT", false, 0, null, 1))
                _columnsHistoryDeprecated.put("normalizedUrl", dwa("normalizedUrl", "TEXT", false, 0, null, 1))
                _columnsHistoryDeprecated.put("urlName", dwa("urlName", "TEXT", false, 0, null, 1))
                _columnsHistoryDeprecated.put("urlNameCzech", dwa("urlNameCzech", "TEXT", false, 0, null, 1))
                _columnsHistoryDeprecated.put("urlVisited", dwa("urlVisited", "INTEGER", false, 0, null, 1))
                _columnsHistoryDeprecated.put("urlTyped", dwa("urlTyped", "INTEGER", false, 0, null, 1))
                _columnsHistoryDeprecated.put("lastVisit", dwa("lastVisit", "INTEGER", false, 0, null, 1))
                _columnsHistoryDeprecated.put("score", dwa("score", "REAL", false, 0, null, 1))
                _columnsHistoryDeprecated.put("domain2", dwa("domain2", "TEXT", false, 0, null, 1))
                _columnsHistoryDeprecated.put("domains", dwa("domains", "TEXT", false, 0, null, 1))
                _columnsHistoryDeprecated.put("color", dwa("color", "INTEGER", true, 0, null, 1))
                _columnsHistoryDeprecated.put("id", dwa("id", "INTEGER", true, 1, null, 1))
                _columnsHistoryDeprecated.put("creationDate", dwa("creationDate", "INTEGER", true, 0, null, 1))
                _columnsHistoryDeprecated.put("modifiedDate", dwa("modifiedDate", "INTEGER", true, 0, null, 1))
                val _indicesHistoryDeprecated: MutableSet<fwa> = mutableSetOf()
                val _infoHistoryDeprecated: gwa = gwa("history_deprecated", _columnsHistoryDeprecated, mutableSetOf(), _indicesHistoryDeprecated)
                val _existingHistoryDeprecated: gwa = gwa.read(connection, "history_deprecated")
                if (_infoHistoryDeprecated != _existingHistoryDeprecated) {
                    return dg9(false, "history_deprecated(cz.obrirel.sbrowser.model.HistoryOld).\n Expected:\n" + _infoHistoryDeprecated + "\n Found:\n" + _existingHistoryDeprecated)
                }
                val _columnsHandoffSyncData: MutableMap<String, dwa> = mutableMapOf()
                _columnsHandoffSyncData.put("name", dwa("name", "TEXT", false, 0, null, 1))
                _columnsHandoffSyncData.put("type", dwa("type", "TEXT", false, 0, null, 1))
                _columnsHandoffSyncData.put("title", dwa("title", "TEXT", false, 0, null, 1))
                _columnsHandoffSyncData.put("url", dwa("url", "TEXT", false, 0, null, 1))
                _columnsHandoffSyncData.put("key", dwa("key", "TEXT", true, 0, null, 1))
                _columnsHandoffSyncData.put("rusId", dwa("rusId", "INTEGER", false, 0, null, 1))
                _columnsHandoffSyncData.put("id", dwa("id", "INTEGER", true, 1, null, 1))
                _columnsHandoffSyncData.put("creationDate", dwa("creationDate", "INTEGER", true, 0, null, 1))
                _columnsHandoffSyncData.put("modifiedDate", dwa("modifiedDate", "INTEGER", true, 0, null, 1))
                val _indicesHandoffSyncData: MutableSet<fwa> = mutableSetOf()
                // The expected index must match the one in createAllTables by name, by uniqueness,
                // by column order (key, then rusId) and by ASC ordering on both columns.
                _indicesHandoffSyncData.add(fwa("index_handoff_sync_data_key_rusId", true, listOf("key", "rusId"), listOf("ASC", "ASC")))
                val _infoHandoffSyncData: gwa = gwa("handoff_sync_data", _columnsHandoffSyncData, mutableSetOf(), _indicesHandoffSyncData)
                val _existingHandoffSyncData: gwa = gwa.read(connection, "handoff_sync_data")
                if (_infoHandoffSyncData != _existingHandoffSyncData) {
                    return dg9(false, "handoff_sync_data(cz.obrirel.sbrowser.synchro.handoff.HandoffSyncData).\n Expected:\n" + _infoHandoffSyncData + "\n Found:\n" + _existingHandoffSyncData)
                }
                val _columnsHandoffSyncMeta: MutableMap<String, dwa> = mutableMapOf()
                _columnsHandoffSyncMeta.put("key", dwa("key", "TEXT", true, 0, null, 1))
                _columnsHandoffSyncMeta.put("rusId", dwa("rusId", "INTEGER", false, 0, null, 1))
                _columnsHandoffSyncMeta.put("clientTime", dwa("clientTime", "INTEGER", true, 0, null, 1))
                _columnsHandoffSyncMeta.put("originalValue", dwa("originalValue", "TEXT", false, 0, null, 1))
                _columnsHandoffSyncMeta.put("state", dwa("state", "INTEGER", true, 0, null, 1))
                _columnsHandoffSyncMeta.put("parent", dwa("parent", "TEXT", false, 0, null, 1))
                _columnsHandoffSyncMeta.put("predecessor", dwa("predecessor", "TEXT", false, 0, null, 1))
                _columnsHandoffSyncMeta.put("changeOrder", dwa("changeOrder", "INTEGER", false, 0, null, 1))
                _columnsHandoffSyncMeta.put("id", dwa("id", "INTEGER", true, 1, null, 1))
                _columnsHandoffSyncMeta.put("creationDate", dwa("creationDate", "INTEGER", true, 0, null, 1))
                _columnsHandoffSyncMeta.put("modifiedDate", dwa("modifiedDate", "INTEGER", true, 0, null, 1))
                val _indicesHandoffSyncMeta: MutableSet<fwa> = mutableSetOf()
                _indicesHandoffSyncMeta.add(fwa("index_handoff_sync_meta_key_rusId", true, listOf("key", "rusId"), listOf("ASC", "ASC")))
                val _infoHandoffSyncMeta: gwa = gwa("handoff_sync_meta", _columnsHandoffSyncMeta, mutableSetOf(), _indicesHandoffSyncMeta)
                val _existingHandoffSyncMeta: gwa = gwa.read(connection, "handoff_sync_meta")
                if (_infoHandoffSyncMeta != _existingHandoffSyncMeta) {
                    return dg9(false, "handoff_sync_meta(cz.obrirel.sbrowser.synchro.handoff.HandoffSyncTree).\n Expected:\n" + _infoHandoffSyncMeta + "\n Found:\n" + _existingHandoffSyncMeta)
                }
                val _columnsHistorySync: MutableMap<String, dwa> = mutableMapOf()
                _columnsHistorySync.put("historyId", dwa("historyId", "INTEGER", false, 0, null, 1))
                _columnsHistorySync.put("deviceId", dwa("deviceId", "TEXT", false, 0, null, 1))
                _columnsHistorySync.put("url", dwa("url", "TEXT", false, 0, null, 1))
                _columnsHistorySync.put("title", dwa("title", "TEXT", false, 0, null, 1))
                _columnsHistorySync.put("domains", dwa("domains", "TEXT", false, 0, null, 1))
                _columnsHistorySync.put("urlNameCzech", dwa("urlNameCzech", "TEXT", false, 0, null, 1))
                _columnsHistorySync.put("normalizedUrl", dwa("normalizedUrl", "TEXT", false, 0, null, 1))
                _columnsHistorySync.put("key", dwa("key", "TEXT", true, 0, null, 1))
                _columnsHistorySync.put("rusId", dwa("rusId", "INTEGER", false, 0, null, 1))
                _columnsHistorySync.put("id", dwa("id", "INTEGER", true, 1, null, 1))
                _columnsHistorySync.put("creationDate", dwa("creationDate", "INTEGER", true, 0, null, 1))
                _columnsHistorySync.put("modifiedDate", dwa("modifiedDate", "INTEGER", true, 0, null, 1))
                val _indicesHistorySync: MutableSet<fwa> = mutableSetOf()
                _indicesHistorySync.add(fwa("index_history_sync_key_rusId", true, listOf("key", "rusId"), listOf("ASC", "ASC")))
                val _infoHistorySync: gwa = gwa("history_sync", _columnsHistorySync, mutableSetOf(), _indicesHistorySync)
                val _existingHistorySync: gwa = gwa.read(connection, "history_sync")
                if (_infoHistorySync != _existingHistorySync) {
                    return dg9(false, "history_sync(cz.obrirel.sbrowser.synchro.hist.HistorySync).\n Expected:\n" + _infoHistorySync + "\n Found:\n" + _existingHistorySync)
                }
                val _columnsHistoryChangelog: MutableMap<String, dwa> = mutableMapOf()
                _columnsHistoryChangelog.put("key", dwa("key", "TEXT", true, 0, null, 1))
                _columnsHistoryChangelog.put("rusId", dwa("rusId", "INTEGER", false, 0, null, 1))
                _columnsHistoryChangelog.put("clientTime", dwa("clientTime", "INTEGER", true, 0, null, 1))
                _columnsHistoryChangelog.put("originalValue", dwa("originalValue", "TEXT", false, 0, null, 1))
                _columnsHistoryChangelog.put("state", dwa("state", "INTEGER", true, 0, null, 1))
                _columnsHistoryChangelog.put("parent", dwa("parent", "TEXT", false, 0, null, 1))
                _columnsHistoryChangelog.put("predecessor", dwa("predecessor", "TEXT", false, 0, null, 1))
                _columnsHistoryChangelog.put("changeOrder", dwa("changeOrder", "INTEGER", false, 0, null, 1))
                _columnsHistoryChangelog.put("id", dwa("id", "INTEGER", true, 1, null, 1))
                _columnsHistoryChangelog.put("creationDate", dwa("creationDate", "INTEGER", true, 0, null, 1))
                _columnsHistoryChangelog.put("modifiedDate", dwa("modifiedDate", "INTEGER", true, 0, null, 1))
                val _indicesHistoryChangelog: MutableSet<fwa> = mutableSetOf()
                _indicesHistoryChangelog.add(fwa("index_history_changelog_key_rusId", true, listOf("key", "rusId"), listOf("ASC", "ASC")))
                val _infoHistoryChangelog: gwa = gwa("history_changelog", _columnsHistoryChangelog, mutableSetOf(), _indicesHistoryChangelog)
                val _existingHistoryChangelog: gwa = gwa.read(connection, "history_changelog")
                if (_infoHistoryChangelog != _existingHistoryChangelog) {
                    return dg9(false, "history_changelog(cz.obrirel.sbrowser.synchro.hist.HistorySyncTree).\n Expected:\n" + _infoHistoryChangelog + "\n Found:\n" + _existingHistoryChangelog)
                }
                // Views are checked by their stored CREATE VIEW text, so this string must equal
                // the one in createAllTables character for character. Editing one without the
                // other fails validation on the next check.
                val _viewHistoryLocal: fwb = fwb("HistoryLocalView", "CREATE VIEW `HistoryLocalView` AS SELECT title, url, modifiedDate AS timestamp, rusId FROM history ORDER BY timestamp")
                val _existingHistoryLocal: fwb = fwb.read(connection, "HistoryLocalView")
                // On failure the message names the view and the nested AutocompleteView type it
                // was declared for.
                if (!_viewHistoryLocal.equals(_existingHistoryLocal)) {
                    return dg9(false, "HistoryLocalView(cz.obrirel.sbrowser.model.AutocompleteView.HistoryLocal).\n" + " Expected:\n" + _viewHistoryLocal + "\n" + " Found:\n" + _existingHistoryLocal)
                }
                // Same check for the sync view. Its SQL here must stay identical to the statement
                // executed in createAllTables.
                val _viewHistorySync: fwb = fwb("HistorySyncView", "CREATE VIEW `HistorySyncView` AS SELECT t1.title AS title, t1.url AS url, t1.modifiedDate AS timestamp, t1.rusId AS rusId FROM history_sync t1 LEFT JOIN history_changelog t2 ON t1.key = t2.key AND t2.rusId = t1.rusId WHERE t2.state != '3' AND t1.deviceId is not null ORDER BY rusId, timestamp")
                val _existingHistorySyncView: fwb = fwb.read(connection, "HistorySyncView")
                if (!_viewHistorySync.equals(_existingHistorySyncView)) {
                    return dg9(false, "HistorySyncView(cz.obrirel.sbrowser.model.AutocompleteView.HistorySync).\n" + " Expected:\n" + _viewHistorySync + "\n" + " Found:\n" + _existingHistorySyncView)
                }
                // Reached only when all six tables and both views matched. The null message means
                // there is no error text.
                return dg9(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * Builds the tracker Room uses to tell observers which tables changed. Each view name, keyed
     * in lower case, maps to the tables it reads, so observers of a view are notified when any of
     * those tables changes.
     */
    override fun createInvalidationTracker(): tj5 {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
        val _tmpHistoryLocalView: MutableSet<String> = mutableSetOf()
        _tmpHistoryLocalView.add("history")
        // HistoryLocalView reads only history, so any write to history counts as a change to this
        // view.
        _viewTables.put("historylocalview", _tmpHistoryLocalView)
        val _tmpHistorySyncView: MutableSet<String> = mutableSetOf()
        _tmpHistorySyncView.add("history_sync")
        _tmpHistorySyncView.add("history_changelog")
        // HistorySyncView depends on both joined tables, so a change to either the sync rows or
        // the changelog marks the view as changed.
        _viewTables.put("historysyncview", _tmpHistorySyncView)
        // The trailing arguments list the six tables the tracker watches. Views are not listed
        // here because they change only through these tables.
        return tj5(this, _shadowTablesMap, _viewTables, "history", "history_deprecated", "handoff_sync_data", "handoff_sync_meta", "history_sync", "history_changelog")
    }

    /**
     * Deletes the rows of all six tables. The false argument tells performClear there are no
     * foreign keys to handle, which matches the empty foreign-key sets in onValidateSchema. Views
     * hold no rows of their own and are not listed.
     */
    override fun clearAllTables() {
        super.performClear(false, "history", "history_deprecated", "handoff_sync_data", "handoff_sync_meta", "history_sync", "history_changelog")
    }

    /**
     * No auto-migrations are declared, so the spec map passed in is ignored and an empty list is
     * returned.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<b77> {
        return ArrayList()
    }

    /**
     * Returns an empty set, which fits having no auto-migrations that would need spec classes.
     */
    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports. Room uses the
     * map to check that every needed converter was supplied when the database is built.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(HistoryDAO::class, HistoryDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(HistoryOldDAO::class, HistoryOldDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(HandoffSyncDAO.HandoffSyncDataDAO::class, HandoffSyncDAO_HandoffSyncDataDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(HandoffSyncDAO.HandoffSyncTreeDAO::class, HandoffSyncDAO_HandoffSyncTreeDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(HistorySyncDAO.HistorySyncDataDAO::class, HistorySyncDAO_HistorySyncDataDAO_Impl.getRequiredConverters())
        // The history sync tree implementation exposes its converter list as a property. The value
        // fills the same role as the other five entries.
        _typeConvertersMap.put(HistorySyncDAO.HistorySyncTreeDAO::class, HistorySyncDAO_HistorySyncTreeDAO_Impl.requiredConverters)
        return _typeConvertersMap
    }

    /**
     * Each accessor returns the lazily built instance from its matching field, so repeated calls
     * return the same object.
     */
    override fun historyDAO(): HistoryDAO = this._historyDAO.value

    override fun historyOldDAO(): HistoryOldDAO = this._historyOldDAO.value

    override fun handoffSyncDataDAO(): HandoffSyncDAO.HandoffSyncDataDAO = this._handoffSyncDAO.value

    override fun handoffSyncTreeDAO(): HandoffSyncDAO.HandoffSyncTreeDAO = this._handoffSyncDAO_1.value

    override fun historySyncDataDAO(): HistorySyncDAO.HistorySyncDataDAO = this._historySyncDAO.value

    override fun historySyncTreeDAO(): HistorySyncDAO.HistorySyncTreeDAO = this._historySyncDAO_1.value
}
