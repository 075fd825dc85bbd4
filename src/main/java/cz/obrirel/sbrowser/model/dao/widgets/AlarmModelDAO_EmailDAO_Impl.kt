/*
 * Implements EmailDAO against a Room database for the "emails" table. Writes go through three
 * statement adapters: insert-or-replace, delete by id and update by id. Each adapter binds an
 * Email's fields to numbered parameters. The raw-query methods compile a caller's
 * SupportSQLiteQuery, bind it and map result rows back to Email through the private row converter.
 * Date fields pass through the database's Converters instance, fetched lazily on first use, and
 * only update runs blocking instead of suspending.
 */
package cz.obrirel.sbrowser.model.dao.widgets

import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import android.database.Cursor
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.widgets.Email
import java.util.Date
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertAdapter as InsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import androidx.room.RoomRawQuery as SqlStatement
import androidx.room.RoomSQLiteQuery as StatementCompiler
import androidx.sqlite.db.SupportSQLiteQuery as SupportQuery
import androidx.room.util.performBlocking as executeBlocking
import androidx.room.util.performSuspending as executeSuspending

/**
 * The database must have a Converters instance registered, as requiredConverters declares, or the
 * first date conversion fails.
 */
class AlarmModelDAO_EmailDAO_Impl(
  private val __db: RoomDatabase,
) : AlarmModelDAO.EmailDAO() {
  /**
   * Resolved on first access rather than at construction; checkNotNull throws
   * IllegalStateException when the database returns no Converters.
   */
  private val __converters: Lazy<Converters> = lazy {
    checkNotNull(__db.getTypeConverter(Converters::class)) { "Required value was null." }
  }

  private val __insertAdapterOfEmail: InsertionAdapter<Email> = object : InsertionAdapter<Email>() {
    // OR REPLACE removes any row that conflicts on a unique constraint before writing. nullif(?,
    // 0) turns an id of 0 into NULL, so such an Email is inserted without an explicit id, while id
    // 7 is written as 7.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `emails` (`messageId`,`fromAddress`,`subject`,`body`,`date`,`flag`,`folder`,`alarmId`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

    // Parameter indices follow the column list in createQuery, so reordering either side puts
    // values in the wrong columns. Unset nullable fields bind NULL, and date is converted only
    // when present.
    protected override fun bind(statement: SQLiteStatement, entity: Email) {
      statement.bindLong(1, entity.messageId)
      statement.bindText(2, entity.fromAddress)
      val _tmpSubject: String? = entity.subject
      if (_tmpSubject == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpSubject)
      }
      val _tmpBody: String? = entity.body
      if (_tmpBody == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpBody)
      }
      val _tmpDate: Date? = entity.date
      val _tmp: Long? = if (_tmpDate == null) null else __converters.value.dateToLong(_tmpDate)
      if (_tmp == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmp)
      }
      val _tmpFlag: String? = entity.flag
      if (_tmpFlag == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpFlag)
      }
      val _tmpFolder: String? = entity.folder
      if (_tmpFolder == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpFolder)
      }
      statement.bindLong(8, entity.alarmId)
      // Feeds nullif(?, 0) in the query, so 0 is stored as NULL.
      statement.bindLong(9, entity.id)
      statement.bindLong(10, __converters.value.dateToLong(entity.creationDate))
      statement.bindLong(11, __converters.value.dateToLong(entity.modifiedDate))
    }
  }

  private val __deleteAdapterOfEmail: EntityDeletionOrUpdateAdapter<Email> = object :
      EntityDeletionOrUpdateAdapter<Email>() {
    // Only the id selects the row; the Email's other fields are not used.
    protected override fun createQuery(): String = "DELETE FROM `emails` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: Email) {
      statement.bindLong(1, entity.id)
    }
  }

  private val __updateAdapterOfEmail: EntityDeletionOrUpdateAdapter<Email> = object :
      EntityDeletionOrUpdateAdapter<Email>() {
    // OR ABORT makes a constraint violation fail this statement and roll back its changes. Every
    // column is rewritten, id included, and the row is found by the twelfth parameter.
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `emails` SET `messageId` = ?,`fromAddress` = ?,`subject` = ?,`body` = ?,`date` = ?,`flag` = ?,`folder` = ?,`alarmId` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: Email) {
      statement.bindLong(1, entity.messageId)
      statement.bindText(2, entity.fromAddress)
      val _tmpSubject: String? = entity.subject
      if (_tmpSubject == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpSubject)
      }
      val _tmpBody: String? = entity.body
      if (_tmpBody == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpBody)
      }
      val _tmpDate: Date? = entity.date
      val _tmp: Long? = if (_tmpDate == null) null else __converters.value.dateToLong(_tmpDate)
      if (_tmp == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmp)
      }
      val _tmpFlag: String? = entity.flag
      if (_tmpFlag == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpFlag)
      }
      val _tmpFolder: String? = entity.folder
      if (_tmpFolder == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpFolder)
      }
      statement.bindLong(8, entity.alarmId)
      statement.bindLong(9, entity.id)
      statement.bindLong(10, __converters.value.dateToLong(entity.creationDate))
      statement.bindLong(11, __converters.value.dateToLong(entity.modifiedDate))
      // Same value as parameter 9, so the row keeps its id; an id that matches no row changes
      // nothing.
      statement.bindLong(12, entity.id)
    }
  }

  /**
   * The flags mean not read-only and in a transaction, so all items go in one transaction; the
   * returned ids follow the order of items.
   */
  public override suspend fun insertAll(items: List<Email>): List<Long> = executeSuspending<List<Long>>(__db, false, true) { _connection ->
    __insertAdapterOfEmail.insertAndReturnIdsList(_connection, items)
  }

  /**
   * Hands back the open cursor without reading it and outside executeSuspending; the caller must
   * close it.
   */
  public override fun rawQuery(query: SupportQuery): Cursor = __db.query(query)

  public override suspend fun rawQueryCountItems(query: SupportQuery): Int {
    // Copies the caller's query into Room's raw-query form so its SQL text and argument binding
    // can be replayed on a prepared statement.
    val _internalSqlStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _internalSql: String = _internalSqlStatement.sql
    return executeSuspending<Int>(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_internalSql)
      try {
        _internalSqlStatement.getBindingFunction().invoke(_stmt)
        val _result: Int
        // Reads only the first column of the first row. For example, SELECT COUNT(*) over 3 rows
        // gives 3, and no row gives 0.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        // Closes the statement even when binding or stepping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs with the read-only flag set and returns the first result row mapped to an Email, or null
   * when there is none.
   */
  public override suspend fun rawQueryDelete(query: SupportQuery): Email? {
    val _internalSqlStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _internalSql: String = _internalSqlStatement.sql
    return executeSuspending<Email?>(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_internalSql)
      try {
        _internalSqlStatement.getBindingFunction().invoke(_stmt)
        val _result: Email?
        if (_stmt.step()) {
          _result = __entityStatementConverter_czSeznamSbrowserModelWidgetsEmail(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same steps as rawQueryDelete: the first row or null; later rows are never read.
   */
  public override suspend fun rawQueryGetItem(query: SupportQuery): Email? {
    val _internalSqlStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _internalSql: String = _internalSqlStatement.sql
    return executeSuspending<Email?>(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_internalSql)
      try {
        _internalSqlStatement.getBindingFunction().invoke(_stmt)
        val _result: Email?
        if (_stmt.step()) {
          _result = __entityStatementConverter_czSeznamSbrowserModelWidgetsEmail(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryGetItems(query: SupportQuery): List<Email> {
    val _internalSqlStatement: SqlStatement = StatementCompiler.copyFrom(query).toRoomRawQuery()
    val _internalSql: String = _internalSqlStatement.sql
    return executeSuspending<List<Email>>(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_internalSql)
      try {
        _internalSqlStatement.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Email> = ArrayList<Email>()
        // Steps through every row, so no rows give an empty list, never null.
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_czSeznamSbrowserModelWidgetsEmail(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row id reported by the insert adapter, inside a write transaction.
   */
  public override suspend fun insert(item: Email): Long = executeSuspending<Long>(__db, false, true) { _connection ->
    __insertAdapterOfEmail.insertAndReturnId(_connection, item)
  }

  /**
   * The delete runs in a transaction; the count of deleted rows is dropped.
   */
  public override suspend fun remove(item: Email): Unit {
    executeSuspending<Unit>(__db, false, true) { _connection ->
      __deleteAdapterOfEmail.handle(_connection, item)
    }
  }

  /**
   * Not suspending: executeBlocking runs the update in a transaction and blocks the calling thread
   * until it finishes.
   */
  public override fun update(item: Email): Unit {
    executeBlocking<Unit>(__db, false, true) { _connection ->
      __updateAdapterOfEmail.handle(_connection, item)
    }
  }

  /**
   * Looks up each column by name, so a result may hold any subset of columns in any order. A
   * missing column (index -1) leaves that field at the value Email() gives it; for example, SELECT
   * id, subject sets only id and subject.
   */
  private fun __entityStatementConverter_czSeznamSbrowserModelWidgetsEmail(statement: SQLiteStatement): Email {
    val _columnIndexOfMessageId: Int = getColumnIndex(statement, "messageId")
    val _columnIndexOfFromAddress: Int = getColumnIndex(statement, "fromAddress")
    val _columnIndexOfSubject: Int = getColumnIndex(statement, "subject")
    val _columnIndexOfBody: Int = getColumnIndex(statement, "body")
    val _columnIndexOfDate: Int = getColumnIndex(statement, "date")
    val _columnIndexOfFlag: Int = getColumnIndex(statement, "flag")
    val _columnIndexOfFolder: Int = getColumnIndex(statement, "folder")
    val _columnIndexOfAlarmId: Int = getColumnIndex(statement, "alarmId")
    val _columnIndexOfId: Int = getColumnIndex(statement, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
    val _item: Email = Email()
    if (_columnIndexOfMessageId != -1) {
      _item.messageId = statement.getLong(_columnIndexOfMessageId)
    }
    if (_columnIndexOfFromAddress != -1) {
      _item.fromAddress = statement.getText(_columnIndexOfFromAddress)
    }
    if (_columnIndexOfSubject != -1) {
      // Nullable text columns check isNull first so that SQL NULL becomes Kotlin null.
      if (statement.isNull(_columnIndexOfSubject)) {
        _item.subject = null
      } else {
        _item.subject = statement.getText(_columnIndexOfSubject)
      }
    }
    if (_columnIndexOfBody != -1) {
      if (statement.isNull(_columnIndexOfBody)) {
        _item.body = null
      } else {
        _item.body = statement.getText(_columnIndexOfBody)
      }
    }
    // A NULL date gives null; otherwise the stored long goes through longToWidgetDate.
    if (_columnIndexOfDate != -1) {
      val _tmp: Long?
      if (statement.isNull(_columnIndexOfDate)) {
        _tmp = null
      } else {
        _tmp = statement.getLong(_columnIndexOfDate)
      }
      if (_tmp == null) {
        _item.date = null
      } else {
        _item.date = __converters.value.longToWidgetDate(_tmp)
      }
    }
    if (_columnIndexOfFlag != -1) {
      if (statement.isNull(_columnIndexOfFlag)) {
        _item.flag = null
      } else {
        _item.flag = statement.getText(_columnIndexOfFlag)
      }
    }
    if (_columnIndexOfFolder != -1) {
      if (statement.isNull(_columnIndexOfFolder)) {
        _item.folder = null
      } else {
        _item.folder = statement.getText(_columnIndexOfFolder)
      }
    }
    // alarmId, id and the two timestamps are read without a NULL check.
    if (_columnIndexOfAlarmId != -1) {
      val _tmpAlarmId: Long
      _tmpAlarmId = statement.getLong(_columnIndexOfAlarmId)
      _item.alarmId = _tmpAlarmId
    }
    if (_columnIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = statement.getLong(_columnIndexOfId)
      _item.id = _tmpId
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmp_1: Long
      _tmp_1 = statement.getLong(_columnIndexOfCreationDate)
      _item.creationDate = __converters.value.longToWidgetDate(_tmp_1)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_2: Long
      _tmp_2 = statement.getLong(_columnIndexOfModifiedDate)
      _item.modifiedDate = __converters.value.longToWidgetDate(_tmp_2)
    }
    return _item
  }

  public companion object {
    /**
     * Names Converters as the type converter this DAO needs from the database.
     */
    public val requiredConverters: List<KClass<out Any>>
      get() = listOf(Converters::class)
  }
}
