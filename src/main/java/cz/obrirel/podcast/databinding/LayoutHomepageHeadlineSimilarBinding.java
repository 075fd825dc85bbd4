/*
 * Binds the layout_homepage_headline_similar layout: a LinearLayout root with a ShapeableImageView
 * and a TextView child. Callers obtain an instance from inflate, which inflates and delegates, or
 * from bind on an existing view. Either way the two children are resolved once and kept in public
 * final fields for the life of the binding.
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

public final class LayoutHomepageHeadlineSimilarBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ShapeableImageView sectionHeadlineSimilarImage;

    @NonNull
    public final TextView sectionHeadlineSimilarTitle;

    private LayoutHomepageHeadlineSimilarBinding(@NonNull LinearLayout rootView,
            @NonNull ShapeableImageView sectionHeadlineSimilarImage,
            @NonNull TextView sectionHeadlineSimilarTitle) {
        this.rootView = rootView;
        this.sectionHeadlineSimilarImage = sectionHeadlineSimilarImage;
        this.sectionHeadlineSimilarTitle = sectionHeadlineSimilarTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomepageHeadlineSimilarBinding bind(@NonNull View rootView) {
        // Holds the current lookup's ID so the code after the labelled block can name the missing
        // view.
        int id;
        missingId: {
            // Image is checked before title; if both are absent, the error names
            // section_headline_similar_image.
            id = R.id.section_headline_similar_image;
            // The cast fails with ClassCastException if a view with this ID exists but has another
            // type; a null result passes the cast and is caught by the check below.
            ShapeableImageView sectionHeadlineSimilarImage =
                    (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (sectionHeadlineSimilarImage == null) {
                break missingId;
            }

            id = R.id.section_headline_similar_title;
            TextView sectionHeadlineSimilarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sectionHeadlineSimilarTitle == null) {
                break missingId;
            }

            return new LayoutHomepageHeadlineSimilarBinding((LinearLayout) rootView,
                    sectionHeadlineSimilarImage, sectionHeadlineSimilarTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutHomepageHeadlineSimilarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomepageHeadlineSimilarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_homepage_headline_similar, parent, false);
        // Passing true with a null parent fails here with NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
