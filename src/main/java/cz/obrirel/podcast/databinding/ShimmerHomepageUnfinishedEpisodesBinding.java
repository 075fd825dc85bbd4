/*
 * Wraps the shimmer_homepage_unfinished_episodes layout, holding only its ShimmerFrameLayout root
 * with no child views bound. Both inflate overloads create the tree and call bind, which checks
 * for null and casts the root to its type.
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

public final class ShimmerHomepageUnfinishedEpisodesBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  private ShimmerHomepageUnfinishedEpisodesBinding(@NonNull ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerHomepageUnfinishedEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with a null parent and false, so the root comes back detached and
    // without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerHomepageUnfinishedEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root matching layout params; attachToParent true adds it afterwards and
    // then fails on a null parent.
    View root = inflater.inflate(R.layout.shimmer_homepage_unfinished_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerHomepageUnfinishedEpisodesBinding bind(@NonNull View rootView) {
    // Reports a null root as a NullPointerException naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the root is not a ShimmerFrameLayout.
    return new ShimmerHomepageUnfinishedEpisodesBinding((ShimmerFrameLayout) rootView);
  }
}
