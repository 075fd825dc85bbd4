/*
 * Maps TfaAccount objects to rows of tfa_account and back through Room's connection API. Writes go
 * through three statement adapters: insertAdapter for insert and insertAll, updateAdapter for
 * update, and a TfaAccountDeleteAdapter for remove. Each write runs inside a transaction. The
 * raw-query methods copy the caller's SupportSQLiteQuery, prepare it on a read-only connection,
 * replay its bindings, and turn rows into entities with the shared column-name converter. Dates
 * pass in both directions through the lazily fetched Converters instance.
 */
package cz.obrirel.sbrowser.model.dao

import android.database.Cursor
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.TfaAccount
import kotlin.reflect.KClass

public class TfaAccountDAO_Impl(
  db: RoomDatabase,
) : TfaAccountDAO() {
  private val db: RoomDatabase

  /**
   * Binding slot numbers follow the column order in createQuery, so a column must be added or
   * moved in both places together. nullif(?, 0) turns an id of 0 into NULL, which lets SQLite
   * assign a fresh id. With OR REPLACE, a nonzero id such as 5 overwrites the conflicting row 5
   * instead of failing.
   */
  private val insertAdapter: EntityInsertAdapter<TfaAccount> = object :
    EntityInsertAdapter<TfaAccount>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `tfa_account` (`name`,`userId`,`deviceId`,`deviceCount`,`lastSuccessfulPushRegistrationInMillis`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,nullif(?, 0),?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: TfaAccount) {
      statement.bindText(1, entity.name)
      // Int fields are widened to Long for SQLite and narrowed back with toInt() when read.
      statement.bindLong(2, entity.userId.toLong())
      val _tmpDeviceId: String? = entity.deviceId
      // A null deviceId is stored as SQL NULL, which the reader maps back to null.
      if (_tmpDeviceId == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpDeviceId)
      }
      statement.bindLong(4, entity.deviceCount.toLong())
      statement.bindLong(5, entity.lastSuccessfulPushRegistrationInMillis)
      statement.bindLong(6, entity.id)
      statement.bindLong(7, __converters.dateToLong(entity.creationDate))
      statement.bindLong(8, __converters.dateToLong(entity.modifiedDate))
    }
  }

  private val deleteAdapter: EntityDeleteOrUpdateAdapter<TfaAccount>

  private val updateAdapter: EntityDeleteOrUpdateAdapter<TfaAccount>

  init {
    this.db = db
    this.deleteAdapter = TfaAccountDeleteAdapter()
    // Slot 9 repeats entity.id for the WHERE clause, so the row is found by its id and id is
    // rewritten to the same value. An entity whose id matches no row changes nothing, and OR ABORT
    // aborts the statement on a constraint conflict.
    this.updateAdapter = object : EntityDeleteOrUpdateAdapter<TfaAccount>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `tfa_account` SET `name` = ?,`userId` = ?,`deviceId` = ?,`deviceCount` = ?,`lastSuccessfulPushRegistrationInMillis` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: TfaAccount) {
        statement.bindText(1, entity.name)
        statement.bindLong(2, entity.userId.toLong())
        val _tmpDeviceId: String? = entity.deviceId
        if (_tmpDeviceId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDeviceId)
        }
        statement.bindLong(4, entity.deviceCount.toLong())
        statement.bindLong(5, entity.lastSuccessfulPushRegistrationInMillis)
        statement.bindLong(6, entity.id)
        statement.bindLong(7, __converters.dateToLong(entity.creationDate))
        statement.bindLong(8, __converters.dateToLong(entity.modifiedDate))
        statement.bindLong(9, entity.id)
      }
    }
  }

  /**
   * Fetched on first use from the database's registered converters. checkNotNull throws
   * IllegalStateException if Converters is absent, and getRequiredConverters declares it as
   * required.
   */
  @Suppress("UNCHECKED_CAST")
  private val __converters: Converters by lazy {
    checkNotNull(db.getTypeConverter(Converters::class))
  }

  // Columns missing from the statement's result leave the entity's defaults in place.
  private fun __entityStatementConverter_czSeznamSbrowserModelTfaAccount(statement: SQLiteStatement): TfaAccount {
    // Columns are looked up by name, so a raw query may select them in any order, or only some of
    // them.
    val _columnIndexOfName: Int = getColumnIndex(statement, "name")
    val _columnIndexOfUserId: Int = getColumnIndex(statement, "userId")
    val _columnIndexOfDeviceId: Int = getColumnIndex(statement, "deviceId")
    val _columnIndexOfDeviceCount: Int = getColumnIndex(statement, "deviceCount")
    val _columnIndexOfLastSuccessfulPushRegistrationInMillis: Int =
        getColumnIndex(statement, "lastSuccessfulPushRegistrationInMillis")
    val _columnIndexOfId: Int = getColumnIndex(statement, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
    val _entity = TfaAccount()
    if (_columnIndexOfName != -1) {
      _entity.name = statement.getText(_columnIndexOfName)
    }
    if (_columnIndexOfUserId != -1) {
      _entity.userId = statement.getLong(_columnIndexOfUserId).toInt()
    }
    if (_columnIndexOfDeviceId != -1) {
      // isNull is checked first so that a NULL deviceId stays null instead of being read as text.
      if (statement.isNull(_columnIndexOfDeviceId)) {
        _entity.deviceId = null
      } else {
        _entity.deviceId = statement.getText(_columnIndexOfDeviceId)
      }
    }
    if (_columnIndexOfDeviceCount != -1) {
      _entity.deviceCount = statement.getLong(_columnIndexOfDeviceCount).toInt()
    }
    if (_columnIndexOfLastSuccessfulPushRegistrationInMillis != -1) {
      _entity.lastSuccessfulPushRegistrationInMillis =
          statement.getLong(_columnIndexOfLastSuccessfulPushRegistrationInMillis)
    }
    if (_columnIndexOfId != -1) {
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfCreationDate != -1) {
      // Stored Longs pass through longToWidgetDate, the read-side counterpart of dateToLong used
      // when binding.
      val _tmp: Long = statement.getLong(_columnIndexOfCreationDate)
      _entity.creationDate = __converters.longToWidgetDate(_tmp)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_1: Long = statement.getLong(_columnIndexOfModifiedDate)
      _entity.modifiedDate = __converters.longToWidgetDate(_tmp_1)
    }
    return _entity
  }

  /**
   * The flags run the write on a writable connection inside a transaction; insertAndReturnId
   * yields the inserted row's id.
   */
  public override suspend fun insert(
    item: TfaAccount,
  ): Long = performSuspending(db, false, true) KT@ { _connection ->
    return@KT insertAdapter.insertAndReturnId(_connection, item)
  }

  /**
   * Deletion matches on id alone, so other field values on item do not matter.
   */
  public override suspend fun remove(item: TfaAccount) {
    performSuspending(db, false, true) KT@ { _connection ->
      deleteAdapter.handle(_connection, item)
    }
  }

  /**
   * Unlike the other writes, this is not suspending and blocks the calling thread until the
   * transaction ends.
   */
  public override fun update(item: TfaAccount) {
    performBlocking(db, false, true) KT@ { _connection ->
      updateAdapter.handle(_connection, item)
    }
  }

  /**
   * All items go in one transaction, and the returned ids follow the order of items.
   */
  public override suspend fun insertAll(items: List<TfaAccount>): List<Long> =
      performSuspending(db, false, true) KT@ { _connection ->
    return@KT insertAdapter.insertAndReturnIdsList(_connection, items)
  }

  public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): TfaAccount? {
    // The SQL and bound arguments are copied into a RoomRawQuery so they can be replayed on a
    // statement prepared from the connection.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // Runs read-only without a transaction and yields at most one entity: the first row, or null
    // when there are no rows. Any further rows are ignored.
    return performSuspending(db, true, false) KT@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: TfaAccount?
        if (_stmt.step()) {
          _result = __entityStatementConverter_czSeznamSbrowserModelTfaAccount(_stmt)
        } else {
          _result = null
        }
        return@KT _result
      } finally {
        // Closing in finally releases the statement even when binding or reading throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): TfaAccount? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // Same flow as rawQueryDelete: first row only, and null on an empty result.
    return performSuspending(db, true, false) KT@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: TfaAccount?
        if (_stmt.step()) {
          _result = __entityStatementConverter_czSeznamSbrowserModelTfaAccount(_stmt)
        } else {
          _result = null
        }
        return@KT _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(db, true, false) KT@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: Int
        // The value comes from column 0 of the first row, e.g. SELECT COUNT(*) giving 3 returns 3.
        // No row gives 0, and a value beyond Int range is cut down by toInt().
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@KT _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<TfaAccount> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(db, true, false) KT@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<TfaAccount> = mutableListOf<TfaAccount>()
        // Rows are converted in order, and an empty result yields an empty list.
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_czSeznamSbrowserModelTfaAccount(_stmt))
        }
        return@KT _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The Cursor skips the entity converter, and the caller must close it.
   */
  public override fun rawQuery(query: SupportSQLiteQuery): Cursor = db.query(query)

  public companion object {
    // Names the converter class that the lazy __converters lookup expects the database to provide.
    public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
  }
}
