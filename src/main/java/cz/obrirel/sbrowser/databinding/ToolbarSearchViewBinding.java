/*
 * Binds the toolbar_search_view layout: a FrameLayout root holding a SearchViewToolbar and a
 * MaterialToolbar. Both inflate overloads end in bind, which finds the two children by id in a
 * fixed order. bind either returns a binding with both or throws a NullPointerException naming the
 * first absent id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.favorites.views.SearchViewToolbar;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ToolbarSearchViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final SearchViewToolbar searchViewToolbar;

    @NonNull
    public final MaterialToolbar toolbar;

    private ToolbarSearchViewBinding(
            @NonNull FrameLayout rootView,
            @NonNull SearchViewToolbar searchViewToolbar,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.searchViewToolbar = searchViewToolbar;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarSearchViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is left detached without container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarSearchViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is attached only on request; when attachToParent is true, parent must not be
        // null because addView is called on it.
        View root = inflater.inflate(R.layout.toolbar_search_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarSearchViewBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out with id still holding the failed id. If search_view_toolbar is
        // absent, the error names it and toolbar is never searched.
        missingId: {
            id = R.id.search_view_toolbar;
            // A view with this id that is not a SearchViewToolbar throws ClassCastException
            // instead of the missing-view error.
            SearchViewToolbar searchViewToolbar = (SearchViewToolbar) ViewBindings.findChildViewById(rootView, id);
            if (searchViewToolbar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException after both
            // children were found.
            return new ToolbarSearchViewBinding((FrameLayout) rootView, searchViewToolbar, toolbar);
        }
        // getResourceName gives the failed id in package:type/entry form, so the message names the
        // view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
