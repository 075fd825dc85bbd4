/*
 * Maps HistorySync objects to and from the history_sync table of a RoomDatabase and runs
 * caller-built queries against it. Writes go through three statement adapters built once in init;
 * each adapter binds an object's fields to numbered parameters, and each write runs inside a write
 * transaction. Reads prepare SQL on a read-only connection, step through the rows and turn each
 * row into a HistorySync through toHistorySync. Raw queries arrive as SupportSQLiteQuery objects,
 * and their SQL and arguments are copied before use. Date fields pass through the database's
 * Converters, which are fetched lazily on the first bind or read, so the database must have that
 * converter registered.
 */
package cz.obrirel.sbrowser.synchro.hist

import android.database.Cursor
import cz.obrirel.sbrowser.model.AutocompleteView
import cz.obrirel.sbrowser.model.Converters
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertAdapter as InsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

/**
 * Every statement, whether from the adapters, the raw query helpers or the autocomplete query,
 * runs on connections taken from __db.
 */
class HistorySyncDAO_HistorySyncDataDAO_Impl(private val __db: RoomDatabase) : HistorySyncDAO.HistorySyncDataDAO() {
  private val __insertAdapterOfHistorySync: InsertionAdapter<HistorySync>

  private val __deleteAdapterOfHistorySync: EntityDeletionOrUpdateAdapter<HistorySync>

  private val __updateAdapterOfHistorySync: EntityDeletionOrUpdateAdapter<HistorySync>

  /**
   * Looked up on first use, not at construction. If the database has no Converters instance
   * registered, checkNotNull throws IllegalStateException at the first date bind or read.
   */
  private val __converters: Lazy<Converters> = lazy { checkNotNull(__db.getTypeConverter(Converters::class)) }

  init {
    // Column list and bind positions must stay in step: position 1 is historyId and position 12 is
    // modifiedDate. INSERT OR REPLACE deletes any row that clashes on a unique or primary key and
    // writes the new one in its place.
    this.__insertAdapterOfHistorySync = object : InsertionAdapter<HistorySync>() {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `history_sync` (`historyId`,`deviceId`,`url`,`title`,`domains`,`urlNameCzech`,`normalizedUrl`,`key`,`rusId`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

      // Nullable fields bind SQL NULL when they are null. key, id and both dates are bound
      // directly, so the object must carry values for them.
      public override fun bind(statement: SQLiteStatement, value: HistorySync) {
        if (value.historyId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, value.historyId!!)
        }
        if (value.deviceId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, value.deviceId!!)
        }
        if (value.url == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, value.url!!)
        }
        if (value.title == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, value.title!!)
        }
        if (value.domains == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, value.domains!!)
        }
        if (value.urlNameCzech == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, value.urlNameCzech!!)
        }
        if (value.normalizedUrl == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, value.normalizedUrl!!)
        }
        statement.bindText(8, value.key)
        if (value.rusId == null) {
          statement.bindNull(9)
        } else {
          // rusId is an Int in the object but is bound as a SQL integer through toLong, and
          // toHistorySync narrows it back with toInt.
          statement.bindLong(9, value.rusId!!.toLong())
        }
        // This value reaches nullif(?, 0), so an id of 0 is written as NULL rather than 0. Any
        // other id, such as 42, is stored as given.
        statement.bindLong(10, value.id)
        statement.bindLong(11, converters().dateToLong(value.creationDate))
        statement.bindLong(12, converters().dateToLong(value.modifiedDate))
      }
    }
    // Matches rows on id alone and ignores every other field, so deleting a copy with a stale
    // title still removes the row.
    this.__deleteAdapterOfHistorySync = object : EntityDeletionOrUpdateAdapter<HistorySync>() {
      public override fun createQuery(): String = "DELETE FROM `history_sync` WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: HistorySync) {
        statement.bindLong(1, entity.id)
      }
    }
    // OR ABORT makes a constraint clash fail the statement and roll back its changes, instead of
    // replacing rows as the insert does.
    this.__updateAdapterOfHistorySync = object : EntityDeletionOrUpdateAdapter<HistorySync>() {
      public override fun createQuery(): String =
          "UPDATE OR ABORT `history_sync` SET `historyId` = ?,`deviceId` = ?,`url` = ?,`title` = ?,`domains` = ?,`urlNameCzech` = ?,`normalizedUrl` = ?,`key` = ?,`rusId` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: HistorySync) {
        if (entity.historyId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, entity.historyId!!)
        }
        if (entity.deviceId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, entity.deviceId!!)
        }
        if (entity.url == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, entity.url!!)
        }
        if (entity.title == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, entity.title!!)
        }
        if (entity.domains == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, entity.domains!!)
        }
        if (entity.urlNameCzech == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, entity.urlNameCzech!!)
        }
        if (entity.normalizedUrl == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, entity.normalizedUrl!!)
        }
        statement.bindText(8, entity.key)
        if (entity.rusId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, entity.rusId!!.toLong())
        }
        statement.bindLong(10, entity.id)
        statement.bindLong(11, converters().dateToLong(entity.creationDate))
        statement.bindLong(12, converters().dateToLong(entity.modifiedDate))
        // Position 13 feeds the WHERE clause with the same id bound at position 10, so the row
        // keeps its id. An object whose id matches no row changes nothing.
        statement.bindLong(13, entity.id)
      }
    }
  }

  private fun converters(): Converters = __converters.value

  /**
   * Builds the result on top of HistorySync() defaults and copies only the columns the statement
   * actually returns. A raw query selecting just url and title gives an object whose other fields
   * keep their defaults.
   */
  private fun toHistorySync(_stmt: SQLiteStatement): HistorySync {
    val _columnIndexOfHistoryId: Int = getColumnIndex(_stmt, "historyId")
    val _columnIndexOfDeviceId: Int = getColumnIndex(_stmt, "deviceId")
    val _columnIndexOfUrl: Int = getColumnIndex(_stmt, "url")
    val _columnIndexOfTitle: Int = getColumnIndex(_stmt, "title")
    val _columnIndexOfDomains: Int = getColumnIndex(_stmt, "domains")
    val _columnIndexOfUrlNameCzech: Int = getColumnIndex(_stmt, "urlNameCzech")
    val _columnIndexOfNormalizedUrl: Int = getColumnIndex(_stmt, "normalizedUrl")
    val _columnIndexOfKey: Int = getColumnIndex(_stmt, "key")
    val _columnIndexOfRusId: Int = getColumnIndex(_stmt, "rusId")
    val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(_stmt, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(_stmt, "modifiedDate")
    val _result: HistorySync = HistorySync()
    // getColumnIndex returns -1 for a column absent from the result set. Each field is guarded
    // this way, so missing columns are skipped rather than read.
    if (_columnIndexOfHistoryId != -1) {
      val _tmp: Long?
      if (_stmt.isNull(_columnIndexOfHistoryId)) {
        _tmp = null
      } else {
        _tmp = _stmt.getLong(_columnIndexOfHistoryId)
      }
      _result.historyId = _tmp
    }
    if (_columnIndexOfDeviceId != -1) {
      val _tmpDeviceId: String?
      if (_stmt.isNull(_columnIndexOfDeviceId)) {
        _tmpDeviceId = null
      } else {
        _tmpDeviceId = _stmt.getText(_columnIndexOfDeviceId)
      }
      _result.deviceId = _tmpDeviceId
    }
    if (_columnIndexOfUrl != -1) {
      val _tmpUrl: String?
      if (_stmt.isNull(_columnIndexOfUrl)) {
        _tmpUrl = null
      } else {
        _tmpUrl = _stmt.getText(_columnIndexOfUrl)
      }
      _result.url = _tmpUrl
    }
    if (_columnIndexOfTitle != -1) {
      val _tmpTitle: String?
      if (_stmt.isNull(_columnIndexOfTitle)) {
        _tmpTitle = null
      } else {
        _tmpTitle = _stmt.getText(_columnIndexOfTitle)
      }
      _result.title = _tmpTitle
    }
    if (_columnIndexOfDomains != -1) {
      val _tmpDomains: String?
      if (_stmt.isNull(_columnIndexOfDomains)) {
        _tmpDomains = null
      } else {
        _tmpDomains = _stmt.getText(_columnIndexOfDomains)
      }
      _result.domains = _tmpDomains
    }
    if (_columnIndexOfUrlNameCzech != -1) {
      val _tmpUrlNameCzech: String?
      if (_stmt.isNull(_columnIndexOfUrlNameCzech)) {
        _tmpUrlNameCzech = null
      } else {
        _tmpUrlNameCzech = _stmt.getText(_columnIndexOfUrlNameCzech)
      }
      _result.urlNameCzech = _tmpUrlNameCzech
    }
    if (_columnIndexOfNormalizedUrl != -1) {
      val _tmpNormalizedUrl: String?
      if (_stmt.isNull(_columnIndexOfNormalizedUrl)) {
        _tmpNormalizedUrl = null
      } else {
        _tmpNormalizedUrl = _stmt.getText(_columnIndexOfNormalizedUrl)
      }
      _result.normalizedUrl = _tmpNormalizedUrl
    }
    if (_columnIndexOfKey != -1) {
      val _tmpKey: String
      // Read with no NULL check, unlike the optional text columns above, so a present key column
      // must hold text.
      _tmpKey = _stmt.getText(_columnIndexOfKey)
      _result.key = _tmpKey
    }
    if (_columnIndexOfRusId != -1) {
      val _tmpRusId: Int?
      if (_stmt.isNull(_columnIndexOfRusId)) {
        _tmpRusId = null
      } else {
        // Stored as a 64-bit integer and narrowed to Int. A stored 7 becomes 7; values outside Int
        // range would not survive the narrowing.
        _tmpRusId = _stmt.getLong(_columnIndexOfRusId).toInt()
      }
      _result.rusId = _tmpRusId
    }
    if (_columnIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = _stmt.getLong(_columnIndexOfId)
      _result.id = _tmpId
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmpCreationDate: Long
      _tmpCreationDate = _stmt.getLong(_columnIndexOfCreationDate)
      // The stored long goes back through the same Converters instance that turned the date into a
      // long when it was written.
      _result.creationDate = converters().longToWidgetDate(_tmpCreationDate)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmpModifiedDate: Long
      _tmpModifiedDate = _stmt.getLong(_columnIndexOfModifiedDate)
      _result.modifiedDate = converters().longToWidgetDate(_tmpModifiedDate)
    }
    return _result
  }

  /**
   * Runs in a write transaction (not read-only, in transaction) and returns the row id from
   * insertAndReturnId.
   */
  override suspend fun insert(item: HistorySync): Long = performSuspending(__db, false,
      true) { _connection ->
    HistorySyncDAO_HistorySyncDataDAO_Impl.insertHistorySync(this@HistorySyncDAO_HistorySyncDataDAO_Impl,
        item, _connection)
  }

  /**
   * Unlike the other writes, this one goes through performBlocking, so it holds the calling thread
   * until the transaction finishes.
   */
  override fun update(item: HistorySync) {
    performBlocking(__db, false, true) { _connection ->
      HistorySyncDAO_HistorySyncDataDAO_Impl.updateHistorySync(this@HistorySyncDAO_HistorySyncDataDAO_Impl,
          item, _connection)
    }
  }

  override suspend fun remove(item: HistorySync) {
    performSuspending(__db, false, true) { _connection ->
      HistorySyncDAO_HistorySyncDataDAO_Impl.removeHistorySync(this@HistorySyncDAO_HistorySyncDataDAO_Impl,
          item, _connection)
    }
  }

  /**
   * All items go in through one transaction, so an error rolls back the whole list.
   */
  override suspend fun insertAll(items: List<HistorySync>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    HistorySyncDAO_HistorySyncDataDAO_Impl.insertAllHistorySyncs(this@HistorySyncDAO_HistorySyncDataDAO_Impl,
        items, _connection)
  }

  /**
   * The query's SQL and bound arguments are copied into a RoomRawQuery first. Its SQL string is
   * what gets prepared on a read-only connection, outside any transaction.
   */
  override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
    val _internalQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _internalAndroidQueryKey: String = _internalQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      HistorySyncDAO_HistorySyncDataDAO_Impl.countRawQueryItems(_internalAndroidQueryKey,
          _internalQuery, _connection)
    }
  }

  override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): HistorySync? {
    val _internalQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _internalAndroidQueryKey: String = _internalQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      HistorySyncDAO_HistorySyncDataDAO_Impl.rawQueryFirstItem(_internalAndroidQueryKey,
          _internalQuery, this@HistorySyncDAO_HistorySyncDataDAO_Impl, _connection)
    }
  }

  /**
   * Behaves like rawQueryGetItem: it returns the first row of whatever the query selects, mapped
   * through toHistorySync, or null when there are no rows.
   */
  override suspend fun rawQueryDelete(query: SupportSQLiteQuery): HistorySync? {
    val _internalQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _internalAndroidQueryKey: String = _internalQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      HistorySyncDAO_HistorySyncDataDAO_Impl.rawQueryFirstEntry(_internalAndroidQueryKey,
          _internalQuery, this@HistorySyncDAO_HistorySyncDataDAO_Impl, _connection)
    }
  }

  override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<HistorySync> {
    val _internalQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _internalAndroidQueryKey: String = _internalQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      HistorySyncDAO_HistorySyncDataDAO_Impl.rawQueryItems(_internalAndroidQueryKey, _internalQuery,
          this@HistorySyncDAO_HistorySyncDataDAO_Impl, _connection)
    }
  }

  /**
   * Bypasses the connection helpers and hands back a live Cursor from __db.query. The caller must
   * close it.
   */
  override fun rawQuery(query: SupportSQLiteQuery): Cursor = __db.query(query)

  /**
   * Reads from HistorySyncView rather than history_sync, returning AutocompleteView.HistorySync
   * rows instead of full entities.
   */
  override suspend fun getAutocomplete(rusId: Int?): List<AutocompleteView.HistorySync> =
      performSuspending(__db, true, false) { _connection ->
    HistorySyncDAO_HistorySyncDataDAO_Impl.queryAutocomplete(rusId, _connection)
  }

  public companion object {
    /**
     * Lists the converter classes the database has to supply before this DAO can bind or read
     * dates.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(
      Converters::class
    )

    /**
     * Returns the row id SQLite assigned or kept for the inserted row.
     */
    private fun insertHistorySync(_db: HistorySyncDAO_HistorySyncDataDAO_Impl, history: HistorySync,
        _connection: SQLiteConnection): Long = _db.__insertAdapterOfHistorySync.insertAndReturnId(_connection, history)

    private fun updateHistorySync(_db: HistorySyncDAO_HistorySyncDataDAO_Impl, item: HistorySync,
        _connection: SQLiteConnection): Unit {
      _db.__updateAdapterOfHistorySync.handle(_connection, item)
    }

    private fun removeHistorySync(_db: HistorySyncDAO_HistorySyncDataDAO_Impl, history: HistorySync,
        _connection: SQLiteConnection): Unit {
      _db.__deleteAdapterOfHistorySync.handle(_connection, history)
    }

    /**
     * Inserts the items one by one on the same connection and returns their row ids in the order
     * of the input list. An empty list yields an empty result.
     */
    private fun insertAllHistorySyncs(_db: HistorySyncDAO_HistorySyncDataDAO_Impl,
        histories: List<HistorySync>, _connection: SQLiteConnection): List<Long> = _db.__insertAdapterOfHistorySync.insertAndReturnIdsList(_connection, histories)

    private fun countRawQueryItems(_internalAndroidQueryKey: String, _internalQuery: RoomRawQuery,
        _connection: SQLiteConnection): Int {
      // The raw query's SQL is prepared directly; its arguments are applied by the copied binding
      // function on the next line, before the first step.
      val _stmt: SQLiteStatement = _connection.prepare(_internalAndroidQueryKey)
      try {
        _internalQuery.getBindingFunction().invoke(_stmt)
        val _result: Int
        // Reads column 0 of the first row only, which suits a query such as SELECT COUNT(*) that
        // always yields one row. A query returning no rows gives 0.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        return _result
      } finally {
        // Closing in finally releases the prepared statement even when binding or reading throws.
        _stmt.close()
      }
    }

    private fun rawQueryFirstItem(_internalAndroidQueryKey: String, _internalQuery: RoomRawQuery,
        _db: HistorySyncDAO_HistorySyncDataDAO_Impl, _connection: SQLiteConnection): HistorySync? {
      val _stmt: SQLiteStatement = _connection.prepare(_internalAndroidQueryKey)
      try {
        _internalQuery.getBindingFunction().invoke(_stmt)
        val _result: HistorySync?
        if (_stmt.step()) {
          _result = _db.toHistorySync(_stmt)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun rawQueryFirstEntry(_internalAndroidQueryKey: String, _internalQuery: RoomRawQuery,
        _db: HistorySyncDAO_HistorySyncDataDAO_Impl, _connection: SQLiteConnection): HistorySync? {
      val _stmt: SQLiteStatement = _connection.prepare(_internalAndroidQueryKey)
      try {
        _internalQuery.getBindingFunction().invoke(_stmt)
        val _result: HistorySync?
        if (_stmt.step()) {
          _result = _db.toHistorySync(_stmt)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun rawQueryItems(_internalAndroidQueryKey: String, _internalQuery: RoomRawQuery,
        _db: HistorySyncDAO_HistorySyncDataDAO_Impl, _connection: SQLiteConnection):
        List<HistorySync> {
      val _stmt: SQLiteStatement = _connection.prepare(_internalAndroidQueryKey)
      try {
        _internalQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<HistorySync> = mutableListOf()
        // Each step advances one row, and the loop ends when step returns false. A query with no
        // matches returns an empty list, not null.
        while (_stmt.step()) {
          _result.add(_db.toHistorySync(_stmt))
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun queryAutocomplete(rusId: Int?, _connection: SQLiteConnection): List<AutocompleteView.HistorySync> {
      // With rusId 3, the first clause selects rows whose rusId is 3 and the second is false. With
      // null, rusId = NULL is never true, so only rows whose rusId is NULL match. That is why the
      // same value is bound twice.
      val _sql: String = "SELECT * FROM HistorySyncView  WHERE rusId = ? OR (rusId IS null and ? IS null)"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        // The second placeholder receives the same rusId, bound by the same null check as the
        // first.
        _argIndex = 2
        if (rusId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, rusId.toLong())
        }
        // These columns must exist in HistorySyncView, or the lookup throws before any row is
        // read. Each value may still be NULL in a given row.
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _cursorIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _cursorIndexOfRusId: Int = getColumnIndexOrThrow(_stmt, "rusId")
        val _result: MutableList<AutocompleteView.HistorySync> = mutableListOf()
        while (_stmt.step()) {
          val _tmpTitle: String?
          if (_stmt.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          }
          val _tmpUrl: String?
          if (_stmt.isNull(_cursorIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_cursorIndexOfUrl)
          }
          val _tmpTimestamp: Long?
          if (_stmt.isNull(_cursorIndexOfTimestamp)) {
            _tmpTimestamp = null
          } else {
            _tmpTimestamp = _stmt.getLong(_cursorIndexOfTimestamp)
          }
          val _tmpRusId: Long?
          if (_stmt.isNull(_cursorIndexOfRusId)) {
            _tmpRusId = null
          } else {
            _tmpRusId = _stmt.getLong(_cursorIndexOfRusId)
          }
          // Values are passed positionally as title, url, timestamp and rusId, and rusId stays a
          // Long here, unlike in HistorySync.
          _result.add(AutocompleteView.HistorySync(_tmpTitle, _tmpUrl, _tmpTimestamp, _tmpRusId))
        }
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
