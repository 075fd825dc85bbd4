/*
 * Wraps the shimmer_homepage_episodes layout, whose ShimmerFrameLayout root is the only view it
 * keeps. Both inflate overloads inflate the layout and go through bind, which checks the root for
 * null and casts it.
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

public final class ShimmerHomepageEpisodesBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  private ShimmerHomepageEpisodesBinding(@NonNull ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerHomepageEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not applied, and it is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerHomepageEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here; attaching follows when requested, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.shimmer_homepage_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerHomepageEpisodesBinding bind(@NonNull View rootView) {
    // Throws a NullPointerException naming the parameter, so a null root fails clearly before the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root other than a ShimmerFrameLayout makes this cast throw.
    return new ShimmerHomepageEpisodesBinding((ShimmerFrameLayout) rootView);
  }
}
