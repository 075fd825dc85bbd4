/*
 * Reads and writes PwdBlacklist rows in the pwd_blacklist table through Room. Three statement
 * adapters bind entity fields for the write paths: insert-or-replace, delete by id and update by
 * id. entityStatementConverter turns a result row back into an entity. Every date passes through a
 * Converters instance that is fetched lazily from the database. Each raw query is copied into a
 * RoomRawQuery, then prepared on the connection given by performSuspending, bound, stepped, and
 * closed in a finally block. Most methods suspend, but update blocks through performBlocking, and
 * rawQuery returns a Cursor straight from db.query.
 */
package cz.obrirel.sbrowser.model.dao

import android.database.Cursor
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.PwdBlacklist
import kotlin.reflect.KClass
import androidx.room.EntityDeleteOrUpdateAdapter as EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertAdapter as InsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery as SupportQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

class PwdBlacklistDAO_Impl(
  private val db: RoomDatabase,
) : PwdBlacklistDAO() {
  /**
   * Resolved on first use, so the database's converter registry is consulted only once a statement
   * is bound or a row is read. checkNotNull throws IllegalStateException if no Converters instance
   * is registered.
   */
  private val converters: Converters by lazy {
    checkNotNull(db.getTypeConverter(Converters::class))
  }


  private val insertAdapterOfPwdBlacklist: InsertionAdapter<PwdBlacklist> = object :
      InsertionAdapter<PwdBlacklist>() {
    // nullif(?, 0) sends NULL instead of 0 for the id, so an entity whose id is still 0 is not
    // stored with id 0. OR REPLACE replaces a row with a conflicting key instead of failing.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `pwd_blacklist` (`domain`,`realm`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,nullif(?, 0),?,?)"

    // Parameter indexes 1 to 5 follow the column order in createQuery, so the two must be changed
    // together.
    protected override fun bind(statement: SQLiteStatement, entity: PwdBlacklist) {
      statement.bindText(1, entity.domain)
      statement.bindText(2, entity.realm)
      statement.bindLong(3, entity.id)
      statement.bindLong(4, this@PwdBlacklistDAO_Impl.converters.dateToLong(entity.creationDate))
      statement.bindLong(5, this@PwdBlacklistDAO_Impl.converters.dateToLong(entity.modifiedDate))
    }
  }

  private val deleteAdapterOfPwdBlacklist: EntityDeletionOrUpdateAdapter<PwdBlacklist> = object :
      EntityDeletionOrUpdateAdapter<PwdBlacklist>() {
    // Only the id is bound, so an entity whose id matches no row deletes nothing.
    protected override fun createQuery(): String = "DELETE FROM `pwd_blacklist` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: PwdBlacklist) {
      statement.bindLong(1, entity.id)
    }
  }

  private val updateAdapterOfPwdBlacklist: EntityDeletionOrUpdateAdapter<PwdBlacklist> = object :
      EntityDeletionOrUpdateAdapter<PwdBlacklist>() {
    // id appears both in SET and in WHERE and gets the same value at indexes 3 and 6, so an update
    // never moves a row to another key. OR ABORT stops the statement on a constraint violation.
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `pwd_blacklist` SET `domain` = ?,`realm` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: PwdBlacklist) {
      statement.bindText(1, entity.domain)
      statement.bindText(2, entity.realm)
      statement.bindLong(3, entity.id)
      statement.bindLong(4, this@PwdBlacklistDAO_Impl.converters.dateToLong(entity.creationDate))
      statement.bindLong(5, this@PwdBlacklistDAO_Impl.converters.dateToLong(entity.modifiedDate))
      statement.bindLong(6, entity.id)
    }
  }

  /**
   * Columns are looked up by name, so any raw SELECT works. A column missing from the result has
   * index -1 and leaves that field at the value PwdBlacklist() gives it. For example, "SELECT id
   * FROM pwd_blacklist" yields entities with only id filled.
   */
  private fun entityStatementConverter(statement: SQLiteStatement): PwdBlacklist {
    val _columnIndexOfDomain: Int = getColumnIndex(statement, "domain")
    val _columnIndexOfRealm: Int = getColumnIndex(statement, "realm")
    val _columnIndexOfId: Int = getColumnIndex(statement, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(statement, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(statement, "modifiedDate")
    val _item: PwdBlacklist = PwdBlacklist()
    if (_columnIndexOfDomain != -1) {
      _item.domain = statement.getText(_columnIndexOfDomain)
    }
    if (_columnIndexOfRealm != -1) {
      _item.realm = statement.getText(_columnIndexOfRealm)
    }
    if (_columnIndexOfId != -1) {
      _item.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmp: Long
      _tmp = statement.getLong(_columnIndexOfCreationDate)
      // The stored long is turned back into a date with longToWidgetDate.
      _item.creationDate = converters.longToWidgetDate(_tmp)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_1: Long
      _tmp_1 = statement.getLong(_columnIndexOfModifiedDate)
      _item.modifiedDate = converters.longToWidgetDate(_tmp_1)
    }
    return _item
  }

  /**
   * The arguments mean not read-only and in a transaction, so all items are written together. The
   * returned ids are in the same order as items.
   */
  override suspend fun insertAll(items: List<PwdBlacklist>): List<Long> =
      performSuspending(db, false, true) { _connection ->
    insertAdapterOfPwdBlacklist.insertAndReturnIdsList(_connection, items)
  }

  override fun rawQuery(query: SupportQuery): Cursor = db.query(query)

  /**
   * Column 0 of the first row is read as the count, so the query must put its count first. A query
   * that returns no row gives 0, and toInt truncates values beyond the Int range.
   */
  override suspend fun rawQueryCountItems(query: SupportQuery): Int {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step()) {
          _stmt.getLong(0).toInt()
        } else {
          0
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs on a read-only connection without a transaction. The first row is converted to an entity,
   * and null is returned when the query yields no row.
   */
  override suspend fun rawQueryDelete(query: SupportQuery): PwdBlacklist? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step()) {
          entityStatementConverter(_stmt)
        } else {
          null
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only the first row is mapped, and any further rows are ignored. An empty result gives null.
   */
  override suspend fun rawQueryGetItem(query: SupportQuery): PwdBlacklist? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step()) {
          entityStatementConverter(_stmt)
        } else {
          null
        }
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every row is converted in result order, so a query with no rows gives an empty list.
   */
  override suspend fun rawQueryGetItems(query: SupportQuery): List<PwdBlacklist> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<PwdBlacklist> =
            ArrayList<PwdBlacklist>()
        while (_stmt.step()) {
          val _item: PwdBlacklist
          _item = entityStatementConverter(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The row id comes from insertAndReturnId and is subject to the nullif id handling in the insert
   * statement.
   */
  override suspend fun insert(item: PwdBlacklist): Long = performSuspending(db, false, true) { _connection ->
    insertAdapterOfPwdBlacklist.insertAndReturnId(_connection, item)
  }

  override suspend fun remove(item: PwdBlacklist): Unit = performSuspending(db, false, true) { _connection ->
    deleteAdapterOfPwdBlacklist.handle(_connection, item)
  }

  /**
   * Unlike the other writes, this runs on the calling thread, inside a transaction. The row is
   * matched by id, so an id with no row updates nothing.
   */
  override fun update(item: PwdBlacklist): Unit = performBlocking(db, false, true) { _connection ->
    updateAdapterOfPwdBlacklist.handle(_connection, item)
  }

  public companion object {
    /**
     * Lists the converter classes this DAO depends on. It must stay in line with the Converters
     * type fetched by the lazy field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
  }
}
