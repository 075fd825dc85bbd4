/*
 * Binds the episode detail header, inflated from R.layout.item_episode_detail_header, to typed
 * references. The header covers the channel title, the episode's image, date, length and title,
 * the description area and the play button parts. The inflate methods create the tree and always
 * pass its root through bind. bind resolves seventeen children by id in a fixed order and treats
 * the root as contentLayout. Only when every lookup succeeds does it call the private constructor;
 * otherwise it throws for the first missing id, and later ids are not checked.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.EqualizerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemEpisodeDetailHeaderBinding implements ViewBinding {
    /**
     * Root of the header. bind casts this same object for contentLayout, so both fields hold one
     * view.
     */
    private final LinearLayout rootView;

    public final TextView channelTitle;

    /**
     * Not a child: it is the root itself, cast in bind.
     */
    public final LinearLayout contentLayout;

    public final TextView episodeDescription;

    public final FrameLayout episodeDescriptionContainer;

    public final LinearLayout episodeDescriptionLayout;

    public final TextView episodeDescriptionMore;

    /**
     * Typed as the shimmer library's frame layout, so callers can use its methods without casting.
     */
    public final ShimmerFrameLayout episodeDescriptionShimmer;

    public final TextView itemEpisodeDate;

    public final EqualizerView itemEpisodeEqualizer;

    public final ShapeableImageView itemEpisodeImage;

    public final FrameLayout itemEpisodeImageLayout;

    public final TextView itemEpisodeLength;

    public final TextView itemEpisodeSeparator;

    public final TextView itemEpisodeTitle;

    public final ImageView playButtonIcon;

    public final LinearLayout playButtonLayout;

    public final ProgressBar playButtonSpinner;

    public final TextView playButtonText;

    /**
     * Private, so the only way to obtain an instance is bind, which supplies every argument
     * non-null.
     */
    private ItemEpisodeDetailHeaderBinding(LinearLayout rootView,
            TextView channelTitle, LinearLayout contentLayout,
            TextView episodeDescription,
            FrameLayout episodeDescriptionContainer,
            LinearLayout episodeDescriptionLayout,
            TextView episodeDescriptionMore,
            ShimmerFrameLayout episodeDescriptionShimmer,
            TextView itemEpisodeDate, EqualizerView itemEpisodeEqualizer,
            ShapeableImageView itemEpisodeImage,
            FrameLayout itemEpisodeImageLayout, TextView itemEpisodeLength,
            TextView itemEpisodeSeparator, TextView itemEpisodeTitle,
            ImageView playButtonIcon, LinearLayout playButtonLayout,
            ProgressBar playButtonSpinner, TextView playButtonText) {
        this.rootView = rootView;
        this.channelTitle = channelTitle;
        this.contentLayout = contentLayout;
        this.episodeDescription = episodeDescription;
        this.episodeDescriptionContainer = episodeDescriptionContainer;
        this.episodeDescriptionLayout = episodeDescriptionLayout;
        this.episodeDescriptionMore = episodeDescriptionMore;
        this.episodeDescriptionShimmer = episodeDescriptionShimmer;
        this.itemEpisodeDate = itemEpisodeDate;
        this.itemEpisodeEqualizer = itemEpisodeEqualizer;
        this.itemEpisodeImage = itemEpisodeImage;
        this.itemEpisodeImageLayout = itemEpisodeImageLayout;
        this.itemEpisodeLength = itemEpisodeLength;
        this.itemEpisodeSeparator = itemEpisodeSeparator;
        this.itemEpisodeTitle = itemEpisodeTitle;
        this.playButtonIcon = playButtonIcon;
        this.playButtonLayout = playButtonLayout;
        this.playButtonSpinner = playButtonSpinner;
        this.playButtonText = playButtonText;
    }

    /**
     * Returns the LinearLayout root rather than a plain View, narrowing the interface's return
     * type.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent. No container supplies layout params for the root, and nothing is
     * attached.
     */
    public static ItemEpisodeDetailHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemEpisodeDetailHeaderBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params here. With attachToRoot false, the inflater returns
        // the header's own root, which bind requires, instead of the parent.
        View root = inflater.inflate(R.layout.item_episode_detail_header, parent, false);
        // A true attachToParent with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemEpisodeDetailHeaderBinding bind(View rootView) {
        // Tracks the id currently being resolved. Each break follows an assignment to it, so after
        // the block it identifies the missing view.
        int id;
        missingId: {
            // channel_title is the first lookup, so its id is set before any break can occur.
            id = R.id.channel_title;
            TextView channelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (channelTitle == null) {
                break missingId;
            }

            // Cast only after the channel_title lookup. If the root is not a LinearLayout and
            // channel_title is also absent, the missing-view exception is raised first. If
            // channel_title exists, this cast throws ClassCastException.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.episode_description;
            // A null result means no descendant carries the id. A view with the id but another
            // type fails the cast with ClassCastException. Every lookup below works the same way.
            TextView episodeDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (episodeDescription == null) {
                break missingId;
            }

            id = R.id.episode_description_container;
            FrameLayout episodeDescriptionContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (episodeDescriptionContainer == null) {
                break missingId;
            }

            id = R.id.episode_description_layout;
            LinearLayout episodeDescriptionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (episodeDescriptionLayout == null) {
                break missingId;
            }

            id = R.id.episode_description_more;
            TextView episodeDescriptionMore = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (episodeDescriptionMore == null) {
                break missingId;
            }

            id = R.id.episode_description_shimmer;
            // Must resolve to a ShimmerFrameLayout. A plain FrameLayout under this id would fail
            // the cast.
            ShimmerFrameLayout episodeDescriptionShimmer = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (episodeDescriptionShimmer == null) {
                break missingId;
            }

            id = R.id.item_episode_date;
            TextView itemEpisodeDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeDate == null) {
                break missingId;
            }

            id = R.id.item_episode_equalizer;
            // Cast to the app's own EqualizerView type; the layout must declare that exact class
            // or a subclass under this id.
            EqualizerView itemEpisodeEqualizer = (EqualizerView) ViewBindings.findChildViewById(rootView, id);
            if (itemEpisodeEqualizer == null) {
                break missingId;
            }

            id = R.id.item_episode_image;
            // Expects the Material ShapeableImageView; a plain ImageView with this id would fail
            // the cast.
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

            id = R.id.play_button_icon;
            ImageView playButtonIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playButtonIcon == null) {
                break missingId;
            }

            id = R.id.play_button_layout;
            LinearLayout playButtonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (playButtonLayout == null) {
                break missingId;
            }

            id = R.id.play_button_spinner;
            // Lookups run in a fixed order. A layout lacking play_button_spinner passes the first
            // fifteen and breaks here, and play_button_text is never checked.
            ProgressBar playButtonSpinner = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (playButtonSpinner == null) {
                break missingId;
            }

            id = R.id.play_button_text;
            // The last lookup. Passing it means all seventeen children were found.
            TextView playButtonText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (playButtonText == null) {
                break missingId;
            }

            // Reached only on full success, so every public field of the new binding is non-null.
            return new ItemEpisodeDetailHeaderBinding((LinearLayout) rootView, channelTitle, contentLayout, episodeDescription, episodeDescriptionContainer, episodeDescriptionLayout, episodeDescriptionMore, episodeDescriptionShimmer, itemEpisodeDate, itemEpisodeEqualizer, itemEpisodeImage, itemEpisodeImageLayout, itemEpisodeLength, itemEpisodeSeparator, itemEpisodeTitle, playButtonIcon, playButtonLayout, playButtonSpinner, playButtonText);
        }
        // Converts the last attempted id to its resource name. If both item_episode_date and
        // play_button_text are missing, only item_episode_date is named, because its lookup comes
        // first.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views surface as NullPointerException with the view's resource name, never as a
        // null binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
