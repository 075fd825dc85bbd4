/*
 * Binds a layout that adds a single frame container into a caller-supplied parent. inflate adds
 * the layout's views to that parent, and bind finds the container under the parent. getRoot
 * therefore returns the parent, and specialContentContainer is the one required child.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code R.layout.view_special_content_container}.
 */
public final class ViewSpecialContentContainerBinding implements ViewBinding {

    /**
     * Whatever view was passed to bind; after inflate this is the caller's parent.
     */
    private final View rootView;
    public final FrameLayout specialContentContainer;

    private ViewSpecialContentContainerBinding(final View rootView,
                                               final FrameLayout specialContentContainer) {
        this.rootView = rootView;
        this.specialContentContainer = specialContentContainer;
    }

    /**
     * Only one child is required, so a missing view is reported directly without the labeled block
     * the other bindings use.
     */
    public static ViewSpecialContentContainerBinding bind(@NonNull final View rootView) {
        final int id = R.id.special_content_container;
        @Nullable final FrameLayout specialContentContainer = ViewBindings.findChildViewById(rootView, id);
        if (specialContentContainer == null) {
            final String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ViewSpecialContentContainerBinding(rootView, specialContentContainer);
    }

    /**
     * Only a parent-taking overload exists; the layout's views are always added to an existing
     * ViewGroup.
     */
    public static ViewSpecialContentContainerBinding inflate(@NonNull final LayoutInflater inflater,
                                                             @NonNull final ViewGroup parent) {
        // Checked at run time because @NonNull is not enforced.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the new views to parent, which is why bind then
        // searches parent.
        inflater.inflate(R.layout.view_special_content_container, parent);
        return bind(parent);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
