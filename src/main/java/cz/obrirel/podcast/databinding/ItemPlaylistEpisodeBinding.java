/*
 * Inflates or wraps the item_playlist_episode layout and exposes its ten named child views, plus
 * the FrameLayout root, as final fields so callers skip repeated id lookups. Both inflate methods
 * lead into bind, which resolves every child in a fixed order and only then calls the private
 * constructor, so any instance holds all ten views. A missing child stops the lookup with a
 * NullPointerException naming the first absent id. A root that is not a FrameLayout fails with a
 * ClassCastException at the cast.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPlaylistEpisodeBinding implements ViewBinding {
  /**
   * Kept private and typed as FrameLayout, so getRoot can return it under this narrower type
   * instead of the plain View declared by ViewBinding.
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
  public final LinearLayout playlistActions;

  private ItemPlaylistEpisodeBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout itemEpisodeContent, @NonNull TextView itemEpisodeDate,
      @NonNull EqualizerView itemEpisodeEqualizer, @NonNull ShapeableImageView itemEpisodeImage,
      @NonNull FrameLayout itemEpisodeImageLayout, @NonNull TextView itemEpisodeLength,
      @NonNull PlaybackButton itemEpisodePlaybackButton, @NonNull TextView itemEpisodeSeparator,
      @NonNull TextView itemEpisodeTitle, @NonNull LinearLayout playlistActions) {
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
    this.playlistActions = playlistActions;
  }

  /**
   * Returns the same view that bind received, so the binding and the layout share one view tree.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated view gets no layout params from a parent and is not attached
   * anywhere; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ItemPlaylistEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from the root's layout
    // attributes. Attaching stays false here and is done by addView below, so the result is the
    // inflated root rather than the parent. With attachToParent true, parent must not be null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_playlist_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistEpisodeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Views are resolved in this order, so when several are absent only the first is reported; if
    // both the date and title views are missing, id still holds R.id.item_episode_date when the
    // block is left.
    missingId: {
      id = R.id.item_episode_content;
      // findChildViewById returns null when no view with this id is found under rootView, which
      // sends control past the block.
      LinearLayout itemEpisodeContent = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeContent == null) {
        break missingId;
      }

      id = R.id.item_episode_date;
      TextView itemEpisodeDate = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeDate == null) {
        break missingId;
      }

      id = R.id.item_episode_equalizer;
      EqualizerView itemEpisodeEqualizer = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeEqualizer == null) {
        break missingId;
      }

      id = R.id.item_episode_image;
      ShapeableImageView itemEpisodeImage = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeImage == null) {
        break missingId;
      }

      id = R.id.item_episode_image_layout;
      FrameLayout itemEpisodeImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeImageLayout == null) {
        break missingId;
      }

      id = R.id.item_episode_length;
      TextView itemEpisodeLength = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeLength == null) {
        break missingId;
      }

      id = R.id.item_episode_playback_button;
      PlaybackButton itemEpisodePlaybackButton = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodePlaybackButton == null) {
        break missingId;
      }

      id = R.id.item_episode_separator;
      TextView itemEpisodeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeSeparator == null) {
        break missingId;
      }

      id = R.id.item_episode_title;
      TextView itemEpisodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeTitle == null) {
        break missingId;
      }

      id = R.id.playlist_actions;
      LinearLayout playlistActions = ViewBindings.findChildViewById(rootView, id);
      if (playlistActions == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a FrameLayout.
      return new ItemPlaylistEpisodeBinding((FrameLayout) rootView, itemEpisodeContent,
          itemEpisodeDate, itemEpisodeEqualizer, itemEpisodeImage, itemEpisodeImageLayout,
          itemEpisodeLength, itemEpisodePlaybackButton, itemEpisodeSeparator, itemEpisodeTitle,
          playlistActions);
    }
    // Turns the numeric id left by the break into its full resource name, so the exception message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
