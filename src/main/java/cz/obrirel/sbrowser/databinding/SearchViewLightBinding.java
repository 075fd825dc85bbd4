/*
 * Binds the search_view_light layout: a FrameLayout root holding two ImageButtons and a
 * SearchViewEditText, exposed as final fields. Both inflate overloads end in bind, which looks the
 * views up by id in a fixed order. It either builds the binding or throws an exception naming the
 * first id it could not find.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.SearchViewEditText;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class SearchViewLightBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton searchViewBtn;

    @NonNull
    public final ImageButton searchViewClearBtn;

    @NonNull
    public final SearchViewEditText searchViewInput;

    private SearchViewLightBinding(
            @NonNull FrameLayout rootView,
            @NonNull ImageButton searchViewBtn,
            @NonNull ImageButton searchViewClearBtn,
            @NonNull SearchViewEditText searchViewInput) {
        this.rootView = rootView;
        this.searchViewBtn = searchViewBtn;
        this.searchViewClearBtn = searchViewClearBtn;
        this.searchViewInput = searchViewInput;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchViewLightBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchViewLightBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing attachToRoot as false lets a given parent supply layout params while the root
        // stays detached; attaching is done separately below. When attachToParent is true, parent
        // must not be null, because addView is called on it.
        View root = inflater.inflate(R.layout.search_view_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchViewLightBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block to one shared error path. Because id
        // always holds the id last tried, the exception names exactly the missing view: if
        // search_view_btn is found but search_view_clear_btn is not, the message carries the clear
        // button's resource name.
        missingId: {
            id = R.id.search_view_btn;
            ImageButton searchViewBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (searchViewBtn == null) {
                break missingId;
            }

            id = R.id.search_view_clear_btn;
            ImageButton searchViewClearBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (searchViewClearBtn == null) {
                break missingId;
            }

            id = R.id.search_view_input;
            SearchViewEditText searchViewInput = (SearchViewEditText) ViewBindings.findChildViewById(rootView, id);
            if (searchViewInput == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so binding a view of another type throws
            // ClassCastException rather than the missing-view error.
            return new SearchViewLightBinding((FrameLayout) rootView, searchViewBtn,
                    searchViewClearBtn, searchViewInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
