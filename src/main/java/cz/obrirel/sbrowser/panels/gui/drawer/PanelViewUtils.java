package cz.obrirel.sbrowser.panels.gui.drawer;

import android.view.View;

/**
 * Trida pro testovani a menici viditelnost view
 */
public class PanelViewUtils {

    /**
     * Zjisti jestli je view ve stavu zobrazeno
     */
    public static final boolean isVisible(final View view) {
        // Only VISIBLE counts as shown; both INVISIBLE and GONE return false.
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Snadne otoceni viditelnosti view. Pokud je true, nastavi viev na zobrazey stav, jinak na GONE
     */
    public static final void showOrHide(View view, boolean show) {
        // Hidden means GONE, so the view also gives up its layout space.
        showOrHide(view, show, View.GONE);
    }

    /**
     * Snadne otoceni viditelnosti view.
     *
     * @param view                   view ktereho stav se meni
     * @param show                   pokud je true, nastavi viev na zobrazey stav, jinak na hidden stav
     * @param visibilityWhenHidden   stav view pokud show je false
     */
    public static final void showOrHide(View view, boolean show, final int visibilityWhenHidden) {
        // visibilityWhenHidden goes straight to setVisibility, so it should be INVISIBLE or GONE.
        view.setVisibility(show ? View.VISIBLE : visibilityWhenHidden);
    }
}
