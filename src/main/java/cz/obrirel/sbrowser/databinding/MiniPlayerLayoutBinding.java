/*
 * Wraps the mini_player_layout and expects its inflated root to be a PodcastMediaMiniplayer, so no
 * child lookup is done. The inflate overloads inflate the layout, optionally adding it to parent.
 * bind casts the root and stores it as both the root and the mediaMiniplayer field, which
 * therefore refer to the same object.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.media.widget.PodcastMediaMiniplayer;
import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class MiniPlayerLayoutBinding implements ViewBinding {

    @NonNull
    private final PodcastMediaMiniplayer rootView;

    @NonNull
    public final PodcastMediaMiniplayer mediaMiniplayer;

    private MiniPlayerLayoutBinding(@NonNull PodcastMediaMiniplayer rootView,
            @NonNull PodcastMediaMiniplayer mediaMiniplayer) {
        this.rootView = rootView;
        this.mediaMiniplayer = mediaMiniplayer;
    }

    @Override
    @NonNull
    public PodcastMediaMiniplayer getRoot() {
        return rootView;
    }

    @NonNull
    public static MiniPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MiniPlayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only supplies layout params here; attaching is done by addView below, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.mini_player_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MiniPlayerLayoutBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails this cast with a ClassCastException.
        return new MiniPlayerLayoutBinding((PodcastMediaMiniplayer) rootView,
            (PodcastMediaMiniplayer) rootView);
    }
}
