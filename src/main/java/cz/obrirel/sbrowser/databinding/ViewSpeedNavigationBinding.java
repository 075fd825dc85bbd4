/*
 * Gives typed access to the speed-navigation layout: a TouchInterceptorLayout root holding a frame
 * and a SpeedNavigationRecyclerView. An inflate overload inflates the layout and passes the root
 * to bind. bind casts the root first, then finds the two children in order. It either builds an
 * immutable instance or throws, naming the first missing ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.specialcontent.speednavigation.list.SpeedNavigationRecyclerView;
import cz.obrirel.sbrowser.view.TouchInterceptorLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding for {@code R.layout.view_speed_navigation}.
 */
public final class ViewSpeedNavigationBinding implements ViewBinding {

    /**
     * Returned by getRoot; the same object is stored in laySpeedNavigationOuter.
     */
    private final TouchInterceptorLayout rootView;
    public final TouchInterceptorLayout laySpeedNavigationOuter;
    public final FrameLayout recyclerRoot;
    public final SpeedNavigationRecyclerView recyclerSpeedNavigation;

    private ViewSpeedNavigationBinding(final TouchInterceptorLayout rootView,
                                       final TouchInterceptorLayout laySpeedNavigationOuter,
                                       final FrameLayout recyclerRoot,
                                       final SpeedNavigationRecyclerView recyclerSpeedNavigation) {
        this.rootView = rootView;
        this.laySpeedNavigationOuter = laySpeedNavigationOuter;
        this.recyclerRoot = recyclerRoot;
        this.recyclerSpeedNavigation = recyclerSpeedNavigation;
    }

    /**
     * Casts the root before any lookup, so a wrong root type fails before a missing child is
     * reported. If recycler_root is missing, id is R.id.recycler_root at the break and
     * recycler_speed_navigation is never searched.
     */
    public static ViewSpeedNavigationBinding bind(@NonNull final View rootView) {
        int id;
        // The root itself, taken by cast because findChildViewById searches only below rootView.
        final TouchInterceptorLayout laySpeedNavigationOuter = (TouchInterceptorLayout) rootView;
        missingId: {
            id = R.id.recycler_root;
            @Nullable final FrameLayout recyclerRoot = ViewBindings.findChildViewById(rootView, id);
            if (recyclerRoot == null) {
                break missingId;
            }

            id = R.id.recycler_speed_navigation;
            @Nullable final SpeedNavigationRecyclerView recyclerSpeedNavigation = ViewBindings.findChildViewById(rootView, id);
            if (recyclerSpeedNavigation == null) {
                break missingId;
            }

            // rootView is cast a second time here, so the rootView and laySpeedNavigationOuter
            // fields hold the same object.
            return new ViewSpeedNavigationBinding((TouchInterceptorLayout) rootView, laySpeedNavigationOuter, recyclerRoot, recyclerSpeedNavigation);
        }
        // Reached only through a break, with id naming the failed lookup.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ViewSpeedNavigationBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewSpeedNavigationBinding inflate(@NonNull final LayoutInflater inflater,
                                                     @Nullable final ViewGroup root,
                                                     final boolean attachToRoot) {
        // attachToRoot is false so the returned view is the layout root that bind casts.
        final View rootView = inflater.inflate(R.layout.view_speed_navigation, root, false);
        // root must be non-null when attachToRoot is true, since addView is called on it.
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    @Override
    public TouchInterceptorLayout getRoot() {
        return rootView;
    }
}
