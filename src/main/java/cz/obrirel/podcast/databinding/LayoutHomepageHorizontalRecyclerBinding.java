/*
 * Binds the layout_homepage_horizontal_recycler layout, whose root view is the RecyclerView
 * itself. bind null-checks the root and casts it, and the binding holds that one view as both
 * rootView and horizontalRecycler; the inflate overloads inflate the layout and pass its root to
 * bind.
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

public final class LayoutHomepageHorizontalRecyclerBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView horizontalRecycler;

    private LayoutHomepageHorizontalRecyclerBinding(@NonNull RecyclerView rootView,
            @NonNull RecyclerView horizontalRecycler) {
        this.rootView = rootView;
        this.horizontalRecycler = horizontalRecycler;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomepageHorizontalRecyclerBinding bind(@NonNull View rootView) {
        // The explicit check gives a NullPointerException with message rootView, since there is no
        // ID lookup to fail.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Fails with ClassCastException if the root is not a RecyclerView.
        RecyclerView horizontalRecycler = (RecyclerView) rootView;

        return new LayoutHomepageHorizontalRecyclerBinding((RecyclerView) rootView,
                horizontalRecycler);
    }

    @NonNull
    public static LayoutHomepageHorizontalRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes are not turned into layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomepageHorizontalRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_homepage_horizontal_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
