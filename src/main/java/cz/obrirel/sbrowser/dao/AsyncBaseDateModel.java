/*
 * Wraps the DAO library's dated model so that writes requested on the Android main thread run on
 * RxJava's io scheduler, while the same calls from any other thread run inline and finish before
 * returning. Static helpers first block on the application-wide database latch and then hand off
 * to GenericModel; the four query helpers run on the calling thread whatever thread that is.
 * Instance save and delete overrides make the same thread check. Background failures of instance
 * writes are reported to Analytics as non-fatal exceptions, while those of static deletes are
 * printed only when DEBUG is set. Transactions are scoped by class through beginTx,
 * setTxSuccesfull and endTx.
 */
package cz.obrirel.sbrowser.dao;

import android.os.Looper;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.analytics.Analytics;

import eu.janmuller.android.dao.api.BaseDateModel;
import eu.janmuller.android.dao.api.BaseModel;
import eu.janmuller.android.dao.api.GenericModel;
import eu.janmuller.android.dao.api.Id;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * T is the concrete model type; save returns it, so subclasses pass themselves as T.
 */
public class AsyncBaseDateModel<T extends BaseModel<?>> extends BaseDateModel<T> {

    /**
     * With this false, errors from background static deletes are dropped without any output.
     */
    private static final boolean DEBUG = false;

    /**
     * Returns before the rows are gone when called on the main thread, so a query issued right
     * after may still see them.
     */
    public static<T extends BaseModel> void deleteAll2(Class<T> model) {
        waitForDbInit();
        // Being on any thread other than the main looper's one means blocking is acceptable, so
        // the delete runs inline.
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            GenericModel.deleteAll(model);
        } else {
            // The callable's true result exists only so Flowable has an item to emit; nothing
            // reads it.
            Flowable.fromCallable(() -> {
                GenericModel.deleteAll(model);
                return true;
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe((v) -> {
                    }, (e) -> {
                        if (DEBUG) e.printStackTrace();
                    });
        }
    }

    public static<T extends BaseModel> void deleteByQuery2(Class<T> model, String whereClause) {
        waitForDbInit();
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            GenericModel.deleteByQuery(model, whereClause);
        } else {
            Flowable.fromCallable(() -> {
                GenericModel.deleteByQuery(model, whereClause);
                return true;
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe((v) -> {
                    }, (e) -> {
                        if (DEBUG) e.printStackTrace();
                    });
        }
    }

    /**
     * Off the main thread, or for an object with a null id, it returns the base save's own result;
     * otherwise it returns this at once while the write is still pending.
     */
    @Override
    public T save() {
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            return super.save();
        }

        // A null id sends even a main-thread call through the synchronous base save, blocking the
        // main thread.
        Id objectId = id;
        if (objectId == null) {
            return super.save();
        }

        Flowable.fromCallable(() -> {
            return super.save();
        })
                .subscribeOn(Schedulers.io())
                .subscribe((model) -> {
                    doOnSuccess(model);
                }, (e) -> {
                    doOnError(e);
                });

        // The caller gets this object back before the background save has run, and any failure
        // reaches only doOnError.
        return (T) this;
    }

    /**
     * Same thread split as the one-argument deleteAll2; the flag is passed unchanged to
     * GenericModel.
     */
    public static<T extends BaseModel> void deleteAll2(Class<T> model, boolean runInBuildingThreadAndReleaseConnection) {
        waitForDbInit();
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            GenericModel.deleteAll(model, runInBuildingThreadAndReleaseConnection);
        } else {
            Flowable.fromCallable(() -> {
                GenericModel.deleteAll(model, runInBuildingThreadAndReleaseConnection);
                return true;
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe((v) -> {
                    }, (e) -> {
                        if (DEBUG) e.printStackTrace();
                    });
        }
    }

    public static<T extends BaseModel> void deleteByQuery2(Class<T> model, String whereClause, boolean runInBuildingThreadAndReleaseConnection) {
        waitForDbInit();
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            GenericModel.deleteByQuery(model, whereClause, runInBuildingThreadAndReleaseConnection);
        } else {
            Flowable.fromCallable(() -> {
                GenericModel.deleteByQuery(model, whereClause, runInBuildingThreadAndReleaseConnection);
                return true;
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe((v) -> {
                    }, (e) -> {
                        if (DEBUG) e.printStackTrace();
                    });
        }
    }

    /**
     * Same id and thread rules as save(), with the flag forwarded to every base call.
     */
    @Override
    public T save(boolean runInBuildingThreadAndReleaseConnection) {
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            return super.save(runInBuildingThreadAndReleaseConnection);
        }

        Id objectId = id;
        if (objectId == null) {
            return super.save(runInBuildingThreadAndReleaseConnection);
        }

        Flowable.fromCallable(() -> {
            return super.save(runInBuildingThreadAndReleaseConnection);
        })
                .subscribeOn(Schedulers.io())
                .subscribe(this::doOnSuccess, this::doOnError);

        return (T) this;
    }

    /**
     * Waits for database initialisation before opening the transaction; endTx and setTxSuccesfull
     * do not wait, so beginTx must come first.
     */
    public static void beginTx(Class clazz) {
        waitForDbInit();
        GenericModel.beginTx(clazz);
    }

    /**
     * Only the message and runtime class survive into the reported exception; the original stack
     * trace is not attached.
     */
    private void doOnError(Throwable e) {
        Analytics.logNonFatalException(new Exception(e.getMessage() + " " + this.getClass()));
    }

    private void doOnSuccess(T model) {
    }

    public static void endTx(Class clazz) {
        GenericModel.endTx(clazz);
    }

    /**
     * Blocks on the latch and then runs the lookup on the caller's thread, even the main one.
     */
    public static<T extends BaseModel> T findObjectById2(Class<T> clazz, Id id) {
        waitForDbInit();
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
        }
        return GenericModel.findObjectById(clazz, id);
    }

    public static<U extends BaseModel> List<U> getAllObjects2(Class<U> model) {
        waitForDbInit();
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
        }
        return GenericModel.getAllObjects(model);
    }

    /**
     * Runs the query on the calling thread after the latch opens; optionalQuery is passed through
     * as given.
     */
    public static<T extends BaseModel> List<T> getByQuery2(Class<T> clazz, String optionalQuery) {
        waitForDbInit();
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
        }
        Thread.currentThread().getStackTrace();
        return GenericModel.getByQuery(clazz, optionalQuery);
    }

    /**
     * Counting, like the other reads, is done inline on the caller's thread.
     */
    public static<T extends BaseModel> int getCountByQuery2(Class<T> clazz, String optionalQuery) {
        waitForDbInit();
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
        }
        return GenericModel.getCountByQuery(clazz, optionalQuery);
    }

    public static void setTxSuccesfull(Class clazz) {
        GenericModel.setTxSuccesfull(clazz);
    }

    /**
     * Blocks until Application.dbInitLatch reaches zero; every static helper except endTx and
     * setTxSuccesfull calls it first.
     */
    private static void waitForDbInit() {
        try {
            Application.dbInitLatch.await();
        } catch (InterruptedException e) {
            // After an interrupt the trace is printed and the caller goes on as if the database
            // were ready.
            e.printStackTrace();
        }
    }

    /**
     * On the main thread this returns before the row is deleted; failures go to Analytics.
     */
    @Override
    public void delete() {
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            super.delete();
        } else {
            Flowable.fromCallable(() -> {
                super.delete();
                return true;
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe((v) -> {
                    }, this::doOnError);

        }
    }

    /**
     * Always deletes on the calling thread, skipping the thread check.
     */
    public void deleteSync() {
        super.delete();
    }

    /**
     * Unlike save, it ignores the id and returns nothing, so a main-thread call always goes to the
     * background.
     */
    public void saveAsync() {
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            super.save();
        } else {
            Flowable.fromCallable(() -> {
                return super.save();
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe((model) -> {
                        doOnSuccess((T) model);
                    }, this::doOnError);
        }
    }

    /**
     * Always saves on the calling thread; f is the flag passed to the base save.
     */
    public T saveSync(boolean f) {
        return super.save(f);
    }
}
