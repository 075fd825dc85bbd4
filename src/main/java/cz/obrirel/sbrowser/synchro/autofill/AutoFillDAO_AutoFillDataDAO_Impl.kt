/*
 * Maps AutofillData objects to rows of the autofill_sync_data table and back, over SQLite
 * connections supplied by the RoomDatabase. Each public DAO method hands a block to
 * performSuspending or performBlocking, which runs it on a connection. That block calls a
 * companion helper, which either drives one of the four adapters built in init or prepares a
 * caller-supplied raw query. Every adapter binds the columns in the order value, key, rusId, id,
 * creationDate, modifiedDate, and readAutofillData reverses that mapping by column name. Dates
 * pass through the lazily fetched Converters in both directions, so the first bind or read
 * triggers the converter lookup.
 */
package cz.obrirel.sbrowser.synchro.autofill

import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import android.database.Cursor
import android.database.SQLException
import cz.obrirel.sbrowser.model.Converters
import java.util.TreeMap
import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertAdapter as InsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.RoomSQLiteQuery as RoomQueryPool
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.room.RoomRawQuery as SqlStatement
import androidx.room.RoomSQLiteQuery as StatementCompiler
import androidx.sqlite.db.SupportSQLiteQuery as SupportQuery
import androidx.room.EntityUpsertAdapter as UpsertionAdapter
import kotlin.reflect.KClass

@Suppress("NAME_SHADOWING", "LocalVariableName")
public class AutoFillDAO_AutoFillDataDAO_Impl(
  __db: RoomDatabase,
) : AutoFillDAO.AutoFillDataDAO() {
  // Resolved on first use, not at construction.
  private val converters: Converters by lazy { fetchConverters(__db) }

  /**
   * Database whose connections every method below runs on; it also supplies the Converters
   * instance.
   */
  private val __db: RoomDatabase

  /**
   * Used by insert and insertAll.
   */
  private val insertAdapter: InsertionAdapter<AutofillData>

  /**
   * Used only by remove.
   */
  private val deleteAdapter: EntityDeletionOrUpdateAdapter<AutofillData>

  /**
   * Used only by update.
   */
  private val updateAdapter: EntityDeletionOrUpdateAdapter<AutofillData>

  /**
   * Used only by upsert; it pairs a plain insert with a plain update.
   */
  private val upsertAdapter: UpsertionAdapter<AutofillData>
  init {
    this.__db = __db
    this.insertAdapter = object : InsertionAdapter<AutofillData>() {
      // OR REPLACE deletes any row that clashes on a unique or primary key and writes this one in
      // its place, so an insert never fails on a duplicate. nullif(?, 0) stores an id of 0 as
      // NULL, which lets SQLite pick a new rowid when id is an integer primary key.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `autofill_sync_data` (`value`,`key`,`rusId`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,nullif(?, 0),?,?)"

      // Indices follow the placeholder order in the SQL above. The nullable value and rusId bind
      // NULL explicitly, while key is always bound as text.
      public override fun bind(statement: SQLiteStatement, entity: AutofillData) {
        val _tmpValue: String? = entity.value
        if (_tmpValue == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpValue)
        }
        statement.bindText(2, entity.key)
        val _tmpRusId: Int? = entity.rusId
        if (_tmpRusId == null) {
          statement.bindNull(3)
        } else {
          // The Int is widened to Long because SQLite stores integers as 64-bit values.
          statement.bindLong(3, _tmpRusId.toLong())
        }
        statement.bindLong(4, entity.id)
        // The first access to converters runs fetchConverters, which throws IllegalStateException
        // if the database has no Converters registered.
        val _tmpCreationDate: Long = converters.dateToLong(entity.creationDate)
        statement.bindLong(5, _tmpCreationDate)
        val _tmpModifiedDate: Long = converters.dateToLong(entity.modifiedDate)
        statement.bindLong(6, _tmpModifiedDate)
      }
    }
    this.deleteAdapter = AutoFillDataDeleteAdapter()
    this.updateAdapter = object : EntityDeletionOrUpdateAdapter<AutofillData>() {
      // OR ABORT makes a constraint clash undo this statement and throw. The row is found by the
      // entity's current id.
      public override fun createQuery(): String =
          "UPDATE OR ABORT `autofill_sync_data` SET `value` = ?,`key` = ?,`rusId` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: AutofillData) {
        val _tmpValue: String? = entity.value
        if (_tmpValue == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpValue)
        }
        statement.bindText(2, entity.key)
        val _tmpRusId: Int? = entity.rusId
        if (_tmpRusId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpRusId.toLong())
        }
        statement.bindLong(4, entity.id)
        val _tmpCreationDate: Long = converters.dateToLong(entity.creationDate)
        statement.bindLong(5, _tmpCreationDate)
        val _tmpModifiedDate: Long = converters.dateToLong(entity.modifiedDate)
        statement.bindLong(6, _tmpModifiedDate)
        // Parameter 7 fills the WHERE clause. Because the same id is also written at parameter 4,
        // the matched row keeps its id.
        statement.bindLong(7, entity.id)
      }
    }
    // The insert half has no OR REPLACE, so a key clash raises an SQLException, which the upsert
    // adapter catches before it runs the update half.
    this.upsertAdapter = UpsertionAdapter<AutofillData>(
        entityInsertAdapter = object : InsertionAdapter<AutofillData>() {
          public override fun createQuery(): String =
              "INSERT INTO `autofill_sync_data` (`value`,`key`,`rusId`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,nullif(?, 0),?,?)"

          public override fun bind(statement: SQLiteStatement, entity: AutofillData) {
            val _tmpValue: String? = entity.value
            if (_tmpValue == null) {
              statement.bindNull(1)
            } else {
              statement.bindText(1, _tmpValue)
            }
            statement.bindText(2, entity.key)
            val _tmpRusId: Int? = entity.rusId
            if (_tmpRusId == null) {
              statement.bindNull(3)
            } else {
              statement.bindLong(3, _tmpRusId.toLong())
            }
            statement.bindLong(4, entity.id)
            val _tmpCreationDate: Long = converters.dateToLong(entity.creationDate)
            statement.bindLong(5, _tmpCreationDate)
            val _tmpModifiedDate: Long = converters.dateToLong(entity.modifiedDate)
            statement.bindLong(6, _tmpModifiedDate)
          }
        },
        updateAdapter = object : EntityDeletionOrUpdateAdapter<AutofillData>() {
          // Plain UPDATE matched by id; it runs only after the insert above has hit a conflict.
          public override fun createQuery(): String =
              "UPDATE `autofill_sync_data` SET `value` = ?,`key` = ?,`rusId` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

          public override fun bind(statement: SQLiteStatement, entity: AutofillData) {
            val _tmpValue: String? = entity.value
            if (_tmpValue == null) {
              statement.bindNull(1)
            } else {
              statement.bindText(1, _tmpValue)
            }
            statement.bindText(2, entity.key)
            val _tmpRusId: Int? = entity.rusId
            if (_tmpRusId == null) {
              statement.bindNull(3)
            } else {
              statement.bindLong(3, _tmpRusId.toLong())
            }
            statement.bindLong(4, entity.id)
            val _tmpCreationDate: Long = converters.dateToLong(entity.creationDate)
            statement.bindLong(5, _tmpCreationDate)
            val _tmpModifiedDate: Long = converters.dateToLong(entity.modifiedDate)
            statement.bindLong(6, _tmpModifiedDate)
            statement.bindLong(7, entity.id)
          }
        },
      )
  }

  // Columns missing from the result set are skipped.
  private fun readAutofillData(statement: SQLiteStatement): AutofillData {
    // getColumnIndex gives -1 for an absent column, so a raw query that selects only some columns
    // still maps, and the other fields keep the defaults of AutofillData().
    val _cursorIndexOfValue: Int = getColumnIndex(statement, "value")
    val _cursorIndexOfKey: Int = getColumnIndex(statement, "key")
    val _cursorIndexOfRusId: Int = getColumnIndex(statement, "rusId")
    val _cursorIndexOfId: Int = getColumnIndex(statement, "id")
    val _cursorIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
    val _cursorIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
    val _result: AutofillData = AutofillData()
    if (_cursorIndexOfValue != -1) {
      if (statement.isNull(_cursorIndexOfValue)) {
        _result.value = null
      } else {
        _result.value = statement.getText(_cursorIndexOfValue)
      }
    }
    if (_cursorIndexOfKey != -1) {
      // key is read with no NULL check, unlike value and rusId.
      _result.key = statement.getText(_cursorIndexOfKey)
    }
    if (_cursorIndexOfRusId != -1) {
      if (statement.isNull(_cursorIndexOfRusId)) {
        _result.rusId = null
      } else {
        // toInt keeps only the low 32 bits, so a stored value outside the Int range wraps.
        _result.rusId = statement.getLong(_cursorIndexOfRusId).toInt()
      }
    }
    if (_cursorIndexOfId != -1) {
      _result.id = statement.getLong(_cursorIndexOfId)
    }
    if (_cursorIndexOfCreationDate != -1) {
      val _tmp: Long = statement.getLong(_cursorIndexOfCreationDate)
      // longToWidgetDate reverses the dateToLong conversion used when binding.
      _result.creationDate = converters.longToWidgetDate(_tmp)
    }
    if (_cursorIndexOfModifiedDate != -1) {
      val _tmp_1: Long = statement.getLong(_cursorIndexOfModifiedDate)
      _result.modifiedDate = converters.longToWidgetDate(_tmp_1)
    }
    return _result
  }

  /**
   * All inserts share one write transaction, so a failure rolls back every row; the ids come back
   * in the same order as items.
   */
  public override suspend fun insertAll(items: List<AutofillData>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
        runInsertAll(this, items, _connection)
      }

  /**
   * Runs synchronously on the calling thread; the caller owns the returned Cursor and must close
   * it.
   */
  public override fun rawQuery(query: SupportQuery): Cursor = __db.query(query)

  public override suspend fun rawQueryCountItems(query: SupportQuery): Int {
    val _queryPool: TreeMap<*, *> = RoomQueryPool.queryPool
    // Copies the SQL and bound arguments of the SupportQuery; the helper replays those bindings
    // onto its own prepared statement.
    val _compiledStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _query: String = _compiledStatement.sql
    // Read-only access without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      runRawQueryCountItems(_query, _compiledStatement, _connection)
    }
  }

  /**
   * Returns the first row the query yields mapped to AutofillData, or null when there is no row;
   * it runs on a read-only connection.
   */
  public override suspend fun rawQueryDelete(query: SupportQuery): AutofillData? {
    val _queryPool: TreeMap<*, *> = RoomQueryPool.queryPool
    val _compiledStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _query: String = _compiledStatement.sql
    return performSuspending(__db, true, false) { _connection ->
      runRawQueryDelete(_query, _compiledStatement, this, _connection)
    }
  }

  public override suspend fun rawQueryGetItem(query: SupportQuery): AutofillData? {
    val _queryPool: TreeMap<*, *> = RoomQueryPool.queryPool
    val _compiledStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _query: String = _compiledStatement.sql
    return performSuspending(__db, true, false) { _connection ->
      runRawQueryGetItem(_query, _compiledStatement, this, _connection)
    }
  }

  public override suspend fun rawQueryGetItems(query: SupportQuery): List<AutofillData> {
    val _queryPool: TreeMap<*, *> = RoomQueryPool.queryPool
    val _compiledStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _query: String = _compiledStatement.sql
    return performSuspending(__db, true, false) { _connection ->
      runRawQueryGetItems(_query, _compiledStatement, this, _connection)
    }
  }

  /**
   * The insert and any fallback update run inside one write transaction.
   */
  public override suspend fun upsert(item: AutofillData): Long =
      performSuspending(__db, false, true) { _connection ->
        runUpsert(this, item, _connection)
      }

  /**
   * Returns the rowid of the new or replacing row.
   */
  public override suspend fun insert(item: AutofillData): Long =
      performSuspending(__db, false, true) { _connection ->
        runInsert(this, item, _connection)
      }

  /**
   * Matches on id alone, so the other fields of item do not affect the delete; if no row has that
   * id, nothing is removed.
   */
  public override suspend fun remove(item: AutofillData): Unit =
      performSuspending(__db, false, true) { _connection ->
        runRemove(this, item, _connection)
      }

  /**
   * Blocks the calling thread until the write transaction finishes; the count of changed rows is
   * not returned.
   */
  public override fun update(item: AutofillData) {
    performBlocking(__db, false, true) { _connection ->
      runUpdate(this, item, _connection)
    }
  }

  public companion object {
    /**
     * Lists the converter classes the database must provide for this DAO; fetchConverters looks up
     * the same class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(
      Converters::class,
    )

    private fun fetchConverters(db: RoomDatabase): Converters {
      val _converters =
          db.getTypeConverter(Converters::class)
      return checkNotNull(_converters)
    }

    private fun runRawQueryCountItems(
      `_compiledStatementMap`: String,
      `_internalQuery`: SqlStatement,
      connection: SQLiteConnection,
    ): Int {
      // The statement is closed in the finally block on every path, including when binding or step
      // throws.
      val _stmt: SQLiteStatement = connection.prepare(_compiledStatementMap)
      try {
        _internalQuery.getBindingFunction().invoke(_stmt)
        // Reads column 0 of the first row. For example, SELECT COUNT(*) yielding 12 returns 12,
        // and a query with no rows returns 0.
        val _result: Int = if (_stmt.step()) {
          val _tmp: Int
          val _tmp_1: Long = _stmt.getLong(0)
          _tmp = _tmp_1.toInt()
          _tmp
        } else {
          0
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun runRawQueryDelete(
      `_compiledStatementMap`: String,
      `_internalQuery`: SqlStatement,
      `this`: AutoFillDAO_AutoFillDataDAO_Impl,
      connection: SQLiteConnection,
    ): AutofillData? {
      val _stmt: SQLiteStatement = connection.prepare(_compiledStatementMap)
      try {
        _internalQuery.getBindingFunction().invoke(_stmt)
        // Only the first row is read; any later rows are ignored.
        val _result: AutofillData? = if (_stmt.step()) {
          `this`.readAutofillData(_stmt)
        } else {
          null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun runRawQueryGetItem(
      `_compiledStatementMap`: String,
      `_internalQuery`: SqlStatement,
      `this`: AutoFillDAO_AutoFillDataDAO_Impl,
      connection: SQLiteConnection,
    ): AutofillData? {
      val _stmt: SQLiteStatement = connection.prepare(_compiledStatementMap)
      try {
        _internalQuery.getBindingFunction().invoke(_stmt)
        // The same single-row mapping as runRawQueryDelete: the first row becomes an object, and
        // no row gives null.
        val _result: AutofillData? = if (_stmt.step()) {
          `this`.readAutofillData(_stmt)
        } else {
          null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun runRawQueryGetItems(
      `_compiledStatementMap`: String,
      `_internalQuery`: SqlStatement,
      `this`: AutoFillDAO_AutoFillDataDAO_Impl,
      connection: SQLiteConnection,
    ): List<AutofillData> {
      val _stmt: SQLiteStatement = connection.prepare(_compiledStatementMap)
      try {
        _internalQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<AutofillData> = mutableListOf()
        // Each step advances one row until step returns false, so an empty result gives an empty
        // list.
        while (_stmt.step()) {
          val _item: AutofillData = `this`.readAutofillData(_stmt)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun runRemove(
      `this`: AutoFillDAO_AutoFillDataDAO_Impl,
      autofillData: AutofillData,
      connection: SQLiteConnection,
    ): Unit {
      // handle binds the id into the DELETE; its count of deleted rows is discarded.
      `this`.deleteAdapter.handle(connection, autofillData)
    }

    private fun runUpdate(
      `this`: AutoFillDAO_AutoFillDataDAO_Impl,
      autofillData: AutofillData,
      connection: SQLiteConnection,
    ): Unit {
      `this`.updateAdapter.handle(connection, autofillData)
    }

    private fun runInsert(
      `this`: AutoFillDAO_AutoFillDataDAO_Impl,
      autofillData: AutofillData,
      connection: SQLiteConnection,
    ): Long {
      // Returns the rowid that SQLite assigned or replaced for this row.
      return `this`.insertAdapter.insertAndReturnId(connection, autofillData)
    }

    private fun runInsertAll(
      `this`: AutoFillDAO_AutoFillDataDAO_Impl,
      objList: List<AutofillData>,
      connection: SQLiteConnection,
    ): List<Long> {
      // Returns one id per element of objList, in the same order.
      return `this`.insertAdapter.insertAndReturnIdsList(connection, objList)
    }

    // Falls back to an update when the insert hits a unique constraint.
    private fun runUpsert(
      `this`: AutoFillDAO_AutoFillDataDAO_Impl,
      autofillData: AutofillData,
      connection: SQLiteConnection,
    ): Long {
      // The insert falls back to the update on a UNIQUE or PRIMARY KEY conflict (SQLite codes
      // 2067 and 1555) and then gives -1; any other SQLException is rethrown unchanged.
      return `this`.upsertAdapter.upsertAndReturnId(connection, autofillData)
    }
  }
}
