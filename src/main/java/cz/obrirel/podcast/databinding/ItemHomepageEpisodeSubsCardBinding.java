/*
 * Exposes the eight required children of the item_homepage_episode_subs_card layout as typed
 * fields, with a LinearLayout as root. inflate builds the layout and passes the root to bind, and
 * bind can also be called on an existing root. bind looks up each id in order and throws a
 * NullPointerException naming the first missing one. A returned instance therefore has all eight
 * fields set, and they never change afterwards.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Only bind reaches the private constructor, so each field is backed by a successful lookup.
 */
public final class ItemHomepageEpisodeSubsCardBinding implements ViewBinding {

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
    public final ImageView itemEpisodeNewOval;

    @NonNull
    public final PlaybackButton itemEpisodePlaybackButton;

    @NonNull
    public final TextView itemEpisodeTitle;

    private ItemHomepageEpisodeSubsCardBinding(@NonNull LinearLayout rootView,
            @NonNull TextView itemEpisodeDate,
            @NonNull LinearLayout itemEpisodeDownloadButtonLayout,
            @NonNull EqualizerView itemEpisodeEqualizer,
            @NonNull ShapeableImageView itemEpisodeImage, @NonNull TextView itemEpisodeLength,
            @NonNull ImageView itemEpisodeNewOval,
            @NonNull PlaybackButton itemEpisodePlaybackButton, @NonNull TextView itemEpisodeTitle) {
        this.rootView = rootView;
        this.itemEpisodeDate = itemEpisodeDate;
        this.itemEpisodeDownloadButtonLayout = itemEpisodeDownloadButtonLayout;
        this.itemEpisodeEqualizer = itemEpisodeEqualizer;
        this.itemEpisodeImage = itemEpisodeImage;
        this.itemEpisodeLength = itemEpisodeLength;
        this.itemEpisodeNewOval = itemEpisodeNewOval;
        this.itemEpisodePlaybackButton = itemEpisodePlaybackButton;
        this.itemEpisodeTitle = itemEpisodeTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomepageEpisodeSubsCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is left detached and its layout_ attributes have
        // no parent to be applied against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomepageEpisodeSubsCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is never left to the inflater, which would return the parent instead of the
        // card root that bind needs.
        View root = inflater.inflate(R.layout.item_homepage_episode_subs_card, parent, false);
        // A true value needs a non-null parent, and the add puts the card after any existing
        // children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomepageEpisodeSubsCardBinding bind(@NonNull View rootView) {
        // Keeps the id of the current lookup for the throw after the block.
        int id;
        // A null from any lookup jumps past the return to the throw. When several children are
        // missing, the earliest in this sequence is named, so date is reported before new_oval.
        missingId: {
            id = R.id.item_episode_date;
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

            id = R.id.item_episode_new_oval;
            // Typed as a plain ImageView, unlike the ShapeableImageView artwork, so any ImageView
            // subclass under this id passes the cast.
            ImageView itemEpisodeNewOval = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeNewOval == null) {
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

            // The root cast runs only after all eight children were found.
            return new ItemHomepageEpisodeSubsCardBinding((LinearLayout) rootView, itemEpisodeDate,
                    itemEpisodeDownloadButtonLayout, itemEpisodeEqualizer, itemEpisodeImage,
                    itemEpisodeLength, itemEpisodeNewOval, itemEpisodePlaybackButton,
                    itemEpisodeTitle);
        }
        // For a layout without the item_episode_new_oval view, the message ends in
        // id/item_episode_new_oval.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
