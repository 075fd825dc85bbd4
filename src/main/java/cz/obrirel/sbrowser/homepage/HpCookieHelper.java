/*
 * Drives a hidden WebView that does not load images through a queue of cookie names, so that
 * visiting the portal sets those cookies, then reports success or failure through
 * finishedRunnable. The constructor builds the WebView client, queues the names and calls
 * continueUpdateProcess. That method takes names in order, starts a load only for "ds" through the
 * inherited generateAndSetUrlForWebView, and skips the rest. A step ends when the return URL
 * finishes loading, or earlier when a debounced timer finds the ds cookie already set. finish runs
 * once, tears everything down and then calls the runnable.
 */
package cz.obrirel.sbrowser.homepage;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cz.obrirel.auth.SznUser;
import cz.obrirel.sbrowser.browser.BrowserSettings;
import cz.obrirel.sbrowser.browser.CookieSyncUtils;
import cz.obrirel.sbrowser.extentions.RxExtensionsKt;
import cz.obrirel.sbrowser.helper.RunnableParam;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import io.reactivex.disposables.Disposable;

/**
 * This is helper class which set cookies into WebView based on current login state.
 */
public class HpCookieHelper extends HhpCookieHelper {

    /**
     * The only cookie name that starts a load; it is also matched as "ds=" in the cookie string.
     */
    public static final String DS = "ds";
    /**
     * The page whose finished load ends a step, and the fallback the parent loads on errors.
     */
    private final static String RETURN_URL = SeznamSoftware.getHomePageUrl(null);
    private RunnableParam<Boolean> finishedRunnable = null;
    private SznUser user = null;
    private WebView webview = null;
    private List<String> pendingCookies = new LinkedList<>();
    /**
     * Makes finish idempotent, and stops the timer from advancing a run that has already ended.
     */
    private boolean isFinished = false;
    /**
     * Set while a ds load runs; whichever of onPageFinished or the timer first sees it set clears
     * it, so a step advances only once.
     */
    private boolean stepPending = false;

    /**
     * Guarded by this object's lock because shouldInterceptRequest, which WebView calls off the
     * main thread, replaces it.
     */
    private Disposable timerDisposable = null;

    /**
     * Names are checked before the user, so an empty name list succeeds even with a null user; in
     * both early exits no WebView is created and finish skips teardown.
     */
    private HpCookieHelper(final Context ctx, final SznUser user, final RunnableParam<Boolean> finishedRunnable, final String... cookies) {

        this.user = user;
        this.finishedRunnable = finishedRunnable;

        if(cookies == null || cookies.length == 0) {
            finish(true);
            return;
        }

        if(this.user == null) {
            finish(false);
            return;
        }

        BrowserSettings.init(webview = new WebView(ctx));
        webview.getSettings().setLoadsImagesAutomatically(false);

        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only a finished load of RETURN_URL ends the step; page finishes for other URLs,
                // such as the ticket URL, are ignored.
                if(RETURN_URL.equals(url) && stepPending) {
                    stepPending = false;
                    synchronized (HpCookieHelper.this) {
                        if(timerDisposable != null) {
                            timerDisposable.dispose();
                        }
                    }
                    continueUpdateProcess();
                    Timber.d("HpCookieHelper onPageFinished continueUpdateProcess");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Timber.d("HpCookieHelper onReceivedError");
                finish(false);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Timber.d("HpCookieHelper shouldInterceptRequest");
                synchronized (HpCookieHelper.this) {
                if(timerDisposable != null) {
                    timerDisposable.dispose();
                }

                // Debounce: each intercepted request cancels the previous timer and starts a new
                // 2000 ms one. For example, requests at 0, 500 and 1200 ms make the check run at
                // 3200 ms.
                timerDisposable = RxExtensionsKt.startUiTimer(2000L, TimeUnit.MILLISECONDS, () -> {
                    String cookies = CookieManager.getInstance().getCookie("https://portal.example");
                    // The step is cut short only while it is still pending, the ds cookie is
                    // present and the WebView already shows RETURN_URL.
                    if (!isFinished && stepPending && view != null && cookies != null && cookies.contains(DS + "=") && RETURN_URL.equals(view.getUrl())) {
                        //WebView intercepted necessary cookies, so we dont need to wait on whole page load, we can stop it
                        stepPending = false;
                        view.stopLoading();
                        continueUpdateProcess();

                        Timber.d("HpCookieHelper timerFinished continueUpdateProcess");
                    }
                    return Unit.INSTANCE;
                });
                }

                return super.shouldInterceptRequest(view, request);
            }
        });

        this.pendingCookies.addAll(Arrays.asList(cookies));
        Timber.i("HpCookieHelper started");
        continueUpdateProcess();
    }

    /**
     * Names that are not ds are removed and skipped by recursion. For example, ["a","ds"] drops
     * "a", recurses, then starts the ds load, while ["a"] ends in finish(true).
     */
    private void continueUpdateProcess() {
        if(this.pendingCookies.isEmpty()) {
            finish(true);
        } else {
            String cookieName = this.pendingCookies.remove(0);
            Timber.i("HpCookieHelper loading, cookie=" + cookieName);

            if(DS.equals(cookieName)) {
                stepPending = true;
                // If the ticket fetch fails, the parent loads RETURN_URL; stepPending is still
                // true, so onPageFinished continues the run rather than failing it.
                generateAndSetUrlForWebView(user, this.webview, RETURN_URL, DS);
            } else {
                continueUpdateProcess();
            }
        }
    }

    /**
     * Cookies are synced and all subscriptions, the WebView and the timer are released before
     * finishedRunnable is called, so the callback sees a finished run.
     */
    private void finish(final boolean success) {
        if(isFinished) return;
        isFinished = true;

        CookieSyncUtils.sync();
        destroy();
        this.pendingCookies.clear();

        // webview is null when the constructor returned early.
        if(this.webview != null) {
            this.webview.stopLoading();
            this.webview.onPause();
            this.webview.loadUrl("about:blank");
            this.webview.clearHistory();
            this.webview.setWebChromeClient(null);
            this.webview.setWebViewClient(null);
            this.webview.onPause();
            this.webview.destroy();
            this.webview = null;
        }

        synchronized (this) {
            if(timerDisposable != null){
                timerDisposable.dispose();
            }
        }

        if(this.finishedRunnable != null) {
            this.finishedRunnable.run(success);
        }
        Timber.i("HpCookieHelper finished, success=" + success);
    }

    /**
     * The instance is not returned; the result reaches the caller only through finishedRunnable.
     */
    public static void updateCookies(final Context ctx, final SznUser user, final RunnableParam<Boolean> finishedRunnable, final String... cookies) {
        new HpCookieHelper(ctx, user, finishedRunnable, cookies);
    }
}
