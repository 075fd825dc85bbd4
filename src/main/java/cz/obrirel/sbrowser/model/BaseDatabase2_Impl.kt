package cz.obrirel.sbrowser.model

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
import unnamed.b77
import unnamed.dg9
import unnamed.dwa
import unnamed.eg9
import unnamed.fwa
import unnamed.fwb
import unnamed.gwa
import unnamed.ii9
import unnamed.kid
import unnamed.poc
import unnamed.tj5
import unnamed.xr0
import unnamed.y1e

/**
 * Each DAO is built once, on first access, from this database, and every later call returns that
 * same instance. Kotlin's default lazy is synchronized, so concurrent first calls still produce a
 * single instance.
 */
class BaseDatabase2_Impl : BaseDatabase2() {

    private val _historyDAO: Lazy<HistoryDAO> = lazy { HistoryDAO_Impl(this) }
    private val _historyOldDAO: Lazy<HistoryOldDAO> = lazy { HistoryOldDAO_Impl(this) }
    private val _handoffSyncDAO: Lazy<HandoffSyncDAO.HandoffSyncDataDAO> = lazy { HandoffSyncDAO_HandoffSyncDataDAO_Impl(this) }
    private val _handoffSyncDAO_1: Lazy<HandoffSyncDAO.HandoffSyncTreeDAO> = lazy { HandoffSyncDAO_HandoffSyncTreeDAO_Impl(this) }
    private val _historySyncDAO: Lazy<HistorySyncDAO.HistorySyncDataDAO> = lazy { HistorySyncDAO_HistorySyncDataDAO_Impl(this) }
    private val _historySyncDAO_1: Lazy<HistorySyncDAO.HistorySyncTreeDAO> = lazy { HistorySyncDAO_HistorySyncTreeDAO_Impl(this) }

    override fun createOpenDelegate(): eg9 {
        // The first hash string must stay identical to the identity_hash written into
        // room_master_table in createAllTables. Change both together whenever the schema changes.
        val _openDelegate: eg9 = object : eg9(8, "2c37bff3d888da92f0f05dcd1a1a2435", "d47c3342eaef07f634cdcd0e4e1021e7") {
            override fun createAllTables(connection: ii9) {
                // The column list, types and NOT NULL flags here must match the map built for
                // `history` in onValidateSchema, or validation of an existing file fails.
                kid.a("CREATE TABLE IF NOT EXISTS `history` (`key` TEXT, `rusId` INTEGER, `url` TEXT, `normalizedUrl` TEXT, `title` TEXT, `normalizedTitle` TEXT, `urlVisited` INTEGER, `lastVisit` INTEGER, `domain` TEXT, `color` INTEGER NOT NULL, `category` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)", connection)
                kid.a("CREATE TABLE IF NOT EXISTS `history_deprecated` (`url` TEXT, `normalizedUrl` TEXT, `urlName` TEXT, `urlNameCzech` TEXT, `urlVisited` INTEGER, `urlTyped` INTEGER, `lastVisit` INTEGER, `score` REAL, `domain2` TEXT, `domains` TEXT, `color` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)", connection)
                kid.a("CREATE TABLE IF NOT EXISTS `handoff_sync_data` (`name` TEXT, `type` TEXT, `title` TEXT, `url` TEXT, `key` TEXT NOT NULL, `rusId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)", connection)
                // SQLite treats NULLs as distinct in a unique index. Two rows with key "a" and a
                // NULL rusId therefore do not conflict, while two rows with key "a" and rusId 5
                // do.
                kid.a("CREATE UNIQUE INDEX IF NOT EXISTS `index_handoff_sync_data_key_rusId` ON `handoff_sync_data` (`key`, `rusId`)", connection)
                kid.a("CREATE TABLE IF NOT EXISTS `handoff_sync_meta` (`key` TEXT NOT NULL, `rusId` INTEGER, `clientTime` INTEGER NOT NULL, `originalValue` TEXT, `state` INTEGER NOT NULL, `parent` TEXT, `predecessor` TEXT, `changeOrder` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)", connection)
                kid.a("CREATE UNIQUE INDEX IF NOT EXISTS `index_handoff_sync_meta_key_rusId` ON `handoff_sync_meta` (`key`, `rusId`)", connection)
                kid.a("CREATE TABLE IF NOT EXISTS `history_sync` (`historyId` INTEGER, `deviceId` TEXT, `url` TEXT, `title` TEXT, `domains` TEXT, `urlNameCzech` TEXT, `normalizedUrl` TEXT, `key` TEXT NOT NULL, `rusId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)", connection)
                kid.a("CREATE UNIQUE INDEX IF NOT EXISTS `index_history_sync_key_rusId` ON `history_sync` (`key`, `rusId`)", connection)
                kid.a("CREATE TABLE IF NOT EXISTS `history_changelog` (`key` TEXT NOT NULL, `rusId` INTEGER, `clientTime` INTEGER NOT NULL, `originalValue` TEXT, `state` INTEGER NOT NULL, `parent` TEXT, `predecessor` TEXT, `changeOrder` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)", connection)
                kid.a("CREATE UNIQUE INDEX IF NOT EXISTS `index_history_changelog_key_rusId` ON `history_changelog` (`key`, `rusId`)", connection)
                // Views are created without IF NOT EXISTS, so this step expects them to be absent;
                // dropAllTables removes them. The SELECT text must stay character for character
                // the same as the copy checked in onValidateSchema.
                kid.a("CREATE VIEW `HistoryLocalView` AS SELECT title, url, modifiedDate AS timestamp, rusId FROM history ORDER BY timestamp", connection)
                // Because the WHERE tests t2.state, a history_sync row with no matching changelog
                // row has a NULL state. NULL != '3' is not true, so that row is left out, just as
                // a state of 3 is. For key "a", rusId 5: changelog state 1 keeps the row, state 3
                // drops it, and no changelog row drops it too. The INTEGER affinity of state makes
                // '3' compare as the number 3.
                kid.a("CREATE VIEW `HistorySyncView` AS SELECT t1.title AS title, t1.url AS url, t1.modifiedDate AS timestamp, t1.rusId AS rusId FROM history_sync t1 LEFT JOIN history_changelog t2 ON t1.key = t2.key AND t2.rusId = t1.rusId WHERE t2.state != '3' AND t1.deviceId is not null ORDER BY rusId, timestamp", connection)
                // The table holds a single row with id 42; INSERT OR REPLACE overwrites it rather
                // than adding a second one.
                kid.a("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection)
                kid.a("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2c37bff3d888da92f0f05dcd1a1a2435')", connection)
            }

            // Views are dropped along with the tables so that createAllTables can recreate them
            // without IF NOT EXISTS. room_master_table is not dropped here.
            override fun dropAllTables(connection: ii9) {
                kid.a("DROP TABLE IF EXISTS `history`", connection)
                kid.a("DROP TABLE IF EXISTS `history_deprecated`", connection)
                kid.a("DROP TABLE IF EXISTS `handoff_sync_data`", connection)
                kid.a("DROP TABLE IF EXISTS `handoff_sync_meta`", connection)
                kid.a("DROP TABLE IF EXISTS `history_sync`", connection)
                kid.a("DROP TABLE IF EXISTS `history_changelog`", connection)
                kid.a("DROP VIEW IF EXISTS `HistoryLocalView`", connection)
                kid.a("DROP VIEW IF EXISTS `HistorySyncView`", connection)
            }

            override fun onCreate(connection: ii9) { }

            // The invalidation tracker is set up on every open, using the connection that was just
            // opened.
            override fun onOpen(connection: ii9) {
                this@BaseDatabase2_Impl.internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: ii9) {
                poc.a(connection)
            }

            override fun onPostMigrate(connection: ii9) { }

            // Tables are checked in a fixed order, and the first mismatch returns at once. A
            // failure report therefore names only the first differing table or view, with its
            // expected and found descriptions. A passing result is returned only after every table
            // and both views match.
            override fun onValidateSchema(connection: ii9): dg9 {
                val _columnsHistory: MutableMap<String, dwa> = mutableMapOf()
                // Across these entries, the fourth argument is 1 only for `id`, the PRIMARY KEY.
                // The last argument is true exactly for the columns declared NOT NULL in
                // createAllTables.
                _columnsHistory.put("key", dwa("key", "TEXT", null, 0, 1, false))
                _columnsHistory.put("rusId", dwa("rusId", "INTEGER", null, 0, 1, false))
                _columnsHistory.put("url", dwa("url", "TEXT", null, 0, 1, false))
                _columnsHistory.put("normalizedUrl", dwa("normalizedUrl", "TEXT", null, 0, 1, false))
                _columnsHistory.put("title", dwa("title", "TEXT", null, 0, 1, false))
                _columnsHistory.put("normalizedTitle", dwa("normalizedTitle", "TEXT", null, 0, 1, false))
                _columnsHistory.put("urlVisited", dwa("urlVisited", "INTEGER", null, 0, 1, false))
                _columnsHistory.put("lastVisit", dwa("lastVisit", "INTEGER", null, 0, 1, false))
                _columnsHistory.put("domain", dwa("domain", "TEXT", null, 0, 1, false))
                _columnsHistory.put("color", dwa("color", "INTEGER", null, 0, 1, true))
                _columnsHistory.put("category", dwa("category", "INTEGER", null, 0, 1, false))
                _columnsHistory.put("id", dwa("id", "INTEGER", null, 1, 1, true))
                _columnsHistory.put("creationDate", dwa("creationDate", "INTEGER", null, 0, 1, true))
                _columnsHistory.put("modifiedDate", dwa("modifiedDate", "INTEGER", null, 0, 1, true))
                // `history` declares no index in createAllTables, so the expected index set is
                // empty.
                val _indicesHistory: MutableSet<fwa> = mutableSetOf()
                val _infoHistory: gwa = gwa("history", _columnsHistory, mutableSetOf(), _indicesHistory)
                val _existingHistory: gwa = y1e.d("history", connection)
                if (_infoHistory != _existingHistory) {
                    return dg9("history(cz.obrirel.sbrowser.model.History).\n Expected:\n" + _infoHistory + "\n Found:\n" + _existingHistory, false)
                }
                val _columnsHistoryDeprecated: MutableMap<String, dwa> = mutableMapOf()
                _columnsHistoryDeprecated.put("url", dwa("url", "TEXT", null, 0, 1, false))
                _columnsHistoryDeprecated.put("normalizedUrl", dwa("normalizedUrl", "TEXT", null, 0, 1, false))
                _columnsHistoryDeprecated.put("urlName", dwa("urlName", "TEXT", null, 0, 1, false))
                _columnsHistoryDeprecated.put("urlNameCzech", dwa("urlNameCzech", "TEXT", null, 0, 1, false))
                _columnsHistoryDeprecated.put("urlVisited", dwa("urlVisited", "INTEGER", null, 0, 1, false))
                _columnsHistoryDeprecated.put("urlTyped", dwa("urlTyped", "INTEGER", null, 0, 1, false))
                _columnsHistoryDeprecated.put("lastVisit", dwa("lastVisit", "INTEGER", null, 0, 1, false))
                _columnsHistoryDeprecated.put("score", dwa("score", "REAL", null, 0, 1, false))
                _columnsHistoryDeprecated.put("domain2", dwa("domain2", "TEXT", null, 0, 1, false))
                _columnsHistoryDeprecated.put("domains", dwa("domains", "TEXT", null, 0, 1, false))
                _columnsHistoryDeprecated.put("color", dwa("color", "INTEGER", null, 0, 1, true))
                _columnsHistoryDeprecated.put("id", dwa("id", "INTEGER", null, 1, 1, true))
                _columnsHistoryDeprecated.put("creationDate", dwa("creationDate", "INTEGER", null, 0, 1, true))
                _columnsHistoryDeprecated.put("modifiedDate", dwa("modifiedDate", "INTEGER", null, 0, 1, true))
                val _indicesHistoryDeprecated: MutableSet<fwa> = mutableSetOf()
                val _infoHistoryDeprecated: gwa = gwa("history_deprecated", _columnsHistoryDeprecated, mutableSetOf(), _indicesHistoryDeprecated)
                val _existingHistoryDeprecated: gwa = y1e.d("history_deprecated", connection)
                if (_infoHistoryDeprecated != _existingHistoryDeprecated) {
                    return dg9("history_deprecated(cz.obrirel.sbrowser.model.HistoryOld).\n Expected:\n" + _infoHistoryDeprecated + "\n Found:\n" + _existingHistoryDeprecated, false)
                }
                val _columnsHandoffSyncData: MutableMap<String, dwa> = mutableMapOf()
                _columnsHandoffSyncData.put("name", dwa("name", "TEXT", null, 0, 1, false))
                _columnsHandoffSyncData.put("type", dwa("type", "TEXT", null, 0, 1, false))
                _columnsHandoffSyncData.put("title", dwa("title", "TEXT", null, 0, 1, false))
                _columnsHandoffSyncData.put("url", dwa("url", "TEXT", null, 0, 1, false))
                _columnsHandoffSyncData.put("key", dwa("key", "TEXT", null, 0, 1, true))
                _columnsHandoffSyncData.put("rusId", dwa("rusId", "INTEGER", null, 0, 1, false))
                _columnsHandoffSyncData.put("id", dwa("id", "INTEGER", null, 1, 1, true))
                _columnsHandoffSyncData.put("creationDate", dwa("creationDate", "INTEGER", null, 0, 1, true))
                _columnsHandoffSyncData.put("modifiedDate", dwa("modifiedDate", "INTEGER", null, 0, 1, true))
                val _indicesHandoffSyncData: MutableSet<fwa> = mutableSetOf()
                // Mirrors the unique index on (key, rusId) created in createAllTables: both
                // columns ascending, with the unique flag true.
                _indicesHandoffSyncData.add(fwa("index_handoff_sync_data_key_rusId", true, listOf("key", "rusId"), listOf("ASC", "ASC")))
                val _infoHandoffSyncData: gwa = gwa("handoff_sync_data", _columnsHandoffSyncData, mutableSetOf(), _indicesHandoffSyncData)
                val _existingHandoffSyncData: gwa = y1e.d("handoff_sync_data", connection)
                if (_infoHandoffSyncData != _existingHandoffSyncData) {
                    return dg9("handoff_sync_data(cz.obrirel.sbrowser.synchro.handoff.HandoffSyncData).\n Expected:\n" + _infoHandoffSyncData + "\n Found:\n" + _existingHandoffSyncData, false)
                }
                val _columnsHandoffSyncMeta: MutableMap<String, dwa> = mutableMapOf()
                _columnsHandoffSyncMeta.put("key", dwa("key", "TEXT", null, 0, 1, true))
                _columnsHandoffSyncMeta.put("rusId", dwa("rusId", "INTEGER", null, 0, 1, false))
                _columnsHandoffSyncMeta.put("clientTime", dwa("clientTime", "INTEGER", null, 0, 1, true))
                _columnsHandoffSyncMeta.put("originalValue", dwa("originalValue", "TEXT", null, 0, 1, false))
                _columnsHandoffSyncMeta.put("state", dwa("state", "INTEGER", null, 0, 1, true))
                _columnsHandoffSyncMeta.put("parent", dwa("parent", "TEXT", null, 0, 1, false))
                _columnsHandoffSyncMeta.put("predecessor", dwa("predecessor", "TEXT", null, 0, 1, false))
                _columnsHandoffSyncMeta.put("changeOrder", dwa("changeOrder", "INTEGER", null, 0, 1, false))
                _columnsHandoffSyncMeta.put("id", dwa("id", "INTEGER", null, 1, 1, true))
                _columnsHandoffSyncMeta.put("creationDate", dwa("creationDate", "INTEGER", null, 0, 1, true))
                _columnsHandoffSyncMeta.put("modifiedDate", dwa("modifiedDate", "INTEGER", null, 0, 1, true))
                val _indicesHandoffSyncMeta: MutableSet<fwa> = mutableSetOf()
                _indicesHandoffSyncMeta.add(fwa("index_handoff_sync_meta_key_rusId", true, listOf("key", "rusId"), listOf("ASC", "ASC")))
                val _infoHandoffSyncMeta: gwa = gwa("handoff_sync_meta", _columnsHandoffSyncMeta, mutableSetOf(), _indicesHandoffSyncMeta)
                val _existingHandoffSyncMeta: gwa = y1e.d("handoff_sync_meta", connection)
                if (_infoHandoffSyncMeta != _existingHandoffSyncMeta) {
                    return dg9("handoff_sync_meta(cz.obrirel.sbrowser.synchro.handoff.HandoffSyncTree).\n Expected:\n" + _infoHandoffSyncMeta + "\n Found:\n" + _existingHandoffSyncMeta, false)
                }
                val _columnsHistorySync: MutableMap<String, dwa> = mutableMapOf()
                _columnsHistorySync.put("historyId", dwa("historyId", "INTEGER", null, 0, 1, false))
                _columnsHistorySync.put("deviceId", dwa("deviceId", "TEXT", null, 0, 1, false))
                _columnsHistorySync.put("url", dwa("url", "TEXT", null, 0, 1, false))
                _columnsHistorySync.put("title", dwa("title", "TEXT", null, 0, 1, false))
                _columnsHistorySync.put("domains", dwa("domains", "TEXT", null, 0, 1, false))
                _columnsHistorySync.put("urlNameCzech", dwa("urlNameCzech", "TEXT", null, 0, 1, false))
                _columnsHistorySync.put("normalizedUrl", dwa("normalizedUrl", "TEXT", null, 0, 1, false))
                _columnsHistorySync.put("key", dwa("key", "TEXT", null, 0, 1, true))
                _columnsHistorySync.put("rusId", dwa("rusId", "INTEGER", null, 0, 1, false))
                _columnsHistorySync.put("id", dwa("id", "INTEGER", null, 1, 1, true))
                _columnsHistorySync.put("creationDate", dwa("creationDate", "INTEGER", null, 0, 1, true))
                _columnsHistorySync.put("modifiedDate", dwa("modifiedDate", "INTEGER", null, 0, 1, true))
                val _indicesHistorySync: MutableSet<fwa> = mutableSetOf()
                _indicesHistorySync.add(fwa("index_history_sync_key_rusId", true, listOf("key", "rusId"), listOf("ASC", "ASC")))
                val _infoHistorySync: gwa = gwa("history_sync", _columnsHistorySync, mutableSetOf(), _indicesHistorySync)
                val _existingHistorySync: gwa = y1e.d("history_sync", connection)
                if (_infoHistorySync != _existingHistorySync) {
                    return dg9("history_sync(cz.obrirel.sbrowser.synchro.hist.HistorySync).\n Expected:\n" + _infoHistorySync + "\n Found:\n" + _existingHistorySync, false)
                }
                val _columnsHistoryChangelog: MutableMap<String, dwa> = mutableMapOf()
                _columnsHistoryChangelog.put("key", dwa("key", "TEXT", null, 0, 1, true))
                _columnsHistoryChangelog.put("rusId", dwa("rusId", "INTEGER", null, 0, 1, false))
                _columnsHistoryChangelog.put("clientTime", dwa("clientTime", "INTEGER", null, 0, 1, true))
                _columnsHistoryChangelog.put("originalValue", dwa("originalValue", "TEXT", null, 0, 1, false))
                _columnsHistoryChangelog.put("state", dwa("state", "INTEGER", null, 0, 1, true))
                _columnsHistoryChangelog.put("parent", dwa("parent", "TEXT", null, 0, 1, false))
                _columnsHistoryChangelog.put("predecessor", dwa("predecessor", "TEXT", null, 0, 1, false))
                _columnsHistoryChangelog.put("changeOrder", dwa("changeOrder", "INTEGER", null, 0, 1, false))
                _columnsHistoryChangelog.put("id", dwa("id", "INTEGER", null, 1, 1, true))
                _columnsHistoryChangelog.put("creationDate", dwa("creationDate", "INTEGER", null, 0, 1, true))
                _columnsHistoryChangelog.put("modifiedDate", dwa("modifiedDate", "INTEGER", null, 0, 1, true))
                val _indicesHistoryChangelog: MutableSet<fwa> = mutableSetOf()
                _indicesHistoryChangelog.add(fwa("index_history_changelog_key_rusId", true, listOf("key", "rusId"), listOf("ASC", "ASC")))
                val _infoHistoryChangelog: gwa = gwa("history_changelog", _columnsHistoryChangelog, mutableSetOf(), _indicesHistoryChangelog)
                val _existingHistoryChangelog: gwa = y1e.d("history_changelog", connection)
                if (_infoHistoryChangelog != _existingHistoryChangelog) {
                    return dg9("history_changelog(cz.obrirel.sbrowser.synchro.hist.HistorySyncTree).\n Expected:\n" + _infoHistoryChangelog + "\n Found:\n" + _existingHistoryChangelog, false)
                }
                // This SQL repeats the CREATE VIEW text from createAllTables and is compared with
                // equals. Any difference in spacing or wording between the two copies fails
                // validation.
                val _viewHistoryLocal: fwb = fwb("HistoryLocalView", "CREATE VIEW `HistoryLocalView` AS SELECT title, url, modifiedDate AS timestamp, rusId FROM history ORDER BY timestamp")
                val _existingHistoryLocal: fwb = xr0.e("HistoryLocalView", connection)
                if (!_viewHistoryLocal.equals(_existingHistoryLocal)) {
                    return dg9("HistoryLocalView(cz.obrirel.sbrowser.model.AutocompleteView.HistoryLocal).\n" + " Expected:\n" + _viewHistoryLocal + "\n" + " Found:\n" + _existingHistoryLocal, false)
                }
                // Must match the HistorySyncView text in createAllTables exactly, including the
                // `state != '3'` filter and the ordering.
                val _viewHistorySync: fwb = fwb("HistorySyncView", "CREATE VIEW `HistorySyncView` AS SELECT t1.title AS title, t1.url AS url, t1.modifiedDate AS timestamp, t1.rusId AS rusId FROM history_sync t1 LEFT JOIN history_changelog t2 ON t1.key = t2.key AND t2.rusId = t1.rusId WHERE t2.state != '3' AND t1.deviceId is not null ORDER BY rusId, timestamp")
                val _existingHistorySync: fwb = xr0.e("HistorySyncView", connection)
                if (!_viewHistorySync.equals(_existingHistorySync)) {
                    return dg9("HistorySyncView(cz.obrirel.sbrowser.model.AutocompleteView.HistorySync).\n" + " Expected:\n" + _viewHistorySync + "\n" + " Found:\n" + _existingHistorySync, false)
                }
                return dg9(null, true)
            }
        }
        return _openDelegate
    }

    /**
     * No shadow tables are declared, so that map stays empty.
     */
    override fun createInvalidationTracker(): tj5 {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
        // View keys are lowercase view names. Each key maps to the tables its SELECT reads:
        // HistoryLocalView reads history, and HistorySyncView reads history_sync and
        // history_changelog. Keep these sets in step with the view SQL.
        val _tmpHistoryLocalView: MutableSet<String> = mutableSetOf()
        _tmpHistoryLocalView.add("history")
        _viewTables.put("historylocalview", _tmpHistoryLocalView)
        val _tmpHistorySyncView: MutableSet<String> = mutableSetOf()
        _tmpHistorySyncView.add("history_sync")
        _tmpHistorySyncView.add("history_changelog")
        _viewTables.put("historysyncview", _tmpHistorySyncView)
        // The six names are exactly the tables created in createAllTables. room_master_table and
        // the two views are not listed.
        return tj5(this, _shadowTablesMap, _viewTables, "history", "history_deprecated", "handoff_sync_data", "handoff_sync_meta", "history_sync", "history_changelog")
    }

    override fun clearAllTables() {
        // Lists the same six tables as the tracker. The views hold no rows of their own, so they
        // are not named.
        super.performClear(false, "history", "history_deprecated", "handoff_sync_data", "handoff_sync_meta", "history_sync", "history_changelog")
    }

    /**
     * No auto-migrations are declared, which matches the empty set of required spec classes below;
     * the map argument is not read.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<*>, Any>): List<b77> {
        return ArrayList()
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<*>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<*>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * One entry per DAO interface, keyed by interface and filled from its implementation's
     * required converters. A new DAO needs an entry here as well as a lazy field and a getter.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(HistoryDAO::class, HistoryDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(HistoryOldDAO::class, HistoryOldDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(HandoffSyncDAO.HandoffSyncDataDAO::class, HandoffSyncDAO_HandoffSyncDataDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(HandoffSyncDAO.HandoffSyncTreeDAO::class, HandoffSyncDAO_HandoffSyncTreeDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(HistorySyncDAO.HistorySyncDataDAO::class, HistorySyncDAO_HistorySyncDataDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(HistorySyncDAO.HistorySyncTreeDAO::class, HistorySyncDAO_HistorySyncTreeDAO_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    override fun historyDAO(): HistoryDAO = this._historyDAO.value

    override fun historyOldDAO(): HistoryOldDAO = this._historyOldDAO.value

    override fun handoffSyncDataDAO(): HandoffSyncDAO.HandoffSyncDataDAO = this._handoffSyncDAO.value

    override fun handoffSyncTreeDAO(): HandoffSyncDAO.HandoffSyncTreeDAO = this._handoffSyncDAO_1.value

    override fun historySyncDataDAO(): HistorySyncDAO.HistorySyncDataDAO = this._historySyncDAO.value

    override fun historySyncTreeDAO(): HistorySyncDAO.HistorySyncTreeDAO = this._historySyncDAO_1.value
}
