/*
 * Wraps the shimmer_episode_detail_header layout, whose root is a ShimmerFrameLayout, and binds no
 * child views. Either inflate overload builds the tree and calls bind, which checks for null and
 * casts the root.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

public final class ShimmerEpisodeDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  private ShimmerEpisodeDetailHeaderBinding(@NonNull ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerEpisodeDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerEpisodeDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; adding the root is left to the next step, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.shimmer_episode_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerEpisodeDetailHeaderBinding bind(@NonNull View rootView) {
    // Gives a null root a NullPointerException named after the parameter, not a cast failure with
    // no detail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a ShimmerFrameLayout.
    return new ShimmerEpisodeDetailHeaderBinding((ShimmerFrameLayout) rootView);
  }
}
