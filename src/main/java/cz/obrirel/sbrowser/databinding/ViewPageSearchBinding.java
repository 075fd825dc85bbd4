/*
 * Gives typed access to the in-page search bar's views: an edit field, clear, next and previous
 * buttons, and a result text. An inflate overload inflates the layout and passes the root to bind.
 * bind finds the five children in order and either builds an immutable instance or throws, naming
 * the first missing ID.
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

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code R.layout.view_page_search}.
 */
public final class ViewPageSearchBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind casts to LinearLayout, so the layout root must be one.
     */
    private final LinearLayout rootView;
    public final ImageButton pageSearchClear;
    public final EditText pageSearchEdit;
    public final ImageButton pageSearchNext;
    public final ImageButton pageSearchPrev;
    public final TextView pageSearchResult;

    private ViewPageSearchBinding(final LinearLayout rootView,
                                  final ImageButton pageSearchClear,
                                  final EditText pageSearchEdit,
                                  final ImageButton pageSearchNext,
                                  final ImageButton pageSearchPrev,
                                  final TextView pageSearchResult) {
        this.rootView = rootView;
        this.pageSearchClear = pageSearchClear;
        this.pageSearchEdit = pageSearchEdit;
        this.pageSearchNext = pageSearchNext;
        this.pageSearchPrev = pageSearchPrev;
        this.pageSearchResult = pageSearchResult;
    }

    /**
     * id is set before every lookup, so the first failed lookup is the one reported. Example: with
     * page_search_clear and page_search_edit found but page_search_next missing, the message names
     * R.id.page_search_next, and page_search_prev and page_search_result are not searched.
     */
    public static ViewPageSearchBinding bind(@NonNull final View rootView) {
        int id;
        missingId: {
            id = R.id.page_search_clear;
            @Nullable final ImageButton pageSearchClear = ViewBindings.findChildViewById(rootView, id);
            if (pageSearchClear == null) {
                break missingId;
            }

            id = R.id.page_search_edit;
            @Nullable final EditText pageSearchEdit = ViewBindings.findChildViewById(rootView, id);
            if (pageSearchEdit == null) {
                break missingId;
            }

            id = R.id.page_search_next;
            @Nullable final ImageButton pageSearchNext = ViewBindings.findChildViewById(rootView, id);
            if (pageSearchNext == null) {
                break missingId;
            }

            id = R.id.page_search_prev;
            @Nullable final ImageButton pageSearchPrev = ViewBindings.findChildViewById(rootView, id);
            if (pageSearchPrev == null) {
                break missingId;
            }

            id = R.id.page_search_result;
            @Nullable final TextView pageSearchResult = ViewBindings.findChildViewById(rootView, id);
            if (pageSearchResult == null) {
                break missingId;
            }

            // All five lookups succeeded here, so every public field is non-null.
            return new ViewPageSearchBinding((LinearLayout) rootView, pageSearchClear, pageSearchEdit, pageSearchNext, pageSearchPrev, pageSearchResult);
        }
        // Only reached after a break, while id still holds the failed ID.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Delegates with no parent and no attachment, so the caller must add getRoot to a hierarchy
     * itself.
     */
    public static ViewPageSearchBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewPageSearchBinding inflate(@NonNull final LayoutInflater inflater,
                                                @Nullable final ViewGroup root,
                                                final boolean attachToRoot) {
        // attachToRoot is false here so inflate returns the layout root, which bind needs.
        final View rootView = inflater.inflate(R.layout.view_page_search, root, false);
        // Attachment is done manually after inflation; root must be non-null when attachToRoot is
        // true.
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
