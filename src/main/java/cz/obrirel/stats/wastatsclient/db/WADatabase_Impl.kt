/*
 * Implements the WARequest database on top of Room's open-helper machinery. When Room builds the
 * database it calls createOpenHelper, whose delegate creates the table and identity record on
 * first use, checks the on-disk table against the expected shape, and on open attaches the
 * connection to the invalidation tracker before notifying registered callbacks. The tracker
 * watches the one table, so observers hear of its changes. The DAO is created lazily over this
 * instance, and clearAllTables empties the table and compacts the file.
 */
@file:Suppress("DEPRECATION_ERROR")

package cz.obrirel.stats.wastatsclient.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.RoomOpenHelper.ValidationResult
import androidx.room.driver.SupportSQLiteConnection
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

public class WADatabase_Impl : WADatabase() {
  /**
   * Built on the first getRequestDao call and kept for the life of this database; Kotlin's default
   * lazy is synchronized, so concurrent first callers share one DAO.
   */
  private val _wARequestDao: Lazy<WARequestDao> = lazy {
    WARequestDao_Impl(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The 1 is the schema version handed to Room, which compares it with the version stored in the
    // file to choose between creating, opening or migrating.
    val _openCallback: RoomOpenHelper.Delegate = object : RoomOpenHelper.Delegate(1) {
      override fun createAllTables(db: SupportSQLiteDatabase) {
        // AUTOINCREMENT makes ids strictly increase and never reuse deleted values, so the DAO's
        // ORDER BY id queries return rows in insertion order.
        db.execSQL("CREATE TABLE IF NOT EXISTS `WARequest` (`header` TEXT NOT NULL, `action` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        // The stored identity hash is compared on open with the hash passed to RoomOpenHelper
        // below, to detect a file whose schema differs from this code.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5aa6ba73e229ebd73ddd1330c20175a3')")
      }

      // Runs on destructive migration; registered callbacks are told only after the table is gone.
      override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `WARequest`")
        // mCallbacks is null when no callbacks were registered, so each loop first checks a local
        // copy.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // The connection is stored before the tracker is initialised on it, so callbacks run
        // against a database that is already tracked.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase): Unit {
        // Removes Room's FTS content-sync triggers before a migration runs; nothing in this schema
        // creates any.
        dropFtsSyncTriggers(SupportSQLiteConnection(db))
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase): Unit {
      }

      public override fun onValidateSchema(db: SupportSQLiteDatabase): ValidationResult {
        val _columnsWARequest: MutableMap<String, Column> = HashMap()
        // Column arguments are name, type, notNull, primary-key position, default value and how
        // the column was described; only id has position 1, marking it as the sole primary-key
        // column, while header and action have 0.
        _columnsWARequest.put("header", Column("header", "TEXT", true, 0, null, 1))
        _columnsWARequest.put("action", Column("action", "TEXT", true, 0, null, 1))
        _columnsWARequest.put("id", Column("id", "INTEGER", true, 1, null, 1))
        val _foreignKeysWARequest: MutableSet<TableInfo.ForeignKey> = HashSet()
        val _indicesWARequest: MutableSet<TableInfo.Index> = HashSet()
        val _infoWARequest: TableInfo = TableInfo("WARequest", _columnsWARequest,
            _foreignKeysWARequest, _indicesWARequest)
        val _existingWARequest: TableInfo = TableInfo.read(db, "WARequest")
        // Equality covers columns, foreign keys and indices; on mismatch the message shows the
        // expected description followed by the one read from the file.
        if (!_infoWARequest.equals(_existingWARequest)) {
          return ValidationResult(false, """
              |WARequest(cz.obrirel.stats.wastatsclient.db.WARequest).
              | Expected:
              |""".trimMargin() + _infoWARequest + """
              |
              | Found:
              |""".trimMargin() + _existingWARequest)
        }
        return ValidationResult(true, null)
      }
    }
    // Arguments are context, file name, the RoomOpenHelper that carries this delegate with the
    // identity and legacy hashes, then false for the no-backup directory and false for data loss
    // on recovery.
    val _configuration: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(
        config.context, config.name, RoomOpenHelper(config, _openCallback,
        "5aa6ba73e229ebd73ddd1330c20175a3", "e4a508e6e486091217eae4ab17a6f2ab"),
        false, false)
    // Throws NullPointerException if the configuration carries no open-helper factory.
    val _sqliteOpenHelper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory!!.create(_configuration)
    return _sqliteOpenHelper
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    // No FTS shadow tables or views exist, so both maps are empty and only WARequest is tracked.
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "WARequest")
  }

  public override fun clearAllTables(): Unit {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    assertNotMainThread()
    val _db: SupportSQLiteDatabase = openHelper.writableDatabase
    try {
      beginTransaction()
      _db.execSQL("DELETE FROM `WARequest`")
      setTransactionSuccessful()
    } finally {
      // The checkpoint and VACUUM run in finally, so they follow even a failed delete.
      endTransaction()
      // A full WAL checkpoint writes logged pages back into the main file so VACUUM can compact
      // it; VACUUM cannot run inside a transaction, hence the check for a still-open outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * The DAO needs no type converters, so its class maps to an empty list.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(WARequestDao::class.java, WARequestDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migrations are declared, so both this set and the list below stay empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out androidx.room.migration.AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out androidx.room.migration.AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<out androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec>): List<androidx.room.migration.Migration> {
    val _autoMigrations: MutableList<androidx.room.migration.Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getRequestDao(): WARequestDao = _wARequestDao.value
}
