/*
 * Exposes the single read-later indicator view of the merge_read_later_indicator layout as a plain
 * View after the layout's views have been added into a container. inflate inflates into parent and
 * binds parent, so the container is the root. bind throws a NullPointerException naming the
 * resource if the indicator ID is absent under the root.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MergeReadLaterIndicatorBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View mergeReadLaterIndicator;

    private MergeReadLaterIndicatorBinding(@NonNull View rootView,
            @NonNull View mergeReadLaterIndicator) {
        this.rootView = rootView;
        this.mergeReadLaterIndicator = mergeReadLaterIndicator;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MergeReadLaterIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent is rejected first, because the layout's views are attached to parent and
        // then searched for there.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.merge_read_later_indicator, parent);
        return bind(parent);
    }

    @NonNull
    public static MergeReadLaterIndicatorBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            id = R.id.merge_read_later_indicator;
            // Kept as a plain View, so only a missing ID fails here; any view type under it binds.
            View mergeReadLaterIndicator = ViewBindings.findChildViewById(rootView, R.id.merge_read_later_indicator);
            if (mergeReadLaterIndicator == null) {
                break missingId;
            }

            return new MergeReadLaterIndicatorBinding(rootView, mergeReadLaterIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
