/*
 * Drives a page-translation script inside a WebView. It loads script templates from raw resources,
 * fills their $$…$$ placeholders with a per-session UUID token, bridge names and settings, and
 * injects them; the scripts report back through two JavaScript interfaces bound to this object.
 * Each bridge callback is re-posted to the main-thread handler, checked against the current token
 * and, for commands, the expected method name, and then moves currentState and notifies the
 * listener. init() must run first to create the token and reach STATE_IDLE. detect(), translate()
 * and translateBack() each need STATE_IDLE and hold a busy state until a matching reply arrives,
 * or for translate, the timeout fires. HTTP posts requested by the script run through
 * TranslatorPostRequest, are tracked by request id, and have their results written back into the
 * page.
 */
package cz.obrirel.sbrowser.translator.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.async.ReturnListener;
import cz.obrirel.sbrowser.browser.JavascriptUtils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.translator.api.TranslatorPostRequest.TranslatorPostRequestResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kotlinx.coroutines.Job;

public class TranslatorApi {

    /**
     * Values held in currentState and returned by getApiState(). Only STATE_IDLE passes isReady(),
     * so after STATE_ERROR or STATE_NEED_INIT every command returns false until init() runs again.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_DETECTING = 1;
    public static int STATE_TRANSLATING = 2;
    public static int STATE_TRANSLATING_BACK = 3;
    public static int STATE_ERROR = 4;
    public static int STATE_NEED_INIT = -1;

    /**
     * Gates the debug logging; the two init() evaluate callbacks log without checking it.
     */
    private final boolean shouldLog = true;

    // load JavaScripts
    private final String jsBaseTemplate;
    /**
     * Templates are read once in the constructor. Each command builds its script with
     * String.replace, which returns a new string, so the stored text keeps its placeholders and
     * can be reused.
     */
    private final String jsDetectWordTemplate;
    private final String jsDetectTemplate;
    private final String jsTranslateTemplate;
    private final String jsTranslateBackTemplate;
    private final String jsHttpPostResponseTemplate;
    private final String jsRemoveSelectionTemplate;
    private final String jsHighlightSelectionTemplate;

    // ids in JavaScripts
    private static final String REPLACE_UUID = "$$UUID$$";

    /**
     * Placeholders are replaced as literal text, not as regular expressions. Every command's
     * replacement chain substitutes REPLACE_UUID with the current token.
     */
    private static final String REPLACE_TS_INTERFACE = "$$JS_INTERFACE_NAME$$";
    private static final String REPLACE_TRANSLATE_DONE = "$$TRANSLATOR_TRANSLATE_DONE_METHOD$$";
    private static final String REPLACE_TRANSLATE_ERROR = "$$TRANSLATOR_TRANSLATE_ERROR_METHOD$$";
    private static final String REPLACE_TRANSLATE_BACK_DONE = "$$TRANSLATOR_TRANSLATEBACK_DONE_METHOD$$";
    private static final String REPLACE_TRANSLATE_BACK_ERROR = "$$TRANSLATOR_TRANSLATEBACK_ERROR_METHOD$$";
    private static final String REPLACE_TRANSLATOR_API_URL = "$$TRANSLATOR_API_URL$$";
    private static final String REPLACE_TRANSLATOR_TARGET_LANGUAGE = "$$TRANSLATOR_TARGET_LANGUAGE$$";
    private static final String REPLACE_TRANSLATOR_SUPPORTED_LANGUAGES = "$$TRANSLATOR_SUPPORTED_LANGUAGES$$";
    private static final String REPLACE_DETECT_DONE = "$$TRANSLATOR_DETECT_DONE_METHOD$$";
    private static final String REPLACE_DETECT_ERROR = "$$TRANSLATOR_DETECT_ERROR_METHOD$$";
    private static final String REPLACE_DETECT_WORD = "$$TRANSLATOR_DETECT_WORD_METHOD$$";

    /**
     * These names are substituted into the base script so it calls jsOnPost on the interface
     * registered as sbrowserHttpBridge. Both must match the Java method name and the
     * addJavascriptInterface name.
     */
    private static final String JS_HTTP_POST = "jsOnPost";
    private static final String JS_HTTP_INTERFACE = "sbrowserHttpBridge";
    private static final String REPLACE_HTTP_INTERFACE = "$$JS_INTERFACE_HTTP_NAME$$";
    private static final String REPLACE_HTTP_POST = "$$HTTP_POST$$";

    private static final String JS_TS_TRANSLATE_BACK_DONE = "jsOnTranslateBackDone";
    private static final String JS_TS_TRANSLATE_DONE = "jsOnTranslateDone";
    private static final String JS_TS_DETECT_DONE = "jsOnDetectDone";
    private static final String JS_TS_DETECT_WORD = "jsOnWordClick";
    /**
     * Expected methodName values in TranslatorJsData; checkJsData uses them to tell detect,
     * translate and translate-back replies apart.
     */
    private static final String JS_TS_DETECT = "detect";
    private static final String JS_TS_TRANSLATE = "translate";
    private static final String JS_TS_TRANSLATE_BACK = "translateBack";
    private static final String JS_TS_INTERFACE = "sbrowserTsBridge";

    /**
     * Every command script gets jsOnError as its error callback, so failures from any command
     * arrive through onError.
     */
    private static final String JS_TS_ERROR = "jsOnError";
    private static final String REPLACE_HTTP_POST_STATUS = "$$STATUS$$";
    private static final String REPLACE_HTTP_POST_DATA = "$$DATA$$";
    private static final String REPLACE_HTTP_POST_REQUEST_ID = "$$REQUEST_ID$$";
    private static final String REPLACE_HTTP_POST_HEADERS = "$$HEADERS$$";

    /**
     * Substituted only into the word-click script.
     */
    private static final String PLATFORM = "android";
    private static final String REPLACE_PLATFORM = "$$PLATFORM$$";

    /** The page translation API (a setting: tests point it at a stand-in). */
    public static String translatorUrl = "https://api.translator.example/translate/v2/xmltran/";

    /**
     * 30 000 ms after translate() starts, onTranslateTimeout ends the operation if no reply has
     * arrived.
     */
    private static final long TRANSLATE_TIMEOUT_MS = 30_000;

    /**
     * Held weakly, so this reference alone does not keep the WebView alive. Every injection checks
     * get() for null and skips the injection if the view is gone.
     */
    private final WeakReference<WebView> webView;

    /**
     * Session token. It is empty until init() and again after reset(). Bridge messages with a
     * different token, and any message while it is empty, are dropped, so replies from an earlier
     * session are ignored.
     */
    private String currentUuid;

    private TranslatorApiListener listener;
    /**
     * Main-looper handler. Bridge methods are called on a WebView background thread; posting
     * through this handler moves them and the timeout onto the UI thread, so the state fields are
     * touched from one thread.
     */
    private Handler handler;
    private int currentState;

    /**
     * Running post jobs keyed by the page's request id. An entry is removed when its result
     * returns, and all entries are cancelled on timeout or reset.
     */
    private final Map<String, Job> pendingPostRequests;

    /**
     * Kept in one field so removeCallbacks finds the same instance that postDelayed scheduled.
     */
    private Runnable translateTimeoutRunnable = this::onTranslateTimeout;

    /**
     * Receives results on the main thread. destroy() clears the listener, and each call site
     * checks it for null.
     */
    public interface TranslatorApiListener {

        void onTranslatorApiWordClick(TranslatorJsDataWord jsDataWord);

        void onTranslatorApiDetectDone(TranslatorLanguage language, boolean isEmail);

        void onTranslatorApiTranslateDone();

        void onTranslatorApiTranslateBackDone();

        void onTranslatorApiError(String error);
    }

    /**
     * Starts in STATE_NEED_INIT with an empty token. Loads all eight templates synchronously
     * through the WebView's context, and registers this object under both bridge names, so every
     * bridge method is reachable through either name.
     */
    public TranslatorApi(WebView webView, TranslatorApiListener listener) {
        this.currentState = STATE_NEED_INIT;
        this.currentUuid = "";
        this.pendingPostRequests = new HashMap<>();

        this.webView = new WeakReference<>(webView);
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());

        Context context = webView.getContext();
        jsBaseTemplate = JavascriptUtils.INSTANCE.loadJavascript(context, R.raw.js_ts_base);
        jsDetectWordTemplate = JavascriptUtils.INSTANCE.loadJavascript(context, R.raw.js_ts_detect_word);
        jsDetectTemplate = JavascriptUtils.INSTANCE.loadJavascript(context, R.raw.js_ts_cmd_detect);
        jsTranslateTemplate = JavascriptUtils.INSTANCE.loadJavascript(context, R.raw.js_ts_cmd_translate);
        jsTranslateBackTemplate = JavascriptUtils.INSTANCE.loadJavascript(context, R.raw.js_ts_cmd_translate_back);
        jsHttpPostResponseTemplate = JavascriptUtils.INSTANCE.loadJavascript(context, R.raw.js_ts_cmd_post_response);
        jsRemoveSelectionTemplate = JavascriptUtils.INSTANCE.loadJavascript(context, R.raw.js_ts_cmd_remove_selection);
        jsHighlightSelectionTemplate = JavascriptUtils.INSTANCE.loadJavascript(context, R.raw.js_ts_cmd_highlight_selection);

        webView.addJavascriptInterface(this, JS_TS_INTERFACE);
        webView.addJavascriptInterface(this, JS_HTTP_INTERFACE);
    }

    // <editor-fold desc="JavaScript interface">

    @JavascriptInterface
    public void jsOnWordClick(String data) {
        // Hands off to the main thread; the raw JSON is parsed there.
        handler.post(() -> onWordClick(data));
    }

    @JavascriptInterface
    public void jsOnDetectDone(String data) {
        handler.post(() -> onDetectDone(data));
    }

    @JavascriptInterface
    public void jsOnTranslateDone(String data) {
        handler.post(() -> onTranslateDone(data));
    }

    @JavascriptInterface
    public void jsOnTranslateBackDone(String data) {
        handler.post(() -> onTranslateBackDone(data));
    }

    @JavascriptInterface
    public void jsOnError(String data) {
        handler.post(() -> onError(data));
    }

    @JavascriptInterface
    public void jsOnPost(String data) {
        handler.post(() -> onPost(data));
    }

    /**
     * True only with a live session, a parsed reply, a matching token and the expected methodName.
     * For example, a reply carrying methodName "detect" fails the check made by onTranslateDone.
     */
    private boolean checkJsData(TranslatorJsData jsData, String methodName) {
        return !TextUtils.isEmpty(currentUuid) && jsData != null && currentUuid.equals(jsData.token) && methodName.equals(jsData.methodName);
    }

    // </editor-fold>

    // <editor-fold desc="Timeout">

    private void startTranslateTimeout() {
        // Any earlier timer is cancelled first, so at most one timeout is pending.
        stopTranslateTimeout();
        handler.postDelayed(translateTimeoutRunnable, TRANSLATE_TIMEOUT_MS);
    }

    private void stopTranslateTimeout() {
        handler.removeCallbacks(translateTimeoutRunnable);
    }

    /**
     * Treated as completion rather than failure: outstanding posts are cancelled, the state
     * returns to idle, and the listener gets the ordinary translate-done callback.
     */
    private void onTranslateTimeout() {
        cancelPendingPostRequests();

        currentState = STATE_IDLE;

        if (shouldLog) {
            Timber.d("TS API timeout: translate()");
        }

        if (listener != null) {
            listener.onTranslatorApiTranslateDone();
        }
    }

    // </editor-fold>

    private void onPost(String data) {
        // Post requests carry no methodName, so only the token and a non-empty requestId are
        // checked. The requestId keys pendingPostRequests and is echoed back in the response.
        TranslatorJsPostData jsData = TranslatorJsPostData.parse(data);

        if (TextUtils.isEmpty(currentUuid) || jsData == null || !currentUuid.equals(jsData.token) || TextUtils.isEmpty(jsData.requestId)) {
            return;
        }

        if (shouldLog) {
            Timber.d("TS API: post()");
        }

        post(jsData);
    }

    private void post(TranslatorJsPostData jsData) {
        // On failure, onError feeds a result with empty data and status 0 through onReturn. The
        // page therefore still gets a response for its request id, and the map entry is removed.
        Job postRequest = TranslatorPostRequest.post(jsData, new ReturnListener<TranslatorPostRequestResult>() {

            @Override
            public void onReturn(TranslatorPostRequestResult result) {
                pendingPostRequests.remove(result.requestId);
                postResponse(result);
            }

            @Override
            public void onError(Exception e) {
                onReturn(new TranslatorPostRequestResult(jsData.requestId, "", 0));

            }
        });

        pendingPostRequests.put(jsData.requestId, postRequest);
    }

    private void postResponse(TranslatorPostRequestResult result) {
        if (shouldLog) {
            Timber.d("TS API: post() - finished, " + result.status);
        }

        // The response uses the token current when the result arrives, not the one at request
        // time. Data and headers are inserted into the script as they are.
        String url = jsHttpPostResponseTemplate
                .replace(REPLACE_UUID, currentUuid)
                .replace(REPLACE_HTTP_POST_REQUEST_ID, result.requestId)
                .replace(REPLACE_HTTP_POST_DATA, result.data)
                .replace(REPLACE_HTTP_POST_STATUS, String.valueOf(result.status))
                .replace(REPLACE_HTTP_POST_HEADERS, result.headers);

        WebView view = webView.get();
        if (view != null) {
            view.loadUrl(url);
        }
    }

    /**
     * Null entries are skipped. The map is emptied afterwards, so later results find nothing to
     * remove.
     */
    private void cancelPendingPostRequests() {
        for (Job job : pendingPostRequests.values()) {
            if (job != null) {
                job.cancel(null);
            }
        }

        pendingPostRequests.clear();
    }

    /**
     * Word clicks are accepted in any state once the token matches. There is no methodName check
     * and no state change.
     */
    private void onWordClick(String data) {
        TranslatorJsDataWord jsData = TranslatorJsDataWord.parse(data);

        if (TextUtils.isEmpty(currentUuid) || jsData == null || !currentUuid.equals(jsData.token) || TextUtils.isEmpty(jsData.word)) {
            return;
        }

        if (shouldLog) {
            Timber.d("TS API: wordClick()");
        }

        if (listener != null) {

            // Rewrites metaLanguage in place, so the listener sees the word-translation code
            // rather than the page's raw value.
            TranslatorLanguage language = TranslatorLanguage.parse(jsData.pageLanguage.metaLanguage);
            // if the language is unknown, just use English
            jsData.pageLanguage.metaLanguage = language == TranslatorLanguage.UNKNOWN
                    ? "en"
                    : language.codeForWordTranslation;

            listener.onTranslatorApiWordClick(jsData);
        }
    }

    /**
     * The state returns to idle even when body is missing; in that case the listener is not called
     * and UNKNOWN is only logged.
     */
    private void onDetectDone(String data) {
        TranslatorJsData jsData = TranslatorJsData.parse(data);

        if (!checkJsData(jsData, JS_TS_DETECT)) {
            return;
        }

        currentState = STATE_IDLE;

        TranslatorLanguage lang = TranslatorLanguage.UNKNOWN;
        if (jsData != null && jsData.body != null) {
            lang = TranslatorLanguage.parse(jsData.body.detectedLanguage);
            if (listener != null) {
                listener.onTranslatorApiDetectDone(lang, jsData.body.isEmail);
            }
        }

        if (shouldLog) {
            Timber.d("TS API finished: " + JS_TS_DETECT + "() - " + lang.code);
        }
    }

    private void onTranslateDone(String data) {
        TranslatorJsData jsData = TranslatorJsData.parse(data);

        if (!checkJsData(jsData, JS_TS_TRANSLATE)) {
            return;
        }

        // Stopping the timer here keeps onTranslateTimeout from sending a second done callback
        // later.
        currentState = STATE_IDLE;
        stopTranslateTimeout();

        if (shouldLog) {
            Timber.d("TS API finished: " + JS_TS_TRANSLATE + "()");
        }

        if (listener != null) {
            listener.onTranslatorApiTranslateDone();
        }
    }

    /**
     * No timer is armed for translate back, so only the state and the listener are involved.
     */
    private void onTranslateBackDone(String data) {
        TranslatorJsData jsData = TranslatorJsData.parse(data);

        if (!checkJsData(jsData, JS_TS_TRANSLATE_BACK)) {
            return;
        }

        currentState = STATE_IDLE;

        if (shouldLog) {
            Timber.d("TS API finished: " + JS_TS_TRANSLATE_BACK + "()");
        }

        if (listener != null) {
            listener.onTranslatorApiTranslateBackDone();
        }
    }

    /**
     * Errors are matched by token only, so they end whichever command is running. STATE_ERROR then
     * makes isReady() fail until init() runs again.
     */
    private void onError(String data) {
        TranslatorJsDataError jsData = TranslatorJsDataError.parse(data);

        if (TextUtils.isEmpty(currentUuid) || jsData == null || !currentUuid.equals(jsData.token)) {
            return;
        }

        currentState = STATE_ERROR;
        stopTranslateTimeout();

        if (shouldLog) {
            Timber.d("TS API error: " + jsData.message);
        }

        if (listener != null) {
            listener.onTranslatorApiError(jsData.message);
        }
    }

    // <editor-fold desc="Public API">

    public void destroy() {
        // reset() clears the token so late bridge calls are dropped. After that, queued callbacks
        // are removed, the WebView reference is cleared and the listener is released.
        reset();

        if (shouldLog) {
            Timber.d("TS API called: destroy()");
        }

        handler.removeCallbacksAndMessages(null);
        webView.clear();
        listener = null;
    }

    /**
     * Returns false when not idle. True only means the script was submitted, or skipped because
     * the view is gone; the language arrives later through onDetectDone.
     */
    public boolean detect() {
        if (shouldLog) {
            Timber.d("TS API called: detect()");
        }

        if (!isReady()) {
            return false;
        }

        currentState = STATE_DETECTING;

        String url = jsDetectTemplate
                .replace(REPLACE_UUID, currentUuid)
                .replace(REPLACE_TS_INTERFACE, JS_TS_INTERFACE)
                .replace(REPLACE_DETECT_DONE, JS_TS_DETECT_DONE)
                .replace(REPLACE_DETECT_ERROR, JS_TS_ERROR)
                .replace(REPLACE_TRANSLATOR_API_URL, translatorUrl);

        WebView view = webView.get();
        if (view != null) {
            view.evaluateJavascript(url, null);
        }

        return true;
    }

    public int getApiState() {
        return currentState;
    }

    /**
     * Needs the idle state but does not change it.
     */
    public boolean highlightWordSelection() {
        if (shouldLog) {
            Timber.d("TS API called: highlightWordSelection()");
        }
        if (!isReady()) {
            return false;
        }

        String url = jsHighlightSelectionTemplate
                .replace(REPLACE_UUID, currentUuid);

        WebView view = webView.get();
        if (view != null) {
            view.loadUrl(url);
        }

        return true;
    }

    /**
     * Works from any state and replaces the token, so replies from the previous session fail the
     * token check. Injects the base script first, then the word-click script, both carrying the
     * new token.
     */
    public void init() {
        if (shouldLog) {
            Timber.d("TS API called: init()");
        }

        currentState = STATE_IDLE;
        currentUuid = UUID.randomUUID().toString();

        String url = jsBaseTemplate
                .replace(REPLACE_UUID, currentUuid)
                .replace(REPLACE_HTTP_INTERFACE, JS_HTTP_INTERFACE)
                .replace(REPLACE_HTTP_POST, JS_HTTP_POST);

        WebView view = webView.get();
        if (view != null) {
            view.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Timber.d("TS API called: init() finished " + s);
                }
            });
        }

        url = jsDetectWordTemplate
                .replace(REPLACE_PLATFORM, PLATFORM)
                .replace(REPLACE_UUID, currentUuid)
                .replace(REPLACE_TS_INTERFACE, JS_TS_INTERFACE)
                .replace(REPLACE_DETECT_WORD, JS_TS_DETECT_WORD);

        if (view != null) {
            view.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Timber.d("TS API called: init() finished 2 " + s);
                }
            });
        }
    }

    /**
     * Only STATE_IDLE counts as ready.
     */
    public boolean isReady() {
        boolean ready = currentState == STATE_IDLE;
        if (!ready && shouldLog) {
            Timber.d("TS API: not ready");
        }
        return ready;
    }

    public boolean removeWordSelection() {
        if (shouldLog) {
            Timber.d("TS API called: removeSelection()");
        }

        if (!isReady()) {
            return false;
        }

        String url = jsRemoveSelectionTemplate.replace(REPLACE_UUID, currentUuid);
        WebView view = webView.get();
        if (view != null) {
            view.loadUrl(url);
        }

        return true;
    }

    /**
     * Leaves STATE_NEED_INIT, so every command returns false until init(). Clearing the handler
     * also drops bridge callbacks that were queued but had not yet run.
     */
    public void reset() {
        if (shouldLog) {
            Timber.d("TS API called: reset()");
        }

        stopTranslateTimeout();
        cancelPendingPostRequests();

        currentState = STATE_NEED_INIT;
        currentUuid = "";

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Supported languages are inserted as the toString() of
     * getPageTranslationSupportedLanguagesArray(). The timer starts before injection; if the
     * WebView is gone, nothing is injected and the timeout later returns the state to idle.
     */
    public boolean translate(TranslatorLanguage targetLanguage) {
        if (shouldLog) {
            Timber.d("TS API called: translate()");
        }

        if (!isReady()) {
            return false;
        }

        currentState = STATE_TRANSLATING;

        String url = jsTranslateTemplate
                .replace(REPLACE_UUID, currentUuid)
                .replace(REPLACE_TS_INTERFACE, JS_TS_INTERFACE)
                .replace(REPLACE_TRANSLATE_DONE, JS_TS_TRANSLATE_DONE)
                .replace(REPLACE_TRANSLATE_ERROR, JS_TS_ERROR)
                .replace(REPLACE_TRANSLATOR_API_URL, translatorUrl)
                .replace(REPLACE_TRANSLATOR_TARGET_LANGUAGE, "cs")
                .replace(REPLACE_TRANSLATOR_SUPPORTED_LANGUAGES, TranslatorLanguage.getPageTranslationSupportedLanguagesArray().toString());

        startTranslateTimeout();

        WebView view = webView.get();
        if (view != null) {
            view.loadUrl(url);
        }

        return true;
    }

    /**
     * No timeout is armed here. If the page never replies, the state stays STATE_TRANSLATING_BACK
     * until an error, init() or reset().
     */
    public boolean translateBack() {
        if (shouldLog) {
            Timber.d("TS API called: translateBack()");
        }

        if (!isReady()) {
            return false;
        }

        currentState = STATE_TRANSLATING_BACK;

        String url = jsTranslateBackTemplate
                .replace(REPLACE_UUID, currentUuid)
                .replace(REPLACE_TS_INTERFACE, JS_TS_INTERFACE)
                .replace(REPLACE_TRANSLATE_BACK_DONE, JS_TS_TRANSLATE_BACK_DONE)
                .replace(REPLACE_TRANSLATE_BACK_ERROR, JS_TS_ERROR);

        WebView view = webView.get();
        if (view != null) {
            view.loadUrl(url);
        }

        return true;
    }

    // </editor-fold>
}
