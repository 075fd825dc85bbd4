/*
 * Callbacks that ActionBarHandler invokes for navigation, UI requests and bar input events; the
 * handler skips them when no listener is set.
 */
package cz.obrirel.sbrowser.actionbar;

import android.view.ContextMenu;
import android.view.View;

public interface ActionBarListener {
    void goToMail();

    void goToPanels();

    void showPanelMenu();

    void goToMenu();

    void showBars();

    void goForward();

    void goBackward();

    /**
     * The handler passes true for submitted text and false for the homepage button.
     */
    void goToUrl(String url, boolean addToHistory);

    void goToFavorites();

    void reloadPage();

    void stopLoading();

    void showSslInfo();

    void showDataKrasty();

    void translate();

    void showQrReader();

    void suggest(String suggestion);

    void startSTT();

    /**
     * The handler returns this value unchanged to the bar.
     */
    boolean onFavoriteOrReadLaterClicked(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    void onFocusChange(boolean hasFocus);

    void onDataKrastyButtonShown(View anchor);

    void onDataKrastyButtonHidden();

    void onTranslatorKrastyButtonShown(View anchor);

    void onTranslatorKrastyButtonHidden();

    void onClearFocusButtonClicked();

    void onKeyboardIsGoingToShow();

    void onKeyboardIsGoingToHide();

    void onInputFocusRequested();

    void onAddressBarInputClicked(boolean addressBarAlreadyFocused);
}
