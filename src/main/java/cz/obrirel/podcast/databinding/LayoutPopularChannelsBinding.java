/*
 * Binds the popular-channels screen layout: a CoordinatorLayout root with an app bar, collapsing
 * toolbar, toolbar, RecyclerView and two error FrameLayouts. The inflate overloads build the view
 * and hand it to bind, which checks six ids in a fixed order. bind stops at the first missing id
 * and throws an exception carrying its resource name. The root CoordinatorLayout is exposed twice,
 * through getRoot and as popularChannelsCoordinatorLayout.
 */
package cz.obrirel.podcast.databinding;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the view layout_popular_channels.xml.
 */
public final class LayoutPopularChannelsBinding implements ViewBinding {
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

    public final com.google.android.material.appbar.AppBarLayout appbar;

    public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;

    public final android.widget.FrameLayout errorContainer;

    public final android.widget.FrameLayout errorDialogContainer;

    /**
     * Assigned from the cast root in bind rather than found by id, so it is always the same view
     * as rootView.
     */
    public final androidx.coordinatorlayout.widget.CoordinatorLayout popularChannelsCoordinatorLayout;

    public final androidx.appcompat.widget.Toolbar popularChannelsToolbar;

    public final androidx.recyclerview.widget.RecyclerView recyclerPopularChannels;

    private LayoutPopularChannelsBinding(
        androidx.coordinatorlayout.widget.CoordinatorLayout rootView,
        com.google.android.material.appbar.AppBarLayout appbar,
        com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar,
        android.widget.FrameLayout errorContainer,
        android.widget.FrameLayout errorDialogContainer,
        androidx.coordinatorlayout.widget.CoordinatorLayout popularChannelsCoordinatorLayout,
        androidx.appcompat.widget.Toolbar popularChannelsToolbar,
        androidx.recyclerview.widget.RecyclerView recyclerPopularChannels) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.collapsingToolbar = collapsingToolbar;
        this.errorContainer = errorContainer;
        this.errorDialogContainer = errorDialogContainer;
        this.popularChannelsCoordinatorLayout = popularChannelsCoordinatorLayout;
        this.popularChannelsToolbar = popularChannelsToolbar;
        this.recyclerPopularChannels = recyclerPopularChannels;
    }

    @Override
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Equivalent to inflating with no parent and no attachment; the root's layout parameters from
     * the XML are not applied.
     */
    public static LayoutPopularChannelsBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutPopularChannelsBinding inflate(android.view.LayoutInflater inflater,
        android.view.ViewGroup root, boolean attachToRoot) {
        // The inflater uses root only to build layout parameters; the explicit addView attaches
        // the view, so a null root with attachToRoot set to true fails there.
        android.view.View view = inflater.inflate(R.layout.layout_popular_channels, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * The passed view must be this layout's CoordinatorLayout root; any other type throws
     * ClassCastException at the first root cast, after the first four lookups have already
     * succeeded.
     */
    public static LayoutPopularChannelsBinding bind(android.view.View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.appbar;
            com.google.android.material.appbar.AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.collapsing_toolbar;
            com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null) {
                break missingId;
            }

            // A view with this id that is not a FrameLayout throws ClassCastException on
            // assignment, since findChildViewById returns the caller's expected type without
            // checking it.
            id = R.id.error_container;
            android.widget.FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
            if (errorContainer == null) {
                break missingId;
            }

            id = R.id.error_dialog_container;
            android.widget.FrameLayout errorDialogContainer = ViewBindings.findChildViewById(rootView, id);
            if (errorDialogContainer == null) {
                break missingId;
            }

            // Uses the root itself, so id still holds the error-dialog id; no break can happen at
            // this step.
            androidx.coordinatorlayout.widget.CoordinatorLayout popularChannelsCoordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) rootView;

            id = R.id.popular_channels_toolbar;
            androidx.appcompat.widget.Toolbar popularChannelsToolbar = ViewBindings.findChildViewById(rootView, id);
            if (popularChannelsToolbar == null) {
                break missingId;
            }

            id = R.id.recycler_popular_channels;
            androidx.recyclerview.widget.RecyclerView recyclerPopularChannels = ViewBindings.findChildViewById(rootView, id);
            if (recyclerPopularChannels == null) {
                break missingId;
            }

            return new LayoutPopularChannelsBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, appbar,
                collapsingToolbar, errorContainer, errorDialogContainer, popularChannelsCoordinatorLayout,
                popularChannelsToolbar, recyclerPopularChannels);
        }
        // Only reached by a break, so id names the first missing view; for example, with the
        // toolbar present but recycler_popular_channels absent, the message ends with that entry's
        // full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
