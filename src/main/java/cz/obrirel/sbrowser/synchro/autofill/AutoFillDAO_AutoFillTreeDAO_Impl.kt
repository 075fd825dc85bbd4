/*
 * Maps AutofillTree entities to rows of the autofill_sync_meta table and back. Writes go through
 * three adapters built once in init (insert-or-replace, delete by id, update by id), each binding
 * entity fields to positional parameters. The public methods wrap these adapters in
 * performSuspending or performBlocking so they run on a database connection inside a transaction.
 * Raw queries are copied into a RoomRawQuery and replayed onto a freshly prepared statement in a
 * companion helper, and each result row becomes an entity through toAutofillTree. Date fields pass
 * through the database's Converters instance, which is fetched lazily on first use.
 */
package cz.obrirel.sbrowser.synchro.autofill

import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import android.database.Cursor

import cz.obrirel.sbrowser.model.Converters

import kotlin.reflect.KClass

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteQuery as SupportQuery
import androidx.room.RoomSQLiteQuery as StatementCompiler
import androidx.sqlite.SQLiteConnection
import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.room.RoomRawQuery as SqlStatement
import androidx.room.EntityInsertAdapter as InsertionAdapter
import androidx.sqlite.SQLiteStatement
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

public class AutoFillDAO_AutoFillTreeDAO_Impl(
  __db: RoomDatabase,
) : AutoFillDAO.AutoFillTreeDAO() {
  private val db: RoomDatabase

  /**
   * Resolved on the first read of converterValue, not at construction, so the database must have a
   * Converters instance registered by the time any date is bound or read; otherwise getConverters
   * throws.
   */
  private val converters: Lazy<Converters>

  private val insertAdapterOfAutofillTree: InsertionAdapter<AutofillTree>

  private val deleteAdapterOfAutofillTree: EntityDeletionOrUpdateAdapter<AutofillTree>

  private val updateAdapterOfAutofillTree: EntityDeletionOrUpdateAdapter<AutofillTree>
  init {
    this.db = __db
    this.converters = lazy { getConverters(__db) }
    // INSERT OR REPLACE makes an entity that clashes with an existing row on a unique column
    // replace that row instead of failing. nullif(?, 0) turns an id of 0 into NULL, so when id is
    // an integer primary key SQLite picks the key, while id 42 writes or replaces row 42.
    this.insertAdapterOfAutofillTree = object : InsertionAdapter<AutofillTree>() {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `autofill_sync_meta` (`key`,`rusId`,`clientTime`,`originalValue`,`state`,`parent`,`predecessor`,`changeOrder`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

      // Indexes 1 to 11 follow the column order in the SQL above. Nullable fields are bound as SQL
      // NULL rather than skipped, so an absent rusId, originalValue, parent, predecessor or
      // changeOrder clears the stored value.
      public override fun bind(statement: SQLiteStatement, entity: AutofillTree) {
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
        // Dates are stored as longs through dateToLong, and reading converterValue here may be
        // what first triggers the lazy converter lookup.
        statement.bindLong(10, this@AutoFillDAO_AutoFillTreeDAO_Impl.converterValue.dateToLong(entity.creationDate))
        statement.bindLong(11, this@AutoFillDAO_AutoFillTreeDAO_Impl.converterValue.dateToLong(entity.modifiedDate))
      }
    }
    // Matches on id alone, so the other fields of the passed entity play no part in which row is
    // removed, and an id with no row deletes nothing.
    this.deleteAdapterOfAutofillTree = object : EntityDeletionOrUpdateAdapter<AutofillTree>() {
      public override fun createQuery(): String =
          "DELETE FROM `autofill_sync_meta` WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: AutofillTree) {
        statement.bindLong(1, entity.id)
      }
    }
    // The same id is bound twice, at index 9 for the SET list and at 12 for the WHERE clause, so
    // an update rewrites every column of the row with that id but never moves it to another id. OR
    // ABORT makes a constraint violation fail this statement with an exception.
    this.updateAdapterOfAutofillTree = object : EntityDeletionOrUpdateAdapter<AutofillTree>() {
      public override fun createQuery(): String =
          "UPDATE OR ABORT `autofill_sync_meta` SET `key` = ?,`rusId` = ?,`clientTime` = ?,`originalValue` = ?,`state` = ?,`parent` = ?,`predecessor` = ?,`changeOrder` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: AutofillTree) {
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
        statement.bindLong(10, this@AutoFillDAO_AutoFillTreeDAO_Impl.converterValue.dateToLong(entity.creationDate))
        statement.bindLong(11, this@AutoFillDAO_AutoFillTreeDAO_Impl.converterValue.dateToLong(entity.modifiedDate))
        statement.bindLong(12, entity.id)
      }
    }
  }

  /**
   * Runs as a write (read-only false) inside a transaction.
   */
  public override suspend fun insert(item: AutofillTree): Long = performSuspending(db, false, true) { _connection ->
    insertBody(this, item, _connection)
  }

  /**
   * All items share one transaction, so a failure partway rolls back the earlier inserts; the
   * returned ids line up with items by position.
   */
  public override suspend fun insertAll(items: List<AutofillTree>): List<Long> = performSuspending(db, false, true) { _connection ->
    insertAllBody(this, items, _connection)
  }

  public override suspend fun remove(item: AutofillTree): Unit = performSuspending(db, false, true) { _connection ->
    removeBody(this, item, _connection)
  }

  /**
   * Unlike the other writes this method does not suspend: performBlocking holds the calling thread
   * until the transaction ends.
   */
  public override fun update(item: AutofillTree) {
    performBlocking(db, false, true) { _connection ->
      updateBody(this, item, _connection)
    }
  }

  /**
   * Hands the query straight to RoomDatabase.query and returns the open Cursor; the caller owns it
   * and must close it, and no transaction or entity mapping applies.
   */
  public override fun rawQuery(query: SupportQuery): Cursor {
    return db.query(query)
  }

  public override suspend fun rawQueryCountItems(query: SupportQuery): Int {
    // copyFrom captures the query's SQL and bound arguments so they can be replayed later on a
    // statement prepared inside performSuspending.
    val _rawQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // Flags read-only true and transaction false, so these raw-query methods open no transaction.
    return performSuspending(db, true, false) { _connection ->
      rawQueryCountItemsBody(_sql, _rawQuery, _connection)
    }
  }

  public override suspend fun rawQueryDelete(query: SupportQuery): AutofillTree? {
    val _rawQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(db, true, false) { _connection ->
      rawQueryDeleteBody(_sql, _rawQuery, this, _connection)
    }
  }

  public override suspend fun rawQueryGetItem(query: SupportQuery): AutofillTree? {
    val _rawQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(db, true, false) { _connection ->
      rawQueryGetItemBody(_sql, _rawQuery, this, _connection)
    }
  }

  public override suspend fun rawQueryGetItems(query: SupportQuery): List<AutofillTree> {
    val _rawQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(db, true, false) { _connection ->
      rawQueryGetItemsBody(_sql, _rawQuery, this, _connection)
    }
  }

  private val converterValue: Converters
    get() = this.converters.value

  /**
   * Uses getColumnIndex rather than the OrThrow variant, so a column missing from a raw query's
   * projection yields -1 and that field keeps the value AutofillTree() gives it. For example,
   * SELECT key, state FROM autofill_sync_meta produces entities with only key and state filled.
   * The column lookups repeat for every row this is called on.
   */
  private fun toAutofillTree(statement: SQLiteStatement): AutofillTree {
    val _columnIndexOfKey: Int = getColumnIndex(statement, "key")
    val _columnIndexOfRusId: Int = getColumnIndex(statement, "rusId")
    val _columnIndexOfClientTime: Int = getColumnIndex(statement, "clientTime")
    val _columnIndexOfOriginalValue: Int = getColumnIndex(statement, "originalValue")
    val _columnIndexOfState: Int = getColumnIndex(statement, "state")
    val _columnIndexOfParent: Int = getColumnIndex(statement, "parent")
    val _columnIndexOfPredecessor: Int = getColumnIndex(statement, "predecessor")
    val _columnIndexOfChangeOrder: Int = getColumnIndex(statement, "changeOrder")
    val _columnIndexOfId: Int = getColumnIndex(statement, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
    val _result: AutofillTree = AutofillTree()
    if (_columnIndexOfKey != -1) {
      val _tmp: String
      _tmp = statement.getText(_columnIndexOfKey)
      _result.key = _tmp
    }
    if (_columnIndexOfRusId != -1) {
      if (statement.isNull(_columnIndexOfRusId)) {
        _result.rusId = null
      } else {
        val _tmp_1: Int
        // SQLite hands back a Long, which toInt() narrows, so values outside the Int range wrap;
        // state and changeOrder are narrowed the same way.
        _tmp_1 = statement.getLong(_columnIndexOfRusId).toInt()
        _result.rusId = _tmp_1
      }
    }
    if (_columnIndexOfClientTime != -1) {
      val _tmp_2: Long
      _tmp_2 = statement.getLong(_columnIndexOfClientTime)
      _result.clientTime = _tmp_2
    }
    if (_columnIndexOfOriginalValue != -1) {
      if (statement.isNull(_columnIndexOfOriginalValue)) {
        _result.originalValue = null
      } else {
        val _tmp_3: String
        _tmp_3 = statement.getText(_columnIndexOfOriginalValue)
        _result.originalValue = _tmp_3
      }
    }
    if (_columnIndexOfState != -1) {
      val _tmp_4: Int
      _tmp_4 = statement.getLong(_columnIndexOfState).toInt()
      _result.state = _tmp_4
    }
    if (_columnIndexOfParent != -1) {
      if (statement.isNull(_columnIndexOfParent)) {
        _result.parent = null
      } else {
        val _tmp_5: String
        _tmp_5 = statement.getText(_columnIndexOfParent)
        _result.parent = _tmp_5
      }
    }
    if (_columnIndexOfPredecessor != -1) {
      if (statement.isNull(_columnIndexOfPredecessor)) {
        _result.predecessor = null
      } else {
        val _tmp_6: String
        _tmp_6 = statement.getText(_columnIndexOfPredecessor)
        _result.predecessor = _tmp_6
      }
    }
    if (_columnIndexOfChangeOrder != -1) {
      if (statement.isNull(_columnIndexOfChangeOrder)) {
        _result.changeOrder = null
      } else {
        val _tmp_7: Int
        _tmp_7 = statement.getLong(_columnIndexOfChangeOrder).toInt()
        _result.changeOrder = _tmp_7
      }
    }
    if (_columnIndexOfId != -1) {
      val _tmp_8: Long
      _tmp_8 = statement.getLong(_columnIndexOfId)
      _result.id = _tmp_8
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmp_9: Long
      _tmp_9 = statement.getLong(_columnIndexOfCreationDate)
      _result.creationDate = this.converterValue.longToWidgetDate(_tmp_9)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_10: Long
      _tmp_10 = statement.getLong(_columnIndexOfModifiedDate)
      _result.modifiedDate = this.converterValue.longToWidgetDate(_tmp_10)
    }
    return _result
  }

  public companion object {
    private fun rawQueryGetItemsBody(
      _sql: String,
      _argsBinder: SqlStatement,
      _this: AutoFillDAO_AutoFillTreeDAO_Impl,
      _connection: SQLiteConnection,
    ): List<AutofillTree> {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _argsBinder.getBindingFunction().invoke(_stmt)
        val _result: MutableList<AutofillTree> =
            ArrayList<AutofillTree>()
        // Each step() that returns true is one row, and it is mapped before the next step because
        // the statement holds only the current row; no rows gives an empty list.
        while (_stmt.step()) {
          val _item: AutofillTree
          _item = _this.toAutofillTree(_stmt)
          _result.add(_item)
        }
        return _result
      } finally {
        // Closing in finally releases the statement even when binding, stepping or mapping throws.
        _stmt.close()
      }
    }

    private fun rawQueryCountItemsBody(
      _sql: String,
      _argsBinder: SqlStatement,
      _connection: SQLiteConnection,
    ): Int {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _argsBinder.getBindingFunction().invoke(_stmt)
        val _result: Int
        // Only column 0 of the first row is read, so the query must put the count first, for
        // example SELECT COUNT(*); a query with no rows yields 0.
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp.toInt()
        } else {
          _result = 0
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun rawQueryDeleteBody(
      _sql: String,
      _argsBinder: SqlStatement,
      _this: AutoFillDAO_AutoFillTreeDAO_Impl,
      _connection: SQLiteConnection,
    ): AutofillTree? {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _argsBinder.getBindingFunction().invoke(_stmt)
        // Only the first row is mapped, and any further rows are left unread.
        val _result: AutofillTree?
        if (_stmt.step()) {
          _result = _this.toAutofillTree(_stmt)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun rawQueryGetItemBody(
      _sql: String,
      _argsBinder: SqlStatement,
      _this: AutoFillDAO_AutoFillTreeDAO_Impl,
      _connection: SQLiteConnection,
    ): AutofillTree? {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _argsBinder.getBindingFunction().invoke(_stmt)
        val _result: AutofillTree?
        if (_stmt.step()) {
          _result = _this.toAutofillTree(_stmt)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun insertBody(
      _this: AutoFillDAO_AutoFillTreeDAO_Impl,
      item: AutofillTree,
      _connection: SQLiteConnection,
    ): Long {
      val _result: Long = _this.insertAdapterOfAutofillTree.insertAndReturnId(_connection, item)
      return _result
    }

    private fun insertAllBody(
      _this: AutoFillDAO_AutoFillTreeDAO_Impl,
      items: List<AutofillTree>,
      _connection: SQLiteConnection,
    ): List<Long> {
      val _result: List<Long> = _this.insertAdapterOfAutofillTree.insertAndReturnIdsList(_connection, items)
      return _result
    }

    private fun removeBody(
      _this: AutoFillDAO_AutoFillTreeDAO_Impl,
      item: AutofillTree,
      _connection: SQLiteConnection,
    ) {
      // handle reports how many rows were affected, but that count is dropped here, so removing a
      // missing row is silent; updateBody behaves the same way.
      _this.deleteAdapterOfAutofillTree.handle(_connection, item)
    }

    private fun updateBody(
      _this: AutoFillDAO_AutoFillTreeDAO_Impl,
      item: AutofillTree,
      _connection: SQLiteConnection,
    ) {
      _this.updateAdapterOfAutofillTree.handle(_connection, item)
    }

    /**
     * Lists Converters so the database knows this DAO needs that type converter registered.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)

    /**
     * Asks the database for its registered Converters; a null answer ends in error(), which throws
     * IllegalStateException with the given message.
     */
    private fun getConverters(database: RoomDatabase): Converters {
      val _converter: Converters? = database.getTypeConverter<Converters>(Converters::class)
      if (_converter != null) {
        return _converter
      } else {
        error("Required value was null.")
      }
    }
  }
}
