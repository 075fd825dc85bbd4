/*
 * Stores and loads Alarm entities in the now_alarms table through Room. Prepared insert, delete
 * and update adapters turn each Alarm field into bound SQL parameters, and one row mapper turns
 * result rows back into Alarm objects. Writes run in a writable transaction and either suspend or
 * block the caller. The raw-query readers run read-only without a transaction and share the
 * mapper. The type, widget state and date fields pass through one Converters instance fetched
 * lazily from the database, so a Converters must be registered before the first bind or read.
 */
package cz.obrirel.sbrowser.model.dao.widgets

import android.database.Cursor
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.widgets.Alarm
import cz.obrirel.sbrowser.widgets.support.WidgetState
import kotlin.reflect.KClass

/**
 * Implements the abstract AlarmDAO against a RoomDatabase. Statements prepared in this class are
 * closed in finally blocks before their connection block returns.
 */
@Suppress("UNCHECKED_CAST")
public class AlarmDAO_Impl(
  __db: RoomDatabase,
) : AlarmDAO() {
  private val __db: RoomDatabase

  /**
   * Resolved on first access and then cached. checkNotNull throws IllegalStateException when the
   * database has no Converters instance, so a database set up without it fails at the first
   * conversion rather than at construction.
   */
  private val __converters: Lazy<Converters> = lazy {
    checkNotNull(__db.getTypeConverter(Converters::class))
  }

  /**
   * Shared by insert and insertAll; it holds the SQL and the field-to-parameter binding for one
   * Alarm.
   */
  private val __insertAdapterOfAlarm: EntityInsertAdapter<Alarm>

  /**
   * The delete and update adapters both match rows by id only; the other fields of the passed
   * Alarm do not select the row.
   */
  private val __deleteAdapterOfAlarm: EntityDeleteOrUpdateAdapter<Alarm>

  private val __updateAdapterOfAlarm: EntityDeleteOrUpdateAdapter<Alarm>

  /**
   * The adapters are built once here and reused for every call. Parameters are bound by position,
   * so each bind order must match the column order in its SQL text.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfAlarm = object : EntityInsertAdapter<Alarm>() {
      // OR REPLACE removes any row that conflicts on a unique key before inserting, so inserting
      // an Alarm whose id already exists overwrites that row. nullif(?, 0) turns an id of 0 into
      // NULL, so SQLite assigns the key instead of the row being stored under 0.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `now_alarms` (`type`,`errCount`,`param`,`widId`,`widgetErr`,`widgetMinHeightDip`,`widgetMaxHeightDip`,`widgetState`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

      override fun bind(statement: SQLiteStatement, entity: Alarm) {
        statement.bindLong(index = 1, value =
            converters.typeToInt(entity.type).toLong())
        val _tmpErrCount: Int? = entity.errCount
        if (_tmpErrCount == null) {
          statement.bindNull(index = 2)
        } else {
          statement.bindLong(index = 2, value = _tmpErrCount.toLong())
        }
        val _tmpParam: String? = entity.param
        if (_tmpParam == null) {
          statement.bindNull(index = 3)
        } else {
          statement.bindText(index = 3, value = _tmpParam)
        }
        val _tmpWidId: Int? = entity.widId
        if (_tmpWidId == null) {
          statement.bindNull(index = 4)
        } else {
          statement.bindLong(index = 4, value = _tmpWidId.toLong())
        }
        val _tmpWidgetErr: Boolean? = entity.widgetErr
        // Booleans are stored as 1 or 0, and a null widgetErr stays NULL, so all three states
        // (true, false, unset) survive the round trip.
        val _tmp: Int? = _tmpWidgetErr?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(index = 5)
        } else {
          statement.bindLong(index = 5, value = _tmp.toLong())
        }
        val _tmpWidgetMinHeightDip: Int? = entity.widgetMinHeightDip
        if (_tmpWidgetMinHeightDip == null) {
          statement.bindNull(index = 6)
        } else {
          statement.bindLong(index = 6, value = _tmpWidgetMinHeightDip.toLong())
        }
        val _tmpWidgetMaxHeightDip: Int? = entity.widgetMaxHeightDip
        if (_tmpWidgetMaxHeightDip == null) {
          statement.bindNull(index = 7)
        } else {
          statement.bindLong(index = 7, value = _tmpWidgetMaxHeightDip.toLong())
        }
        val _tmpWidgetState: WidgetState? = entity.widgetState
        // widgetState is converted only when present, so the converter is never called with null.
        val _tmp_1: Int? = if (_tmpWidgetState == null) null else converters.widgetStateToInt(_tmpWidgetState)
        if (_tmp_1 == null) {
          statement.bindNull(index = 8)
        } else {
          statement.bindLong(index = 8, value = _tmp_1.toLong())
        }
        // The id is bound as is; the nullif in the SQL decides whether 0 becomes NULL.
        statement.bindLong(index = 9, value = entity.id)
        // Both dates are non-null here and are stored as the Long that dateToLong produces.
        statement.bindLong(index = 10, value = converters.dateToLong(entity.creationDate))
        statement.bindLong(index = 11, value = converters.dateToLong(entity.modifiedDate))
      }
    }
    this.__deleteAdapterOfAlarm = object : EntityDeleteOrUpdateAdapter<Alarm>() {
      override fun createQuery(): String = "DELETE FROM `now_alarms` WHERE `id` = ?"

      override fun bind(statement: SQLiteStatement, entity: Alarm) {
        statement.bindLong(index = 1, value = entity.id)
      }
    }
    this.__updateAdapterOfAlarm = object : EntityDeleteOrUpdateAdapter<Alarm>() {
      // With OR ABORT, a constraint violation makes this statement fail with an exception instead
      // of replacing or ignoring the conflicting row.
      override fun createQuery(): String =
          "UPDATE OR ABORT `now_alarms` SET `type` = ?,`errCount` = ?,`param` = ?,`widId` = ?,`widgetErr` = ?,`widgetMinHeightDip` = ?,`widgetMaxHeightDip` = ?,`widgetState` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      // Binds parameters 1 to 11 exactly as the insert adapter does, then binds the id again as
      // parameter 12 for the WHERE clause. For example, an Alarm with id 7 writes id = 7 back onto
      // the row whose id is 7, so the key itself does not change here.
      override fun bind(statement: SQLiteStatement, entity: Alarm) {
        statement.bindLong(index = 1, value =
            converters.typeToInt(entity.type).toLong())
        val _tmpErrCount: Int? = entity.errCount
        if (_tmpErrCount == null) {
          statement.bindNull(index = 2)
        } else {
          statement.bindLong(index = 2, value = _tmpErrCount.toLong())
        }
        val _tmpParam: String? = entity.param
        if (_tmpParam == null) {
          statement.bindNull(index = 3)
        } else {
          statement.bindText(index = 3, value = _tmpParam)
        }
        val _tmpWidId: Int? = entity.widId
        if (_tmpWidId == null) {
          statement.bindNull(index = 4)
        } else {
          statement.bindLong(index = 4, value = _tmpWidId.toLong())
        }
        val _tmpWidgetErr: Boolean? = entity.widgetErr
        val _tmp: Int? = _tmpWidgetErr?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(index = 5)
        } else {
          statement.bindLong(index = 5, value = _tmp.toLong())
        }
        val _tmpWidgetMinHeightDip: Int? = entity.widgetMinHeightDip
        if (_tmpWidgetMinHeightDip == null) {
          statement.bindNull(index = 6)
        } else {
          statement.bindLong(index = 6, value = _tmpWidgetMinHeightDip.toLong())
        }
        val _tmpWidgetMaxHeightDip: Int? = entity.widgetMaxHeightDip
        if (_tmpWidgetMaxHeightDip == null) {
          statement.bindNull(index = 7)
        } else {
          statement.bindLong(index = 7, value = _tmpWidgetMaxHeightDip.toLong())
        }
        val _tmpWidgetState: WidgetState? = entity.widgetState
        val _tmp_1: Int? = if (_tmpWidgetState == null) null else converters.widgetStateToInt(_tmpWidgetState)
        if (_tmp_1 == null) {
          statement.bindNull(index = 8)
        } else {
          statement.bindLong(index = 8, value = _tmp_1.toLong())
        }
        statement.bindLong(index = 9, value = entity.id)
        statement.bindLong(index = 10, value = converters.dateToLong(entity.creationDate))
        statement.bindLong(index = 11, value = converters.dateToLong(entity.modifiedDate))
        statement.bindLong(index = 12, value = entity.id)
      }
    }
  }

  /**
   * Every bind and read goes through this getter, so the lazy lookup above runs at the first
   * conversion, not when the DAO is created.
   */
  private val converters: Converters
    get() = __converters.value

  // Columns absent from the result set are left at the entity's defaults.
  private fun __entityStatementConverter_czSeznamSbrowserModelWidgetsAlarm(statement: SQLiteStatement): Alarm {
    // Indices are looked up by name on every call. The mapper therefore works for any raw SELECT
    // whose column names match, in any column order, with -1 marking a column the query did not
    // return.
    val _columnIndexOfType: Int = getColumnIndex(statement, "type")
    val _columnIndexOfErrCount: Int = getColumnIndex(statement, "errCount")
    val _columnIndexOfParam: Int = getColumnIndex(statement, "param")
    val _columnIndexOfWidId: Int = getColumnIndex(statement, "widId")
    val _columnIndexOfWidgetErr: Int = getColumnIndex(statement, "widgetErr")
    val _columnIndexOfWidgetMinHeightDip: Int = getColumnIndex(statement, "widgetMinHeightDip")
    val _columnIndexOfWidgetMaxHeightDip: Int = getColumnIndex(statement, "widgetMaxHeightDip")
    val _columnIndexOfWidgetState: Int = getColumnIndex(statement, "widgetState")
    val _columnIndexOfId: Int = getColumnIndex(statement, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
    val _entity: Alarm = Alarm()
    // type, id and the two dates have no null check. A NULL there is read with getLong, which
    // SQLite reports as 0, and that 0 is passed on.
    if (_columnIndexOfType != -1) {
      val _tmp: Int = statement.getLong(_columnIndexOfType).toInt()
      _entity.type = converters.intToType(_tmp)
    }
    if (_columnIndexOfErrCount != -1) {
      if (statement.isNull(_columnIndexOfErrCount)) {
        _entity.errCount = null
      } else {
        _entity.errCount = statement.getLong(_columnIndexOfErrCount).toInt()
      }
    }
    if (_columnIndexOfParam != -1) {
      if (statement.isNull(_columnIndexOfParam)) {
        _entity.param = null
      } else {
        _entity.param = statement.getText(_columnIndexOfParam)
      }
    }
    if (_columnIndexOfWidId != -1) {
      if (statement.isNull(_columnIndexOfWidId)) {
        _entity.widId = null
      } else {
        _entity.widId = statement.getLong(_columnIndexOfWidId).toInt()
      }
    }
    if (_columnIndexOfWidgetErr != -1) {
      val _tmp_1: Int? = if (statement.isNull(_columnIndexOfWidgetErr)) null else statement.getLong(_columnIndexOfWidgetErr).toInt()
      // Any nonzero stored value reads back as true: 2 gives true, 0 gives false and NULL gives
      // null.
      _entity.widgetErr = _tmp_1?.let { it != 0 }
    }
    if (_columnIndexOfWidgetMinHeightDip != -1) {
      if (statement.isNull(_columnIndexOfWidgetMinHeightDip)) {
        _entity.widgetMinHeightDip = null
      } else {
        _entity.widgetMinHeightDip = statement.getLong(_columnIndexOfWidgetMinHeightDip).toInt()
      }
    }
    if (_columnIndexOfWidgetMaxHeightDip != -1) {
      if (statement.isNull(_columnIndexOfWidgetMaxHeightDip)) {
        _entity.widgetMaxHeightDip = null
      } else {
        _entity.widgetMaxHeightDip = statement.getLong(_columnIndexOfWidgetMaxHeightDip).toInt()
      }
    }
    if (_columnIndexOfWidgetState != -1) {
      val _tmp_2: Int? = if (statement.isNull(_columnIndexOfWidgetState)) null else statement.getLong(_columnIndexOfWidgetState).toInt()
      if (_tmp_2 == null) {
        _entity.widgetState = null
      } else {
        _entity.widgetState = converters.intToWidgetState(_tmp_2)
      }
    }
    if (_columnIndexOfId != -1) {
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmp_3: Long = statement.getLong(_columnIndexOfCreationDate)
      _entity.creationDate = converters.longToWidgetDate(_tmp_3)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_4: Long = statement.getLong(_columnIndexOfModifiedDate)
      _entity.modifiedDate = converters.longToWidgetDate(_tmp_4)
    }
    return _entity
  }

  /**
   * The arguments false, true mean a writable connection inside a transaction. The result is the
   * row id of the inserted or replacing row.
   */
  public override suspend fun insert(item: Alarm): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAlarm.insertAndReturnId(_connection, item)
  }

  /**
   * The affected-row count from handle is dropped, so removing an Alarm that is not in the table
   * does nothing and raises no error.
   */
  public override suspend fun remove(item: Alarm) {
    performSuspending(__db, false, true) { _connection ->
      __deleteAdapterOfAlarm.handle(_connection, item)
    }
  }

  /**
   * This method does not suspend. performBlocking holds the calling thread for the whole
   * transaction, and Room rejects the call on the main thread unless the database allows
   * main-thread queries.
   */
  public override fun update(item: Alarm): Unit = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfAlarm.handle(_connection, item)
  }

  /**
   * All items are inserted in one transaction, so a failure partway leaves none of them stored.
   * The returned ids follow the order of items.
   */
  public override suspend fun insertAll(items: List<Alarm>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAlarm.insertAndReturnIdsList(_connection, items)
  }

  /**
   * Runs directly on the calling thread and returns an open Cursor, which the caller owns and must
   * close. No transaction or converter is involved, so columns come back raw.
   */
  public override fun rawQuery(query: SupportSQLiteQuery): Cursor = __db.query(query)

  public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): Alarm? {
    // Copies the SQL text and the bound arguments out of the support query so they can be replayed
    // on a statement prepared inside the connection block below.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql = _rawQuery.sql
    // Uses a read-only connection and no transaction. Only the first row is mapped; any further
    // rows are ignored, and an empty result gives null.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step()) __entityStatementConverter_czSeznamSbrowserModelWidgetsAlarm(_stmt) else null
      } finally {
        // Runs even when binding or mapping throws, so the prepared statement is closed on every
        // path.
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<Alarm> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Alarm> = ArrayList()
        // Each step advances one row. The loop collects every row and gives an empty list when the
        // query matches nothing.
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_czSeznamSbrowserModelWidgetsAlarm(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        // Reads column 0 of the first row as a count, truncated to Int. For example, SELECT
        // COUNT(*) over 5 matching rows yields 5, and a query with no rows yields 0 rather than
        // null.
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Follows the same path as rawQueryDelete: the first row mapped to an Alarm, or null.
   */
  public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): Alarm? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val sql = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step()) __entityStatementConverter_czSeznamSbrowserModelWidgetsAlarm(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the inherited updateTXInner inside one suspending transaction. Every database write it
   * makes commits together, or is rolled back together if it throws.
   */
  public override suspend fun updateTXInner(widget: Alarm, sign: String) {
    performInTransactionSuspending(__db) {
      super@AlarmDAO_Impl.updateTXInner(widget, sign)
    }
  }

  /**
   * Writes only the two height columns; the other fields, including modifiedDate, stay as stored.
   * An id with no matching row updates nothing and raises no error.
   */
  public override fun updateWidgetSize(
    id: Long,
    min: Int,
    max: Int,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE now_alarms SET widgetMinHeightDip = ?, widgetMaxHeightDip = ? WHERE id=?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Argument indices are 1-based and follow the order of the ? marks: min, then max, then id.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, min.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, max.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes only widId on the given row. widId arrives here as a Long, while the mapper reads it
   * back through toInt.
   */
  public override fun updateWidgetId(id: Long, widId: Long): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE now_alarms SET widId = ? WHERE id=?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, widId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * state passes through the same converter as the insert path, and err is stored as 1 or 0, so
   * the mapper reads both back in the form they were written.
   */
  public override fun updateWidgetState(
    id: Long,
    state: WidgetState,
    err: Boolean,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE now_alarms SET widgetState = ?, widgetErr =? WHERE id=?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, converters.widgetStateToInt(state).toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, if (err) 1L else 0L)
      _argIndex = 3
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Names the converter class this DAO needs, so Room can supply the Converters instance that
     * the lazy lookup above retrieves.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
  }
}
