package cz.obrirel.ads;

import android.content.Context;

import cz.obrirel.ads.model.Ad;
import cz.obrirel.ads.model.BaseModel;
import cz.obrirel.ads.request.AdRequest;
import cz.obrirel.ads.request.BaseRequest;
import cz.obrirel.ads.request.payload.SznJsonObjectPayload;
import cz.obrirel.ads.request.payload.ZoneJsonObjectPayload;
import cz.obrirel.ads.response.Response;
import cz.obrirel.ads.widget.AdvertFrame;
import cz.obrirel.ads.worker.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DispatchRunnable;

/**
 * Wraps the http request for advert request.
 */
public final class AdLoader<R extends BaseRequest> {

    /**
     * Generic listener for http responses.
     */
    public interface IAdvertLoader<R extends BaseModel> {
        /**
         * Fired on success.
         */
        void success(Response<R> response);

        /**
         * Fired on error.
         */
        void error(cz.obrirel.ads.response.Error error);
    }

    /**
     * Generic listener for http responses.
     */
    public interface IAdvertsLoader<R extends BaseModel> {
        /**
         * Fired on success.
         */
        void success(final List<Response<R>> response);

        /**
         * Fired on error.
         */
        void error();
    }

    /**
     * Runs the given request in chain and returns the result to registered listeners.
     */
    public static <T extends BaseModel, REQ extends BaseRequest<T>> void loadRequest(
            Context context, final REQ request, final IAdvertLoader<T> loader) {

        // A null request returns at once; the loader is never called.
        if (request == null) return;

        final AdvertCallback<IAdvertLoader> callback = new AdvertCallback<>(loader);

        // The request is started before the dispatch task is queued, so that task always has a
        // future to wait on.
        Future<Response> f = RequestManager.get().run(context, request);

        RequestManager.get().run(new DispatchRunnable( f, 23, callback, context));
    }

    /**
     * Runs the given request in chain and returns the result to registered listeners.
     */
    public static <T extends BaseModel, REQ extends BaseRequest<T>>
    void loadRequest(final AdvertFrame frame, final REQ request, final IAdvertLoader<T> loader) {

        Context context = frame.getContext();

        // The frame only supplies its context, so it must not be null.
        loadRequest(context, request, loader);
    }

    /**
     * Runs the given requests in chain and returns the result to registered listeners.
     */
    public static void loadRequest(Context context, final List<AdRequest> requests, final IAdvertsLoader<Ad> loader) {

        // A null list returns without calling the loader. An empty list still goes on, with zero
        // slots.
        if (requests == null) return;

        // The completion service returns futures in the order they finish, not the order of the
        // requests. Results are therefore matched to slots by their position in the futures list.
        final CompletionService<Response> f =
                new ExecutorCompletionService<>(RequestManager.get().getExecutorService());

        final List<Future<Response>> futures = new ArrayList<>();

        Future<Response> future;
        for (AdRequest request : requests) {
            future = f.submit(RequestManager.get().get(context, request));
            if(future != null) {
                futures.add(future);
            }
        }

        // There is one slot per submitted future, and a future's index in this list is the slot
        // its result fills.
        final AdvertsCallback<IAdvertsLoader> callback = new AdvertsCallback<>(loader, futures.size());

        RequestManager.get().run(new DispatchRunnable( futures, 24, f, callback));
    }

    /**
     * Delivers the single response with the given callback and context.
     */
    public static void deliverSingleResponse(
            Future<Response> future, AdvertCallback callback, Context context) {

        awaitSingleResponse(future, callback, context);
    }

    /**
     * Delivers the multiple response with the given callback and context.
     */
    public static void deliverResponses(
            List<Future<Response>> futures,
            CompletionService<Response> executorService,
            AdvertsCallback callback) {

        awaitResponses(futures, executorService, callback);
    }

    private static void awaitSingleResponse(Future<Response> future,
                                            AdvertCallback f,
                                            Context context) {
        Response response;
        try {
            // Blocks until the request finishes.
            response = future.get();
            // The response is passed on only when both callback and context are present, always as
            // index 0 and last.
            if(f != null && context != null)
                f.done(response, 0, true);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            // On failure or interruption the future is cancelled and the callback gets an Error,
            // under the same condition as a response.
            future.cancel(true);
            if(f != null && context != null)
                f.done(cz.obrirel.ads.response.Error.Companion.create(Collections.singletonList("Error"), null, null), 0, true);
        } catch (CancellationException e) {
            e.printStackTrace();
        }
    }

    private static void awaitResponses(List<Future<Response>> futures,
                                       CompletionService<Response> executorService,
                                       AdvertsCallback loader) {

        Future<Response> f;
        Response result;

        // Takes exactly as many completions as were submitted.
        for (int i = 0; i < futures.size(); i++) {

            try {
                f = executorService.take();

                result = f.get();

                // last is set on the final take, whichever request finished last. Example: with
                // three futures finishing in order 2, 0, 1, the calls get indexes 2, 0, 1, and
                // only the third has last set.
                if(loader != null)
                    loader.done(result, futures.indexOf(f), i == (futures.size() - 1));

            } catch (ExecutionException | InterruptedException e) {
                // A failed future fills no slot (its index is past the slots), but the final take
                // still makes the call with last set.
                e.printStackTrace();
                if(loader != null)
                    loader.done(null, futures.size(), i == (futures.size() - 1));
            } catch (CancellationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the request into one request per zone and loads them together.
     *
     * @param context context to run it within
     * @param request request with zones
     * @param loader listener to callback to
     */
    public static void loadAsSingleRequest(Context context, final AdRequest request, final IAdvertsLoader<Ad> loader) {

        // A null request returns without calling the loader.
        if (request == null) return;

        List<AdRequest> requests = new ArrayList<>();

        SznJsonObjectPayload payload = request.getPayloadRaw();
        JSONObject origin = payload.get();

        if (origin != null) {

            // Each entry of "zones" becomes its own request. It is a copy of the original request
            // whose payload keeps everything else and holds only that one zone.
            JSONArray zones = origin.optJSONArray("zones");

            // Without zones the list stays empty and is still passed to loadRequest.
            if (zones != null && zones.length() > 0) {

                for (int i = 0; i < zones.length(); i++) {

                    // optJSONObject yields null for an entry that is not a JSON object.
                    JSONObject json = zones.optJSONObject(i);

                    AdRequest.Builder builder = new AdRequest.Builder(request);

                    SznJsonObjectPayload.Builder sznBuilder = new SznJsonObjectPayload.Builder(payload);

                    sznBuilder.replaceZones(new ZoneJsonObjectPayload.Builder(json).build());

                    builder.payload(sznBuilder);

                    requests.add(builder.build());
                }
            }
        }

        loadRequest(context, requests, loader);
    }
}
