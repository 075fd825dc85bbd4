/*
 * Connects a WebView page to native autofill. The constructor registers this object as the JS
 * interface "sbrowserAfBridge" and loads a base script and a response script from raw resources.
 * loadApi fills in the base script's placeholders and injects it once, until reset clears the
 * flag. Page script calls the three @JavascriptInterface methods; each one posts to the main
 * looper and delegates to AutofillHandler. The handler answers through onDataReady, which fills in
 * the response template and loads it into the WebView. onDestroy drops the WebView, the
 * main-looper handler and the handler's subscriptions.
 */
package cz.obrirel.sbrowser.synchro.autofill;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.browser.BrowserUtils;
import cz.obrirel.sbrowser.browser.JavascriptUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public class AutofillApiImpl implements AutofillApi, AutofillHandler.AutofillHandlerListener {

    private static final String JS_INTERFACE_NAME = "sbrowserAfBridge";

    private static final String KEY_METHOD_ID = "method_id";
    private static final String KEY_FLAVOR = "flavor";
    private static final String KEY_QUERY = "query";

    private static final String WEB_KEY_ID = "$$WEBVIEW_ID$$";
    private static final String JSON_RESPONSE = "$$JSON$$";
    private static final String METHOD_ID = "$$METHOD_ID$$";
    private static final String REPLACE_INTERFACE_NAME = "$$JS_INTERFACE_NAME$$";
    private static final String REPLACE_AUTOFILL_ASK_DATA_METHOD = "$$AUTOFILL_ASK_DATA_METHOD$$";
    private static final String REPLACE_AUTOFILL_SHOW_DIALOG_METHOD = "$$AUTOFILL_SHOW_DIALOG_METHOD$$";
    private static final String REPLACE_AUTOFILL_SAVE_DATA_METHOD = "$$AUTOFILL_SAVE_DATA_METHOD$$";

    private static final String JS_AUTOFILL_SHOW_DIALOG_METHOD = "showAutofillDialog";
    private static final String JS_AUTOFILL_SAVE_DATA_METHOD = "saveAutofillData";
    private static final String JS_AUTOFILL_ASK_DATA_METHOD = "getAutofillData";

    private final String jsTemplate;
    private final String jsTemplateResponse;

    /**
     * Weak so the bridge does not keep the WebView alive; set to null by onDestroy.
     */
    private WeakReference<WebView> webViewWeakReference;

    private final AutofillHandler autofillHandler;
    private Handler handler;

    /**
     * Keeps the base script from being injected twice until reset is called, e.g. on a new page
     * load.
     */
    private boolean isLoaded = false;

    public AutofillApiImpl(WebView webView) {
        webViewWeakReference = new WeakReference<>(webView);

        Context context = webView.getContext();
        autofillHandler = new AutofillHandler(context, this);
        handler = new Handler(Looper.getMainLooper());

        jsTemplate = JavascriptUtils.INSTANCE.loadJavascript(context, R.raw.js_autofill_base);
        jsTemplateResponse = JavascriptUtils.INSTANCE.loadJavascript(context, R.raw.js_af_response);

        // Only methods annotated with @JavascriptInterface are callable from page script under
        // this name.
        webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
    }

    @Override
    public void loadApi(String domain, long webViewId) {
        // Blacklisted domains get no script, and isLoaded stays false, so a later call for another
        // domain can still inject.
        if (BrowserUtils.isDomainOnBlackList(domain)) return;
        if (isLoaded) return;

        // The three method-name placeholders must match the @JavascriptInterface method names
        // below; renaming one side without the other breaks the calls.
        String processedJs = jsTemplate.replace(
                WEB_KEY_ID, String.valueOf(webViewId))
                .replace(
                        REPLACE_INTERFACE_NAME,
                        JS_INTERFACE_NAME)
                .replace(
                        REPLACE_AUTOFILL_ASK_DATA_METHOD,
                        JS_AUTOFILL_ASK_DATA_METHOD
                )
                .replace(
                        REPLACE_AUTOFILL_SHOW_DIALOG_METHOD,
                        JS_AUTOFILL_SHOW_DIALOG_METHOD
                )
                .replace(
                        REPLACE_AUTOFILL_SAVE_DATA_METHOD,
                        JS_AUTOFILL_SAVE_DATA_METHOD
                );

        // isLoaded is set only after the script was actually evaluated, so a call made while the
        // WebView is gone is retried on the next loadApi.
        if (webViewWeakReference != null && webViewWeakReference.get() != null) {
            webViewWeakReference.get().evaluateJavascript(processedJs, null);
            isLoaded = true;
        }
    }

    @Override
    public void reset() {
        isLoaded = false;
    }

    @Override
    public void onDataReady(String methodId, String data) {
        post(methodId, data);
    }

    /**
     * Returns null for null or empty input or unparsable JSON; for a missing key optString gives
     * "" rather than null.
     */
    private String getValue(String json, String key) {
        if (json == null ||
                TextUtils.isEmpty(json) ||
                key == null ||
                TextUtils.isEmpty(key))
            return null;
        try {
            JSONObject obj = new JSONObject(json);
            return obj.optString(key);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Payload is a JSON object with method_id, flavor and query; it is parsed on the WebView
     * thread before the hop to the main thread.
     */
    @JavascriptInterface
    public void getAutofillData(String payload) {
        String methodId = getValue(payload, KEY_METHOD_ID);
        String flavor = getValue(payload, KEY_FLAVOR);
        String query = getValue(payload, KEY_QUERY);
        handler.post(() -> requestSuggestions(methodId, flavor, query));
    }

    @JavascriptInterface
    public void saveAutofillData(String payload) {
        // The payload is passed on unparsed; AutofillHandler stores it as a batch.
        handler.post(() -> persistForm(payload));
    }

    @JavascriptInterface
    public void showAutofillDialog(String payload) {
        String methodId = getValue(payload, KEY_METHOD_ID);
        String flavor = getValue(payload, KEY_FLAVOR);
        String query = getValue(payload, KEY_QUERY);
        handler.post(() -> showSuggestionsInDialog(methodId, flavor, query));
    }

    private void requestSuggestions(String methodId, String flavor, String query) {
        autofillHandler.getSuggestions(methodId, flavor, query);
    }

    private void persistForm(String payload) {
        autofillHandler.saveForm(payload);
    }

    private void showSuggestionsInDialog(String methodId, String flavor, String query) {
        autofillHandler.showSuggestionsInDialog(methodId, flavor, query);
    }

    @Override
    public void onDestroy() {
        // Removes posted but not yet run delegations so nothing reaches the handler after
        // destruction.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        webViewWeakReference = null;
        handler = null;
        autofillHandler.onDestroy();
    }

    private void post(String methodId, String data) {
        // methodId is escaped so it can sit inside the script; data, already JSON, is inserted as
        // is except that each % becomes %25, so that percent decoding by loadUrl turns it back
        // into %; null data becomes the literal null.
        String processedJs = jsTemplateResponse.replace(
                METHOD_ID, escapeForScript(methodId)
        ).replace(
                JSON_RESPONSE, data == null ? "null" : data.replace("%", "%25")
        );

        // Skips the reply when the WebView has already been collected.
        if (webViewWeakReference.get() != null) {
            webViewWeakReference.get().loadUrl(processedJs);
        }
    }

    private static String escapeForScript(String value) {
        if (value == null) return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
