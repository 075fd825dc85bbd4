/*
 * Intercepts a panel's WebView navigation and lifecycle callbacks, and keeps the owning
 * PanelFragment's state and its listener in step with the page. A navigation is first screened in
 * shouldOverrideUrlLoading: host override, phishing page, HSTS rewrite, external apps,
 * MapyChecker. It is screened again in onPageStarted, which also resets per-page state.
 * doUpdateVisitedHistory and onPageFinished then publish URL, title, arrows, history, Krasty,
 * autofill, auth and translator updates. Several flags are shared across these callbacks, mostly
 * on the fragment (actualUrl, isStandardLoading, isInvalidatedIcon, krastyUrl) plus this class's
 * isReload, isPostRequest and currentUrl. Each callback relies on the value an earlier one has
 * set.
 */
package cz.obrirel.sbrowser.panels.fragment;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.WebInAppButtonListener;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.analytics.GsidHandler;
import cz.obrirel.sbrowser.browser.BrowserUtils;
import cz.obrirel.sbrowser.cookies.LegacyCookieSyncManager;
import cz.obrirel.sbrowser.helper.UrlUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.hsts.Hsts;
import cz.obrirel.sbrowser.keychain.web.WebAuthHandler;
import cz.obrirel.sbrowser.phishing.PhishingHelper;
import cz.obrirel.sbrowser.push.PushUtils;
import cz.obrirel.sbrowser.synchro.autofill.AutofillApi;
import cz.obrirel.sbrowser.synchro.email.InstantEmailIndicator;

public class PanelWebViewClient extends WebViewClient {

    /**
     * Shared instance from PhishingHelper.getInstance(); it is consulted both before a navigation
     * and again when a page starts.
     */
    private final PhishingHelper phishingHelper;
    /**
     * The flagged URL is appended after this prefix; onPageStarted strips the prefix to recover
     * that URL for display.
     */
    public static final String FILE_ANDROID_ASSET_PHISHING_PAGE_HTML_URL = "file:///android_asset/phishing_page.html?url=";
    public static final String FILE_ANDROID_ASSET_SPEED_NAVIGATION_HTML_URL = "file:///android_asset/sn_page.html";
    /**
     * Passed to updateHistoryDelayed from both doUpdateVisitedHistory and onPageFinished; any
     * pending update is cancelled on the next page start.
     */
    private static final long UPDATE_HISTORY_DELAY = 1500;
    private final PanelFragment panelFragment;
    /**
     * Stays null unless the fragment itself implements WebInAppButtonListener.
     */
    private WebInAppButtonListener listener;
    /**
     * Set from doUpdateVisitedHistory and read then cleared in onPageFinished, so a reload does
     * not schedule a history update there.
     */
    private boolean isReload = false;
    /**
     * Tri-state: null means not yet decided for the current navigation. shouldOverrideUrlLoading
     * sets false, which stops shouldInterceptRequest from overwriting it. onPageFinished copies it
     * to the fragment, with null as false, and resets it to null.
     */
    private Boolean isPostRequest = null; //modern WebView only
    /**
     * URL of the last request-based override; cleared on each page start and used by
     * onReceivedSslError to update actualUrl.
     */
    private String currentUrl = null;
    /**
     * Wall-clock time of the latest homepage resource load; onPageCommitVisible subtracts it to
     * get the render time.
     */
    private long hpTimeToRenderInMillis = 0;

    public PanelWebViewClient(PanelFragment panelFragment) {
        this.panelFragment = panelFragment;
        phishingHelper = PhishingHelper.getInstance();
        if (panelFragment instanceof WebInAppButtonListener) {
            listener = (WebInAppButtonListener) panelFragment;
        }
    }

    /**
     * Both arrows are sent together from the fragment's canGoBackward/canGoForward; nothing is
     * sent when no listener is attached.
     */
    private void updateArrowsState() {
        if (panelFragment.panelFragmentListener != null) {
            panelFragment.panelFragmentListener.onCanGoBackward(panelFragment.panelId, panelFragment.canGoBackward());
            panelFragment.panelFragmentListener.onCanGoForward(panelFragment.panelId, panelFragment.canGoForward());
        }
    }

    /**
     * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
     * @return True if the host application wants to leave the current WebView and handle the url itself, otherwise return false.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning false lets the WebView load the URL itself.
        if (url == null) {
            return false;
        }

        // Returning true without loading anything drops navigations whose URL begins with this
        // prefix.
        if (url.startsWith("cnet")) {
            return true;
        }

        // The host gets the first decision; if it takes the URL, a premium payment URL is still
        // redirected to the fixed premium page, and every other URL is left to the host.
        if (panelFragment.panelFragmentListener.shouldOverrideUrlLoading(url)) {
            if (UrlUtils.isPremiumPaymentUrl(url)) {
                view.loadUrl("https://profil.obrirel.cz/premium");
            }
            return true;
        }

        // Marks this navigation as not POST; because the value is no longer null,
        // shouldInterceptRequest leaves it alone until onPageFinished resets it.
        isPostRequest = false; //modern WebView only

        //PHISHING: kontrola pred nactenim
        if (phishingHelper.isUrlPhishingSite(url)) {
            // Replaces the navigation with the local warning page, carrying the flagged URL as the
            // query suffix.
            view.loadUrl(FILE_ANDROID_ASSET_PHISHING_PAGE_HTML_URL + url);
            return true;
        }

        // processUrl may return a different string; the equality check further down decides
        // whether the view must load that string itself.
        String loadUrl = Hsts.processUrl(url);

        // A null result means no external handling. Otherwise there are three cases in order: a
        // toast when the target app is missing; starting its intent, where a failed start is
        // logged and falls through; and loading its fallback URL after the same HSTS processing.
        final ExternalLinkChecker.LinkResult linkResult = ExternalLinkChecker.checkExternalLink(panelFragment.context, loadUrl);
        if (linkResult != null) {
            if (linkResult.shouldShowAppNotAvailableMsg()) {
                Toast.makeText(panelFragment.context, R.string.activity_illegal_state, Toast.LENGTH_LONG).show();
                return true;
            }

            if (linkResult.intent != null) {
                try {
                    panelFragment.context.startActivity(linkResult.intent);
                    return true;
                } catch (Exception ex) {
                    Analytics.logNonFatalException(ex);
                }
            }

            if (!TextUtils.isEmpty(linkResult.intentFallbackUrl)) {
                loadUrl = Hsts.processUrl(linkResult.intentFallbackUrl);
            }
        }

        // MapyChecker may take the navigation over entirely, in which case the WebView must not
        // load it.
        if (MapyChecker.checkMapyCz(panelFragment.context, panelFragment, panelFragment.mapyBanner, loadUrl, panelFragment.getUrl(), panelFragment.typed, panelFragment.config)) {
            return true;
        }

        // The WebView is shown and its placeholder hidden before any load continues.
        panelFragment.webview.setVisibility(View.VISIBLE);
        panelFragment.hhpPlaceholder.setVisibility(View.INVISIBLE);

        // When no rewrite or fallback changed the URL, the WebView is allowed to load it natively.
        // If a fallback was set but processes back to the same URL, true is returned and nothing
        // is loaded.
        if (loadUrl.equals(url) || url.equals("http://support.google.com/googleplay?p=cancelsubsawf")) {
            if (linkResult != null && !TextUtils.isEmpty(linkResult.intentFallbackUrl))
                return true;
            return false;
        }

        //Load current
        view.loadUrl(loadUrl);
        return true;
    }

    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Records the requested URL for onReceivedSslError, then shares the string overload's
            // logic.
            currentUrl = request.getUrl().toString();
            return shouldOverrideUrlLoading(view, currentUrl);
        } else {
            return false;
        }
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cleared so a later SSL error falls back to actualUrl unless a new request override sets
        // it again.
        currentUrl = null;
        // The previous page's auth handler is destroyed; doUpdateVisitedHistory or onPageFinished
        // creates a new one for the new page.
        if (panelFragment.webAuthHandler != null) {
            panelFragment.webAuthHandler.destroy();
            panelFragment.webAuthHandler = null;
        }

        // The premium redirect happens here only when the Play Services check passes; it returns
        // before any other per-page reset.
        if (UrlUtils.isPremiumPaymentUrl(url)) {
            if (PushUtils.checkPlayServices(view.getContext())) {
                view.stopLoading();
                view.loadUrl("https://profil.obrirel.cz/premium");
                return;
            }
        }
        // The autofill and translator resets come before the phishing and external-link checks, so
        // they also run for loads that are stopped below.
        if (panelFragment.getAutofillApi() != null) {
            //Pri zmene stranky je potreba vycistit data zjistena na predchozi strance
            panelFragment.getAutofillApi().reset();
        }
        panelFragment.translatorReset();

        //PHISHING: kontrola hned po nacteni
        if (phishingHelper.isUrlPhishingSite(url)) {
            view.stopLoading();
            view.loadUrl(FILE_ANDROID_ASSET_PHISHING_PAGE_HTML_URL + url);
            return;
        }

        final ExternalLinkChecker.LinkResult linkResult = ExternalLinkChecker.checkExternalLink(panelFragment.context, url);
        if (linkResult != null) {
            if (linkResult.shouldShowAppNotAvailableMsg()) {
                Toast.makeText(panelFragment.context, R.string.activity_illegal_state, Toast.LENGTH_LONG).show();
                view.stopLoading();
                // After a missing-app message or a launched app, the loading is stopped and the
                // panel steps back when it has history, so it does not stay on the external URL.
                if (panelFragment.canGoBackward())
                    panelFragment.goBackward();
                return;
            }

            if (linkResult.intent != null) {
                try {
                    panelFragment.context.startActivity(linkResult.intent);
                    view.stopLoading();
                    if (panelFragment.canGoBackward())
                        panelFragment.goBackward();
                    return;
                } catch (Exception ex) {
                    Analytics.logNonFatalException(ex);
                }
            }

            if (!TextUtils.isEmpty(linkResult.intentFallbackUrl)) {
                String fallbackUrl = Hsts.processUrl(linkResult.intentFallbackUrl);
                // The fallback is loaded only when it differs from the current URL; when that load
                // starts, this check sees equal URLs and continues normally instead of looping.
                if (!url.equals(fallbackUrl)) {
                    view.stopLoading();
                    view.loadUrl(fallbackUrl);
                    return;
                }
            }
        }

        panelFragment.webview.setVisibility(View.VISIBLE);
        panelFragment.hhpPlaceholder.setVisibility(View.INVISIBLE);

        // Marks a full page load in progress until onPageFinished clears it;
        // doUpdateVisitedHistory uses it to handle history changes that arrive outside such a
        // load.
        panelFragment.isStandardLoading = true;
        // With the icon invalidated, onPageFinished sends the grey placeholder if no icon arrives
        // in between.
        panelFragment.isInvalidatedIcon = true;
        panelFragment.currentIcon = null;

        panelFragment.updateLoadingProgress(url, 0, panelFragment.wasLoadingError());
        String krastyUrl = Utils.urlToDomain(panelFragment.krastyUrl, false);
        String loadingUrl = Utils.urlToDomain(url, false);

        // Krasty data is cleared unless there was no error, both URLs reduce to the same domain
        // and shouldStayOnDomain is true. For example, a page finished on a.example then a start
        // on b.example clears it, while a second page on a.example keeps it.
        if ((panelFragment.wasLoadingError() || krastyUrl == null || loadingUrl == null || !krastyUrl.equals(loadingUrl) || !panelFragment.shouldStayOnDomain())
                && panelFragment.panelFragmentListener != null) {
            panelFragment.panelFragmentListener.onKrastyDataChanged(panelFragment.panelId, null);
        }

        // After a loading error the previous URL, title and colour are kept, so the error view
        // keeps its state.
        if (!panelFragment.wasLoadingError()) {
            panelFragment.actualUrl = url;
            panelFragment.actualTitle = "";
            panelFragment.actualColor = Color.WHITE;
        }

        if (panelFragment.panelFragmentListener != null) {
            panelFragment.panelFragmentListener.onUrlChanged(panelFragment.panelId, url);
        }

        updateArrowsState();

        if (!panelFragment.wasLoadingError() && panelFragment.isErrorShown()) {
            panelFragment.hideLoadingErrorContent();
        }

        // Cancels a delayed history update still pending from the previous page.
        panelFragment.removeUpdateHistoryMessage();

        // speed navigation page is shown natively instead of being loaded
        if (url.equals(FILE_ANDROID_ASSET_SPEED_NAVIGATION_HTML_URL)) {
            view.stopLoading();
            panelFragment.actualUrl = url;
            panelFragment.panelFragmentListener.onSpeedNavigationShouldShow(panelFragment.panelId);
            return;
        }

        panelFragment.sslHandler.onPageStarted();

        if (panelFragment.panelFragmentListener != null) {
            panelFragment.panelFragmentListener.onIsPanelEmpty(panelFragment.panelId, false);
        }

        if (url.contains(FILE_ANDROID_ASSET_PHISHING_PAGE_HTML_URL)) {
            String phishingUrl = url.substring(FILE_ANDROID_ASSET_PHISHING_PAGE_HTML_URL.length());

            panelFragment.showPhishingError(phishingUrl);
            panelFragment.panelFragmentListener.onUrlChanged(panelFragment.panelId, phishingUrl);
            panelFragment.panelFragmentListener.onTitleChanged(panelFragment.panelId, phishingUrl);
        }

        panelFragment.hpAnimationType = 0;
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // This is modern WebView only
        if (isPostRequest == null && request.getUrl().toString().equals(request.getRequestHeaders().get("Referer"))) {
            isPostRequest = "POST".equals(request.getMethod());
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        // History entries that do not match the view's current URL are ignored.
        if (TextUtils.isEmpty(url) || !url.equals(view.getUrl())) {
            return;
        }

        if (url.equals(FILE_ANDROID_ASSET_SPEED_NAVIGATION_HTML_URL)) {
            // The arrows are refreshed only for new entries, not reloads.
            if (!isReload) updateArrowsState();

            view.stopLoading();
            panelFragment.actualUrl = url;
        } else {
            // Remembered for onPageFinished, which skips its history update for reloads and then
            // clears this flag.
            this.isReload = isReload;
            if (!panelFragment.wasLoadingError()) {
                panelFragment.actualUrl = url;
                if (panelFragment.panelFragmentListener != null) {
                    panelFragment.panelFragmentListener.onUrlChanged(panelFragment.panelId, panelFragment.getUrl());
                }
            }

            if (!isReload) updateArrowsState();

            // With no standard load in progress, this callback itself cancels and reschedules the
            // history update and loads or clears Krasty. Unlike onPageFinished, it does this even
            // for a reload.
            if (!panelFragment.isStandardLoading) {
                panelFragment.removeUpdateHistoryMessage();
                if (!panelFragment.wasLoadingError() && !panelFragment.isAnonymous()) {
                    panelFragment.updateHistoryDelayed(UPDATE_HISTORY_DELAY);
                }

                if (panelFragment.canLoadKrasty() && !panelFragment.wasLoadingError()) {
                    panelFragment.loadKrasty(url);
                } else if (panelFragment.panelFragmentListener != null) {
                    panelFragment.panelFragmentListener.onKrastyDataChanged(panelFragment.panelId, null);
                }
            }

            AutofillApi autofillApi = panelFragment.getAutofillApi();
            if (autofillApi != null) {
                autofillApi.loadApi(url, panelFragment.getPanelId());
            }

            // A handler bound to this URL replaces the old one unless the domain is blacklisted;
            // for a blacklisted domain the existing handler is kept.
            if (!BrowserUtils.isDomainOnBlackList(url)) {
                final WebView webView = view;
                if (panelFragment.webAuthHandler != null) {
                    panelFragment.webAuthHandler.destroy();
                }
                panelFragment.webAuthHandler = new WebAuthHandler(panelFragment.context, webView, url, panelFragment);
            }

            // A full load initialises the translator; a history change outside a load resets the
            // word translation and treats the page as finished.
            if (panelFragment.isStandardLoading) {
                panelFragment.translatorInit();
            } else {
                panelFragment.translatorResetWordTranslation();
                panelFragment.translatorOnPageFinished(url);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        if (failingUrl == null) {
            return;
        }

        String webviewUrl = panelFragment.webview.getUrl();
        String webviewOriginalUrl = panelFragment.webview.getOriginalUrl();
        // Errors for any URL other than the view's URL, its original URL or actualUrl, such as
        // subresources, are ignored.
        if (!failingUrl.equals(webviewUrl) && !failingUrl.equals(webviewOriginalUrl) && !failingUrl.equals(panelFragment.actualUrl)) {
            return;
        }

        panelFragment.showLoadingError(errorCode);
        if (panelFragment.panelFragmentListener != null) {
            panelFragment.panelFragmentListener.onIsLoading(panelFragment.panelId, false);
        }

        if (panelFragment.panelFragmentListener != null) {
            panelFragment.panelFragmentListener.onUrlChanged(panelFragment.panelId, failingUrl);
            panelFragment.panelFragmentListener.onTitleChanged(panelFragment.panelId, "");
            // The grey placeholder is sent here and the invalidation flag is cleared, so
            // onPageFinished does not send it again.
            panelFragment.panelFragmentListener.onIconChanged(panelFragment.panelId, null, 0xFFAAAAAA);
        }
        panelFragment.isInvalidatedIcon = false;

        // If an app can open the failing URL, the panel is closed and that app started with
        // FLAG_ACTIVITY_SINGLE_TOP.
        final Intent intent = ExternalLinkChecker.getLaunchIntent(panelFragment.context, failingUrl);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            panelFragment.closeCurrentPanel();
            panelFragment.context.startActivity(intent);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Only the URL recorded as actualUrl by onPageStarted or doUpdateVisitedHistory is
        // processed; other finishes, such as redirect steps, return early.
        if (TextUtils.isEmpty(url) || !url.equals(panelFragment.actualUrl)) {
            return;
        }

        panelFragment.typed = false;
        //modern WebView only
        panelFragment.isPostRequest = isPostRequest == null ? false : isPostRequest;
        isPostRequest = null;

        if (url.equals(FILE_ANDROID_ASSET_SPEED_NAVIGATION_HTML_URL)) {
            view.stopLoading();
            panelFragment.actualUrl = url;
            updateArrowsState();
        } else {

            panelFragment.updateLoadingProgress(url, 100, panelFragment.wasLoadingError());
            panelFragment.isStandardLoading = false;
            // The finish time is taken from System.nanoTime, a monotonic clock rather than
            // wall-clock time.
            panelFragment.setPageLoadedTimestamp(System.nanoTime());

            // A host-not-found error returns here, skipping the SSL, Krasty, autofill, icon, auth
            // and translator updates below.
            if (panelFragment.wasHostNotFindError()) {
                panelFragment.actualUrl = url;
                panelFragment.hostNotFoundError(url);
                return;
            } else {
                if (!panelFragment.wasLoadingError()) {
                    String title = view.getTitle();
                    // The title is sent only when it is non-empty and differs from the one already
                    // stored, avoiding duplicate callbacks.
                    if (!TextUtils.isEmpty(title) && !title.equals(panelFragment.actualTitle)) {
                        panelFragment.actualTitle = title;
                        if (panelFragment.panelFragmentListener != null) {
                            panelFragment.panelFragmentListener.onTitleChanged(panelFragment.panelId, title);
                        }
                    }
                    if (!TextUtils.isEmpty(url) && !url.equals(panelFragment.actualUrl)) {
                        panelFragment.actualUrl = url;
                        if (panelFragment.panelFragmentListener != null) {
                            panelFragment.panelFragmentListener.onUrlChanged(panelFragment.panelId, panelFragment.getUrl());
                        }
                    }
                }

                if (!panelFragment.wasLoadingError() && !panelFragment.isAnonymous() && !isReload) {
                    panelFragment.updateHistoryDelayed(UPDATE_HISTORY_DELAY);
                }
                isReload = false; //tady se to nastavi zpatky

                updateArrowsState();

                MapyChecker.checkMapyCz(panelFragment.context, panelFragment, panelFragment.mapyBanner, panelFragment.getUrl(), panelFragment.getUrl(), panelFragment.typed, panelFragment.config);

                GsidHandler.extract();

                LegacyCookieSyncManager.sync();

                // For a fixed set of account, email and portal host prefixes over http and https,
                // the WebView's user agent is stored in config. The visit is also reported with
                // the original URL, or with url when getOriginalUrl returns null.
                if ((url.startsWith("http://m.ucet.obrirel.cz")
                        || url.startsWith("http://m.email.cz")
                        || url.startsWith("http://m.email.obrirel.cz")
                        || url.startsWith("http://m.obrirel.cz")
                        || url.startsWith("https://m.ucet.obrirel.cz")
                        || url.startsWith("https://m.email.cz")
                        || url.startsWith("https://m.email.obrirel.cz")
                        || url.startsWith("https://m.obrirel.cz")
                        || url.startsWith("http://www.obrirel.cz")
                        || url.startsWith("http://obrirel.cz")
                        || url.startsWith("https://www.obrirel.cz")
                        || url.startsWith("https://obrirel.cz")
                        || (url.startsWith("http://login.szn.cz"))
                        || (url.startsWith("http://login.obrirel.cz"))
                        || (url.startsWith("http://email.obrirel.cz"))
                        || (url.startsWith("http://email.cz"))
                        || (url.startsWith("http://www.email.cz"))
                        || (url.startsWith("https://login.szn.cz"))
                        || (url.startsWith("https://login.obrirel.cz"))
                        || (url.startsWith("https://email.obrirel.cz"))
                        || (url.startsWith("https://email.cz"))
                        || (url.startsWith("https://www.email.cz"))
                )) {
                    panelFragment.config.setUserAgent(panelFragment.webview.getSettings().getUserAgentString());
                    if (panelFragment.panelFragmentListener != null && !panelFragment.wasLoadingError()) {
                        String originalUrl = panelFragment.webview.getOriginalUrl();
                        if (originalUrl == null) {
                            originalUrl = url;
                        }

                        panelFragment.panelFragmentListener.onEmailWebVisited(panelFragment.panelId, originalUrl);
                    }
                }
            }

            panelFragment.sslHandler.onPageFinished(panelFragment.actualUrl, panelFragment.webview, panelFragment.wasLoadingError());
            // Recorded so that the next onPageStarted can compare domains and decide whether to
            // clear Krasty data.
            panelFragment.krastyUrl = url;

            if (panelFragment.canLoadKrasty() && !panelFragment.wasLoadingError()) {
                // Krasty loads only when the view reports progress 100; otherwise nothing is sent
                // here.
                if (panelFragment.getWebView().getProgress() == 100) {
                    panelFragment.loadKrasty(url);
                }
            } else if (panelFragment.panelFragmentListener != null) {
                panelFragment.panelFragmentListener.onKrastyDataChanged(panelFragment.panelId, null);
            }

            InstantEmailIndicator.injectDetektor(panelFragment.context, panelFragment.webview, url);

            // Still invalidated means no icon arrived since the page started, so the grey
            // placeholder is sent; the flag is then cleared for the next page.
            if (panelFragment.isInvalidatedIcon && panelFragment.panelFragmentListener != null) {
                panelFragment.currentIcon = null;
                panelFragment.panelFragmentListener.onIconChanged(panelFragment.panelId, null, 0xFFAAAAAA);
            }
            panelFragment.isInvalidatedIcon = false;

            AutofillApi autofillApi = panelFragment.getAutofillApi();
            if (autofillApi != null) {
                autofillApi.loadApi(url, panelFragment.getPanelId());
            }

            // create the web auth handler only if doUpdateVisitedHistory has not created one yet
            if (panelFragment.webAuthHandler == null) {
                // Blacklisted domains get no handler at all.
                if (!BrowserUtils.isDomainOnBlackList(url)) {
                    panelFragment.webAuthHandler = new WebAuthHandler(panelFragment.context, view, url, panelFragment);
                }
            }

            panelFragment.translatorOnPageFinished(url);

            panelFragment.adjustEmailCzComposeBtn(true);
        }
    }

    @Override
    public void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
        // Only delegates; WebViewClient's default sends dontResend, so the form is not submitted
        // again.
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Each resource is reported to the SSL handler together with the page URL and the view.
        panelFragment.sslHandler.onLoadResource(panelFragment.getUrl(), panelFragment.webview, url);

        //hp
        if (Utils.isHomepage(url)) {
            // Overwritten by every homepage resource, so the render time counts from the latest
            // one. For example, a resource at 1000 ms and a commit at 1350 ms log 350.
            hpTimeToRenderInMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);

        //hp time to render
        if (Utils.isHomepage(url)) {
            long timeToRenderInMillis = System.currentTimeMillis() - hpTimeToRenderInMillis;

            Analytics.logEvent(AnalyticsEvent.EVENT_HP_LOADING_TIME_TO_RENDER
                    .addParam("time", timeToRenderInMillis)
            );
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Any dialog still open for a previous challenge is hidden before the new one is created.
        if (panelFragment.httpAuthDialog != null) {
            panelFragment.httpAuthDialog.hideAll();
        }

        // A scheme is prefixed because the callback supplies only a bare host, which urlToDomain
        // is given as a full URL.
        String domain = Utils.urlToDomain("http://" + host, false);
        panelFragment.httpAuthDialog = new cz.obrirel.sbrowser.keychain.http.HttpAuthHandler(panelFragment.context, handler, domain, realm);
        panelFragment.httpAuthDialog.show();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // When a request override recorded a different URL, actualUrl is moved to it, so the SSL
        // handler reports the navigation just requested rather than the previous page.
        if (this.currentUrl != null && !this.currentUrl.equals(panelFragment.actualUrl)) {
            panelFragment.actualUrl = this.currentUrl;
        }

        panelFragment.sslHandler.onSslError(panelFragment.actualUrl, panelFragment.webview, error, handler);
    }
}
