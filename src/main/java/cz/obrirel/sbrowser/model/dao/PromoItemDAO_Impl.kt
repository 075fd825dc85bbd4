/*
 * Maps PromoItem objects to rows of the promo_item table and back, implementing PromoItemDAO over
 * the database passed in. The constructor builds three statement adapters (insert, delete by id,
 * update by id), and each write method hands one of them a connection from performSuspending or
 * performBlocking. The raw-query readers copy the caller's query, bind its arguments, step through
 * the result and build each PromoItem with readPromoItem. Dates pass through the shared Converters
 * instance in both directions.
 */
package cz.obrirel.sbrowser.model.dao

import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import android.database.Cursor
import cz.obrirel.sbrowser.model.Converters
import cz.obrirel.sbrowser.model.PromoItem
import kotlin.reflect.KClass
import androidx.room.RoomDatabase as bg9
import androidx.sqlite.db.SupportSQLiteQuery as bqa
import androidx.room.RoomSQLiteQuery as ihd
import androidx.room.EntityDeleteOrUpdateAdapter as jd3
import androidx.room.RoomRawQuery as jg9
import androidx.room.EntityInsertAdapter as ld3
import androidx.sqlite.SQLiteStatement as ni9

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class PromoItemDAO_Impl(
  __db: bg9,
) : PromoItemDAO() {
  private val __db: bg9

  /**
   * Fetched from the database on first use; checkNotNull throws IllegalStateException if no
   * Converters instance is registered, so the first insert, update or row read fails, not the
   * constructor.
   */
  private val __converters: Converters by lazy {
    checkNotNull(__db.getTypeConverter(Converters::class))
  }

  private val __insertAdapterOfPromoItem: ld3<PromoItem>

  private val __deleteAdapterOfPromoItem: jd3<PromoItem>

  private val __updateAdapterOfPromoItem: jd3<PromoItem>
  init {
    this.__db = __db
    this.__insertAdapterOfPromoItem = object : ld3<PromoItem>() {
      public override fun createQuery(): String {
        // OR REPLACE makes an insert overwrite a row that clashes on a unique key; nullif(?, 0)
        // sends an id of 0 as NULL, while an id of, say, 7 is written as 7 and replaces any row
        // already holding 7.
        return "INSERT OR REPLACE INTO `promo_item` (`itemId`,`position`,`domain`,`id`,`creationDate`,`modifiedDate`) VALUES (?,?,?,nullif(?, 0),?,?)"
      }

      public override fun bind(statement: ni9, entity: PromoItem) {
        val _tmpItemId: Int? = entity.itemId
        if (_tmpItemId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpItemId.toLong())
        }
        val _tmpPosition: Int? = entity.position
        if (_tmpPosition == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpPosition.toLong())
        }
        val _tmpDomain: String? = entity.domain
        if (_tmpDomain == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDomain)
        }
        statement.bindLong(4, entity.id)
        statement.bindLong(5, __converters.dateToLong(entity.creationDate))
        statement.bindLong(6, __converters.dateToLong(entity.modifiedDate))
      }
    }
    this.__deleteAdapterOfPromoItem = object : jd3<PromoItem>() {
      public override fun createQuery(): String = "DELETE FROM `promo_item` WHERE `id` = ?"

      public override fun bind(statement: ni9, entity: PromoItem) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfPromoItem = object : jd3<PromoItem>() {
      // The id is bound twice, slot 4 to write it and slot 7 to select the row, both from
      // entity.id, so the key never changes here; OR ABORT stops the statement on a constraint
      // clash.
      public override fun createQuery(): String = "UPDATE OR ABORT `promo_item` SET `itemId` = ?,`position` = ?,`domain` = ?,`id` = ?,`creationDate` = ?,`modifiedDate` = ? WHERE `id` = ?"

      public override fun bind(statement: ni9, entity: PromoItem) {
        val _tmpItemId: Int? = entity.itemId
        if (_tmpItemId == null) {
          statement.bindNull(1)
        } else {
          statement.bindLong(1, _tmpItemId.toLong())
        }
        val _tmpPosition: Int? = entity.position
        if (_tmpPosition == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpPosition.toLong())
        }
        val _tmpDomain: String? = entity.domain
        if (_tmpDomain == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDomain)
        }
        statement.bindLong(4, entity.id)
        statement.bindLong(5, __converters.dateToLong(entity.creationDate))
        statement.bindLong(6, __converters.dateToLong(entity.modifiedDate))
        statement.bindLong(7, entity.id)
      }
    }
  }

  /**
   * Writes every item inside one transaction and returns one row id per item, in list order.
   */
  public override suspend fun insertAll(items: List<PromoItem>): List<Long> = performSuspending(__db, false, true) { _connection ->
    val _result: List<Long> = __insertAdapterOfPromoItem.insertAndReturnIdsList(_connection, items)
    _result
  }

  /**
   * Returns the open Cursor directly, so the caller must close it.
   */
  public override fun rawQuery(query: bqa): Cursor {
    return __db.query(query)
  }

  public override suspend fun rawQueryCountItems(query: bqa): Int {
    // Copies the caller's SQL and bound arguments; the binding function is applied to the prepared
    // statement below.
    val _rawQuery: jg9 = ihd.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: ni9 = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        // Only the first column of the first row is read: no rows yields 0, and a value outside
        // Int range is cut by toInt.
        if (_stmt.step()) {
          val _result: Int
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
          _result
        } else  0
      } finally {
        // Closes the statement whether binding, stepping or mapping succeeded or threw.
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryDelete(query: bqa): PromoItem? {
    val _rawQuery: jg9 = ihd.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // Runs on a read-only connection and returns the first result row as a PromoItem, or null when
    // the query yields no rows.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: ni9 = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        if (_stmt.step()) {
          val _result: PromoItem?
          _result = readPromoItem(_stmt)
          _result
        } else  null
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryGetItem(query: bqa): PromoItem? {
    val _rawQuery: jg9 = ihd.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: ni9 = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        // Only the first row is mapped; any further rows are ignored.
        if (_stmt.step()) {
          val _result: PromoItem?
          _result = readPromoItem(_stmt)
          _result
        } else  null
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rawQueryGetItems(query: bqa): List<PromoItem> {
    val _rawQuery: jg9 = ihd.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: ni9 = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<PromoItem> = mutableListOf<PromoItem>()
        // Collects every row in result order; an empty result gives an empty list, not null.
        while (_stmt.step()) {
          val _item: PromoItem
          _item = readPromoItem(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun insert(item: PromoItem): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPromoItem.insertAndReturnId(_connection, item)
    _result
  }

  /**
   * Matches on entity.id alone; other fields are not compared, and an id with no row deletes
   * nothing.
   */
  public override suspend fun remove(item: PromoItem): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPromoItem.handle(_connection, item)
  }

  /**
   * Not suspending: performBlocking makes the caller wait until the update transaction finishes.
   */
  public override fun update(item: PromoItem): Unit = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfPromoItem.handle(_connection, item)
  }

  // Reads the current row; columns absent from the result keep the entity's defaults.
  private fun readPromoItem(_stmt: ni9): PromoItem {
    // A column the query did not select gets -1, e.g. SELECT id FROM promo_item fills only id.
    val _columnIndexOfItemId: Int = getColumnIndex(_stmt, "itemId")
    val _columnIndexOfPosition: Int = getColumnIndex(_stmt, "position")
    val _columnIndexOfDomain: Int = getColumnIndex(_stmt, "domain")
    val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
    val _columnIndexOfCreationDate: Int = getColumnIndex(_stmt, "creationDate")
    val _columnIndexOfModifiedDate: Int = getColumnIndex(_stmt, "modifiedDate")
    val _result: PromoItem = PromoItem()
    if (_columnIndexOfItemId != -1) {
      if (_stmt.isNull(_columnIndexOfItemId)) {
        _result.itemId = null
      } else {
        // Read as Long and narrowed with toInt, so stored values outside Int range wrap.
        _result.itemId = _stmt.getLong(_columnIndexOfItemId).toInt()
      }
    }
    if (_columnIndexOfPosition != -1) {
      if (_stmt.isNull(_columnIndexOfPosition)) {
        _result.position = null
      } else {
        _result.position = _stmt.getLong(_columnIndexOfPosition).toInt()
      }
    }
    if (_columnIndexOfDomain != -1) {
      if (_stmt.isNull(_columnIndexOfDomain)) {
        _result.domain = null
      } else {
        _result.domain = _stmt.getText(_columnIndexOfDomain)
      }
    }
    if (_columnIndexOfId != -1) {
      // id and both dates have no isNull check, unlike the three nullable fields above.
      _result.id = _stmt.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfCreationDate != -1) {
      val _tmp: Long = _stmt.getLong(_columnIndexOfCreationDate)
      _result.creationDate = __converters.longToWidgetDate(_tmp)
    }
    if (_columnIndexOfModifiedDate != -1) {
      val _tmp_1: Long = _stmt.getLong(_columnIndexOfModifiedDate)
      _result.modifiedDate = __converters.longToWidgetDate(_tmp_1)
    }
    return _result
  }

  public companion object {
    /**
     * Lists the converter classes the database must supply for __converters to resolve.
     */
    public fun getRequiredConverters(): List<KClass<*>> = listOf(Converters::class)
  }
}
