/*
 * Gives typed access to the single like-indicator ImageView of the merge_like_indicator layout.
 * inflate adds the layout's views into parent and binds parent, so getRoot returns the caller's
 * container. bind can also be used on a container that already holds the view, and throws a
 * NullPointerException naming the resource when the view is not found.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MergeLikeIndicatorBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView mergeLikeIndicator;

    private MergeLikeIndicatorBinding(@NonNull View rootView,
            @NonNull ImageView mergeLikeIndicator) {
        this.rootView = rootView;
        this.mergeLikeIndicator = mergeLikeIndicator;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MergeLikeIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Parent is non-null here, so the inflater attaches the layout's views to it, and bind
        // below searches parent for the indicator.
        inflater.inflate(R.layout.merge_like_indicator, parent);
        return bind(parent);
    }

    @NonNull
    public static MergeLikeIndicatorBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            id = R.id.merge_like_indicator;
            // The cast makes a non-ImageView under this ID fail with a ClassCastException rather
            // than with the missing-view message below.
            ImageView mergeLikeIndicator = (ImageView) ViewBindings.findChildViewById(rootView, R.id.merge_like_indicator);
            if (mergeLikeIndicator == null) {
                break missingId;
            }

            return new MergeLikeIndicatorBinding(rootView, mergeLikeIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
