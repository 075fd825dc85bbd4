/*
 * Binds the layout_homepage_grid_recycler layout, whose root is itself the RecyclerView, so no
 * child lookup is needed. bind checks the root for null, casts it, and stores it in both rootView
 * and gridRecycler; inflate feeds bind with a freshly inflated root.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutHomepageGridRecyclerBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView gridRecycler;

    private LayoutHomepageGridRecyclerBinding(@NonNull RecyclerView rootView,
            @NonNull RecyclerView gridRecycler) {
        this.rootView = rootView;
        this.gridRecycler = gridRecycler;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomepageGridRecyclerBinding bind(@NonNull View rootView) {
        // No ID lookup can fail here, so null is the only missing-view case, and it is reported
        // with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the view passed in is not a RecyclerView.
        RecyclerView gridRecycler = (RecyclerView) rootView;

        return new LayoutHomepageGridRecyclerBinding((RecyclerView) rootView, gridRecycler);
    }

    @NonNull
    public static LayoutHomepageGridRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomepageGridRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_homepage_grid_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
