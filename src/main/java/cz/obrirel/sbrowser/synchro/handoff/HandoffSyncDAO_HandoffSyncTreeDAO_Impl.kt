/*
 * Stores and reads HandoffSyncTree rows of the `handoff_sync_meta` table through a Room database.
 * Three statement adapters are built once in the init block and bind an entity's fields to insert,
 * update and delete SQL. The public DAO methods hand each adapter to a companion body, which runs
 * on a connection obtained through performSuspending or performBlocking. Raw queries go the other
 * way: the caller's SQL and bindings are copied, prepared and stepped, and each row is mapped back
 * to an entity by one shared converter. Both directions turn the two dates into longs and back
 * through a Converters instance that is looked up lazily from the database.
 */
package cz.obrirel.sbrowser.synchro.handoff

import android.database.Cursor
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import cz.obrirel.sbrowser.model.Converters
import java.util.ArrayList
import kotlin.reflect.KClass

/**
 * Implements the abstract DAO over the given database; every statement runs on a connection that
 * this database hands out.
 */
public class HandoffSyncDAO_HandoffSyncTreeDAO_Impl(
  private val __db: RoomDatabase,
) : HandoffSyncDAO.HandoffSyncTreeDAO() {
  /**
   * Writes all eleven columns, replacing any row that conflicts on a key.
   */
  private val __insertAdapterOfHandoffSyncTree: EntityInsertAdapter<HandoffSyncTree>

  private val __deleteAdapterOfHandoffSyncTree: EntityDeleteOrUpdateAdapter<HandoffSyncTree>

  /**
   * Rewrites all eleven columns of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfHandoffSyncTree: EntityDeleteOrUpdateAdapter<HandoffSyncTree>

  /**
   * Resolved on first use, not at construction; checkNotNull throws IllegalStateException if no
   * Converters was registered with the database.
   */
  private val __converters: Lazy<Converters> = lazy {
    checkNotNull(__db.getTypeConverter(Converters::class))
  }

  init {
    this.__insertAdapterOfHandoffSyncTree = object : EntityInsertAdapter<HandoffSyncTree>() {
      // nullif turns a bound id of 0 into NULL, so an entity with id 0 is inserted without an id,
      // while id 7 is stored as 7. If `id` is the table's integer primary key, the table assigns
      // the id in the first case. OR REPLACE deletes any row that conflicts on a unique or primary
      // key before inserting.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `handoff_sync_meta` (`key`,`rusId`,`clientTime`,`originalValue`,`state`,`parent`,`predecessor`,`changeOrder`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

      // Parameter order must match the column list above; nullable fields bind SQL NULL, and Int
      // fields are widened to Long.
      public override fun bind(statement: SQLiteStatement, entity: HandoffSyncTree) {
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
        // Dates are stored as the long the converter returns for them, and are read back through
        // longToWidgetDate.
        statement.bindLong(10, __converters().dateToLong(entity.creationDate))
        statement.bindLong(11, __converters().dateToLong(entity.modifiedDate))
      }
    }
    this.__deleteAdapterOfHandoffSyncTree = HandoffSyncTreeDeleteAdapter()
    this.__updateAdapterOfHandoffSyncTree = object : EntityDeleteOrUpdateAdapter<HandoffSyncTree>() {
      // The id is bound twice, once as the new value of `id` and once in the WHERE clause, so an
      // update never moves a row to another id. OR ABORT undoes this statement if it breaks a
      // constraint.
      public override fun createQuery(): String =
          "UPDATE OR ABORT `handoff_sync_meta` SET `key` = ?,`rusId` = ?,`clientTime` = ?,`originalValue` = ?,`state` = ?,`parent` = ?,`predecessor` = ?,`changeOrder` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: HandoffSyncTree) {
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
        // Fills the WHERE `id` = ? placeholder; if no stored row has the entity's id, nothing is
        // changed.
        statement.bindLong(12, entity.id)
      }
    }
  }

  private  fun __converters(): Converters = __converters.value

  private  fun
      /**
       * Maps the current row of a stepped statement to a new HandoffSyncTree. Each column is
       * looked up by name. A column that the query did not select gives index -1 and is skipped,
       * so that field keeps the value the no-argument constructor gives it. For example, a raw
       * query selecting only `key` and `id` still yields entities.
       */
      __entityStatementConverter_czSeznamSbrowserSynchroHandoffHandoffSyncTree(_stmt: SQLiteStatement): HandoffSyncTree {
    val _columnIndexOfKey: Int = getColumnIndex(_stmt, "key")
    val _columnIndexOfRusId: Int = getColumnIndex(_stmt, "rusId")
    val _columnIndexOfClientTime: Int = getColumnIndex(_stmt, "clientTime")
    val _columnIndexOfOriginalValue: Int = getColumnIndex(_stmt, "originalValue")
    val _columnIndexOfState: Int = getColumnIndex(_stmt, "state")
    val _columnIndexOfParent: Int = getColumnIndex(_stmt, "parent")
    val _columnIndexOfPredecessor: Int = getColumnIndex(_stmt, "predecessor")
    val _columnIndexOfChangeOrder: Int = getColumnIndex(_stmt, "changeOrder")
    val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(_stmt, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(_stmt, "modifiedDate")
    val _result: HandoffSyncTree
    _result = HandoffSyncTree()
    if (_columnIndexOfKey != -1) {
      val _tmpKey: String
      _tmpKey = _stmt.getText(_columnIndexOfKey)
      _result.key = _tmpKey
    }
    if (_columnIndexOfRusId != -1) {
      val _tmp: Int?
      if (_stmt.isNull(_columnIndexOfRusId)) {
        _tmp = null
      } else {
        // Stored integers are read as Long and narrowed with toInt, which keeps only the low 32
        // bits.
        _tmp = _stmt.getLong(_columnIndexOfRusId).toInt()
      }
      _result.rusId = _tmp
    }
    if (_columnIndexOfClientTime != -1) {
      val _tmpClientTime: Long
      _tmpClientTime = _stmt.getLong(_columnIndexOfClientTime)
      _result.clientTime = _tmpClientTime
    }
    if (_columnIndexOfOriginalValue != -1) {
      val _tmpOriginalValue: String?
      if (_stmt.isNull(_columnIndexOfOriginalValue)) {
        _tmpOriginalValue = null
      } else {
        _tmpOriginalValue = _stmt.getText(_columnIndexOfOriginalValue)
      }
      _result.originalValue = _tmpOriginalValue
    }
    if (_columnIndexOfState != -1) {
      val _tmpState: Int
      _tmpState = _stmt.getLong(_columnIndexOfState).toInt()
      _result.state = _tmpState
    }
    if (_columnIndexOfParent != -1) {
      val _tmpParent: String?
      if (_stmt.isNull(_columnIndexOfParent)) {
        _tmpParent = null
      } else {
        _tmpParent = _stmt.getText(_columnIndexOfParent)
      }
      _result.parent = _tmpParent
    }
    if (_columnIndexOfPredecessor != -1) {
      val _tmpPredecessor: String?
      if (_stmt.isNull(_columnIndexOfPredecessor)) {
        _tmpPredecessor = null
      } else {
        _tmpPredecessor = _stmt.getText(_columnIndexOfPredecessor)
      }
      _result.predecessor = _tmpPredecessor
    }
    if (_columnIndexOfChangeOrder != -1) {
      val _tmpChangeOrder: Int?
      if (_stmt.isNull(_columnIndexOfChangeOrder)) {
        _tmpChangeOrder = null
      } else {
        _tmpChangeOrder = _stmt.getLong(_columnIndexOfChangeOrder).toInt()
      }
      _result.changeOrder = _tmpChangeOrder
    }
    if (_columnIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = _stmt.getLong(_columnIndexOfId)
      _result.id = _tmpId
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmpCreationDate: Long
      _tmpCreationDate = _stmt.getLong(_columnIndexOfCreationDate)
      // Reverse of the dateToLong call used when binding.
      _result.creationDate = __converters().longToWidgetDate(_tmpCreationDate)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmpModifiedDate: Long
      _tmpModifiedDate = _stmt.getLong(_columnIndexOfModifiedDate)
      _result.modifiedDate = __converters().longToWidgetDate(_tmpModifiedDate)
    }
    return _result
  }

  /**
   * Runs in one write transaction, so either the whole list is inserted or none of it is; ids come
   * back in the order of items.
   */
  public override suspend fun insertAll(items: List<HandoffSyncTree>): List<Long> = performSuspending(__db, false, true,
        { _connection -> insertAllBody(this@HandoffSyncDAO_HandoffSyncTreeDAO_Impl, items,
      _connection) })

  /**
   * Returns the rowid of the inserted or replacing row.
   */
  public override suspend fun insert(item: HandoffSyncTree): Long = performSuspending(__db,
      false, true, { _connection -> insertBody(
      this@HandoffSyncDAO_HandoffSyncTreeDAO_Impl, item, _connection) })

  /**
   * Deletes by id only, ignoring the other fields of item; the affected-row count is dropped.
   */
  public override suspend fun remove(item: HandoffSyncTree) {
    return performSuspending(__db, false, true,
        { _connection -> removeBody(this@HandoffSyncDAO_HandoffSyncTreeDAO_Impl, item, _connection) })
  }

  /**
   * Unlike the other write methods, this one does not suspend; it blocks the calling thread until
   * the transaction finishes.
   */
  public override fun update(item: HandoffSyncTree) {
    return performBlocking(__db, false, true,
        { _connection -> updateBody(this@HandoffSyncDAO_HandoffSyncTreeDAO_Impl, item, _connection) })
  }

  /**
   * Hands the query straight to the database; the returned cursor is not closed here, so the
   * caller must close it.
   */
  public override fun rawQuery(query: SupportSQLiteQuery): Cursor {
    return __db.query(query)
  }

  public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<HandoffSyncTree> {
    // The query's SQL and bound arguments are copied into a RoomRawQuery, whose binding function
    // is replayed on the statement once it is prepared.
    val _statement: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String
    _sql = _statement.sql
    // Runs read-only and outside a transaction.
    return performSuspending(__db, true, false, { _connection -> rawQueryGetItemsBody(_sql, _statement,
        this@HandoffSyncDAO_HandoffSyncTreeDAO_Impl, _connection) })
  }

  public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): HandoffSyncTree? {
    val _statement: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String
    _sql = _statement.sql
    return performSuspending(__db, true, false, { _connection -> rawQueryGetItemBody(_sql, _statement,
        this@HandoffSyncDAO_HandoffSyncTreeDAO_Impl, _connection) })
  }

  /**
   * Expects the count in the first column of the first row, as a SELECT COUNT(*) query returns it.
   */
  public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
    val _statement: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String
    _sql = _statement.sql
    return performSuspending(__db, true, false, { _connection -> rawQueryCountItemsBody(_sql, _statement,
        _connection) })
  }

  /**
   * Runs the given SQL and maps its first result row, if any, the same way rawQueryGetItem does.
   */
  public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): HandoffSyncTree? {
    val _statement: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String
    _sql = _statement.sql
    return performSuspending(__db, true, false, { _connection -> rawQueryDeleteBody(_sql, _statement,
        this@HandoffSyncDAO_HandoffSyncTreeDAO_Impl, _connection) })
  }

  public companion object {
    /**
     * Lists the converter classes the database must register, matching the lazy lookup in
     * __converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)

    private fun insertBody(
      impl: HandoffSyncDAO_HandoffSyncTreeDAO_Impl,
      entity: HandoffSyncTree,
      _connection: SQLiteConnection,
    ): Long = impl.__insertAdapterOfHandoffSyncTree.insertAndReturnId(_connection, entity)

    /**
     * An empty list inserts nothing and returns an empty list.
     */
    private fun insertAllBody(
      impl: HandoffSyncDAO_HandoffSyncTreeDAO_Impl,
      entities: List<HandoffSyncTree>,
      _connection: SQLiteConnection,
    ): List<Long> = impl.__insertAdapterOfHandoffSyncTree.insertAndReturnIdsList(_connection,
        entities)

    private fun removeBody(
      impl: HandoffSyncDAO_HandoffSyncTreeDAO_Impl,
      entity: HandoffSyncTree,
      _connection: SQLiteConnection,
    ) {
      impl.__deleteAdapterOfHandoffSyncTree.handle(_connection, entity)
    }

    private fun updateBody(
      impl: HandoffSyncDAO_HandoffSyncTreeDAO_Impl,
      entity: HandoffSyncTree,
      _connection: SQLiteConnection,
    ) {
      impl.__updateAdapterOfHandoffSyncTree.handle(_connection, entity)
    }

    private fun rawQueryGetItemsBody(
      _sql: String,
      query: RoomRawQuery,
      impl: HandoffSyncDAO_HandoffSyncTreeDAO_Impl,
      _connection: SQLiteConnection,
    ): List<HandoffSyncTree> {
      // The statement is closed in finally, whether mapping succeeds or throws.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        query.getBindingFunction().invoke(_stmt)
        val _result: ArrayList<HandoffSyncTree>
        _result = ArrayList()
        // Each step advances one row, and the loop stops when step returns false, so a query with
        // no rows gives an empty list.
        while (_stmt.step()) {
          val _item: HandoffSyncTree
          _item = impl.__entityStatementConverter_czSeznamSbrowserSynchroHandoffHandoffSyncTree(_stmt)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun rawQueryGetItemBody(
      _sql: String,
      query: RoomRawQuery,
      impl: HandoffSyncDAO_HandoffSyncTreeDAO_Impl,
      _connection: SQLiteConnection,
    ): HandoffSyncTree? {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        query.getBindingFunction().invoke(_stmt)
        val _result: HandoffSyncTree?
        if (_stmt.step()) {
          // Only the first row is mapped and any further rows are ignored; null means the query
          // returned no rows.
          _result =
              impl.__entityStatementConverter_czSeznamSbrowserSynchroHandoffHandoffSyncTree(_stmt)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun rawQueryCountItemsBody(
      _sql: String,
      query: RoomRawQuery,
      _connection: SQLiteConnection,
    ): Int {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        query.getBindingFunction().invoke(_stmt)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // A query that returns no row at all counts as 0.
          _result = 0
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Works like rawQueryGetItemBody: it binds, steps once, and maps the first row or returns
     * null.
     */
    private fun rawQueryDeleteBody(
      _sql: String,
      query: RoomRawQuery,
      impl: HandoffSyncDAO_HandoffSyncTreeDAO_Impl,
      _connection: SQLiteConnection,
    ): HandoffSyncTree? {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        query.getBindingFunction().invoke(_stmt)
        val _result: HandoffSyncTree?
        if (_stmt.step()) {
          _result =
              impl.__entityStatementConverter_czSeznamSbrowserSynchroHandoffHandoffSyncTree(_stmt)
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
