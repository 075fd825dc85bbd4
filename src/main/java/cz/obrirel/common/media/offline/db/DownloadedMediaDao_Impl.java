/*
 * Stores and reads the downloads table for offline media through Room, binding
 * DownloadedMediaEntity fields to SQL parameters on the way in and rebuilding entities from cursor
 * rows on the way out. Writes go through one insertion adapter and five reusable shared
 * statements, all built in the constructor against the same database. Every suspend method except
 * getNewPositionInternal hands its work to CoroutinesRoom.execute or
 * RoomDatabaseKt.withTransaction and returns an Object in continuation-passing form, so Kotlin
 * callers see ordinary suspend functions. The higher-level operations delegate to the interface's
 * default implementations inside a transaction, passing this DAO as their first argument. The two
 * LiveData queries rerun whenever the downloads table changes.
 */
package cz.obrirel.common.media.offline.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import cz.obrirel.common.media.offline.model.IDownloadableMediaModel;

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

public final class DownloadedMediaDao_Impl implements DownloadedMediaDao {
    /**
     * The database that every statement, query and transaction here runs against. The adapter and
     * shared statements are tied to it in the constructor, so a transaction begun on it also
     * covers their writes.
     */
    private final RoomDatabase db;
    /**
     * Writes whole entities with INSERT OR REPLACE. Within this class only insertInternal uses it.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Each shared statement reuses a compiled statement across calls. Every acquire must be
     * matched by a release, which the update and delete methods do in their outer finally blocks.
     */
    private final SharedSQLiteStatement updateMediaForPositionStatement;
    private final SharedSQLiteStatement updateMediaStateProgressStatement;
    private final SharedSQLiteStatement updateMediaStateStatement;
    private final SharedSQLiteStatement deleteStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only builds the adapter and statements here. Each createQuery is asked for its SQL when its
     * statement is first acquired, not during construction.
     */
    public DownloadedMediaDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any row that clashes on a unique or primary key and
                // inserts the new one, so re-inserting an existing entry overwrites it. The
                // sixteen placeholders follow the column list in order, and nullif(?, 0) stores an
                // id of 0 as NULL instead of the number 0.
                return "INSERT OR REPLACE INTO `downloads` (`media_uid`,`media_type`,`media_title`,`media_image_url`,`media_origin_id`,`media_origin_title`,`media_origin_image_url`,`media_origin_author_name`,`media_duration`,`media_publication_date`,`media_download_id`,`downloads_order`,`media_save_timestamp`,`media_download_state`,`media_download_progress`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                // The adapter passes entities as Object. The cast forwards them to the typed
                // overload below and throws ClassCastException for any other type.
                bind(supportSQLiteStatement, (DownloadedMediaEntity) entity);
            }

            // Binds placeholders 1 to 16 in the exact column order of the INSERT. A shifted index
            // would write values into the wrong columns.
            public void bind(SupportSQLiteStatement supportSQLiteStatement, DownloadedMediaEntity downloadedMediaEntity) {
                // Media id and title are bound with bindString and no null check, so the entity is
                // expected to carry both. The nullable text fields below are checked first.
                supportSQLiteStatement.bindString(1, downloadedMediaEntity.getMediaId());
                supportSQLiteStatement.bindLong(2, downloadedMediaEntity.getMediaType());
                supportSQLiteStatement.bindString(3, downloadedMediaEntity.getTitle());
                // Each nullable text column takes bindNull when its getter returns null, and
                // bindString otherwise, so an absent value is stored as SQL NULL.
                if (downloadedMediaEntity.getImageURL() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, downloadedMediaEntity.getImageURL());
                }
                if (downloadedMediaEntity.getOriginId() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, downloadedMediaEntity.getOriginId());
                }
                if (downloadedMediaEntity.getOriginTitle() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, downloadedMediaEntity.getOriginTitle());
                }
                if (downloadedMediaEntity.getOriginImageURL() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, downloadedMediaEntity.getOriginImageURL());
                }
                if (downloadedMediaEntity.getOriginAuthor() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, downloadedMediaEntity.getOriginAuthor());
                }
                // Duration and publication date are bound as 64-bit values and read back with
                // getLong. Type, order, state and progress are read back with getInt.
                supportSQLiteStatement.bindLong(9, downloadedMediaEntity.getDuration());
                supportSQLiteStatement.bindLong(10, downloadedMediaEntity.getPublicationDate());
                if (downloadedMediaEntity.getDownloadId() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, downloadedMediaEntity.getDownloadId());
                }
                supportSQLiteStatement.bindLong(12, downloadedMediaEntity.getOrder());
                supportSQLiteStatement.bindLong(13, downloadedMediaEntity.getSaveTime());
                supportSQLiteStatement.bindLong(14, downloadedMediaEntity.getState());
                supportSQLiteStatement.bindLong(15, downloadedMediaEntity.getProgress());
                // The id fills the nullif placeholder. For example, id 0 binds 0 and nullif(0, 0)
                // yields NULL, while id 12 stays 12.
                supportSQLiteStatement.bindLong(16, downloadedMediaEntity.getId());
            }
        };
        // Sets only the state column of the rows matching a media uid. An unknown uid matches no
        // row and changes nothing.
        this.updateMediaStateStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE downloads SET media_download_state = ? WHERE media_uid = ?";
            }
        };
        // Placeholders are state, progress, then uid, which is the bind order used in
        // updateMediaStateProgress.
        this.updateMediaStateProgressStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE downloads SET media_download_state = ?, media_download_progress = ? WHERE media_uid = ?";
            }
        };
        // Sets the list position of one entry. The list reads below sort by this column in
        // descending order.
        this.updateMediaForPositionStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE downloads SET downloads_order = ? WHERE media_uid = ?";
            }
        };
        // Removes the rows with the given media uid, while deleteAll below drops every row with no
        // filter.
        this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM downloads WHERE media_uid = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM downloads";
            }
        };
    }

    /**
     * Returns an empty list because every column maps directly to a String, int or long in the
     * entity, as the cursor mapping below shows.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    /**
     * The true flag runs the work on Room's transaction context. The result is Unit, or the
     * coroutine suspension marker while the work is pending.
     */
    @Override
    public Object delete(final String uid, Continuation continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = DownloadedMediaDao_Impl.this.deleteStatement.acquire();
                acquire.bindString(1, uid);
                // The outer finally hands the statement back for reuse whether the delete succeeds
                // or throws.
                try {
                    DownloadedMediaDao_Impl.this.db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        // setTransactionSuccessful is reached only when executeUpdateDelete
                        // returns. If it throws, endTransaction in the finally rolls the delete
                        // back.
                        DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        DownloadedMediaDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    DownloadedMediaDao_Impl.this.deleteStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation continuation) {
        // Uses the same acquire, transaction and release pattern as delete, but binds no parameter
        // and clears the whole table. LiveData built on this table then recomputes and yields an
        // empty list.
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = DownloadedMediaDao_Impl.this.deleteAllStatement.acquire();
                try {
                    DownloadedMediaDao_Impl.this.db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        DownloadedMediaDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    DownloadedMediaDao_Impl.this.deleteAllStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation continuation) {
        // Wraps the interface default getAll in withTransaction, so whatever database work it does
        // runs in one transaction. The lambda passes on the continuation that Room supplies to the
        // transaction block.
        return RoomDatabaseKt.withTransaction(this.db, cont -> lambdaGetAll((Continuation) cont), continuation);
    }

    @Override
    public LiveData getAllDownloadsObservableInternal() {
        // Descending order puts the highest downloads_order first; for example, orders 1, 5 and 2
        // come back as 5, 2, 1. Zero bound arguments are declared because the SQL has no
        // placeholder.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM downloads ORDER BY downloads_order DESC", 0);
        // createLiveData watches the downloads table and reruns the callable after each change
        // while the LiveData is observed. The false flag means the callable is not run inside a
        // transaction.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"downloads"}, false, new Callable<List<DownloadedMediaEntity>>() {
            @Override
            public List<DownloadedMediaEntity> call() throws Exception {
                // false returns the cursor without copying it, and the null signal means this read
                // cannot be cancelled.
                Cursor cursor = DBUtil.query(DownloadedMediaDao_Impl.this.db, query, false, null);
                try {
                    // Column positions are looked up by name instead of being assumed from SELECT
                    // *. A missing column throws IllegalArgumentException before any row is read.
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_uid");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_title");
                    int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_image_url");
                    int originIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_id");
                    int originTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_title");
                    int originImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_image_url");
                    int originAuthorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_author_name");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_duration");
                    int publicationDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_publication_date");
                    int downloadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_id");
                    int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_order");
                    int saveTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_save_timestamp");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_state");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_progress");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // Presized to the row count. An empty table yields an empty list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The constructor takes fifteen column values. Each nullable text column
                        // goes through isNull first, so SQL NULL arrives as Java null.
                        DownloadedMediaEntity downloadedMediaEntity = new DownloadedMediaEntity(cursor.getString(uidIndex), cursor.getInt(typeIndex), cursor.getString(titleIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(originIdIndex) ? null : cursor.getString(originIdIndex), cursor.isNull(originTitleIndex) ? null : cursor.getString(originTitleIndex), cursor.isNull(originImageUrlIndex) ? null : cursor.getString(originImageUrlIndex), cursor.isNull(originAuthorIndex) ? null : cursor.getString(originAuthorIndex), cursor.getLong(durationIndex), cursor.getLong(publicationDateIndex), cursor.isNull(downloadIdIndex) ? null : cursor.getString(downloadIdIndex), cursor.getInt(orderIndex), cursor.getLong(saveTimeIndex), cursor.getInt(stateIndex), cursor.getInt(progressIndex));
                        // The id is not a constructor argument, so it is set afterwards. Every
                        // returned entity carries its database id.
                        downloadedMediaEntity.setId(cursor.getInt(idIndex));
                        arrayList.add(downloadedMediaEntity);
                    }
                    return arrayList;
                } finally {
                    // Closing the cursor in finally frees it even when mapping throws. The query
                    // itself stays acquired for later reruns.
                    cursor.close();
                }
            }

            // The query is shared by every invalidation, so it is released only when the observer is collected.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Object getAllInternal(Continuation continuation) {
        // Runs the same query once and returns an array. The CancellationSignal lets Room abort
        // the read when the calling coroutine is cancelled.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM downloads ORDER BY downloads_order DESC", 0);
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new Callable<DownloadedMediaEntity[]>() {
            @Override
            public DownloadedMediaEntity[] call() throws Exception {
                DownloadedMediaEntity[] downloadedMediaEntityArr;
                Cursor cursor = DBUtil.query(DownloadedMediaDao_Impl.this.db, query, false, null);
                try {
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_uid");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_title");
                    int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_image_url");
                    int originIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_id");
                    int originTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_title");
                    int originImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_image_url");
                    int originAuthorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_author_name");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_duration");
                    int publicationDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_publication_date");
                    int downloadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_id");
                    int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_order");
                    int saveTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_save_timestamp");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_state");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_progress");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // Sized from getCount and filled through the running index i, one slot per row
                    // the cursor visits.
                    downloadedMediaEntityArr = new DownloadedMediaEntity[cursor.getCount()];
                    int i = 0;
                    while (cursor.moveToNext()) {
                        DownloadedMediaEntity downloadedMediaEntity = new DownloadedMediaEntity(cursor.getString(uidIndex), cursor.getInt(typeIndex), cursor.getString(titleIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(originIdIndex) ? null : cursor.getString(originIdIndex), cursor.isNull(originTitleIndex) ? null : cursor.getString(originTitleIndex), cursor.isNull(originImageUrlIndex) ? null : cursor.getString(originImageUrlIndex), cursor.isNull(originAuthorIndex) ? null : cursor.getString(originAuthorIndex), cursor.getLong(durationIndex), cursor.getLong(publicationDateIndex), cursor.isNull(downloadIdIndex) ? null : cursor.getString(downloadIdIndex), cursor.getInt(orderIndex), cursor.getLong(saveTimeIndex), cursor.getInt(stateIndex), cursor.getInt(progressIndex));
                        downloadedMediaEntity.setId(cursor.getInt(idIndex));
                        downloadedMediaEntityArr[i] = downloadedMediaEntity;
                        i++;
                    }
                    return downloadedMediaEntityArr;
                } finally {
                    cursor.close();
                    // Released here, unlike in the LiveData queries, because this callable runs
                    // only once.
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getDownloadIdentifierForMedia(final String mediaId, Continuation continuation) {
        // Delegates to the interface default with this DAO inside a transaction, following the
        // same pattern as getAll.
        return RoomDatabaseKt.withTransaction(this.db, cont -> lambdaGetDownloadIdentifierForMedia(mediaId, (Continuation) cont), continuation);
    }

    @Override
    public LiveData getDownloadsObservableByMediaIdInternal(String mediaId) {
        // LIMIT 1 caps the result at one row, so the LiveData carries a single entity or null.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM downloads WHERE media_uid = ? LIMIT 1", 1);
        // Bound once when the LiveData is created, so every rerun of the callable looks up this
        // same media id.
        query.bindString(1, mediaId);
        return this.db.getInvalidationTracker().createLiveData(new String[]{"downloads"}, false, new Callable<DownloadedMediaEntity>() {
            @Override
            public DownloadedMediaEntity call() throws Exception {
                DownloadedMediaEntity downloadedMediaEntity;
                Cursor cursor = DBUtil.query(DownloadedMediaDao_Impl.this.db, query, false, null);
                try {
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_uid");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_title");
                    int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_image_url");
                    int originIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_id");
                    int originTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_title");
                    int originImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_image_url");
                    int originAuthorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_author_name");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_duration");
                    int publicationDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_publication_date");
                    int downloadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_id");
                    int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_order");
                    int saveTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_save_timestamp");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_state");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_progress");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // moveToFirst is false on an empty result, which gives null. An observer
                    // therefore sees null once the entry is absent or deleted.
                    if (cursor.moveToFirst()) {
                        downloadedMediaEntity = new DownloadedMediaEntity(cursor.getString(uidIndex), cursor.getInt(typeIndex), cursor.getString(titleIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(originIdIndex) ? null : cursor.getString(originIdIndex), cursor.isNull(originTitleIndex) ? null : cursor.getString(originTitleIndex), cursor.isNull(originImageUrlIndex) ? null : cursor.getString(originImageUrlIndex), cursor.isNull(originAuthorIndex) ? null : cursor.getString(originAuthorIndex), cursor.getLong(durationIndex), cursor.getLong(publicationDateIndex), cursor.isNull(downloadIdIndex) ? null : cursor.getString(downloadIdIndex), cursor.getInt(orderIndex), cursor.getLong(saveTimeIndex), cursor.getInt(stateIndex), cursor.getInt(progressIndex));
                        downloadedMediaEntity.setId(cursor.getInt(idIndex));
                    } else {
                        downloadedMediaEntity = null;
                    }
                    return downloadedMediaEntity;
                } finally {
                    cursor.close();
                }
            }

            // The query is shared by every invalidation, so it is released only when the observer is collected.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Object getMaxOrderInternal(Continuation continuation) {
        // MAX reads the largest position in use; for example, rows with orders 3 and 7 give 7.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT MAX(downloads_order) FROM downloads", 0);
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor cursor = DBUtil.query(DownloadedMediaDao_Impl.this.db, query, false, null);
                try {
                    // MAX over an empty table still returns one row holding NULL. The isNull check
                    // turns that into a null result instead of 0.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getMedia(final String mediaId, Continuation continuation) {
        // Runs the interface default getMedia for this media id inside a transaction.
        return RoomDatabaseKt.withTransaction(this.db, cont -> lambdaGetMedia(mediaId, (Continuation) cont), continuation);
    }

    @Override
    public Object getMediaIdFromDownloadId(final String downloadId, Continuation continuation) {
        // Runs the interface default lookup by download id inside a transaction.
        return RoomDatabaseKt.withTransaction(this.db, cont -> lambdaGetMediaIdFromDownloadId(downloadId, (Continuation) cont), continuation);
    }

    @Override
    public Object getMediaIdInternal(final String downloadId, Continuation continuation) {
        // Matches on the download id rather than the media uid. It returns the whole entity of the
        // first matching row, or null when none matches.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM downloads WHERE media_download_id = ?", 1);
        query.bindString(1, downloadId);
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new Callable<DownloadedMediaEntity>() {
            @Override
            public DownloadedMediaEntity call() throws Exception {
                DownloadedMediaEntity downloadedMediaEntity;
                Cursor cursor = DBUtil.query(DownloadedMediaDao_Impl.this.db, query, false, null);
                try {
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_uid");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_title");
                    int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_image_url");
                    int originIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_id");
                    int originTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_title");
                    int originImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_image_url");
                    int originAuthorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_author_name");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_duration");
                    int publicationDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_publication_date");
                    int downloadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_id");
                    int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_order");
                    int saveTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_save_timestamp");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_state");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_progress");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    if (cursor.moveToFirst()) {
                        downloadedMediaEntity = new DownloadedMediaEntity(cursor.getString(uidIndex), cursor.getInt(typeIndex), cursor.getString(titleIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(originIdIndex) ? null : cursor.getString(originIdIndex), cursor.isNull(originTitleIndex) ? null : cursor.getString(originTitleIndex), cursor.isNull(originImageUrlIndex) ? null : cursor.getString(originImageUrlIndex), cursor.isNull(originAuthorIndex) ? null : cursor.getString(originAuthorIndex), cursor.getLong(durationIndex), cursor.getLong(publicationDateIndex), cursor.isNull(downloadIdIndex) ? null : cursor.getString(downloadIdIndex), cursor.getInt(orderIndex), cursor.getLong(saveTimeIndex), cursor.getInt(stateIndex), cursor.getInt(progressIndex));
                        downloadedMediaEntity.setId(cursor.getInt(idIndex));
                    } else {
                        downloadedMediaEntity = null;
                    }
                    return downloadedMediaEntity;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getMediaInternal(final String mediaId, Continuation continuation) {
        // The SQL has no LIMIT, so if several rows shared a media uid, moveToFirst would keep only
        // the first one the cursor returns.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM downloads WHERE media_uid = ?", 1);
        query.bindString(1, mediaId);
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new Callable<DownloadedMediaEntity>() {
            @Override
            public DownloadedMediaEntity call() throws Exception {
                DownloadedMediaEntity downloadedMediaEntity;
                Cursor cursor = DBUtil.query(DownloadedMediaDao_Impl.this.db, query, false, null);
                try {
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_uid");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_title");
                    int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_image_url");
                    int originIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_id");
                    int originTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_title");
                    int originImageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_image_url");
                    int originAuthorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_origin_author_name");
                    int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_duration");
                    int publicationDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_publication_date");
                    int downloadIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_id");
                    int orderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloads_order");
                    int saveTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_save_timestamp");
                    int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_state");
                    int progressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_download_progress");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    if (cursor.moveToFirst()) {
                        downloadedMediaEntity = new DownloadedMediaEntity(cursor.getString(uidIndex), cursor.getInt(typeIndex), cursor.getString(titleIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(originIdIndex) ? null : cursor.getString(originIdIndex), cursor.isNull(originTitleIndex) ? null : cursor.getString(originTitleIndex), cursor.isNull(originImageUrlIndex) ? null : cursor.getString(originImageUrlIndex), cursor.isNull(originAuthorIndex) ? null : cursor.getString(originAuthorIndex), cursor.getLong(durationIndex), cursor.getLong(publicationDateIndex), cursor.isNull(downloadIdIndex) ? null : cursor.getString(downloadIdIndex), cursor.getInt(orderIndex), cursor.getLong(saveTimeIndex), cursor.getInt(stateIndex), cursor.getInt(progressIndex));
                        downloadedMediaEntity.setId(cursor.getInt(idIndex));
                    } else {
                        downloadedMediaEntity = null;
                    }
                    return downloadedMediaEntity;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getNewPositionInternal(Continuation continuation) {
        // Calls the interface default directly, with no withTransaction wrapper of its own, unlike
        // the delegating methods around it.
        return DownloadedMediaDao.DefaultImpls.getNewPositionInternal(this, continuation);
    }

    @Override
    public Object insert(final IDownloadableMediaModel model, final String downloadId, final int position, Continuation continuation) {
        // Forwards the explicit position to the default insert. Wrapping it in withTransaction
        // makes all of its database work commit or roll back as one.
        return RoomDatabaseKt.withTransaction(this.db, cont -> lambdaInsertAtPosition(model, downloadId, position, (Continuation) cont), continuation);
    }

    @Override
    public Object insert(final IDownloadableMediaModel model, final String downloadId, Continuation continuation) {
        // The overload without a position follows the same transaction pattern but calls the
        // default insert that takes no position.
        return RoomDatabaseKt.withTransaction(this.db, cont -> lambdaInsert(model, downloadId, (Continuation) cont), continuation);
    }

    @Override
    public Object insertInternal(final DownloadedMediaEntity downloadedMediaEntity, Continuation continuation) {
        // Returns the row id that insertAndReturnId reports for the written row, boxed as a Long.
        // The explicit transaction commits the insert only after that call returns.
        return CoroutinesRoom.execute(this.db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                DownloadedMediaDao_Impl.this.db.beginTransaction();
                try {
                    Long valueOf = Long.valueOf(DownloadedMediaDao_Impl.this.insertionAdapter.insertAndReturnId(downloadedMediaEntity));
                    DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                    return valueOf;
                } finally {
                    DownloadedMediaDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateDownloadsPositions(final List<? extends IDownloadableMediaModel> list, Continuation<? super kotlin.Unit> continuation) {
        // Handles the whole list inside one transaction, so the position changes are committed
        // together rather than one row at a time.
        return RoomDatabaseKt.withTransaction(this.db, cont -> lambdaUpdateDownloadsPositions(list, (Continuation) cont), continuation);
    }

    /**
     * Binds the position and then the uid, matching the placeholder order of the shared UPDATE.
     */
    @Override
    public Object updateMediaForPosition(final int position, final String uid, Continuation continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = DownloadedMediaDao_Impl.this.updateMediaForPositionStatement.acquire();
                acquire.bindLong(1, position);
                acquire.bindString(2, uid);
                try {
                    DownloadedMediaDao_Impl.this.db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        DownloadedMediaDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    DownloadedMediaDao_Impl.this.updateMediaForPositionStatement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Changes only the state column and leaves the stored progress as it was.
     * updateMediaStateProgress sets both in one statement.
     */
    @Override
    public Object updateMediaState(final String uid, final int state, Continuation continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = DownloadedMediaDao_Impl.this.updateMediaStateStatement.acquire();
                acquire.bindLong(1, state);
                acquire.bindString(2, uid);
                try {
                    DownloadedMediaDao_Impl.this.db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        DownloadedMediaDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    DownloadedMediaDao_Impl.this.updateMediaStateStatement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Binds in placeholder order; for example, uid "a", state 2 and progress 40 bind 2, 40, then
     * "a".
     */
    @Override
    public Object updateMediaStateProgress(final String uid, final int state, final int progress, Continuation continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = DownloadedMediaDao_Impl.this.updateMediaStateProgressStatement.acquire();
                acquire.bindLong(1, state);
                acquire.bindLong(2, progress);
                acquire.bindString(3, uid);
                try {
                    DownloadedMediaDao_Impl.this.db.beginTransaction();
                    try {
                        acquire.executeUpdateDelete();
                        DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        DownloadedMediaDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    DownloadedMediaDao_Impl.this.updateMediaStateProgressStatement.release(acquire);
                }
            }
        }, continuation);
    }

    /**
     * Each private lambda helper passes this DAO and the transaction block's continuation to the
     * matching interface default. This one handles the download identifier lookup.
     */
    private Object lambdaGetDownloadIdentifierForMedia(String mediaId, Continuation continuation) {
        return DownloadedMediaDao.DefaultImpls.getDownloadIdentifierForMedia(this, mediaId, continuation);
    }

    private Object lambdaGetMediaIdFromDownloadId(String downloadId, Continuation continuation) {
        return DownloadedMediaDao.DefaultImpls.getMediaIdFromDownloadId(this, downloadId, continuation);
    }

    private Object lambdaGetAll(Continuation continuation) {
        return DownloadedMediaDao.DefaultImpls.getAll(this, continuation);
    }

    private Object lambdaGetMedia(String mediaId, Continuation continuation) {
        return DownloadedMediaDao.DefaultImpls.getMedia(this, mediaId, continuation);
    }

    /**
     * Receives the list as a raw type and passes it unchanged to the default position update.
     */
    private Object lambdaUpdateDownloadsPositions(List list, Continuation continuation) {
        return DownloadedMediaDao.DefaultImpls.updateDownloadsPositions(this, list, continuation);
    }

    private Object lambdaInsert(IDownloadableMediaModel iDownloadableMediaModel, String downloadId, Continuation continuation) {
        return DownloadedMediaDao.DefaultImpls.insert(this, iDownloadableMediaModel, downloadId, continuation);
    }

    /**
     * Keeps the position argument separate from the positionless insert helper above, so each
     * overload reaches its own default.
     */
    private Object lambdaInsertAtPosition(IDownloadableMediaModel iDownloadableMediaModel, String downloadId, int position, Continuation continuation) {
        return DownloadedMediaDao.DefaultImpls.insert(this, iDownloadableMediaModel, downloadId, position, continuation);
    }

    /**
     * Delegates to the interface default without a transaction, because a LiveData is returned at
     * once and queries only when observed.
     */
    @Override
    public LiveData getAllDownloadsObservable() {
        return DownloadedMediaDao.DefaultImpls.getAllDownloadsObservable(this);
    }

    /**
     * Forwards the media id to the interface default. Like the method above, it builds the
     * LiveData without a transaction.
     */
    @Override
    public LiveData getDownloadsObservableByMediaId(String mediaId) {
        return DownloadedMediaDao.DefaultImpls.getDownloadsObservableByMediaId(this, mediaId);
    }
}
