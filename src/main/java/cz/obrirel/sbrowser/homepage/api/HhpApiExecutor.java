/*
 * Sends calls into the page's JavaScript API inside a WebView one at a time. Batches wait in
 * methodQueue; the head batch is copied into currentBatch, and only its first method is sent, as a
 * script built from string-resource templates. The page replies through the bridge methods below.
 * Each reply is posted to the main looper and matched by uuid against the head method, and only
 * then is the next method sent. Nothing is sent until setApiReady(true). Listener methods stay in
 * listenerMethods by id and may reply any number of times without moving the queue.
 */
package cz.obrirel.sbrowser.homepage.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.logging.Timber;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

class HhpApiExecutor {

    /**
     * Replaces the namespace placeholder in the call template, so every method name is resolved
     * under this object.
     */
    private final static String JS_HHP_API_NAMESPACE = "window.HP.API.v1";

    /**
     * The page reaches this object under this global name; the same value is put into every
     * template so the scripts call back the right bridge.
     */
    private final static String JS_INTERFACE_NAME = "sbrowserHhpBridge";
    private final static String JS_INTERFACE_HP_FINISH_CALLBACK = "onHhpApiReady";
    private final static String JS_INTERFACE_NOAPI_ERROR_CALLBACK = "onHhpApiError";

    /**
     * Placeholder tokens found in the resource templates; each is swapped by plain String.replace,
     * so a token that is missing from a template is silently ignored.
     */
    private final static String REPLACE_API_NAMESPACE = "$$API_NAMESPACE";
    private final static String REPLACE_JS_INTERFACE_NAME = "$$JS_INTERFACE_NAME";
    private final static String REPLACE_JS_INTERFACE_HP_FINISH_CALLBACK = "$$JS_INTERFACE_HP_FINISH_CALLBACK";
    private final static String REPLACE_JS_INTERFACE_NOAPI_ERROR_CALLBACK = "$$JS_INTERFACE_NOAPI_ERROR_CALLBACK";
    private final static String REPLACE_METHOD_ID = "$$METHOD_ID";
    private final static String REPLACE_METHOD_NAME = "$$METHOD_NAME";
    private final static String REPLACE_METHOD_PARAMS = "$$METHOD_PARAMS";
    private final static String REPLACE_METHOD_UUID = "$$METHOD_UUID";

    /**
     * Gate for sending: while false, batches only accumulate and continueExecution does nothing.
     */
    private boolean isApiReady = false;
    /**
     * Identifies the latest availability probe; a new probe overwrites it, so replies to older
     * probes no longer match.
     */
    private String apiCheckerUuid = null;
    private Runnable apiCheckerCallback = null;

    private WebView webView;

    private Handler handler;
    /**
     * Keyed by HhpApiMethod id, not uuid, so a later listener method with the same id replaces the
     * earlier entry.
     */
    private HashMap<Integer, HhpApiMethod<?>> listenerMethods = new HashMap<>();
    /**
     * Batches waiting behind the one in currentBatch, in the order execute received them.
     */
    private Queue<HhpApiMethodBatch> methodQueue = new LinkedList<>();
    /**
     * Working copy of the active batch; index 0 is the method whose reply is awaited.
     */
    private List<HhpApiMethod<?>> currentBatch = new LinkedList<>();

    @SuppressLint("AddJavascriptInterface")
    public HhpApiExecutor(@NonNull WebView webView) {
        this.webView = webView;
        // Bridge methods are called on a background thread, so each one posts its work here and
        // all queue state is touched only on the main thread.
        handler = new Handler(Looper.getMainLooper());
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
    }

    /**
     * Builds the script passed as a parameter to a listener method, with the bridge name and the
     * method id filled in; with id 9 the page's replies come back through onHhpListener(9, ...).
     */
    static String createJsListenerCallback(Context context, int methodId) {
        String js = context.getString(R.string.js_hhp_api_callback)
                .replace(REPLACE_JS_INTERFACE_NAME, JS_INTERFACE_NAME);

        return js.replace(REPLACE_METHOD_ID, String.valueOf(methodId));
    }

    @JavascriptInterface
    public void onHhpFinished(final String uuid, final String returnValue) {
        // A reply whose uuid does not match the head method is dropped. This covers stale replies
        // after cancelPendingMethods or a repeated reply for a method already removed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                HhpApiMethod currentMethod = getCurrentMethod();
                if (currentMethod != null && currentMethod.uuid.equals(uuid)) {
                    Timber.d("HHP API finished: " + currentMethod.name + "()");
                    currentMethod.publishMethodSuccess(returnValue);
                    removeCurrentMethod();
                    continueExecution();
                }
            }
        });
    }

    @JavascriptInterface
    public void onHhpListener(final int methodId, final String returnValue) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Looked up by id only and never removed here, so every notification from the page
                // reaches the same method and the queue is not advanced.
                HhpApiMethod method = listenerMethods.get(methodId);
                if (method != null) {
                    Timber.d("HHP API listener: " + method.name + "()");
                    method.publishMethodSuccess(returnValue);
                }
            }
        });
    }

    @JavascriptInterface
    public void onHhpError(final String uuid, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HhpApiMethod<?> currentMethod = getCurrentMethod();
                if (currentMethod != null && currentMethod.uuid.equals(uuid)) {
                    Timber.d("HHP API error: " + currentMethod.name + "() - " + error);
                    // The listener's answer decides the rest of the batch: true drops only this
                    // method; false, the default, clears the batch, and continueExecution then
                    // moves on to the next queued batch.
                    boolean continueBatchExecution = currentMethod.publishMethodError(error);
                    // if continueBatchExecution is not set, the rest of method batch is cancelled
                    if (continueBatchExecution) {
                        removeCurrentMethod();
                    } else {
                        removeCurrentBatch();
                    }
                    continueExecution();
                }
            }
        });
    }

    @JavascriptInterface
    public void onHhpFatalError(final String uuid, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike onHhpError, this leaves the method at the head of currentBatch and does
                // not continue, so the queue stays at this method from here on.
                HhpApiMethod<?> currentMethod = getCurrentMethod();
                if (currentMethod != null && currentMethod.uuid.equals(uuid)) {
                    Timber.d("HHP API fatal error: " + currentMethod.name + "() - " + error);
                    currentMethod.publishMethodFatalError(error);
                }
            }
        });
    }

    @JavascriptInterface
    public void onHhpApiReady(final String uuid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback runs once: both fields are cleared, so a duplicate reply finds
                // apiCheckerUuid null. The callback does not change isApiReady; that only happens
                // in setApiReady.
                if (apiCheckerUuid != null && apiCheckerUuid.equals(uuid) && apiCheckerCallback != null) {
                    Timber.d("HHP API ready");
                    apiCheckerCallback.run();
                    apiCheckerCallback = null;
                    apiCheckerUuid = null;
                }
            }
        });
    }

    @JavascriptInterface
    public void onHhpApiError(String uuid, String error) {
        // Not implemented
    }

    /**
     * Null or empty batches are dropped, which keeps the get(0) in moveToNextBatch in range. If a
     * method is already awaiting a reply, the batch just waits; its turn comes after that reply.
     */
    void execute(HhpApiMethodBatch batch) {
        if (batch != null && !batch.methods.isEmpty()) {
            methodQueue.add(batch);
            if (!isRunning()) {
                continueExecution();
            }
        }
    }

    /**
     * Each call creates a new uuid and replaces any pending callback, so only the most recent
     * onApiReady can fire.
     */
    void checkApiAvailability(Runnable onApiReady) {
        apiCheckerUuid = UUID.randomUUID().toString();
        apiCheckerCallback = onApiReady;
        String js = webView.getContext().getString(R.string.js_hhp_api_checker)
                .replace(REPLACE_JS_INTERFACE_NAME, JS_INTERFACE_NAME)
                .replace(REPLACE_JS_INTERFACE_HP_FINISH_CALLBACK, JS_INTERFACE_HP_FINISH_CALLBACK)
                .replace(REPLACE_JS_INTERFACE_NOAPI_ERROR_CALLBACK, JS_INTERFACE_NOAPI_ERROR_CALLBACK);

        js = js.replace(REPLACE_METHOD_UUID, apiCheckerUuid);

        webView.loadUrl(js);
    }

    /**
     * True only while the API is ready and a method is awaiting a reply; execute uses it to avoid
     * sending a second method before the first has answered.
     */
    boolean isRunning() {
        return !currentBatch.isEmpty() && isApiReady;
    }

    /**
     * Later replies for the cleared methods fail the uuid check and are ignored. Registered
     * listeners in listenerMethods are kept.
     */
    void cancelPendingMethods() {
        methodQueue.clear();
        currentBatch.clear();
    }

    /**
     * webView is nulled, so checkApiAvailability and sending a method need it and must not be used
     * after this.
     */
    void destroy() {
        webView.removeJavascriptInterface(JS_INTERFACE_NAME);
        webView = null;
        cancelPendingMethods();
    }

    /**
     * Acts only on a change. A switch to true resumes sending; a switch to false stops new sends,
     * although replies already in flight are still published.
     */
    void setApiReady(boolean state) {
        if (isApiReady != state) {
            isApiReady = state;
            if (isApiReady) {
                continueExecution();
            }
        }
    }

    boolean isApiReady() {
        return isApiReady;
    }

    /**
     * Sends the head of the current batch, or, if that batch is empty, the first method of the
     * next queued batch; with the queue empty it does nothing.
     */
    private void continueExecution() {
        if (isApiReady) {
            HhpApiMethod<?> method = getCurrentMethod();
            if (method == null) {
                method = moveToNextBatch();
            }

            if (method != null) {
                executeMethod(method);
            }
        }
    }

    private void executeMethod(HhpApiMethod<?> method) {
        Timber.d("HHP API executing: " + method.name + "(" + prepareParams(method.params) + ")");

        // Registered before the script runs, so a notification arriving right after the call
        // already finds its method.
        if (method.isAddingListener) {
            listenerMethods.put(method.id, method);
        }

        String js = webView.getContext().getString(R.string.js_hhp_api)
                .replace(REPLACE_API_NAMESPACE, JS_HHP_API_NAMESPACE)
                .replace(REPLACE_JS_INTERFACE_NAME, JS_INTERFACE_NAME);

        js = js.replace(REPLACE_METHOD_NAME, method.name);
        js = js.replace(REPLACE_METHOD_UUID, method.uuid);
        // Parameters are inserted as raw script text: newSetHeaderHeight(48f) yields "48.0", and
        // newSetPageVisibility(true) yields true.
        js = js.replace(REPLACE_METHOD_PARAMS, prepareParams(method.params));

        webView.loadUrl(js);
    }

    /**
     * Null or zero-length params give an empty argument list; methods made without params get an
     * empty varargs array.
     */
    private String prepareParams(String[] params) {
        if (params != null && params.length != 0) {
            return TextUtils.join(", ", params);
        } else {
            return "";
        }
    }

    private HhpApiMethod<?> getCurrentMethod() {
        return !currentBatch.isEmpty() ? currentBatch.get(0) : null;
    }

    private void removeCurrentMethod() {
        if (!currentBatch.isEmpty()) {
            currentBatch.remove(0);
        }
    }

    private void removeCurrentBatch() {
        currentBatch.clear();
    }

    private HhpApiMethod<?> moveToNextBatch() {
        HhpApiMethod<?> firstMethodInNextBatch = null;
        if (!methodQueue.isEmpty()) {
            // Copies the batch's list, so removing methods here leaves the HhpApiMethodBatch
            // object unchanged.
            currentBatch = new LinkedList<>(methodQueue.poll().methods);
            firstMethodInNextBatch = currentBatch.get(0);
        }
        return firstMethodInNextBatch;
    }

}
