/*
 * Stores, reads, reorders and removes a user's playlist rows in the user_playlist SQLite table
 * through Room, exposing each operation as a Kotlin suspend function or as LiveData.
 * Single-statement work (insert, delete, availability and order updates, reads) runs here directly
 * on statements bound from PlaylistMediaEntity fields or method arguments. The composite
 * operations (insert with or without a position, getAll, getMedia, updatePlaylistPositions) are
 * handed to the interface's default bodies inside one RoomDatabaseKt.withTransaction call. Every
 * method shares the one RoomDatabase and the prepared statements built in the constructor. Reads
 * map each row column by column into a PlaylistMediaEntity, turning SQL NULL into Java null for
 * the optional text columns and 0/1 into the available flag.
 */
package cz.obrirel.common.media.offline.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import cz.obrirel.common.media.model.IBaseMediaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The suppression covers the raw LiveData, TreeMap and Continuation types used in the signatures
 * and locals below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlaylistMediaDao_Impl implements PlaylistMediaDao {
  // Database every statement, transaction and LiveData in this class runs against; the suspend
  // methods hand it to CoroutinesRoom.execute or withTransaction so the work runs off the caller's
  // thread.
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE statement and binds a PlaylistMediaEntity into it; reused
  // by every insertInternal call.
  private final EntityInsertionAdapter<PlaylistMediaEntity> __insertionAdapterOfPlaylistMediaEntity;

  // Shared statement that removes one media entry from one user's playlist; acquire and release
  // must be paired around each use.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Shared statement that clears every playlist row of a single user.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement that flips the available flag of a media item.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAvailabilityState;

  // Shared statement that moves one media entry of one user to a new playlist_order value.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMediaForPosition;

  // Builds the insertion adapter and the shared statements once; their SQL is only compiled when
  // first acquired, so construction does no database work.
  public PlaylistMediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter binds values in the same order as the column list in createQuery, so adding or
    // moving a column means changing both the SQL and every bind index together.
    this.__insertionAdapterOfPlaylistMediaEntity = new EntityInsertionAdapter<PlaylistMediaEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that hits a uniqueness or key conflict overwrite the existing one
        // instead of failing. nullif turns a bound id of 0 into NULL, so an entity whose id was
        // never set does not store key 0; any nonzero id is written as given.
        return "INSERT OR REPLACE INTO `user_playlist` (`user_uid`,`media_uid`,`media_type`,`media_title`,`media_image_url`,`media_origin_id`,`media_origin_title`,`media_origin_image_url`,`media_origin_author_name`,`media_duration`,`media_publication_date`,`tts_dataset`,`playlist_order`,`available`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistMediaEntity value) {
        // User id, media id and title are bound with bindString without a null check, so these
        // entity fields must be non-null when inserting.
        stmt.bindString(1, value.getUserId());
        stmt.bindString(2, value.getMediaId());
        stmt.bindLong(3, value.getMediaType());
        stmt.bindString(4, value.getTitle());
        // Optional text columns bind SQL NULL when the getter returns null; the same pattern
        // repeats for origin id, origin title, origin image, author and tts_dataset.
        if (value.getImageURL() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageURL());
        }
        if (value.getOriginId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOriginId());
        }
        if (value.getOriginTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOriginTitle());
        }
        if (value.getOriginImageURL() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOriginImageURL());
        }
        if (value.getOriginAuthor() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOriginAuthor());
        }
        // Duration and publication date are stored as 64-bit integers exactly as the entity holds
        // them, with no unit conversion.
        stmt.bindLong(10, value.getDuration());
        stmt.bindLong(11, value.getPublicationDate());
        if (value.getTtsDataset() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTtsDataset());
        }
        // playlist_order is the sort key every ordered read below uses.
        stmt.bindLong(13, value.getOrder());
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the readers treat any
        // nonzero value as true.
        stmt.bindLong(14, value.isAvailable() ? 1L : 0L);
        // The id goes last to match the final nullif(?, 0) placeholder; for example an entity with
        // id 0 leaves the key to the database, while id 7 replaces or inserts row 7.
        stmt.bindLong(15, value.getId());
      }
    };
    // Deletes match both user and media, so the same media item kept by another user is untouched.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_playlist WHERE user_uid = ? AND media_uid = ?";
        return _query;
      }
    };
    // Only user_uid is matched, so every entry of that user is removed in one statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_playlist WHERE user_uid = ?";
        return _query;
      }
    };
    // This update filters by media_uid alone, so it changes the availability of that media in
    // every user's playlist at once.
    this.__preparedStmtOfUpdateAvailabilityState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user_playlist SET available = ? WHERE media_uid = ?";
        return _query;
      }
    };
    // Updates a single entry's order; several calls are needed to shift a whole playlist, and
    // nothing here keeps the order values unique.
    this.__preparedStmtOfUpdateMediaForPosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user_playlist SET playlist_order = ? WHERE user_uid = ? AND media_uid = ?";
        return _query;
      }
    };
  }

  // Runs the interface's default body for positioned insertion inside one database transaction, so
  // all its reads and writes commit together or roll back together.
  @Override
  public Object insert(final String userId, final IBaseMediaModel media, final int position,
      Continuation $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PlaylistMediaDao.DefaultImpls.insert(PlaylistMediaDao_Impl.this, userId, media, position, __cont), $completion);
  }

  // Same transactional wrapping as the positioned insert, for the variant whose default body
  // decides the position itself.
  @Override
  public Object insert(final String userId, final IBaseMediaModel media,
      Continuation $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PlaylistMediaDao.DefaultImpls.insert(PlaylistMediaDao_Impl.this, userId, media, __cont), $completion);
  }

  // Wraps the default getAll in a transaction so it sees one consistent snapshot of the table.
  @Override
  public Object getAll(final String userId, Continuation $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PlaylistMediaDao.DefaultImpls.getAll(PlaylistMediaDao_Impl.this, userId, __cont), $completion);
  }

  // The default getMedia lookup runs in a transaction like the other composite calls.
  @Override
  public Object getMedia(final String userId, final String mediaId, Continuation $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PlaylistMediaDao.DefaultImpls.getMedia(PlaylistMediaDao_Impl.this, userId, mediaId, __cont), $completion);
  }

  // Reordering touches several rows, so running the default body inside withTransaction keeps a
  // half-applied order from being committed if one update fails.
  @Override
  public Object updatePlaylistPositions(final String userId,
      final List<? extends IBaseMediaModel> list, Continuation<? super kotlin.Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> PlaylistMediaDao.DefaultImpls.updatePlaylistPositions(PlaylistMediaDao_Impl.this, userId, list, __cont), $completion);
  }

  // Unlike the methods above, this delegation is not wrapped in a transaction; any consistency it
  // needs comes from the caller's own transaction, such as the one opened by insert.
  @Override
  public Object getNewPositionInternal(final String userId, Continuation $completion) {
    return PlaylistMediaDao.DefaultImpls.getNewPositionInternal(this, userId, $completion);
  }

  // Returns whatever LiveData the interface's default body builds, with no extra wrapping.
  @Override
  public LiveData getUserPlaylistObservable(final String userId) {
    return PlaylistMediaDao.DefaultImpls.getUserPlaylistObservable(this, userId);
  }

  // Also delegated unchanged to the default body.
  @Override
  public LiveData getUserPlaylistObservableByMediaId(final String userId, final String mediaId) {
    return PlaylistMediaDao.DefaultImpls.getUserPlaylistObservableByMediaId(this, userId, mediaId);
  }

  // Writes one entity and returns the row id of the inserted or replaced row as a Long.
  @Override
  public Object insertInternal(final PlaylistMediaEntity playlistMediaEntity,
      Continuation $completion) {
    // The true flag marks this as a write, so Room runs the callable on its transaction executor
    // instead of the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      public Long call() throws Exception {
        // Beginning before the insert and ending in finally means an exception from the insert
        // rolls the write back.
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity through the adapter and returns the new row id.
          Long _result = __insertionAdapterOfPlaylistMediaEntity.insertAndReturnId(playlistMediaEntity
              );
          // Must be called before endTransaction; without it the insert is rolled back even on
          // success.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Commits when marked successful, otherwise rolls back; runs on both the return and the
          // exception path.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes one user's entry for a media item; missing rows are not an error, the statement simply
  // affects zero rows.
  @Override
  public Object delete(final String userId, final String mediaId,
      Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      public Unit call() throws Exception {
        // Binding happens before the transaction starts; the acquired statement is private to this
        // call until released.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        _stmt.bindString(1, userId);
        _stmt.bindString(2, mediaId);
        // The outer try guarantees the statement is returned to its holder even when the
        // transaction or execution throws.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing lets the next call reuse the same compiled statement instead of preparing a
          // new one.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  // Clears a user's playlist in one statement; an unknown user id simply deletes nothing.
  @Override
  public Object deleteAll(final String userId, Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      public Unit call() throws Exception {
        // Same acquire, bind, transact, release order as delete, with only the user id bound.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        _stmt.bindString(1, userId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Marks a media item available or not for every playlist that contains it.
  @Override
  public Object updateAvailabilityState(final String mediaId, final boolean isAvailable,
      Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAvailabilityState.acquire();
        // The flag is encoded as 1 or 0 to match how the insertion adapter stores it.
        _stmt.bindLong(1, isAvailable ? 1L : 0L);
        _stmt.bindString(2, mediaId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateAvailabilityState.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets playlist_order of one user's entry; for example newPosition 3, user u and media m changes
  // only the row matching u and m, leaving other entries' orders as they were.
  @Override
  public Object updateMediaForPosition(final String userId, final int newPosition,
      final String mediaId, Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaForPosition.acquire();
        // The int position is widened to long for binding; it is stored as given, including
        // negative values.
        _stmt.bindLong(1, newPosition);
        _stmt.bindString(2, userId);
        _stmt.bindString(3, mediaId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateMediaForPosition.release(_stmt);
        }
      }
    }, $completion);
  }

  // Loads one user's playlist as an array ordered by playlist_order, lowest first.
  @Override
  public Object getAllInternal(final String userId,
      Continuation $completion) {
    final TreeMap _queryPool = RoomSQLiteQuery.queryPool;
    final String _sql = "SELECT * FROM user_playlist WHERE user_uid = ? ORDER BY playlist_order ASC";
    // The query object comes from a shared pool keyed by argument count and must be released after
    // use; that happens in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, userId);
    // The false flag marks a read, so it runs outside a transaction on Room's query executor.
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), new Callable<PlaylistMediaEntity[]>() {
      public PlaylistMediaEntity[] call() throws Exception {
        // A raw cursor is requested; the null argument means no cancellation signal is attached to
        // the query itself.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name rather than position, so a missing column throws
          // immediately instead of reading wrong data.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_uid");
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_uid");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_title");
          final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "media_image_url");
          final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_id");
          final int _cursorIndexOfOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_title");
          final int _cursorIndexOfOriginImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_image_url");
          final int _cursorIndexOfOriginAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_author_name");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "media_publication_date");
          final int _cursorIndexOfTtsDataset = CursorUtil.getColumnIndexOrThrow(_cursor, "tts_dataset");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_order");
          final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The array is sized from the row count up front, so an empty playlist yields a
          // zero-length array rather than null.
          final PlaylistMediaEntity[] _result = new PlaylistMediaEntity[_cursor.getCount()];
          int _index = 0;
          // Each row is copied into a new entity; the index tracks the next free slot and ends
          // equal to the row count.
          while(_cursor.moveToNext()) {
            final PlaylistMediaEntity _item;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpMediaId;
            _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            final int _tmpMediaType;
            _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpImageURL;
            // Nullable text columns are checked with isNull first; the non-null columns above are
            // read directly.
            if (_cursor.isNull(_cursorIndexOfImageURL)) {
              _tmpImageURL = null;
            } else {
              _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
            }
            final String _tmpOriginId;
            if (_cursor.isNull(_cursorIndexOfOriginId)) {
              _tmpOriginId = null;
            } else {
              _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
            }
            final String _tmpOriginTitle;
            if (_cursor.isNull(_cursorIndexOfOriginTitle)) {
              _tmpOriginTitle = null;
            } else {
              _tmpOriginTitle = _cursor.getString(_cursorIndexOfOriginTitle);
            }
            final String _tmpOriginImageURL;
            if (_cursor.isNull(_cursorIndexOfOriginImageURL)) {
              _tmpOriginImageURL = null;
            } else {
              _tmpOriginImageURL = _cursor.getString(_cursorIndexOfOriginImageURL);
            }
            final String _tmpOriginAuthor;
            if (_cursor.isNull(_cursorIndexOfOriginAuthor)) {
              _tmpOriginAuthor = null;
            } else {
              _tmpOriginAuthor = _cursor.getString(_cursorIndexOfOriginAuthor);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpPublicationDate;
            _tmpPublicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
            final String _tmpTtsDataset;
            if (_cursor.isNull(_cursorIndexOfTtsDataset)) {
              _tmpTtsDataset = null;
            } else {
              _tmpTtsDataset = _cursor.getString(_cursorIndexOfTtsDataset);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpAvailable;
            final int _tmp;
            // Any nonzero stored value becomes true, so 1 maps to available and 0 to unavailable.
            _tmp = _cursor.getInt(_cursorIndexOfAvailable);
            _tmpAvailable = _tmp != 0;
            _item = new PlaylistMediaEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpTtsDataset,_tmpOrder,_tmpAvailable);
            // The id is not a constructor argument, so it is set after construction; it is read as
            // an int.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result[_index] = _item;
            _index ++;
          }
          // Rows come back in ascending playlist_order as the ORDER BY requests; ties have no
          // defined order.
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, and both run even if mapping
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one entry by user and media; returns null when no row matches.
  @Override
  public Object getMediaInternal(final String userId, final String mediaId,
      Continuation $completion) {
    final TreeMap _queryPool = RoomSQLiteQuery.queryPool;
    final String _sql = "SELECT * FROM user_playlist WHERE user_uid = ? AND media_uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, userId);
    _statement.bindString(2, mediaId);
    // Read outside a transaction, like getAllInternal.
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), new Callable<PlaylistMediaEntity>() {
      public PlaylistMediaEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_uid");
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_uid");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_title");
          final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "media_image_url");
          final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_id");
          final int _cursorIndexOfOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_title");
          final int _cursorIndexOfOriginImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_image_url");
          final int _cursorIndexOfOriginAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_author_name");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "media_publication_date");
          final int _cursorIndexOfTtsDataset = CursorUtil.getColumnIndexOrThrow(_cursor, "tts_dataset");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_order");
          final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PlaylistMediaEntity _result;
          // Only the first row is mapped; if several rows matched, the rest are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpMediaId;
            _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            final int _tmpMediaType;
            _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpImageURL;
            if (_cursor.isNull(_cursorIndexOfImageURL)) {
              _tmpImageURL = null;
            } else {
              _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
            }
            final String _tmpOriginId;
            if (_cursor.isNull(_cursorIndexOfOriginId)) {
              _tmpOriginId = null;
            } else {
              _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
            }
            final String _tmpOriginTitle;
            if (_cursor.isNull(_cursorIndexOfOriginTitle)) {
              _tmpOriginTitle = null;
            } else {
              _tmpOriginTitle = _cursor.getString(_cursorIndexOfOriginTitle);
            }
            final String _tmpOriginImageURL;
            if (_cursor.isNull(_cursorIndexOfOriginImageURL)) {
              _tmpOriginImageURL = null;
            } else {
              _tmpOriginImageURL = _cursor.getString(_cursorIndexOfOriginImageURL);
            }
            final String _tmpOriginAuthor;
            if (_cursor.isNull(_cursorIndexOfOriginAuthor)) {
              _tmpOriginAuthor = null;
            } else {
              _tmpOriginAuthor = _cursor.getString(_cursorIndexOfOriginAuthor);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpPublicationDate;
            _tmpPublicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
            final String _tmpTtsDataset;
            if (_cursor.isNull(_cursorIndexOfTtsDataset)) {
              _tmpTtsDataset = null;
            } else {
              _tmpTtsDataset = _cursor.getString(_cursorIndexOfTtsDataset);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpAvailable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAvailable);
            _tmpAvailable = _tmp != 0;
            _result = new PlaylistMediaEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpTtsDataset,_tmpOrder,_tmpAvailable);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            // No matching row gives a null result rather than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns LiveData holding a user's ordered playlist that re-queries whenever user_playlist
  // changes.
  @Override
  public LiveData getAllUserPlaylistObservableInternal(final String userId) {
    final TreeMap _queryPool = RoomSQLiteQuery.queryPool;
    final String _sql = "SELECT * FROM user_playlist WHERE user_uid = ? ORDER BY playlist_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null user id is bound as SQL NULL; since user_uid = NULL is never true, that LiveData
    // always holds an empty list.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    // The invalidation tracker reruns the callable each time user_playlist is written and the
    // LiveData is active, so the query object is kept for the LiveData's whole life rather than
    // released after one run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_playlist"}, false, new Callable<List<PlaylistMediaEntity>>() {
      public List<PlaylistMediaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_uid");
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_uid");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_title");
          final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "media_image_url");
          final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_id");
          final int _cursorIndexOfOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_title");
          final int _cursorIndexOfOriginImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_image_url");
          final int _cursorIndexOfOriginAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_author_name");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "media_publication_date");
          final int _cursorIndexOfTtsDataset = CursorUtil.getColumnIndexOrThrow(_cursor, "tts_dataset");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_order");
          final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // A list is used here instead of an array; an empty playlist gives an empty list.
          final List<PlaylistMediaEntity> _result = new ArrayList<PlaylistMediaEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PlaylistMediaEntity _item;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpMediaId;
            _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            final int _tmpMediaType;
            _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpImageURL;
            if (_cursor.isNull(_cursorIndexOfImageURL)) {
              _tmpImageURL = null;
            } else {
              _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
            }
            final String _tmpOriginId;
            if (_cursor.isNull(_cursorIndexOfOriginId)) {
              _tmpOriginId = null;
            } else {
              _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
            }
            final String _tmpOriginTitle;
            if (_cursor.isNull(_cursorIndexOfOriginTitle)) {
              _tmpOriginTitle = null;
            } else {
              _tmpOriginTitle = _cursor.getString(_cursorIndexOfOriginTitle);
            }
            final String _tmpOriginImageURL;
            if (_cursor.isNull(_cursorIndexOfOriginImageURL)) {
              _tmpOriginImageURL = null;
            } else {
              _tmpOriginImageURL = _cursor.getString(_cursorIndexOfOriginImageURL);
            }
            final String _tmpOriginAuthor;
            if (_cursor.isNull(_cursorIndexOfOriginAuthor)) {
              _tmpOriginAuthor = null;
            } else {
              _tmpOriginAuthor = _cursor.getString(_cursorIndexOfOriginAuthor);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpPublicationDate;
            _tmpPublicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
            final String _tmpTtsDataset;
            if (_cursor.isNull(_cursorIndexOfTtsDataset)) {
              _tmpTtsDataset = null;
            } else {
              _tmpTtsDataset = _cursor.getString(_cursorIndexOfTtsDataset);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpAvailable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAvailable);
            _tmpAvailable = _tmp != 0;
            _item = new PlaylistMediaEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpTtsDataset,_tmpOrder,_tmpAvailable);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the query object must stay bound for later reruns.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is garbage collected, since the
      // LiveData may rerun it any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observes a single user and media pair, emitting the entity or null after every change to
  // user_playlist.
  @Override
  public LiveData getUserPlaylistObservableByMediaIdInternal(
      final String userId, final String mediaId) {
    final TreeMap _queryPool = RoomSQLiteQuery.queryPool;
    // LIMIT 1 means at most one row is read even if duplicates exist.
    final String _sql = "SELECT * FROM user_playlist WHERE user_uid = ? AND media_uid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindString(2, mediaId);
    // Same invalidation-driven re-query as the playlist observer, keyed on the user_playlist
    // table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_playlist"}, false, new Callable<PlaylistMediaEntity>() {
      public PlaylistMediaEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_uid");
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_uid");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "media_type");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_title");
          final int _cursorIndexOfImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "media_image_url");
          final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_id");
          final int _cursorIndexOfOriginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_title");
          final int _cursorIndexOfOriginImageURL = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_image_url");
          final int _cursorIndexOfOriginAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "media_origin_author_name");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "media_duration");
          final int _cursorIndexOfPublicationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "media_publication_date");
          final int _cursorIndexOfTtsDataset = CursorUtil.getColumnIndexOrThrow(_cursor, "tts_dataset");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_order");
          final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PlaylistMediaEntity _result;
          // An empty result emits null, so observers see null both before the entry exists and
          // after it is deleted.
          if(_cursor.moveToFirst()) {
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpMediaId;
            _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            final int _tmpMediaType;
            _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpImageURL;
            if (_cursor.isNull(_cursorIndexOfImageURL)) {
              _tmpImageURL = null;
            } else {
              _tmpImageURL = _cursor.getString(_cursorIndexOfImageURL);
            }
            final String _tmpOriginId;
            if (_cursor.isNull(_cursorIndexOfOriginId)) {
              _tmpOriginId = null;
            } else {
              _tmpOriginId = _cursor.getString(_cursorIndexOfOriginId);
            }
            final String _tmpOriginTitle;
            if (_cursor.isNull(_cursorIndexOfOriginTitle)) {
              _tmpOriginTitle = null;
            } else {
              _tmpOriginTitle = _cursor.getString(_cursorIndexOfOriginTitle);
            }
            final String _tmpOriginImageURL;
            if (_cursor.isNull(_cursorIndexOfOriginImageURL)) {
              _tmpOriginImageURL = null;
            } else {
              _tmpOriginImageURL = _cursor.getString(_cursorIndexOfOriginImageURL);
            }
            final String _tmpOriginAuthor;
            if (_cursor.isNull(_cursorIndexOfOriginAuthor)) {
              _tmpOriginAuthor = null;
            } else {
              _tmpOriginAuthor = _cursor.getString(_cursorIndexOfOriginAuthor);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpPublicationDate;
            _tmpPublicationDate = _cursor.getLong(_cursorIndexOfPublicationDate);
            final String _tmpTtsDataset;
            if (_cursor.isNull(_cursorIndexOfTtsDataset)) {
              _tmpTtsDataset = null;
            } else {
              _tmpTtsDataset = _cursor.getString(_cursorIndexOfTtsDataset);
            }
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final boolean _tmpAvailable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAvailable);
            _tmpAvailable = _tmp != 0;
            _result = new PlaylistMediaEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpTtsDataset,_tmpOrder,_tmpAvailable);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Release is deferred to collection for the same reason as the list observer.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the highest playlist_order of a user, or null when the user has no entries.
  @Override
  public Object getMaxOrderInternal(final String userId, Continuation $completion) {
    final TreeMap _queryPool = RoomSQLiteQuery.queryPool;
    // For example orders 0, 1 and 4 give 4; with no rows MAX still returns one row whose value is
    // NULL.
    final String _sql = "SELECT MAX(playlist_order) FROM user_playlist WHERE user_uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, userId);
    return CoroutinesRoom.execute(__db, false, new CancellationSignal(), new Callable<Integer>() {
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate query always yields a row, so the else branch below is a fallback only.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // A NULL maximum, meaning an empty playlist, is passed on as null instead of being
            // read as 0, so callers can tell an empty playlist from one whose top order is 0.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            // Also null when the cursor has no row at all.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are needed because every column maps to a String, int, long or boolean
  // directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
