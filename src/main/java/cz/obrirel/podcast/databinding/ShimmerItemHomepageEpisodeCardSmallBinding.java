/*
 * Wraps the shimmer_item_homepage_episode_card_small layout, whose root must be a LinearLayout,
 * and exposes only that root through getRoot. Both inflate overloads end in bind, which rejects a
 * null view and casts it to LinearLayout.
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

public final class ShimmerItemHomepageEpisodeCardSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ShimmerItemHomepageEpisodeCardSmallBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemHomepageEpisodeCardSmallBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and is left detached for the
    // caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemHomepageEpisodeCardSmallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params because attachToRoot is false; the addView
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.shimmer_item_homepage_episode_card_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemHomepageEpisodeCardSmallBinding bind(@NonNull View rootView) {
    // No child lookups follow, so a null view fails here and a non-LinearLayout root fails at the
    // cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ShimmerItemHomepageEpisodeCardSmallBinding((LinearLayout) rootView);
  }
}
