/*
 * Shows a drop-down popup, anchored to a view, that lists saved credentials by username, and each
 * row has a remove button. The constructor inflates one row per entry, in list order, so an
 * entry's index in items always equals its row's child index in contentLayout. remove(Pwd) depends
 * on that match to drop the entry and its row together. Tapping a row reports the credential and
 * closes the popup. Tapping remove only reports it, and the row stays until remove(Pwd) is called.
 */
package cz.obrirel.sbrowser.keychain.http;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.model.Pwd;
import cz.obrirel.sbrowser.popup.base.BetterPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class KeychainHttpPopup extends BetterPopupWindow {

    private KeychainHttpListener listener;
    private List<Pwd> items;
    private LinearLayout contentLayout;

    public KeychainHttpPopup(View anchor, List<Pwd> list, KeychainHttpListener removeListener) {
        super(anchor);
        // A private copy keeps indexes matched to the child rows even if the caller later edits
        // its own list.
        items = new ArrayList<>(list);
        listener = removeListener;

        final Context context = anchor.getContext();

        final LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.popup_layout, null);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);

        int paddingRight = context.getResources().getDimensionPixelSize(R.dimen.keychain_popup_padding_right);
        // Only the right padding is replaced with the dimension value, and the other three sides
        // keep the values from the layout.
        contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), paddingRight, contentView.getPaddingBottom());

        for (int i = 0; i < items.size(); i++) {
            final Pwd pwd = items.get(i);
            View itemLayout = inflater.inflate(R.layout.keychain_item, null);
            TextView title = itemLayout.findViewById(cz.obrirel.sbrowser.keychain.R.id.title);
            View removeBtn = itemLayout.findViewById(R.id.keychain_remove_btn);

            title.setText(pwd.getUsername());

            // Each lambda captures its own Pwd, so a click reports the exact credential of that
            // row.
            itemLayout.setOnClickListener(v -> passClick(pwd, v));
            removeBtn.setOnClickListener(v -> removeClick(pwd, v));

            contentLayout.addView(itemLayout);
        }

        setContentView(contentView);
    }

    private void passClick(Pwd pwd, View v) {
        if (listener != null) {
            listener.onPassClick(pwd);
        }

        // The popup closes after a row tap even when no listener is set.
        dismiss();
    }

    /**
     * Nothing is closed or removed here, so the row stays visible until the caller decides and
     * calls remove(Pwd).
     */
    private void removeClick(Pwd pwd, View v) {
        if (listener != null) {
            listener.onPassRemoveClick(pwd);
        }
    }

    public void show() {
        showLikePopDownMenu();
    }

    /**
     * The item must currently be shown, because indexOf matches by equals and the same index is
     * then used for both the list and the view.
     */
    public void remove(Pwd item) {
        int i = items.indexOf(item);
        items.remove(i);

        contentLayout.removeViewAt(i);

        // Removing the last entry closes the popup instead of leaving an empty one.
        if (items.isEmpty()) {
            dismiss();
        }
    }
}
