package cz.obrirel.stats.wastatsclient.db

import unnamed.Column
import unnamed.DatabaseConfiguration
import unnamed.DatabaseConnection
import unnamed.InvalidationTracker
import unnamed.OpenCallback
import unnamed.OpenHelper
import unnamed.SQLiteDatabase2
import unnamed.SupportConfiguration
import unnamed.SupportOpenHelper
import unnamed.TableInfo
import unnamed.ValidationResult
import unnamed.dropFtsSyncTriggers

public class WADatabase_Impl : WADatabase() {
  private val _wARequestDao: Lazy<WARequestDao> = lazy {
    WARequestDao_Impl(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportOpenHelper {
    val _openCallback: unnamed.OpenCallback = object : OpenCallback(1) {
      override fun createAllTables(db: SQLiteDatabase2) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `WARequest` (`header` TEXT NOT NULL, `action` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5aa6ba73e229ebd73ddd1330c20175a3')")
      }

      override fun dropAllTables(db: SQLiteDatabase2) {
        db.execSQL("DROP TABLE IF EXISTS `WARequest`")
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      override fun onCreate(db: SQLiteDatabase2) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SQLiteDatabase2) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SQLiteDatabase2): Unit {
        dropFtsSyncTriggers(DatabaseConnection(db))
      }

      public override fun onPostMigrate(db: SQLiteDatabase2): Unit {
      }

      public override fun onValidateSchema(db: SQLiteDatabase2): ValidationResult {
        val _columnsWARequest: MutableMap<String, Column> = HashMap()
        _columnsWARequest.put("header", Column("header", "TEXT", null, 0, 1, true))
        _columnsWARequest.put("action", Column("action", "TEXT", null, 0, 1, true))
        _columnsWARequest.put("id", Column("id", "INTEGER", null, 1, 1, true))
        val _foreignKeysWARequest: MutableSet<TableInfo.ForeignKey> = HashSet()
        val _indicesWARequest: MutableSet<TableInfo.Index> = HashSet()
        val _infoWARequest: TableInfo = TableInfo("WARequest", _columnsWARequest,
            _foreignKeysWARequest, _indicesWARequest)
        val _existingWARequest: TableInfo = TableInfo.read(db, "WARequest")
        if (!_infoWARequest.equals(_existingWARequest)) {
          return ValidationResult("""
              |WARequest(cz.obrirel.stats.wastatsclient.db.WARequest).
              | Expected:
              |""".trimMargin() + _infoWARequest + """
              |
              | Found:
              |""".trimMargin() + _existingWARequest,
              false)
        }
        return ValidationResult(null, true)
      }
    }
    val _configuration: unnamed.SupportConfiguration = SupportConfiguration(
        config.context, config.name, OpenHelper(config, _openCallback,
        "5aa6ba73e229ebd73ddd1330c20175a3", "e4a508e6e486091217eae4ab17a6f2ab"),
        false, false)
    val _sqliteOpenHelper: SupportOpenHelper = config.sqliteOpenHelperFactory.create(_configuration)
    return _sqliteOpenHelper
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "WARequest")
  }

  public override fun clearAllTables(): Unit {
    assertNotMainThread()
    val _db: SQLiteDatabase2 = getOpenHelper().getWritableDatabase()
    try {
      beginTransaction()
      _db.execSQL("DELETE FROM `WARequest`")
      setTransactionSuccessful()
    } finally {
      endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    _typeConvertersMap.put(WARequestDao::class.java, WARequestDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<*>> {
    val _autoMigrationSpecsSet: HashSet<Class<*>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override
      fun getAutoMigrations(autoMigrationSpecs: Map<Class<*>, Any>): List<unnamed.Migration> {
    val _autoMigrations: MutableList<unnamed.Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun getRequestDao(): WARequestDao = _wARequestDao.value
}
