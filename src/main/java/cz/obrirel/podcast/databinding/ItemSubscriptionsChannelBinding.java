/*
 * Binds the item_subscriptions_channel layout, a LinearLayout row holding a channel image, a
 * title, a new-episodes text with its containing layout, and a separator image. Inflation and
 * direct binding both end in bind, which looks up the five children in a fixed order and calls the
 * private constructor only once all of them are found. The first missing child stops the lookup
 * and is reported by resource name in a NullPointerException. A root of another type fails at the
 * LinearLayout cast.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSubscriptionsChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView itemChannelImage;

  @NonNull
  public final TextView itemChannelNewEpisodes;

  @NonNull
  public final LinearLayout itemChannelNewEpisodesLayout;

  @NonNull
  public final TextView itemChannelTitle;

  /**
   * Typed ImageView here, while ItemPlaylistEpisodeBinding types a view with the same id as
   * TextView; each binding follows its own layout.
   */
  @NonNull
  public final ImageView itemEpisodeSeparator;

  private ItemSubscriptionsChannelBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView itemChannelImage, @NonNull TextView itemChannelNewEpisodes,
      @NonNull LinearLayout itemChannelNewEpisodesLayout, @NonNull TextView itemChannelTitle,
      @NonNull ImageView itemEpisodeSeparator) {
    this.rootView = rootView;
    this.itemChannelImage = itemChannelImage;
    this.itemChannelNewEpisodes = itemChannelNewEpisodes;
    this.itemChannelNewEpisodesLayout = itemChannelNewEpisodesLayout;
    this.itemChannelTitle = itemChannelTitle;
    this.itemEpisodeSeparator = itemEpisodeSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionsChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionsChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied through addView rather than passed to the inflater, so the row
    // itself is returned; true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_subscriptions_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionsChannelBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.item_channel_image;
      ShapeableImageView itemChannelImage = ViewBindings.findChildViewById(rootView, id);
      if (itemChannelImage == null) {
        break missingId;
      }

      id = R.id.item_channel_new_episodes;
      TextView itemChannelNewEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (itemChannelNewEpisodes == null) {
        break missingId;
      }

      // The new-episodes text and its surrounding layout are required separately; a layout that
      // keeps the text but drops the wrapper still fails here, with id naming
      // item_channel_new_episodes_layout.
      id = R.id.item_channel_new_episodes_layout;
      LinearLayout itemChannelNewEpisodesLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemChannelNewEpisodesLayout == null) {
        break missingId;
      }

      id = R.id.item_channel_title;
      TextView itemChannelTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemChannelTitle == null) {
        break missingId;
      }

      id = R.id.item_episode_separator;
      ImageView itemEpisodeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeSeparator == null) {
        break missingId;
      }

      return new ItemSubscriptionsChannelBinding((LinearLayout) rootView, itemChannelImage,
          itemChannelNewEpisodes, itemChannelNewEpisodesLayout, itemChannelTitle,
          itemEpisodeSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
