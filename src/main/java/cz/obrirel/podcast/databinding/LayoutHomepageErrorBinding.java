/*
 * Wraps the layout_homepage_error layout: a LinearLayout root holding a Lottie animation view plus
 * title and subtitle text views. bind resolves the three children by ID in order and exposes the
 * root twice, through getRoot and as errorRoot, so callers can treat the container like any other
 * field.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutHomepageErrorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LottieAnimationView errorReload;

    /**
     * Same object as rootView; it is taken from the root, not looked up.
     */
    @NonNull
    public final LinearLayout errorRoot;

    @NonNull
    public final TextView errorSubtitle;

    @NonNull
    public final TextView errorTitle;

    private LayoutHomepageErrorBinding(@NonNull LinearLayout rootView,
            @NonNull LottieAnimationView errorReload, @NonNull LinearLayout errorRoot,
            @NonNull TextView errorSubtitle, @NonNull TextView errorTitle) {
        this.rootView = rootView;
        this.errorReload = errorReload;
        this.errorRoot = errorRoot;
        this.errorSubtitle = errorSubtitle;
        this.errorTitle = errorTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomepageErrorBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Children are checked in the order reload, subtitle, title; if several are absent,
            // the exception names the first in that order.
            id = R.id.error_reload;
            LottieAnimationView errorReload = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (errorReload == null) {
                break missingId;
            }

            // The root is cast rather than searched, as findChildViewById looks only at
            // descendants; the cast throws ClassCastException if the root is not a LinearLayout,
            // before subtitle or title are checked.
            LinearLayout errorRoot = (LinearLayout) rootView;

            id = R.id.error_subtitle;
            TextView errorSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorSubtitle == null) {
                break missingId;
            }

            id = R.id.error_title;
            TextView errorTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            return new LayoutHomepageErrorBinding((LinearLayout) rootView, errorReload, errorRoot,
                    errorSubtitle, errorTitle);
        }
        // Reached only by a break, with id still holding the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutHomepageErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomepageErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_homepage_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
