/*
 * Binds the layout_homepage_button layout, a CardView root with one TextView child, so callers get
 * that text view as a field. inflate inflates the layout and passes it to bind, which looks up the
 * single child and throws, naming its ID, if it is absent.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutHomepageButtonBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView sectionButton;

    private LayoutHomepageButtonBinding(@NonNull CardView rootView,
            @NonNull TextView sectionButton) {
        this.rootView = rootView;
        this.sectionButton = sectionButton;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomepageButtonBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Only one ID is checked, so the missing-view error from this method can only name
            // section_button.
            id = R.id.section_button;
            TextView sectionButton = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sectionButton == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated root is not a CardView.
            return new LayoutHomepageButtonBinding((CardView) rootView, sectionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutHomepageButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomepageButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the CardView root is returned; attaching, if asked,
        // follows separately with addView.
        View root = inflater.inflate(R.layout.layout_homepage_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
