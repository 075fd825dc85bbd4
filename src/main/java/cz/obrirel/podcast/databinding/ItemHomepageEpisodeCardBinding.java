/*
 * Maps the children of the item_homepage_episode_card layout onto typed fields, giving callers
 * direct access to its eight required views under a LinearLayout root. The inflate methods build
 * the layout and delegate to bind, which checks the ids in turn. The first absent id aborts
 * binding with a NullPointerException carrying its resource name. bind casts the root only after
 * every lookup has succeeded.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Every public field is final and set once by the private constructor, which only bind calls, so
 * none of them is null on an instance.
 */
public final class ItemHomepageEpisodeCardBinding implements ViewBinding {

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
    public final FrameLayout itemEpisodeImageLayout;

    @NonNull
    public final TextView itemEpisodeLength;

    @NonNull
    public final PlaybackButton itemEpisodePlaybackButton;

    @NonNull
    public final TextView itemEpisodeTitle;

    private ItemHomepageEpisodeCardBinding(@NonNull LinearLayout rootView,
            @NonNull TextView itemEpisodeDate,
            @NonNull LinearLayout itemEpisodeDownloadButtonLayout,
            @NonNull EqualizerView itemEpisodeEqualizer,
            @NonNull ShapeableImageView itemEpisodeImage,
            @NonNull FrameLayout itemEpisodeImageLayout, @NonNull TextView itemEpisodeLength,
            @NonNull PlaybackButton itemEpisodePlaybackButton, @NonNull TextView itemEpisodeTitle) {
        this.rootView = rootView;
        this.itemEpisodeDate = itemEpisodeDate;
        this.itemEpisodeDownloadButtonLayout = itemEpisodeDownloadButtonLayout;
        this.itemEpisodeEqualizer = itemEpisodeEqualizer;
        this.itemEpisodeImage = itemEpisodeImage;
        this.itemEpisodeImageLayout = itemEpisodeImageLayout;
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
    public static ItemHomepageEpisodeCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent. Nothing is attached, and the root's layout_
        // attributes from the layout file are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomepageEpisodeCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself. Passing the parent only lets it produce fitting
        // layout params, and the returned view is kept as the card root for bind.
        View root = inflater.inflate(R.layout.item_homepage_episode_card, parent, false);
        // The view is appended after parent's existing children only when asked, and a null parent
        // with true fails in addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomepageEpisodeCardBinding bind(@NonNull View rootView) {
        // Tracks the id last tried so the code after the labelled block can name it.
        int id;
        // A break from any check below skips the return and lands on the throw. The checks run in
        // a fixed order, so only the earliest missing child is reported: if both date and title
        // are absent, the message names item_episode_date.
        missingId: {
            id = R.id.item_episode_date;
            TextView itemEpisodeDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeDate == null) {
                break missingId;
            }

            id = R.id.item_episode_download_button_layout;
            // A view under this id that is not a LinearLayout fails here with ClassCastException
            // instead of the missing-view message.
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

            id = R.id.item_episode_image_layout;
            FrameLayout itemEpisodeImageLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeImageLayout == null) {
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

            // Casting the root to LinearLayout comes after all eight lookups, so a wrong root type
            // surfaces only once every child exists.
            return new ItemHomepageEpisodeCardBinding((LinearLayout) rootView, itemEpisodeDate,
                    itemEpisodeDownloadButtonLayout, itemEpisodeEqualizer, itemEpisodeImage,
                    itemEpisodeImageLayout, itemEpisodeLength, itemEpisodePlaybackButton,
                    itemEpisodeTitle);
        }
        // Builds the message from the resource name of the failed id, for example one ending in
        // id/item_episode_length when that child is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
