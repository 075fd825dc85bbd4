/*
 * Coordinates the address bar, bottom bar and web snack bar for a browser with several panels. It
 * forwards their button and input events to one ActionBarListener and pushes each panel's state
 * back into the bars. Each panel id maps to an ActionBarState. Calls about the visible panel go
 * straight to the views, while calls about a background panel are written into that panel's stored
 * state. switchPanel saves the bars into the outgoing panel's entry and restores the incoming one,
 * which is when stored values reach the views. A config derived from the device Configuration is
 * applied to all three bars at construction and on each configuration change.
 */
package cz.obrirel.sbrowser.actionbar;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ProgressBar;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.addressbar.AddressBar;
import cz.obrirel.sbrowser.actionbar.bottombar.BottomBar;
import cz.obrirel.sbrowser.actionbar.websnackbar.WebSnackBar;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.persistance.SearchChangeUtils;
import cz.obrirel.sbrowser.preferences.SecretLoggingActivity;
import cz.obrirel.sbrowser.preferences.SecretPreferencesActivity;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;
import cz.obrirel.sbrowser.specialcontent.SpecialContentManager;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.view.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class ActionBarHandler implements AddressBar.AddressBarListener, BottomBar.BottomBarListener {



    private Context context;

    private AddressBar addressBar;
    private BottomBar bottomBar;
    private WebSnackBar webSnackBar;

    /**
     * May be null; most event forwarders and submit check it and then do nothing, but
     * onFocusChange still toggles the snack bar and requestInputFocus still focuses the address
     * bar.
     */
    private ActionBarListener actionBarListener;

    /**
     * Replaced on each configure call. When abUseBottomBar is false, isTablet reports true,
     * setHidingAB and setHidingBB pin their value, and getAddressBarHeight adds the panel bar
     * height.
     */
    private ActionBarConfig abConfig;

    /**
     * Set only by setFullscreen; setAddressBarShown and setBottomBarShown read it so they never
     * make a bar visible while fullscreen.
     */
    private boolean isFullscreen = false;

    /**
     * Keyed by panel id. Entries are created by addPanel, or lazily by getState with defaults from
     * the three bars' createStateForPanel, and removed by closePanel or clearPanelStates.
     */
    private Map<Long, ActionBarState> states = new HashMap<>();
    /**
     * -1 means no panel is current; addPanel, closePanel and the per-panel setters and getters
     * return early for a panel whose id is -1.
     */
    private long currentPanelId = -1;

    public ActionBarHandler(Context context,
                            AddressBar addressBar,
                            BottomBar bottomBar,
                            WebSnackBar webSnackBar,
                            ActionBarListener actionBarListener) {

        this.context = context;

        this.addressBar = addressBar;
        this.bottomBar = bottomBar;
        this.webSnackBar = webSnackBar;
        this.actionBarListener = actionBarListener;

        // bind listeners
        this.addressBar.setAddressBarListener(this);
        // Registers this handler so bar events arrive at the overridden methods below; the web
        // snack bar gets no listener here.
        this.bottomBar.setBottomBarListener(this);

        // configure
        Configuration config = context.getResources().getConfiguration();
        // Applies the first ActionBarConfig before any other call; until then abConfig is null,
        // and setHidingAB, isTablet and the height getters dereference it.
        configure(config);
    }

    // AddressBarListener
    @Override
    public void onHomepageButtonClick() {
        // Analytics logging and the homepage flags also sit inside the listener check, so without
        // a listener the click has no effect at all.
        if (actionBarListener != null) {
            Analytics.logEvent(AnalyticsEvent.EVENT_GOTO_HOMEPAGE);
            // Both bars get the homepage flag immediately, before the listener is asked to load
            // the homepage URL with addToHistory false.
            addressBar.setIsHomepage(true);
            bottomBar.setIsHomepage(true);
            actionBarListener.goToUrl(SeznamSoftware.getHomePageUrl(context), false);
        }
    }
    @Override
    public void onBackwardButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.goBackward();
        }
    }
    @Override
    public void onForwardButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.goForward();
        }
    }
    @Override
    public void onSslButtonClick() {
        if (actionBarListener != null){
            actionBarListener.showSslInfo();
        }
    }
    @Override
    public void onQueryTextChange(String text) {
        if (actionBarListener != null) {
            actionBarListener.suggest(text);
        }
    }
    @Override
    public void onQueryTextSubmit(String text, SearchChangeUtils.SeznamSearchInfo.Su su) {
        // Routes through submit, which trims the text, handles hidden commands and chooses between
        // a URL and a search.
        submit(text, su);
    }
    @Override
    public void onFocusChange(boolean hasFocus) {
        // Runs before the listener check, so the snack bar is disabled while the input has focus
        // even when there is no listener.
        webSnackBar.setEnabled(!hasFocus);

        if (actionBarListener != null) {
            actionBarListener.onFocusChange(hasFocus);
        }
    }
    @Override
    public void onQrButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.showQrReader();
        }
    }
    @Override
    public void onDataKrastyButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.showDataKrasty();
        }
    }
    @Override
    public void onDataKrastyButtonShown(View v) {
        if (actionBarListener != null) {
            actionBarListener.onDataKrastyButtonShown(v);
        }
    }
    @Override
    public void onDataKrastyButtonHidden() {
        if (actionBarListener != null) {
            actionBarListener.onDataKrastyButtonHidden();
        }
    }
    @Override
    public void onTranslatorKrastyButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.translate();
        }
    }
    @Override
    public void onTranslatorKrastyButtonShown(View v) {
        if (actionBarListener != null) {
            actionBarListener.onTranslatorKrastyButtonShown(v);
        }
    }
    @Override
    public void onTranslatorKrastyButtonHidden() {
        if (actionBarListener != null) {
            actionBarListener.onTranslatorKrastyButtonHidden();
        }
    }
    @Override
    public void onSttButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.startSTT();
        }
    }
    @Override
    public void onReloadButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.reloadPage();
        }
    }
    @Override
    public void onStopButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.stopLoading();
        }
    }
    @Override
    public void onClearFocusButtonClicked() {
        if (actionBarListener != null) {
            actionBarListener.onClearFocusButtonClicked();
        }
    }
    @Override
    public void onMailButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.goToMail();
        }
    }
    @Override
    public void onFavoritesButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.goToFavorites();
        }
    }
    @Override
    public void onPanelsButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.goToPanels();
        }
    }
    @Override
    public void onPanelsButtonLongClick() {
        if (actionBarListener != null) {
            actionBarListener.showPanelMenu();
        }
    }
    @Override
    public void onMenuButtonClick() {
        if (actionBarListener != null) {
            actionBarListener.goToMenu();
        }
    }
    @Override
    public void onHiddenLayoutClick() {
        if (actionBarListener != null) {
            actionBarListener.showBars();
        }
    }
    @Override
    public boolean onFavoriteOrReadLaterClicked(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (actionBarListener != null) {
            // Returns false when there is no listener; otherwise passes through the listener's
            // answer.
            return actionBarListener.onFavoriteOrReadLaterClicked(menu, v, menuInfo);
        } else {
            return false;
        }
    }
    @Override
    public void onKeyboardIsGoingToShow() {
        if (actionBarListener != null) {
            actionBarListener.onKeyboardIsGoingToShow();
        }
    }
    @Override
    public void onKeyboardIsGoingToHide() {
        if (actionBarListener != null) {
            actionBarListener.onKeyboardIsGoingToHide();
        }
    }
    @Override
    public void onAddressBarInputClicked(boolean addressBarAlreadyFocused) {
        if (actionBarListener != null) {
            actionBarListener.onAddressBarInputClicked(addressBarAlreadyFocused);
        }
    }

    /**
     * Recomputes abConfig and reapplies it to all three bars; stored panel states are left
     * untouched.
     */
    public void onConfigurationChange(Configuration config) {
        configure(config);
    }
    public void bindProgressBar(ProgressBar progressBar) {
        addressBar.bindProgressBar(progressBar);
    }
    /**
     * Trims the input, then checks for two hidden commands that open secret screens instead of
     * navigating. Any other text goes to the listener with addToHistory true. Text that
     * Utils.isUri accepts is loaded as is; anything else becomes a search URL. Example: "  cats  "
     * is trimmed to "cats", and if isUri rejects it, getSearchUrl turns it into a search for cats.
     */
    public void submit(String url, SearchChangeUtils.SeznamSearchInfo.Su su) {
        // A null listener or null text makes the call a no-op; the hidden commands also need a
        // listener set.
        if (actionBarListener == null) return;
        if (url == null) return;

        url = url.trim();
        if ("about:seznam".equals(url)) {
            // hidden command -> preferences
            context.startActivity(SecretPreferencesActivity.createIntent(context));
            return;
        } else if ("about:cookies".equals(url)) {
            // hidden command -> secret logging
            SecretLoggingActivity.startSecretLoggingActivity(context);
            return;
        }

        if (Utils.isUri(url)) {
            actionBarListener.goToUrl(url, true);
        } else {
            SearchChangeUtils.SeznamSearchInfo info = null;
            // Search info is built only when su is supplied; otherwise getSearchUrl receives null.
            if (su != null) {
                info = new SearchChangeUtils.SeznamSearchInfo(SearchChangeUtils.SeznamSearchInfo.Thru.NONE,
                        url, -1, su);
            }

            String searchUrl = SearchChangeUtils.getSearchUrl(context, url, info);
            actionBarListener.goToUrl(searchUrl, true);
        }
    }
    /**
     * Creates a fresh state with each bar's defaults, replacing any existing entry for the same id
     * and discarding values stored for it earlier.
     */
    public void addPanel(Panel panel) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        ActionBarState state = new ActionBarState(panelId);
        AddressBar.createStateForPanel(panel, state.getState());
        BottomBar.createStateForPanel(panel, state.getState());
        WebSnackBar.createStateForPanel(panel, state.getState());

        states.put(panelId, state);
    }
    public void clearPanelStates() {
        states.clear();
    }
    /**
     * Re-clicking the current panel only dismisses the focused input over special content; no
     * state is saved or restored.
     */
    public void onCurrentPanelClicked(Panel panel) {
        hideSpeedNavigationIfNeeded();
    }
    /**
     * Saves the three bars into the outgoing panel's state, then restores the incoming panel's
     * state, which is created with defaults if missing.
     */
    public void switchPanel(Panel panel) {
        long newId = panel.getId();
        // Re-selecting the current panel is a no-op, so the bars are never saved and restored onto
        // themselves.
        if (newId == currentPanelId) return;

        // hide speed navigation
        hideSpeedNavigationIfNeeded();

        // save current
        ActionBarState state = states.get(currentPanelId);
        // No entry exists when no panel was current or the current one was closed, and the save is
        // then skipped. currentPanelId still holds the old id here, so the save must precede
        // updating it or the bars would be saved into the new panel's entry.
        if (state != null) {
            addressBar.saveStateForPanel(state.getState());
            bottomBar.saveStateForPanel(state.getState());
            webSnackBar.saveStateForPanel(state.getState());
        }

        // update panel id
        currentPanelId = newId;

        // restore other
        state = getState(panel);
        // getState creates default state for a panel that was never added, so restore always has
        // something to read.
        addressBar.restoreStateForPanel(state.getState());
        bottomBar.restoreStateForPanel(state.getState());
        webSnackBar.restoreStateForPanel(state.getState());
    }
    /**
     * Drops the stored state. If the closed panel was current, currentPanelId becomes -1, so the
     * next switchPanel has nothing to save.
     */
    public void closePanel(Panel panel) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        states.remove(panelId);
        if (panelId == currentPanelId) {
            currentPanelId = -1;
        }
    }
    /**
     * Shared shape of the per-panel setters: the current panel updates the live view, while any
     * other panel gets the value stored under a key in its state, to be applied when switchPanel
     * restores it.
     */
    public void setCanGoBackward(Panel panel, boolean canGoBackward) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            addressBar.setCanGoBackward(canGoBackward);
        } else {
            String tag = "ab_canGoBackward";
            updatePanelState(panel, tag, canGoBackward);
        }
    }
    public void setCanGoForward(Panel panel, boolean canGoForward) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            addressBar.setCanGoForward(canGoForward);
        } else {
            String tag = "ab_canGoForward";
            updatePanelState(panel, tag, canGoForward);
        }
    }
    public void setSsl(Panel panel, int ssl) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            addressBar.setSsl(ssl);
        } else {
            String tag = "sv_sslState";
            updatePanelState(panel, tag, ssl);
        }
    }
    /**
     * Derives the homepage flag from the text. For a background panel the text is stored, and the
     * flag is written under three keys, one per prefix. This mirrors the current branch, which
     * updates both the address bar and the bottom bar.
     */
    public void setText(Panel panel, String text) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        boolean isHomepage = Utils.isHomepage(text);
        if (panelId == currentPanelId) {
            addressBar.setText(text);
            addressBar.setIsHomepage(isHomepage);
            bottomBar.setIsHomepage(isHomepage);
        } else {
            String tag = "sv_originalText";
            updatePanelState(panel, tag, text);
            updatePanelState(panel, "ab_isHomepage", isHomepage);
            updatePanelState(panel, "sv_isHomepage", isHomepage);
            updatePanelState(panel, "bb_isHomepage", isHomepage);
        }
    }
    public void setQuery(String query) {
        addressBar.setQuery(query);
    }
    /**
     * For a background panel returns the stored text, or "" when none was stored; a panel id of -1
     * also yields "".
     */
    public String getText(Panel panel) {
        long panelId = panel.getId();
        if (panelId == -1) return "";

        if (panelId == currentPanelId) {
            return addressBar.getText();
        } else {
            String tag = "sv_originalText";
            return getPanelStateString(panel, tag);
        }
    }
    public String getCurrentText() {
        return addressBar.getText();
    }
    /**
     * The listener is told before the address bar takes focus.
     */
    public void requestInputFocus() {
        if (actionBarListener != null) {
            actionBarListener.onInputFocusRequested();
        }

        addressBar.requestInputFocus();
    }
    public void requestInputFocus(boolean selectText, int cursorPosition) {
        if (actionBarListener != null) {
            actionBarListener.onInputFocusRequested();
        }

        addressBar.requestInputFocus(selectText, cursorPosition);
    }
    public void clearInputFocus() {
        addressBar.clearInputFocus();
    }
    /**
     * For a background panel it only records the unfocused flag in the stored state.
     */
    public void clearInputFocus(Panel panel) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            addressBar.clearInputFocus();
        } else {
            String tag = "sv_isFocused";
            updatePanelState(panel, tag, false);
        }
    }
    public boolean hasInputFocus() {
        return addressBar.hasInputFocus();
    }
    /**
     * A background panel with no stored focus flag reports false.
     */
    public boolean hasInputFocus(Panel panel) {
        long panelId = panel.getId();
        if (panelId == -1) return false;

        if (panelId == currentPanelId) {
            return addressBar.hasInputFocus();
        } else {
            String tag = "sv_isFocused";
            return getPanelStateBoolean(panel, tag, false);
        }
    }
    public void setDataKrastyPrepared(boolean prepared) {
        addressBar.setDataKrastyPrepared(prepared);
    }
    /**
     * Turns the feature off on the live address bar and clears both the flag and the notification
     * text in every stored panel state, including the current panel's entry.
     */
    public void setDataKrastyDisabled() {
        addressBar.setDataKrastyEnabled(false, null);
        for (long id : states.keySet()) {
            ActionBarState state = states.get(id);
            state.getState().putBoolean("sv_dataKrastyEnabled", false);
            state.getState().putString("sv_dataKrasty_text", null);
        }
    }
    public void setDataKrastyEnabled(Panel panel, boolean enable, KrastyData data) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            addressBar.setDataKrastyEnabled(enable, data);
        } else {
            String tag = "sv_dataKrastyEnabled";
            updatePanelState(panel, tag, enable);

            // For a background panel only the notification text is kept; it stays null when data
            // or its notification is null.
            String text = null;
            if (data != null && data.getKrastyNotification() != null) {
                text = data.getKrastyNotification().text;
            }

            String tag2 = "sv_dataKrasty_text";
            updatePanelState(panel, tag2, text);
        }
    }
    /**
     * Unlike setDataKrastyDisabled, only the enabled flag is cleared in stored states; any stored
     * language code is kept.
     */
    public void setTranslatorKrastyDisabled() {
        addressBar.setTranslatorKrastyEnabled(false, null);
        for (long id : states.keySet()) {
            ActionBarState state = states.get(id);
            state.getState().putBoolean("sv_translatorKrastyEnabled", false);
        }
    }
    /**
     * For a background panel sourceLanguage is not stored; only the enabled flag is.
     */
    public void setTranslatorKrastyEnabled(Panel panel, boolean enable, TranslatorLanguage sourceLanguage) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            addressBar.setTranslatorKrastyEnabled(enable, sourceLanguage);
        } else {
            String tag = "sv_translatorKrastyEnabled";
            updatePanelState(panel, tag, enable);
        }
    }
    public void setTranslatorKrastyLanguage(Panel panel, TranslatorLanguage language) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            addressBar.setTranslatorKrastyLanguage(language);
        } else {
            String tag = "sv_translatorKrastyLanguage";
            // Only the language's code is stored for a background panel.
            updatePanelState(panel, tag, language.code);
        }
    }
    /**
     * A background panel gets its text, shown flag and loading flag stored, so restoring it brings
     * the snack bar back in the same state.
     */
    public void showSnackBar(Panel panel, String text, boolean loading) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            webSnackBar.show(text);
            webSnackBar.setLoadingEnabled(loading);
        } else {
            updatePanelState(panel, "wsb_text", text);
            updatePanelState(panel, "wsb_isShown", true);
            updatePanelState(panel, "wsb_isLoadingEnabled", loading);
        }
    }
    public void hideSnackBar(Panel panel) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            webSnackBar.hide();
            webSnackBar.setLoadingEnabled(false);
        } else {
            updatePanelState(panel, "wsb_isShown", false);
            updatePanelState(panel, "wsb_isLoadingEnabled", false);
        }
    }
    public void setLoadingProgress(Panel panel, int progress) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            addressBar.setLoadingProgress(progress);
        } else {
            updatePanelState(panel, "ab_loadingProgress", progress);
        }
    }
    public void setIsAnonymous(Panel panel, boolean isAnonymous) {
        long panelId = panel.getId();
        if (panelId == -1) return;

        if (panelId == currentPanelId) {
            addressBar.setIsAnonymous(isAnonymous);
            bottomBar.setIsAnonymous(isAnonymous);
        } else {
            updatePanelState(panel, "ab_isAnonymous", isAnonymous);
            updatePanelState(panel, "bb_isAnonymous", isAnonymous);
        }
    }
    /**
     * True only when both bars report anonymous.
     */
    public boolean areBarsAnonymous() {
        return addressBar.isAnonymous() && bottomBar.isAnonymous();
    }
    /**
     * Mail settings apply to both bars at once, not per panel.
     */
    public void setMailEnabled(boolean enable) {
        addressBar.setMailEnabled(enable);
        bottomBar.setMailEnabled(enable);
    }
    public void setMailCount(int count) {
        addressBar.setMailCount(count);
        bottomBar.setMailCount(count);
    }
    public void setPanelsCount(int count, boolean animate) {
        bottomBar.setPanelsCount(count, animate);
    }
    public void setMenuWithIndicator(boolean enable) {
        addressBar.setMenuWithIndicator(enable);
        bottomBar.setMenuWithIndicator(enable);
    }
    /**
     * When the bottom bar is not in use, the value is forced to 1 whatever the caller passes.
     */
    public void setHidingAB(float hidingAB) {
        if (!abConfig.abUseBottomBar) {
            hidingAB = 1;
        }

        addressBar.setHiding(hidingAB);
    }
    /**
     * Forced to 1 under the same condition as setHidingAB.
     */
    public void setHidingBB(float hidingBB) {
        if (!abConfig.abUseBottomBar) {
            hidingBB = 1;
        }

        bottomBar.setHiding(hidingBB);
    }
    /**
     * Hides or shows both bars together and records the mode; the snack bar is not touched.
     */
    public void setFullscreen(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;

        if (isFullscreen) {
            addressBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            addressBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }
    public boolean isFullscreen() {
        return isFullscreen;
    }
    /**
     * A show request is ignored while fullscreen; a hide request always applies.
     */
    public void setAddressBarShown(boolean isShown) {
        if (isShown) {
            if (!isFullscreen()) {
                addressBar.setVisibility(View.VISIBLE);
            }
        } else {
            addressBar.setVisibility(View.GONE);
        }
    }
    public void setBottomBarShown(boolean isShown) {
        if (isShown) {
            if (!isFullscreen()) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }
    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both return false.
     */
    public boolean isBottomBarShown() {
        return bottomBar.getVisibility() == View.VISIBLE;
    }
    public boolean isTablet() {
        return !abConfig.abUseBottomBar;
    }
    /**
     * Converts the configured dp height to pixels; in the tablet layout the panel bar height
     * dimension is added on top.
     */
    public int getAddressBarHeight() {
        int height = ViewUtils.convetrDpToPx(context, abConfig.heightDp);
        if (isTablet()) {
            // on tablets the panel bar height is added
            height += context.getResources().getDimensionPixelSize(R.dimen.panel_bar_height);
        }

        return height;
    }
    public int getBottomBarHeight() {
        return ViewUtils.convetrDpToPx(context, abConfig.bottomBarHeightDp);
    }
    public View getAddressBarView() {
        return addressBar;
    }
    /**
     * Called from the constructor and onConfigurationChange; the new config replaces the old one
     * before the bars are configured with it.
     */
    private void configure(Configuration config) {
        abConfig = ActionBarConfig.getConfig(config);
        
        addressBar.configure(abConfig);
        bottomBar.configure(abConfig);
        webSnackBar.configure(abConfig);
    }
    /**
     * The three overloads write through getState, so storing a value for a panel that was never
     * added first creates its state with defaults.
     */
    private void updatePanelState(Panel panel, String tag, String value) {
        ActionBarState state = getState(panel);
        state.getState().putString(tag, value);
    }
    private void updatePanelState(Panel panel, String tag, int value) {
        ActionBarState state = getState(panel);
        state.getState().putInt(tag, value);
    }
    private void updatePanelState(Panel panel, String tag, boolean value) {
        ActionBarState state = getState(panel);
        state.getState().putBoolean(tag, value);
    }
    /**
     * Falls back to "" when the key is absent.
     */
    private String getPanelStateString(Panel panel, String tag) {
        ActionBarState state = getState(panel);
        return state.getState().getString(tag, "");
    }
    private boolean getPanelStateBoolean(Panel panel, String tag, boolean def) {
        ActionBarState state = getState(panel);
        return state.getState().getBoolean(tag, def);
    }
    /**
     * Lazy lookup that builds a missing state with the same three default creators as addPanel and
     * keeps it in the map.
     */
    private ActionBarState getState(Panel panel) {
        long panelId = panel.getId();
        ActionBarState state = states.get(panelId);
        if (state == null) {
            state = new ActionBarState(panelId);
            AddressBar.createStateForPanel(panel, state.getState());
            BottomBar.createStateForPanel(panel, state.getState());
            WebSnackBar.createStateForPanel(panel, state.getState());

            states.put(panelId, state);
        }

        return state;
    }
    /**
     * Clears address bar focus when SpecialContentManager reports content shown while the input
     * has focus, and returns whether it did so.
     */
    private boolean hideSpeedNavigationIfNeeded() {
        if (SpecialContentManager.isShown(context) && hasInputFocus()) {
            clearInputFocus();
            return true;
        }

        return false;
    }

}
