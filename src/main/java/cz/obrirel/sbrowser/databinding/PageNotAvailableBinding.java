/*
 * Gives access to the content view of the page_not_available layout, found by ID under the
 * layout's root. inflate inflates the layout detached or, on request, adds the root to parent.
 * bind then looks up the content view and throws a NullPointerException naming its resource when
 * it is absent. The root is kept as a plain View, so any root type binds.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PageNotAvailableBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View layPageNotAvailableContent;

    private PageNotAvailableBinding(@NonNull View rootView,
            @NonNull View layPageNotAvailableContent) {
        this.rootView = rootView;
        this.layPageNotAvailableContent = layPageNotAvailableContent;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PageNotAvailableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PageNotAvailableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed only so the inflater can give the root layout params from it; attaching
        // is done by addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.page_not_available, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PageNotAvailableBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            id = R.id.lay_page_not_available_content;
            View layPageNotAvailableContent = ViewBindings.findChildViewById(rootView, R.id.lay_page_not_available_content);
            if (layPageNotAvailableContent == null) {
                break missingId;
            }

            return new PageNotAvailableBinding(rootView, layPageNotAvailableContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
