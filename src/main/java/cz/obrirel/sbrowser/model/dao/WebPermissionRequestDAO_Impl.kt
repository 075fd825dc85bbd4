/*
 * Implements the web permission request DAO on Room by mapping WebPermissionRequest objects to and
 * from rows of the web_permission_request table. Writes go through three adapters built in init,
 * each pairing an SQL string with a bind method that fills its placeholders from the entity. Reads
 * run in companion helpers that prepare a statement on the connection handed in by performBlocking
 * or performSuspending, bind arguments, step rows and close the statement in finally. Every path
 * stores allowed as a nullable 0/1 integer and converts both dates to Long through the lazily
 * fetched Converters instance.
 */
package cz.obrirel.sbrowser.model.dao

import android.database.Cursor
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.WebPermissionRequest
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertAdapter as InsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.room.RoomRawQuery as SqlStatement
import androidx.room.RoomSQLiteQuery as StatementCompiler
import androidx.sqlite.db.SupportSQLiteQuery as SupportQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

@Suppress("unchecked_cast")
public class WebPermissionRequestDAO_Impl(
  __db: RoomDatabase,
) : WebPermissionRequestDAO() {
  private val __db: RoomDatabase

  /**
   * Shared by insert and insertAll, so both use the same replace-on-conflict SQL.
   */
  private val __insertAdapterOfWebPermissionRequest: InsertionAdapter<WebPermissionRequest>

  private val __deleteAdapterOfWebPermissionRequest: EntityDeletionOrUpdateAdapter<WebPermissionRequest>

  /**
   * Binds the entity id twice, once as a SET value and once for the WHERE, so the row is matched
   * by its id.
   */
  private val __updateAdapterOfWebPermissionRequest: EntityDeletionOrUpdateAdapter<WebPermissionRequest>

  /**
   * Fetched on first use, during the first bind or read that touches a date. checkNotNull throws
   * IllegalStateException if the database has no Converters registered. getRequiredConverters
   * lists Converters so Room can supply one.
   */
  private val __converters: Converters by lazy {
    checkNotNull(__db.getTypeConverter(Converters::class))
  }

  init {
    this.__db = __db
    __insertAdapterOfWebPermissionRequest = object : InsertionAdapter<WebPermissionRequest>() {
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `web_permission_request` (`origin`,`allowed`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,nullif(?, 0),?,?)"

      public override fun bind(statement: SQLiteStatement, entity: WebPermissionRequest) {
        val _tmpOrigin: String? = entity.origin
        if (_tmpOrigin == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpOrigin)
        }
        // A null Boolean is stored as SQL NULL, not as 0, so "not decided" stays distinct from
        // "denied". For example, true binds 1, false binds 0 and null binds NULL.
        val _tmpAllowed: Boolean? = entity.allowed
        val _tmp: Int? = _tmpAllowed?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp.toLong())
        }
        statement.bindLong(3, entity.id)
        // Dates are never bound as NULL here. Whatever dateToLong returns for the entity's date is
        // written as a Long.
        val _tmpCreationDate: Long = __converters.dateToLong(entity.creationDate)
        statement.bindLong(4, _tmpCreationDate)
        val _tmpModifiedDate: Long = __converters.dateToLong(entity.modifiedDate)
        statement.bindLong(5, _tmpModifiedDate)
      }
    }
    __deleteAdapterOfWebPermissionRequest = object : EntityDeletionOrUpdateAdapter<WebPermissionRequest>() {
      public override fun createQuery(): String = "DELETE FROM `web_permission_request` WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: WebPermissionRequest) {
        statement.bindLong(1, entity.id)
      }
    }
    __updateAdapterOfWebPermissionRequest = object : EntityDeletionOrUpdateAdapter<WebPermissionRequest>() {
      // OR ABORT makes a constraint violation fail the statement and undo only its own changes. A
      // row count of zero, when no row has the id, is not reported back through update, which
      // returns Unit.
      public override fun createQuery(): String = "UPDATE OR ABORT `web_permission_request` SET `origin` = ?,`allowed` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: WebPermissionRequest) {
        val _tmpOrigin: String? = entity.origin
        if (_tmpOrigin == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpOrigin)
        }
        val _tmpAllowed: Boolean? = entity.allowed
        val _tmp: Int? = _tmpAllowed?.let { if (it) 1 else 0 }
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp.toLong())
        }
        statement.bindLong(3, entity.id)
        val _tmpCreationDate: Long = __converters.dateToLong(entity.creationDate)
        statement.bindLong(4, _tmpCreationDate)
        val _tmpModifiedDate: Long = __converters.dateToLong(entity.modifiedDate)
        statement.bindLong(5, _tmpModifiedDate)
        // The sixth placeholder is the WHERE clause. Because the id is also rebound at position 3,
        // the SET leaves the key unchanged.
        statement.bindLong(6, entity.id)
      }
    }
  }

  /**
   * Runs read-only and outside a transaction, blocking the calling thread until the query returns.
   */
  public override fun getByOrigin(origin: String): WebPermissionRequest? =
      performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM web_permission_request WHERE origin = ?"
    return@performBlocking queryRequestByOrigin(_sql, origin, this@WebPermissionRequestDAO_Impl,
        _connection)
  }

  // Columns missing from the result set are left unset.
  private fun readRequest(
    statement: SQLiteStatement,
  ): WebPermissionRequest {
    // getColumnIndex yields -1 for an absent column, which the checks below use to skip that
    // field. This lets raw queries that select only some columns still map to an object.
    val _columnIndexOfOrigin: Int = getColumnIndex(statement, "origin")
    val _columnIndexOfAllowed: Int = getColumnIndex(statement, "allowed")
    val _columnIndexOfId: Int = getColumnIndex(statement, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
    val _item: WebPermissionRequest = WebPermissionRequest()
    if (_columnIndexOfOrigin != -1) {
      _item.origin = if (statement.isNull(_columnIndexOfOrigin)) null else statement.getText(_columnIndexOfOrigin)
    }
    if (_columnIndexOfAllowed != -1) {
      val _tmp: Boolean?
      val _tmp_1: Int? = if (statement.isNull(_columnIndexOfAllowed)) null else statement.getLong(_columnIndexOfAllowed).toInt()
      // Any non-zero integer reads back as true, so a stored 2 also gives true. NULL stays null.
      _tmp = _tmp_1?.let { it != 0 }
      _item.allowed = _tmp
    }
    if (_columnIndexOfId != -1) {
      // The id and dates are read with getLong without a NULL check, so a NULL in those columns is
      // read through getLong.
      _item.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmpCreationDate: Long
      _tmpCreationDate = statement.getLong(_columnIndexOfCreationDate)
      _item.creationDate = __converters.longToWidgetDate(_tmpCreationDate)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmpModifiedDate: Long
      _tmpModifiedDate = statement.getLong(_columnIndexOfModifiedDate)
      _item.modifiedDate = __converters.longToWidgetDate(_tmpModifiedDate)
    }
    return _item
  }

  /**
   * Runs writable and inside a transaction on a coroutine. It returns the row id that the insert
   * adapter reports for the new row.
   */
  public override suspend fun insert(item: WebPermissionRequest): Long = performSuspending(__db, false, true) { _connection ->
    return@performSuspending executeInsert(this@WebPermissionRequestDAO_Impl, item, _connection)
  }

  /**
   * All items are inserted inside one transaction, and the returned ids follow the order of items.
   */
  public override suspend fun insertAll(items: List<WebPermissionRequest>): List<Long> = performSuspending(__db, false, true) { _connection ->
    return@performSuspending executeInsertAll(this@WebPermissionRequestDAO_Impl, items, _connection)
  }

  public override suspend fun remove(item: WebPermissionRequest): Unit = performSuspending(__db, false, true) { _connection ->
    return@performSuspending executeRemove(this@WebPermissionRequestDAO_Impl, item, _connection)
  }

  /**
   * Unlike the other writes, this is not a suspend function. It blocks the caller while the
   * transaction runs.
   */
  public override fun update(item: WebPermissionRequest): Unit = performBlocking(__db, false, true) { _connection ->
    return@performBlocking executeUpdate(this@WebPermissionRequestDAO_Impl, item, _connection)
  }

  public override suspend fun rawQueryGetItem(query: SupportQuery): WebPermissionRequest? {
    // Copies the SupportSQLiteQuery's SQL and bound arguments into a RoomRawQuery. The helper can
    // then replay those arguments onto a statement it prepares on the Room connection.
    val _rawQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      return@performSuspending executeRawGetItem(_sql, _rawQuery, this@WebPermissionRequestDAO_Impl,
          _connection)
    }
  }

  public override suspend fun rawQueryGetItems(query: SupportQuery): List<WebPermissionRequest> {
    val _rawQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      return@performSuspending executeRawGetItems(_sql, _rawQuery, this@WebPermissionRequestDAO_Impl,
          _connection)
    }
  }

  /**
   * Bypasses the connection helpers and returns the Cursor from the database directly. The caller
   * owns it and must close it.
   */
  public override fun rawQuery(query: SupportQuery): Cursor {
    return __db.query(query)
  }

  /**
   * The count is read from the first column of the first row, so the query must put the number
   * there. It gives 0 when no row comes back.
   */
  public override suspend fun rawQueryCountItems(query: SupportQuery): Int {
    val _rawQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      return@performSuspending executeRawCountItems(_sql, _rawQuery, _connection)
    }
  }

  /**
   * Maps the first row of the query's result into an object through readRequest. The statement is
   * run within a read-only block.
   */
  public override suspend fun rawQueryDelete(query: SupportQuery): WebPermissionRequest? {
    val _rawQuery: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      return@performSuspending executeRawDelete(_sql, _rawQuery, this@WebPermissionRequestDAO_Impl,
          _connection)
    }
  }

  public companion object {
    private fun queryRequestByOrigin(
      sql: String,
      origin: String,
      dao: WebPermissionRequestDAO_Impl,
      connection: SQLiteConnection,
    ): WebPermissionRequest? {
      // Unlike readRequest, this path needs every column. getColumnIndexOrThrow fails when one is
      // missing, because SELECT * on this table is expected to return all five.
      val statement: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        statement.bindText(_argIndex, origin)
        val _columnIndexOfOrigin: Int = getColumnIndexOrThrow(statement, "origin")
        val _columnIndexOfAllowed: Int = getColumnIndexOrThrow(statement, "allowed")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(statement, "id")
        val _columnIndexOfCreationDate: Int = getColumnIndexOrThrow(statement, "creationDate")
        val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(statement, "modifiedDate")
        val _result: WebPermissionRequest?
        if (statement.step()) {
          val _tmpOrigin: String?
          if (statement.isNull(_columnIndexOfOrigin)) {
            _tmpOrigin = null
          } else {
            _tmpOrigin = statement.getText(_columnIndexOfOrigin)
          }
          val _tmpAllowed: Boolean?
          val _tmp: Int? = if (statement.isNull(_columnIndexOfAllowed)) null else statement.getLong(_columnIndexOfAllowed).toInt()
          _tmpAllowed = _tmp?.let { it != 0 }
          val _tmpId: Long
          _tmpId = statement.getLong(_columnIndexOfId)
          val _tmpCreationDate: Long
          _tmpCreationDate = statement.getLong(_columnIndexOfCreationDate)
          val _tmpModifiedDate: Long
          _tmpModifiedDate = statement.getLong(_columnIndexOfModifiedDate)
          val _item: WebPermissionRequest = WebPermissionRequest()
          _item.origin = _tmpOrigin
          _item.allowed = _tmpAllowed
          _item.id = _tmpId
          // The dates go through the same converter as readRequest, so both read paths turn a
          // stored Long into the same date value.
          _item.creationDate = dao.__converters.longToWidgetDate(_tmpCreationDate)
          _item.modifiedDate = dao.__converters.longToWidgetDate(_tmpModifiedDate)
          _result = _item
        } else {
          _result = null
        }
        return _result
      } finally {
        // Closing in finally releases the prepared statement even when binding, a column lookup or
        // stepping throws.
        statement.close()
      }
    }

    private fun executeRawCountItems(
      sql: String,
      sqlStatement: SqlStatement,
      connection: SQLiteConnection,
    ): Int {
      val statement: SQLiteStatement = connection.prepare(sql)
      try {
        // Binds the arguments that were copied from the original query onto this freshly prepared
        // statement before the first step.
        sqlStatement.getBindingFunction().invoke(statement)
        val _result: Int
        if (statement.step()) {
          // For example, a stored count of 42 in column 0 returns 42.
          _result = statement.getLong(0).toInt()
        } else {
          _result = 0
        }
        return _result
      } finally {
        statement.close()
      }
    }

    /**
     * insertAndReturnId runs the INSERT OR REPLACE and returns the row id it reports.
     */
    private fun executeInsert(
      dao: WebPermissionRequestDAO_Impl,
      item: WebPermissionRequest,
      connection: SQLiteConnection,
    ): Long = dao.__insertAdapterOfWebPermissionRequest.insertAndReturnId(connection, item)

    private fun executeInsertAll(
      dao: WebPermissionRequestDAO_Impl,
      items: List<WebPermissionRequest>,
      connection: SQLiteConnection,
    ): List<Long> = dao.__insertAdapterOfWebPermissionRequest.insertAndReturnIdsList(connection,
        items)

    private fun executeRemove(
      dao: WebPermissionRequestDAO_Impl,
      item: WebPermissionRequest,
      connection: SQLiteConnection,
    ) {
      // handle runs the DELETE by id. An entity whose id matches no row deletes nothing and raises
      // no error.
      dao.__deleteAdapterOfWebPermissionRequest.handle(connection, item)
    }

    private fun executeUpdate(
      dao: WebPermissionRequestDAO_Impl,
      item: WebPermissionRequest,
      connection: SQLiteConnection,
    ) {
      // The adapter's binding supplies both the new values and the id in the WHERE clause.
      dao.__updateAdapterOfWebPermissionRequest.handle(connection, item)
    }

    private fun executeRawGetItem(
      sql: String,
      sqlStatement: SqlStatement,
      dao: WebPermissionRequestDAO_Impl,
      connection: SQLiteConnection,
    ): WebPermissionRequest? {
      val statement: SQLiteStatement = connection.prepare(sql)
      var _result: WebPermissionRequest?
      try {
        sqlStatement.getBindingFunction().invoke(statement)
        val _tmp: WebPermissionRequest?
        if (statement.step()) {
          // Only the first row is mapped. Later rows from the raw query are not read.
          _tmp = dao.readRequest(statement)
        } else {
          _tmp = null
        }
        _result = _tmp
      } finally {
        statement.close()
      }
      return _result
    }

    private fun executeRawGetItems(
      sql: String,
      sqlStatement: SqlStatement,
      dao: WebPermissionRequestDAO_Impl,
      connection: SQLiteConnection,
    ): List<WebPermissionRequest> {
      val statement: SQLiteStatement = connection.prepare(sql)
      val _result: MutableList<WebPermissionRequest> = mutableListOf()
      try {
        sqlStatement.getBindingFunction().invoke(statement)
        // Steps until the statement has no more rows. An empty result gives an empty list, not
        // null.
        while (statement.step()) {
          _result.add(dao.readRequest(statement))
        }
        return _result
      } finally {
        statement.close()
      }
    }

    private fun executeRawDelete(
      sql: String,
      sqlStatement: SqlStatement,
      dao: WebPermissionRequestDAO_Impl,
      connection: SQLiteConnection,
    ): WebPermissionRequest? {
      val statement: SQLiteStatement = connection.prepare(sql)
      var _result: WebPermissionRequest?
      try {
        sqlStatement.getBindingFunction().invoke(statement)
        val _tmp: WebPermissionRequest?
        if (statement.step()) {
          // The row is read the same way as in executeRawGetItem, so the SQL decides what is
          // returned for the first row.
          _tmp = dao.readRequest(statement)
        } else {
          _tmp = null
        }
        _result = _tmp
      } finally {
        statement.close()
      }
      return _result
    }

    /**
     * Lists the converter classes this DAO reads through getTypeConverter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
  }
}
