/*
 * Maps ReadLaterItem objects to and from rows of the read_later_item table through Room. Writes go
 * through three statement adapters built once in init: insert-or-replace, delete by id, and
 * full-row update by id. The insert and update binders fill numbered placeholders in column order,
 * turning nullable Booleans into 1, 0 or NULL and dates into longs through the shared Converters.
 * Reads take caller-built SupportSQLiteQuery objects, run them on a connection and rebuild items
 * through __readEntity. apply and saveTx run the superclass logic inside one Room transaction.
 */
package cz.obrirel.sbrowser.model.dao

import android.database.Cursor

import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponse
import cz.obrirel.sbrowser.favorites.readlater.model.ReadLaterResponseItem
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.ReadLaterItem

import kotlin.reflect.KClass

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending

public class ReadLaterItemDAO_Impl(
  __db: RoomDatabase,
) : ReadLaterItemDAO() {
  /**
   * Converters instance from the database, looked up on first use rather than at construction, and
   * shared by both binders and by __readEntity.
   */
  private val __converters: Lazy<Converters>

  private val __db: RoomDatabase

  private val __insertionAdapterOfReadLaterItem: EntityInsertAdapter<ReadLaterItem>

  private val __deletionAdapterOfReadLaterItem: EntityDeleteOrUpdateAdapter<ReadLaterItem>

  private val __updateAdapterOfReadLaterItem: EntityDeleteOrUpdateAdapter<ReadLaterItem>

  init {
    // checkNotNull throws IllegalStateException on first access if the database has no Converters
    // type converter registered.
    this.__converters = lazy { checkNotNull(__db.getTypeConverter(Converters::class)) }
    this.__db = __db
    this.__insertionAdapterOfReadLaterItem = object : EntityInsertAdapter<ReadLaterItem>() {
      // Placeholders 1 to 13 follow the column list. nullif(?, 0) stores NULL when id is 0, so
      // SQLite assigns the key if id is an integer primary key. OR REPLACE overwrites any row
      // whose key already exists instead of failing.
      public override fun createQuery(): String = "INSERT OR REPLACE INTO `read_later_item` (`readLaterId`,`url`,`title`,`request`,`perex`,`preview`,`created`,`archived`,`readed`,`failureCount`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"

      public override fun bind(statement: SQLiteStatement, entity: ReadLaterItem) {
        val _tmpReadLaterId: String? = entity.readLaterId
        if (_tmpReadLaterId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpReadLaterId)
        }
        statement.bindText(2, entity.url)
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTitle)
        }
        statement.bindText(4, entity.request)
        val _tmpPerex: String? = entity.perex
        if (_tmpPerex == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPerex)
        }
        val _tmpPreview: String? = entity.preview
        if (_tmpPreview == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPreview)
        }
        statement.bindLong(7, entity.created)
        // A nullable Boolean becomes a column value: true binds 1, false binds 0 and null binds
        // NULL. __readEntity reverses this.
        val _tmp: Int? = entity.archived?.let<Boolean, Int> { _tmpArchived: Boolean ->
          var _result: Int = if (_tmpArchived) 1 else 0
          _result
        }
        if (_tmp == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp.toLong())
        }
        val _tmp_1: Int? = entity.readed?.let<Boolean, Int> { _tmpReaded: Boolean ->
          var _result: Int = if (_tmpReaded) 1 else 0
          _result
        }
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_1.toLong())
        }
        statement.bindLong(10, entity.failureCount.toLong())
        // An id of 0 reaches placeholder 11 and becomes NULL through nullif in the insert
        // statement.
        statement.bindLong(11, entity.id)
        // Both dates go through Converters.dateToLong, and __readEntity reads them back with
        // longToWidgetDate.
        statement.bindLong(12, this@ReadLaterItemDAO_Impl.__converters().dateToLong(entity.creationDate))
        statement.bindLong(13, this@ReadLaterItemDAO_Impl.__converters().dateToLong(entity.modifiedDate))
      }
    }
    this.__deletionAdapterOfReadLaterItem = object : EntityDeleteOrUpdateAdapter<ReadLaterItem>() {
      // Only the id is bound, so the other fields of the passed item play no part.
      public override fun createQuery(): String = "DELETE FROM `read_later_item` WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: ReadLaterItem) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfReadLaterItem = object : EntityDeleteOrUpdateAdapter<ReadLaterItem>() {
      // Rewrites every column, including id with its own value, for the row matched by placeholder
      // 14. OR ABORT stops this statement and reports an error on a constraint violation.
      public override fun createQuery(): String = "UPDATE OR ABORT `read_later_item` SET `readLaterId` = ?,`url` = ?,`title` = ?,`request` = ?,`perex` = ?,`preview` = ?,`created` = ?,`archived` = ?,`readed` = ?,`failureCount` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      public override fun bind(statement: SQLiteStatement, entity: ReadLaterItem) {
        val _tmpReadLaterId: String? = entity.readLaterId
        if (_tmpReadLaterId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpReadLaterId)
        }
        statement.bindText(2, entity.url)
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTitle)
        }
        statement.bindText(4, entity.request)
        val _tmpPerex: String? = entity.perex
        if (_tmpPerex == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpPerex)
        }
        val _tmpPreview: String? = entity.preview
        if (_tmpPreview == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPreview)
        }
        statement.bindLong(7, entity.created)
        val _tmp: Int? = entity.archived?.let<Boolean, Int> { _tmpArchived: Boolean ->
          var _result: Int = if (_tmpArchived) 1 else 0
          _result
        }
        if (_tmp == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp.toLong())
        }
        val _tmp_1: Int? = entity.readed?.let<Boolean, Int> { _tmpReaded: Boolean ->
          var _result: Int = if (_tmpReaded) 1 else 0
          _result
        }
        if (_tmp_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_1.toLong())
        }
        statement.bindLong(10, entity.failureCount.toLong())
        statement.bindLong(11, entity.id)
        statement.bindLong(12, this@ReadLaterItemDAO_Impl.__converters().dateToLong(entity.creationDate))
        statement.bindLong(13, this@ReadLaterItemDAO_Impl.__converters().dateToLong(entity.modifiedDate))
        // Placeholder 14 is the WHERE key, so a row changes only if the item's id already exists.
        // An unknown id changes nothing.
        statement.bindLong(14, entity.id)
      }
    }
  }

  private fun __converters(): Converters = __converters.value

  /**
   * Runs as a write inside a transaction and returns the row id from the insert adapter. Because
   * of REPLACE, an existing id is overwritten rather than rejected.
   */
  public override suspend fun insert(item: ReadLaterItem): Long = performSuspending(this.__db, false, true) { _connection ->
    __insertionAdapterOfReadLaterItem.insertAndReturnId(_connection, item)
  }

  /**
   * Deletes the row whose id matches item.id. The result is Unit, so the number of removed rows is
   * dropped, and a missing row is not an error.
   */
  public override suspend fun remove(item: ReadLaterItem): Unit = performSuspending(this.__db, false, true) { _connection ->
    __deletionAdapterOfReadLaterItem.handle(_connection, item)
  }

  /**
   * Unlike the other writes, this is not suspend: performBlocking holds the calling thread until
   * the update finishes.
   */
  public override fun update(item: ReadLaterItem): Unit = performBlocking(this.__db, false, true) { _connection ->
    __updateAdapterOfReadLaterItem.handle(_connection, item)
  }

  /**
   * Inserts the whole list in one transaction and returns the ids in the same order as items.
   */
  public override suspend fun insertAll(items: List<ReadLaterItem>): List<Long> = performSuspending(this.__db, false, true) { _connection ->
    __insertionAdapterOfReadLaterItem.insertAndReturnIdsList(_connection, items)
  }

  /**
   * Calls the superclass body inside a single write transaction, so all its database changes
   * commit together, or none do if it throws.
   */
  public override fun apply(
    items: List<ReadLaterResponseItem>,
    clear: Boolean,
    archived: Boolean,
  ) = performBlocking(this.__db, false, true) { _ ->
    super@ReadLaterItemDAO_Impl.apply(items, clear, archived)
  }

  /**
   * Same pattern as apply: the superclass logic runs inside one write transaction.
   */
  public override fun saveTx(response: ReadLaterResponse) = performBlocking(this.__db, false,
      true) { _ ->
    super@ReadLaterItemDAO_Impl.saveTx(response)
  }

  public override suspend fun rawQueryDelete(query: SupportSQLiteQuery): ReadLaterItem? {
    // Copies the caller's query into Room's raw form so its SQL text and argument bindings can be
    // replayed on the connection.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // Read-only access without a transaction. The statement is prepared, bound and stepped, then
    // closed in finally even when binding or mapping throws.
    return performSuspending(this.__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: ReadLaterItem?
        if (_stmt.step()) {
          _result = __readEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryGetItem(query: SupportSQLiteQuery): ReadLaterItem? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(this.__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: ReadLaterItem?
        if (_stmt.step()) {
          _result = __readEntity(_stmt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryCountItems(query: SupportSQLiteQuery): Int {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(this.__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: Int
        // Expects the count in column 0 of the first row. An empty result returns 0.
        if (_stmt.step()) {
          val _tmp: Int
          // The long is narrowed to Int, so a value above Int.MAX_VALUE would wrap.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryGetItems(query: SupportSQLiteQuery): List<ReadLaterItem> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(this.__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<ReadLaterItem> = mutableListOf<ReadLaterItem>()
        // Maps every row in order. An empty result gives an empty list, never null.
        while (_stmt.step()) {
          val _item: ReadLaterItem
          _item = __readEntity(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an open Cursor straight from the database, outside the suspend helpers. The caller
   * owns it and must close it.
   */
  public override fun rawQuery(query: SupportSQLiteQuery): Cursor = __db.query(query)

  // Raw queries may select only some columns; an index of -1 means the column is absent.
  private fun __readEntity(_stmt: SQLiteStatement): ReadLaterItem {
    val _columnIndexOfReadLaterId: Int = getColumnIndex(_stmt, "readLaterId")
    val _columnIndexOfUrl: Int = getColumnIndex(_stmt, "url")
    val _columnIndexOfTitle: Int = getColumnIndex(_stmt, "title")
    val _columnIndexOfRequest: Int = getColumnIndex(_stmt, "request")
    val _columnIndexOfPerex: Int = getColumnIndex(_stmt, "perex")
    val _columnIndexOfPreview: Int = getColumnIndex(_stmt, "preview")
    val _columnIndexOfCreated: Int = getColumnIndex(_stmt, "created")
    val _columnIndexOfArchived: Int = getColumnIndex(_stmt, "archived")
    val _columnIndexOfReaded: Int = getColumnIndex(_stmt, "readed")
    val _columnIndexOfFailureCount: Int = getColumnIndex(_stmt, "failureCount")
    val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(_stmt, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(_stmt, "modifiedDate")
    // The object is built with the no-argument constructor, so any column the query did not select
    // keeps its default value.
    val _entity: ReadLaterItem = ReadLaterItem()
    if (_columnIndexOfReadLaterId != -1) {
      if (_stmt.isNull(_columnIndexOfReadLaterId)) {
        _entity.readLaterId = null
      } else {
        _entity.readLaterId = _stmt.getText(_columnIndexOfReadLaterId)
      }
    }
    if (_columnIndexOfUrl != -1) {
      // url and request are read without a NULL check, unlike the nullable text columns.
      _entity.url = _stmt.getText(_columnIndexOfUrl)
    }
    if (_columnIndexOfTitle != -1) {
      if (_stmt.isNull(_columnIndexOfTitle)) {
        _entity.title = null
      } else {
        _entity.title = _stmt.getText(_columnIndexOfTitle)
      }
    }
    if (_columnIndexOfRequest != -1) {
      _entity.request = _stmt.getText(_columnIndexOfRequest)
    }
    if (_columnIndexOfPerex != -1) {
      if (_stmt.isNull(_columnIndexOfPerex)) {
        _entity.perex = null
      } else {
        _entity.perex = _stmt.getText(_columnIndexOfPerex)
      }
    }
    if (_columnIndexOfPreview != -1) {
      if (_stmt.isNull(_columnIndexOfPreview)) {
        _entity.preview = null
      } else {
        _entity.preview = _stmt.getText(_columnIndexOfPreview)
      }
    }
    if (_columnIndexOfCreated != -1) {
      _entity.created = _stmt.getLong(_columnIndexOfCreated)
    }
    if (_columnIndexOfArchived != -1) {
      // NULL maps to null, 0 to false and any other number to true; for example, 2 becomes true.
      val _tmp: Int? = if (_stmt.isNull(_columnIndexOfArchived)) null else _stmt.getLong(_columnIndexOfArchived).toInt()
      val _tmpConverted: Boolean? = _tmp?.let<Int, Boolean> { _tmpZ: Int ->
        var _result: Boolean = _tmpZ != 0
        _result
      }
      _entity.archived = _tmpConverted
    }
    if (_columnIndexOfReaded != -1) {
      val _tmp_1: Int? = if (_stmt.isNull(_columnIndexOfReaded)) null else _stmt.getLong(_columnIndexOfReaded).toInt()
      val _tmpConverted_1: Boolean? = _tmp_1?.let<Int, Boolean> { _tmpZ_1: Int ->
        var _result_1: Boolean = _tmpZ_1 != 0
        _result_1
      }
      _entity.readed = _tmpConverted_1
    }
    if (_columnIndexOfFailureCount != -1) {
      // Read as a long and narrowed to Int.
      _entity.failureCount = _stmt.getLong(_columnIndexOfFailureCount).toInt()
    }
    if (_columnIndexOfId != -1) {
      _entity.id = _stmt.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmp_2: Long = _stmt.getLong(_columnIndexOfCreationDate)
      // Dates come back as longs and are rebuilt with longToWidgetDate.
      _entity.creationDate = __converters().longToWidgetDate(_tmp_2)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_3: Long = _stmt.getLong(_columnIndexOfModifiedDate)
      _entity.modifiedDate = __converters().longToWidgetDate(_tmp_3)
    }
    return _entity
  }

  public companion object {
    /**
     * Lists the type converter classes that must be registered on the database for this DAO, here
     * only Converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf<KClass<*>>(Converters::class)
  }
}
