/*
 * Holds the root and the channel image of the shimmer_item_subscriptions_channel layout, whose
 * root must be a LinearLayout. Both inflate overloads end in bind. bind looks up the one child by
 * id and throws a NullPointerException naming that id if it is absent. Otherwise it returns a
 * binding whose fields point into that view tree.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ShimmerItemSubscriptionsChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child bind looks up; it must exist under the root or bind throws.
   */
  @NonNull
  public final ShapeableImageView itemChannelImage;

  private ShimmerItemSubscriptionsChannelBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView itemChannelImage) {
    this.rootView = rootView;
    this.itemChannelImage = itemChannelImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemSubscriptionsChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemSubscriptionsChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params with attachToRoot false; attaching is done
    // below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.shimmer_item_subscriptions_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemSubscriptionsChannelBinding bind(@NonNull View rootView) {
    // With only one lookup, id on the error path is always item_channel_image.
    int id;
    missingId: {
      id = R.id.item_channel_image;
      // A null result breaks out of the labeled block, skipping the return; a view of another type
      // with this id throws ClassCastException instead.
      ShapeableImageView itemChannelImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemChannelImage == null) {
        break missingId;
      }

      return new ShimmerItemSubscriptionsChannelBinding((LinearLayout) rootView, itemChannelImage);
    }
    // The id becomes its package:type/entry name, so the message ends in id/item_channel_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
