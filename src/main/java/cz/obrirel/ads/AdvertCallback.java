package cz.obrirel.ads;

import cz.obrirel.ads.model.BaseModel;
import cz.obrirel.ads.response.Response;
import cz.obrirel.ads.worker.RequestManager;

/**
 * Wrap and control the advert callback.
 *
 * @param <C> loader processor for collecting results
 */
public class AdvertCallback<C extends AdLoader.IAdvertLoader> implements RequestManager.IRequestHandler {

    /**
     * Regular callback processor that has all the nasty work
     * to switch the result to main thread and fire callback with data.
     */
    public static abstract class RunOnMain implements Runnable {
        /**
         * The listener that the posted task calls on the main thread.
         */
        protected final AdLoader.IAdvertLoader<BaseModel> callback;

        public RunOnMain(AdLoader.IAdvertLoader<BaseModel> callback) {
            this.callback = callback;
        }
    }

    /**
     * Special error handler switcher.
     */
    public static class ErrorRunOnMain extends RunOnMain {

        private final cz.obrirel.ads.response.Error response;

        public ErrorRunOnMain(AdLoader.IAdvertLoader<BaseModel> callback, cz.obrirel.ads.response.Error response) {
            super(callback);
            this.response = response;
        }

        @Override
        public void run() {
            callback.error(this.response);
        }
    }

    /**
     * Special success handler switcher.
     */
    public static class SuccessRunOnMain extends RunOnMain {

        private final Response<BaseModel> response;

        public SuccessRunOnMain(AdLoader.IAdvertLoader<BaseModel> callback, Response<BaseModel> response) {
            super(callback);
            this.response = response;
        }

        @Override
        public void run() {
            callback.success(this.response);
        }
    }

    private final C cb;

    /**
     * Instantiates new advert callback.
     *
     * @param cb loader callback to control
     */
    public AdvertCallback(C cb) {
        this.cb = cb;
    }

    /**
     * index and last are ignored; a single response is delivered as soon as it arrives.
     */
    @Override
    public void done(Response response, int index, boolean last) {

        // Without a listener nothing is posted.
        if(this.cb == null) {
            return;
        }

        // Any response that is not ok must be an Error instance, or this cast throws
        // ClassCastException.
        if(response.isOk()) {
            // Posting means the listener runs later on the main thread, never inside this call.
            mainHandler.post(new SuccessRunOnMain(this.cb, response));
        } else {
            mainHandler.post(new ErrorRunOnMain(this.cb, (cz.obrirel.ads.response.Error) response));
        }

    }

}
