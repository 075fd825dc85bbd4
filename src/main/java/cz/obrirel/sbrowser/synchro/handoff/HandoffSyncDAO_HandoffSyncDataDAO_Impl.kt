/*
 * Implements Room data access for the handoff_sync_data table, which holds HandoffSyncData rows.
 * Writes use three statement adapters built once in init. Each adapter binds an entity's nine
 * columns to a prepared INSERT, DELETE or UPDATE, with dates turned into longs by the shared
 * Converters instance. Reads take a caller-built SupportSQLiteQuery, copy its SQL and bindings
 * into a RoomRawQuery, step the prepared statement, and map each row through one row converter.
 * Every call except rawQuery goes through performBlocking or performSuspending, which pick a
 * read-only or writable connection and wrap writes in a transaction.
 */
package cz.obrirel.sbrowser.synchro.handoff

import android.database.Cursor
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.synchro.core.BaseSyncTree
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

@Suppress(
  "NAME_SHADOWING",
  "UNCHECKED_CAST",
  "LocalVariableName",
  "RedundantVisibilityModifier",
)
/**
 * Takes the database whose connections, transactions and type converters all methods use. The
 * inherited HandoffSyncDataDAO supplies the cleanRoot logic that the override below wraps.
 */
public class HandoffSyncDAO_HandoffSyncDataDAO_Impl(
  __db: RoomDatabase,
) : HandoffSyncDAO.HandoffSyncDataDAO() {
  private val __db: RoomDatabase

  private val __insertAdapterOfHandoffSyncData: EntityInsertAdapter<HandoffSyncData>

  private val __deleteAdapterOfHandoffSyncData: EntityDeleteOrUpdateAdapter<HandoffSyncData>

  private val __updateAdapterOfHandoffSyncData: EntityDeleteOrUpdateAdapter<HandoffSyncData>

  /**
   * Resolved from the database on first use, not at construction. If the database has no
   * Converters registered, the first bind or row read throws IllegalStateException.
   */
  private val __converters: Converters by lazy {
      __db.getTypeConverter(Converters::class) ?: error("Required value was null.")
    }

  init {
    this.__db = __db
    // INSERT OR REPLACE lets an entity whose id matches an existing row overwrite that row instead
    // of failing. For example, id 5 rewrites row 5 in place.
    this.__insertAdapterOfHandoffSyncData = object : EntityInsertAdapter<HandoffSyncData>() {
      // A zero id is bound as NULL so that SQLite assigns a new row id
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `handoff_sync_data` (`name`,`type`,`title`,`url`,`key`,`rusId`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?)"

      // Placeholders follow the column order of the INSERT text. Nullable strings and rusId bind
      // NULL when absent, while key, id and both dates are bound without a null check.
      override fun bind(statement: SQLiteStatement, entity: HandoffSyncData) {
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpName)
        }
        val _tmpType: String? = entity.type
        if (_tmpType == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpType)
        }
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTitle)
        }
        val _tmpUrl: String? = entity.url
        if (_tmpUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpUrl)
        }
        statement.bindText(5, entity.key)
        val _tmpRusId: Int? = entity.rusId
        if (_tmpRusId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpRusId.toLong())
        }
        statement.bindLong(7, entity.id)
        // Both dates are stored as the long produced by Converters.dateToLong.
        statement.bindLong(8, __converters.dateToLong(entity.creationDate))
        statement.bindLong(9, __converters.dateToLong(entity.modifiedDate))
      }
    }
    // Matches on id alone, so the entity's other fields do not affect which row is removed.
    this.__deleteAdapterOfHandoffSyncData = object : EntityDeleteOrUpdateAdapter<HandoffSyncData>() {
      protected override fun createQuery(): String =
          "DELETE FROM `handoff_sync_data` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HandoffSyncData) {
        statement.bindLong(1, entity.id)
      }
    }
    // OR ABORT makes a constraint violation fail the statement and throw, which ends the
    // surrounding write transaction opened by update.
    this.__updateAdapterOfHandoffSyncData = object : EntityDeleteOrUpdateAdapter<HandoffSyncData>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `handoff_sync_data` SET `name` = ?,`type` = ?,`title` = ?,`url` = ?,`key` = ?,`rusId` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HandoffSyncData) {
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpName)
        }
        val _tmpType: String? = entity.type
        if (_tmpType == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpType)
        }
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTitle)
        }
        val _tmpUrl: String? = entity.url
        if (_tmpUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpUrl)
        }
        statement.bindText(5, entity.key)
        val _tmpRusId: Int? = entity.rusId
        if (_tmpRusId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpRusId.toLong())
        }
        statement.bindLong(7, entity.id)
        statement.bindLong(8, __converters.dateToLong(entity.creationDate))
        statement.bindLong(9, __converters.dateToLong(entity.modifiedDate))
        // Parameter 10 is the WHERE id and carries the same value as parameter 7, so the row keeps
        // its id. An entity with no matching row changes nothing.
        statement.bindLong(10, entity.id)
      }
    }
  }

  // Runs the inherited implementation inside a write transaction
  public override fun cleanRoot(devices: List<BaseSyncTree.TreeWithData<HandoffSyncData, HandoffSyncTree>>?): Boolean = performBlocking(__db, false, true) { _ ->
    super.cleanRoot(devices)
  }

  /**
   * Inserts the whole list inside one write transaction, so an exception part way rolls back the
   * earlier rows too. The returned ids follow the order of items.
   */
  public override suspend fun insertAll(items: List<HandoffSyncData>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHandoffSyncData.insertAndReturnIdsList(_connection, items)
  }

  /**
   * Unlike the other reads, this passes the query straight to RoomDatabase.query and returns the
   * open Cursor, which the caller must close.
   */
  public override fun rawQuery(query: SupportSQLiteQuery): Cursor {
    val _result: Cursor = __db.query(query)
    return _result
  }

  /**
   * Reads only the first column of the first row as an Int. For example, SELECT COUNT(*) yielding
   * 3 gives 3, and a query with no rows gives 0. It uses a read-only connection without a
   * transaction.
   */
  public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bindings must be applied before the first step. The finally block closes the statement
        // whether mapping succeeds or throws.
        _rawQuery.getBindingFunction().invoke(_stmt)
        return@performSuspending if (_stmt.step()) {
          val _result: Int = _stmt.getLong(0)!!.toInt()
          _result
        } else  {
          val _result: Int = 0
          _result
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Maps only the first result row into an entity, or returns null when the query yields none. It
   * runs on a read-only connection without a transaction.
   */
  public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): HandoffSyncData? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        return@performSuspending if (_stmt.step()) {
          val _result: HandoffSyncData = __entityStatementConverter_czSeznamSbrowserSynchroHandoffHandoffSyncData(_stmt)
          _result
        } else  {
          null
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same single-row mapping as rawQueryDelete, so any rows after the first are ignored.
   */
  public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): HandoffSyncData? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        return@performSuspending if (_stmt.step()) {
          val _result: HandoffSyncData = __entityStatementConverter_czSeznamSbrowserSynchroHandoffHandoffSyncData(_stmt)
          _result
        } else  {
          null
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Collects every row in result order. An empty result gives an empty list, never null.
   */
  public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<HandoffSyncData> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<HandoffSyncData> = mutableListOf()
        while (_stmt.step()) {
          val _item: HandoffSyncData = __entityStatementConverter_czSeznamSbrowserSynchroHandoffHandoffSyncData(_stmt)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row id SQLite used. When item.id is 0, this is the newly assigned id.
   */
  public override suspend fun insert(item: HandoffSyncData): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHandoffSyncData.insertAndReturnId(_connection, item)
  }

  /**
   * Runs the id-keyed DELETE in a write transaction and discards the affected-row count.
   */
  public override suspend fun remove(item: HandoffSyncData): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfHandoffSyncData.handle(_connection, item)
  }

  /**
   * Unlike insert and remove, this blocks the calling thread. The row count from the UPDATE is
   * discarded.
   */
  public override fun update(item: HandoffSyncData) {
    performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfHandoffSyncData.handle(_connection, item)
    }
  }

  /**
   * Looks up each column by name, so it accepts raw queries that select any subset or order of
   * columns. A column absent from the result gives index -1 and leaves that property at its
   * HandoffSyncData() default.
   */
  private fun __entityStatementConverter_czSeznamSbrowserSynchroHandoffHandoffSyncData(statement: SQLiteStatement): HandoffSyncData {
    val _columnIndexOfName: Int
    _columnIndexOfName = getColumnIndex(statement, "name")
    val _columnIndexOfType: Int
    _columnIndexOfType = getColumnIndex(statement, "type")
    val _columnIndexOfTitle: Int
    _columnIndexOfTitle = getColumnIndex(statement, "title")
    val _columnIndexOfUrl: Int
    _columnIndexOfUrl = getColumnIndex(statement, "url")
    val _columnIndexOfKey: Int
    _columnIndexOfKey = getColumnIndex(statement, "key")
    val _columnIndexOfRusId: Int
    _columnIndexOfRusId = getColumnIndex(statement, "rusId")
    val _columnIndexOfId: Int
    _columnIndexOfId = getColumnIndex(statement, "id")
    val _columnIndexOfCreationDate: Int
    _columnIndexOfCreationDate = getColumnIndex(statement, "creationDate")
    val _columnIndexOfModifiedDate: Int
    _columnIndexOfModifiedDate = getColumnIndex(statement, "modifiedDate")
    val _result: HandoffSyncData = HandoffSyncData()
    if (_columnIndexOfName != -1) {
      val _tmp: String?
      if (statement.isNull(_columnIndexOfName)) {
        _tmp = null
      } else {
        _tmp = statement.getText(_columnIndexOfName)
      }
      _result.name = _tmp
    }
    if (_columnIndexOfType != -1) {
      val _tmp_1: String?
      if (statement.isNull(_columnIndexOfType)) {
        _tmp_1 = null
      } else {
        _tmp_1 = statement.getText(_columnIndexOfType)
      }
      _result.type = _tmp_1
    }
    if (_columnIndexOfTitle != -1) {
      val _tmp_2: String?
      if (statement.isNull(_columnIndexOfTitle)) {
        _tmp_2 = null
      } else {
        _tmp_2 = statement.getText(_columnIndexOfTitle)
      }
      _result.title = _tmp_2
    }
    if (_columnIndexOfUrl != -1) {
      val _tmp_3: String?
      if (statement.isNull(_columnIndexOfUrl)) {
        _tmp_3 = null
      } else {
        _tmp_3 = statement.getText(_columnIndexOfUrl)
      }
      _result.url = _tmp_3
    }
    if (_columnIndexOfKey != -1) {
      // key and id are read without a NULL check, matching how they are bound on write.
      val _tmp_4: String
      _tmp_4 = statement.getText(_columnIndexOfKey)
      _result.key = _tmp_4
    }
    if (_columnIndexOfRusId != -1) {
      val _tmp_5: Int?
      if (statement.isNull(_columnIndexOfRusId)) {
        _tmp_5 = null
      } else {
        // The value is stored as a 64-bit integer and narrowed to Int with toInt.
        _tmp_5 = statement.getLong(_columnIndexOfRusId)!!.toInt()
      }
      _result.rusId = _tmp_5
    }
    if (_columnIndexOfId != -1) {
      val _tmp_6: Long
      _tmp_6 = statement.getLong(_columnIndexOfId)!!
      _result.id = _tmp_6
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmp_7: Long
      _tmp_7 = statement.getLong(_columnIndexOfCreationDate)
      // longToWidgetDate turns the stored long back into the date type, reversing the dateToLong
      // call used when binding.
      val _tmp_8 = __converters.longToWidgetDate(_tmp_7)
      _result.creationDate = _tmp_8
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_9: Long
      _tmp_9 = statement.getLong(_columnIndexOfModifiedDate)
      val _tmp_10 = __converters.longToWidgetDate(_tmp_9)
      _result.modifiedDate = _tmp_10
    }
    return _result
  }

  public companion object {
    /**
     * Lists the converter classes Room must provide for this DAO; __converters fetches Converters
     * from the database at run time.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
  }
}
