/*
 * Implements the Room database behind BaseDatabase. When Room opens the file it asks
 * createOpenDelegate for a delegate. That delegate builds the schema on a fresh database and
 * checks an existing one against the expected tables and view. On every open it also turns on
 * foreign keys and starts change tracking. createInvalidationTracker names the tables whose writes
 * are observed and links FavouriteView to the favorite table it reads. Each DAO getter reads a
 * lazy field whose factory receives this database instance, and the schema version, identity hash
 * and SQL text must be kept in step.
 */
package cz.obrirel.sbrowser.model

import cz.obrirel.sbrowser.model.dao.ClosedPanelDAO
import cz.obrirel.sbrowser.model.dao.TfaAccountDAO
import cz.obrirel.sbrowser.model.dao.TfaAccountDAO_Impl
import cz.obrirel.sbrowser.model.dao.ClosedPanelDAO_Impl
import cz.obrirel.sbrowser.model.dao.ClosedPanelStateDAO
import cz.obrirel.sbrowser.model.dao.ClosedPanelStateDAO_Impl
import cz.obrirel.sbrowser.model.dao.FavoriteBackupDAO
import cz.obrirel.sbrowser.model.dao.FavoriteBackupDAO_Impl
import cz.obrirel.sbrowser.model.dao.FavoriteChangelogDAO
import cz.obrirel.sbrowser.model.dao.FavoriteChangelogDAO_Impl
import cz.obrirel.sbrowser.model.dao.FavoriteDAO
import cz.obrirel.sbrowser.model.dao.FavoriteDAO_Impl
import cz.obrirel.sbrowser.model.dao.PanelDAO
import cz.obrirel.sbrowser.model.dao.PanelDAO_Impl
import cz.obrirel.sbrowser.model.dao.PanelStateDAO
import cz.obrirel.sbrowser.model.dao.PanelStateDAO_Impl
import cz.obrirel.sbrowser.model.dao.PromoItemDAO
import cz.obrirel.sbrowser.model.dao.PromoItemDAO_Impl
import cz.obrirel.sbrowser.model.dao.PwdBlacklistDAO
import cz.obrirel.sbrowser.model.dao.PwdBlacklistDAO_Impl
import cz.obrirel.sbrowser.model.dao.PwdDAO
import cz.obrirel.sbrowser.model.dao.PwdDAO_Impl
import cz.obrirel.sbrowser.model.dao.ReadLaterItemDAO
import cz.obrirel.sbrowser.model.dao.ReadLaterItemDAO_Impl
import cz.obrirel.sbrowser.model.dao.WebPermissionRequestDAO
import cz.obrirel.sbrowser.model.dao.WebPermissionRequestDAO_Impl
import cz.obrirel.sbrowser.model.dao.widgets.AlarmDAO
import cz.obrirel.sbrowser.model.dao.widgets.AlarmDAO_Impl
import cz.obrirel.sbrowser.model.dao.widgets.AlarmModelDAO
import cz.obrirel.sbrowser.model.dao.widgets.AlarmModelDAO_EmailDAO_Impl
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO_AutoFillDataDAO_Impl
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO_AutoFillTreeDAO_Impl

import androidx.room.migration.Migration as SchemaMigration
import androidx.room.RoomOpenDelegate.ValidationResult as LabeledFlag
import kotlin.reflect.KClass
import androidx.room.migration.AutoMigrationSpec
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.room.util.TableInfo.Column as TableColumn
import androidx.room.RoomOpenDelegate as OpenDelegate
import androidx.room.util.TableInfo.ForeignKey as ForeignKeyInfo
import androidx.room.util.TableInfo.Index as IndexInfo
import androidx.room.util.ViewInfo as ViewDefinition
import androidx.room.util.TableInfo as TableDefinition
import androidx.sqlite.SQLiteConnection
import kotlin.Lazy
import androidx.room.InvalidationTracker as TableInvalidationTracker

/**
 * Database implementation for BaseDatabase. It creates and drops seventeen tables (validating all but
 * `tfa_account`) and FavouriteView, tracks table changes for observers, and hands out DAOs that are built on first
 * use. Adding or removing a table means changing createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables together.
 */
class BaseDatabase_Impl : BaseDatabase() {
    /**
     * Kotlin's default lazy mode is synchronized, so the first panelDAO() call builds the DAO once
     * even when several threads race, and every later call returns that same instance. The field
     * is typed Lazy<Any>, so panelDAO() casts the value back to PanelDAO.
     */
    private val _panelDAO: Lazy<Any> = lazy { createPanelDAO(this) }

    /**
     * Built through createClosedPanelDAO on the first closedPanelDAO() call and kept for the life
     * of this database object.
     */
    private val _closedPanelDAO: Lazy<Any> = lazy { createClosedPanelDAO(this) }

    /**
     * Filled only when promoItemDAO() is first called; if nothing ever asks for it, no
     * PromoItemDAO_Impl is created.
     */
    private val _promoItemDAO: Lazy<Any> = lazy { createPromoItemDAO(this) }

    /**
     * Backs favoriteDAO(). The tracker maps FavouriteView to the favorite table, so any write to
     * favorite also reaches observers of the view.
     */
    private val _favoriteDAO: Lazy<Any> = lazy { createFavoriteDAO(this) }

    private val _alarmDAO: Lazy<Any> = lazy { createAlarmDAO(this) }

    /**
     * Holds the AlarmModelDAO.EmailDAO built by createEmailDAO; emailDAO() is the only reader of
     * this field.
     */
    private val _alarmModelDAO: Lazy<Any> = lazy { createEmailDAO(this) }

    /**
     * Backs pwdDAO(); like the fields above, it is built once and then shared by every caller.
     */
    private val _pwdDAO: Lazy<Any> = lazy { createPwdDAO(this) }

    private val _pwdBlacklistDAO: Lazy<Any> = lazy { createPwdBlacklistDAO(this) }

    private val _favoriteBackupDAO: Lazy<Any> = lazy { createFavoriteBackupDAO(this) }

    private val _favoriteChangelogDAO: Lazy<Any> = lazy { createFavoriteChangelogDAO(this) }

    /**
     * Backs webPermissionRequestDAO(), built by createWebPermissionRequestDAO on first use.
     */
    private val _webPermissionRequestDAO: Lazy<Any> = lazy { createWebPermissionRequestDAO(this) }

    private val _panelStateDAO: Lazy<Any> = lazy { createPanelStateDAO(this) }

    private val _closedPanelStateDAO: Lazy<Any> = lazy { createClosedPanelStateDAO(this) }

    private val _readLaterItemDAO: Lazy<Any> = lazy { createReadLaterItemDAO(this) }

    /**
     * Backs autoFillDataDAO(); the DAO for autofill_sync_meta is kept separately in
     * _autoFillTreeDAO.
     */
    private val _autoFillDataDAO: Lazy<Any> = lazy { createAutoFillDataDAO(this) }

    private val _autoFillTreeDAO: Lazy<Any> = lazy { createAutoFillTreeDAO(this) }

    /**
     * The other sixteen fields go through a companion factory, but this one calls the
     * TfaAccountDAO_Impl constructor directly. The result is the same kind of single instance,
     * built lazily.
     */
    private val _tfaAccountDAO: Lazy<Any> = lazy { TfaAccountDAO_Impl(this) }

    /**
     * Builds a new delegate object on each call. Its callbacks work on the connection Room passes
     * in, and they reach back to this database only once, in onOpen, to start the invalidation
     * tracker.
     */
    public override fun createOpenDelegate(): OpenDelegate {
        // The first argument is the schema version, 38. The first string is the identity hash that
        // createAllTables also writes into room_master_table, so both copies must change together.
        // The second string is passed along as given.
        val _openDelegate: OpenDelegate = object : OpenDelegate(38,
                "44ad618f42aa6dd4acc72d969765651b",
                "bb4a75165e11a2f07c290f451574baf8") {
            // Every table and index statement uses IF NOT EXISTS. Run against a database that
            // already holds some of these objects, it skips them and creates only the missing
            // ones. The master-table row is written last.
            public override fun createAllTables(connection: SQLiteConnection) {
                // creationDate and modifiedDate are NOT NULL with no DEFAULT, here and in every
                // other table. Each insert must supply both values, or SQLite rejects the row.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `autofill_sync_data` (`value` TEXT, `key` TEXT NOT NULL, `rusId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // Unique over the pair key and rusId. SQLite treats NULLs in a unique index as
                // distinct. So two rows with key "a" and rusId NULL can both exist, while two rows
                // with key "a" and rusId 7 cannot.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_autofill_sync_data_key_rusId` ON `autofill_sync_data` (`key`, `rusId`)")
                // Uses the same key and rusId pair as autofill_sync_data, under its own unique
                // index. clientTime and state are required integers, while parent, predecessor,
                // originalValue and changeOrder may be NULL.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `autofill_sync_meta` (`key` TEXT NOT NULL, `rusId` INTEGER, `clientTime` INTEGER NOT NULL, `originalValue` TEXT, `state` INTEGER NOT NULL, `parent` TEXT, `predecessor` TEXT, `changeOrder` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_autofill_sync_meta_key_rusId` ON `autofill_sync_meta` (`key`, `rusId`)")
                // panels has no index beyond its primary key, and here key may be NULL.
                // isAnonymous, parentPanelId, sourceId, isTempAnonymous and isAutoclosable are NOT
                // NULL with no defaults, so every insert must give each of them a value.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `panels` (`key` TEXT, `rusId` INTEGER, `panelNumber` INTEGER, `url` TEXT, `title` TEXT, `lastVisit` INTEGER, `isAnonymous` INTEGER NOT NULL, `parentPanelId` INTEGER NOT NULL, `sourceId` INTEGER NOT NULL, `isTempAnonymous` INTEGER NOT NULL, `isAutoclosable` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // There is no unique index, so the same url may appear in many rows. color is the
                // only required column besides id and the two dates.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `closed_panels` (`url` TEXT, `rusId` INTEGER, `title` TEXT, `closedTime` INTEGER, `color` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // Each email points at a now_alarms row through alarmId. With foreign keys
                // enforced, deleting alarm 5 also deletes every email whose alarmId is 5, and an
                // email whose alarmId matches no alarm is refused. SQLite does not need the parent
                // table to exist when the child is created, so making emails before now_alarms is
                // accepted.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `emails` (`messageId` INTEGER NOT NULL, `fromAddress` TEXT NOT NULL, `subject` TEXT, `body` TEXT, `date` INTEGER, `flag` TEXT, `folder` TEXT, `alarmId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL, FOREIGN KEY(`alarmId`) REFERENCES `now_alarms`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // The index is not unique, so one alarm can own many emails. It lets SQLite find
                // an alarm's emails without scanning the whole table when a cascade runs.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_emails_alarmId` ON `emails` (`alarmId`)")
                // Every content column is nullable and there is no index, so duplicate promo rows
                // are possible.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `promo_item` (`itemId` INTEGER, `position` INTEGER, `domain` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // key, clientTime, syncState, title and color are required. FavouriteView reads
                // title, url, clientTime, rusId and syncState from this table, so renaming any of
                // them breaks the view.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`key` TEXT NOT NULL, `rusId` INTEGER, `parentKey` TEXT, `predKey` TEXT, `clientTime` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, `title` TEXT NOT NULL, `normalizedTitle` TEXT, `url` TEXT, `normalizedUrl` TEXT, `domain` TEXT, `color` INTEGER NOT NULL, `special` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // Same NULL rule as the autofill indexes: rows with the same key all sharing a
                // NULL rusId do not conflict, but a repeated non-null rusId with the same key
                // does.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_favorite_key_rusId` ON `favorite` (`key`, `rusId`)")
                // now_alarms is the parent table of emails. Only type, id and the two dates are
                // required.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `now_alarms` (`type` INTEGER NOT NULL, `errCount` INTEGER, `param` TEXT, `widId` INTEGER, `widgetErr` INTEGER, `widgetMinHeightDip` INTEGER, `widgetMaxHeightDip` INTEGER, `widgetState` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // All four text columns are required, so a row without a realm or a username is
                // rejected.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `pwd` (`domain` TEXT NOT NULL, `realm` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // Unique over domain, realm and username together. A second plain INSERT with the
                // same three values fails with a constraint error, while the same username under
                // another realm is accepted. All three columns are NOT NULL, so the distinct-NULL
                // case cannot arise here.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pwd_domain_realm_username` ON `pwd` (`domain`, `realm`, `username`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `pwd_blacklist` (`domain` TEXT NOT NULL, `realm` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // At most one row for each domain and realm pair; both columns are NOT NULL.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pwd_blacklist_domain_realm` ON `pwd_blacklist` (`domain`, `realm`)")
                // Uses the same key and rusId columns as favorite, with a nullable data column.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_backup` (`key` TEXT NOT NULL, `rusId` INTEGER, `data` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // Unique on key and rusId, with the same NULL rule as favorite's index.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_favorite_backup_key_rusId` ON `favorite_backup` (`key`, `rusId`)")
                // orderNum may be NULL; only key and the bookkeeping columns are required.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_changelog` (`key` TEXT NOT NULL, `rusId` INTEGER, `orderNum` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_favorite_changelog_key_rusId` ON `favorite_changelog` (`key`, `rusId`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `web_permission_request` (`origin` TEXT, `allowed` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // origin may be NULL, and NULLs are distinct. Many rows without an origin can
                // coexist, but a non-null origin appears at most once.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_web_permission_request_origin` ON `web_permission_request` (`origin`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `panel_state` (`panelId` INTEGER, `stateBase64` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // At most one state row per non-null panelId. panelId is a plain column, not a
                // foreign key, so the database neither checks it against panels nor cascades
                // deletes from there.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_panel_state_panelId` ON `panel_state` (`panelId`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `closed_panel_state` (`closedPanelId` INTEGER, `stateBase64` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // Same rule for closedPanelId: it is unique when non-null, and it has no foreign
                // key to closed_panels.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_closed_panel_state_closedPanelId` ON `closed_panel_state` (`closedPanelId`)")
                // The two-factor accounts' table, as Migration11To12 creates it.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `tfa_account` (`name` TEXT NOT NULL, `userId` INTEGER NOT NULL, `deviceId` TEXT, `deviceCount` INTEGER NOT NULL, `lastSuccessfulPushRegistrationInMillis` INTEGER NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL, `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, UNIQUE(`name`) ON CONFLICT REPLACE)")
                // url, request, created and failureCount are required; archived and readed may be
                // NULL.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `read_later_item` (`readLaterId` TEXT, `url` TEXT NOT NULL, `title` TEXT, `request` TEXT NOT NULL, `perex` TEXT, `preview` TEXT, `created` INTEGER NOT NULL, `archived` INTEGER, `readed` INTEGER, `failureCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
                // url is both NOT NULL and unique, so each URL appears in at most one row.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_read_later_item_url` ON `read_later_item` (`url`)")
                // Lists favorites as title, url, rusId and clientTime renamed to timestamp, in
                // ascending timestamp order. It leaves out rows whose syncState is 3: SQLite
                // applies the column's INTEGER affinity to the quoted '3', so a row with syncState
                // 3 is dropped and one with 1 is kept. onValidateSchema compares this exact text.
                connection.execSQL("CREATE VIEW `FavouriteView` AS SELECT title, url, clientTime AS timestamp, rusId FROM favorite WHERE syncState != '3' ORDER BY timestamp")
                // Room keeps the schema identity hash in this table.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Stores the same hash that was given to the delegate. INSERT OR REPLACE on the
                // fixed id 42 keeps a single row, overwriting an older hash instead of adding a
                // second one.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \'44ad618f42aa6dd4acc72d969765651b\')")
            }

            // Drops the seventeen tables and the view but leaves room_master_table. emails goes
            // before now_alarms, the table its foreign key names. IF EXISTS turns each step into a
            // no-op for an object that is already gone.
            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `autofill_sync_data`")
                connection.execSQL("DROP TABLE IF EXISTS `autofill_sync_meta`")
                connection.execSQL("DROP TABLE IF EXISTS `panels`")
                connection.execSQL("DROP TABLE IF EXISTS `closed_panels`")
                connection.execSQL("DROP TABLE IF EXISTS `emails`")
                connection.execSQL("DROP TABLE IF EXISTS `promo_item`")
                connection.execSQL("DROP TABLE IF EXISTS `favorite`")
                connection.execSQL("DROP TABLE IF EXISTS `now_alarms`")
                connection.execSQL("DROP TABLE IF EXISTS `pwd`")
                connection.execSQL("DROP TABLE IF EXISTS `pwd_blacklist`")
                connection.execSQL("DROP TABLE IF EXISTS `favorite_backup`")
                connection.execSQL("DROP TABLE IF EXISTS `favorite_changelog`")
                connection.execSQL("DROP TABLE IF EXISTS `web_permission_request`")
                connection.execSQL("DROP TABLE IF EXISTS `panel_state`")
                connection.execSQL("DROP TABLE IF EXISTS `closed_panel_state`")
                connection.execSQL("DROP TABLE IF EXISTS `read_later_item`")
                connection.execSQL("DROP TABLE IF EXISTS `tfa_account`")
                connection.execSQL("DROP VIEW IF EXISTS `FavouriteView`")
            }

            // Nothing runs after creation; the whole schema comes from createAllTables.
            public override fun onCreate(connection: SQLiteConnection) {
            }

            // Runs on every open, whether the database was just created, migrated or left
            // unchanged.
            public override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                // Starts the tracker returned by createInvalidationTracker on this connection, so
                // that later writes to the listed tables reach observers.
                this@BaseDatabase_Impl.internalInitInvalidationTracker(connection)
            }

            // Runs before any migration and removes FTS content-sync triggers through Room's
            // helper. None of the tables created here is an FTS table.
            public override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            // Nothing runs after a migration.
            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Checks one table at a time, in the order they are created. It returns a failure at
            // the first difference, so later tables are not checked. Success comes only after
            // every table and FavouriteView have matched.
            public override fun onValidateSchema(connection: SQLiteConnection): LabeledFlag {
                // Keyed by column name. Each TableColumn records the SQL type, whether the column
                // is NOT NULL, and its place in the primary key, which is 0 when it is not part of
                // the key.
                val _columnsAutofillSyncData: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                // value is nullable TEXT, hence false, while key is declared NOT NULL, hence true.
                _columnsAutofillSyncData["value"] = TableColumn("value", "TEXT", false, 0, null, 1)
                _columnsAutofillSyncData["key"] = TableColumn("key", "TEXT", true, 0, null, 1)
                _columnsAutofillSyncData["rusId"] = TableColumn("rusId", "INTEGER", false, 0, null, 1)
                // id alone forms the primary key, so its position is 1; every other column has 0.
                _columnsAutofillSyncData["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsAutofillSyncData["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                // The modifiedDate column is put into the map inside also, while the empty
                // foreign-key set is made. The map therefore holds all six columns before the
                // definition is built, and the set stays empty because this table has no foreign
                // keys.
                val _foreignKeysAutofillSyncData: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsAutofillSyncData["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesAutofillSyncData: MutableSet<IndexInfo> = LinkedHashSet()
                // The expected unique index, with both columns ascending. Its name, uniqueness,
                // column list and sort orders must all match what the database holds.
                _indicesAutofillSyncData.add(IndexInfo("index_autofill_sync_data_key_rusId", true,
                        listOf("key", "rusId"),
                        listOf("ASC", "ASC")))
                // The expected shape, built from the column map, the foreign-key set and the index
                // set above.
                val _infoAutofillSyncData: TableDefinition = TableDefinition("autofill_sync_data", _columnsAutofillSyncData,
                        _foreignKeysAutofillSyncData, _indicesAutofillSyncData)
                // Reads the table as it actually exists, through the open connection.
                val _existingAutofillSyncData: TableDefinition = TableDefinition.read(connection, "autofill_sync_data")
                // Any difference in columns, foreign keys or indices fails validation here.
                if (!_infoAutofillSyncData.equals(_existingAutofillSyncData)) {
                    // The message names the table and its entity class, then prints the expected
                    // and the found definitions after "Expected:" and "Found:" labels.
                    return LabeledFlag(false, listOf<Any>("autofill_sync_data(cz.obrirel.sbrowser.synchro.autofill.AutofillData).\n Expected:\n",
                            _infoAutofillSyncData, "\n Found:\n", _existingAutofillSyncData).joinToString(""))
                }
                // Same steps for autofill_sync_meta: eleven columns, the unique key and rusId
                // index, and no foreign keys.
                val _columnsAutofillSyncMeta: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                _columnsAutofillSyncMeta["key"] = TableColumn("key", "TEXT", true, 0, null, 1)
                _columnsAutofillSyncMeta["rusId"] = TableColumn("rusId", "INTEGER", false, 0, null, 1)
                _columnsAutofillSyncMeta["clientTime"] = TableColumn("clientTime", "INTEGER", true, 0, null, 1)
                _columnsAutofillSyncMeta["originalValue"] = TableColumn("originalValue", "TEXT", false, 0, null, 1)
                _columnsAutofillSyncMeta["state"] = TableColumn("state", "INTEGER", true, 0, null, 1)
                _columnsAutofillSyncMeta["parent"] = TableColumn("parent", "TEXT", false, 0, null, 1)
                _columnsAutofillSyncMeta["predecessor"] = TableColumn("predecessor", "TEXT", false, 0, null, 1)
                _columnsAutofillSyncMeta["changeOrder"] = TableColumn("changeOrder", "INTEGER", false, 0, null, 1)
                _columnsAutofillSyncMeta["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsAutofillSyncMeta["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                // Here too, modifiedDate is added inside also, before the definition is built.
                val _foreignKeysAutofillSyncMeta: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsAutofillSyncMeta["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesAutofillSyncMeta: MutableSet<IndexInfo> = LinkedHashSet()
                _indicesAutofillSyncMeta.add(IndexInfo("index_autofill_sync_meta_key_rusId", true,
                        listOf("key", "rusId"),
                        listOf("ASC", "ASC")))
                val _infoAutofillSyncMeta: TableDefinition = TableDefinition("autofill_sync_meta", _columnsAutofillSyncMeta,
                        _foreignKeysAutofillSyncMeta, _indicesAutofillSyncMeta)
                val _existingAutofillSyncMeta: TableDefinition = TableDefinition.read(connection, "autofill_sync_meta")
                if (!_infoAutofillSyncMeta.equals(_existingAutofillSyncMeta)) {
                    return LabeledFlag(false, listOf<Any>("autofill_sync_meta(cz.obrirel.sbrowser.synchro.autofill.AutofillTree).\n Expected:\n",
                            _infoAutofillSyncMeta, "\n Found:\n", _existingAutofillSyncMeta).joinToString(""))
                }
                // panels expects fourteen columns, and both its foreign-key set and its index set
                // are empty.
                val _columnsPanels: LinkedHashMap<String, TableColumn> = LinkedHashMap()
                _columnsPanels["key"] = TableColumn("key", "TEXT", false, 0, null, 1)
                _columnsPanels["rusId"] = TableColumn("rusId", "INTEGER", false, 0, null, 1)
                _columnsPanels["panelNumber"] = TableColumn("panelNumber", "INTEGER", false, 0, null, 1)
                _columnsPanels["url"] = TableColumn("url", "TEXT", false, 0, null, 1)
                _columnsPanels["title"] = TableColumn("title", "TEXT", false, 0, null, 1)
                _columnsPanels["lastVisit"] = TableColumn("lastVisit", "INTEGER", false, 0, null, 1)
                _columnsPanels["isAnonymous"] = TableColumn("isAnonymous", "INTEGER", true, 0, null, 1)
                _columnsPanels["parentPanelId"] = TableColumn("parentPanelId", "INTEGER", true, 0, null, 1)
                _columnsPanels["sourceId"] = TableColumn("sourceId", "INTEGER", true, 0, null, 1)
                _columnsPanels["isTempAnonymous"] = TableColumn("isTempAnonymous", "INTEGER", true, 0, null, 1)
                _columnsPanels["isAutoclosable"] = TableColumn("isAutoclosable", "INTEGER", true, 0, null, 1)
                _columnsPanels["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsPanels["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysPanels: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsPanels["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesPanels: MutableSet<IndexInfo> = LinkedHashSet()
                val _infoPanels: TableDefinition = TableDefinition("panels", _columnsPanels, _foreignKeysPanels, _indicesPanels)
                val _existingPanels: TableDefinition = TableDefinition.read(connection, "panels")
                if (!_infoPanels.equals(_existingPanels)) {
                    return LabeledFlag(false, listOf<Any>("panels(cz.obrirel.sbrowser.model.Panel).\n Expected:\n",
                            _infoPanels, "\n Found:\n", _existingPanels).joinToString(""))
                }
                // closed_panels expects eight columns and no foreign keys or indices.
                val _columnsClosedPanels: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                _columnsClosedPanels["url"] = TableColumn("url", "TEXT", false, 0, null, 1)
                _columnsClosedPanels["rusId"] = TableColumn("rusId", "INTEGER", false, 0, null, 1)
                _columnsClosedPanels["title"] = TableColumn("title", "TEXT", false, 0, null, 1)
                _columnsClosedPanels["closedTime"] = TableColumn("closedTime", "INTEGER", false, 0, null, 1)
                _columnsClosedPanels["color"] = TableColumn("color", "INTEGER", true, 0, null, 1)
                _columnsClosedPanels["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsClosedPanels["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysClosedPanels: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsClosedPanels["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesClosedPanels: MutableSet<IndexInfo> = LinkedHashSet()
                val _infoClosedPanels: TableDefinition = TableDefinition("closed_panels", _columnsClosedPanels,
                        _foreignKeysClosedPanels, _indicesClosedPanels)
                val _existingClosedPanels: TableDefinition = TableDefinition.read(connection, "closed_panels")
                if (!_infoClosedPanels.equals(_existingClosedPanels)) {
                    return LabeledFlag(false, listOf<Any>("closed_panels(cz.obrirel.sbrowser.model.ClosedPanel).\n Expected:\n",
                            _infoClosedPanels, "\n Found:\n", _existingClosedPanels).joinToString(""))
                }
                // emails is the only table here whose expected foreign-key set is not empty.
                val _columnsEmails: LinkedHashMap<String, TableColumn> = LinkedHashMap()
                _columnsEmails["messageId"] = TableColumn("messageId", "INTEGER", true, 0, null, 1)
                _columnsEmails["fromAddress"] = TableColumn("fromAddress", "TEXT", true, 0, null, 1)
                _columnsEmails["subject"] = TableColumn("subject", "TEXT", false, 0, null, 1)
                _columnsEmails["body"] = TableColumn("body", "TEXT", false, 0, null, 1)
                _columnsEmails["date"] = TableColumn("date", "INTEGER", false, 0, null, 1)
                _columnsEmails["flag"] = TableColumn("flag", "TEXT", false, 0, null, 1)
                _columnsEmails["folder"] = TableColumn("folder", "TEXT", false, 0, null, 1)
                _columnsEmails["alarmId"] = TableColumn("alarmId", "INTEGER", true, 0, null, 1)
                _columnsEmails["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsEmails["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysEmails: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsEmails["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                // ForeignKeyInfo takes the referenced table, the ON DELETE action, the ON UPDATE
                // action, then the child and parent columns. These mirror ON DELETE CASCADE and ON
                // UPDATE NO ACTION in the CREATE statement.
                _foreignKeysEmails.add(ForeignKeyInfo("now_alarms", "CASCADE", "NO ACTION",
                        listOf("alarmId"), listOf("id")))
                val _indicesEmails: MutableSet<IndexInfo> = LinkedHashSet()
                // false means the index is not unique, matching the plain CREATE INDEX statement.
                _indicesEmails.add(IndexInfo("index_emails_alarmId", false,
                        listOf("alarmId"), listOf("ASC")))
                val _infoEmails: TableDefinition = TableDefinition("emails", _columnsEmails, _foreignKeysEmails, _indicesEmails)
                val _existingEmails: TableDefinition = TableDefinition.read(connection, "emails")
                if (!_infoEmails.equals(_existingEmails)) {
                    return LabeledFlag(false, listOf<Any>(
                            "emails(cz.obrirel.sbrowser.model.widgets.Email).\n Expected:\n",
                            _infoEmails, "\n Found:\n", _existingEmails).joinToString(""))
                }
                // promo_item expects six columns and nothing else.
                val _columnsPromoItem: LinkedHashMap<String, TableColumn> = LinkedHashMap()
                _columnsPromoItem["itemId"] = TableColumn("itemId", "INTEGER", false, 0, null, 1)
                _columnsPromoItem["position"] = TableColumn("position", "INTEGER", false, 0, null, 1)
                _columnsPromoItem["domain"] = TableColumn("domain", "TEXT", false, 0, null, 1)
                _columnsPromoItem["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsPromoItem["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysPromoItem: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsPromoItem["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesPromoItem: MutableSet<IndexInfo> = LinkedHashSet()
                val _infoPromoItem: TableDefinition = TableDefinition("promo_item", _columnsPromoItem, _foreignKeysPromoItem,
                        _indicesPromoItem)
                val _existingPromoItem: TableDefinition = TableDefinition.read(connection, "promo_item")
                if (!_infoPromoItem.equals(_existingPromoItem)) {
                    return LabeledFlag(false, listOf<Any>(
                            "promo_item(cz.obrirel.sbrowser.model.PromoItem).\n Expected:\n",
                            _infoPromoItem, "\n Found:\n", _existingPromoItem).joinToString(""))
                }
                // favorite expects sixteen columns and its unique key and rusId index.
                val _columnsFavorite: LinkedHashMap<String, TableColumn> = LinkedHashMap()
                _columnsFavorite["key"] = TableColumn("key", "TEXT", true, 0, null, 1)
                _columnsFavorite["rusId"] = TableColumn("rusId", "INTEGER", false, 0, null, 1)
                _columnsFavorite["parentKey"] = TableColumn("parentKey", "TEXT", false, 0, null, 1)
                _columnsFavorite["predKey"] = TableColumn("predKey", "TEXT", false, 0, null, 1)
                _columnsFavorite["clientTime"] = TableColumn("clientTime", "INTEGER", true, 0, null, 1)
                _columnsFavorite["syncState"] = TableColumn("syncState", "INTEGER", true, 0, null, 1)
                _columnsFavorite["title"] = TableColumn("title", "TEXT", true, 0, null, 1)
                _columnsFavorite["normalizedTitle"] = TableColumn("normalizedTitle", "TEXT", false, 0, null, 1)
                _columnsFavorite["url"] = TableColumn("url", "TEXT", false, 0, null, 1)
                _columnsFavorite["normalizedUrl"] = TableColumn("normalizedUrl", "TEXT", false, 0, null, 1)
                _columnsFavorite["domain"] = TableColumn("domain", "TEXT", false, 0, null, 1)
                _columnsFavorite["color"] = TableColumn("color", "INTEGER", true, 0, null, 1)
                _columnsFavorite["special"] = TableColumn("special", "TEXT", false, 0, null, 1)
                _columnsFavorite["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsFavorite["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysFavorite: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsFavorite["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesFavorite: MutableSet<IndexInfo> = LinkedHashSet()
                _indicesFavorite.add(IndexInfo("index_favorite_key_rusId", true,
                        listOf("key", "rusId"),
                        listOf("ASC", "ASC")))
                val _infoFavorite: TableDefinition = TableDefinition("favorite", _columnsFavorite, _foreignKeysFavorite,
                        _indicesFavorite)
                val _existingFavorite: TableDefinition = TableDefinition.read(connection, "favorite")
                if (!_infoFavorite.equals(_existingFavorite)) {
                    return LabeledFlag(false, listOf<Any>("favorite(cz.obrirel.sbrowser.model.Favorite).\n Expected:\n",
                            _infoFavorite, "\n Found:\n", _existingFavorite).joinToString(""))
                }
                // now_alarms expects eleven columns. Its link to emails is described only in the
                // emails definition, not here.
                val _columnsNowAlarms: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                _columnsNowAlarms["type"] = TableColumn("type", "INTEGER", true, 0, null, 1)
                _columnsNowAlarms["errCount"] = TableColumn("errCount", "INTEGER", false, 0, null, 1)
                _columnsNowAlarms["param"] = TableColumn("param", "TEXT", false, 0, null, 1)
                _columnsNowAlarms["widId"] = TableColumn("widId", "INTEGER", false, 0, null, 1)
                _columnsNowAlarms["widgetErr"] = TableColumn("widgetErr", "INTEGER", false, 0, null, 1)
                _columnsNowAlarms["widgetMinHeightDip"] = TableColumn("widgetMinHeightDip", "INTEGER", false, 0, null, 1)
                _columnsNowAlarms["widgetMaxHeightDip"] = TableColumn("widgetMaxHeightDip", "INTEGER", false, 0, null, 1)
                _columnsNowAlarms["widgetState"] = TableColumn("widgetState", "INTEGER", false, 0, null, 1)
                _columnsNowAlarms["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsNowAlarms["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysNowAlarms: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsNowAlarms["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesNowAlarms: MutableSet<IndexInfo> = LinkedHashSet()
                val _infoNowAlarms: TableDefinition = TableDefinition("now_alarms", _columnsNowAlarms, _foreignKeysNowAlarms,
                        _indicesNowAlarms)
                val _existingNowAlarms: TableDefinition = TableDefinition.read(connection, "now_alarms")
                if (!_infoNowAlarms.equals(_existingNowAlarms)) {
                    return LabeledFlag(false, listOf<Any>(
                            "now_alarms(cz.obrirel.sbrowser.model.widgets.Alarm).\n Expected:\n",
                            _infoNowAlarms, "\n Found:\n", _existingNowAlarms).joinToString(""))
                }
                // pwd expects seven columns and one three-column unique index, with every column
                // ascending.
                val _columnsPwd: LinkedHashMap<String, TableColumn> = LinkedHashMap()
                _columnsPwd["domain"] = TableColumn("domain", "TEXT", true, 0, null, 1)
                _columnsPwd["realm"] = TableColumn("realm", "TEXT", true, 0, null, 1)
                _columnsPwd["username"] = TableColumn("username", "TEXT", true, 0, null, 1)
                _columnsPwd["password"] = TableColumn("password", "TEXT", true, 0, null, 1)
                _columnsPwd["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsPwd["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysPwd: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsPwd["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesPwd: MutableSet<IndexInfo> = LinkedHashSet()
                _indicesPwd.add(IndexInfo("index_pwd_domain_realm_username", true,
                        listOf("domain", "realm", "username"),
                        listOf("ASC", "ASC", "ASC")))
                val _infoPwd: TableDefinition = TableDefinition("pwd", _columnsPwd, _foreignKeysPwd, _indicesPwd)
                val _existingPwd: TableDefinition = TableDefinition.read(connection, "pwd")
                if (!_infoPwd.equals(_existingPwd)) {
                    return LabeledFlag(false, listOf<Any>("pwd(cz.obrirel.sbrowser.model.Pwd).\n Expected:\n", _infoPwd,
                            "\n Found:\n", _existingPwd).joinToString(""))
                }
                // pwd_blacklist expects five columns and a unique index on domain and realm.
                val _columnsPwdBlacklist: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                _columnsPwdBlacklist["domain"] = TableColumn("domain", "TEXT", true, 0, null, 1)
                _columnsPwdBlacklist["realm"] = TableColumn("realm", "TEXT", true, 0, null, 1)
                _columnsPwdBlacklist["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsPwdBlacklist["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysPwdBlacklist: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsPwdBlacklist["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesPwdBlacklist: MutableSet<IndexInfo> = LinkedHashSet()
                _indicesPwdBlacklist.add(IndexInfo("index_pwd_blacklist_domain_realm", true,
                        listOf("domain", "realm"),
                        listOf("ASC", "ASC")))
                val _infoPwdBlacklist: TableDefinition = TableDefinition("pwd_blacklist", _columnsPwdBlacklist,
                        _foreignKeysPwdBlacklist, _indicesPwdBlacklist)
                val _existingPwdBlacklist: TableDefinition = TableDefinition.read(connection, "pwd_blacklist")
                if (!_infoPwdBlacklist.equals(_existingPwdBlacklist)) {
                    return LabeledFlag(false, listOf<Any>("pwd_blacklist(cz.obrirel.sbrowser.model.PwdBlacklist).\n Expected:\n",
                            _infoPwdBlacklist, "\n Found:\n", _existingPwdBlacklist).joinToString(""))
                }
                // favorite_backup expects the same unique key and rusId index as favorite, with a
                // nullable data column.
                val _columnsFavoriteBackup: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                _columnsFavoriteBackup["key"] = TableColumn("key", "TEXT", true, 0, null, 1)
                _columnsFavoriteBackup["rusId"] = TableColumn("rusId", "INTEGER", false, 0, null, 1)
                _columnsFavoriteBackup["data"] = TableColumn("data", "TEXT", false, 0, null, 1)
                _columnsFavoriteBackup["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsFavoriteBackup["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysFavoriteBackup: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsFavoriteBackup["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesFavoriteBackup: MutableSet<IndexInfo> = LinkedHashSet()
                _indicesFavoriteBackup.add(IndexInfo("index_favorite_backup_key_rusId", true,
                        listOf("key", "rusId"),
                        listOf("ASC", "ASC")))
                val _infoFavoriteBackup: TableDefinition = TableDefinition("favorite_backup", _columnsFavoriteBackup,
                        _foreignKeysFavoriteBackup, _indicesFavoriteBackup)
                val _existingFavoriteBackup: TableDefinition = TableDefinition.read(connection, "favorite_backup")
                if (!_infoFavoriteBackup.equals(_existingFavoriteBackup)) {
                    return LabeledFlag(false, listOf<Any>("favorite_backup(cz.obrirel.sbrowser.model.FavoriteBackup).\n Expected:\n",
                            _infoFavoriteBackup, "\n Found:\n", _existingFavoriteBackup).joinToString(""))
                }
                // favorite_changelog expects six columns and its unique key and rusId index.
                val _columnsFavoriteChangelog: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                _columnsFavoriteChangelog["key"] = TableColumn("key", "TEXT", true, 0, null, 1)
                _columnsFavoriteChangelog["rusId"] = TableColumn("rusId", "INTEGER", false, 0, null, 1)
                _columnsFavoriteChangelog["orderNum"] = TableColumn("orderNum", "INTEGER", false, 0, null, 1)
                _columnsFavoriteChangelog["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsFavoriteChangelog["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysFavoriteChangelog: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsFavoriteChangelog["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesFavoriteChangelog: MutableSet<IndexInfo> = LinkedHashSet()
                _indicesFavoriteChangelog.add(IndexInfo("index_favorite_changelog_key_rusId", true,
                        listOf("key", "rusId"),
                        listOf("ASC", "ASC")))
                val _infoFavoriteChangelog: TableDefinition = TableDefinition("favorite_changelog", _columnsFavoriteChangelog,
                        _foreignKeysFavoriteChangelog, _indicesFavoriteChangelog)
                val _existingFavoriteChangelog: TableDefinition = TableDefinition.read(connection, "favorite_changelog")
                if (!_infoFavoriteChangelog.equals(_existingFavoriteChangelog)) {
                    return LabeledFlag(false, listOf<Any>("favorite_changelog(cz.obrirel.sbrowser.model.FavoriteChangelog).\n Expected:\n",
                            _infoFavoriteChangelog, "\n Found:\n", _existingFavoriteChangelog).joinToString(""))
                }
                // web_permission_request expects a single-column unique index on the nullable
                // origin.
                val _columnsWebPermissionRequest: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                _columnsWebPermissionRequest["origin"] = TableColumn("origin", "TEXT", false, 0, null, 1)
                _columnsWebPermissionRequest["allowed"] = TableColumn("allowed", "INTEGER", false, 0, null, 1)
                _columnsWebPermissionRequest["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsWebPermissionRequest["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysWebPermissionRequest: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsWebPermissionRequest["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesWebPermissionRequest: MutableSet<IndexInfo> = LinkedHashSet()
                _indicesWebPermissionRequest.add(IndexInfo("index_web_permission_request_origin", true,
                        listOf("origin"), listOf("ASC")))
                val _infoWebPermissionRequest: TableDefinition = TableDefinition("web_permission_request",
                        _columnsWebPermissionRequest, _foreignKeysWebPermissionRequest,
                        _indicesWebPermissionRequest)
                val _existingWebPermissionRequest: TableDefinition = TableDefinition.read(connection, "web_permission_request")
                if (!_infoWebPermissionRequest.equals(_existingWebPermissionRequest)) {
                    return LabeledFlag(false, listOf<Any>("web_permission_request(cz.obrirel.sbrowser.model.WebPermissionRequest).\n Expected:\n",
                            _infoWebPermissionRequest, "\n Found:\n", _existingWebPermissionRequest).joinToString(""))
                }
                // panel_state expects a unique index on panelId and no foreign key.
                val _columnsPanelState: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                _columnsPanelState["panelId"] = TableColumn("panelId", "INTEGER", false, 0, null, 1)
                _columnsPanelState["stateBase64"] = TableColumn("stateBase64", "TEXT", false, 0, null, 1)
                _columnsPanelState["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsPanelState["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysPanelState: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsPanelState["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesPanelState: MutableSet<IndexInfo> = LinkedHashSet()
                _indicesPanelState.add(IndexInfo("index_panel_state_panelId", true,
                        listOf("panelId"), listOf("ASC")))
                val _infoPanelState: TableDefinition = TableDefinition("panel_state", _columnsPanelState,
                        _foreignKeysPanelState, _indicesPanelState)
                val _existingPanelState: TableDefinition = TableDefinition.read(connection, "panel_state")
                if (!_infoPanelState.equals(_existingPanelState)) {
                    return LabeledFlag(false, listOf<Any>("panel_state(cz.obrirel.sbrowser.model.PanelState).\n Expected:\n",
                            _infoPanelState, "\n Found:\n", _existingPanelState).joinToString(""))
                }
                // closed_panel_state mirrors panel_state, keyed by closedPanelId.
                val _columnsClosedPanelState: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                _columnsClosedPanelState["closedPanelId"] = TableColumn("closedPanelId", "INTEGER", false, 0, null, 1)
                _columnsClosedPanelState["stateBase64"] = TableColumn("stateBase64", "TEXT", false, 0, null, 1)
                _columnsClosedPanelState["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsClosedPanelState["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysClosedPanelState: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsClosedPanelState["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesClosedPanelState: MutableSet<IndexInfo> = LinkedHashSet()
                _indicesClosedPanelState.add(IndexInfo("index_closed_panel_state_closedPanelId", true,
                        listOf("closedPanelId"), listOf("ASC")))
                val _infoClosedPanelState: TableDefinition = TableDefinition("closed_panel_state", _columnsClosedPanelState,
                        _foreignKeysClosedPanelState, _indicesClosedPanelState)
                val _existingClosedPanelState: TableDefinition = TableDefinition.read(connection, "closed_panel_state")
                if (!_infoClosedPanelState.equals(_existingClosedPanelState)) {
                    return LabeledFlag(false, listOf<Any>("closed_panel_state(cz.obrirel.sbrowser.model.ClosedPanelState).\n Expected:\n",
                            _infoClosedPanelState, "\n Found:\n", _existingClosedPanelState).joinToString(""))
                }
                // read_later_item expects thirteen columns and a unique index on url.
                val _columnsReadLaterItem: LinkedHashMap<String, TableColumn> =
                        LinkedHashMap()
                _columnsReadLaterItem["readLaterId"] = TableColumn("readLaterId", "TEXT", false, 0, null, 1)
                _columnsReadLaterItem["url"] = TableColumn("url", "TEXT", true, 0, null, 1)
                _columnsReadLaterItem["title"] = TableColumn("title", "TEXT", false, 0, null, 1)
                _columnsReadLaterItem["request"] = TableColumn("request", "TEXT", true, 0, null, 1)
                _columnsReadLaterItem["perex"] = TableColumn("perex", "TEXT", false, 0, null, 1)
                _columnsReadLaterItem["preview"] = TableColumn("preview", "TEXT", false, 0, null, 1)
                _columnsReadLaterItem["created"] = TableColumn("created", "INTEGER", true, 0, null, 1)
                _columnsReadLaterItem["archived"] = TableColumn("archived", "INTEGER", false, 0, null, 1)
                _columnsReadLaterItem["readed"] = TableColumn("readed", "INTEGER", false, 0, null, 1)
                _columnsReadLaterItem["failureCount"] = TableColumn("failureCount", "INTEGER", true, 0, null, 1)
                _columnsReadLaterItem["id"] = TableColumn("id", "INTEGER", true, 1, null, 1)
                _columnsReadLaterItem["creationDate"] = TableColumn("creationDate", "INTEGER", true, 0, null, 1)
                val _foreignKeysReadLaterItem: MutableSet<ForeignKeyInfo> = LinkedHashSet<ForeignKeyInfo>().also { _columnsReadLaterItem["modifiedDate"] = TableColumn("modifiedDate", "INTEGER", true, 0, null, 1) }
                val _indicesReadLaterItem: MutableSet<IndexInfo> = LinkedHashSet()
                _indicesReadLaterItem.add(IndexInfo("index_read_later_item_url", true,
                        listOf("url"), listOf("ASC")))
                val _infoReadLaterItem: TableDefinition = TableDefinition("read_later_item", _columnsReadLaterItem,
                        _foreignKeysReadLaterItem, _indicesReadLaterItem)
                val _existingReadLaterItem: TableDefinition = TableDefinition.read(connection, "read_later_item")
                if (!_infoReadLaterItem.equals(_existingReadLaterItem)) {
                    return LabeledFlag(false, listOf<Any>("read_later_item(cz.obrirel.sbrowser.model.ReadLaterItem).\n Expected:\n",
                            _infoReadLaterItem, "\n Found:\n", _existingReadLaterItem).joinToString(""))
                }
                // The view is checked by its name and its SQL text, read back from the database.
                // The text must equal the CREATE VIEW statement in createAllTables character for
                // character, so even a changed space fails the check.
                val _viewFavouriteView: ViewDefinition = ViewDefinition("FavouriteView",
                        "CREATE VIEW `FavouriteView` AS SELECT title, url, clientTime AS timestamp, rusId FROM favorite WHERE syncState != '3' ORDER BY timestamp")
                val _existingFavouriteView: ViewDefinition = ViewDefinition.read(connection, "FavouriteView")
                if (!_viewFavouriteView.equals(_existingFavouriteView)) {
                    // Built by string concatenation, with the same layout as the table messages.
                    return LabeledFlag(false, "FavouriteView(cz.obrirel.sbrowser.model.AutocompleteView.Favourite).\n Expected:\n" + _viewFavouriteView + "\n Found:\n" + _existingFavouriteView)
                }
                // Reached only when every table and the view matched; a success carries no
                // message.
                return LabeledFlag(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * Room builds the change tracker from what this method returns.
     */
    public override fun createInvalidationTracker(): TableInvalidationTracker {
        // No shadow tables are mapped, because none of these tables is an FTS table.
        val _shadowTablesMap: MutableMap<String, String> =
                LinkedHashMap()
        // Maps each view to the tables it reads.
        val _viewTables: MutableMap<String, Set<String>> = LinkedHashMap(
                )
        val _implicitTableSet: MutableSet<String> = LinkedHashSet()
        _implicitTableSet.add("favorite")
        // The key is the view name in lower case. A write to favorite therefore also invalidates
        // queries that read FavouriteView.
        _viewTables.put("favouriteview", _implicitTableSet)
        // These are the tracked tables, the same seventeen that createAllTables makes. Only tables
        // named here are tracked.
        return TableInvalidationTracker(this, _shadowTablesMap, _viewTables, "autofill_sync_data", "autofill_sync_meta", "panels",
                "closed_panels", "emails", "promo_item", "favorite", "now_alarms", "pwd", "pwd_blacklist",
                "favorite_backup", "favorite_changelog", "web_permission_request", "panel_state",
                "closed_panel_state", "read_later_item", "tfa_account")
    }

    /**
     * true tells performClear that the schema uses foreign keys; here that is only emails pointing
     * at now_alarms.
     */
    public override fun clearAllTables(): Unit {
        // The same seventeen tables as the tracker. The view holds no rows of its own and is not
        // listed.
        super.performClear(true, "autofill_sync_data", "autofill_sync_meta", "panels", "closed_panels", "emails",
                "promo_item", "favorite", "now_alarms", "pwd", "pwd_blacklist", "favorite_backup", "favorite_changelog",
                "web_permission_request", "panel_state", "closed_panel_state", "read_later_item", "tfa_account")
    }

    public override
            fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        // One entry per DAO interface, keyed by that interface and filled from its implementation.
        // There are seventeen entries, matching the seventeen DAO getters.
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap()
        _typeConvertersMap.put(PanelDAO::class, PanelDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(ClosedPanelDAO::class, ClosedPanelDAO_Impl.requiredConverters)
        _typeConvertersMap.put(PromoItemDAO::class, PromoItemDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(FavoriteDAO::class, FavoriteDAO_Impl.requiredConverters)
        _typeConvertersMap.put(AlarmDAO::class, AlarmDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(AlarmModelDAO.EmailDAO::class,
                AlarmModelDAO_EmailDAO_Impl.requiredConverters)
        _typeConvertersMap.put(PwdDAO::class, PwdDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(PwdBlacklistDAO::class, PwdBlacklistDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(FavoriteBackupDAO::class,
                FavoriteBackupDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(FavoriteChangelogDAO::class,
                FavoriteChangelogDAO_Impl.requiredConverters)
        _typeConvertersMap.put(WebPermissionRequestDAO::class,
                WebPermissionRequestDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(PanelStateDAO::class, PanelStateDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(ClosedPanelStateDAO::class,
                ClosedPanelStateDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(ReadLaterItemDAO::class,
                ReadLaterItemDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(AutoFillDAO.AutoFillDataDAO::class,
                AutoFillDAO_AutoFillDataDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(AutoFillDAO.AutoFillTreeDAO::class,
                AutoFillDAO_AutoFillTreeDAO_Impl.getRequiredConverters())
        _typeConvertersMap.put(TfaAccountDAO::class, TfaAccountDAO_Impl.getRequiredConverters())
        // LinkedHashMap keeps the entries in the order they were put.
        return _typeConvertersMap
    }

    /**
     * No auto-migration specs are declared, so this returns a new empty set on each call.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = LinkedHashSet()
        return _autoMigrationSpecsSet
    }

    /**
     * Returns an empty list and never reads autoMigrationSpecs, so Room gets no automatic
     * migrations from this class.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
            AutoMigrationSpec>): List<SchemaMigration> {
        val _autoMigrations: MutableList<SchemaMigration> = ArrayList()
        return _autoMigrations
    }

    /**
     * After the first call this returns the same instance, and the cast restores the interface
     * type that the Lazy<Any> field hides.
     */
    public override fun panelDAO(): PanelDAO = _panelDAO.value as PanelDAO

    public override fun closedPanelDAO(): ClosedPanelDAO = _closedPanelDAO.value as ClosedPanelDAO

    public override fun promoItemDAO(): PromoItemDAO = _promoItemDAO.value as PromoItemDAO

    public override fun favoriteDAO(): FavoriteDAO = _favoriteDAO.value as FavoriteDAO

    public override fun alarmDAO(): AlarmDAO = _alarmDAO.value as AlarmDAO

    /**
     * Reads _alarmModelDAO, which is the field built by createEmailDAO.
     */
    public override fun emailDAO(): AlarmModelDAO.EmailDAO = _alarmModelDAO.value as AlarmModelDAO.EmailDAO

    public override fun pwdDAO(): PwdDAO = _pwdDAO.value as PwdDAO

    public override fun pwdBlacklistDAO(): PwdBlacklistDAO = _pwdBlacklistDAO.value as PwdBlacklistDAO

    public override fun favoriteBackupDAO(): FavoriteBackupDAO = _favoriteBackupDAO.value as FavoriteBackupDAO

    public override fun favoriteChangelogDAO(): FavoriteChangelogDAO =
            _favoriteChangelogDAO.value as FavoriteChangelogDAO

    public override fun webPermissionRequestDAO(): WebPermissionRequestDAO =
            _webPermissionRequestDAO.value as WebPermissionRequestDAO

    /**
     * Returns the single PanelStateDAO built by createPanelStateDAO.
     */
    public override fun panelStateDAO(): PanelStateDAO = _panelStateDAO.value as PanelStateDAO

    public override fun closedPanelStateDAO(): ClosedPanelStateDAO =
            _closedPanelStateDAO.value as ClosedPanelStateDAO

    public override fun readLaterItemDAO(): ReadLaterItemDAO = _readLaterItemDAO.value as ReadLaterItemDAO

    /**
     * Returns the DAO paired with autofill_sync_data, built by createAutoFillDataDAO.
     */
    public override fun autoFillDataDAO(): AutoFillDAO.AutoFillDataDAO =
            _autoFillDataDAO.value as AutoFillDAO.AutoFillDataDAO

    /**
     * Returns the DAO paired with autofill_sync_meta, built by createAutoFillTreeDAO.
     */
    public override fun autoFillTreeDAO(): AutoFillDAO.AutoFillTreeDAO =
            _autoFillTreeDAO.value as AutoFillDAO.AutoFillTreeDAO

    /**
     * Built on first call by the TfaAccountDAO_Impl constructor, not by a companion factory.
     */
    public override fun tfaAccountDAO(): TfaAccountDAO = _tfaAccountDAO.value as TfaAccountDAO
    /**
     * Each factory passes this database to a DAO constructor. The lazy fields are what call them,
     * so each factory runs at most once per database object.
     */
    companion object {
        // Called by DaoInitializer to build each DAO lazily.
        @JvmStatic
        fun createPanelDAO(_this: BaseDatabase_Impl): PanelDAO_Impl = PanelDAO_Impl(_this)

        @JvmStatic
        fun createAlarmDAO(_this: BaseDatabase_Impl): AlarmDAO_Impl = AlarmDAO_Impl(_this)

        /**
         * Builds the EmailDAO implementation that _alarmModelDAO stores.
         */
        @JvmStatic
        fun createEmailDAO(_this: BaseDatabase_Impl): AlarmModelDAO_EmailDAO_Impl =
                AlarmModelDAO_EmailDAO_Impl(_this)

        @JvmStatic
        fun createPwdDAO(_this: BaseDatabase_Impl): PwdDAO_Impl = PwdDAO_Impl(_this)

        /**
         * Used only by the _pwdBlacklistDAO field.
         */
        @JvmStatic
        fun createPwdBlacklistDAO(_this: BaseDatabase_Impl): PwdBlacklistDAO_Impl = PwdBlacklistDAO_Impl(_this)

        @JvmStatic
        fun createFavoriteBackupDAO(_this: BaseDatabase_Impl): FavoriteBackupDAO_Impl =
                FavoriteBackupDAO_Impl(_this)

        @JvmStatic
        fun createFavoriteChangelogDAO(_this: BaseDatabase_Impl): FavoriteChangelogDAO_Impl =
                FavoriteChangelogDAO_Impl(_this)

        @JvmStatic
        fun createWebPermissionRequestDAO(_this: BaseDatabase_Impl): WebPermissionRequestDAO_Impl =
                WebPermissionRequestDAO_Impl(_this)

        @JvmStatic
        fun createPanelStateDAO(_this: BaseDatabase_Impl): PanelStateDAO_Impl = PanelStateDAO_Impl(_this)

        @JvmStatic
        fun createClosedPanelStateDAO(_this: BaseDatabase_Impl): ClosedPanelStateDAO_Impl =
                ClosedPanelStateDAO_Impl(_this)

        @JvmStatic
        fun createReadLaterItemDAO(_this: BaseDatabase_Impl): ReadLaterItemDAO_Impl =
                ReadLaterItemDAO_Impl(_this)

        /**
         * Used only by the _closedPanelDAO field, on the first closedPanelDAO() call.
         */
        @JvmStatic
        fun createClosedPanelDAO(_this: BaseDatabase_Impl): ClosedPanelDAO_Impl = ClosedPanelDAO_Impl(_this)

        @JvmStatic
        fun createPromoItemDAO(_this: BaseDatabase_Impl): PromoItemDAO_Impl = PromoItemDAO_Impl(_this)

        @JvmStatic
        fun createFavoriteDAO(_this: BaseDatabase_Impl): FavoriteDAO_Impl = FavoriteDAO_Impl(_this)

        /**
         * Builds the DAO implementation for AutoFillDAO.AutoFillDataDAO, used by _autoFillDataDAO.
         */
        @JvmStatic
        fun createAutoFillDataDAO(_this: BaseDatabase_Impl): AutoFillDAO_AutoFillDataDAO_Impl =
                AutoFillDAO_AutoFillDataDAO_Impl(_this)

        /**
         * Builds the DAO implementation for AutoFillDAO.AutoFillTreeDAO, used by _autoFillTreeDAO.
         */
        @JvmStatic
        fun createAutoFillTreeDAO(_this: BaseDatabase_Impl): AutoFillDAO_AutoFillTreeDAO_Impl =
                AutoFillDAO_AutoFillTreeDAO_Impl(_this)
    }
}
