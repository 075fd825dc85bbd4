/*
 * Gives typed access to the panel_bar_add_item layout, whose root must be a PanelAddFrameLayout,
 * and to its icon ImageView. The inflate overloads inflate the layout detached, optionally adding
 * it to parent. bind casts the root, looks up the icon by ID, and throws a NullPointerException
 * naming the icon resource if it is absent. The root is exposed twice, through getRoot and through
 * the panelBarAddItem field, and both are the same object.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.gui.bar.PanelAddFrameLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PanelBarAddItemBinding implements ViewBinding {

    @NonNull
    private final PanelAddFrameLayout rootView;

    @NonNull
    public final PanelAddFrameLayout panelBarAddItem;

    @NonNull
    public final ImageView panelBarAddItemIcon;

    private PanelBarAddItemBinding(@NonNull PanelAddFrameLayout rootView,
            @NonNull PanelAddFrameLayout panelBarAddItem, @NonNull ImageView panelBarAddItemIcon) {
        this.rootView = rootView;
        this.panelBarAddItem = panelBarAddItem;
        this.panelBarAddItemIcon = panelBarAddItemIcon;
    }

    @Override
    @NonNull
    public PanelAddFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelBarAddItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanelBarAddItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only supplies layout params here; with attachToParent true, addView below
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.panel_bar_add_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelBarAddItemBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            // The root itself is the panelBarAddItem view, so it is cast rather than looked up; a
            // wrong root type throws a ClassCastException before the icon lookup is attempted.
            PanelAddFrameLayout panelBarAddItem = (PanelAddFrameLayout) rootView;

            id = R.id.panel_bar_add_item_icon;
            ImageView panelBarAddItemIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.panel_bar_add_item_icon);
            if (panelBarAddItemIcon == null) {
                break missingId;
            }

            return new PanelBarAddItemBinding((PanelAddFrameLayout) rootView, panelBarAddItem,
                panelBarAddItemIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
