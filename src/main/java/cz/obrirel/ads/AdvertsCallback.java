/*
 * Collects responses from several requests into a fixed-size list, one slot per index, and posts a
 * main-thread delivery when the call flagged last arrives. done is synchronized so slot writes and
 * the final post do not interleave.
 */
package cz.obrirel.ads;

import android.os.Handler;
import android.os.Looper;

import cz.obrirel.ads.response.Response;
import cz.obrirel.ads.worker.RequestManager;

import java.util.Arrays;
import java.util.List;

import unnamed.CallbackRunnable;

public class AdvertsCallback<C extends AdLoader.IAdvertsLoader> implements RequestManager.IRequestHandler {

    private final C cb;
    private final Handler hadler;

    private List<Response> responses;

    public AdvertsCallback(C cb, int size) {
        hadler = new Handler(Looper.getMainLooper());
        this.cb = cb;

        this.responses = Arrays.asList(new Response[size]);

    }

    static public void dispatchResults(AdvertsCallback c) {
        c.notifyLoader();
    }

    /**
     * Success is reported whenever the list has any slots, even if some are still null; only a
     * size of zero gives error.
     */
    private void notifyLoader() {
        if (responses != null && responses.size() > 0) {
            cb.success(responses);
        } else {
            cb.error();
        }
    }

    @Override
    public synchronized void done(Response response, int index, boolean last) {

        if(this.cb == null) {
            return;
        }


        if(responses != null) {

            // An index at or past the size, e.g. 3 when size is 3, is dropped, while last still
            // posts the delivery.
            if (responses.size() > index) {
                responses.set(index, response);
            }
        }

        // the last response hands all collected results to the loader on the main thread
        if(last) {
            hadler.post(new CallbackRunnable(this, 15));
        }
    }
}
