/*
 * Implements ContentDlgViewsDao over Room for the consentViews table, which holds an id, open and
 * close timestamps, a hash, a manual-open flag and a TC string. Rows are addressed by _HASH for
 * point updates, deletion and the update adapter, by _ID with the manual-open flag for lookup, and
 * by _OPEN_TIMESTAMP for pruning. The constructor compiles five shared statements plus insert and
 * update adapters. Each write binds its arguments, runs in a transaction that commits only after
 * the statement succeeds, then releases its shared statement. Reads map cursor rows into
 * ConsentDlgViewsEntity objects and close the cursor and release the query in finally.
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

public final class ContentDlgViewsDao_Impl implements ContentDlgViewsDao {
  private final RoomDatabase __db;

  /**
   * Each SharedSQLiteStatement field holds one reusable compiled statement, acquired at the start
   * of its method and released in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetCloseTmp;

  private final SharedSQLiteStatement __preparedStmtOfSetOpenTmp;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfSetSuccess;

  private final SharedSQLiteStatement __preparedStmtOfClearOldView;

  private final EntityInsertionAdapter __insertionAdapterOfConsentDlgViewsEntity;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConsentDlgViewsEntity;

  public ContentDlgViewsDao_Impl(RoomDatabase database) {
    this.__db = database;
    this.__preparedStmtOfSetCloseTmp = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "UPDATE consentViews SET _CLOSE_TIMESTAMP = ?  WHERE _HASH = ?";
        return query;
      }
    };
    this.__preparedStmtOfSetOpenTmp = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "UPDATE consentViews SET _OPEN_TIMESTAMP = ?  WHERE _HASH = ?";
        return query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM consentViews WHERE _HASH = ?";
        return query;
      }
    };
    this.__preparedStmtOfSetSuccess = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "UPDATE consentViews SET _TCSTRING = ?  WHERE _HASH = ?";
        return query;
      }
    };
    this.__preparedStmtOfClearOldView = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The comparison is strict less-than, so a row opened exactly at the cutoff is kept.
        final String query = "DELETE FROM consentViews WHERE _OPEN_TIMESTAMP < ?";
        return query;
      }
    };
    this.__insertionAdapterOfConsentDlgViewsEntity = new EntityInsertionAdapter<ConsentDlgViewsEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row that collides on a unique key is deleted and this one is stored in its
        // place.
        return "INSERT OR REPLACE INTO `consentViews` (`_ID`,`_OPEN_TIMESTAMP`,`_CLOSE_TIMESTAMP`,`_HASH`,`_MANUAL_OPEN`,`_TCSTRING`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ConsentDlgViewsEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        // The entity's successTmp value goes into _CLOSE_TIMESTAMP, and the reads map that column
        // back to successTmp, so the pairing is the same in both directions.
        statement.bindLong(2, entity.getOpenTmp());
        statement.bindLong(3, entity.getSuccessTmp());
        // The int hash widens to long for binding; a negative hash such as -5 is stored as -5.
        statement.bindLong(4, entity.getHash());
        statement.bindLong(5, entity.getManualOpen());
        if (entity.getTcString() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTcString());
        }
      }
    };
    this.__updateAdapterOfConsentDlgViewsEntity = new EntityDeletionOrUpdateAdapter<ConsentDlgViewsEntity>(database) {
      @Override
      public String createQuery() {
        // The row is found by _HASH, so an update rewrites whichever row has the entity's hash,
        // including its _ID.
        return "UPDATE OR ABORT `consentViews` SET `_ID` = ?,`_OPEN_TIMESTAMP` = ?,`_CLOSE_TIMESTAMP` = ?,`_HASH` = ?,`_MANUAL_OPEN` = ?,`_TCSTRING` = ? WHERE `_HASH` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ConsentDlgViewsEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        statement.bindLong(2, entity.getOpenTmp());
        statement.bindLong(3, entity.getSuccessTmp());
        statement.bindLong(4, entity.getHash());
        statement.bindLong(5, entity.getManualOpen());
        if (entity.getTcString() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTcString());
        }
        // Slot 7 is the WHERE value and repeats the hash from slot 4, so the hash column is
        // written back with the value used to find the row.
        statement.bindLong(7, entity.getHash());
      }
    };
  }

  @Override
  public int setCloseTmp(int hash, long closeTms) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetCloseTmp.acquire();
    int _argIndex = 1;
    // Parameter 1 is the timestamp and 2 the hash, matching the order of the placeholders in the
    // SQL text.
    _stmt.bindLong(_argIndex, closeTms);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, hash);
    // The update commits only if setTransactionSuccessful runs; an exception from
    // executeUpdateDelete skips it and endTransaction rolls back.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetCloseTmp.release(_stmt);
    }
  }

  @Override
  public int setOpenTmp(int hash, long openTms) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetOpenTmp.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, openTms);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, hash);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetOpenTmp.release(_stmt);
    }
  }

  @Override
  public int delete(int hash) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, hash);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int setSuccess(int hash, String tcString) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetSuccess.acquire();
    int _argIndex = 1;
    // A null tcString writes NULL into _TCSTRING, which getAll and get read back as null.
    if (tcString == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tcString);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, hash);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetSuccess.release(_stmt);
    }
  }

  @Override
  public int clearOldView(long viewTMS) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearOldView.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, viewTMS);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearOldView.release(_stmt);
    }
  }

  @Override
  public List<ConsentDlgViewsEntity> getAll() {
    final String sql = "SELECT * FROM consentViews";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      // Indexes are resolved by column name, so the mapping does not depend on the column order of
      // SELECT *.
      final int _cursorIndexOfOpenTmp = CursorUtil.getColumnIndexOrThrow(_cursor, "_OPEN_TIMESTAMP");
      final int _cursorIndexOfSuccessTmp = CursorUtil.getColumnIndexOrThrow(_cursor, "_CLOSE_TIMESTAMP");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "_HASH");
      final int _cursorIndexOfManualOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "_MANUAL_OPEN");
      final int _cursorIndexOfTcString = CursorUtil.getColumnIndexOrThrow(_cursor, "_TCSTRING");
      final List<ConsentDlgViewsEntity> _result = new ArrayList<ConsentDlgViewsEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConsentDlgViewsEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final long _tmpOpenTmp;
        // The timestamp, hash and flag columns are read without a null check, unlike the two
        // string columns.
        _tmpOpenTmp = _cursor.getLong(_cursorIndexOfOpenTmp);
        final long _tmpSuccessTmp;
        _tmpSuccessTmp = _cursor.getLong(_cursorIndexOfSuccessTmp);
        final int _tmpHash;
        _tmpHash = _cursor.getInt(_cursorIndexOfHash);
        final int _tmpManualOpen;
        _tmpManualOpen = _cursor.getInt(_cursorIndexOfManualOpen);
        final String _tmpTcString;
        if (_cursor.isNull(_cursorIndexOfTcString)) {
          _tmpTcString = null;
        } else {
          _tmpTcString = _cursor.getString(_cursorIndexOfTcString);
        }
        _item = new ConsentDlgViewsEntity(_tmpId,_tmpOpenTmp,_tmpSuccessTmp,_tmpHash,_tmpManualOpen,_tmpTcString);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ConsentDlgViewsEntity> get(String id, int isManualOpen) {
    final String sql = "SELECT * FROM consentViews WHERE _ID = ? AND _MANUAL_OPEN = ?";
    // Pooled query sized for two arguments, returned to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, isManualOpen);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_ID");
      final int _cursorIndexOfOpenTmp = CursorUtil.getColumnIndexOrThrow(_cursor, "_OPEN_TIMESTAMP");
      final int _cursorIndexOfSuccessTmp = CursorUtil.getColumnIndexOrThrow(_cursor, "_CLOSE_TIMESTAMP");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "_HASH");
      final int _cursorIndexOfManualOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "_MANUAL_OPEN");
      final int _cursorIndexOfTcString = CursorUtil.getColumnIndexOrThrow(_cursor, "_TCSTRING");
      final List<ConsentDlgViewsEntity> _result = new ArrayList<ConsentDlgViewsEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ConsentDlgViewsEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final long _tmpOpenTmp;
        _tmpOpenTmp = _cursor.getLong(_cursorIndexOfOpenTmp);
        final long _tmpSuccessTmp;
        _tmpSuccessTmp = _cursor.getLong(_cursorIndexOfSuccessTmp);
        final int _tmpHash;
        _tmpHash = _cursor.getInt(_cursorIndexOfHash);
        final int _tmpManualOpen;
        _tmpManualOpen = _cursor.getInt(_cursorIndexOfManualOpen);
        final String _tmpTcString;
        if (_cursor.isNull(_cursorIndexOfTcString)) {
          _tmpTcString = null;
        } else {
          _tmpTcString = _cursor.getString(_cursorIndexOfTcString);
        }
        _item = new ConsentDlgViewsEntity(_tmpId,_tmpOpenTmp,_tmpSuccessTmp,_tmpHash,_tmpManualOpen,_tmpTcString);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(ConsentDlgViewsEntity consentDlgViewsEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the row just written; under OR REPLACE a conflict removes the
      // old row rather than skipping this one.
      final long _result = __insertionAdapterOfConsentDlgViewsEntity.insertAndReturnId(consentDlgViewsEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(ConsentDlgViewsEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of rows whose _HASH matched, or 0 when none did.
      final int _total = __updateAdapterOfConsentDlgViewsEntity.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final ConsentDlgViewsEntity entity) {
    // The interface's default upsert body runs within this transaction, so any DAO calls it makes
    // nest inside it and commit together.
    __db.beginTransaction();
    try {
      ContentDlgViewsDao.DefaultImpls.upsert(ContentDlgViewsDao_Impl.this, entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empty because every column is a String, long or int bound directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
