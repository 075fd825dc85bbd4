/*
 * Keeps a set of browser panels on screen. A PanelManager owns the panels and their fragments,
 * while this class shows the current panel's PanelFragment in the activity's fragment container
 * and forwards navigation, search and preference calls to it. Events come back through three
 * listener objects. Manager events refresh every registered PanelGUI and are relayed to the
 * PanelListener, GUI actions call back into the add, switch and close methods, and fragment events
 * are matched to a Panel by id and passed on. Switching only marks a panel as current in the
 * manager; the onPanelSwitched callback is what runs showCurrentPanel. After destroy the manager,
 * context and fragment manager are null, so methods that use them without a check must not be
 * called again.
 */
package cz.obrirel.sbrowser.panels;

import cz.obrirel.sbrowser.analytics.AnalyticsEvent;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cz.obrirel.sbrowser.MainActivity;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.ActionBarConfig;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.browser.BrowserWebView;
import cz.obrirel.sbrowser.helper.UrlUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.krasty.assistant.model.KrastyData;
import cz.obrirel.sbrowser.model.ClosedPanel;
import cz.obrirel.sbrowser.model.ClosedPanelState;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.panels.core.ClosedPanelManager;
import cz.obrirel.sbrowser.panels.core.PanelHolder;
import cz.obrirel.sbrowser.panels.core.PanelManager;
import cz.obrirel.sbrowser.panels.core.PanelManagerListener;
import cz.obrirel.sbrowser.panels.fragment.PanelFragment;
import cz.obrirel.sbrowser.panels.fragment.PanelFragmentListener;
import cz.obrirel.sbrowser.panels.gui.PanelGUI;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.preferences.SecretPreferencesFragment;
import cz.obrirel.sbrowser.translator.TranslatorLanguage;
import cz.obrirel.sbrowser.translator.TranslatorState;
import cz.obrirel.sbrowser.translator.api.TranslatorJsDataWord;
import cz.obrirel.sbrowser.translator.api.TranslatorWord;
import cz.obrirel.sbrowser.view.dialog.AnonymousModeTutorialDialog;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PanelHandler {

    /**
     * Upper bound used by isOverflowPanelCount: the count is compared against this value minus
     * SecretPreferencesFragment.PANELS_COUNT_OVERFLOW_OFFSET.
     */
    public static final int SOFT_OVERFLOW_PANEL_COUNT = 300;

    private Context context;
    private FragmentManager fragmentManager;
    private PersistentConfig config;
    private PanelManager panelManager;
    /**
     * Can hold null entries, because the constructor copies the varargs array as given; every loop
     * over this list skips nulls.
     */
    private List<PanelGUI> guiHandlers = new ArrayList<>();
    private PanelListener panelListener = null;
    /**
     * The fragment last shown by showCurrentPanel, or null before any panel is shown and after
     * destroy. Most delegating methods return a neutral default such as false, 0 or an empty
     * string while this is null.
     */
    private PanelFragment currentFragment = null;
    private Configuration currentConfig = null;

    /**
     * These preference fields are read from config in the constructor and refreshed in
     * updatePreferences. The old values let updatePreferences push only what changed, and
     * showCurrentPanel applies all of them to each fragment it shows.
     */
    private int currentFontSizeType = 1;
    private boolean desktopVersionEnabled = false;
    private boolean krastyEnabled = true;
    private boolean pornDetectionEnabled = true;
    private boolean srankEnabled = true;

    /**
     * Fragment transition used by showCurrentPanel, set in configure from the action bar
     * configuration.
     */
    private int transitAnimation = 0;

    /**
     * Expects an AppCompatActivity for the support fragment manager; later code also casts the
     * context to MainActivity. The listener fields are assigned by their initializers before this
     * body runs, so panelManagerListener and panelHandlerCallback are already non-null here.
     */
    public PanelHandler(AppCompatActivity context, PanelListener listener, PanelGUI... panelGUIS) {
        this.context = context;
        fragmentManager = context.getSupportFragmentManager();
        panelListener = listener;
        config = new PersistentConfig(this.context);

        // Created before the preferences are read and before showCurrentPanel, which reads the
        // manager's current panel and fragment.
        panelManager = new PanelManager(panelManagerListener);

        currentFontSizeType = config.getFontSizeType();
        desktopVersionEnabled = config.isDesktopVersionEnabled();
        krastyEnabled = config.isKrastyAssistantEnabled();
        pornDetectionEnabled = config.isPornDetectionEnabled();
        srankEnabled = config.isSrankEnabled();

         guiHandlers.addAll(Arrays.asList(panelGUIS));

        // Null entries stay in the list but never receive the callback.
        for (PanelGUI guiHandler : guiHandlers) {
            if (guiHandler != null) {
                guiHandler.setPanelHandlerCallback(panelHandlerCallback);
            }
        }

        // Runs before showCurrentPanel so that currentConfig and transitAnimation are set.
        // currentFragment is still null here, so the fragment receives the configuration later, at
        // the end of showCurrentPanel.
        configure(this.context.getResources().getConfiguration());

        updateGUI();
        // showCurrentPanel calls getId on the manager's current panel without a null check, so the
        // manager is expected to supply a current panel at this point.
        showCurrentPanel();
    }

    /**
     * A handler added here is not given setData right away; it receives the panel list on the next
     * updateGUI, for example after a panel is added or closed.
     */
    public void addPanelGuiHandler(PanelGUI panelGUI) {
        if (panelGUI != null) {
            panelGUI.setPanelHandlerCallback(panelHandlerCallback);
            guiHandlers.add(panelGUI);
        }
    }

    public void savePanelStates() {
        // The manager does the saving; this class does not wait for it.
        panelManager.savePanelStatesAsync();
    }

    public void clearPanelStates() {
        // fromCallable needs a return value, so the lambda returns true, which nothing reads. The
        // work runs on the io scheduler and the caller returns at once.
        Flowable.fromCallable(() -> {panelManager.clearPanelStates(); return true;})
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void onConfigurationChange(Configuration newConfig) {
        // configure stores the new configuration and passes it on, and updateGUI then gives every
        // handler fresh panel data.
        configure(newConfig);
        updateGUI();
    }

    public void destroy() {
        // Callbacks are detached first, so a GUI can't call back into this object while its fields
        // are being nulled.
        for (PanelGUI guiHandler : guiHandlers) {
            if (guiHandler != null) {
                guiHandler.setPanelHandlerCallback(null);
            }
        }

        context = null;
        fragmentManager = null;
        config = null;
        // The manager is destroyed before the reference is dropped. After this, every listener
        // callback that checks panelManager for null skips its GUI work.
        panelManager.destroy();
        panelManager = null;
        guiHandlers.clear();
        currentFragment = null;
        panelListener = null;
    }

    public boolean canGoBackward() {
        if (currentFragment != null) {
            return currentFragment.canGoBackward();
        }

        return false;
    }

    public boolean canGoForward() {
        if (currentFragment != null) {
            return currentFragment.canGoForward();
        }

        return false;
    }

    public boolean goBackward() {
        if (currentFragment != null) {
            return currentFragment.goBackward();
        }

        return false;
    }

    public boolean goForward() {
        if (currentFragment != null) {
            return currentFragment.goForward();
        }

        return false;
    }

    /**
     * Returns the flag that addPanelMaybe sets on the current fragment, or false when no fragment
     * is shown.
     */
    public boolean shouldExistWhenPressedBack() {
        if (currentFragment != null) {
            return currentFragment.shouldExistWhenPressedBack();
        }

        return false;
    }

    public Panel getCurrentPanel() {
        // Checked for null because this can run after destroy, for example from
        // restoreCurrentPanel or getParentId.
        if (panelManager != null) {
            return panelManager.getCurrentPanel();
        }

        return null;
    }

    public String getUrl() {
        if (currentFragment != null) {
            return currentFragment.getUrl();
        }

        // Returns an empty string rather than null when no fragment is shown, so callers can use
        // string methods on the result directly.
        return "";
    }

    public String getTitle() {
        if (currentFragment != null) {
            return currentFragment.getTitle();
        }

        return "";
    }

    public int getColor() {
        if (currentFragment != null) {
            return currentFragment.getColor();
        }

        // White is the fallback color when no panel fragment is shown.
        return Color.WHITE;
    }

    public boolean isAnonymousOrTempAnonymous() {
        // True if the current fragment reports either the anonymous or the temporary anonymous
        // flag; false when no fragment is shown.
        return currentFragment != null && (currentFragment.isAnonymous() || currentFragment.isTempAnonymous());
    }

    public boolean isLoading() {
        if (currentFragment != null) {
            return currentFragment.isLoading();
        }

        return false;
    }

    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    /**
     * The autoclose flag goes to the current fragment unchanged; nothing happens when no fragment
     * is shown.
     */
    public void loadUrl(String url, boolean autoclose) {
        if (currentFragment != null) {
            currentFragment.loadUrl(url, autoclose);
        }
    }

    public void loadUrl(Panel panel, String url) {
        // Targets a given panel's fragment as known to the manager, which need not be the visible
        // one. It does nothing when the manager returns no fragment for that panel.
        PanelFragment fragment = panelManager.getFragment(panel);
        if (fragment != null) {
            fragment.loadUrl(url);
        }
    }

    public void reload() {
        if (currentFragment != null) {
            currentFragment.reload();
        }
    }

    public void reload(Panel panel) {
        PanelFragment fragment = panelManager.getFragment(panel);
        if (fragment != null) {
            fragment.reload();
        }
    }

    public void search(String query) {
        if (currentFragment != null) {
            currentFragment.search(query);
        }
    }

    public void next() {
        if (currentFragment != null) {
            currentFragment.next();
        }
    }

    public void previous() {
        if (currentFragment != null) {
            currentFragment.previous();
        }
    }

    /**
     * Redraws every handler without scrolling; only a non-silent panel switch asks handlers to
     * scroll.
     */
    public void redraw() {
        redrawGUI(false);
    }

    public void addPanel(String url, boolean anonymous) {
        // hasUrl becomes the showLiveScreen argument of the private addPanel. The literal false in
        // the next call is a boolean, so Java picks the public four-boolean overload, which gives
        // parentId -1. For example, addPanel("x", false) ends in the private call with hasUrl true
        // and parentId -1.
        boolean hasUrl = !(url == null);
        addPanel(url, anonymous, hasUrl, false);
    }

    /**
     * With useCurrent the new panel's parent is the current panel; otherwise the parent is -1, the
     * value used here for no panel.
     */
    public void addPanel(String url, boolean anonymous, boolean useCurrent) {
        boolean hasUrl = !(url == null);
        long parentId = -1;
        if (useCurrent) {
            parentId = getParentId();
        }

        // parentId is a long, so this resolves to the private overload that adds the panel and
        // switches to it.
        addPanel(url, anonymous, hasUrl, parentId);
    }

    public void addPanel(String url, boolean anonymous, boolean hasUrl, boolean useCurrent) {
        long parentId = -1;
        if (useCurrent) {
            parentId = getParentId();
        }

        addPanel(url, anonymous, hasUrl, parentId);
    }

    /**
     * Adds the panel, makes it current, then shows the anonymous mode tutorial if the panel is
     * anonymous and config allows it.
     */
    private void addPanel(String url, boolean anonymous, boolean hasUrl, long parentId) {
        Panel newPanel = addPanel(url, anonymous, hasUrl, parentId, null, null);
        switchPanel(newPanel);

        if (anonymous && config.canShowAnonymousModeTutorial()) {
            AnonymousModeTutorialDialog.show(context,null);
        }
    }

    public void addPanelMaybe(String url) {
        // The manager decides whether an existing panel can be reused for this URL. Only when it
        // cannot is a new foreground panel added, with the current panel as parent.
        boolean switched = panelManager.checkAndSwitchToLastPanel(url);
        if (!switched) {
            addPanel(url, false, true);
        }
        // Applied to whichever fragment is current after the step above, whether reused or new. It
        // has no null check, so a fragment must be current by now.
        currentFragment.setShouldExitWhenPressedBack(true);
    }

    /**
     * This path always loads in background and never switches, so the visible panel stays the
     * same.
     */
    public void addPanelBackground(String url, boolean anonymous, boolean useCurrent) {
        long parentId = -1;
        if (useCurrent) {
            parentId = getParentId();
        }

        addPanelBackground(url, anonymous, parentId,true);
    }

    private void addPanelBackground(String url, boolean anonymous, long parentId, boolean loadInBackground) {
        boolean hasUrl = !(url == null);
        // The panel is added to the manager but not made current.
        Panel newPanel = addPanel(url, anonymous, hasUrl, parentId, null, null);

        if (loadInBackground) {
            // The fragment is added and hidden in the same transaction, so it loads without being
            // shown.
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // instead of currentFragment, new fragment is created here
            PanelFragment currentFragment = PanelFragment.newInstance(newPanel.getId(), newPanel.url, newPanel.isAnonymous(), true, null, false);
            // Registering the fragment with the manager lets showCurrentPanel reuse it when this
            // panel is later switched to, instead of creating a second one.
            panelManager.setBackgroundFragment(newPanel.getId(), currentFragment);

            // The tag is the panel id. showCurrentPanel also looks fragments up by this tag.
            transaction.add(R.id.panel_fragment_placeholder, currentFragment, String.valueOf(newPanel.getId()));
            transaction.hide(currentFragment);

            // Allowing state loss keeps the commit from throwing after the activity has saved its
            // state; in that case the transaction may not survive a restore.
            transaction.commitAllowingStateLoss();
        }

        if (anonymous && config.canShowAnonymousModeTutorial()) {
            AnonymousModeTutorialDialog.show(context,null);
        }
    }

    public void reviveClosedPanel(ClosedPanel closedPanel, boolean anonymous) {
        // restore state
        ClosedPanelState savedState = ClosedPanelState.get(closedPanel);
        Bundle restoredState = null;
        if (savedState != null) {
            // restoredState stays null when no state was saved for the closed panel, and the panel
            // then starts from its URL alone.
            restoredState = savedState.restoreSavedState();
        }
        // Revived panels are added with showLiveScreen true and no parent, then made current.
        Panel panel = addPanel(closedPanel.url, anonymous, true, -1, null, restoredState);
        switchPanel(panel);
        // The closed panel record is deleted only after the panel has been recreated and switched
        // to.
        ClosedPanelManager.delete(closedPanel);
    }

    public boolean isPanelEmpty() {
        Panel currentPanel = getCurrentPanel();
        if (currentPanel != null) {
            return currentPanel.isEmpty();
        }

        // With no current panel the panel counts as empty.
        return true;
    }

    public boolean isPanelPopup() {
        Panel currentPanel = getCurrentPanel();
        if (currentPanel != null) {
            return currentPanel.isPopup();
        }

        return false;
    }

    public int getPanelsCount() {
        return panelManager.getPanelsCount();
    }

    public boolean isOverflowPanelCount() {
        // The panel counts as overflowing once the count reaches the threshold, because the
        // comparison is >=.
        return panelManager.getPanelsCount() >= SOFT_OVERFLOW_PANEL_COUNT - SecretPreferencesFragment.PANELS_COUNT_OVERFLOW_OFFSET;
    }

    public void stopLoading() {
        if (currentFragment != null) {
            currentFragment.stopLoading();
        }
    }

    public void requestFocus() {
        if (currentFragment != null) {
            currentFragment.requestFocus();
        }
    }

    public void clearFocus() {
        if (currentFragment != null) {
            currentFragment.clearFocus();
        }
    }

    public void showSslInfo() {
        if (currentFragment != null) {
            currentFragment.showSslInfo();
        }
    }

    public int getPageHeight() {
        if (currentFragment != null) {
            return currentFragment.getPageHeight();
        }

        return 0;
    }

    public int getWebViewHeight() {
        if (currentFragment != null) {
            return currentFragment.getWebViewHeight();
        }

        return 0;
    }

    public boolean wasLoadingError() {
        if (currentFragment != null) {
            return currentFragment.wasLoadingError();
        }

        return false;
    }

    public void adjustEmailCzComposeBtn(boolean scrolledToTop) {
        if (currentFragment != null) {
            currentFragment.adjustEmailCzComposeBtn(scrolledToTop);
        }
    }

    public void updatePreferences() {
        // Old values are captured before the re-read so each setting can be compared and only
        // changed ones pushed.
        int oldFontSizeType = currentFontSizeType;
        boolean oldDesktopVersionEnabled = desktopVersionEnabled;
        boolean oldKrastyEnabled = krastyEnabled;
        boolean oldSrankEnabled = srankEnabled;
        boolean oldPornDetectionEnabled = pornDetectionEnabled;

        currentFontSizeType = config.getFontSizeType();
        desktopVersionEnabled = config.isDesktopVersionEnabled();
        krastyEnabled = config.isKrastyAssistantEnabled();
        srankEnabled = config.isSrankEnabled();
        pornDetectionEnabled = config.isPornDetectionEnabled();

        // Apply new preferences to current panel
        if (currentFragment != null) {
            if (oldFontSizeType != currentFontSizeType) {
                currentFragment.setFontSize(currentFontSizeType);
            }
            if (oldKrastyEnabled != krastyEnabled) {
                currentFragment.setKrastyEnabled(krastyEnabled);
            }
            if (oldPornDetectionEnabled != pornDetectionEnabled) {
                currentFragment.setPornDetectionEnabled(pornDetectionEnabled);
            }
            if (oldSrankEnabled != srankEnabled) {
                currentFragment.setSrankEnabled(srankEnabled);
            }
            // A change to the desktop setting is the only one followed by a reload, via
            // reloadOriginalUrl.
            if (oldDesktopVersionEnabled != desktopVersionEnabled) {
                currentFragment.setDesktopVersionEnabled(desktopVersionEnabled);
                currentFragment.reloadOriginalUrl();
            }
        }
    }

    public void setFullscreen(boolean fullscreen) {
        for (PanelGUI guiHandler : guiHandlers) {
            if (guiHandler != null) {
                guiHandler.setFullscreen(fullscreen);
            }
        }
    }

    public void onNetworkAvailable() {
        // Reloads only a panel that is showing a connectivity error; a page that loaded normally
        // is left alone.
        if (currentFragment != null && currentFragment.isConnectivityErrorShown()) {
            currentFragment.reload();
        }
    }

    public void closeAll() {
        panelManager.closeAll(context);
    }

    public void closeAllExcludingCurrent() {
        panelManager.closeAllExcludingCurrent(context);
    }

    public void closeAllExcludingLatest() {
        panelManager.closeAllExcludingLatest(context);
    }

    public void closeCurrent() {
        // Uses the current panel as reported by the manager.
        panelManager.close(context,getCurrentPanel());
    }

    public void restoreCurrentPanel() {
        // Assumes a current panel exists, since panelToRestore is dereferenced at once. The panel
        // is reset to the bundled start page with no title or icon, and saved so the reset
        // persists.
        Panel panelToRestore = getCurrentPanel();
        panelToRestore.setUrl("file:///android_asset/sn_page.html");
        panelToRestore.setTitle(null);
        panelToRestore.setIcon(null);
        panelToRestore.save();

        // The holder is looked up by the panel id and cast to PanelHolder.
        PanelHolder ph = (PanelHolder) panelManager.getPanelHolders().get(panelToRestore.getId());

        if (ph != null) {
            // Clearing the bundle and setting the holder's state to null keeps the old page from
            // being restored over the reset URL.
            if (ph.getSavedState() != null) {
                ph.getSavedState().clear();
                ph.updateSavedState(null);
            }
        }

        // The listener calls below are the same ones the manager uses, invoked directly so the
        // GUIs and panelListener see the new title, URL and icon. The SSL state is set to 0.
        updateGUI();

        panelManagerListener.onPanelTitleChanged(panelToRestore);
        panelManagerListener.onPanelUrlChanged(panelToRestore);
        panelManagerListener.onPanelIconChanged(panelToRestore);
        panelFragmentListener.onSslStateChanged(panelToRestore.getId(), 0);
    }

    public void reloadKrasty() {
        if (currentFragment != null) {
            currentFragment.reloadKrasty();
        }
    }

    public void translate(Panel panel) {
        // Starts translation in the given panel's fragment, if the manager has one for it.
        PanelFragment fragment = panelManager.getFragment(panel);
        if (fragment != null) {
            fragment.translatorTranslateClick();
        }
    }

    public void removeDetectedWordSelection() {
        // Has no null check, so it may only be called while a fragment is shown.
        currentFragment.removeDetectedWordSelection();
    }

    public void addMultiplePanels(List<String> urls, boolean anonymous) {
        // The first URL becomes the current panel and the rest load hidden with no parent. For
        // example, [a, b, c] shows a and creates hidden fragments for b and c. An empty list does
        // nothing.
        if (!urls.isEmpty()) {
            addPanel(urls.get(0), anonymous);

            for (int i = 1; i < urls.size(); i++) {
                addPanelBackground(urls.get(i), anonymous, false);
            }
        }
    }

    private void configure(Configuration newConfig) {
        // Stored so that showCurrentPanel can pass it to fragments shown later.
        currentConfig = newConfig;

        // This local ActionBarConfig hides the PersistentConfig field of the same name inside this
        // method.
        ActionBarConfig config = ActionBarConfig.getConfig(currentConfig);
        // The open transition is used only with a bottom bar; otherwise panel switches have no
        // transition.
        if (config.abUseBottomBar) {
            transitAnimation = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        } else {
            transitAnimation = FragmentTransaction.TRANSIT_NONE;
        }

        for (PanelGUI guiHandler : guiHandlers) {
            if (guiHandler != null) {
                guiHandler.onConfigurationChange(newConfig);
            }
        }

        if (currentFragment != null) {
            currentFragment.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Precedence: a popup message wins and the URL is ignored. Otherwise a null URL gives an empty
     * panel, and showLiveScreen, parentId and savedState are then ignored. Otherwise a normal
     * panel is added with all arguments.
     */
    private Panel addPanel(String url, boolean anonymous, boolean showLiveScreen, long parentId, Message popupMessage, Bundle savedState) {
        Panel panel;

        if (popupMessage != null) {
            panel = panelManager.addPopupPanel(parentId, popupMessage, anonymous);
        }
        else if (url == null) {
            panel = panelManager.addEmptyPanel(anonymous);
        }
        else {
            panel = panelManager.addPanel(url, anonymous, showLiveScreen, parentId, savedState);
        }

        // Logged after adding, so the count includes the new panel.
        Analytics.logEvent(AnalyticsEvent.EVENT_LOAD_NEW_TAB.addParam("count", Integer.valueOf(panelManager.getPanelsCount())));

        return panel;
    }

    private void switchPanel(Panel panel) {
        // Only the manager's current id changes here. Hiding and showing fragments happens in
        // showCurrentPanel, which the onPanelSwitched callback runs.
        panelManager.setCurrent(panel.getId());
    }

    private void showCurrentPanel() {
        Panel currentPanel = panelManager.getCurrentPanel();
        PanelFragment fragmentToShow = panelManager.getCurrentFragment();
        // Nothing changes when the fragment to show is already the one on screen. This also makes
        // repeated switch callbacks cheap.
        if (currentFragment != null && currentFragment == fragmentToShow) {
            // do nothing
            return;
        }

        long panelId = currentPanel.getId();
        // -1 is used for no panel, as in getParentId, and there is nothing to show for it.
        if (panelId == -1) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(transitAnimation);

        // hide all fragments
        List<Fragment> fragmentsToHide = fragmentManager.getFragments();
        if (fragmentsToHide != null && !fragmentsToHide.isEmpty()) {
            for (Fragment fragment : fragmentsToHide) {
                if (fragment != null && fragment instanceof PanelFragment) {
                    transaction.hide(fragment);
                }
            }
        }

        // The outgoing panel's screen is captured before currentFragment is reassigned below.
        // Panels with no WebView or showing an error are skipped.
        if (currentFragment != null && currentFragment.getWebView() != null && !currentFragment.isErrorShown()) {
            // Update live screen for previous panel
            panelManager.updateLiveScreen(context, currentFragment.getPanelId());
        }

        // show current one or create new if not exists
        if (fragmentToShow == null) {
            fragmentToShow = (PanelFragment) fragmentManager.findFragmentByTag(String.valueOf(panelId));
            if (fragmentToShow == null) {
                Bundle savedState = panelManager.getCurrentPanelSavedState();
                fragmentToShow = PanelFragment.newInstance(panelId, currentPanel.url, currentPanel.isAnonymous(), currentPanel.isAutoclosable(), savedState, currentPanel.shouldLoadUrlAfterRestore());
            }
            // The chosen fragment is stored in the manager so the next switch to this panel finds
            // it in the first step above.
            panelManager.setCurrentFragment(fragmentToShow);
        }

        // A fragment found by tag is already added and only needs showing. A new instance is added
        // under the panel id tag so later lookups find it.
        if (fragmentToShow.isAdded()) {
            transaction.show(fragmentToShow);
        } else {
            transaction.add(R.id.panel_fragment_placeholder, fragmentToShow, String.valueOf(panelId));
        }

        transaction.commitAllowingStateLoss();

        currentFragment = fragmentToShow;

        // apply preferences
        currentFragment.setFontSize(currentFontSizeType);
        currentFragment.setDesktopVersionEnabled(desktopVersionEnabled);
        currentFragment.setSrankEnabled(srankEnabled);
        currentFragment.setKrastyEnabled(krastyEnabled);
        currentFragment.setPornDetectionEnabled(pornDetectionEnabled);

        // apply config
        if (currentConfig != null) {
            // currentConfig is null only if configure has never run; the constructor always runs
            // it.
            currentFragment.onConfigurationChanged(currentConfig);
        }
    }

    private long getParentId() {
        // Returns -1 when there is no current panel; otherwise it returns the current panel's id.
        long res = -1;
        if (getCurrentPanel() != null) {
            res = getCurrentPanel().getId();
        }
        return res;
    }

    private void updateGUI() {
        // Handlers get the manager's sorted list. This is used when panels are added or closed,
        // while redrawGUI serves content changes such as titles and icons.
        List<Panel> panels = panelManager.getSortedPanels();
        for (PanelGUI guiHandler : guiHandlers) {
            if (guiHandler != null) {
                guiHandler.setData(panels);
            }
        }
    }

    public WebView getWebView() {
        // Has no null check, so it may only be called while a fragment is shown.
        return currentFragment.getWebView();
    }

    private void redrawGUI(boolean scrollToCurrentPanel) {
        for (PanelGUI guiHandler : guiHandlers) {
            if (guiHandler != null) {
                guiHandler.redraw();
                // Scrolling is requested only by onPanelSwitched for non-silent switches.
                if (scrollToCurrentPanel) {
                    guiHandler.scrollToCurrentPanel();
                }
            }
        }
    }

    private void redrawPanel(Panel panel, int index) {
        for (PanelGUI guiHandler : guiHandlers) {
            if (guiHandler != null) {
                // Redraws a single panel at the given index; onPanelScreenUpdated passes
                // panel.panelNumber as that index.
                guiHandler.redrawPanel(panel, index);
            }
        }
    }

    /**
     * Each callback checks panelManager before touching the GUI, so events that arrive after
     * destroy skip GUI work. Relaying to panelListener is guarded separately, because destroy
     * nulls it too.
     */
    private PanelManagerListener panelManagerListener = new PanelManagerListener() {
        @Override
        public void onPanelAdded(Panel createdPanel) {
            if (panelManager != null) {
                updateGUI();
            }

            if (panelListener != null) {
                panelListener.onPanelAdded(createdPanel);
            }
        }

        @Override
        public void onPanelSwitched(PanelHolder holder, boolean silent) {
            if (panelManager != null) {
                if (!silent) {
                    redrawGUI(true);
                }
                showCurrentPanel();
            }

            // check if we have internet
            if (currentFragment != null && currentFragment.isConnectivityErrorShown()) {
                if (Utils.isNetworkAvailable(context)) {
                    currentFragment.reload();
                }
            }

            // special situation when empty panel is revived from storage
            if (currentFragment != null && holder.panel.isEmpty() && !holder.panel.isAutoclosable()) {
                currentFragment.loadUrl("file:///android_asset/sn_page.html");
            }

            if (panelListener != null) {
                panelListener.onPanelSwitched(holder.panel);
            }

            // Marks the window as secure when the panel now shown is anonymous or temporarily
            // anonymous, and clears the mark otherwise.
            onAnonymousChanged(holder.panel.isAnonymous || holder.panel.isTempAnonymous);
        }

        @Override
        public void onPanelClosed(Panel closedPanel, boolean panelsLeft) {
            if (panelManager != null) {
                updateGUI();
            }

            if (panelListener != null) {
                panelListener.onPanelClosed(closedPanel);
            }
        }

        @Override
        public void onPanelScreenUpdated(Panel panel, Bitmap liveScreen) {
            if (panelManager != null) {
                redrawPanel(panel, panel.panelNumber);
            }
        }

        @Override
        public void onAllPanelsClosed(Panel panel) {

            if (panelManager != null) {
                updateGUI();
                if (panel != null) {
                    showCurrentPanel();
                }
            }
            if (currentFragment != null) {
                if (panel != null) {
                    currentFragment.loadUrl("file:///android_asset/sn_page.html");
                }
            }
            if (panelListener != null) {
                panelListener.onAllPanelsClosed(panel);
            }
        }

        @Override
        public void onPanelUrlChanged(Panel panel) {
            if (panelManager != null) {
                redrawGUI(false);
            }
            if (panelListener != null) {
                panelListener.onPanelUrlChanged(panel);
            }
        }

        @Override
        public void onPanelTitleChanged(Panel panel) {
            // A null panel only skips the title relay; the redraw still runs.
            if (panelListener != null && panel != null) {
                panelListener.onTitleChanged(panel.title);
            }
            if (panelManager != null) {
                redrawGUI(false);
            }
        }

        @Override
        public void onPanelIconChanged(Panel panel) {
            if (panelManager != null) {
                redrawGUI(false);
            }
        }

        @Override
        public void onPanelLoadingChanged(Panel panel) {
            if (panelManager != null) {
                redrawGUI(false);
            }
        }
    };

    /**
     * Bridges actions from the GUI handlers back into this class. Each handler gets this object
     * from the constructor or addPanelGuiHandler, and loses it in destroy.
     */
    private PanelGUI.PanelHandlerCallback panelHandlerCallback = new PanelGUI.PanelHandlerCallback() {

        @Override
        public void addPanel(boolean anonymous) {
            PanelHandler.this.addPanel(null, anonymous);
        }

        @Override
        public void addPanel(String url, boolean anonymous) {
            PanelHandler.this.addPanel(url, anonymous);
        }

        @Override
        public void addMultiplePanels(List<String> urls, boolean anonymous) {
            PanelHandler.this.addMultiplePanels(urls, anonymous);
        }

        @Override
        public void switchPanel(Panel panel) {
            // Inside this anonymous class, the unqualified getCurrentPanel() resolves to its own
            // method below, which calls panelManager without a null check. Clicking the panel that
            // is already current notifies the listener and still switches to it.
            if (panelListener != null && getCurrentPanel().getId() == panel.getId()) {
                panelListener.onCurrentPanelClicked(panel);
            }

            PanelHandler.this.switchPanel(panel);
        }

        @Override
        public void closePanel(Panel panel) {
            // Has no null check on panelManager, unlike the live screen methods below.
            panelManager.close(context, panel);
        }

        @Override
        public Panel getCurrentPanel() {
            return panelManager.getCurrentPanel();
        }

        @Override
        public Bitmap getLiveScreenFromCache(Panel panel) {
            // Returns null after destroy instead of failing.
            if (panelManager != null) {
                return panelManager.getLiveScreen(panel.getId());
            }
            return null;
        }

        @Override
        public void setLiveScreenToCache(Panel panel, Bitmap bitmap) {
            if (panelManager != null) {
                panelManager.setLiveScreen(panel.getId(), bitmap);
            }
        }

        @Override
        public void showPanelMenu(View view) {
            if (panelListener != null) {
                panelListener.showPanelMenu(view);
            }
        }

        @Override
        public void showHandoff() {
            ((MainActivity)context).openHandoffFragment();
        }

        @Override
        public void openHandoffPanelsInBackround(ArrayList<String> urls) {
            // Goes through addMultiplePanels as non-anonymous, so the first URL becomes the
            // current panel and the rest load hidden.
            PanelHandler.this.addMultiplePanels(urls, false);
        }

        @Override
        public void addPanelBackground(String url) {
            // A non-anonymous background panel with no parent.
            PanelHandler.this.addPanelBackground(url, false, false);
        }
    };

    /**
     * Most callbacks turn the fragment's panel id into a Panel through the manager and drop the
     * event when the id is unknown, for example for a panel that has already been closed.
     */
    public PanelFragmentListener panelFragmentListener = new PanelFragmentListener() {
        @Override
        public void onUrlChanged(long panelId, String url) {
            // URL, title and icon updates go to the manager, which reports back through
            // panelManagerListener to refresh the GUIs.
            panelManager.updateUrl(panelId, url);
        }

        @Override
        public void onTitleChanged(long panelId, String title) {
            panelManager.updateTitle(panelId, title);
        }

        @Override
        public void onIconChanged(long panelId, Bitmap icon, int iconWidth) {
            panelManager.updateIcon(panelId, icon, iconWidth);
        }

        @Override
        public void onFullscreenVideo(long panelId, boolean fullscreen) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onFullscreenVideo(panel, fullscreen);
                }
            }
        }

        @Override
        public void onWebviewLongClick(long panelId, String title, String text, String imgSrc, String anchorSrc) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onWebviewLongClick(panel, title, text, imgSrc, anchorSrc);
                }
            }
        }

        @Override
        public void onEmailWebVisited(long panelId, String url) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onEmailWebVisited(panel, url);
                }
            }
        }

        @Override
        public void onKrastyDataChanged(long panelId, KrastyData data) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onKrastyDataChanged(panel, data);
                }
            }
        }

        @Override
        public void onIsPanelEmpty(long panelId, boolean isPanelEmpty) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onIsPanelEmpty(panel, isPanelEmpty);
                }
            }
        }

        @Override
        public void onIsLoading(long panelId, boolean isLoading) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onIsLoading(panel, isLoading);
                }
                // The manager's loading flag is updated only for a known panel, after the listener
                // has been told.
                panelManager.setLoading(panelId, isLoading);
            }
        }

        @Override
        public void onSslStateChanged(long panelId, int sslState) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onSslStateChanged(panel, sslState);
                }
            }
        }

        @Override
        public void onCanGoBackward(long panelId, boolean canGoBackward) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onCanGoBackward(panel, canGoBackward);
                }
            }
        }

        @Override
        public void onCanGoForward(long panelId, boolean canGoForward) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onCanGoForward(panel, canGoForward);
                }
            }
        }

        @Override
        public void onLoadingProgressChanged(long panelId, int newLoadingProgress) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onLoadingProgressChanged(panel, newLoadingProgress);
                }
            }
        }

        @Override
        public void onSTTRequest(long panelId) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                if (panelListener != null) {
                    panelListener.onSTTRequest(panel);
                }
            }
        }

        @Override
        public void updateLiveScreen(long panelId, boolean error) {
            // An error replaces the panel's screen through setErrorLiveScreen instead of capturing
            // the page.
            if (panelManager != null) {
                if (error) {
                    panelManager.setErrorLiveScreen(context, panelId);
                } else {
                    panelManager.updateLiveScreen(context, panelId);
                }
            }
        }

        @Override
        public void addPopupPanel(long currentPanelId, boolean anonymous, Message popupMessage, String currentUrl) {
            // The URL is read before the popup is added and switched to, so it belongs to the
            // panel that opened the popup.
            String existingUrl = PanelHandler.this.getUrl();
            boolean currentUrlIsFromApi = UrlUtils.isEmailUrl(existingUrl);

            // url is null but popupMessage is set, so the private addPanel takes the popup branch,
            // with the opener as parent and showLiveScreen true.
            Panel newPanel = PanelHandler.this.addPanel(null, anonymous, true, currentPanelId, popupMessage, null);
            PanelHandler.this.switchPanel(newPanel);

            // popup opened from the email web with a valid email is closed again shortly after
            if (currentUrlIsFromApi && UrlUtils.isEmailValid(currentUrl)) {
                // The close runs on the main looper 500 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // In a lambda, this refers to the enclosing listener, so this calls
                    // closePanel(long) below. That method looks the id up again and does nothing
                    // if the panel is already gone.
                    this.closePanel(newPanel.getId());
                }, 500);
            }
        }

        @Override
        public void closePanel(long panelId) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                panelManager.close(context, panel);
            }
        }

        @Override
        public Bundle getPanelSavedState(long panelId) {
            return panelManager.getPanelSavedState(panelId);
        }

        @Override
        public void onPornStatusChanged(long panelId, boolean isPornContent) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                panelListener.onPornStatusChanged(panel, isPornContent);
            }

            // The window flag is recomputed only when the event concerns the current panel. Adult
            // content secures the window just as anonymous mode does.
            Panel current = panelManager.getCurrentPanel();
            if (current != null && current.getId() == panelId) {
                onAnonymousChanged(isPornContent || current.isAnonymous || current.isTempAnonymous);
            }
        }

        @Override
        public void onTranslatorStateChanged(long panelId, TranslatorState state, TranslatorLanguage detectedLanguage) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                panelListener.onTranslatorStateChanged(panel, state, detectedLanguage);
            }
        }

        @Override
        public void onTranslatorWordTranslated(long panelId, TranslatorWord.WordResult result, TranslatorJsDataWord wordData, BrowserWebView webView) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                panelListener.onTranslatorWordTranslated(panel, result, wordData, webView);
            }
        }

        @Override
        public void onTranslatorWordCanceled(long panelId) {
            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                panelListener.onTranslatorWordCanceled(panel);
            }
        }

        @Override
        public void onSpeedNavigationShouldShow(long panelId) {
            // Resets the current panel to the start page and clears its saved state before
            // notifying the listener.
            restoreCurrentPanel();

            Panel panel = panelManager.getPanel(panelId);
            if (panel != null) {
                panelListener.onSpeedNavigationShouldShow(panel);
            }
        }

        @Override
        public void onHttpWarningFindOutMoreClicked(String url) {
            PanelHandler.this.addPanel(url, false);
        }

        @Override
        public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
            // Carries no panel id and goes straight to the listener.
            panelListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url) {
            // The listener's answer is returned unchanged to the fragment.
            return panelListener.shouldOverrideUrlLoading(url);
        }
    };

    // anonymous content is kept out of screenshots and the recent apps preview
    private void onAnonymousChanged(boolean anonymous) {
        // Relies on the context being a MainActivity. A null window leaves the flags unchanged.
        Window window = ((MainActivity)context).getWindow();

        if (window == null) {
            return;
        }

        // The flag is set when the bitwise AND of the window flags with FLAG_SECURE is non-zero.
        // Window flags change only when the wanted state differs from this current one.
        boolean windowSecured = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;

        if (anonymous && !windowSecured) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else if (!anonymous && windowSecured) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
