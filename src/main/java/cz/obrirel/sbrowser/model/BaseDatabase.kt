/*
 * Builds and caches one Room database with its DAOs and holds the schema steps that bring an older
 * file up to date, one version at a time. getInstance hands back the cached instance, or builds it
 * under a lock on the companion. closeConnection closes it and clears the cache, so the next
 * getInstance builds a fresh one. Versions up to 29 step through Migration classes; 29 to 38 use
 * the runMigrate functions here. The other public helpers move data between tables and each works
 * on the SupportSQLiteDatabase being migrated.
 */
package cz.obrirel.sbrowser.model

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import cz.obrirel.sbrowser.Application
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.logging.Timber
import cz.obrirel.sbrowser.model.dao.ClosedPanelDAO
import cz.obrirel.sbrowser.model.dao.TfaAccountDAO
import cz.obrirel.sbrowser.model.dao.ClosedPanelStateDAO
import cz.obrirel.sbrowser.model.dao.FavoriteBackupDAO
import cz.obrirel.sbrowser.model.dao.FavoriteChangelogDAO
import cz.obrirel.sbrowser.model.dao.FavoriteDAO
import cz.obrirel.sbrowser.model.dao.PanelDAO
import cz.obrirel.sbrowser.model.dao.PanelStateDAO
import cz.obrirel.sbrowser.model.dao.PromoItemDAO
import cz.obrirel.sbrowser.model.dao.PwdBlacklistDAO
import cz.obrirel.sbrowser.model.dao.PwdDAO
import cz.obrirel.sbrowser.model.dao.ReadLaterItemDAO
import cz.obrirel.sbrowser.model.dao.WebPermissionRequestDAO
import cz.obrirel.sbrowser.model.dao.widgets.AlarmDAO
import cz.obrirel.sbrowser.model.dao.widgets.AlarmModelDAO
import cz.obrirel.sbrowser.persistance.ImagePersistance
import cz.obrirel.sbrowser.specialcontent.suggestion.SuggestionsUtils
import cz.obrirel.sbrowser.synchro.autofill.AutoFillDAO
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The main Room database, "sbrowser.db" (Application.DB_NAME, version Application.DB_VERSION).
 * BaseDatabase_Impl creates and validates its tables; the migrations below bring any older
 * file up to it. History and handoff data live in BaseDatabase2.
 */
abstract class BaseDatabase : RoomDatabase() {

    /**
     * Room's generated BaseDatabase_Impl implements each accessor below, returning the DAO for its
     * tables.
     */
    abstract fun panelDAO(): PanelDAO

    abstract fun closedPanelDAO(): ClosedPanelDAO

    abstract fun promoItemDAO(): PromoItemDAO

    abstract fun favoriteDAO(): FavoriteDAO

    abstract fun alarmDAO(): AlarmDAO

    abstract fun emailDAO(): AlarmModelDAO.EmailDAO

    abstract fun pwdDAO(): PwdDAO

    abstract fun pwdBlacklistDAO(): PwdBlacklistDAO

    abstract fun favoriteBackupDAO(): FavoriteBackupDAO

    abstract fun favoriteChangelogDAO(): FavoriteChangelogDAO

    abstract fun webPermissionRequestDAO(): WebPermissionRequestDAO

    abstract fun panelStateDAO(): PanelStateDAO

    abstract fun closedPanelStateDAO(): ClosedPanelStateDAO

    abstract fun readLaterItemDAO(): ReadLaterItemDAO

    abstract fun autoFillDataDAO(): AutoFillDAO.AutoFillDataDAO

    abstract fun autoFillTreeDAO(): AutoFillDAO.AutoFillTreeDAO

    abstract fun tfaAccountDAO(): TfaAccountDAO

    companion object {

        /**
         * Null before the first build and after closeConnection. It is written only inside
         * getAppDataBase's lock.
         */
        private var dbInstance: BaseDatabase? = null

        /**
         * Room's queries and transactions each run on one thread of their own, so they run one at
         * a time. These executors belong to the companion and outlive closeConnection, so a
         * rebuilt instance reuses them.
         */
        private val queryExecutor = Executors.newSingleThreadExecutor()

        private val transactionExecutor = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun getInstance(): BaseDatabase {
            // Fast path without the lock; a miss goes on to the locked build.
            dbInstance?.let {
                return it
            }
            return getAppDataBase(Application.getAppContext())
        }

        @JvmStatic
        fun closeConnection() {
            // DAOs taken from the old instance still point at the closed database; only a new
            // getInstance call gets a fresh one.
            dbInstance?.close()
            dbInstance = null
        }

        private fun getAppDataBase(context: Context): BaseDatabase {
            // The second check inside the lock means two threads that both missed in getInstance
            // build only one database.
            synchronized(this) {
                dbInstance?.let {
                    return it
                }
                // The speed dial's config interactor and the favourites' view model read and write
                // this database on the main thread (beside a Toast and LiveData observers).
                val db = Room.databaseBuilder(context, BaseDatabase::class.java, Application.DB_NAME)
                        .allowMainThreadQueries()
                        .setQueryExecutor(queryExecutor)
                        .setTransactionExecutor(transactionExecutor)
                        .addTypeConverter(Converters())
                        .addMigrations(*getMigrations(context))
                        .build()
                // build() does not open the file. The migrations run on the first query, and a
                // version step that has no migration makes Room throw there, not here.
                dbInstance = db
                return db
            }
        }

        /** Every step from version 1 up to Application.DB_VERSION. */
        private fun getMigrations(context: Context): Array<Migration> = arrayOf(
                Migration1To2(), Migration2To3(), Migration3to4(), Migration4to5(), Migration5to6(),
                Migration6to7(), Migration7to8(), Migration8to9(), Migration9to10(), Migration10To11(),
                Migration11To12(), Migration12To13(), Migration13To14(), Migration14To15(),
                Migration15To16(), Migration16To17(), Migration17To18(), Migration18To19(),
                Migration19To20(), Migration20To21(), Migration21To22(), Migration22To23(),
                Migration23To24(), Migration24To25(), Migration25To26(), Migration26To27(),
                Migration27To28(), Migration28To29(context),
                Migration(29, 30) { runMigrate29to30(it) }, Migration(30, 31) { runMigrate30to31(it) },
                Migration(31, 32) { runMigrate31to32(it) }, Migration(32, 33) { runMigrate32to33(it) },
                Migration(33, 34) { runMigrate33to34(it) }, Migration(34, 35) { runMigrate34to35(it) },
                Migration(35, 36) { runMigrate35to36(it) }, Migration(36, 37) { runMigrate36to37(it) },
                Migration(37, 38) { runMigrate37to38(it) })

        /** Promo items of the speed dial get their table. */
        fun runMigrate29to30(db: SupportSQLiteDatabase) {
            // IF NOT EXISTS lets the step run on a file that already has the table.
            db.execSQL("CREATE TABLE IF NOT EXISTS `promo_item` (`itemId` INTEGER, `position` INTEGER, `domain` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)")
        }

        /** The favourites autocomplete reads FavouriteView. */
        fun runMigrate30to31(db: SupportSQLiteDatabase) {
            // CREATE VIEW has no IF NOT EXISTS here, so any older view is dropped first.
            // FAVORITE_VIEW_SQL then defines it afresh.
            db.execSQL("DROP VIEW IF EXISTS `FavouriteView`")
            db.execSQL("CREATE VIEW `FavouriteView` AS $FAVORITE_VIEW_SQL")
        }

        /** Password tables get the unique indexes that Room names. */
        fun runMigrate31to32(db: SupportSQLiteDatabase) {
            // If existing rows already repeat a (domain, realm, username) triple, SQLite refuses
            // the unique index and the migration throws. Rows with a NULL in those columns never
            // clash, since SQLite treats NULLs as distinct.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pwd_domain_realm_username` ON `pwd` (`domain`, `realm`, `username`)")
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_pwd_blacklist_domain_realm` ON `pwd_blacklist` (`domain`, `realm`)")
        }

        /** Panel state tables get the unique indexes that Room names. */
        fun runMigrate32to33(db: SupportSQLiteDatabase) {
            // As with the password indexes, two state rows for one panel id would make index
            // creation fail.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_panel_state_panelId` ON `panel_state` (`panelId`)")
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_closed_panel_state_closedPanelId` ON `closed_panel_state` (`closedPanelId`)")
        }

        /** The e-mail rows of the widgets get the alarmId index that Room names. */
        fun runMigrate33to34(db: SupportSQLiteDatabase) {
            // The old index name is dropped so that alarmId is indexed only once, under the name
            // Room expects.
            db.execSQL("DROP INDEX IF EXISTS emails_alarmId_idx")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_emails_alarmId` ON `emails` (`alarmId`)")
        }

        /** Panels: the flags added as nullable columns become NOT NULL. */
        fun runMigrate34to35(db: SupportSQLiteDatabase) {
            // SQLite cannot add NOT NULL to an existing column, so the table is rebuilt. IFNULL
            // turns a NULL flag into 0. isAnonymous, parentPanelId and sourceId are copied as they
            // are, so a NULL in them would fail the insert.
            rebuildTable(db, "panels",
                    "CREATE TABLE `panels` (`key` TEXT, `rusId` INTEGER, `panelNumber` INTEGER, `url` TEXT, `title` TEXT, `lastVisit` INTEGER, `isAnonymous` INTEGER NOT NULL, `parentPanelId` INTEGER NOT NULL, `sourceId` INTEGER NOT NULL, `isTempAnonymous` INTEGER NOT NULL, `isAutoclosable` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)",
                    "`key`, `rusId`, `panelNumber`, `url`, `title`, `lastVisit`, `isAnonymous`, `parentPanelId`, `sourceId`, IFNULL(`isTempAnonymous`, 0), IFNULL(`isAutoclosable`, 0), `id`, `creationDate`, `modifiedDate`")
        }

        /** Closed panels keep the columns the entity reads. */
        fun runMigrate35to36(db: SupportSQLiteDatabase) {
            // Columns of the old table not listed here are dropped with it. A NULL color would
            // fail the new NOT NULL.
            rebuildTable(db, "closed_panels",
                    "CREATE TABLE `closed_panels` (`url` TEXT, `rusId` INTEGER, `title` TEXT, `closedTime` INTEGER, `color` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)",
                    "`url`, `rusId`, `title`, `closedTime`, `color`, `id`, `creationDate`, `modifiedDate`")
        }

        /** Read-later items: request and created, added as nullable columns, become NOT NULL. */
        fun runMigrate36to37(db: SupportSQLiteDatabase) {
            // A NULL request becomes 'POST' and a NULL created takes the row's creationDate. For
            // example, created NULL with creationDate 1000 gives created 1000. url is copied as it
            // is into a NOT NULL column.
            rebuildTable(db, "read_later_item",
                    "CREATE TABLE `read_later_item` (`readLaterId` TEXT, `url` TEXT NOT NULL, `title` TEXT, `request` TEXT NOT NULL, `perex` TEXT, `preview` TEXT, `created` INTEGER NOT NULL, `archived` INTEGER, `readed` INTEGER, `failureCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)",
                    "`readLaterId`, `url`, `title`, IFNULL(`request`, 'POST'), `perex`, `preview`, IFNULL(`created`, `creationDate`), `archived`, `readed`, `failureCount`, `id`, `creationDate`, `modifiedDate`")
            // The rebuilt table has no indexes, because the old ones went with the renamed table,
            // so the index is made after the copy. Two rows with the same url would make this
            // fail.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_read_later_item_url` ON `read_later_item` (`url`)")
        }

        /** The autofill tables keep only the columns their entities read. */
        fun runMigrate37to38(db: SupportSQLiteDatabase) {
            // key is NOT NULL in the new layout, so a row with a NULL key fails the copy.
            rebuildTable(db, "autofill_sync_data",
                    "CREATE TABLE `autofill_sync_data` (`value` TEXT, `key` TEXT NOT NULL, `rusId` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` INTEGER NOT NULL, `modifiedDate` INTEGER NOT NULL)",
                    "`value`, `key`, `rusId`, `id`, `creationDate`, `modifiedDate`")
            // Created after the copy for the same reason as the read-later index. A repeated (key,
            // rusId) pair refuses it.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_autofill_sync_data_key_rusId` ON `autofill_sync_data` (`key`, `rusId`)")
        }

        /** Copies a table into its new layout (the given columns, in order) and swaps the two. */
        private fun rebuildTable(db: SupportSQLiteDatabase, table: String, create: String, select: String) {
            // Renaming first frees the original name for the new table. The old indexes follow the
            // renamed table and go with it at the drop.
            db.execSQL("ALTER TABLE `$table` RENAME TO `${table}_old`")
            db.execSQL(create)
            // The INSERT has no column list, so the select list must match the CREATE's columns in
            // count and order.
            db.execSQL("INSERT INTO `$table` SELECT $select FROM `${table}_old`")
            db.execSQL("DROP TABLE `${table}_old`")
        }

        /** Widget rows are kept as they are: version 25 reads the same tables. */
        fun migrateWidgets(db: SupportSQLiteDatabase) {
            // Only logs the version; no table is touched.
            Timber.d("dbUpgrade widgets " + db.version)
        }

        /** Brings the tables that the old DAO library made up to Room's NOT NULL columns. */
        fun fixUpMigrationsAfterDaoChange(db: SupportSQLiteDatabase) {
            // The NULLs are filled in place without a rebuild, so the column declarations stay as
            // they were.
            db.execSQL("UPDATE panels SET isTempAnonymous = 0 WHERE isTempAnonymous IS NULL")
            db.execSQL("UPDATE panels SET isAutoclosable = 0 WHERE isAutoclosable IS NULL")
        }

        /**
         * Fills urlNameCzech and normalizedUrl for every history row from urlName and url through
         * SuggestionsUtils.normalize.
         */
        fun updateOldHistory(db: SupportSQLiteDatabase) {
            // Each history row costs one UPDATE, matched by id. Both normalized columns are
            // derived from the row's own url and urlName.
            db.query("SELECT id, url, urlName FROM history").use { c ->
                while (c.moveToNext()) {
                    val values = ContentValues()
                    values.put("urlNameCzech", SuggestionsUtils.normalize(c.getString(2)))
                    values.put("normalizedUrl", SuggestionsUtils.normalize(c.getString(1)))
                    db.update("history", SQLiteDatabase.CONFLICT_NONE, values, "id=?", arrayOf<Any>(c.getLong(0)))
                }
            }
        }

        /**
         * Copies favs into the favorite table in position order as one flat list under parent 0,
         * then drops favs.
         */
        fun migrateOldFavorites(db: SupportSQLiteDatabase) {
            // prev chains the rows through predId: A gets 0, B gets A's new id, C gets B's. It
            // moves only on a successful insert (-1 is a failure), so skipped or failed rows leave
            // the chain unbroken.
            var prev = 0L
            db.query("SELECT id, url, urlName, creationDate, modifiedDate FROM favs ORDER BY position ASC").use { c ->
                while (c.moveToNext()) {
                    val url = c.getString(1)
                    val title = c.getString(2)
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
                        continue
                    }
                    // The scheme is added only to derive the domain; the stored url stays as read.
                    // "https" also starts with "http".
                    val domain = Utils.urlToDomain(if (url.startsWith("http")) url else "http://$url", false)
                    // The stored image is removed for the old id, since the new row takes a fresh
                    // autoincrement id (id is put as NULL).
                    ImagePersistance.deleteFavourite(Application.getAppContext(), c.getLong(0))
                    val values = ContentValues()
                    values.putNull("id")
                    values.put("title", title)
                    values.put("normalizedTitle", SuggestionsUtils.normalize(title))
                    values.put("url", url)
                    values.put("normalizedUrl", SuggestionsUtils.normalize(url))
                    values.put("domain", domain)
                    values.put("color", -1)
                    values.put("parentId", 0L)
                    values.put("predId", prev)
                    values.put("creationDate", c.getLong(3))
                    values.put("modifiedDate", c.getLong(4))
                    val newId = db.insert("favorite", SQLiteDatabase.CONFLICT_NONE, values)
                    if (newId != -1L) {
                        prev = newId
                    }
                }
            }
            // The drop comes after the loop, so rows skipped for an empty url or title are not
            // carried over.
            db.execSQL("DROP TABLE IF EXISTS favs")
        }

        /**
         * Gives every favorite_old row a UUID key, turns parentId and predId into parentKey and
         * predKey, and drops favorite_old.
         */
        fun migrateOldFavoritesToSynchro(db: SupportSQLiteDatabase) {
            // Keys are made for every row before any insert, because a parent or predecessor may
            // come later in the cursor than the rows that point at it.
            val keysMap = HashMap<Long, String>()
            val valuesList = ArrayList<ContentValues>()
            db.query("SELECT id, title, normalizedTitle, url, normalizedUrl, domain, color, parentId, predId, creationDate, modifiedDate FROM favorite_old").use { c ->
                while (c.moveToNext()) {
                    val values = ContentValues()
                    val id = c.getLong(0)
                    values.put("title", c.getString(1))
                    values.put("normalizedTitle", c.getString(2))
                    values.put("url", c.getString(3))
                    values.put("normalizedUrl", c.getString(4))
                    values.put("domain", c.getString(5))
                    values.put("color", c.getInt(6))
                    values.put("parentId", c.getLong(7))
                    values.put("predId", c.getLong(8))
                    values.put("creationDate", c.getLong(9))
                    var modifiedDate = c.getLong(10)
                    values.put("modifiedDate", modifiedDate)
                    val key = UUID.randomUUID().toString()
                    keysMap[id] = key
                    values.put("key", key)
                    // Only clientTime falls back to the current time. The modifiedDate column
                    // keeps the value read, even 0 or below.
                    if (modifiedDate <= 0) {
                        modifiedDate = Calendar.getInstance().timeInMillis
                    }
                    values.put("clientTime", modifiedDate)
                    values.putNull("special")
                    values.put("syncState", 1)
                    valuesList.add(values)
                }
            }
            for (values in valuesList) {
                val parentId = values.getAsLong("parentId")
                val predId = values.getAsLong("predId")
                // 0 means no parent or predecessor and gives a NULL key. An id not in keysMap also
                // gives NULL.
                values.put("parentKey", if (parentId != 0L) keysMap[parentId] else null)
                values.put("predKey", if (predId != 0L) keysMap[predId] else null)
                values.remove("parentId")
                values.remove("predId")
                // REPLACE means a row clashing on a unique constraint overwrites the stored one
                // instead of failing.
                db.insert("favorite", SQLiteDatabase.CONFLICT_REPLACE, values)
            }
            db.execSQL("DROP TABLE IF EXISTS favorite_old")
        }

        /** Form passwords have no realm, so they are stored with realm "". */
        fun migrateOldFormPass(db: SupportSQLiteDatabase) {
            copyPasswords(db, "SELECT domain, '', username, password, creationDate, modifiedDate FROM form_pass", "form_pass")
        }

        /**
         * HTTP-auth passwords carry their own realm; a NULL one becomes "" in copyPasswords.
         */
        fun migrateOldFormHttpPass(db: SupportSQLiteDatabase) {
            copyPasswords(db, "SELECT domain, realm, username, password, creationDate, modifiedDate FROM form_http_pass", "form_http_pass")
        }

        fun migrateOldFormPassBlacklist(db: SupportSQLiteDatabase) {
            // Blacklists have no username or password, so four columns are selected and a realm of
            // "" is used.
            copyPasswords(db, "SELECT domain, '', creationDate, modifiedDate FROM form_pass_blacklist", "form_pass_blacklist")
        }

        fun migrateOldFormHttpPassBlacklist(db: SupportSQLiteDatabase) {
            copyPasswords(db, "SELECT domain, realm, creationDate, modifiedDate FROM form_http_pass_blacklist", "form_http_pass_blacklist")
        }

        /**
         * Copies the rows of an old password table (6 columns) or blacklist (4 columns) into pwd
         * or pwd_blacklist, skipping rows without a domain or username; a null realm becomes "".
         * The old table is dropped when every row was read.
         */
        private fun copyPasswords(db: SupportSQLiteDatabase, select: String, oldTable: String) {
            // The column count tells the shapes apart: six columns are passwords, four are
            // blacklist rows.
            db.query(select).use { c ->
                val withUser = c.columnCount == 6
                while (c.moveToNext()) {
                    val domain = c.getString(0)
                    // Blacklist rows need only a domain; password rows also need a username.
                    if (TextUtils.isEmpty(domain) || withUser && TextUtils.isEmpty(c.getString(2))) {
                        continue
                    }
                    val values = ContentValues()
                    values.putNull("id")
                    values.put("domain", domain)
                    values.put("realm", c.getString(1) ?: "")
                    if (withUser) {
                        values.put("username", c.getString(2))
                        values.put("password", c.getString(3))
                    }
                    // The two dates are always the last columns, so the index works for both
                    // shapes: 4 and 5 for six columns, 2 and 3 for four.
                    values.put("creationDate", c.getLong(c.columnCount - 2))
                    values.put("modifiedDate", c.getLong(c.columnCount - 1))
                    // With REPLACE, a later row clashing on a unique index wins over the one
                    // stored before it.
                    db.insert(if (withUser) "pwd" else "pwd_blacklist", SQLiteDatabase.CONFLICT_REPLACE, values)
                }
            }
            // The old table is dropped after the copy, so the rows skipped above are not kept.
            db.execSQL("DROP TABLE IF EXISTS $oldTable")
        }

        /**
         * Both wrappers run the same pass over their own table.
         */
        fun stripWwwFromHttpPwd(db: SupportSQLiteDatabase) = stripWww(db, "pwd")

        fun stripWwwFromHttpPwdBlacklist(db: SupportSQLiteDatabase) = stripWww(db, "pwd_blacklist")

        /**
         * HTTP entries (a realm is set) whose domain starts with "www." lose the "www."; a clash
         * with another row replaces that row.
         */
        private fun stripWww(db: SupportSQLiteDatabase, table: String) {
            // Each row is read by id, and the matching row is updated by id.
            db.query("SELECT id, domain, realm FROM $table").use { c ->
                while (c.moveToNext()) {
                    val domain = c.getString(1)
                    // A realm of "" marks a form entry and is skipped. Any other realm, NULL
                    // included, is handled as HTTP.
                    if (TextUtils.isEmpty(domain) || c.getString(2) == "" || !domain.startsWith("www.")) {
                        continue
                    }
                    val values = ContentValues()
                    // The new domain comes from Utils.urlToDomain over the stored domain with a
                    // scheme added.
                    values.put("domain", Utils.urlToDomain("http://$domain", false))
                    db.update(table, SQLiteDatabase.CONFLICT_REPLACE, values, "id=?", arrayOf<Any>(c.getLong(0)))
                }
            }
        }

        /**
         * Moves the history and handoff tables into "sbrowser2.db". ATTACH is not allowed inside
         * the migration's transaction, so it is committed first and a new one is begun at the end.
         */
        fun migrateTablesToSecondaryDb(db: SupportSQLiteDatabase) {
            try {
                // Opening BaseDatabase2 first makes Room create its file and tables, so the
                // sbrowser2 tables exist for the copies below.
                val path = BaseDatabase2.getInstance().openHelper.readableDatabase.path
                Timber.d("Migration from 19 to 20, file path $path")
                // Marking success before ending commits the work this migration has done so far
                // rather than rolling it back.
                db.setTransactionSuccessful()
                db.endTransaction()
                db.execSQL("ATTACH DATABASE ? AS sbrowser2", arrayOf<Any?>(path))
                for (table in arrayOf("history", "history_sync", "history_changelog", "handoff_sync_data", "handoff_sync_meta")) {
                    // SELECT * inserts by position, so each table must have the same columns in
                    // the same order in both files.
                    db.execSQL("INSERT INTO sbrowser2.$table SELECT * FROM $table")
                }
                // Tables are dropped only after every copy has gone through.
                for (table in arrayOf("history", "history_sync", "history_changelog", "handoff_sync_data", "handoff_sync_meta")) {
                    db.execSQL("DROP TABLE IF EXISTS $table")
                }
                db.execSQL("DETACH sbrowser2")
            } catch (ex: Exception) {
                // An error is logged and the migration goes on; whatever was copied or dropped
                // before it stays as it is.
                Analytics.logNonFatalException(ex)
            } finally {
                // The migration runs inside a transaction that is ended after it returns, so one
                // must be open again, whatever happened above.
                db.beginTransaction()
            }
        }

        /**
         * Copies each history_deprecated row into the new history table, with new ids and
         * category 0; a row that is synced gets one row per history_sync match (its key and last
         * visit), and the visits beyond the matches go into one more row.
         */
        @JvmStatic
        fun migrateHistoryDeprecatedToHistory(db: SupportSQLiteDatabase) {
            // Columns are read by position in this select's order: 0 id, 4 url, 9 urlVisited, and
            // so on.
            db.query("SELECT id, creationDate, lastVisit, modifiedDate, url, normalizedUrl, urlName, urlNameCzech, domains, urlVisited, color FROM history_deprecated").use { c ->
                while (c.moveToNext()) {
                    val url = c.getString(4)
                    val urlVisited = c.getInt(9)
                    val row = ContentValues()
                    row.put("creationDate", c.getLong(1))
                    row.put("lastVisit", c.getLong(2))
                    row.put("modifiedDate", c.getLong(3))
                    row.put("url", url)
                    row.put("normalizedUrl", c.getString(5))
                    row.put("title", c.getString(6))
                    row.put("normalizedTitle", c.getString(7))
                    row.put("domain", c.getString(8))
                    row.put("urlVisited", urlVisited)
                    row.put("color", c.getLong(10))
                    row.put("category", 0)
                    val keys = ArrayList<String>()
                    // Without a history_sync table no keys are found, and each row is copied once.
                    if (hasTable(db, "history_sync")) {
                        // A sync row matching both the id and the url is returned once, since the
                        // OR is tested per sync row.
                        db.query("SELECT key FROM history_sync WHERE historyId = ? OR url = ?", arrayOf<Any?>(c.getLong(0).toString(), url)).use { s ->
                            while (s.moveToNext()) keys.add(s.getString(0))
                        }
                    }
                    // The same row values are reused for each key. A key with no changelog time
                    // keeps the lastVisit of the key before it, or the row's own.
                    for (key in keys) {
                        row.put("key", key)
                        db.query("SELECT MAX(clientTime) FROM history_changelog WHERE key = ?", arrayOf<Any?>(key)).use { s ->
                            if (s.moveToFirst() && !s.isNull(0)) row.put("lastVisit", s.getLong(0))
                        }
                        db.insert("history", SQLiteDatabase.CONFLICT_NONE, row)
                    }
                    // For example, urlVisited 5 with 2 keys gives two keyed rows, each still with
                    // urlVisited 5, then one row with no key, urlVisited 3 and the original
                    // lastVisit.
                    val difference = urlVisited - keys.size
                    // An unsynced row is inserted once with its own values and no key.
                    if (keys.isEmpty()) {
                        db.insert("history", SQLiteDatabase.CONFLICT_NONE, row)
                    } else if (difference > 0) {
                        row.remove("key")
                        row.put("lastVisit", c.getLong(2))
                        row.put("urlVisited", difference)
                        db.insert("history", SQLiteDatabase.CONFLICT_NONE, row)
                    }
                }
            }
        }

        /**
         * A table exists when sqlite_master returns a row of type 'table' under that name.
         */
        private fun hasTable(db: SupportSQLiteDatabase, table: String): Boolean =
                db.query("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", arrayOf<Any?>(table)).use { it.moveToFirst() }
    }
}
