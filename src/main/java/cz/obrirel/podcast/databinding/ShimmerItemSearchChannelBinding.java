/*
 * Wraps the shimmer_item_search_channel layout, whose root must be a LinearLayout, and keeps only
 * that root. Both inflate overloads end in bind, which rejects a null view and casts it to
 * LinearLayout.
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

public final class ShimmerItemSearchChannelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShimmerItemSearchChannelBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemSearchChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and the caller must
    // attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemSearchChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes layout params; attaching happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.shimmer_item_search_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemSearchChannelBinding bind(@NonNull View rootView) {
    // This null check and the cast are all bind validates; a root of another type throws
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ShimmerItemSearchChannelBinding((LinearLayout) rootView);
  }
}
