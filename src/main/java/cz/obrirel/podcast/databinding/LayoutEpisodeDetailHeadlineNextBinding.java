/*
 * Holds typed references to the image and title views of the layout_episode_detail_headline_next
 * layout, whose root is a LinearLayout. Callers either use an inflate overload, which inflates the
 * layout and ends in bind, or pass an already inflated view straight to bind. bind resolves both
 * children once, so later code reads the public fields instead of searching the view tree.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutEpisodeDetailHeadlineNextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ShapeableImageView image;

    @NonNull
    public final TextView title;

    private LayoutEpisodeDetailHeadlineNextBinding(@NonNull LinearLayout rootView,
            @NonNull ShapeableImageView image, @NonNull TextView title) {
        this.rootView = rootView;
        this.image = image;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEpisodeDetailHeadlineNextBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when a break leaves the labelled block it holds the ID of the
        // first view not found, and the exception below can name it.
        int id;
        missingId: {
            id = R.id.image;
            ShapeableImageView image = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout; any other root type fails here with
            // ClassCastException.
            return new LayoutEpisodeDetailHeadlineNextBinding((LinearLayout) rootView, image,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutEpisodeDetailHeadlineNextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEpisodeDetailHeadlineNextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_episode_detail_headline_next, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
