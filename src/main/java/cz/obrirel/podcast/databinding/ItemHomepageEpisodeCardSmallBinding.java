/*
 * Wraps the item_homepage_episode_card_small layout in typed fields for its seven required
 * children, with a LinearLayout as root. Either inflate method creates the layout and passes its
 * root to bind, or a caller binds an existing root directly. bind resolves the ids in sequence and
 * throws a NullPointerException naming the first one it cannot find, so a returned instance has
 * every field set.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.EqualizerView;
import cz.obrirel.podcast.view.widget.PlaybackButton;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Stores view references and nothing else, so filling the views with episode data is left entirely
 * to the caller.
 */
public final class ItemHomepageEpisodeCardSmallBinding implements ViewBinding {

    /**
     * Returned by getRoot as a LinearLayout, and it is the same view object bind received.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView itemEpisodeDate;

    @NonNull
    public final LinearLayout itemEpisodeDownloadButtonLayout;

    @NonNull
    public final EqualizerView itemEpisodeEqualizer;

    @NonNull
    public final ShapeableImageView itemEpisodeImage;

    @NonNull
    public final TextView itemEpisodeLength;

    @NonNull
    public final PlaybackButton itemEpisodePlaybackButton;

    @NonNull
    public final TextView itemEpisodeTitle;

    private ItemHomepageEpisodeCardSmallBinding(@NonNull LinearLayout rootView,
            @NonNull TextView itemEpisodeDate,
            @NonNull LinearLayout itemEpisodeDownloadButtonLayout,
            @NonNull EqualizerView itemEpisodeEqualizer,
            @NonNull ShapeableImageView itemEpisodeImage, @NonNull TextView itemEpisodeLength,
            @NonNull PlaybackButton itemEpisodePlaybackButton, @NonNull TextView itemEpisodeTitle) {
        this.rootView = rootView;
        this.itemEpisodeDate = itemEpisodeDate;
        this.itemEpisodeDownloadButtonLayout = itemEpisodeDownloadButtonLayout;
        this.itemEpisodeEqualizer = itemEpisodeEqualizer;
        this.itemEpisodeImage = itemEpisodeImage;
        this.itemEpisodeLength = itemEpisodeLength;
        this.itemEpisodePlaybackButton = itemEpisodePlaybackButton;
        this.itemEpisodeTitle = itemEpisodeTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomepageEpisodeCardSmallBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the returned root is detached and the
        // caller must add it to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomepageEpisodeCardSmallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed so the result is the inflated root and not the parent. When a parent is
        // given, it still supplies the layout params.
        View root = inflater.inflate(R.layout.item_homepage_episode_card_small, parent, false);
        // Adding happens as a separate step and needs parent to be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomepageEpisodeCardSmallBinding bind(@NonNull View rootView) {
        // Remembers which id is being looked up, for use by the error path.
        int id;
        // Any null lookup breaks to the throw after this block, and the return runs only if all
        // seven lookups succeed.
        missingId: {
            id = R.id.item_episode_date;
            // The search covers the root's descendants. A view of another type under this id would
            // throw ClassCastException on the cast.
            TextView itemEpisodeDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeDate == null) {
                break missingId;
            }

            id = R.id.item_episode_download_button_layout;
            LinearLayout itemEpisodeDownloadButtonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeDownloadButtonLayout == null) {
                break missingId;
            }

            id = R.id.item_episode_equalizer;
            EqualizerView itemEpisodeEqualizer = (EqualizerView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeEqualizer == null) {
                break missingId;
            }

            id = R.id.item_episode_image;
            ShapeableImageView itemEpisodeImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeImage == null) {
                break missingId;
            }

            id = R.id.item_episode_length;
            TextView itemEpisodeLength = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeLength == null) {
                break missingId;
            }

            id = R.id.item_episode_playback_button;
            PlaybackButton itemEpisodePlaybackButton = (PlaybackButton) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodePlaybackButton == null) {
                break missingId;
            }

            id = R.id.item_episode_title;
            TextView itemEpisodeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeTitle == null) {
                break missingId;
            }

            // The root is cast to LinearLayout last, after every child check has passed.
            return new ItemHomepageEpisodeCardSmallBinding((LinearLayout) rootView,
                    itemEpisodeDate, itemEpisodeDownloadButtonLayout, itemEpisodeEqualizer,
                    itemEpisodeImage, itemEpisodeLength, itemEpisodePlaybackButton,
                    itemEpisodeTitle);
        }
        // For example, a layout lacking the equalizer yields a message ending in
        // id/item_episode_equalizer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
