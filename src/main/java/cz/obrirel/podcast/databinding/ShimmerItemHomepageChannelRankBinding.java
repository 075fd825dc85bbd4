/*
 * Holds references to the root and four child views of the shimmer_item_homepage_channel_rank
 * layout, whose root must be a LinearLayout. Both inflate overloads end in bind, which finds the
 * image, the inner layout, the rank text and the title text by id in that order. The first id that
 * cannot be found ends bind with a NullPointerException naming it. Otherwise bind returns a
 * binding whose final fields point into that view tree.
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

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ShimmerItemHomepageChannelRankBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView itemChannelImage;

  @NonNull
  public final LinearLayout itemChannelLayout;

  @NonNull
  public final TextView itemChannelRank;

  @NonNull
  public final TextView itemChannelTitle;

  private ShimmerItemHomepageChannelRankBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView itemChannelImage, @NonNull LinearLayout itemChannelLayout,
      @NonNull TextView itemChannelRank, @NonNull TextView itemChannelTitle) {
    this.rootView = rootView;
    this.itemChannelImage = itemChannelImage;
    this.itemChannelLayout = itemChannelLayout;
    this.itemChannelRank = itemChannelRank;
    this.itemChannelTitle = itemChannelTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemHomepageChannelRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemHomepageChannelRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only shapes the root's layout params; the explicit
    // addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shimmer_item_homepage_channel_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemHomepageChannelRankBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so when one fails it still names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.item_channel_image;
      // A null result breaks out of the labeled block, skipping the return and jumping to the
      // error path, so lookups after a missing view never run.
      ShapeableImageView itemChannelImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemChannelImage == null) {
        break missingId;
      }

      id = R.id.item_channel_layout;
      LinearLayout itemChannelLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemChannelLayout == null) {
        break missingId;
      }

      id = R.id.item_channel_rank;
      TextView itemChannelRank = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemChannelRank == null) {
        break missingId;
      }

      id = R.id.item_channel_title;
      TextView itemChannelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemChannelTitle == null) {
        break missingId;
      }

      // Only reached when all four views were found; the root cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ShimmerItemHomepageChannelRankBinding((LinearLayout) rootView, itemChannelImage,
          itemChannelLayout, itemChannelRank, itemChannelTitle);
    }
    // The id becomes its full package:type/entry resource name, so a missing rank view gives a
    // message ending in id/item_channel_rank.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
