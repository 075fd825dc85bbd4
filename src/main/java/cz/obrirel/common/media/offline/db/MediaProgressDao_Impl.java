/*
 * Stores, updates and reads per-user media progress rows in the user_media_progress table through
 * Room, implementing MediaProgressDao. The constructor builds one insertion adapter and a set of
 * reusable write statements bound to the shared RoomDatabase. Each write acquires its statement,
 * binds arguments, runs it inside a transaction and releases it in a finally block. Reads map
 * cursor rows to MediaProgressEntity objects column by column and return them through a coroutine,
 * directly on the calling thread, or as LiveData that re-queries when the table changes. The
 * finished, in-progress and cleanup queries share one rule, based on how far progress is from
 * duration, and the migration and update statements compare rows by last_update_timestamp.
 */
package cz.obrirel.common.media.offline.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import cz.obrirel.common.media.model.IBaseMediaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import kotlin.coroutines.Continuation;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabaseKt;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

/**
 * Every field is final and assigned once in the constructor, so the statement objects are reused
 * across calls rather than rebuilt for each one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaProgressDao_Impl implements MediaProgressDao {
  // The database that every statement, cursor query, transaction and LiveData in this class runs
  // against; begin/endTransaction calls on it nest with the transactions opened by withTransaction
  // in the delegating methods.
  private final RoomDatabase __db;

  // Writes whole MediaProgressEntity rows for insertInternal; its SQL and binding order are fixed
  // in the constructor below.
  private final EntityInsertionAdapter<MediaProgressEntity> __insertionAdapterOfMediaProgressEntity;

  // Used only by updateInternal. Like the other statement fields, each acquire must be matched by
  // a release, or the cached statement stays marked as in use and later calls build a fresh one
  // each time.
  private final SharedSQLiteStatement __preparedStmtOfUpdateInternal;

  // Changes only the finished flag of a single user/media row and leaves its timestamp as it was.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFinishedState;

  // Removes a single user/media row; the other two delete statements below cover the whole table
  // and a whole user.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUserMediaProgress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByUser;

  // This and the next two statements move one user's progress onto another user id and settle rows
  // that exist for the same media_uid under both ids.
  private final SharedSQLiteStatement __preparedStmtOfMigrateUpdateToNewUser;

  private final SharedSQLiteStatement __preparedStmtOfMigrateRemoveConstrainedUniqueFromOldUser;

  private final SharedSQLiteStatement __preparedStmtOfMigrateRemoveNotActualProgressFromNewUser;

  // Age-only cleanup across all users, with no protection for recent items.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOlderThan;

  // Age-based cleanup that spares the most recent finished and in-progress items of one user; see
  // its SQL below for the exact rule.
  private final SharedSQLiteStatement __preparedStmtOfDeleteObsolete;

  // Only builds the adapter and statement objects; no SQL is compiled or run until a method first
  // acquires one, so constructing the DAO does no database work.
  public MediaProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaProgressEntity = new EntityInsertionAdapter<MediaProgressEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE skips a row that would break a key or uniqueness constraint instead of
        // failing, so inserting an existing row changes nothing. nullif(?, 0) turns an id of 0
        // into NULL, so an entity whose id is 0 does not write a literal 0 into the id column.
        return "INSERT OR IGNORE INTO `user_media_progress` (`user_uid`,`media_uid`,`media_type`,`media_title`,`media_image_url`,`media_origin_id`,`media_origin_title`,`media_origin_image_url`,`media_origin_author_name`,`media_duration`,`media_publication_date`,`media_progress`,`media_finished`,`last_update_timestamp`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaProgressEntity value) {
        // Positions 1 to 15 must follow the column order in the INSERT above; adding or moving a
        // column means renumbering every bind here. bindString rejects null, so user id, media id
        // and title must be non-null.
        stmt.bindString(1, value.getUserId());
        stmt.bindString(2, value.getMediaId());
        stmt.bindLong(3, value.getMediaType());
        stmt.bindString(4, value.getTitle());
        // The four origin and image columns are nullable, so a null getter value binds SQL NULL;
        // the read paths below map NULL back to null.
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
        stmt.bindLong(10, value.getDuration());
        stmt.bindLong(11, value.getPublicationDate());
        stmt.bindLong(12, value.getProgress());
        // The boolean is stored as 1 or 0; the readers treat any nonzero value as true.
        final int _tmp = value.getFinished() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        stmt.bindLong(14, value.getLastUpdateTime());
        // Bound last to match the nullif(?, 0) slot at the end of the VALUES list.
        stmt.bindLong(15, value.getId());
      }
    };
    // Last-write-wins update: the WHERE clause only matches when the stored last_update_timestamp
    // is at or before the new one. It rewrites title, images, origin title, duration, publication
    // date, progress, finished and timestamp, but never media_type, media_origin_id or
    // media_origin_author_name.
    this.__preparedStmtOfUpdateInternal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user_media_progress SET media_title = ?, media_image_url = ?, media_origin_title = ?, media_origin_image_url = ?, media_duration = ?, media_publication_date = ?, media_progress = ?, media_finished = ?, last_update_timestamp = ? WHERE user_uid = ? AND media_uid = ? AND last_update_timestamp <= (?)";
        return _query;
      }
    };
    // Matches on user and media only and leaves last_update_timestamp untouched, so a later
    // updateInternal carrying any timestamp at or after the stored one can still overwrite this
    // flag.
    this.__preparedStmtOfUpdateFinishedState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user_media_progress SET media_finished = ? WHERE user_uid = ? AND media_uid = ?";
        return _query;
      }
    };
    // Deletes only the pair given; a pair with no row makes this a no-op.
    this.__preparedStmtOfDeleteUserMediaProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_media_progress WHERE user_uid = ? AND media_uid = ?";
        return _query;
      }
    };
    // No WHERE clause: clears the progress of every user at once.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_media_progress";
        return _query;
      }
    };
    // Clears one user's rows and leaves other users' rows in place.
    this.__preparedStmtOfDeleteAllByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_media_progress WHERE user_uid = ?";
        return _query;
      }
    };
    // Reassigns every row of the old user id to the new one. The two statements below find
    // overlaps by comparing rows of both ids, so they only see those overlaps while the old rows
    // still carry the old id.
    this.__preparedStmtOfMigrateUpdateToNewUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "        UPDATE user_media_progress\n"
                + "        SET user_uid = ? \n"
                + "        WHERE user_uid = ?\n"
                + "    ";
        return _query;
      }
    };
    // First parameter is the old user, second the new one: deletes the old user's rows for any
    // media_uid the new user already has. Example: old user has A and B, new user has A; only the
    // old user's A is removed.
    this.__preparedStmtOfMigrateRemoveConstrainedUniqueFromOldUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "        DELETE FROM user_media_progress\n"
                + "        WHERE \n"
                + "            user_uid = ? AND\n"
                + "            media_uid IN (\n"
                + "                SELECT media_uid \n"
                + "                FROM user_media_progress \n"
                + "                WHERE user_uid = ?\n"
                + "            )\n"
                + "    ";
        return _query;
      }
    };
    // Parameters are new, old, new: deletes the new user's row for a media item when the old
    // user's row for it is strictly newer. Example: old A@200 and new A@100 delete new A. Run in
    // the order this, then the old-user removal, then the rename, the newer row per media_uid is
    // kept; equal timestamps keep the new user's row.
    this.__preparedStmtOfMigrateRemoveNotActualProgressFromNewUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "        DELETE FROM user_media_progress\n"
                + "        WHERE \n"
                + "            user_uid = ? AND\n"
                + "            media_uid IN (\n"
                + "                SELECT p1.media_uid \n"
                + "                FROM user_media_progress p1\n"
                + "                JOIN user_media_progress p2 ON p1.media_uid = p2.media_uid AND p2.user_uid = ?\n"
                + "                WHERE   \n"
                + "                    p1.user_uid = ? AND\n"
                + "                    p2.last_update_timestamp > p1.last_update_timestamp\n"
                + "            )\n"
                + "    ";
        return _query;
      }
    };
    // Strictly older: a row whose timestamp equals the argument is kept.
    this.__preparedStmtOfDeleteAllOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_media_progress WHERE last_update_timestamp < ?";
        return _query;
      }
    };
    // Deletes rows of any user older than the cutoff unless their media_uid is among the given
    // user's 10 most recent finished items or 10 most recent in-progress items. Example: cutoff
    // 1000 and the user has 12 finished rows, all older; the 10 newest stay and the 2 oldest are
    // deleted. Rows at or after the cutoff always stay.
    this.__preparedStmtOfDeleteObsolete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "        DELETE FROM user_media_progress \n"
                + "        WHERE \n"
                + "            last_update_timestamp < ? \n"
                + "            AND\n"
                + "            media_uid NOT IN (\n"
                + "                SELECT media_uid \n"
                + "                FROM user_media_progress \n"
                + "                WHERE \n"
                + "                    user_uid = ? AND (\n"
                + "                        media_finished OR (\n"
                + "                            (media_duration - media_progress < 60000 AND media_duration >= 1500000) OR\n"
                + "                            (media_duration - media_progress < 30000 AND media_duration >= 300000 AND media_duration < 1500000) OR\n"
                + "                            (media_duration - media_progress < 10000 AND media_duration < 300000)\n"
                + "                        )\n"
                + "                    )\n"
                + "                ORDER BY last_update_timestamp DESC\n"
                + "                LIMIT 10 \n"
                + "            ) \n"
                + "            AND\n"
                + "            media_uid NOT IN (\n"
                + "                SELECT media_uid \n"
                + "                FROM user_media_progress \n"
                + "                WHERE \n"
                + "                    user_uid = ? AND\n"
                + "                    NOT media_finished AND (\n"
                + "                        (media_duration - media_progress >= 60000 AND media_duration >= 1500000) OR\n"
                + "                        (media_duration - media_progress >= 30000 AND media_duration >= 300000 AND media_duration < 1500000) OR\n"
                + "                        (media_duration - media_progress >= 10000 AND media_duration < 300000)\n"
                + "                    )\n"
                + "                ORDER BY last_update_timestamp DESC\n"
                + "                LIMIT 10 \n"
                + "            )\n"
                + "    ";
        return _query;
      }
    };
  }

  // No type converters are needed, because every column maps to a string, a number or a 0/1 flag.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns through the continuation once the delegated upsert has finished; if it throws, the
  // surrounding transaction is rolled back, so none of its statements take effect.
  @Override
  public Object upsertInternal(final MediaProgressEntity entity, final Continuation continuation) {
    // Runs the interface's default implementation inside a database transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MediaProgressDao.DefaultImpls.upsertInternal(MediaProgressDao_Impl.this, entity, __cont), continuation);
  }

  // Because the delegated steps share one transaction, a failure part way through leaves neither
  // user's rows partly moved.
  @Override
  public Object migrateUserProgress(final String oldUserId, final String newUserId,
      final Continuation continuation) {
    // Runs the interface's default implementation inside a database transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MediaProgressDao.DefaultImpls.migrateUserProgress(MediaProgressDao_Impl.this, oldUserId, newUserId, __cont), continuation);
  }

  // The model's fields, progress, finished flag and timestamp are passed on unchanged to the
  // delegated implementation, which chooses how they become a row.
  @Override
  public Object upsert(final String userId, final IBaseMediaModel model, final long progress,
      final boolean finished, final long lastUpdateTime, final Continuation continuation) {
    // Runs the interface's default implementation inside a database transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MediaProgressDao.DefaultImpls.upsert(MediaProgressDao_Impl.this, userId, model, progress, finished, lastUpdateTime, __cont), continuation);
  }

  // Resolves to the new row id, or to -1 when OR IGNORE skipped the row because it clashed with an
  // existing one. Callers can use -1 to tell that nothing was inserted.
  @Override
  public Object insertInternal(final MediaProgressEntity data, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The explicit transaction makes the insert atomic; if insertAndReturnId throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back.
        __db.beginTransaction();
        try {
          Long _result = __insertionAdapterOfMediaProgressEntity.insertAndReturnId(data);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Resolves to Unit whether or not a row matched; a missing pair or a stale timestamp both leave
  // the table unchanged without reporting it.
  @Override
  public Object updateInternal(final String userId, final String mediaId, final String title,
      final String imageURL, final String originTitle, final String originImageURL,
      final long duration, final long publicationDate, final long progress,
      final boolean finished, final long lastUpdateTime, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInternal.acquire();
        int _argIndex = 1;
        // Bindings follow the order of the ? marks in the UPDATE: nine SET values, then user,
        // media and the timestamp guard.
        _stmt.bindString(_argIndex, title);
        _argIndex = 2;
        // Nullable image and origin fields bind NULL, which clears the stored value rather than
        // keeping it.
        if (imageURL == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, imageURL);
        }
        _argIndex = 3;
        if (originTitle == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, originTitle);
        }
        _argIndex = 4;
        if (originImageURL == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, originImageURL);
        }
        _argIndex = 5;
        _stmt.bindLong(_argIndex, duration);
        _argIndex = 6;
        _stmt.bindLong(_argIndex, publicationDate);
        _argIndex = 7;
        _stmt.bindLong(_argIndex, progress);
        _argIndex = 8;
        final int _tmp = finished ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 9;
        // First use of lastUpdateTime: the value the row's timestamp is set to.
        _stmt.bindLong(_argIndex, lastUpdateTime);
        _argIndex = 10;
        _stmt.bindString(_argIndex, userId);
        _argIndex = 11;
        _stmt.bindString(_argIndex, mediaId);
        _argIndex = 12;
        // Second use of the same value, as the guard. Example: stored timestamp 500; a call with
        // 400 matches nothing and changes nothing, while a call with 500 or 600 rewrites the row
        // and stores the new timestamp.
        _stmt.bindLong(_argIndex, lastUpdateTime);
        // The outer finally releases the statement even when beginTransaction or the update
        // throws, so the shared statement is not left marked as in use.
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
          __preparedStmtOfUpdateInternal.release(_stmt);
        }
      }
    }, continuation);
  }

  // Finished state is bound as 1/0 into the single SET slot; a pair with no row makes this a
  // no-op.
  @Override
  public Object updateFinishedState(final String userId, final String mediaId,
      final boolean finished, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFinishedState.acquire();
        int _argIndex = 1;
        final int _tmp = finished ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindString(_argIndex, userId);
        _argIndex = 3;
        _stmt.bindString(_argIndex, mediaId);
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
          __preparedStmtOfUpdateFinishedState.release(_stmt);
        }
      }
    }, continuation);
  }

  // Resolves to Unit whether or not a row was deleted.
  @Override
  public Object deleteUserMediaProgress(final String userId, final String mediaId,
      final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserMediaProgress.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, mediaId);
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
          __preparedStmtOfDeleteUserMediaProgress.release(_stmt);
        }
      }
    }, continuation);
  }

  // Runs in its own transaction, so observers see the table go from full to empty in one change.
  @Override
  public Object deleteAll(final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
    }, continuation);
  }

  // Rows of other users stay, even those with the same media_uid.
  @Override
  public Object deleteAllByUser(final String userId, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByUser.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, userId);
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
          __preparedStmtOfDeleteAllByUser.release(_stmt);
        }
      }
    }, continuation);
  }

  // Argument order is swapped when binding: the new id fills SET and the old id fills WHERE.
  @Override
  public Object migrateUpdateToNewUser(final String oldUserId, final String newUserId,
      final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMigrateUpdateToNewUser.acquire();
        int _argIndex = 1;
        // Binding the two ids the other way round would move the new user's rows onto the old id
        // instead.
        _stmt.bindString(_argIndex, newUserId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, oldUserId);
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
          __preparedStmtOfMigrateUpdateToNewUser.release(_stmt);
        }
      }
    }, continuation);
  }

  // Example: old user has A@300 and new user has A@100; this deletes the old A even though it is
  // newer, so the newer row survives only if migrateRemoveNotActualProgressFromNewUser ran first.
  @Override
  public Object migrateRemoveConstrainedUniqueFromOldUser(final String oldUserId,
      final String newUserId, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMigrateRemoveConstrainedUniqueFromOldUser.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, oldUserId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, newUserId);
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
          __preparedStmtOfMigrateRemoveConstrainedUniqueFromOldUser.release(_stmt);
        }
      }
    }, continuation);
  }

  // Old and new ids are bound in the order new, old, new to match the outer DELETE, the join
  // condition and the inner WHERE.
  @Override
  public Object migrateRemoveNotActualProgressFromNewUser(final String oldUserId,
      final String newUserId, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMigrateRemoveNotActualProgressFromNewUser.acquire();
        int _argIndex = 1;
        // Outer user_uid filter: only the new user's rows can be deleted here.
        _stmt.bindString(_argIndex, newUserId);
        _argIndex = 2;
        // The join's p2 side: the old user's rows, whose timestamps are compared.
        _stmt.bindString(_argIndex, oldUserId);
        _argIndex = 3;
        // The inner p1 side is the new user's rows again, so p1 and p2 pair the two users' rows
        // that share a media_uid.
        _stmt.bindString(_argIndex, newUserId);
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
          __preparedStmtOfMigrateRemoveNotActualProgressFromNewUser.release(_stmt);
        }
      }
    }, continuation);
  }

  // Applies to every user; for cleanup that keeps recent items per user, see deleteObsolete.
  @Override
  public Object deleteAllOlderThan(final long timestamp, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOlderThan.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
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
          __preparedStmtOfDeleteAllOlderThan.release(_stmt);
        }
      }
    }, continuation);
  }

  // With a null userId both user slots bind NULL, user_uid = NULL matches nothing, both NOT IN
  // lists are empty, and every row older than updateTimestamp is deleted, the same result as
  // deleteAllOlderThan.
  @Override
  public Object deleteObsolete(final String userId, final long updateTimestamp,
      final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteObsolete.acquire();
        int _argIndex = 1;
        // Parameter 1 is the age cutoff and parameters 2 and 3 are the user for the two protected
        // lists; the same user value fills both.
        _stmt.bindLong(_argIndex, updateTimestamp);
        _argIndex = 2;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
        }
        _argIndex = 3;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
        }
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
          __preparedStmtOfDeleteObsolete.release(_stmt);
        }
      }
    }, continuation);
  }

  // Resolves to all of the user's rows, most recently updated first, or to an empty list when the
  // user has none.
  @Override
  public Object getAllUserProgress(final String userId, final Continuation continuation) {
    final String _sql = "SELECT * FROM user_media_progress WHERE user_uid = ? ORDER BY last_update_timestamp DESC";
    // The query is bound before the coroutine starts and released in the callable's finally block,
    // because it serves this one call only.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    // The signal is passed to the query so cancelling the calling coroutine can stop the read.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MediaProgressEntity>>() {
      @Override
      public List<MediaProgressEntity> call() throws Exception {
        // Plain read outside a transaction, because it is a single SELECT with nothing to keep
        // consistent with another statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query; a missing column throws before
          // any row is read.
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
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "media_progress");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "media_finished");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_timestamp");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Sized from the row count up front, so an empty result allocates an empty list and the
          // loop is skipped.
          final List<MediaProgressEntity> _result = new ArrayList<MediaProgressEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaProgressEntity _item;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpMediaId;
            _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            final int _tmpMediaType;
            _tmpMediaType = _cursor.getInt(_cursorIndexOfMediaType);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpImageURL;
            // Only the five nullable text columns are checked for NULL; the others are read
            // directly.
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
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            final boolean _tmpFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinished);
            // Any nonzero stored value counts as finished, matching how the SQL filters treat
            // media_finished.
            _tmpFinished = _tmp != 0;
            final long _tmpLastUpdateTime;
            _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            _item = new MediaProgressEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpProgress,_tmpFinished,_tmpLastUpdateTime);
            // The id is not a constructor argument, so it is set after construction; reading it
            // with getInt would truncate ids beyond the int range.
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Resolves to the user's rows updated strictly after the given media's row, newest first.
  // Example: A@100, B@200, C@300 with mediaId A gives C then B. If the user has no row for
  // mediaId, the subquery is NULL, the comparison is never true, and the list is empty.
  @Override
  public Object getAllUserProgressFrom(final String userId, final String mediaId,
      final Continuation continuation) {
    final String _sql = "SELECT * FROM user_media_progress WHERE user_uid = ? AND last_update_timestamp > (SELECT last_update_timestamp FROM user_media_progress WHERE user_uid = ? AND media_uid = ?) ORDER BY last_update_timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // userId is bound twice, once for the outer filter and once for the subquery, so both sides
    // look at the same user.
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    _argIndex = 3;
    _statement.bindString(_argIndex, mediaId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MediaProgressEntity>>() {
      @Override
      public List<MediaProgressEntity> call() throws Exception {
        // The query and row conversion run inside one transaction, which pairs with the true
        // in-transaction flag passed to execute above.
        __db.beginTransaction();
        try {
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
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "media_progress");
            final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "media_finished");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_timestamp");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<MediaProgressEntity> _result = new ArrayList<MediaProgressEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final MediaProgressEntity _item;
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
              final long _tmpProgress;
              _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
              final boolean _tmpFinished;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfFinished);
              _tmpFinished = _tmp != 0;
              final long _tmpLastUpdateTime;
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
              _item = new MediaProgressEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpProgress,_tmpFinished,_tmpLastUpdateTime);
              _item.setId(_cursor.getInt(_cursorIndexOfId));
              _result.add(_item);
            }
            // Commit happens only after all rows are read; an exception during conversion ends the
            // transaction without it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Resolves to the single matching row, or to null when the user has no row for that media.
  @Override
  public Object getUserProgressByMediaId(final String userId, final String mediaId,
      final Continuation continuation) {
    final String _sql = "SELECT * FROM user_media_progress WHERE user_uid = ? AND media_uid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, mediaId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MediaProgressEntity>() {
      @Override
      public MediaProgressEntity call() throws Exception {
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
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "media_progress");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "media_finished");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_timestamp");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final MediaProgressEntity _result;
          // LIMIT 1 plus moveToFirst reads at most one row, so if several rows matched only the
          // first one returned would be used.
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
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            final boolean _tmpFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinished);
            _tmpFinished = _tmp != 0;
            final long _tmpLastUpdateTime;
            _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            _result = new MediaProgressEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpProgress,_tmpFinished,_tmpLastUpdateTime);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            // A null result is the absent-row case that callers need to handle.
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

  // A row counts as finished when its flag is set, or when the remaining amount (duration minus
  // progress) is under a threshold chosen by duration: 60000 when duration is at least 1500000,
  // 30000 from 300000 up to 1500000, and 10000 below 300000. Example: 2000000 and 1950000 leave
  // 50000, so it counts as finished; 1000000 and 960000 leave 40000, so it does not.
  @Override
  public Object getFinished(final String userId, final Continuation continuation) {
    // The three duration bands cover every value, so exactly one threshold applies to each row;
    // progress past the duration gives a negative remainder and so always counts as finished.
    final String _sql = "\n"
            + "            SELECT * \n"
            + "            FROM user_media_progress \n"
            + "            WHERE \n"
            + "                user_uid = ? AND (\n"
            + "                    media_finished OR (\n"
            + "                        (media_duration - media_progress < 60000 AND media_duration >= 1500000) OR\n"
            + "                        (media_duration - media_progress < 30000 AND media_duration >= 300000 AND media_duration < 1500000) OR\n"
            + "                        (media_duration - media_progress < 10000 AND media_duration < 300000)\n"
            + "                    )\n"
            + "                )\n"
            + "            ORDER BY last_update_timestamp DESC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MediaProgressEntity>>() {
      @Override
      public List<MediaProgressEntity> call() throws Exception {
        // Reading inside a transaction keeps the cursor on one snapshot while each row is
        // converted.
        __db.beginTransaction();
        try {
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
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "media_progress");
            final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "media_finished");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_timestamp");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<MediaProgressEntity> _result = new ArrayList<MediaProgressEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final MediaProgressEntity _item;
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
              final long _tmpProgress;
              _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
              final boolean _tmpFinished;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfFinished);
              _tmpFinished = _tmp != 0;
              final long _tmpLastUpdateTime;
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
              _item = new MediaProgressEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpProgress,_tmpFinished,_tmpLastUpdateTime);
              _item.setId(_cursor.getInt(_cursorIndexOfId));
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Synchronous counterpart of the in-progress LiveData query. It returns the user's unflagged
  // rows whose remaining amount is at or above their band's threshold, which is the exact
  // complement of getFinished for non-NULL values. Example: 200000 and 185000 leave 15000, at
  // least 10000, so the row is included.
  @Override
  public List<MediaProgressEntity> getUnfinishedActual(final String userId) {
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM user_media_progress \n"
            + "            WHERE \n"
            + "                user_uid = ? AND\n"
            + "                NOT media_finished AND (\n"
            + "                    (media_duration - media_progress >= 60000 AND media_duration >= 1500000) OR\n"
            + "                    (media_duration - media_progress >= 30000 AND media_duration >= 300000 AND media_duration < 1500000) OR\n"
            + "                    (media_duration - media_progress >= 10000 AND media_duration < 300000)\n"
            + "                )\n"
            + "            ORDER BY last_update_timestamp DESC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Unlike the suspend readers, a null userId is accepted here; it binds NULL, which matches no
    // row, so the result is an empty list.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Throws when called from inside a coroutine transaction opened by withTransaction, because
    // this blocking call would run on a different thread from that transaction.
    __db.assertNotSuspendingTransaction();
    // The work runs on the calling thread and blocks it until the list is built and the
    // transaction has ended.
    __db.beginTransaction();
    try {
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
        final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "media_progress");
        final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "media_finished");
        final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_timestamp");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final List<MediaProgressEntity> _result = new ArrayList<MediaProgressEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaProgressEntity _item;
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
          final long _tmpProgress;
          _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
          final boolean _tmpFinished;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFinished);
          _tmpFinished = _tmp != 0;
          final long _tmpLastUpdateTime;
          _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
          _item = new MediaProgressEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpProgress,_tmpFinished,_tmpLastUpdateTime);
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns all unflagged rows whose progress is below duration, whatever the remaining amount.
  // Example: 1000000 and 990000 leave 10000; the row appears here and in getFinished, but not in
  // getUnfinishedActual, so the two in-progress lists can differ.
  @Override
  public List<MediaProgressEntity> getUnfinishedAll(final String userId) {
    // progress < duration also excludes a row whose progress equals or passes its duration, even
    // though its flag is unset.
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM user_media_progress\n"
            + "            WHERE\n"
            + "                user_uid = ? AND NOT media_finished AND media_progress < media_duration\n"
            + "            ORDER BY last_update_timestamp DESC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Same blocking rules as getUnfinishedActual: no use from inside a suspending transaction, and
    // it runs on the caller's thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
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
        final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "media_progress");
        final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "media_finished");
        final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_timestamp");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final List<MediaProgressEntity> _result = new ArrayList<MediaProgressEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaProgressEntity _item;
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
          final long _tmpProgress;
          _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
          final boolean _tmpFinished;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfFinished);
          _tmpFinished = _tmp != 0;
          final long _tmpLastUpdateTime;
          _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
          _item = new MediaProgressEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpProgress,_tmpFinished,_tmpLastUpdateTime);
          _item.setId(_cursor.getInt(_cursorIndexOfId));
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is bound once here and reused by every re-query. Room runs the callable while
  // the LiveData is observed and again after each committed change to user_media_progress, so each
  // emission is a fresh list.
  @Override
  public LiveData getFinishedLD(final String userId) {
    final String _sql = "\n"
            + "            SELECT * \n"
            + "            FROM user_media_progress \n"
            + "            WHERE \n"
            + "                user_uid = ? AND (\n"
            + "                    media_finished OR (\n"
            + "                        (media_duration - media_progress < 60000 AND media_duration >= 1500000) OR\n"
            + "                        (media_duration - media_progress < 30000 AND media_duration >= 300000 AND media_duration < 1500000) OR\n"
            + "                        (media_duration - media_progress < 10000 AND media_duration < 300000)\n"
            + "                    )\n"
            + "                )\n"
            + "            ORDER BY last_update_timestamp DESC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The true flag runs each re-query on the transaction executor, which matches the begin/end
    // transaction inside the callable.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_media_progress"}, true, new Callable<List<MediaProgressEntity>>() {
      @Override
      public List<MediaProgressEntity> call() throws Exception {
        __db.beginTransaction();
        try {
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
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "media_progress");
            final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "media_finished");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_timestamp");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<MediaProgressEntity> _result = new ArrayList<MediaProgressEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final MediaProgressEntity _item;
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
              final long _tmpProgress;
              _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
              final boolean _tmpFinished;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfFinished);
              _tmpFinished = _tmp != 0;
              final long _tmpLastUpdateTime;
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
              _item = new MediaProgressEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpProgress,_tmpFinished,_tmpLastUpdateTime);
              _item.setId(_cursor.getInt(_cursorIndexOfId));
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed after each run; releasing the statement here would break
            // the next re-query, which still needs its bound user id.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The bound statement goes back to Room's pool only when this callable object is garbage
      // collected, because no later call is known to be the last.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Delegates to the interface's default implementation, which receives this DAO and so can build
  // on its other queries.
  @Override
  public LiveData getFinishedDistinctLD(final String userId) {
    return MediaProgressDao.DefaultImpls.getFinishedDistinctLD(this, userId);
  }

  // Same filter as getUnfinishedActual, but it emits a new list after each change to the table and
  // never blocks the caller.
  @Override
  public LiveData getUnfinishedActualLD(final String userId) {
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM user_media_progress \n"
            + "            WHERE \n"
            + "                user_uid = ? AND\n"
            + "                NOT media_finished AND (\n"
            + "                    (media_duration - media_progress >= 60000 AND media_duration >= 1500000) OR\n"
            + "                    (media_duration - media_progress >= 30000 AND media_duration >= 300000 AND media_duration < 1500000) OR\n"
            + "                    (media_duration - media_progress >= 10000 AND media_duration < 300000)\n"
            + "                )\n"
            + "            ORDER BY last_update_timestamp DESC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Any write to user_media_progress triggers a re-query, including writes for other users, so
    // an observer may get a list equal to the previous one.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_media_progress"}, true, new Callable<List<MediaProgressEntity>>() {
      @Override
      public List<MediaProgressEntity> call() throws Exception {
        __db.beginTransaction();
        try {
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
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "media_progress");
            final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "media_finished");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_timestamp");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<MediaProgressEntity> _result = new ArrayList<MediaProgressEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final MediaProgressEntity _item;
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
              final long _tmpProgress;
              _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
              final boolean _tmpFinished;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfFinished);
              _tmpFinished = _tmp != 0;
              final long _tmpLastUpdateTime;
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
              _item = new MediaProgressEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpProgress,_tmpFinished,_tmpLastUpdateTime);
              _item.setId(_cursor.getInt(_cursorIndexOfId));
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Delegates to the interface's default implementation, which receives this DAO instance.
  @Override
  public LiveData getUnfinishedActualDistinctLD(final String userId) {
    return MediaProgressDao.DefaultImpls.getUnfinishedActualDistinctLD(this, userId);
  }

  // Observable form of getUnfinishedAll; the same progress-below-duration filter decides which
  // rows appear.
  @Override
  public LiveData getUnfinishedAllLD(final String userId) {
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM user_media_progress\n"
            + "            WHERE\n"
            + "                user_uid = ? AND NOT media_finished AND media_progress < media_duration\n"
            + "            ORDER BY last_update_timestamp DESC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Tracks the whole table by name, so each committed write re-runs this query with the user id
    // bound once above.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_media_progress"}, true, new Callable<List<MediaProgressEntity>>() {
      @Override
      public List<MediaProgressEntity> call() throws Exception {
        __db.beginTransaction();
        try {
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
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "media_progress");
            final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "media_finished");
            final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_timestamp");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final List<MediaProgressEntity> _result = new ArrayList<MediaProgressEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final MediaProgressEntity _item;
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
              final long _tmpProgress;
              _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
              final boolean _tmpFinished;
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfFinished);
              _tmpFinished = _tmp != 0;
              final long _tmpLastUpdateTime;
              _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
              _item = new MediaProgressEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpProgress,_tmpFinished,_tmpLastUpdateTime);
              _item.setId(_cursor.getInt(_cursorIndexOfId));
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Delegates to the interface's default implementation, which receives this DAO instance.
  @Override
  public LiveData getUnfinishedAllDistinctLD(final String userId) {
    return MediaProgressDao.DefaultImpls.getUnfinishedAllDistinctLD(this, userId);
  }

  // Emits the single row for the pair, or null when there is none, and emits again after each
  // change to the table. A null userId binds NULL and always gives null, while mediaId uses
  // bindString and must be non-null.
  @Override
  public LiveData getUserProgressObservableByMediaId(final String userId, final String mediaId) {
    final String _sql = "SELECT * FROM user_media_progress WHERE user_uid = ? AND media_uid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindString(_argIndex, mediaId);
    // The false flag runs re-queries on the regular query executor; this callable reads without
    // opening a transaction, since it reads at most one row.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_media_progress"}, false, new Callable<MediaProgressEntity>() {
      @Override
      public MediaProgressEntity call() throws Exception {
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
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "media_progress");
          final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "media_finished");
          final int _cursorIndexOfLastUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_timestamp");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final MediaProgressEntity _result;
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
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            final boolean _tmpFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinished);
            _tmpFinished = _tmp != 0;
            final long _tmpLastUpdateTime;
            _tmpLastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
            _result = new MediaProgressEntity(_tmpUserId,_tmpMediaId,_tmpMediaType,_tmpTitle,_tmpImageURL,_tmpOriginId,_tmpOriginTitle,_tmpOriginImageURL,_tmpOriginAuthor,_tmpDuration,_tmpPublicationDate,_tmpProgress,_tmpFinished,_tmpLastUpdateTime);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            // A null emission means the row is absent, for example right after
            // deleteUserMediaProgress for this pair.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with the other LiveData queries, the statement stays bound for re-queries and goes back
      // to the pool only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Delegates to the interface's default implementation with both ids unchanged.
  @Override
  public LiveData getUserProgressObservableByMediaIdDistinct(final String userId, final String mediaId) {
    return MediaProgressDao.DefaultImpls.getUserProgressObservableByMediaIdDistinct(this, userId, mediaId);
  }
}
