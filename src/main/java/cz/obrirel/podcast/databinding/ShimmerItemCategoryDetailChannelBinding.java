/*
 * Wraps the shimmer_item_category_detail_channel layout, whose root is a plain LinearLayout rather
 * than a shimmer container, and binds no child views. Both inflate overloads end in bind, which
 * checks the root for null and casts it.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

public final class ShimmerItemCategoryDetailChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShimmerItemCategoryDetailChannelBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemCategoryDetailChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into layout params and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemCategoryDetailChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build fitting layout params while the root stays detached
    // until added below; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.shimmer_item_category_detail_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemCategoryDetailChannelBinding bind(@NonNull View rootView) {
    // Gives a null root a NullPointerException naming rootView, ahead of the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new ShimmerItemCategoryDetailChannelBinding((LinearLayout) rootView);
  }
}
