/*
 * Binds one channel row of a category detail list: a LinearLayout root with a shapeable image and
 * a title text. The inflate methods create the view and pass it to bind. bind finds the image,
 * then the title, and throws naming the first that is missing, so callers can use both fields
 * without null checks.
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

public final class ItemCategoryDetailChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set once in the private constructor, which only bind calls, so this field keeps pointing at a
   * view of this one inflated row.
   */
  @NonNull
  public final ShapeableImageView itemChannelImage;

  @NonNull
  public final TextView itemChannelTitle;

  private ItemCategoryDetailChannelBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView itemChannelImage, @NonNull TextView itemChannelTitle) {
    this.rootView = rootView;
    this.itemChannelImage = itemChannelImage;
    this.itemChannelTitle = itemChannelTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryDetailChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryDetailChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so a given parent only supplies layout params. Attaching happens
    // afterwards and only when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_category_detail_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryDetailChannelBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.item_channel_image;
      ShapeableImageView itemChannelImage =
          (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemChannelImage == null) {
        break missingId;
      }

      id = R.id.item_channel_title;
      TextView itemChannelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemChannelTitle == null) {
        break missingId;
      }

      // The root type is checked only here, after both lookups. A wrong root type with both
      // children present therefore ends in ClassCastException rather than the missing-view
      // exception.
      return new ItemCategoryDetailChannelBinding((LinearLayout) rootView, itemChannelImage,
          itemChannelTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
