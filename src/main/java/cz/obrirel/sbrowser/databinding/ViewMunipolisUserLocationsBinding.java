/*
 * Gives typed access to the user-locations layout: five children under a LinearLayout root. An
 * inflate overload inflates the layout and passes the root to bind. bind finds the children in
 * order and either builds an immutable instance or throws, naming the first missing ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code R.layout.view_munipolis_user_locations}.
 */
public final class ViewMunipolisUserLocationsBinding implements ViewBinding {

    /**
     * Returned by getRoot; the cast in bind requires the layout root to be a LinearLayout.
     */
    private final LinearLayout rootView;
    /**
     * Typed as TextView, unlike the ImageButton in buttonAdd2, so the two need different handling
     * even though both are bound the same way.
     */
    public final TextView buttonAdd;
    public final ImageButton buttonAdd2;
    public final ImageButton buttonDismiss;
    public final LinearLayout info;
    public final RecyclerView recycler;

    private ViewMunipolisUserLocationsBinding(final LinearLayout rootView,
                                              final TextView buttonAdd,
                                              final ImageButton buttonAdd2,
                                              final ImageButton buttonDismiss,
                                              final LinearLayout info,
                                              final RecyclerView recycler) {
        this.rootView = rootView;
        this.buttonAdd = buttonAdd;
        this.buttonAdd2 = buttonAdd2;
        this.buttonDismiss = buttonDismiss;
        this.info = info;
        this.recycler = recycler;
    }

    /**
     * Each step sets id before its lookup, so on a miss the break leaves id pointing at that view.
     * For example, with button_add and button_add_2 present but button_dismiss absent, the
     * exception names R.id.button_dismiss, and info and recycler are never searched.
     */
    public static ViewMunipolisUserLocationsBinding bind(@NonNull final View rootView) {
        int id;
        missingId: {
            id = R.id.button_add;
            @Nullable final TextView buttonAdd = ViewBindings.findChildViewById(rootView, id);
            if (buttonAdd == null) {
                break missingId;
            }

            id = R.id.button_add_2;
            @Nullable final ImageButton buttonAdd2 = ViewBindings.findChildViewById(rootView, id);
            if (buttonAdd2 == null) {
                break missingId;
            }

            id = R.id.button_dismiss;
            @Nullable final ImageButton buttonDismiss = ViewBindings.findChildViewById(rootView, id);
            if (buttonDismiss == null) {
                break missingId;
            }

            id = R.id.info;
            @Nullable final LinearLayout info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.recycler;
            @Nullable final RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            return new ViewMunipolisUserLocationsBinding((LinearLayout) rootView, buttonAdd, buttonAdd2, buttonDismiss, info, recycler);
        }
        // Only reached through a break, with id naming the lookup that returned null.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the returned root is detached and has no parent layout
     * parameters.
     */
    public static ViewMunipolisUserLocationsBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewMunipolisUserLocationsBinding inflate(@NonNull final LayoutInflater inflater,
                                                            @Nullable final ViewGroup root,
                                                            final boolean attachToRoot) {
        // Inflates with attachToRoot false so the returned view is the layout root, not root; bind
        // relies on that.
        final View rootView = inflater.inflate(R.layout.view_munipolis_user_locations, root, false);
        // root must be non-null when attachToRoot is true, since addView is called on it directly.
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
