package cz.obrirel.sbrowser.panels;

import android.view.View;

import cz.obrirel.sbrowser.browser.BrowserWebView;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.translator.TranslatorState;
import cz.obrirel.sbrowser.translator.api.TranslatorJsDataWord;
import cz.obrirel.sbrowser.translator.api.TranslatorWord;

/**
 * Callbacks from a panel to its host. Most pass the calling Panel. onTitleChanged,
 * shouldOverrideUrlLoading, onFindResultReceived and showPanelMenu do not.
 */
public interface PanelListener {
    /**
     * Change title listener
     *
     * @param title
     */
    void onTitleChanged(String title);

    /**
     * @param fullscreen
     */
    void onFullscreenVideo(Panel caller, boolean fullscreen);

    void onPanelUrlChanged(Panel caller);

    void onCurrentPanelClicked(Panel caller);

    void onPanelSwitched(Panel caller);

    /**
     * @param url
     *
     * @return true if the host application wants to handle the url itself, otherwise return false
     */
    boolean shouldOverrideUrlLoading(String url);

    void onPanelAdded(Panel caller);

    void onPanelClosed(Panel caller);

    /**
     * show is passed on as given. Its meaning is left to the implementer.
     */
    void onIsPanelEmpty(Panel caller, boolean show);

    /**
     * @param activeMatchOrdinal
     * @param numberOfMatches
     * @param hasNormalResult
     */
    void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean hasNormalResult);

    /**
     * @param progress
     */
    void onLoadingProgressChanged(Panel caller, int progress);

    /**
     * @param isLoading
     */
    void onIsLoading(Panel caller, boolean isLoading);

    /**
     * @param canGoBackward true if we can go back (from page navigation) and false otherwise
     */
    void onCanGoBackward(Panel caller, boolean canGoBackward);

    /**
     * @param canGoForward true if we can go forward (from page navigation) and false otherwise
     */
    void onCanGoForward(Panel caller, boolean canGoForward);

    void onSslStateChanged(Panel caller, int sslState);

    void onSpeedNavigationShouldShow(Panel caller);

    public void onEmailWebVisited(Panel caller, String emailWebUrl);

    void onSTTRequest(Panel caller);

    void onKrastyDataChanged(Panel caller, KrastyData data);

    void onPornStatusChanged(Panel caller, boolean show);

    /**
     * Four String arguments in a fixed order: canonical URL, extra, trimmed title, quitBaseUrl.
     * Swapping them compiles silently.
     */
    void onWebviewLongClick(Panel caller, String canonicalUrl, String extra, String trimmedTitle, String quitBaseUrl);

    void showPanelMenu(View anchorView);

    void onTranslatorWordTranslated(Panel caller, TranslatorWord.WordResult wordResult, TranslatorJsDataWord jsData, BrowserWebView browserWebView);

    void onTranslatorWordCanceled(Panel caller);

    void onTranslatorStateChanged(Panel caller, TranslatorState state, TranslatorLanguage language);

    /**
     * Still passes the panel that triggered closing all panels.
     */
    void onAllPanelsClosed(Panel caller);
}
