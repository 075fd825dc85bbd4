/*
 * Binds the layout_homepage_headline layout, which is a single TextView with no children. bind
 * null-checks and casts the root, and the same TextView is returned by getRoot and held in
 * sectionHeadlineTitle, so setting text through either reaches one view.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutHomepageHeadlineBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView sectionHeadlineTitle;

    private LayoutHomepageHeadlineBinding(@NonNull TextView rootView,
            @NonNull TextView sectionHeadlineTitle) {
        this.rootView = rootView;
        this.sectionHeadlineTitle = sectionHeadlineTitle;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomepageHeadlineBinding bind(@NonNull View rootView) {
        // With no children to look up, the only failure bind reports itself is a null root, thrown
        // as NullPointerException with message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A view of another type fails here with ClassCastException.
        TextView sectionHeadlineTitle = (TextView) rootView;

        return new LayoutHomepageHeadlineBinding((TextView) rootView, sectionHeadlineTitle);
    }

    @NonNull
    public static LayoutHomepageHeadlineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomepageHeadlineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_homepage_headline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
