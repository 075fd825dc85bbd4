/*
 * Persists PanelState rows in the panel_state table through a RoomDatabase, covering insert,
 * delete, update and queries built from caller-supplied SQL. Three statement adapters each pair a
 * fixed SQL string with a bind step that copies entity fields into numbered placeholders. The
 * raw-query methods prepare the caller's SQL, apply its bindings and map result rows back into
 * PanelState objects through one shared row converter. Writes run on a writable connection inside
 * a transaction, and raw reads run on a read-only connection without one. Date fields are stored
 * as longs through a Converters instance fetched lazily from the database and shared by the
 * adapters and the row converter.
 */
package cz.obrirel.sbrowser.model.dao

import android.database.Cursor

import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.PanelState

import kotlin.reflect.KClass

import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertAdapter as InsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

@Suppress("UNCHECKED_CAST")
public class PanelStateDAO_Impl(
  private val __db: RoomDatabase,
) : PanelStateDAO() {
  // Resolved from the database on first use; fails if Converters is not registered
  private val __converters: Lazy<Converters> = lazy {
    checkNotNull(__db.getTypeConverter(Converters::class))
  }

  /**
   * An id of 0 is bound as NULL through nullif, so the database assigns the key itself, while OR
   * REPLACE removes any existing row that conflicts with the new one before inserting.
   */
  private val __insertAdapterOfPanelState: InsertionAdapter<PanelState> = object :
      InsertionAdapter<PanelState>() {
    public override fun createQuery(): String =
        "INSERT OR REPLACE INTO `panel_state` (`panelId`,`stateBase64`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,nullif(?, 0),?,?)"

    // Placeholder positions follow the column list in createQuery, so the two must change
    // together; panelId and stateBase64 bind NULL when absent, and both dates go through
    // dateToLong.
    public override fun bind(statement: SQLiteStatement, `entity`: PanelState) {
      val _tmpPanelId: Long? = `entity`.panelId
      if (_tmpPanelId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpPanelId)
      }
      val _tmpStateBase64: String? = `entity`.stateBase64
      if (_tmpStateBase64 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpStateBase64)
      }
      statement.bindLong(3, `entity`.id)
      statement.bindLong(4, __converters().dateToLong(`entity`.creationDate))
      statement.bindLong(5, __converters().dateToLong(`entity`.modifiedDate))
    }
  }

  /**
   * Rows are matched on id alone, so the entity's other field values play no part in the delete.
   */
  private val __deleteAdapterOfPanelState: EntityDeletionOrUpdateAdapter<PanelState> = object :
      EntityDeletionOrUpdateAdapter<PanelState>() {
    public override fun createQuery(): String = "DELETE FROM `panel_state` WHERE `id` = ?"

    public override fun bind(statement: SQLiteStatement, `entity`: PanelState) {
      statement.bindLong(1, `entity`.id)
    }
  }

  private val __updateAdapterOfPanelState: EntityDeletionOrUpdateAdapter<PanelState> = object :
      EntityDeletionOrUpdateAdapter<PanelState>() {
    public override fun createQuery(): String =
        "UPDATE OR ABORT `panel_state` SET `panelId` = ?,`stateBase64` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

    // The id is bound twice: position 3 sets the id column and position 6 picks the row in the
    // WHERE clause, so the row updated is the one holding the entity's current id; OR ABORT makes
    // a constraint violation fail the statement.
    public override fun bind(statement: SQLiteStatement, `entity`: PanelState) {
      val _tmpPanelId: Long? = `entity`.panelId
      if (_tmpPanelId == null) {
        statement.bindNull(1)
      } else {
        statement.bindLong(1, _tmpPanelId)
      }
      val _tmpStateBase64: String? = `entity`.stateBase64
      if (_tmpStateBase64 == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpStateBase64)
      }
      statement.bindLong(3, `entity`.id)
      statement.bindLong(4, __converters().dateToLong(`entity`.creationDate))
      statement.bindLong(5, __converters().dateToLong(`entity`.modifiedDate))
      statement.bindLong(6, `entity`.id)
    }
  }

  /**
   * Runs on a writable connection inside a transaction and returns the row id produced by the
   * insert.
   */
  public override suspend fun insert(item: PanelState): Long = performSuspending(__db, false, true,
      { _connection ->
    val _result: Long = __insertAdapterOfPanelState.insertAndReturnId(_connection, item)
    _result
  })

  /**
   * All items go in within one transaction, and the returned ids follow the order of items.
   */
  public override suspend fun insertAll(items: List<PanelState>): List<Long> = performSuspending(__db,
      false, true, { _connection ->
    val _result: List<Long> = __insertAdapterOfPanelState.insertAndReturnIdsList(_connection, items)
    _result
  })

  /**
   * The count of deleted rows is discarded, so removing an entity with no matching row has no
   * effect and reports nothing.
   */
  public override suspend fun remove(item: PanelState) {
    return performSuspending(__db, false, true, { _connection ->
      __deleteAdapterOfPanelState.handle(_connection, item)
    })
  }

  /**
   * Unlike the other writes this is not suspending and blocks the calling thread until the update
   * finishes; an entity whose id matches no row changes nothing.
   */
  public override fun update(item: PanelState) {
    return performBlocking(__db, false, true, { _connection ->
      __updateAdapterOfPanelState.handle(_connection, item)
    })
  }

  /**
   * The query goes straight to the database, and the caller owns the returned Cursor and must
   * close it.
   */
  public override fun rawQuery(query: SupportSQLiteQuery): Cursor = __db.query(query)

  public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
    // copyFrom takes the SQL and argument bindings of the caller's query, and toRoomRawQuery
    // splits them into SQL text plus a function that replays the bindings onto a prepared
    // statement.
    val _internalQuery: RoomSQLiteQuery = RoomSQLiteQuery.copyFrom(query)
    val _sqlQuery: RoomRawQuery = _internalQuery.toRoomRawQuery()
    val _rawSql: String = _sqlQuery.sql
    return performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_rawSql)
      // The finally block closes the statement even when binding or stepping throws.
      try {
        _sqlQuery.getBindingFunction().invoke(_stmt)
        // Only the first column of the first row is read and truncated to Int, so a COUNT(*)
        // yielding 42 returns 42, while an empty result returns 0.
        if (_stmt.step()) {
          _stmt.getLong(0).toInt()
        } else {
          0
        }
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): PanelState? {
    val _internalQuery: RoomSQLiteQuery = RoomSQLiteQuery.copyFrom(query)
    val _sqlQuery: RoomRawQuery = _internalQuery.toRoomRawQuery()
    val _rawSql: String = _sqlQuery.sql
    return performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_rawSql)
      try {
        _sqlQuery.getBindingFunction().invoke(_stmt)
        // Only the first row is mapped; any later rows are ignored, and no row at all yields null.
        if (_stmt.step()) {
          __entityStatementConverter_czSeznamSbrowserModelPanelState(_stmt)
        } else {
          null
        }
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<PanelState> {
    val _internalQuery: RoomSQLiteQuery = RoomSQLiteQuery.copyFrom(query)
    val _sqlQuery: RoomRawQuery = _internalQuery.toRoomRawQuery()
    val _rawSql: String = _sqlQuery.sql
    return performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_rawSql)
      try {
        _sqlQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<PanelState> = mutableListOf()
        // Steps until the statement is exhausted, mapping every row, so an empty result gives an
        // empty list.
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_czSeznamSbrowserModelPanelState(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): PanelState? {
    val _internalQuery: RoomSQLiteQuery = RoomSQLiteQuery.copyFrom(query)
    val _sqlQuery: RoomRawQuery = _internalQuery.toRoomRawQuery()
    val _rawSql: String = _sqlQuery.sql
    // Runs on a read-only connection, maps at most the first row and returns null when the query
    // yields none.
    return performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_rawSql)
      try {
        _sqlQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step()) {
          __entityStatementConverter_czSeznamSbrowserModelPanelState(_stmt)
        } else {
          null
        }
      } finally {
        _stmt.close()
      }
    })
  }

  private fun __converters(): Converters = this.__converters.value

  /**
   * Columns are looked up by name, so a query selecting only some columns still maps: a column
   * absent from the result gives index -1 and leaves that field at its PanelState() default.
   */
  private fun __entityStatementConverter_czSeznamSbrowserModelPanelState(_stmt: SQLiteStatement):
      PanelState {
    val _columnIndexOfPanelId: Int = getColumnIndex(_stmt, "panelId")
    val _columnIndexOfStateBase64: Int = getColumnIndex(_stmt, "stateBase64")
    val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(_stmt, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(_stmt, "modifiedDate")
    val _item: PanelState = PanelState()
    if (_columnIndexOfPanelId != -1) {
      if (_stmt.isNull(_columnIndexOfPanelId)) {
        _item.panelId = null
      } else {
        _item.panelId = _stmt.getLong(_columnIndexOfPanelId)
      }
    }
    if (_columnIndexOfStateBase64 != -1) {
      if (_stmt.isNull(_columnIndexOfStateBase64)) {
        _item.stateBase64 = null
      } else {
        _item.stateBase64 = _stmt.getText(_columnIndexOfStateBase64)
      }
    }
    // The id is read with no NULL check, so a NULL id comes back as 0.
    if (_columnIndexOfId != -1) {
      _item.id = _stmt.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfCreationDate != -1) {
      // Stored longs are turned back into dates by longToWidgetDate.
      val _tmp: Long
      _tmp = _stmt.getLong(_columnIndexOfCreationDate)
      _item.creationDate = __converters().longToWidgetDate(_tmp)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_1: Long
      _tmp_1 = _stmt.getLong(_columnIndexOfModifiedDate)
      _item.modifiedDate = __converters().longToWidgetDate(_tmp_1)
    }
    return _item
  }

  public companion object {
    /**
     * Lists the converter classes the database must register for this DAO, matching the lazy
     * lookup in __converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
  }
}
