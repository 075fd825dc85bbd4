/*
 * Exposes the buffered and progress views of the merge_exo_progress_widget layout as fields after
 * the layout's views have been added into a container. inflate adds them directly to parent and
 * binds parent, so the container is the root. bind looks up the buffered view and then the
 * progress view, both kept as plain Views without casts. It throws a NullPointerException naming
 * the first one that is missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MergeExoProgressWidgetBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View mergeExoProgressWidgetBuffered;

    @NonNull
    public final View mergeExoProgressWidgetProgress;

    private MergeExoProgressWidgetBinding(@NonNull View rootView,
            @NonNull View mergeExoProgressWidgetBuffered,
            @NonNull View mergeExoProgressWidgetProgress) {
        this.rootView = rootView;
        this.mergeExoProgressWidgetBuffered = mergeExoProgressWidgetBuffered;
        this.mergeExoProgressWidgetProgress = mergeExoProgressWidgetProgress;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MergeExoProgressWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent is rejected before inflating because the layout's views need a container
        // to join, and bind then searches that same container.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.merge_exo_progress_widget, parent);
        return bind(parent);
    }

    @NonNull
    public static MergeExoProgressWidgetBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            id = R.id.merge_exo_progress_widget_buffered;
            // No cast is applied, so only the absence of this ID fails binding; the view's type is
            // not checked.
            View mergeExoProgressWidgetBuffered = ViewBindings.findChildViewById(rootView, R.id.merge_exo_progress_widget_buffered);
            if (mergeExoProgressWidgetBuffered == null) {
                break missingId;
            }

            id = R.id.merge_exo_progress_widget_progress;
            View mergeExoProgressWidgetProgress = ViewBindings.findChildViewById(rootView, R.id.merge_exo_progress_widget_progress);
            if (mergeExoProgressWidgetProgress == null) {
                break missingId;
            }

            return new MergeExoProgressWidgetBinding(rootView, mergeExoProgressWidgetBuffered,
                mergeExoProgressWidgetProgress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
