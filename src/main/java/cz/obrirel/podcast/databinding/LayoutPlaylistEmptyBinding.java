/*
 * Binds the included empty-state layout, whose LinearLayout root also serves as the exposed
 * emptyLayout field. bind checks for null and casts; LayoutPlaylistBinding calls it on the view it
 * finds under its emptyContainer id.
 */
package cz.obrirel.podcast.databinding;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the view layout_playlist_empty.xml.
 */
public final class LayoutPlaylistEmptyBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;

    /**
     * Same object as rootView; both constructor arguments come from one cast.
     */
    public final android.widget.LinearLayout emptyLayout;

    private LayoutPlaylistEmptyBinding(android.widget.LinearLayout rootView,
        android.widget.LinearLayout emptyLayout) {
        this.rootView = rootView;
        this.emptyLayout = emptyLayout;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutPlaylistEmptyBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutPlaylistEmptyBinding inflate(android.view.LayoutInflater inflater,
        android.view.ViewGroup root, boolean attachToRoot) {
        android.view.View view = inflater.inflate(R.layout.layout_playlist_empty, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static LayoutPlaylistEmptyBinding bind(android.view.View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException here; there is no id lookup, so no
        // missing-view message can arise.
        android.widget.LinearLayout emptyLayout = (android.widget.LinearLayout) rootView;

        return new LayoutPlaylistEmptyBinding((android.widget.LinearLayout) rootView, emptyLayout);
    }
}
