/*
 * Binds the layout_homepage_headline_button layout: a LinearLayout root with two TextView
 * children, a headline title and a headline button. bind looks up the button first and the title
 * second, stopping at the first one absent, and only then casts the root; inflate inflates the
 * layout and delegates to bind.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutHomepageHeadlineButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView sectionHeadlineButton;

    @NonNull
    public final TextView sectionHeadlineTitle;

    private LayoutHomepageHeadlineButtonBinding(@NonNull LinearLayout rootView,
            @NonNull TextView sectionHeadlineButton, @NonNull TextView sectionHeadlineTitle) {
        this.rootView = rootView;
        this.sectionHeadlineButton = sectionHeadlineButton;
        this.sectionHeadlineTitle = sectionHeadlineTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomepageHeadlineButtonBinding bind(@NonNull View rootView) {
        // Updated before each lookup so it names whichever view was missing when a break leaves
        // the labelled block.
        int id;
        missingId: {
            // Because the button is checked first, a layout missing both children reports
            // section_headline_button.
            id = R.id.section_headline_button;
            TextView sectionHeadlineButton = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sectionHeadlineButton == null) {
                break missingId;
            }

            id = R.id.section_headline_title;
            TextView sectionHeadlineTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sectionHeadlineTitle == null) {
                break missingId;
            }

            return new LayoutHomepageHeadlineButtonBinding((LinearLayout) rootView,
                    sectionHeadlineButton, sectionHeadlineTitle);
        }
        // getResourceName turns the numeric ID into its full resource name, which is appended to
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutHomepageHeadlineButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomepageHeadlineButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, supplies layout parameters, but the LinearLayout root is what gets
        // returned and bound.
        View root = inflater.inflate(R.layout.layout_homepage_headline_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
