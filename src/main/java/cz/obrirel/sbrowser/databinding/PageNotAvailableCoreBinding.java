/*
 * Gives typed access to the title, subtitle and switch-to-homepage text views of the
 * page_not_available_core layout, whose root must be a LinearLayout. The inflate overloads inflate
 * the layout detached, optionally add the root to parent, and pass the root to bind. bind looks
 * the three TextViews up by ID under the root. A missing child ends binding with a
 * NullPointerException naming its resource, and a root of another type fails the final cast.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PageNotAvailableCoreBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textPageNotAvailableSubtitle;

    @NonNull
    public final TextView textPageNotAvailableSwitchToHomepage;

    @NonNull
    public final TextView textPageNotAvailableTitle;

    private PageNotAvailableCoreBinding(@NonNull LinearLayout rootView,
            @NonNull TextView textPageNotAvailableSubtitle,
            @NonNull TextView textPageNotAvailableSwitchToHomepage,
            @NonNull TextView textPageNotAvailableTitle) {
        this.rootView = rootView;
        this.textPageNotAvailableSubtitle = textPageNotAvailableSubtitle;
        this.textPageNotAvailableSwitchToHomepage = textPageNotAvailableSwitchToHomepage;
        this.textPageNotAvailableTitle = textPageNotAvailableTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no layout params from a container and stays detached.
     */
    @NonNull
    public static PageNotAvailableCoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PageNotAvailableCoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to addView below so that the binding always wraps the inflated root
        // rather than parent; with attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.page_not_available_core, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PageNotAvailableCoreBinding bind(@NonNull View rootView) {
        // A missing child view breaks out of the block with its ID set for the error.
        int id;
        missingId: {
            // Lookups run subtitle, switch-to-homepage, then title. When several are missing, the
            // error names whichever comes first in that order; for example, the subtitle if all
            // three are absent.
            id = R.id.text_page_not_available_subtitle;
            TextView textPageNotAvailableSubtitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_page_not_available_subtitle);
            if (textPageNotAvailableSubtitle == null) {
                break missingId;
            }

            id = R.id.text_page_not_available_switch_to_homepage;
            TextView textPageNotAvailableSwitchToHomepage = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_page_not_available_switch_to_homepage);
            if (textPageNotAvailableSwitchToHomepage == null) {
                break missingId;
            }

            id = R.id.text_page_not_available_title;
            TextView textPageNotAvailableTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_page_not_available_title);
            if (textPageNotAvailableTitle == null) {
                break missingId;
            }

            // The LinearLayout cast comes last, so a wrong root type is reported only after all
            // three children have been found.
            return new PageNotAvailableCoreBinding((LinearLayout) rootView,
                textPageNotAvailableSubtitle, textPageNotAvailableSwitchToHomepage,
                textPageNotAvailableTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
