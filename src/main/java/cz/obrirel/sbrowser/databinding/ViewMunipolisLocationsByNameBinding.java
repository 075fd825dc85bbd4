/*
 * Gives typed access to the search-by-name layout's views so callers need not look them up one by
 * one. Both inflate overloads inflate the layout and pass its root to bind. bind finds each
 * required child, throws if one is missing, and otherwise builds an instance whose fields never
 * change afterwards.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code R.layout.view_munipolis_locations_by_name}.
 */
public final class ViewMunipolisLocationsByNameBinding implements ViewBinding {

    /**
     * Layout root, exposed only through getRoot; bind casts the passed view to LinearLayout, so a
     * layout with another root type fails with ClassCastException.
     */
    private final LinearLayout rootView;
    public final ImageButton buttonBack;
    public final ImageButton buttonClear;
    public final ImageButton buttonSearch;
    public final EditText edittext;
    public final RecyclerView recycler;
    public final CardView searchView;
    public final TextView subtitle;

    private ViewMunipolisLocationsByNameBinding(final LinearLayout rootView,
                                                final ImageButton buttonBack,
                                                final ImageButton buttonClear,
                                                final ImageButton buttonSearch,
                                                final EditText edittext,
                                                final RecyclerView recycler,
                                                final CardView searchView,
                                                final TextView subtitle) {
        this.rootView = rootView;
        this.buttonBack = buttonBack;
        this.buttonClear = buttonClear;
        this.buttonSearch = buttonSearch;
        this.edittext = edittext;
        this.recycler = recycler;
        this.searchView = searchView;
        this.subtitle = subtitle;
    }

    /**
     * Looks up the seven children in a fixed order, storing each ID in id before its lookup so
     * that the first null lookup breaks out with id naming that view. Example: if button_back is
     * found but button_clear is not, id is R.id.button_clear when the block is left, the message
     * names that resource, and the later views are never searched.
     */
    public static ViewMunipolisLocationsByNameBinding bind(@NonNull final View rootView) {
        int id;
        missingId: {
            // ViewBindings.findChildViewById searches below rootView, not rootView itself, and
            // returns null when rootView is not a ViewGroup.
            id = R.id.button_back;
            @Nullable final ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
            if (buttonBack == null) {
                break missingId;
            }

            id = R.id.button_clear;
            @Nullable final ImageButton buttonClear = ViewBindings.findChildViewById(rootView, id);
            if (buttonClear == null) {
                break missingId;
            }

            id = R.id.button_search;
            @Nullable final ImageButton buttonSearch = ViewBindings.findChildViewById(rootView, id);
            if (buttonSearch == null) {
                break missingId;
            }

            id = R.id.edittext;
            @Nullable final EditText edittext = ViewBindings.findChildViewById(rootView, id);
            if (edittext == null) {
                break missingId;
            }

            id = R.id.recycler;
            @Nullable final RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.search_view;
            @Nullable final CardView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.subtitle;
            @Nullable final TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // Only reached when every lookup succeeded, so no field of the new binding is null.
            return new ViewMunipolisLocationsByNameBinding((LinearLayout) rootView, buttonBack, buttonClear, buttonSearch, edittext, recycler, searchView, subtitle);
        }
        // Only reached through a break; id still holds the ID whose lookup failed, and its
        // resource name goes into the exception message.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ViewMunipolisLocationsByNameBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewMunipolisLocationsByNameBinding inflate(@NonNull final LayoutInflater inflater,
                                                              @Nullable final ViewGroup root,
                                                              final boolean attachToRoot) {
        // Inflating with attachToRoot false makes inflate return the layout root itself, which
        // bind needs; root only supplies layout parameters.
        final View rootView = inflater.inflate(R.layout.view_munipolis_locations_by_name, root, false);
        // Attachment is done separately, so root must be non-null whenever attachToRoot is true,
        // or addView throws NullPointerException.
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
