/*
 * Holds direct references to the views of the shimmer_item_channel_detail_episode layout, whose
 * root must be a ConstraintLayout. Both inflate overloads end in bind, and callers that already
 * have the view tree can call bind directly. bind looks up six child views by id in a fixed order.
 * It stops at the first one it cannot find by throwing a NullPointerException that names that id.
 * Otherwise it builds a binding whose final fields point into that one view tree.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ShimmerItemChannelDetailEpisodeBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout; getRoot hands it back.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout itemEpisodeContent;

  @NonNull
  public final TextView itemEpisodeDate;

  @NonNull
  public final ShapeableImageView itemEpisodeDownloadButton;

  @NonNull
  public final TextView itemEpisodeLength;

  @NonNull
  public final TextView itemEpisodeSeparator;

  @NonNull
  public final TextView itemEpisodeTitle;

  private ShimmerItemChannelDetailEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout itemEpisodeContent, @NonNull TextView itemEpisodeDate,
      @NonNull ShapeableImageView itemEpisodeDownloadButton, @NonNull TextView itemEpisodeLength,
      @NonNull TextView itemEpisodeSeparator, @NonNull TextView itemEpisodeTitle) {
    this.rootView = rootView;
    this.itemEpisodeContent = itemEpisodeContent;
    this.itemEpisodeDate = itemEpisodeDate;
    this.itemEpisodeDownloadButton = itemEpisodeDownloadButton;
    this.itemEpisodeLength = itemEpisodeLength;
    this.itemEpisodeSeparator = itemEpisodeSeparator;
    this.itemEpisodeTitle = itemEpisodeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemChannelDetailEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is attached nowhere, so
    // the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemChannelDetailEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attachToRoot
    // is false here, and attaching is done on the next lines instead. When attachToParent is true
    // the parent must therefore be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.shimmer_item_channel_detail_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemChannelDetailEpisodeBinding bind(@NonNull View rootView) {
    // Each lookup below overwrites id before searching, so after a failed lookup id still holds
    // the id that failed for the error path after the block.
    int id;
    missingId: {
      id = R.id.item_episode_content;
      // findChildViewById searches below the root; a null result breaks out of the labeled block
      // and skips the return, so the first missing view is the only one reported.
      LinearLayout itemEpisodeContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeContent == null) {
        break missingId;
      }

      id = R.id.item_episode_date;
      TextView itemEpisodeDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeDate == null) {
        break missingId;
      }

      id = R.id.item_episode_download_button;
      ShapeableImageView itemEpisodeDownloadButton = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeDownloadButton == null) {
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

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ShimmerItemChannelDetailEpisodeBinding((ConstraintLayout) rootView,
          itemEpisodeContent, itemEpisodeDate, itemEpisodeDownloadButton, itemEpisodeLength,
          itemEpisodeSeparator, itemEpisodeTitle);
    }
    // getResourceName turns the failing id into its full package:type/entry name, so a missing
    // date view yields a message ending in id/item_episode_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
