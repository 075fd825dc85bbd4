/*
 * Binds the header row above a channel's episode list: an episode count text and a sort icon
 * inside a LinearLayout root. inflate builds the view and passes it to bind. bind finds the count,
 * takes the root as the header container, then finds the sort icon, throwing for the first child
 * it cannot find.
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

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemChannelDetailEpisodesHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView channelDetailEpisodesCount;

  /**
   * Same object as the root view, exposed under its own name, with no lookup behind it.
   */
  @NonNull
  public final LinearLayout episodesHeader;

  @NonNull
  public final ImageView episodesSort;

  private ItemChannelDetailEpisodesHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView channelDetailEpisodesCount, @NonNull LinearLayout episodesHeader,
      @NonNull ImageView episodesSort) {
    this.rootView = rootView;
    this.channelDetailEpisodesCount = channelDetailEpisodesCount;
    this.episodesHeader = episodesHeader;
    this.episodesSort = episodesSort;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelDetailEpisodesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelDetailEpisodesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only provides layout params. Attaching is done separately, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_channel_detail_episodes_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelDetailEpisodesHeaderBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.channel_detail_episodes_count;
      TextView channelDetailEpisodesCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelDetailEpisodesCount == null) {
        break missingId;
      }

      // Taken from the root between the two lookups. A root that is not a LinearLayout throws
      // ClassCastException here, after the count text has already been found.
      LinearLayout episodesHeader = (LinearLayout) rootView;

      id = R.id.episodes_sort;
      ImageView episodesSort = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (episodesSort == null) {
        break missingId;
      }

      return new ItemChannelDetailEpisodesHeaderBinding((LinearLayout) rootView,
          channelDetailEpisodesCount, episodesHeader, episodesSort);
    }
    // For example, a header without episodes_sort breaks out at the second check, so the message
    // ends in the resource name of the form package:id/episodes_sort.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
