/*
 * Stores and loads ClosedPanelState rows in the closed_panel_state table of a RoomDatabase for
 * ClosedPanelStateDAO. The init block builds three statement adapters, each with fixed SQL:
 * insert-or-replace, delete by id and update by id. Every public method hands its private helper
 * to performSuspending or performBlocking, which supplies the SQLiteConnection. Raw queries are
 * copied into a RoomRawQuery, prepared, bound and stepped, and each result row becomes an entity
 * through __readClosedPanelState. Dates cross the boundary as longs through one Converters
 * instance that is fetched lazily from the database.
 */
package cz.obrirel.sbrowser.model.dao

import android.database.Cursor
import cz.obrirel.sbrowser.model.ClosedPanelState
import cz.obrirel.sbrowser.model.Converters
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ClosedPanelStateDAO_Impl(
  __db: RoomDatabase,
) : ClosedPanelStateDAO() {
  private val __db: RoomDatabase

  private val __insertAdapterOfClosedPanelState: EntityInsertAdapter<ClosedPanelState>

  private val __deleteAdapterOfClosedPanelState: EntityDeleteOrUpdateAdapter<ClosedPanelState>

  private val __updateAdapterOfClosedPanelState:
      EntityDeleteOrUpdateAdapter<ClosedPanelState>

  /**
   * The lookup runs on the first bind or row read, not at construction. If the database has no
   * Converters registered, that first use throws rather than the constructor.
   */
  private val __converters: Converters by lazy {
    __lookupConverters(__db)
  }

  init {
    this.__db = __db
    this.__insertAdapterOfClosedPanelState = object :
        EntityInsertAdapter<ClosedPanelState>() {
      // nullif turns a bound id of 0 into NULL, so an entity whose id is still 0 is written
      // without an explicit id. Under OR REPLACE, an existing row that clashes on a unique or key
      // column is overwritten instead of failing.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `closed_panel_state` (`closedPanelId`,`stateBase64`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,nullif(?, 0),?,?)"

      // Positions 1 to 5 follow the column list in the SQL above. Nullable fields bind NULL
      // explicitly.
      override fun bind(statement: SQLiteStatement, value: ClosedPanelState) {
        if (value.closedPanelId == null) {
          statement.bindNull(1)
        }
        else {
          statement.bindLong(1, value.closedPanelId!!)
        }
        if (value.stateBase64 == null) {
          statement.bindNull(2)
        }
        else {
          statement.bindText(2, value.stateBase64!!)
        }
        // The id is bound unchanged here, and the SQL maps 0 to NULL.
        statement.bindLong(3, value.id)
        statement.bindLong(4, __converters.dateToLong(value.creationDate))
        statement.bindLong(5, __converters.dateToLong(value.modifiedDate))
      }
    }
    this.__deleteAdapterOfClosedPanelState = object :
        EntityDeleteOrUpdateAdapter<ClosedPanelState>() {
      override fun createQuery(): String = "DELETE FROM `closed_panel_state` WHERE `id` = ?"

      // Only the id is bound, so the other fields play no part in choosing the row. An id with no
      // matching row deletes nothing.
      override fun bind(statement: SQLiteStatement, entity: ClosedPanelState) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfClosedPanelState = object :
        EntityDeleteOrUpdateAdapter<ClosedPanelState>() {
      // There are six parameters, because the id appears both in SET and in WHERE. For example, id
      // 7 gives SET id = 7 WHERE id = 7, so the key never changes through this statement.
      override fun createQuery(): String = "UPDATE OR ABORT `closed_panel_state` SET `closedPanelId` = ?,`stateBase64` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      override fun bind(statement: SQLiteStatement, entity: ClosedPanelState) {
        if (entity.closedPanelId == null) {
          statement.bindNull(1)
        }
        else {
          statement.bindLong(1, entity.closedPanelId!!)
        }
        if (entity.stateBase64 == null) {
          statement.bindNull(2)
        }
        else {
          statement.bindText(2, entity.stateBase64!!)
        }
        statement.bindLong(3, entity.id)
        statement.bindLong(4, __converters.dateToLong(entity.creationDate))
        statement.bindLong(5, __converters.dateToLong(entity.modifiedDate))
        // Position 6 is the WHERE key and must match the row's stored id.
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Fails with this message when the database returns no Converters instance.
   */
  private fun __lookupConverters(__db: RoomDatabase): Converters =
      __db.getTypeConverter<Converters>(Converters::class) ?: error("Required value was null.")

  /**
   * Columns are found by name, so a SELECT that returns only some columns still maps. A column
   * that is absent gives -1 and is skipped, leaving that field at whatever ClosedPanelState() sets
   * by default.
   */
  private fun __readClosedPanelState(statement: SQLiteStatement): ClosedPanelState {
    val _columnIndexOfClosedPanelId: Int = getColumnIndex(statement, "closedPanelId")
    val _columnIndexOfStateBase64: Int = getColumnIndex(statement, "stateBase64")
    val _columnIndexOfId: Int = getColumnIndex(statement, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
    val _item: ClosedPanelState
    if (_columnIndexOfClosedPanelId != -1) {
      if (statement.isNull(_columnIndexOfClosedPanelId)) {
        _item = ClosedPanelState()
        _item.closedPanelId = null
      }
      else {
        val _tmpClosedPanelId: Long
        _tmpClosedPanelId = statement.getLong(_columnIndexOfClosedPanelId)
        _item = ClosedPanelState()
        _item.closedPanelId = _tmpClosedPanelId
      }
    }
    else {
      _item = ClosedPanelState()
    }
    if (_columnIndexOfStateBase64 != -1) {
      if (statement.isNull(_columnIndexOfStateBase64)) {
        _item.stateBase64 = null
      }
      else {
        _item.stateBase64 = statement.getText(_columnIndexOfStateBase64)
      }
    }
    if (_columnIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = statement.getLong(_columnIndexOfId)
      _item.id = _tmpId
    }
    // Both date columns are read as longs and mapped back through longToWidgetDate. This mirrors
    // dateToLong on the write side.
    if (_columnIndexOfCreationDate != -1) {
      val _tmp: Long
      _tmp = statement.getLong(_columnIndexOfCreationDate)
      _item.creationDate = __converters.longToWidgetDate(_tmp)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_1: Long
      _tmp_1 = statement.getLong(_columnIndexOfModifiedDate)
      _item.modifiedDate = __converters.longToWidgetDate(_tmp_1)
    }
    return _item
  }

  /**
   * Reads column 0 of the first row only, as in SELECT COUNT(*), so a result of 12 returns 12. No
   * row returns 0, and a value beyond the Int range is truncated by toInt().
   */
  private fun countRawItems(sql: String, rawQuery: RoomRawQuery, connection: SQLiteConnection): Int {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      rawQuery.getBindingFunction().invoke(_stmt)
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      }
      else  {
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun insertItem(item: ClosedPanelState, connection: SQLiteConnection): Long =
      __insertAdapterOfClosedPanelState.insertAndReturnId(connection, item)

  private fun insertAllItems(list: List<ClosedPanelState>, connection: SQLiteConnection):
      List<Long> = __insertAdapterOfClosedPanelState.insertAndReturnIdsList(connection, list)

  private fun removeItem(item: ClosedPanelState, connection: SQLiteConnection) {
    __deleteAdapterOfClosedPanelState.handle(connection, item)
  }

  private fun updateItem(item: ClosedPanelState, connection: SQLiteConnection) {
    __updateAdapterOfClosedPanelState.handle(connection, item)
  }

  /**
   * Maps the first row the statement produces into an entity. A statement that yields no rows
   * returns null, whatever it changed.
   */
  private fun deleteRawItem(sql: String, rawQuery: RoomRawQuery, connection: SQLiteConnection):
      ClosedPanelState? {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      rawQuery.getBindingFunction().invoke(_stmt)
      val _result: ClosedPanelState?
      if (_stmt.step()) {
        _result = __readClosedPanelState(_stmt)
      }
      else  {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Only the first row is mapped; any further rows are ignored.
   */
  private fun getRawItem(sql: String, rawQuery: RoomRawQuery, connection: SQLiteConnection):
      ClosedPanelState? {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      rawQuery.getBindingFunction().invoke(_stmt)
      val _result: ClosedPanelState?
      if (_stmt.step()) {
        _result = __readClosedPanelState(_stmt)
      }
      else  {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Steps until the rows run out. An empty result gives an empty list, never null.
   */
  private fun getRawItems(sql: String, rawQuery: RoomRawQuery, connection: SQLiteConnection):
      List<ClosedPanelState> {
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      rawQuery.getBindingFunction().invoke(_stmt)
      val _result: MutableList<ClosedPanelState> = mutableListOf()
      while (_stmt.step()) {
        val _item: ClosedPanelState
        _item = __readClosedPanelState(_stmt)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Runs as a writing transaction, so a failure partway through rolls back every insert in the
   * list. The returned ids are in list order.
   */
  public override suspend fun insertAll(items: List<ClosedPanelState>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    insertAllItems(items,_connection)
  }

  /**
   * Runs the query directly on the calling thread and returns the open Cursor, which the caller
   * must close.
   */
  public override fun rawQuery(query: SupportSQLiteQuery): Cursor = __db.query(query)

  public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
    // Copying keeps the SQL and its bindings, so the query can be re-bound on the connection Room
    // hands to the block.
    val rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql: String = rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      countRawItems(`sql`,rawQuery,_connection)
    }
  }

  public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): ClosedPanelState? {
    val rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql: String = rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      deleteRawItem(`sql`,rawQuery,_connection)
    }
  }

  public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): ClosedPanelState? {
    val rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql: String = rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      getRawItem(`sql`,rawQuery,_connection)
    }
  }

  /**
   * The whole list is built inside the block before it returns, so no statement outlives the call.
   */
  public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<ClosedPanelState> {
    val rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql: String = rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      getRawItems(`sql`,rawQuery,_connection)
    }
  }

  /**
   * Returns the row id from the insert-or-replace, run in a writing transaction.
   */
  public override suspend fun insert(item: ClosedPanelState): Long = performSuspending(__db, false,
      true) { _connection ->
    insertItem(item,_connection)
  }

  public override suspend fun remove(item: ClosedPanelState): Unit = performSuspending(__db, false,
      true) { _connection ->
    removeItem(item,_connection)
  }

  /**
   * Unlike the other writers, this call blocks the calling thread until the update transaction
   * ends. OR ABORT makes a constraint clash fail the call.
   */
  public override fun update(item: ClosedPanelState): Unit = performBlocking(__db, false, true) {
      _connection -> updateItem(item,_connection)
  }

  public companion object {
    /**
     * Lists the converter classes the database must provide for this DAO to work.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
  }
}
