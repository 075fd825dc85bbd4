/*
 * Implements WARequestDao over a RoomDatabase as a first-in, first-out store: rows are inserted
 * with growing ids, and listing or deleting by amount always takes the lowest ids first, so
 * listRequests(n) followed by deleteRequests(n) addresses the same rows if nothing else writes in
 * between. Every write runs in its own transaction and rolls back if the statement throws. The
 * fixed statements are compiled once and shared through acquire/release, while the id-list delete
 * is compiled per call. Every method throws if called from inside a suspending transaction.
 */
package cz.obrirel.stats.wastatsclient.db

import android.database.Cursor
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement

public class WARequestDao_Impl(
  db: RoomDatabase,
) : WARequestDao {
  private val __db: RoomDatabase

  /**
   * Compiles the insert once and rebinds it for each entity.
   */
  private val __insertionAdapterOfWARequest: EntityInsertionAdapter<WARequest>

  private val __preparedStmtOfDeleteAllRequests: SharedSQLiteStatement

  private val __preparedStmtOfDeleteRequests: SharedSQLiteStatement

  init {
    this.__db = db
    this.__insertionAdapterOfWARequest = object : EntityInsertionAdapter<WARequest>(__db) {
      // nullif turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id; a nonzero
      // id is stored as given, and OR ABORT makes a duplicate id throw instead of replacing the
      // row.
      public override fun createQuery(): String =
          "INSERT OR ABORT INTO `WARequest` (`header`,`action`,`id`) VALUES (?,?,nullif(?, 0))"

      public override fun bind(statement: SupportSQLiteStatement, entity: WARequest) {
        // Header and action columns are NOT NULL, so both are bound as strings.
        statement.bindString(1, entity.header)
        statement.bindString(2, entity.action)
        statement.bindLong(3, entity.id)
      }
    }
    // A SharedSQLiteStatement hands out its single compiled statement when free and compiles
    // another when it is already in use.
    this.__preparedStmtOfDeleteAllRequests = object : SharedSQLiteStatement(__db) {
      public override fun createQuery(): String = "DELETE FROM WARequest"
    }
    this.__preparedStmtOfDeleteRequests = object : SharedSQLiteStatement(__db) {
      // The subquery picks the amount lowest ids; with rows 3, 5, 8 and amount 2 it deletes 3 and
      // 5, amount 0 deletes nothing, and a negative amount means no limit to SQLite, so every row
      // goes.
      public override fun createQuery(): String =
          "DELETE FROM WARequest WHERE id IN (SELECT id FROM WARequest ORDER by id LIMIT ?)"
    }
  }

  public override fun addRequest(request: WARequest) {
    __db.assertNotSuspendingTransaction()
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction()
    try {
      __insertionAdapterOfWARequest.insert(request)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public override fun deleteAllRequests() {
    __db.assertNotSuspendingTransaction()
    // Acquired outside the transaction and released in the outer finally, so the shared statement
    // is returned even when the delete throws.
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllRequests.acquire()
    try {
      __db.beginTransaction()
      try {
        _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteAllRequests.release(_stmt)
    }
  }

  public override fun deleteRequests(amount: Int): Int {
    __db.assertNotSuspendingTransaction()
    val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteRequests.acquire()
    var _argIndex: Int = 1
    // The amount is bound before the transaction opens; binding is fine because the acquired
    // statement belongs to this call until release.
    _stmt.bindLong(_argIndex, amount.toLong())
    try {
      __db.beginTransaction()
      try {
        // Number of rows actually deleted: with 3 rows and amount 5 it returns 3.
        val _result: Int = _stmt.executeUpdateDelete()
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    } finally {
      __preparedStmtOfDeleteRequests.release(_stmt)
    }
  }

  public override fun getRequestCount(): Int {
    // count() always yields one row, so the 0 fallback below only covers a cursor with no rows at
    // all.
    val _sql: String = "SELECT count() FROM WARequest"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false)
    try {
      val _result: Int
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0)
      } else {
        _result = 0
      }
      return _result
    } finally {
      _cursor.close()
      // Returns the query object to Room's pool; it must not be touched afterwards.
      _statement.release()
    }
  }

  public override fun listRequests(amount: Int): List<WARequest> {
    // Same oldest-first order and LIMIT rules as the delete-by-amount statement, so a negative
    // amount lists every row.
    val _sql: String = "SELECT * FROM WARequest ORDER BY id LIMIT ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, amount.toLong())
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = query(__db, _statement, false)
    try {
      val _cursorIndexOfHeader: Int = getColumnIndexOrThrow(_cursor, "header")
      val _cursorIndexOfAction: Int = getColumnIndexOrThrow(_cursor, "action")
      val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
      // Pre-sized to the cursor's row count to avoid regrowth.
      val _result: MutableList<WARequest> = ArrayList<WARequest>(_cursor.getCount())
      while (_cursor.moveToNext()) {
        val _item: WARequest
        val _tmpHeader: String
        _tmpHeader = _cursor.getString(_cursorIndexOfHeader)
        val _tmpAction: String
        _tmpAction = _cursor.getString(_cursorIndexOfAction)
        // id is not a constructor argument, so it is set afterwards; listed items carry their row
        // id for deleteRequests(ids).
        _item = WARequest(_tmpHeader,_tmpAction)
        val _tmpId: Long
        _tmpId = _cursor.getLong(_cursorIndexOfId)
        _item.id = _tmpId
        _result.add(_item)
      }
      return _result
    } finally {
      _cursor.close()
      _statement.release()
    }
  }

  public override fun deleteRequests(ids: List<Long>) {
    __db.assertNotSuspendingTransaction()
    // One placeholder per id: ids [4, 7, 9] give "DELETE FROM WARequest WHERE id IN (?,?,?)".
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM WARequest WHERE id IN (")
    val _inputSize: Int = ids.size
    for (_i in 0 until _inputSize) {
      _stringBuilder.append("?")
      if (_i < _inputSize - 1) {
        _stringBuilder.append(",")
      }
    }
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Compiled per call because the SQL text depends on the list size.
    val _stmt: SupportSQLiteStatement = __db.compileStatement(_sql)
    var _argIndex: Int = 1
    // Placeholders are 1-based and bound in list order.
    for (_item: Long in ids) {
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    __db.beginTransaction()
    try {
      _stmt.executeUpdateDelete()
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  public companion object {
    /**
     * No type converters are needed, so the database's converter map gets an empty list for this
     * DAO.
     */
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
