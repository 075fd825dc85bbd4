/*
 * Binds the banner card layout to typed fields for a MaterialButton, an ImageButton and two
 * TextViews. The inflate overloads create the view and defer to bind, which looks up each child by
 * id in a fixed order. bind either returns a binding with every field set or throws naming the
 * first id it could not find, so a binding never holds a null field.
 */
package cz.obrirel.podcast.databinding;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the view layout_homepage_share_podcasts_banner.xml.
 */
public final class LayoutHomepageSharePodcastsBannerBinding implements ViewBinding {
    private final androidx.cardview.widget.CardView rootView;

    public final com.google.android.material.button.MaterialButton button;

    public final android.widget.ImageButton close;

    public final android.widget.TextView headline;

    public final android.widget.TextView title;

    private LayoutHomepageSharePodcastsBannerBinding(androidx.cardview.widget.CardView rootView,
        com.google.android.material.button.MaterialButton button, android.widget.ImageButton close,
        android.widget.TextView headline, android.widget.TextView title) {
        this.rootView = rootView;
        this.button = button;
        this.close = close;
        this.headline = headline;
        this.title = title;
    }

    @Override
    public androidx.cardview.widget.CardView getRoot() {
        return rootView;
    }

    public static LayoutHomepageSharePodcastsBannerBinding inflate(
        android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutHomepageSharePodcastsBannerBinding inflate(
        android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // The inflater gets root only for layout parameters; the explicit addView below does the
        // attaching, so a null root with attachToRoot set to true fails there.
        android.view.View view = inflater.inflate(R.layout.layout_homepage_share_podcasts_banner, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * rootView must be this layout's CardView root; any other type fails with ClassCastException
     * at the final cast, and only after all four children were found.
     */
    public static LayoutHomepageSharePodcastsBannerBinding bind(android.view.View rootView) {
        // Each lookup stores its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.button;
            com.google.android.material.button.MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.close;
            android.widget.ImageButton close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.headline;
            android.widget.TextView headline = ViewBindings.findChildViewById(rootView, id);
            if (headline == null) {
                break missingId;
            }

            id = R.id.title;
            android.widget.TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new LayoutHomepageSharePodcastsBannerBinding((androidx.cardview.widget.CardView) rootView, button, close,
                headline, title);
        }
        // Reached only through a break, so id holds the one lookup that returned null; for
        // example, if button and close are found but headline is not, the message names the
        // headline id and title is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
