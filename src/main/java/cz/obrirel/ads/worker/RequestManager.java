/*
 * Holds one process-wide fixed thread pool and runs HTTP workers built from requests on it.
 * Workers are handed out either already submitted or as plain Callables for the caller to run.
 */
package cz.obrirel.ads.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cz.obrirel.ads.model.BaseModel;
import cz.obrirel.ads.request.BaseRequest;
import cz.obrirel.ads.response.Response;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Singleton request manager.
 * @param <R> BaseRequest
 */
public final class RequestManager<R extends BaseRequest> {

    private static final RequestManager INSTANCE = new RequestManager();

    private final ExecutorService downloadThreadPool;

    public static RequestManager get() {
        return INSTANCE;
    }

    private RequestManager() {
        // Determine maximum number of simultaneous threads
        int maxNumberDownloadThreads =
                Math.max(2,
                        Math.min(Runtime.getRuntime().availableProcessors() - 1, // except the UI thread
                                6)); // upper limit if there are more cores
        downloadThreadPool = Executors.newFixedThreadPool(maxNumberDownloadThreads);

    }

    /**
     * The returned Future yields the worker's Response once call finishes on the pool.
     */
    public Future<?> run(Context context, R request) {
        AbstractWorker worker = new HttpWorker.WorkerBuilder(context).setRequest(request).build();
        return downloadThreadPool.submit(worker);
    }

    public Callable<?> get(Context context, R request) {
        AbstractWorker worker = new HttpWorker.WorkerBuilder(context).setRequest(request).build();
        return worker;
    }

    public void run(Runnable r) {
        downloadThreadPool.execute(r);
    }

    public void clearAll() {
    }

    public void clearRequest(R request) {
    }

    public ExecutorService getExecutorService() {
        return downloadThreadPool;
    }

    public interface IRequestHandler<T extends BaseModel, R extends Response<T>> {

        /**
         * As an interface field this is implicitly static and final: one Handler on the main
         * looper, shared by every implementer.
         */
        Handler mainHandler = new Handler(Looper.getMainLooper());

        void done(R response, int statusCode, boolean error);

    }

}
