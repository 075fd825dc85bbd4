/*
 * Implements ConsentDao over a RoomDatabase for the consent table, whose columns are _ID, _TYPE,
 * _LOCK, _RAW and _RAW_ITEMS. The constructor prepares one reusable delete statement plus insert
 * and update adapters that bind a ConsentEntity into numbered parameters. Each write runs in a
 * transaction that is marked successful only after its statement runs, so a thrown exception rolls
 * it back. Each read takes a pooled query, binds its argument, maps cursor rows into ConsentEntity
 * objects, and closes the cursor and releases the query in a finally block.
 */
package cz.obrirel.cmp.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;

public final class ConsentDao_Impl implements ConsentDao {
  private final RoomDatabase __db;

  /**
   * One compiled DELETE reused across calls; delete acquires it before use and releases it
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final EntityInsertionAdapter __insertionAdapterOfConsentEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConsentEntity;

  public ConsentDao_Impl(RoomDatabase database) {
    this.__db = database;
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM consent WHERE _ID = ?";
        return query;
      }
    };
    this.__insertionAdapterOfConsentEntity = new EntityInsertionAdapter<ConsentEntity>(database) {
      @Override
      public String createQuery() {
        // OR IGNORE means an insert that breaks a uniqueness constraint leaves the stored row
        // untouched instead of failing.
        return "INSERT OR IGNORE INTO `consent` (`_ID`,`_TYPE`,`_LOCK`,`_RAW`,`_RAW_ITEMS`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ConsentEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getType());
        }
        // SQLite has no boolean type, so the lock flag is stored as 1 for true and 0 for false.
        final int _tmp = entity.getLock() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getRaw() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getRaw());
        }
        if (entity.getRawItems() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRawItems());
        }
      }
    };
    this.__updateAdapterOfConsentEntity = new EntityDeletionOrUpdateAdapter<ConsentEntity>(database) {
      @Override
      public String createQuery() {
        // The WHERE clause matches on the entity's current id, so an update can change the other
        // columns only of the row whose _ID already equals entity.getId(); with no such row
        // nothing changes and the count is 0.
        return "UPDATE OR ABORT `consent` SET `_ID` = ?,`_TYPE` = ?,`_LOCK` = ?,`_RAW` = ?,`_RAW_ITEMS` = ? WHERE `_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ConsentEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getType());
        }
        final int _tmp = entity.getLock() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getRaw() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getRaw());
        }
        if (entity.getRawItems() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRawItems());
        }
        // Slot 6 feeds the WHERE clause and repeats the id from slot 1; a null id binds NULL here
        // and, since NULL = NULL is not true in SQL, matches no row.
        if (entity.getId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getId());
        }
      }
    };
  }

  @Override
  public int delete(String id) {
    // Throws if called from a coroutine context inherited from a suspending Room transaction while
    // not on that transaction's thread.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and because SQL equality with NULL is never true the DELETE then
    // removes 0 rows.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The transaction commits only if setTransactionSuccessful is reached; an exception from the
    // statement skips it and endTransaction rolls back.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, for example 0 when no row has that
      // _ID.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing hands the shared statement back so the next delete reuses it instead of
      // compiling a new one.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public ConsentEntity getConsent(String id) {
    final String sql = "SELECT * FROM consent WHERE _ID = ?";
    // Takes a pooled query object sized for one argument; release in the finally block returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor into memory and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking up indexes by name keeps the mapping valid whatever column order SELECT * yields;
      // a missing column throws instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "_TYPE");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "_LOCK");
      final int _cursorIndexOfRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "_RAW");
      final int _cursorIndexOfRawItems = CursorUtil.getColumnIndexOrThrow(_cursor, "_RAW_ITEMS");
      final ConsentEntity _result;
      // Only the first matching row is used; with no match the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final boolean _tmpLock;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLock);
        // Any non-zero stored value reads as locked: 1 becomes true and 0 becomes false.
        _tmpLock = _tmp != 0;
        final String _tmpRaw;
        if (_cursor.isNull(_cursorIndexOfRaw)) {
          _tmpRaw = null;
        } else {
          _tmpRaw = _cursor.getString(_cursorIndexOfRaw);
        }
        final String _tmpRawItems;
        if (_cursor.isNull(_cursorIndexOfRawItems)) {
          _tmpRawItems = null;
        } else {
          _tmpRawItems = _cursor.getString(_cursorIndexOfRawItems);
        }
        _result = new ConsentEntity(_tmpId,_tmpType,_tmpLock,_tmpRaw,_tmpRawItems);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ConsentEntity> getConsentForType(String type) {
    // Same row mapping as getConsent but over every row of the given type; a null type binds NULL
    // and so yields an empty list.
    final String sql = "SELECT * FROM consent WHERE _TYPE = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "_TYPE");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "_LOCK");
      final int _cursorIndexOfRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "_RAW");
      final int _cursorIndexOfRawItems = CursorUtil.getColumnIndexOrThrow(_cursor, "_RAW_ITEMS");
      // getCount pre-sizes the list to the number of matching rows; an empty result gives an empty
      // list, never null.
      final List<ConsentEntity> _result = new ArrayList<ConsentEntity>(_cursor.getCount());
      // The cursor starts before the first row, so each pass of the loop visits one row and the
      // loop ends after the last.
      while (_cursor.moveToNext()) {
        final ConsentEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final boolean _tmpLock;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp != 0;
        final String _tmpRaw;
        if (_cursor.isNull(_cursorIndexOfRaw)) {
          _tmpRaw = null;
        } else {
          _tmpRaw = _cursor.getString(_cursorIndexOfRaw);
        }
        final String _tmpRawItems;
        if (_cursor.isNull(_cursorIndexOfRawItems)) {
          _tmpRawItems = null;
        } else {
          _tmpRawItems = _cursor.getString(_cursorIndexOfRawItems);
        }
        _item = new ConsentEntity(_tmpId,_tmpType,_tmpLock,_tmpRaw,_tmpRawItems);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ConsentEntity> getAll() {
    // Reads the whole table with no arguments, hence a pool slot count of 0.
    final String sql = "SELECT * FROM consent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "_TYPE");
      final int _cursorIndexOfLock = CursorUtil.getColumnIndexOrThrow(_cursor, "_LOCK");
      final int _cursorIndexOfRaw = CursorUtil.getColumnIndexOrThrow(_cursor, "_RAW");
      final int _cursorIndexOfRawItems = CursorUtil.getColumnIndexOrThrow(_cursor, "_RAW_ITEMS");
      final List<ConsentEntity> _result = new ArrayList<ConsentEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConsentEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final boolean _tmpLock;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLock);
        _tmpLock = _tmp != 0;
        final String _tmpRaw;
        if (_cursor.isNull(_cursorIndexOfRaw)) {
          _tmpRaw = null;
        } else {
          _tmpRaw = _cursor.getString(_cursorIndexOfRaw);
        }
        final String _tmpRawItems;
        if (_cursor.isNull(_cursorIndexOfRawItems)) {
          _tmpRawItems = null;
        } else {
          _tmpRawItems = _cursor.getString(_cursorIndexOfRawItems);
        }
        _item = new ConsentEntity(_tmpId,_tmpType,_tmpLock,_tmpRaw,_tmpRawItems);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(ConsentEntity consent) {
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction, this one nests inside it and the write commits
    // only when the outer one does.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted row, not the _ID string; when OR IGNORE skips a
      // conflicting row the result is -1.
      final long _result = __insertionAdapterOfConsentEntity.insertAndReturnId(consent);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(ConsentEntity consent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity through the update adapter and returns how many rows the UPDATE
      // changed.
      final int _total = __updateAdapterOfConsentEntity.handle(consent);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final ConsentEntity consent) {
    // The interface's default upsert body runs inside one outer transaction, so any DAO calls it
    // makes nest in this one and commit or roll back together.
    __db.beginTransaction();
    try {
      // Passes this implementation as the receiver for the interface's default method body.
      ConsentDao.DefaultImpls.upsert(ConsentDao_Impl.this, consent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empty because every column maps to a String or a boolean handled directly above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
