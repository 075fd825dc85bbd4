package cz.obrirel.common.media.offline.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import cz.obrirel.common.media.offline.model.IDownloadableMediaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import unnamed.BZ2;
import unnamed.C11;
import unnamed.Df2;
import unnamed.JS1;
import unnamed.SR;
import unnamed.U42;
import unnamed.Wd0;
import unnamed.lN2;
import unnamed.rN2;
import unnamed.tZ2;
import unnamed.uM2;
import unnamed.yS1;

/**
 * Queries ending in Internal hold the SQL. The public methods without that suffix route to
 * DownloadedMediaDao.DefaultImpls, passing this object so those defaults can call back into the
 * Internal queries. Changing SQL here changes every default built on it.
 */
public final class DownloadedMediaDao_Impl implements DownloadedMediaDao {
    private final yS1 db;
    private final Wd0 insertionAdapter;
    private final U42 updateMediaForPositionStatement;
    private final U42 updateMediaStateProgressStatement;
    private final U42 updateMediaStateStatement;
    private final U42 deleteStatement;
    private final U42 deleteAllStatement;

    /**
     * Each statement is prepared once per DAO and then shared by every call through
     * acquire/release, so createQuery must not depend on per-call values.
     */
    public DownloadedMediaDao_Impl(yS1 roomDatabase) {
        this.db = roomDatabase;
        this.insertionAdapter = new Wd0(roomDatabase) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE does not update a row in place: a row that clashes on a unique
                // key is deleted and a new one is written. nullif(?, 0) sends an id of 0 as NULL
                // rather than as the number 0, so an entity whose id is still 0 is stored without
                // that value.
                return "INSERT OR REPLACE INTO `downloads` (`media_uid`,`media_type`,`media_title`,`media_image_url`,`media_origin_id`,`media_origin_title`,`media_origin_image_url`,`media_origin_author_name`,`media_duration`,`media_publication_date`,`media_download_id`,`downloads_order`,`media_save_timestamp`,`media_download_state`,`media_download_progress`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(Df2 supportSQLiteStatement, Object entity) {
                bind(supportSQLiteStatement, (DownloadedMediaEntity) entity);
            }

            // Bind indices 1 to 16 must follow the column list in createQuery exactly. For
            // example, index 12 is downloads_order and index 14 is media_download_state. Adding or
            // reordering a column means renumbering every later bind.
            public void bind(Df2 supportSQLiteStatement, DownloadedMediaEntity downloadedMediaEntity) {
                // mediaId and title take no null branch, and the readers below read these columns
                // with getString and no isNull check.
                supportSQLiteStatement.h0(1, downloadedMediaEntity.getMediaId());
                supportSQLiteStatement.g(2, downloadedMediaEntity.getMediaType());
                supportSQLiteStatement.h0(3, downloadedMediaEntity.getTitle());
                // Only the six optional text columns (image URL, origin id, origin title, origin
                // image URL, origin author and download id) branch on null. The read side checks
                // isNull on the same six columns.
                if (downloadedMediaEntity.getImageURL() == null) {
                    supportSQLiteStatement.l(4);
                } else {
                    supportSQLiteStatement.h0(4, downloadedMediaEntity.getImageURL());
                }
                if (downloadedMediaEntity.getOriginId() == null) {
                    supportSQLiteStatement.l(5);
                } else {
                    supportSQLiteStatement.h0(5, downloadedMediaEntity.getOriginId());
                }
                if (downloadedMediaEntity.getOriginTitle() == null) {
                    supportSQLiteStatement.l(6);
                } else {
                    supportSQLiteStatement.h0(6, downloadedMediaEntity.getOriginTitle());
                }
                if (downloadedMediaEntity.getOriginImageURL() == null) {
                    supportSQLiteStatement.l(7);
                } else {
                    supportSQLiteStatement.h0(7, downloadedMediaEntity.getOriginImageURL());
                }
                if (downloadedMediaEntity.getOriginAuthor() == null) {
                    supportSQLiteStatement.l(8);
                } else {
                    supportSQLiteStatement.h0(8, downloadedMediaEntity.getOriginAuthor());
                }
                supportSQLiteStatement.g(9, downloadedMediaEntity.getDuration());
                supportSQLiteStatement.g(10, downloadedMediaEntity.getPublicationDate());
                if (downloadedMediaEntity.getDownloadId() == null) {
                    supportSQLiteStatement.l(11);
                } else {
                    supportSQLiteStatement.h0(11, downloadedMediaEntity.getDownloadId());
                }
                supportSQLiteStatement.g(12, downloadedMediaEntity.getOrder());
                supportSQLiteStatement.g(13, downloadedMediaEntity.getSaveTime());
                supportSQLiteStatement.g(14, downloadedMediaEntity.getState());
                supportSQLiteStatement.g(15, downloadedMediaEntity.getProgress());
                // Index 16 is the nullif placeholder. An entity with getId() == 0 reaches the
                // table with a NULL id, and any other value is written as given.
                supportSQLiteStatement.g(16, downloadedMediaEntity.getId());
            }
        };
        this.updateMediaStateStatement = new U42(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE downloads SET media_download_state = ? WHERE media_uid = ?";
            }
        };
        this.updateMediaStateProgressStatement = new U42(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE downloads SET media_download_state = ?, media_download_progress = ? WHERE media_uid = ?";
            }
        };
        this.updateMediaForPositionStatement = new U42(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE downloads SET downloads_order = ? WHERE media_uid = ?";
            }
        };
        this.deleteStatement = new U42(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM downloads WHERE media_uid = ?";
            }
        };
        this.deleteAllStatement = new U42(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM downloads";
            }
        };
    }

    /**
     * Every stored field is a String, int or long, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Object delete(final String uid, SR continuation) {
        return uM2.a.m(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is bound before the transaction starts. The outer finally releases
                // it even if beginTransaction or the delete throws, so it can be reused by the
                // next call.
                Df2 acquire = DownloadedMediaDao_Impl.this.deleteStatement.acquire();
                acquire.h0(1, uid);
                try {
                    DownloadedMediaDao_Impl.this.db.beginTransaction();
                    try {
                        // An unknown uid deletes nothing and raises no error.
                        acquire.s();
                        // Marking success must come after the statement runs. If the delete throws
                        // first, endTransaction ends the transaction without that mark and the
                        // change is not kept.
                        DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.a;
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
    public Object deleteAll(SR continuation) {
        return uM2.a.m(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // This statement takes no arguments and empties the whole table in one
                // transaction.
                Df2 acquire = DownloadedMediaDao_Impl.this.deleteAllStatement.acquire();
                try {
                    DownloadedMediaDao_Impl.this.db.beginTransaction();
                    try {
                        acquire.s();
                        DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.a;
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
    public Object getAll(SR continuation) {
        // The default implementation receives this DAO and builds its list from the Internal
        // queries below.
        return tZ2.a(continuation, this.db, cont -> lambdaGetAll((SR) cont));
    }

    @Override
    public C11 getAllDownloadsObservableInternal() {
        // Built once per observable and never released inside call(), because each change to the
        // table runs call() again on this same query.
        final JS1 query = BZ2.a(0, "SELECT * FROM downloads ORDER BY downloads_order DESC");
        // Only "downloads" is in the watched table set. A query that read another table would need
        // that table added here, or changes to it would not re-run call().
        return this.db.getInvalidationTracker().b(new String[]{"downloads"}, false, new Callable<List<DownloadedMediaEntity>>() {
            @Override
            public List<DownloadedMediaEntity> call() throws Exception {
                Cursor cursor = rN2.g(DownloadedMediaDao_Impl.this.db, query);
                try {
                    int uidIndex = lN2.b(cursor, "media_uid");
                    int typeIndex = lN2.b(cursor, "media_type");
                    int titleIndex = lN2.b(cursor, "media_title");
                    int imageUrlIndex = lN2.b(cursor, "media_image_url");
                    int originIdIndex = lN2.b(cursor, "media_origin_id");
                    int originTitleIndex = lN2.b(cursor, "media_origin_title");
                    int originImageUrlIndex = lN2.b(cursor, "media_origin_image_url");
                    int originAuthorIndex = lN2.b(cursor, "media_origin_author_name");
                    int durationIndex = lN2.b(cursor, "media_duration");
                    int publicationDateIndex = lN2.b(cursor, "media_publication_date");
                    int downloadIdIndex = lN2.b(cursor, "media_download_id");
                    int orderIndex = lN2.b(cursor, "downloads_order");
                    int saveTimeIndex = lN2.b(cursor, "media_save_timestamp");
                    int stateIndex = lN2.b(cursor, "media_download_state");
                    int progressIndex = lN2.b(cursor, "media_download_progress");
                    int idIndex = lN2.b(cursor, "id");
                    // Sized from getCount(), so an empty table gives an empty list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        DownloadedMediaEntity downloadedMediaEntity = new DownloadedMediaEntity(cursor.getString(uidIndex), cursor.getInt(typeIndex), cursor.getString(titleIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(originIdIndex) ? null : cursor.getString(originIdIndex), cursor.isNull(originTitleIndex) ? null : cursor.getString(originTitleIndex), cursor.isNull(originImageUrlIndex) ? null : cursor.getString(originImageUrlIndex), cursor.isNull(originAuthorIndex) ? null : cursor.getString(originAuthorIndex), cursor.getLong(durationIndex), cursor.getLong(publicationDateIndex), cursor.isNull(downloadIdIndex) ? null : cursor.getString(downloadIdIndex), cursor.getInt(orderIndex), cursor.getLong(saveTimeIndex), cursor.getInt(stateIndex), cursor.getInt(progressIndex));
                        // The entity constructor takes no id, so the row id is set afterwards.
                        // Skipping this leaves the id at whatever the entity defaults to, and a
                        // later insert of that entity would not carry the stored id.
                        downloadedMediaEntity.setId(cursor.getInt(idIndex));
                        arrayList.add(downloadedMediaEntity);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // The query is shared by every invalidation, so it is released only when the observer is collected.
            @Override
            public void finalize() {
                query.f();
            }
        });
    }

    @Override
    public Object getAllInternal(SR continuation) {
        // Built fresh on every call, unlike the observable form, so it is released in the finally
        // below once the single read is done.
        final JS1 query = BZ2.a(0, "SELECT * FROM downloads ORDER BY downloads_order DESC");
        return uM2.a.l(this.db, false, new CancellationSignal(), new Callable<DownloadedMediaEntity[]>() {
            @Override
            public DownloadedMediaEntity[] call() throws Exception {
                DownloadedMediaEntity[] downloadedMediaEntityArr;
                Cursor cursor = rN2.g(DownloadedMediaDao_Impl.this.db, query);
                try {
                    int uidIndex = lN2.b(cursor, "media_uid");
                    int typeIndex = lN2.b(cursor, "media_type");
                    int titleIndex = lN2.b(cursor, "media_title");
                    int imageUrlIndex = lN2.b(cursor, "media_image_url");
                    int originIdIndex = lN2.b(cursor, "media_origin_id");
                    int originTitleIndex = lN2.b(cursor, "media_origin_title");
                    int originImageUrlIndex = lN2.b(cursor, "media_origin_image_url");
                    int originAuthorIndex = lN2.b(cursor, "media_origin_author_name");
                    int durationIndex = lN2.b(cursor, "media_duration");
                    int publicationDateIndex = lN2.b(cursor, "media_publication_date");
                    int downloadIdIndex = lN2.b(cursor, "media_download_id");
                    int orderIndex = lN2.b(cursor, "downloads_order");
                    int saveTimeIndex = lN2.b(cursor, "media_save_timestamp");
                    int stateIndex = lN2.b(cursor, "media_download_state");
                    int progressIndex = lN2.b(cursor, "media_download_progress");
                    int idIndex = lN2.b(cursor, "id");
                    // The array is sized by getCount() before the loop and filled in cursor order
                    // with i. Rows arrive by downloads_order descending, so index 0 holds the
                    // highest order.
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
                    // The cursor is closed before the query is released. Both happen even when
                    // reading a row throws.
                    cursor.close();
                    query.f();
                }
            }
        }, continuation);
    }

    @Override
    public Object getDownloadIdentifierForMedia(final String mediaId, SR continuation) {
        return tZ2.a(continuation, this.db, cont -> lambdaGetDownloadIdentifierForMedia(mediaId, (SR) cont));
    }

    @Override
    public C11 getDownloadsObservableByMediaIdInternal(String mediaId) {
        // LIMIT 1 together with moveToFirst means at most one entity is built, even if several
        // rows share media_uid.
        final JS1 query = BZ2.a(1, "SELECT * FROM downloads WHERE media_uid = ? LIMIT 1");
        // The argument is bound once, at build time. Every re-run after a table change reads the
        // same mediaId.
        query.h0(1, mediaId);
        return this.db.getInvalidationTracker().b(new String[]{"downloads"}, false, new Callable<DownloadedMediaEntity>() {
            @Override
            public DownloadedMediaEntity call() throws Exception {
                DownloadedMediaEntity downloadedMediaEntity;
                Cursor cursor = rN2.g(DownloadedMediaDao_Impl.this.db, query);
                try {
                    int uidIndex = lN2.b(cursor, "media_uid");
                    int typeIndex = lN2.b(cursor, "media_type");
                    int titleIndex = lN2.b(cursor, "media_title");
                    int imageUrlIndex = lN2.b(cursor, "media_image_url");
                    int originIdIndex = lN2.b(cursor, "media_origin_id");
                    int originTitleIndex = lN2.b(cursor, "media_origin_title");
                    int originImageUrlIndex = lN2.b(cursor, "media_origin_image_url");
                    int originAuthorIndex = lN2.b(cursor, "media_origin_author_name");
                    int durationIndex = lN2.b(cursor, "media_duration");
                    int publicationDateIndex = lN2.b(cursor, "media_publication_date");
                    int downloadIdIndex = lN2.b(cursor, "media_download_id");
                    int orderIndex = lN2.b(cursor, "downloads_order");
                    int saveTimeIndex = lN2.b(cursor, "media_save_timestamp");
                    int stateIndex = lN2.b(cursor, "media_download_state");
                    int progressIndex = lN2.b(cursor, "media_download_progress");
                    int idIndex = lN2.b(cursor, "id");
                    if (cursor.moveToFirst()) {
                        downloadedMediaEntity = new DownloadedMediaEntity(cursor.getString(uidIndex), cursor.getInt(typeIndex), cursor.getString(titleIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(originIdIndex) ? null : cursor.getString(originIdIndex), cursor.isNull(originTitleIndex) ? null : cursor.getString(originTitleIndex), cursor.isNull(originImageUrlIndex) ? null : cursor.getString(originImageUrlIndex), cursor.isNull(originAuthorIndex) ? null : cursor.getString(originAuthorIndex), cursor.getLong(durationIndex), cursor.getLong(publicationDateIndex), cursor.isNull(downloadIdIndex) ? null : cursor.getString(downloadIdIndex), cursor.getInt(orderIndex), cursor.getLong(saveTimeIndex), cursor.getInt(stateIndex), cursor.getInt(progressIndex));
                        downloadedMediaEntity.setId(cursor.getInt(idIndex));
                    } else {
                        // No matching row yields null, so a deleted download shows up to observers
                        // as null rather than as an error.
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
                query.f();
            }
        });
    }

    @Override
    public Object getMaxOrderInternal(SR continuation) {
        // MAX over an empty table still returns one row, holding NULL. The isNull check turns that
        // into a null result instead of 0. For example, orders {3, 7} give 7, and no rows gives
        // null.
        final JS1 query = BZ2.a(0, "SELECT MAX(downloads_order) FROM downloads");
        return uM2.a.l(this.db, false, new CancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor cursor = rN2.g(DownloadedMediaDao_Impl.this.db, query);
                try {
                    // The cast covers only the int range. A downloads_order above
                    // Integer.MAX_VALUE would not read back unchanged.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                    query.f();
                }
            }
        }, continuation);
    }

    @Override
    public Object getMedia(final String mediaId, SR continuation) {
        return tZ2.a(continuation, this.db, cont -> lambdaGetMedia(mediaId, (SR) cont));
    }

    @Override
    public Object getMediaIdFromDownloadId(final String downloadId, SR continuation) {
        return tZ2.a(continuation, this.db, cont -> lambdaGetMediaIdFromDownloadId(downloadId, (SR) cont));
    }

    @Override
    public Object getMediaIdInternal(final String downloadId, SR continuation) {
        // There is no LIMIT or ORDER BY here. When several rows share a download id, only the
        // first row the cursor returns is used, and which one that is depends on SQLite.
        final JS1 query = BZ2.a(1, "SELECT * FROM downloads WHERE media_download_id = ?");
        query.h0(1, downloadId);
        return uM2.a.l(this.db, false, new CancellationSignal(), new Callable<DownloadedMediaEntity>() {
            @Override
            public DownloadedMediaEntity call() throws Exception {
                DownloadedMediaEntity downloadedMediaEntity;
                Cursor cursor = rN2.g(DownloadedMediaDao_Impl.this.db, query);
                try {
                    int uidIndex = lN2.b(cursor, "media_uid");
                    int typeIndex = lN2.b(cursor, "media_type");
                    int titleIndex = lN2.b(cursor, "media_title");
                    int imageUrlIndex = lN2.b(cursor, "media_image_url");
                    int originIdIndex = lN2.b(cursor, "media_origin_id");
                    int originTitleIndex = lN2.b(cursor, "media_origin_title");
                    int originImageUrlIndex = lN2.b(cursor, "media_origin_image_url");
                    int originAuthorIndex = lN2.b(cursor, "media_origin_author_name");
                    int durationIndex = lN2.b(cursor, "media_duration");
                    int publicationDateIndex = lN2.b(cursor, "media_publication_date");
                    int downloadIdIndex = lN2.b(cursor, "media_download_id");
                    int orderIndex = lN2.b(cursor, "downloads_order");
                    int saveTimeIndex = lN2.b(cursor, "media_save_timestamp");
                    int stateIndex = lN2.b(cursor, "media_download_state");
                    int progressIndex = lN2.b(cursor, "media_download_progress");
                    int idIndex = lN2.b(cursor, "id");
                    // Only the first row is read, and an empty result returns null.
                    if (cursor.moveToFirst()) {
                        downloadedMediaEntity = new DownloadedMediaEntity(cursor.getString(uidIndex), cursor.getInt(typeIndex), cursor.getString(titleIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(originIdIndex) ? null : cursor.getString(originIdIndex), cursor.isNull(originTitleIndex) ? null : cursor.getString(originTitleIndex), cursor.isNull(originImageUrlIndex) ? null : cursor.getString(originImageUrlIndex), cursor.isNull(originAuthorIndex) ? null : cursor.getString(originAuthorIndex), cursor.getLong(durationIndex), cursor.getLong(publicationDateIndex), cursor.isNull(downloadIdIndex) ? null : cursor.getString(downloadIdIndex), cursor.getInt(orderIndex), cursor.getLong(saveTimeIndex), cursor.getInt(stateIndex), cursor.getInt(progressIndex));
                        downloadedMediaEntity.setId(cursor.getInt(idIndex));
                    } else {
                        downloadedMediaEntity = null;
                    }
                    return downloadedMediaEntity;
                } finally {
                    cursor.close();
                    query.f();
                }
            }
        }, continuation);
    }

    @Override
    public Object getMediaInternal(final String mediaId, SR continuation) {
        // As with the download-id lookup, only the first matching row is used and no match gives
        // null.
        final JS1 query = BZ2.a(1, "SELECT * FROM downloads WHERE media_uid = ?");
        query.h0(1, mediaId);
        return uM2.a.l(this.db, false, new CancellationSignal(), new Callable<DownloadedMediaEntity>() {
            @Override
            public DownloadedMediaEntity call() throws Exception {
                DownloadedMediaEntity downloadedMediaEntity;
                Cursor cursor = rN2.g(DownloadedMediaDao_Impl.this.db, query);
                try {
                    int uidIndex = lN2.b(cursor, "media_uid");
                    int typeIndex = lN2.b(cursor, "media_type");
                    int titleIndex = lN2.b(cursor, "media_title");
                    int imageUrlIndex = lN2.b(cursor, "media_image_url");
                    int originIdIndex = lN2.b(cursor, "media_origin_id");
                    int originTitleIndex = lN2.b(cursor, "media_origin_title");
                    int originImageUrlIndex = lN2.b(cursor, "media_origin_image_url");
                    int originAuthorIndex = lN2.b(cursor, "media_origin_author_name");
                    int durationIndex = lN2.b(cursor, "media_duration");
                    int publicationDateIndex = lN2.b(cursor, "media_publication_date");
                    int downloadIdIndex = lN2.b(cursor, "media_download_id");
                    int orderIndex = lN2.b(cursor, "downloads_order");
                    int saveTimeIndex = lN2.b(cursor, "media_save_timestamp");
                    int stateIndex = lN2.b(cursor, "media_download_state");
                    int progressIndex = lN2.b(cursor, "media_download_progress");
                    int idIndex = lN2.b(cursor, "id");
                    if (cursor.moveToFirst()) {
                        downloadedMediaEntity = new DownloadedMediaEntity(cursor.getString(uidIndex), cursor.getInt(typeIndex), cursor.getString(titleIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), cursor.isNull(originIdIndex) ? null : cursor.getString(originIdIndex), cursor.isNull(originTitleIndex) ? null : cursor.getString(originTitleIndex), cursor.isNull(originImageUrlIndex) ? null : cursor.getString(originImageUrlIndex), cursor.isNull(originAuthorIndex) ? null : cursor.getString(originAuthorIndex), cursor.getLong(durationIndex), cursor.getLong(publicationDateIndex), cursor.isNull(downloadIdIndex) ? null : cursor.getString(downloadIdIndex), cursor.getInt(orderIndex), cursor.getLong(saveTimeIndex), cursor.getInt(stateIndex), cursor.getInt(progressIndex));
                        downloadedMediaEntity.setId(cursor.getInt(idIndex));
                    } else {
                        downloadedMediaEntity = null;
                    }
                    return downloadedMediaEntity;
                } finally {
                    cursor.close();
                    query.f();
                }
            }
        }, continuation);
    }

    @Override
    public Object getNewPositionInternal(SR continuation) {
        // The position is worked out in DownloadedMediaDao.DefaultImpls, not in SQL here.
        return DownloadedMediaDao.DefaultImpls.getNewPositionInternal(this, continuation);
    }

    @Override
    public Object insert(final IDownloadableMediaModel model, final String downloadId, final int position, SR continuation) {
        // Position-specific insert. The entity is built in DownloadedMediaDao.DefaultImpls and
        // stored through insertInternal.
        return tZ2.a(continuation, this.db, cont -> lambdaInsertAtPosition(model, downloadId, position, (SR) cont));
    }

    @Override
    public Object insert(final IDownloadableMediaModel model, final String downloadId, SR continuation) {
        // Insert without an explicit position. DownloadedMediaDao.DefaultImpls chooses the
        // position.
        return tZ2.a(continuation, this.db, cont -> lambdaInsert(model, downloadId, (SR) cont));
    }

    @Override
    public Object insertInternal(final DownloadedMediaEntity downloadedMediaEntity, SR continuation) {
        return uM2.a.m(this.db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The insert and its commit share one transaction. If insertAndReturnId throws,
                // setTransactionSuccessful is skipped and endTransaction discards the write.
                DownloadedMediaDao_Impl.this.db.beginTransaction();
                try {
                    // The returned value comes from insertAndReturnId for this one entity. With OR
                    // REPLACE, a clash removes the old row, so any value kept from it may no
                    // longer match.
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
    public Object updateDownloadsPositions(final List<? extends IDownloadableMediaModel> list, SR continuation) {
        // Reordering is done item by item in DownloadedMediaDao.DefaultImpls, which relies on
        // updateMediaForPosition for each row.
        return tZ2.a(continuation, this.db, cont -> lambdaUpdateDownloadsPositions(list, (SR) cont));
    }

    @Override
    public Object updateMediaForPosition(final int position, final String uid, SR continuation) {
        return uM2.a.m(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                Df2 acquire = DownloadedMediaDao_Impl.this.updateMediaForPositionStatement.acquire();
                // Placeholder order is position first, then uid, matching "SET downloads_order = ?
                // WHERE media_uid = ?". A uid with no row changes nothing.
                acquire.g(1, position);
                acquire.h0(2, uid);
                try {
                    DownloadedMediaDao_Impl.this.db.beginTransaction();
                    try {
                        acquire.s();
                        DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.a;
                    } finally {
                        DownloadedMediaDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    DownloadedMediaDao_Impl.this.updateMediaForPositionStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateMediaState(final String uid, final int state, SR continuation) {
        return uM2.a.m(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                Df2 acquire = DownloadedMediaDao_Impl.this.updateMediaStateStatement.acquire();
                // Placeholder order is state first, then uid. A uid with no row changes nothing.
                acquire.g(1, state);
                acquire.h0(2, uid);
                try {
                    DownloadedMediaDao_Impl.this.db.beginTransaction();
                    try {
                        acquire.s();
                        DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.a;
                    } finally {
                        DownloadedMediaDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    DownloadedMediaDao_Impl.this.updateMediaStateStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateMediaStateProgress(final String uid, final int state, final int progress, SR continuation) {
        return uM2.a.m(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                Df2 acquire = DownloadedMediaDao_Impl.this.updateMediaStateProgressStatement.acquire();
                // Placeholder order is state, then progress, then uid, following the SET list.
                // Swapping the first two would store the progress as the state.
                acquire.g(1, state);
                acquire.g(2, progress);
                acquire.h0(3, uid);
                try {
                    DownloadedMediaDao_Impl.this.db.beginTransaction();
                    try {
                        acquire.s();
                        DownloadedMediaDao_Impl.this.db.setTransactionSuccessful();
                        return Unit.a;
                    } finally {
                        DownloadedMediaDao_Impl.this.db.endTransaction();
                    }
                } finally {
                    DownloadedMediaDao_Impl.this.updateMediaStateProgressStatement.release(acquire);
                }
            }
        }, continuation);
    }

    private Object lambdaGetDownloadIdentifierForMedia(String mediaId, SR continuation) {
        return DownloadedMediaDao.DefaultImpls.getDownloadIdentifierForMedia(this, mediaId, continuation);
    }

    private Object lambdaGetMediaIdFromDownloadId(String downloadId, SR continuation) {
        return DownloadedMediaDao.DefaultImpls.getMediaIdFromDownloadId(this, downloadId, continuation);
    }

    private Object lambdaGetAll(SR continuation) {
        return DownloadedMediaDao.DefaultImpls.getAll(this, continuation);
    }

    private Object lambdaGetMedia(String mediaId, SR continuation) {
        return DownloadedMediaDao.DefaultImpls.getMedia(this, mediaId, continuation);
    }

    private Object lambdaUpdateDownloadsPositions(List list, SR continuation) {
        return DownloadedMediaDao.DefaultImpls.updateDownloadsPositions(this, list, continuation);
    }

    private Object lambdaInsert(IDownloadableMediaModel iDownloadableMediaModel, String downloadId, SR continuation) {
        return DownloadedMediaDao.DefaultImpls.insert(this, iDownloadableMediaModel, downloadId, continuation);
    }

    private Object lambdaInsertAtPosition(IDownloadableMediaModel iDownloadableMediaModel, String downloadId, int position, SR continuation) {
        return DownloadedMediaDao.DefaultImpls.insert(this, iDownloadableMediaModel, downloadId, position, continuation);
    }

    @Override
    public C11 getAllDownloadsObservable() {
        // This wraps the Internal observable. The ordering and the table set come from
        // getAllDownloadsObservableInternal.
        return DownloadedMediaDao.DefaultImpls.getAllDownloadsObservable(this);
    }

    @Override
    public C11 getDownloadsObservableByMediaId(String mediaId) {
        // This wraps the Internal observable for one media id, which emits null while no row
        // exists.
        return DownloadedMediaDao.DefaultImpls.getDownloadsObservableByMediaId(this, mediaId);
    }
}
