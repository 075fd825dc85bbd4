/*
 * Callbacks through which a browser panel reports its page state to its host, each keyed by the
 * panel's id: URL, title, icon, progress, navigation arrows, SSL state, translator and Krasty
 * data. PanelWebViewClient calls many of them as a page starts, records history, fails and
 * finishes, and asks shouldOverrideUrlLoading before it handles a navigation itself.
 */
package cz.obrirel.sbrowser.panels.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import cz.obrirel.sbrowser.browser.BrowserWebView;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.translator.TranslatorState;
import cz.obrirel.sbrowser.translator.api.TranslatorJsDataWord;
import cz.obrirel.sbrowser.translator.api.TranslatorWord;

public interface PanelFragmentListener {

    void onUrlChanged(long panelId, String url);

    void onTitleChanged(long panelId, String title);

    /**
     * PanelWebViewClient passes a null bitmap with the grey 0xFFAAAAAA when a load fails or
     * finishes with no icon received.
     */
    void onIconChanged(long panelId, Bitmap bitmap, int textColor);

    void onLoadingProgressChanged(long panelId, int progress);

    void onIsPanelEmpty(long panelId, boolean isEmpty);

    void onCanGoBackward(long panelId, boolean canGoBackward);

    void onCanGoForward(long panelId, boolean canGoForward);

    void onEmailWebVisited(long panelId, String url);

    Bundle getPanelSavedState(long panelId);

    void onIsLoading(long panelId, boolean isLoading);

    void onFullscreenVideo(long panelId, boolean isfullscreen);

    void addPopupPanel(long panelId, boolean hideTab, Message msg, String initialUrl);

    void closePanel(long panelId);

    void onTranslatorStateChanged(long panelId, TranslatorState translatorState, TranslatorLanguage language);

    void onTranslatorWordTranslated(long fragmentId, TranslatorWord.WordResult wordResult, TranslatorJsDataWord jsData, BrowserWebView browserWebView);

    void onTranslatorWordCanceled(long fragmentId);

    void onWebviewLongClick(long panelId, String targetUrl, String imageSrc, String zozorDescription, String zozorTitle);

    void onFindResultReceived(int searchesFound, int currentIndex, boolean finished);

    void onHttpWarningFindOutMoreClicked(String url);

    /**
     * A null data value clears the Krasty data, for example after a domain change or a failed
     * load.
     */
    void onKrastyDataChanged(long panelId, KrastyData data);

    void onSpeedNavigationShouldShow(long panelId);

    void updateLiveScreen(long panelId, boolean show);

    void onSTTRequest(long panelId);

    void onPornStatusChanged(long panelId, boolean isPorn);

    void onSslStateChanged(long panelId, int sslState);

    /**
     * A true result ends PanelWebViewClient's own handling and returns true to the WebView, so the
     * panel loads nothing except a fixed page for premium payment URLs.
     */
    boolean shouldOverrideUrlLoading(String url);
}
