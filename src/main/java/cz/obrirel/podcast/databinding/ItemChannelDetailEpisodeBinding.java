/*
 * Binds one episode row of the channel detail list: a ConstraintLayout root holding nine children.
 * These are the title, date, length and separator texts, the content and download containers, a
 * marker image, an equalizer and a playback button. inflate creates the view and calls bind, which
 * resolves each child by ID in alphabetical order of the IDs. bind stops at the first missing
 * child with a NullPointerException naming it, so a returned binding has every field non-null.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.EqualizerView;
import cz.obrirel.podcast.view.widget.PlaybackButton;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemChannelDetailEpisodeBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it typed as ConstraintLayout, so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout itemEpisodeContent;

  @NonNull
  public final TextView itemEpisodeDate;

  @NonNull
  public final LinearLayout itemEpisodeDownload;

  @NonNull
  public final EqualizerView itemEpisodeEqualizer;

  @NonNull
  public final TextView itemEpisodeLength;

  @NonNull
  public final ImageView itemEpisodeNewOval;

  @NonNull
  public final PlaybackButton itemEpisodePlaybackButton;

  @NonNull
  public final TextView itemEpisodeSeparator;

  @NonNull
  public final TextView itemEpisodeTitle;

  /**
   * Private, so bind is the only way to build a binding, and each argument has already passed its
   * null check there.
   */
  private ItemChannelDetailEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout itemEpisodeContent, @NonNull TextView itemEpisodeDate,
      @NonNull LinearLayout itemEpisodeDownload, @NonNull EqualizerView itemEpisodeEqualizer,
      @NonNull TextView itemEpisodeLength, @NonNull ImageView itemEpisodeNewOval,
      @NonNull PlaybackButton itemEpisodePlaybackButton, @NonNull TextView itemEpisodeSeparator,
      @NonNull TextView itemEpisodeTitle) {
    this.rootView = rootView;
    this.itemEpisodeContent = itemEpisodeContent;
    this.itemEpisodeDate = itemEpisodeDate;
    this.itemEpisodeDownload = itemEpisodeDownload;
    this.itemEpisodeEqualizer = itemEpisodeEqualizer;
    this.itemEpisodeLength = itemEpisodeLength;
    this.itemEpisodeNewOval = itemEpisodeNewOval;
    this.itemEpisodePlaybackButton = itemEpisodePlaybackButton;
    this.itemEpisodeSeparator = itemEpisodeSeparator;
    this.itemEpisodeTitle = itemEpisodeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelDetailEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelDetailEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the row is not attached during inflation and the parent only
    // supplies layout params. attachToParent true adds the row afterwards, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_channel_detail_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelDetailEpisodeBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups go in a fixed order, and when several children are missing the exception names the
      // first. For example, a row lacking both item_episode_date and item_episode_title reports
      // item_episode_date.
      id = R.id.item_episode_content;
      LinearLayout itemEpisodeContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeContent == null) {
        break missingId;
      }

      id = R.id.item_episode_date;
      TextView itemEpisodeDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeDate == null) {
        break missingId;
      }

      id = R.id.item_episode_download;
      LinearLayout itemEpisodeDownload = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeDownload == null) {
        break missingId;
      }

      id = R.id.item_episode_equalizer;
      // The cast assumes the view with this ID is an EqualizerView. Another view type there raises
      // ClassCastException rather than the missing-view exception.
      EqualizerView itemEpisodeEqualizer = (EqualizerView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeEqualizer == null) {
        break missingId;
      }

      id = R.id.item_episode_length;
      TextView itemEpisodeLength = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeLength == null) {
        break missingId;
      }

      id = R.id.item_episode_new_oval;
      ImageView itemEpisodeNewOval = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeNewOval == null) {
        break missingId;
      }

      id = R.id.item_episode_playback_button;
      PlaybackButton itemEpisodePlaybackButton =
          (PlaybackButton) ViewBindings.findChildViewById(rootView, id);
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

      // The root type is checked only by this cast, after all nine lookups have succeeded.
      return new ItemChannelDetailEpisodeBinding((ConstraintLayout) rootView, itemEpisodeContent,
          itemEpisodeDate, itemEpisodeDownload, itemEpisodeEqualizer, itemEpisodeLength,
          itemEpisodeNewOval, itemEpisodePlaybackButton, itemEpisodeSeparator, itemEpisodeTitle);
    }
    // Reached only through a break, so id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
