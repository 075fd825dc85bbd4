/*
 * Builds a two-item popup menu for closing panels, anchored to a view. The constructor adds both
 * items immediately. Each item's click forwards to the caller's PanelPopupCallback and then
 * dismisses the popup.
 */
package cz.obrirel.sbrowser.popup;

import android.view.View;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.popup.base.BaseMenuPopup;

public class PanelMenuPopup extends BaseMenuPopup {

    private final PanelPopupCallback callback;
    private final int panelsCount;

    public PanelMenuPopup(View anchor, PanelPopupCallback callback, int panelsCount) {
        super(anchor);

        this.callback = callback;
        this.panelsCount = panelsCount;

        addItemsToContentView();
    }

    private void addItemsToContentView() {
        View closeCurrent = addItem(R.string.panels_menu_close_current, this::onCloseCurrentClick);
        // With zero panels both items are disabled, so neither callback can be reached by a click.
        boolean isEmpty = panelsCount == 0;
        if (isEmpty) {
            TextView itemTitle = closeCurrent.findViewById(R.id.title);
            closeCurrent.setEnabled(false);
        }

        View closeAll = addItem(R.string.panels_menu_close_all, this::onCloseAllClick);
        TextView itemTitle = closeAll.findViewById(R.id.title);
        closeAll.setEnabled(!isEmpty); // disable if empty
        // Appends the count to the label: with 3 panels the close-all text is followed by " (3)".
        // context comes from BaseMenuPopup, since it is not declared here.
        itemTitle.setText(context.getString(R.string.panels_menu_close_all) + " (" + panelsCount + ")");
    }

    private void onCloseCurrentClick(Object v) {
        closeCurrentPanel(v);
    }

    private void onCloseAllClick(Object v) {
        closeAllPanels(v);
    }

    private void closeCurrentPanel(Object view) {
        callback.onCloseCurrent();

        dismiss();
    }

    private void closeAllPanels(Object view) {
        callback.onCloseAll();

        dismiss();
    }


    /**
     * Implemented by whoever owns the panels; each method is called once per click, before the
     * popup dismisses itself.
     */
    public interface PanelPopupCallback {
        void onCloseCurrent();
        void onCloseAll();
    }
}
