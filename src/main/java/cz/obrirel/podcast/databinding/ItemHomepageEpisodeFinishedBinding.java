/*
 * Wraps the item_homepage_episode_finished layout, exposing only its FrameLayout root and no child
 * views. inflate creates the layout and calls bind, which checks the root for null and then casts
 * it.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

public final class ItemHomepageEpisodeFinishedBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private ItemHomepageEpisodeFinishedBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomepageEpisodeFinishedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomepageEpisodeFinishedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_homepage_episode_finished, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomepageEpisodeFinishedBinding bind(@NonNull View rootView) {
        // The explicit check throws a NullPointerException with the message rootView before the
        // cast is reached. A non-null root of another type fails the cast with ClassCastException
        // instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemHomepageEpisodeFinishedBinding((FrameLayout) rootView);
    }
}
