/*
 * Implements the consent Room database over two tables, consent and consentViews. createOpenHelper
 * supplies a RoomOpenHelper delegate that creates, drops and validates both tables and passes
 * open, create and destructive-migration events on to the registered callbacks.
 * createInvalidationTracker lists the two tables so observers hear about changes to them.
 * clearAllTables empties both tables in one transaction, then checkpoints and vacuums. Each DAO
 * accessor builds its implementation lazily with double-checked locking on the database object,
 * and the volatile fields let a DAO built on one thread be seen by others.
 */
package cz.obrirel.cmp.db

import java.util.Arrays
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase.Callback
import androidx.room.RoomOpenHelper
import androidx.room.RoomOpenHelper.Delegate
import androidx.room.RoomOpenHelper.ValidationResult
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.ForeignKey
import androidx.room.util.TableInfo.Index
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress("DEPRECATION_ERROR")
internal class ConsentDatabase_Impl : ConsentDatabase() {
    /**
     * Cached consent DAO; it stays null until consentDao is first called.
     */
    @Volatile
    private var _consentDao: ConsentDao? = null

    @Volatile
    private var _contentDlgViewsDao: ContentDlgViewsDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The first hash string passed after this delegate is the one createAllTables writes into
        // room_master_table; RoomOpenHelper compares the stored value on open to tell whether the
        // schema changed.
        val _openCallback = RoomOpenHelper(config, object : Delegate(2) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // _ID is the primary key of consent, so each id can be stored at most once; only
                // _RAW_ITEMS may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `consent` (`_ID` TEXT NOT NULL, `_TYPE` TEXT NOT NULL, `_LOCK` INTEGER NOT NULL, `_RAW` TEXT NOT NULL, `_RAW_ITEMS` TEXT, PRIMARY KEY(`_ID`))")
                // consentViews is keyed by _HASH, so two views with the same hash cannot both be
                // stored; every column except _TCSTRING is NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `consentViews` (`_ID` TEXT NOT NULL, `_OPEN_TIMESTAMP` INTEGER NOT NULL, `_CLOSE_TIMESTAMP` INTEGER NOT NULL, `_HASH` INTEGER NOT NULL, `_MANUAL_OPEN` INTEGER NOT NULL, `_TCSTRING` TEXT, PRIMARY KEY(`_HASH`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE keeps a single row under id 42, however often the tables are
                // created.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5bd8d9c624afc3c7327c0dfc54b6cccb')")
            }

            // Used when tables are recreated destructively; after both drops, each registered
            // callback's onDestructiveMigration runs in list order on the same db.
            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `consent`")
                db.execSQL("DROP TABLE IF EXISTS `consentViews`")
                if (mCallbacks != null) {
                    val _size: Int = mCallbacks!!.size
                    for (_i in 0 until _size) {
                        (mCallbacks!!.get(_i) as Callback).onDestructiveMigration(db)
                    }
                }
            }

            // Passes creation of a fresh database on to every registered callback in list order.
            override fun onCreate(db: SupportSQLiteDatabase) {
                if (mCallbacks != null) {
                    val _size: Int = mCallbacks!!.size
                    for (_i in 0 until _size) {
                        (mCallbacks!!.get(_i) as Callback).onCreate(db)
                    }
                }
            }

            // mDatabase is set and the invalidation tracker is initialised before the callbacks
            // run, so callbacks get a database the tracker already watches.
            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
                if (mCallbacks != null) {
                    val _size: Int = mCallbacks!!.size
                    for (_i in 0 until _size) {
                        (mCallbacks!!.get(_i) as Callback).onOpen(db)
                    }
                }
            }

            // Removes any Room FTS sync triggers before migrations alter the tables.
            override fun onPreMigrate(db: SupportSQLiteDatabase) {
                dropFtsSyncTriggers(db)
            }

            override fun onPostMigrate(db: SupportSQLiteDatabase) {}

            // Checks consent first and then consentViews; the first table whose columns, foreign
            // keys or indices differ from the expected shape returns a failed result whose message
            // prints the expected and found shapes.
            override fun onValidateSchema(db: SupportSQLiteDatabase): ValidationResult {
                // Expected shape of consent. The primary key position is 1 only for _ID, and
                // notNull is false only for the nullable _RAW_ITEMS.
                val _columnsConsent: HashMap<String, Column> = HashMap<String, Column>(5)
                _columnsConsent.put("_ID",
                        Column("_ID", "TEXT", true, 1, null, 1))
                _columnsConsent.put("_TYPE",
                        Column("_TYPE", "TEXT", true, 0, null, 1))
                _columnsConsent.put("_LOCK",
                        Column("_LOCK", "INTEGER", true, 0, null, 1))
                _columnsConsent.put("_RAW",
                        Column("_RAW", "TEXT", true, 0, null, 1))
                _columnsConsent.put("_RAW_ITEMS",
                        Column("_RAW_ITEMS", "TEXT", false, 0, null, 1))
                val _foreignKeysConsent: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
                val _indicesConsent: HashSet<Index> = HashSet<Index>(0)
                val _infoConsent: TableInfo = TableInfo("consent", _columnsConsent, _foreignKeysConsent,
                        _indicesConsent)
                // Reads the table's current shape from the open database so it can be compared
                // with the expected one.
                val _existingConsent: TableInfo = TableInfo.read(db, "consent")
                if (!_infoConsent.equals(_existingConsent)) {
                    return ValidationResult(false, "consent(cz.obrirel.cmp.db.ConsentEntity).\n"
                                    + " Expected:\n" + _infoConsent + "\n"
                                    + " Found:\n" + _existingConsent)
                }
                // In consentViews only _HASH has primary key position 1, and _TCSTRING is the
                // single nullable column.
                val _columnsConsentViews: HashMap<String, Column> = HashMap<String, Column>(6)
                _columnsConsentViews.put("_ID",
                        Column("_ID", "TEXT", true, 0, null, 1))
                _columnsConsentViews.put("_OPEN_TIMESTAMP",
                        Column("_OPEN_TIMESTAMP", "INTEGER", true, 0, null, 1))
                _columnsConsentViews.put("_CLOSE_TIMESTAMP",
                        Column("_CLOSE_TIMESTAMP", "INTEGER", true, 0, null, 1))
                _columnsConsentViews.put("_HASH",
                        Column("_HASH", "INTEGER", true, 1, null, 1))
                _columnsConsentViews.put("_MANUAL_OPEN",
                        Column("_MANUAL_OPEN", "INTEGER", true, 0, null, 1))
                _columnsConsentViews.put("_TCSTRING",
                    Column("_TCSTRING", "TEXT", false, 0, null, 1))
                val _foreignKeysConsentViews: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
                val _indicesConsentViews: HashSet<Index> = HashSet<Index>(0)
                val _infoConsentViews: TableInfo = TableInfo("consentViews", _columnsConsentViews,
                        _foreignKeysConsentViews, _indicesConsentViews)
                val _existingConsentViews: TableInfo = TableInfo.read(db, "consentViews")
                if (!_infoConsentViews.equals(_existingConsentViews)) {
                    return ValidationResult(false, "consentViews(cz.obrirel.cmp.db.ConsentDlgViewsEntity).\n"
                                    + " Expected:\n" + _infoConsentViews + "\n"
                                    + " Found:\n" + _existingConsentViews)
                }
                // Both tables matched, so the schema is accepted with no message.
                return ValidationResult(true, null)
            }
        }, "5bd8d9c624afc3c7327c0dfc54b6cccb", "f48fcb65d8934d60913506bdf5bdefb3")
        val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context, config.name, _openCallback, false, false)
        // The factory from the builder's configuration turns this configuration into the real
        // helper; the !! throws if the configuration carries no factory.
        val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory!!.create(_sqliteConfig)
        return _helper
    }

    /**
     * Only consent and consentViews are tracked; no shadow tables or views are mapped.
     */
    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "consent", "consentViews")
    }

    /**
     * Must run off the main thread, because assertNotMainThread throws otherwise.
     */
    override fun clearAllTables() {
        super.assertNotMainThread()
        val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            _db.execSQL("DELETE FROM `consent`")
            _db.execSQL("DELETE FROM `consentViews`")
            super.setTransactionSuccessful()
        } finally {
            // endTransaction runs even if a DELETE throws, and the transaction then rolls back
            // because setTransactionSuccessful was skipped; the checkpoint and VACUUM still run
            // after it.
            super.endTransaction()
            _db.query("PRAGMA wal_checkpoint(FULL)").close()
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM")
            }
        }
    }

    /**
     * Maps each DAO interface to the type converters its implementation reports as required.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
        _typeConvertersMap.put(ConsentDao::class.java, ConsentDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(ContentDlgViewsDao::class.java,
                ContentDlgViewsDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * No auto-migration specs are declared, so the set is empty.
     */
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    /**
     * No auto-migrations are declared; only the migration passed in from ConsentDatabase applies.
     */
    override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: List<Migration> = Arrays.asList()
        return _autoMigrations
    }

    /**
     * The fast path reads the volatile field without locking; only callers that find it null enter
     * synchronized(this), and the second null check there stops a second ConsentDao_Impl from
     * being built.
     */
    override fun consentDao(): ConsentDao {
        if (_consentDao != null) {
            return _consentDao!!
        } else {
            synchronized(this) {
                if (_consentDao == null) {
                    _consentDao = ConsentDao_Impl(this)
                }
                return _consentDao!!
            }
        }
    }

    /**
     * Uses the same double-checked pattern as consentDao for the dialog-views DAO.
     */
    override fun consentDlgViewsDao(): ContentDlgViewsDao {
        if (_contentDlgViewsDao != null) {
            return _contentDlgViewsDao!!
        } else {
            synchronized(this) {
                if (_contentDlgViewsDao == null) {
                    _contentDlgViewsDao = ContentDlgViewsDao_Impl(this)
                }
                return _contentDlgViewsDao!!
            }
        }
    }
}
