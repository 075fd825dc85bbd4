/*
 * Exposes the layout_homepage_recycler_ranks layout, whose top view is itself a RecyclerView, so
 * the root and the one exposed widget are the same object. Both inflate overloads build the view
 * and hand it to bind, which checks for null and casts; code that already holds the view can call
 * bind directly.
 */
package cz.obrirel.podcast.databinding;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the view layout_homepage_recycler_ranks.xml.
 */
public final class LayoutHomepageRecyclerRanksBinding implements ViewBinding {
    private final androidx.recyclerview.widget.RecyclerView rootView;

    /**
     * Same instance as rootView; bind passes the one cast view into both constructor slots.
     */
    public final androidx.recyclerview.widget.RecyclerView recyclerRanks;

    private LayoutHomepageRecyclerRanksBinding(androidx.recyclerview.widget.RecyclerView rootView,
        androidx.recyclerview.widget.RecyclerView recyclerRanks) {
        this.rootView = rootView;
        this.recyclerRanks = recyclerRanks;
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView getRoot() {
        return rootView;
    }

    public static LayoutHomepageRecyclerRanksBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutHomepageRecyclerRanksBinding inflate(android.view.LayoutInflater inflater,
        android.view.ViewGroup root, boolean attachToRoot) {
        // root is given to the inflater only so it can build layout parameters; attaching is done
        // by the explicit addView below, which needs a non-null root whenever attachToRoot is
        // true.
        android.view.View view = inflater.inflate(R.layout.layout_homepage_recycler_ranks, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static LayoutHomepageRecyclerRanksBinding bind(android.view.View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RecyclerView throws ClassCastException here; there is no id lookup,
        // so no missing-view message can arise.
        androidx.recyclerview.widget.RecyclerView recyclerRanks = (androidx.recyclerview.widget.RecyclerView) rootView;

        return new LayoutHomepageRecyclerRanksBinding((androidx.recyclerview.widget.RecyclerView) rootView, recyclerRanks);
    }
}
