/*
 * Binds the layout_homepage_playlist_banner layout, a CardView root with an ImageView inside. bind
 * takes the banner from the root itself and looks up only the close image by ID, so the binding
 * holds the CardView twice, as rootView and playlistBanner, plus the close view.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutHomepagePlaylistBannerBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView playlistBanner;

    @NonNull
    public final ImageView playlistBannerClose;

    private LayoutHomepagePlaylistBannerBinding(@NonNull CardView rootView,
            @NonNull CardView playlistBanner, @NonNull ImageView playlistBannerClose) {
        this.rootView = rootView;
        this.playlistBanner = playlistBanner;
        this.playlistBannerClose = playlistBannerClose;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutHomepagePlaylistBannerBinding bind(@NonNull View rootView) {
        // Cast before the labelled block, so a root that is not a CardView fails with
        // ClassCastException before the close view is looked up.
        CardView playlistBanner = (CardView) rootView;

        int id;
        missingId: {
            // The only ID checked; a missing close view is reported by name through
            // getResourceName below.
            id = R.id.playlist_banner_close;
            ImageView playlistBannerClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playlistBannerClose == null) {
                break missingId;
            }

            return new LayoutHomepagePlaylistBannerBinding((CardView) rootView, playlistBanner,
                    playlistBannerClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LayoutHomepagePlaylistBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutHomepagePlaylistBannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the CardView root, not the parent, is returned and bound;
        // attaching, when asked, happens with addView afterwards.
        View root = inflater.inflate(R.layout.layout_homepage_playlist_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
