/*
 * Keeps a media play queue and one last-played record in two SQLite tables, `queue` and
 * `last_played`, through Room. Writes go through insertion adapters and reusable compiled
 * statements, and each write runs inside its own transaction on Room's coroutine executor. Reads
 * rebuild entities column by column from a cursor. Methods whose names lack the Internal suffix
 * hand off to the QueueMediaDao interface's default bodies, and many of them wrap that body in one
 * withTransaction call so it can chain several Internal calls atomically. Observable variants
 * return LiveData that re-runs the same SELECT whenever the watched table changes.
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
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Each instance is bound to one RoomDatabase and builds all of its statements in the constructor.
 * Apart from the pooled statements below, which callers share, it keeps no state between calls.
 */
public final class QueueMediaDao_Impl implements QueueMediaDao {

    /**
     * The database that every statement, transaction and query in this class runs against. It is
     * set once in the constructor and never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole queue row, queue_order included. See its query for how an id of 0 is handled.
     */
    private final EntityInsertionAdapter<QueueMediaEntity> __insertionAdapterOfQueueMediaEntity;

    /**
     * Writes a last_played row. Unlike the queue adapter it has no order column, and it stores the
     * id exactly as given.
     */
    private final EntityInsertionAdapter<LastPlayedMediaEntity> __insertionAdapterOfLastPlayedMediaEntity;

    /**
     * A reused compiled UPDATE. Each caller must acquire it, bind it, run it and release it, in
     * that order, so that the next caller can take it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateMediaForPosition;

    /**
     * The same acquire, bind, run and release pattern, for the available flag of queue rows.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateQueueAvailabilityState;

    /**
     * The counterpart of the queue availability statement, for the last_played table.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLastPlayedAvailabilityState;

    /**
     * Removes the queue rows that carry one media_uid.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Empties the queue table. It takes no parameters, so nothing is bound before it runs.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Empties the last_played table. It is separate from the queue statements, so clearing one
     * table never touches the other.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteLastPlayedMedia;

    /**
     * Builds no SQL against the database here. Each adapter and statement compiles from its
     * createQuery text when it is first used, so making the DAO is cheap and does not need an open
     * connection.
     */
    public QueueMediaDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfQueueMediaEntity = new EntityInsertionAdapter<QueueMediaEntity>(__db) {
            @Override
            public String createQuery() {
                // Under INSERT OR REPLACE, a row that clashes with an existing row on a key
                // replaces that row instead of failing. The last parameter is wrapped in nullif(?,
                // 0), so an entity whose id is still 0 is inserted with a NULL id. Any other id,
                // for example 7, is written unchanged as 7.
                return "INSERT OR REPLACE INTO `queue` (`media_uid`,`media_type`,`media_title`,`media_image_url`,`media_origin_id`,`media_origin_title`,`media_origin_image_url`,`media_origin_author_name`,`media_duration`,`media_publication_date`,`tts_dataset`,`queue_order`,`available`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, QueueMediaEntity value) {
                // Parameter positions follow the column list in createQuery, from 1 for media_uid
                // to 14 for id. Media id and title are bound with no null check, so callers must
                // give them non-null values. The nullable text fields below become SQL NULL.
                stmt.bindString(1, value.getMediaId());
                stmt.bindLong(2, value.getMediaType());
                stmt.bindString(3, value.getTitle());
                // Each optional string is checked first and sent as bindNull when it is null. The
                // readers below turn that NULL back into null through their isNull checks.
                if (value.getImageURL() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getImageURL());
                }
                if (value.getOriginId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getOriginId());
                }
                if (value.getOriginTitle() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getOriginTitle());
                }
                if (value.getOriginImageURL() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getOriginImageURL());
                }
                if (value.getOriginAuthor() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getOriginAuthor());
                }
                // Duration and publication date are primitive longs with no null case. They are
                // stored as they are, with no unit conversion in this class.
                stmt.bindLong(9, value.getDuration());
                stmt.bindLong(10, value.getPublicationDate());
                if (value.getTtsDataset() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTtsDataset());
                }
                // queue_order is the column that getAllInternal and getAllQueueObservableInternal
                // sort by, so this value decides where the entry appears when the queue is read
                // back.
                stmt.bindLong(12, value.getOrder());
                final int _tmp;
                // SQLite has no boolean type here, so the flag is stored as 1 for true and 0 for
                // false. The readers treat any non-zero value as true.
                _tmp = value.isAvailable() ? 1 : 0;
                stmt.bindLong(13, _tmp);
                // The raw id goes into the nullif placeholder. An entity that still holds 0 is
                // therefore stored with a NULL id instead of 0.
                stmt.bindLong(14, value.getId());
            }
        };
        this.__insertionAdapterOfLastPlayedMediaEntity = new EntityInsertionAdapter<LastPlayedMediaEntity>(__db) {
            @Override
            public String createQuery() {
                // Uses the same column layout as the queue insert without queue_order, so
                // available and id move to positions 12 and 13. The id is bound directly with no
                // nullif, so an id of 0 is written as 0.
                return "INSERT OR REPLACE INTO `last_played` (`media_uid`,`media_type`,`media_title`,`media_image_url`,`media_origin_id`,`media_origin_title`,`media_origin_image_url`,`media_origin_author_name`,`media_duration`,`media_publication_date`,`tts_dataset`,`available`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LastPlayedMediaEntity value) {
                // Binding mirrors the queue adapter. Here too media id and title are bound
                // unconditionally and must be non-null.
                stmt.bindString(1, value.getMediaId());
                stmt.bindLong(2, value.getMediaType());
                stmt.bindString(3, value.getTitle());
                if (value.getImageURL() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getImageURL());
                }
                if (value.getOriginId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getOriginId());
                }
                if (value.getOriginTitle() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getOriginTitle());
                }
                if (value.getOriginImageURL() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getOriginImageURL());
                }
                if (value.getOriginAuthor() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getOriginAuthor());
                }
                // Duration and publication date are bound as longs, as in the queue insert.
                stmt.bindLong(9, value.getDuration());
                stmt.bindLong(10, value.getPublicationDate());
                if (value.getTtsDataset() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTtsDataset());
                }
                final int _tmp;
                _tmp = value.isAvailable() ? 1 : 0;
                // The available flag is stored as 1 or 0, and position 12 here matches the column
                // list of this table, not the queue one.
                stmt.bindLong(12, _tmp);
                // The id goes in as is, with no nullif wrapper in this table's insert.
                stmt.bindLong(13, value.getId());
            }
        };
        this.__preparedStmtOfUpdateMediaForPosition = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets queue_order for rows with one media_uid only. Other rows keep their order,
                // so moving one entry does not renumber its neighbours.
                final String _query = "UPDATE queue SET queue_order = ? WHERE media_uid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateQueueAvailabilityState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches rows by media_uid, so every queue row with that uid gets the new flag.
                final String _query = "UPDATE queue SET available = ? WHERE media_uid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateLastPlayedAvailabilityState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The same update as the queue one, but for the last_played table.
                final String _query = "UPDATE last_played SET available = ? WHERE media_uid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deleting a row leaves its queue_order value unused. The remaining rows keep
                // their numbers, for example orders 0, 1, 2 become 0, 2 after deleting the middle
                // entry.
                final String _query = "DELETE FROM queue WHERE media_uid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every queue row is removed. The last_played table
                // is left untouched.
                final String _query = "DELETE FROM queue";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteLastPlayedMedia = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every last_played row is removed.
                final String _query = "DELETE FROM last_played";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces a queue row inside a transaction and resumes the coroutine with the id
     * that insertAndReturnId reports for the written row.
     */
    @Override
    public Object insertInternal(final QueueMediaEntity entity,
            Continuation<? super Long> continuation) {
        // The true argument tells Room that the callable runs as a transaction, so Room schedules
        // it on its transaction path rather than the plain query executor.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls the transaction back. No partial write stays behind.
                __db.beginTransaction();
                try {
                    // insertAndReturnId gives the rowid of the row just written. Under OR REPLACE,
                    // that is the rowid of the replacement row.
                    final Long _result = __insertionAdapterOfQueueMediaEntity.insertAndReturnId(entity);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * The same flow as the queue insert, using the last_played adapter and returning the rowid of
     * the written last_played row.
     */
    @Override
    public Object insertInternal(final LastPlayedMediaEntity entity,
            Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The begin, mark-successful and end order is the same as in the queue insert, so
                // a thrown insert rolls back.
                __db.beginTransaction();
                try {
                    final Long _result = __insertionAdapterOfLastPlayedMediaEntity.insertAndReturnId(entity);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * The body of this method lives in the interface's default implementation. withTransaction
     * runs that body and every DAO call it makes in one transaction, so a list of new positions is
     * applied completely or not at all.
     */
    @Override
    public Object updateQueuePositions(final List<? extends IBaseMediaModel> value,
            Continuation<? super kotlin.Unit> continuation) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> QueueMediaDao.DefaultImpls.updateQueuePositions(this, value, __cont), continuation);
    }

    /**
     * Writes a new queue_order for one media_uid as its own transaction.
     */
    @Override
    public Object updateMediaForPosition(final int position, final String uid,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the shared compiled statement. Binding happens before the
                // transaction starts. The release sits in the outer finally, so the statement is
                // handed back whether or not the update throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaForPosition.acquire();
                int _argIndex = 1;
                // position fills the first placeholder, queue_order, and uid fills the second,
                // media_uid, in the order the SQL text lists them.
                _stmt.bindLong(_argIndex, position);
                _argIndex = 2;
                _stmt.bindString(_argIndex, uid);
                try {
                    __db.beginTransaction();
                    try {
                        // The count of changed rows is discarded. A uid that matches no row still
                        // completes normally and changes nothing.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        // Unit.INSTANCE is the Kotlin unit value that the suspending caller
                        // resumes with.
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfUpdateMediaForPosition.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Sets the available flag of the queue rows that have the given media id, in one transaction.
     */
    @Override
    public Object updateQueueAvailabilityState(final String mediaId, final boolean isAvailable,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQueueAvailabilityState.acquire();
                int _argIndex = 1;
                final int _tmp;
                // true is bound as 1 and false as 0, the same encoding the insert adapters use.
                _tmp = isAvailable ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                // The media id is bound with bindString, so it must be non-null.
                _stmt.bindString(_argIndex, mediaId);
                try {
                    __db.beginTransaction();
                    try {
                        // A media id with no matching row updates nothing and raises no error.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Returning the statement in this finally lets later calls reuse it even after
                    // a failed update.
                    __preparedStmtOfUpdateQueueAvailabilityState.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * The same availability update as the queue version, applied to last_played rows that have the
     * given media id.
     */
    @Override
    public Object updateLastPlayedAvailabilityState(final String mediaId, final boolean isAvailable,
            Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastPlayedAvailabilityState.acquire();
                int _argIndex = 1;
                final int _tmp;
                // The boolean is encoded as 1 or 0 before binding.
                _tmp = isAvailable ? 1 : 0;
                _stmt.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                _stmt.bindString(_argIndex, mediaId);
                try {
                    __db.beginTransaction();
                    try {
                        // As with the queue flag, no match leaves the table unchanged.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfUpdateLastPlayedAvailabilityState.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Deletes the queue rows that have one media_uid, inside a transaction.
     */
    @Override
    public Object delete(final String uid, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
                int _argIndex = 1;
                // The uid is the only parameter and fills the single placeholder.
                _stmt.bindString(_argIndex, uid);
                try {
                    __db.beginTransaction();
                    try {
                        // Nothing is returned about how many rows were removed, so a missing uid
                        // and a removed uid look the same to the caller.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDelete.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Clears the whole queue in one transaction. The statement has no parameters, so it runs right
     * after acquire.
     */
    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        // Runs the unfiltered DELETE. If it throws, the rollback keeps every row.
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
        }, continuation);
    }

    /**
     * Clears last_played in one transaction, following the same acquire, run and release order as
     * deleteAll.
     */
    @Override
    public Object deleteLastPlayedMedia(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLastPlayedMedia.acquire();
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
                    __preparedStmtOfDeleteLastPlayedMedia.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Reads the whole queue, sorted by ascending queue_order, into an array on Room's query
     * executor.
     */
    @Override
    public Object getAllInternal(Continuation<? super QueueMediaEntity[]> continuation) {
        TreeMap map = RoomSQLiteQuery.queryPool;
        final String _sql = "SELECT * FROM queue ORDER BY queue_order ASC";
        // Takes a pooled query object with zero bind arguments. It is released in the finally
        // below after the read, which returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means that the read is not wrapped in a transaction. The CancellationSignal
        // belongs to this coroutine call.
        return CoroutinesRoom.execute(__db, false, new CancellationSignal(), new Callable<QueueMediaEntity[]>() {
            @Override
            public QueueMediaEntity[] call() throws Exception {
                // Runs the SELECT. The finally block closes the cursor even if building an entity
                // throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once per cursor, so the column order of
                    // SELECT * does not matter. A column missing from the table makes
                    // getColumnIndexOrThrow throw before any row is read.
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
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_order");
                    final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // The array is sized from the row count up front. Rows with orders 0, 1 and 4
                    // land at indexes 0, 1 and 2, so an array position need not equal queue_order.
                    // An empty table gives a zero-length array, not null.
                    final QueueMediaEntity[] _result = new QueueMediaEntity[_cursor.getCount()];
                    int _index = 0;
                    // The cursor starts before the first row, so moveToNext visits each row once
                    // in the sorted order.
                    while(_cursor.moveToNext()) {
                        final String _tmpMediaId;
                        // Media id and title are read without a null check, which matches the
                        // insert adapter that binds them unconditionally.
                        _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
                        final int _tmpMediaType;
                        _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpImageURL;
                        // Nullable text columns are tested with isNull first, so a stored NULL
                        // always comes back as null.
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
                        // Duration and publication date are read back as longs, the same width as
                        // when they were bound.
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
                        // available is read as an int: 0 gives false, and 1 or any other non-zero
                        // value such as 2 gives true.
                        _tmp = _cursor.getInt(_cursorIndexOfAvailable);
                        _tmpAvailable = _tmp != 0;
                        // The constructor takes every column except id, so the id is set right
                        // after construction from the same row.
                        final QueueMediaEntity _item = new QueueMediaEntity(_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpTtsDataset,_tmpOrder,_tmpAvailable);
                        // The id is read with getInt, so it comes back as an int.
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _result[_index] = _item;
                        _index ++;
                    }
                    return _result;
                } finally {
                    // The cursor closes and the pooled query returns to the pool after each call,
                    // whether it succeeded or threw.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Looks up one queue entry by media_uid and returns null when no row matches.
     */
    @Override
    public Object getMediaInternal(final String mediaId,
            Continuation<? super QueueMediaEntity> continuation) {
        TreeMap map = RoomSQLiteQuery.queryPool;
        final String _sql = "SELECT * FROM queue WHERE media_uid = ?";
        // One bind argument, for the media_uid placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound on the calling thread, before the query is handed to the executor. It
        // uses bindString, so mediaId must be non-null.
        _statement.bindString(_argIndex, mediaId);
        return CoroutinesRoom.execute(__db, false, new CancellationSignal(), new Callable<QueueMediaEntity>() {
            @Override
            public QueueMediaEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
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
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_order");
                    final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final QueueMediaEntity _result;
                    // moveToFirst is false for an empty result, which yields null. If several rows
                    // share the uid, only the first row the cursor yields is mapped, and with no
                    // ORDER BY that row is not fixed.
                    if(_cursor.moveToFirst()) {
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
                        // The available flag decodes the same way as in getAllInternal: non-zero
                        // means true.
                        _tmpAvailable = _tmp != 0;
                        _result = new QueueMediaEntity(_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpTtsDataset,_tmpOrder,_tmpAvailable);
                        // The id is set after construction, as in the list readers.
                        _result.setId(_cursor.getInt(_cursorIndexOfId));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // The statement is released here because each call acquired its own pooled
                    // query.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the largest queue_order in the queue, or null.
     */
    @Override
    public Object getMaxOrderInternal(Continuation<? super Integer> continuation) {
        TreeMap map = RoomSQLiteQuery.queryPool;
        // MAX over an empty table still yields one row, holding NULL, so an empty queue returns
        // null through the isNull branch. With orders 0, 1 and 4 the result is 4.
        final String _sql = "SELECT MAX(queue_order) FROM queue";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.execute(__db, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    // For this aggregate the cursor has one row, and the else branch covers a
                    // cursor that has none.
                    if(_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // Column 0 is the single MAX result. The isNull check tells an empty
                        // queue, which gives null, apart from a queue whose top order is 0, which
                        // gives 0.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Runs the interface's default getAll inside one transaction, so its DAO reads see one
     * consistent state of the table.
     */
    @Override
    public Object getAll(Continuation continuation) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> QueueMediaDao.DefaultImpls.getAll(this, __cont), continuation);
    }

    /**
     * Runs the default getMedia for this uid inside one transaction.
     */
    @Override
    public Object getMedia(String uid, Continuation continuation) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> QueueMediaDao.DefaultImpls.getMedia(this, uid, __cont), continuation);
    }

    /**
     * Gives LiveData holding the last_played row, or null when the table is empty.
     */
    @Override
    public LiveData getLastMediaObservableInternal() {
        TreeMap map = RoomSQLiteQuery.queryPool;
        // LIMIT 1 picks one row. With no ORDER BY, which row that is when several exist is not
        // fixed by this query.
        final String _sql = "SELECT * FROM last_played LIMIT 1";
        // The statement is acquired once when the LiveData is created, not on every run, so every
        // later re-run reuses the same bound query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches the last_played table. While the LiveData is observed, a change to that table
        // reruns call on a background thread and posts the new entity or null. false means no
        // transaction is used.
        return __db.getInvalidationTracker().createLiveData(new String[]{"last_played"}, false, new Callable<LastPlayedMediaEntity>() {
            @Override
            public LastPlayedMediaEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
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
                    final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final LastPlayedMediaEntity _result;
                    if(_cursor.moveToFirst()) {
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
                        final boolean _tmpAvailable;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfAvailable);
                        // Non-zero available reads as true, as in the other readers.
                        _tmpAvailable = _tmp != 0;
                        _result = new LastPlayedMediaEntity(_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpTtsDataset,_tmpAvailable);
                        _result.setId(_cursor.getInt(_cursorIndexOfId));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run. The statement stays held for later
                    // re-runs.
                    _cursor.close();
                }
            }

            // The pooled statement is released when this callable is finalized, because the
            // LiveData may run the query many times before then.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Runs the default getLastPlayedMedia inside one transaction.
     */
    @Override
    public Object getLastPlayedMedia(Continuation continuation) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> QueueMediaDao.DefaultImpls.getLastPlayedMedia(this, __cont), continuation);
    }

    /**
     * Returns whatever the default body builds, with no transaction, since a LiveData is built
     * here rather than a one-shot read.
     */
    @Override
    public LiveData getLastMediaObservable() {
        return QueueMediaDao.DefaultImpls.getLastMediaObservable(QueueMediaDao_Impl.this);
    }

    /**
     * A one-shot read of the same LIMIT 1 row as the observable version. It returns null on an
     * empty table.
     */
    @Override
    public Object getLastPlayedMediaInternal(Continuation<? super LastPlayedMediaEntity> continuation) {
        TreeMap map = RoomSQLiteQuery.queryPool;
        final String _sql = "SELECT * FROM last_played LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return CoroutinesRoom.execute(__db, false, new CancellationSignal(), new Callable<LastPlayedMediaEntity>() {
            @Override
            public LastPlayedMediaEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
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
                    final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final LastPlayedMediaEntity _result;
                    // An empty last_played table leaves moveToFirst false and yields null.
                    if(_cursor.moveToFirst()) {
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
                        final boolean _tmpAvailable;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfAvailable);
                        _tmpAvailable = _tmp != 0;
                        _result = new LastPlayedMediaEntity(_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpTtsDataset,_tmpAvailable);
                        _result.setId(_cursor.getInt(_cursorIndexOfId));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Unlike the observable version, this call owns its statement for one run
                    // only, so it releases the statement right away.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Runs the default insertQueue for this media inside one transaction, so every DAO call that
     * body makes commits together or not at all.
     */
    @Override
    public Object insertQueue(IBaseMediaModel media, Continuation continuation) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> QueueMediaDao.DefaultImpls.insertQueue(this, media, __cont), continuation);
    }

    /**
     * Runs the overload that takes an explicit position, also inside one transaction, so any
     * position updates and the insert it makes are rolled back together on failure.
     */
    @Override
    public Object insertQueue(IBaseMediaModel media, int position,
            Continuation continuation) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> QueueMediaDao.DefaultImpls.insertQueue(this, media, position, __cont), continuation);
    }

    /**
     * Runs the default setQueue over the whole list in one transaction, so a failure part-way
     * leaves the previous queue in place.
     */
    @Override
    public Object setQueue(List<? extends IBaseMediaModel> queue,
            Continuation<? super kotlin.Unit> continuation) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> QueueMediaDao.DefaultImpls.setQueue(this, queue, __cont), continuation);
    }

    /**
     * Runs the default setLastPlayed inside one transaction, so its writes to last_played commit
     * as one unit.
     */
    @Override
    public Object setLastPlayed(IBaseMediaModel media,
            Continuation continuation) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> QueueMediaDao.DefaultImpls.setLastPlayed(this, media, __cont), continuation);
    }

    /**
     * Calls the default body directly with the caller's continuation and opens no transaction of
     * its own.
     */
    @Override
    public Object getNewPositionInternal(Continuation continuation) {
        return QueueMediaDao.DefaultImpls.getNewPositionInternal(QueueMediaDao_Impl.this, continuation);
    }

    /**
     * Returns the LiveData that the default getQueueObservable builds. No transaction is opened
     * here.
     */
    @Override
    public LiveData getQueueObservable() {
        return QueueMediaDao.DefaultImpls.getQueueObservable(QueueMediaDao_Impl.this);
    }

    /**
     * Gives LiveData holding the queue row for one media id, or null when no row has it.
     */
    @Override
    public LiveData getQueueObservableByMediaIdInternal(final String mediaId) {
        TreeMap map = RoomSQLiteQuery.queryPool;
        // LIMIT 1 keeps at most one row even if the uid appears more than once.
        final String _sql = "SELECT * FROM queue WHERE media_uid = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound once at creation and reused for every re-run, so the LiveData always
        // tracks the same media id.
        _statement.bindString(_argIndex, mediaId);
        // Watches the whole queue table, so a change to any row, even one with a different media
        // id, reruns the query and posts the result again.
        return __db.getInvalidationTracker().createLiveData(new String[]{"queue"}, false, new Callable<QueueMediaEntity>() {
            @Override
            public QueueMediaEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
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
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_order");
                    final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final QueueMediaEntity _result;
                    if(_cursor.moveToFirst()) {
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
                        _result = new QueueMediaEntity(_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpTtsDataset,_tmpOrder,_tmpAvailable);
                        _result.setId(_cursor.getInt(_cursorIndexOfId));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run. The statement is kept for the next
                    // re-run.
                    _cursor.close();
                }
            }

            // The pooled statement is released once the callable is finalized.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Hands back the default body's LiveData for this media id without a transaction.
     */
    @Override
    public LiveData getQueueObservableByMediaId(String mediaId) {
        return QueueMediaDao.DefaultImpls.getQueueObservableByMediaId(QueueMediaDao_Impl.this, mediaId);
    }

    /**
     * Gives LiveData holding the whole queue as a list sorted by ascending queue_order.
     */
    @Override
    public LiveData getAllQueueObservableInternal() {
        TreeMap map = RoomSQLiteQuery.queryPool;
        final String _sql = "SELECT * FROM queue ORDER BY queue_order ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches the queue table. Each committed change while the LiveData is observed rebuilds
        // the full list.
        return __db.getInvalidationTracker().createLiveData(new String[]{"queue"}, false, new Callable<List<QueueMediaEntity>>() {
            @Override
            public List<QueueMediaEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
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
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_order");
                    final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // The list capacity is taken from the row count. An empty table posts an empty
                    // list, not null.
                    final List<QueueMediaEntity> _result = new ArrayList<QueueMediaEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final QueueMediaEntity _item;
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
                        _item = new QueueMediaEntity(_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpTtsDataset,_tmpOrder,_tmpAvailable);
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        // Items are appended in cursor order, so the list keeps the ascending
                        // queue_order from the SELECT.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed after each run. The statement is released in
                    // finalize below.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Returns the shared statement to Room's pool when this callable is finalized.
                _statement.release();
            }
        });
    }

    /**
     * Returns an empty list because every column maps directly to a string, int, long or 1/0 flag,
     * so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
