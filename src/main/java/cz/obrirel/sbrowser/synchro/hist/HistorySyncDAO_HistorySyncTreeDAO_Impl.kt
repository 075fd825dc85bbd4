/*
 * Maps HistorySyncTree entities to and from rows of the history_changelog table through Room's
 * connection API. Insert, delete and update each use a statement adapter built once in init; its
 * bind step copies entity fields into positional parameters, and the statement runs on a writable
 * connection inside a transaction. The raw-query methods turn a caller's SupportSQLiteQuery into
 * SQL plus a binding function and run it on a read-only connection. Rows come back as entities
 * through one reader that finds columns by name, and both date fields pass through the Converters
 * instance in each direction.
 */
package cz.obrirel.sbrowser.synchro.hist

import android.database.Cursor
import cz.obrirel.sbrowser.model.Converters
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.room.RoomRawQuery as SqlStatement
import androidx.room.RoomSQLiteQuery as StatementCompiler
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

public class HistorySyncDAO_HistorySyncTreeDAO_Impl(
  __db: RoomDatabase,
) : HistorySyncDAO.HistorySyncTreeDAO() {
  private val __db: RoomDatabase

  /**
   * Fetched on first use, which is the first bind or row read that touches a date. checkNotNull
   * throws IllegalStateException if the database has no Converters instance registered.
   */
  private val __converters: Lazy<Converters> = lazy {
    checkNotNull(__db.getTypeConverter(Converters::class))
  }

  private val __insertAdapterOfHistorySyncTree: EntityInsertAdapter<HistorySyncTree>
  private val __deleteAdapterOfHistorySyncTree: EntityDeleteOrUpdateAdapter<HistorySyncTree>
  private val __updateAdapterOfHistorySyncTree: EntityDeleteOrUpdateAdapter<HistorySyncTree>
  init {
    this.__db = __db
    // Parameters 1 to 11 follow the column list in the SQL below, so any change to the column
    // order must be made in the SQL and in bind together.
    this.__insertAdapterOfHistorySyncTree = object : EntityInsertAdapter<HistorySyncTree>() {
      // nullif(?, 0) writes NULL as the id when the entity's id is 0 and keeps any other id
      // unchanged, e.g. 0 becomes NULL and 7 stays 7. With OR REPLACE, a row that conflicts on a
      // unique key is replaced rather than causing an error.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `history_changelog` (`key`,`rusId`,`clientTime`,`originalValue`,`state`,`parent`,`predecessor`,`changeOrder`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

      // Each nullable field binds SQL NULL when absent, and each Int field is widened to Long for
      // bindLong.
      protected override fun bind(statement: SQLiteStatement, entity: HistorySyncTree) {
        statement.bindText(1, entity.key)
        val _tmpRusId: Int? = entity.rusId
        if (_tmpRusId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpRusId.toLong())
        }
        statement.bindLong(3, entity.clientTime)
        val _tmpOriginalValue: String? = entity.originalValue
        if (_tmpOriginalValue == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpOriginalValue)
        }
        statement.bindLong(5, entity.state.toLong())
        val _tmpParent: String? = entity.parent
        if (_tmpParent == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpParent)
        }
        val _tmpPredecessor: String? = entity.predecessor
        if (_tmpPredecessor == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpPredecessor)
        }
        val _tmpChangeOrder: Int? = entity.changeOrder
        if (_tmpChangeOrder == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpChangeOrder.toLong())
        }
        statement.bindLong(9, entity.id)
        // Both dates are stored as the Long that Converters.dateToLong returns.
        statement.bindLong(10, __converters().dateToLong(entity.creationDate))
        statement.bindLong(11, __converters().dateToLong(entity.modifiedDate))
      }
    }
    this.__deleteAdapterOfHistorySyncTree = object : EntityDeleteOrUpdateAdapter<HistorySyncTree>() {
      // Only the id identifies the row, so the other fields of the entity passed in are ignored.
      protected override fun createQuery(): String = "DELETE FROM `history_changelog` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HistorySyncTree) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfHistorySyncTree = object : EntityDeleteOrUpdateAdapter<HistorySyncTree>() {
      // UPDATE OR ABORT stops this statement on a constraint conflict. The id appears twice, once
      // as a value in SET and once in WHERE.
      protected override fun createQuery(): String = "UPDATE OR ABORT `history_changelog` SET `key` = ?,`rusId` = ?,`clientTime` = ?,`originalValue` = ?,`state` = ?,`parent` = ?,`predecessor` = ?,`changeOrder` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: HistorySyncTree) {
        statement.bindText(1, entity.key)
        val _tmpRusId: Int? = entity.rusId
        if (_tmpRusId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpRusId.toLong())
        }
        statement.bindLong(3, entity.clientTime)
        val _tmpOriginalValue: String? = entity.originalValue
        if (_tmpOriginalValue == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpOriginalValue)
        }
        statement.bindLong(5, entity.state.toLong())
        val _tmpParent: String? = entity.parent
        if (_tmpParent == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpParent)
        }
        val _tmpPredecessor: String? = entity.predecessor
        if (_tmpPredecessor == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpPredecessor)
        }
        val _tmpChangeOrder: Int? = entity.changeOrder
        if (_tmpChangeOrder == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpChangeOrder.toLong())
        }
        statement.bindLong(9, entity.id)
        statement.bindLong(10, __converters().dateToLong(entity.creationDate))
        statement.bindLong(11, __converters().dateToLong(entity.modifiedDate))
        // The twelfth parameter feeds the WHERE clause and matches the row by the same id that was
        // written at position 9.
        statement.bindLong(12, entity.id)
      }
    }
  }

  private fun __converters(): Converters = __converters.value

  /**
   * Builds one entity from the current row of a statement that has already been stepped.
   * getColumnIndex returns -1 for a column missing from the result, and that field then keeps the
   * default from HistorySyncTree(), so a query that selects only some columns still yields an
   * entity.
   */
  private fun __entityStatementConverter_czSeznamSbrowserSynchroHistHistorySyncTree(statement: SQLiteStatement): HistorySyncTree {
    val _colIndexOfKey: Int = getColumnIndex(statement, "key")
    val _colIndexOfRusId: Int = getColumnIndex(statement, "rusId")
    val _colIndexOfClientTime: Int = getColumnIndex(statement, "clientTime")
    val _colIndexOfOriginalValue: Int = getColumnIndex(statement, "originalValue")
    val _colIndexOfState: Int = getColumnIndex(statement, "state")
    val _colIndexOfParent: Int = getColumnIndex(statement, "parent")
    val _colIndexOfPredecessor: Int = getColumnIndex(statement, "predecessor")
    val _colIndexOfChangeOrder: Int = getColumnIndex(statement, "changeOrder")
    val _colIndexOfId: Int = getColumnIndex(statement, "id")
    val _colIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
    val _colIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
    val _item: HistorySyncTree = HistorySyncTree()
    // key and the other non-null columns are read without an isNull check.
    if (_colIndexOfKey != -1) {
      val _tmpKey: String
      _tmpKey = statement.getText(_colIndexOfKey)
      _item.key = _tmpKey
    }
    if (_colIndexOfRusId != -1) {
      val _tmpRusId: Int?
      if (statement.isNull(_colIndexOfRusId)) {
        _tmpRusId = null
      } else {
        // Integer columns are read as Long and narrowed with toInt, so a stored value outside the
        // Int range loses its high bits.
        _tmpRusId = statement.getLong(_colIndexOfRusId).toInt()
      }
      _item.rusId = _tmpRusId
    }
    if (_colIndexOfClientTime != -1) {
      val _tmpClientTime: Long
      _tmpClientTime = statement.getLong(_colIndexOfClientTime)
      _item.clientTime = _tmpClientTime
    }
    if (_colIndexOfOriginalValue != -1) {
      val _tmpOriginalValue: String?
      if (statement.isNull(_colIndexOfOriginalValue)) {
        _tmpOriginalValue = null
      } else {
        _tmpOriginalValue = statement.getText(_colIndexOfOriginalValue)
      }
      _item.originalValue = _tmpOriginalValue
    }
    if (_colIndexOfState != -1) {
      val _tmpState: Int
      _tmpState = statement.getLong(_colIndexOfState).toInt()
      _item.state = _tmpState
    }
    if (_colIndexOfParent != -1) {
      val _tmpParent: String?
      if (statement.isNull(_colIndexOfParent)) {
        _tmpParent = null
      } else {
        _tmpParent = statement.getText(_colIndexOfParent)
      }
      _item.parent = _tmpParent
    }
    if (_colIndexOfPredecessor != -1) {
      val _tmpPredecessor: String?
      if (statement.isNull(_colIndexOfPredecessor)) {
        _tmpPredecessor = null
      } else {
        _tmpPredecessor = statement.getText(_colIndexOfPredecessor)
      }
      _item.predecessor = _tmpPredecessor
    }
    if (_colIndexOfChangeOrder != -1) {
      val _tmpChangeOrder: Int?
      if (statement.isNull(_colIndexOfChangeOrder)) {
        _tmpChangeOrder = null
      } else {
        _tmpChangeOrder = statement.getLong(_colIndexOfChangeOrder).toInt()
      }
      _item.changeOrder = _tmpChangeOrder
    }
    if (_colIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = statement.getLong(_colIndexOfId)
      _item.id = _tmpId
    }
    if (_colIndexOfCreationDate != -1) {
      val _tmp: Long
      _tmp = statement.getLong(_colIndexOfCreationDate)
      // longToWidgetDate reverses the dateToLong conversion used when binding.
      _item.creationDate = __converters().longToWidgetDate(_tmp)
    }
    if (_colIndexOfModifiedDate != -1) {
      val _tmp_1: Long
      _tmp_1 = statement.getLong(_colIndexOfModifiedDate)
      _item.modifiedDate = __converters().longToWidgetDate(_tmp_1)
    }
    return _item
  }

  /**
   * Runs on a writable connection inside a transaction and returns the row id from
   * insertAndReturnId.
   */
  public override suspend fun insert(item: HistorySyncTree): Long = performSuspending(__db, false, true) { _connection ->
    insertTree(this, item, _connection)
  }

  /**
   * All items go in within one transaction, and the result holds one id per item in list order.
   */
  public override suspend fun insertAll(items: List<HistorySyncTree>): List<Long> = performSuspending(__db, false, true) { _connection ->
    insertAllTrees(this, items, _connection)
  }

  public override suspend fun remove(item: HistorySyncTree): Unit = performSuspending(__db, false, true) { _connection ->
    removeTree(this, item, _connection)
  }

  /**
   * Unlike the other writes, this runs through performBlocking and blocks the calling thread until
   * the update finishes.
   */
  public override fun update(item: HistorySyncTree) {
    performBlocking(__db, false, true) { _connection ->
      updateTree(this, item, _connection)
    }
  }

  /**
   * Passes the query straight to the database, and the caller must close the returned Cursor.
   */
  public override fun rawQuery(query: SupportSQLiteQuery): Cursor {
    return __db.query(query)
  }

  public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
    // copyFrom captures the SQL and bound arguments, so the binding function can later replay them
    // onto the statement prepared on the connection.
    val sqLiteStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val sql: String = sqLiteStatement.sql
    // The count is taken from the first column of the first row, and a query that returns no row
    // gives 0.
    return performSuspending(__db, true, false) { _connection ->
      countItems(sql, sqLiteStatement, _connection)
    }
  }

  public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): HistorySyncTree? {
    val sqLiteStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val sql: String = sqLiteStatement.sql
    // Runs the statement once on a read-only connection and maps only the first row returned, or
    // returns null if there is none.
    return performSuspending(__db, true, false) { _connection ->
      deleteItem(sql, sqLiteStatement, this, _connection)
    }
  }

  /**
   * Only the first matching row is mapped. Any further rows are not read.
   */
  public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): HistorySyncTree? {
    val sqLiteStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val sql: String = sqLiteStatement.sql
    return performSuspending(__db, true, false) { _connection ->
      getItem(sql, sqLiteStatement, this, _connection)
    }
  }

  /**
   * Every row returned is mapped, and a query that matches nothing gives an empty list.
   */
  public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<HistorySyncTree> {
    val sqLiteStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val sql: String = sqLiteStatement.sql
    return performSuspending(__db, true, false) { _connection ->
      getItems(sql, sqLiteStatement, this, _connection)
    }
  }

  public companion object {
    /**
     * Names the type converters this class needs, so that the database provides a Converters
     * instance for the lazy lookup above.
     */
    public val requiredConverters: List<KClass<*>>
      get() = listOf(Converters::class)

    /**
     * The helpers take the class instance as a parameter so that they can reach its private
     * adapters and row reader.
     */
    private fun insertTree(__dao: HistorySyncDAO_HistorySyncTreeDAO_Impl,
        item: HistorySyncTree, _connection: SQLiteConnection): Long {
      return __dao.__insertAdapterOfHistorySyncTree.insertAndReturnId(_connection, item)
    }

    private fun insertAllTrees(__dao: HistorySyncDAO_HistorySyncTreeDAO_Impl,
        items: List<HistorySyncTree>, _connection: SQLiteConnection): List<Long> {
      return  __dao.__insertAdapterOfHistorySyncTree.insertAndReturnIdsList(_connection, items)
    }

    private fun removeTree(__dao: HistorySyncDAO_HistorySyncTreeDAO_Impl,
        item: HistorySyncTree, _connection: SQLiteConnection) {
      // handle binds the entity's id into the DELETE, so a missing id leaves the table unchanged.
      __dao.__deleteAdapterOfHistorySyncTree.handle(_connection, item)
    }

    private fun updateTree(__dao: HistorySyncDAO_HistorySyncTreeDAO_Impl,
        item: HistorySyncTree, _connection: SQLiteConnection) {
      __dao.__updateAdapterOfHistorySyncTree.handle(_connection, item)
    }

    private fun countItems(sql: String, sqLiteStatement: SqlStatement, _connection: SQLiteConnection):
        Int {
      // Each helper prepares its own statement, replays the caller's bindings, and closes the
      // statement in finally even when binding or stepping throws.
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        sqLiteStatement.getBindingFunction().invoke(_stmt)
        val _result: Int
        // One step is enough because the count is read from column 0 of the first row only.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun getItem(sql: String, sqLiteStatement: SqlStatement, __dao: HistorySyncDAO_HistorySyncTreeDAO_Impl,
        _connection: SQLiteConnection): HistorySyncTree? {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        sqLiteStatement.getBindingFunction().invoke(_stmt)
        val _result: HistorySyncTree?
        if (_stmt.step()) {
          _result = __dao.__entityStatementConverter_czSeznamSbrowserSynchroHistHistorySyncTree(_stmt)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun getItems(sql: String, sqLiteStatement: SqlStatement, __dao: HistorySyncDAO_HistorySyncTreeDAO_Impl,
        _connection: SQLiteConnection): List<HistorySyncTree> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        sqLiteStatement.getBindingFunction().invoke(_stmt)
        val _result: MutableList<HistorySyncTree> = mutableListOf()
        // step returns false after the last row, which ends the loop.
        while (_stmt.step()) {
          val _item: HistorySyncTree
          _item = __dao.__entityStatementConverter_czSeznamSbrowserSynchroHistHistorySyncTree(_stmt)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun deleteItem(sql: String, sqLiteStatement: SqlStatement, __dao: HistorySyncDAO_HistorySyncTreeDAO_Impl,
        _connection: SQLiteConnection): HistorySyncTree? {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        sqLiteStatement.getBindingFunction().invoke(_stmt)
        val _result: HistorySyncTree?
        if (_stmt.step()) {
          _result = __dao.__entityStatementConverter_czSeznamSbrowserSynchroHistHistorySyncTree(_stmt)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
