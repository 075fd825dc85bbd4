/*
 * Gives typed, named access to the children of the item_homepage_episode layout, so code that
 * fills an episode row reads fields instead of searching the view tree each time. Both inflate
 * methods create the layout and hand its root to bind, and bind can also be called directly on a
 * root that already exists. bind looks up ten children by id, one after another, and the first one
 * not found ends the search with a NullPointerException naming that id. The root is cast to
 * FrameLayout, and all references are final once the constructor has run.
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
 * Instances come only from bind, so a caller holding one can rely on every public field being
 * non-null.
 */
public final class ItemHomepageEpisodeBinding implements ViewBinding {

    /**
     * Kept private and returned by getRoot with its concrete FrameLayout type, which narrows the
     * View return of the ViewBinding interface.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout itemEpisodeContent;

    @NonNull
    public final TextView itemEpisodeDate;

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
    public final TextView itemEpisodeSeparator;

    @NonNull
    public final TextView itemEpisodeTitle;

    @NonNull
    public final FrameLayout stateButtons;

    private ItemHomepageEpisodeBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout itemEpisodeContent, @NonNull TextView itemEpisodeDate,
            @NonNull EqualizerView itemEpisodeEqualizer,
            @NonNull ShapeableImageView itemEpisodeImage,
            @NonNull FrameLayout itemEpisodeImageLayout, @NonNull TextView itemEpisodeLength,
            @NonNull PlaybackButton itemEpisodePlaybackButton,
            @NonNull TextView itemEpisodeSeparator, @NonNull TextView itemEpisodeTitle,
            @NonNull FrameLayout stateButtons) {
        this.rootView = rootView;
        this.itemEpisodeContent = itemEpisodeContent;
        this.itemEpisodeDate = itemEpisodeDate;
        this.itemEpisodeEqualizer = itemEpisodeEqualizer;
        this.itemEpisodeImage = itemEpisodeImage;
        this.itemEpisodeImageLayout = itemEpisodeImageLayout;
        this.itemEpisodeLength = itemEpisodeLength;
        this.itemEpisodePlaybackButton = itemEpisodePlaybackButton;
        this.itemEpisodeSeparator = itemEpisodeSeparator;
        this.itemEpisodeTitle = itemEpisodeTitle;
        this.stateButtons = stateButtons;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemHomepageEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and false, the root stays detached and its own layout_ attributes
        // have no parent to be applied against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHomepageEpisodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, even when attaching. The inflater then returns the
        // layout's own root rather than the parent, which is what bind needs, while a non-null
        // parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.item_homepage_episode, parent, false);
        // A true attachToParent needs a non-null parent, otherwise addView throws a
        // NullPointerException. The view is added only after inflation finishes.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHomepageEpisodeBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break the error path below still
        // knows which child was absent.
        int id;
        // Each failed lookup breaks out of this labelled block to the throw below, and reaching
        // the return means every child was found. The lookup order decides which id is reported
        // when several are absent.
        missingId: {
            id = R.id.item_episode_content;
            // findChildViewById searches the root's descendants. If the layout holds a view of
            // another type under this id, the cast fails with ClassCastException rather than the
            // missing-view error.
            LinearLayout itemEpisodeContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeContent == null) {
                break missingId;
            }

            id = R.id.item_episode_date;
            TextView itemEpisodeDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeDate == null) {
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

            id = R.id.item_episode_separator;
            TextView itemEpisodeSeparator = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeSeparator == null) {
                break missingId;
            }

            id = R.id.item_episode_title;
            TextView itemEpisodeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeTitle == null) {
                break missingId;
            }

            id = R.id.state_buttons;
            FrameLayout stateButtons = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (stateButtons == null) {
                break missingId;
            }

            // The root cast happens last, so a root that is not a FrameLayout fails only after all
            // ten children were found.
            return new ItemHomepageEpisodeBinding((FrameLayout) rootView, itemEpisodeContent,
                    itemEpisodeDate, itemEpisodeEqualizer, itemEpisodeImage, itemEpisodeImageLayout,
                    itemEpisodeLength, itemEpisodePlaybackButton, itemEpisodeSeparator,
                    itemEpisodeTitle, stateButtons);
        }
        // getResourceName turns the numeric id into its full resource name. If the title were
        // absent, the message would end with id/item_episode_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
