/*
 * Binds the item_search_channel layout, whose root is a CardView, to its image and two text views.
 * The itemSearchChannel field is not looked up: it is the root itself, so it and getRoot() return
 * one object. bind resolves the three children in order and throws a NullPointerException naming
 * the first missing id. The two inflate methods only create the view tree and hand it to bind.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSearchChannelBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView itemChannelEpisodesCount;

  @NonNull
  public final ShapeableImageView itemChannelImage;

  @NonNull
  public final TextView itemChannelTitle;

  /**
   * Holds the same CardView as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final CardView itemSearchChannel;

  private ItemSearchChannelBinding(@NonNull CardView rootView,
      @NonNull TextView itemChannelEpisodesCount, @NonNull ShapeableImageView itemChannelImage,
      @NonNull TextView itemChannelTitle, @NonNull CardView itemSearchChannel) {
    this.rootView = rootView;
    this.itemChannelEpisodesCount = itemChannelEpisodesCount;
    this.itemChannelImage = itemChannelImage;
    this.itemChannelTitle = itemChannelTitle;
    this.itemSearchChannel = itemSearchChannel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in inflate so the inflated card, not the parent, comes back; addView then
    // attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_search_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchChannelBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.item_channel_episodes_count;
      TextView itemChannelEpisodesCount = ViewBindings.findChildViewById(rootView, id);
      if (itemChannelEpisodesCount == null) {
        break missingId;
      }

      id = R.id.item_channel_image;
      ShapeableImageView itemChannelImage = ViewBindings.findChildViewById(rootView, id);
      if (itemChannelImage == null) {
        break missingId;
      }

      id = R.id.item_channel_title;
      TextView itemChannelTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemChannelTitle == null) {
        break missingId;
      }

      // The root needs no lookup, so this step cannot take the missing-view path and leaves id
      // unchanged; the cast fails only if the root is not a CardView.
      CardView itemSearchChannel = (CardView) rootView;

      return new ItemSearchChannelBinding((CardView) rootView, itemChannelEpisodesCount,
          itemChannelImage, itemChannelTitle, itemSearchChannel);
    }
    // Only reached after a break, so id always names one of the three child lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
