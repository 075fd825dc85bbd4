/*
 * Wraps the shimmer_episode_detail_next layout with a ShimmerFrameLayout root and exposes no child
 * views, only the root. Both inflate overloads create the view tree and pass it to bind, which
 * rejects null and casts the root.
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

public final class ShimmerEpisodeDetailNextBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  private ShimmerEpisodeDetailNextBinding(@NonNull ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerEpisodeDetailNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerEpisodeDetailNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params of the parent's type without attaching it;
    // attachToParent true then needs a non-null parent.
    View root = inflater.inflate(R.layout.shimmer_episode_detail_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerEpisodeDetailNextBinding bind(@NonNull View rootView) {
    // A null root stops here with a NullPointerException naming rootView, before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the inflated root to be a ShimmerFrameLayout or throws ClassCastException.
    return new ShimmerEpisodeDetailNextBinding((ShimmerFrameLayout) rootView);
  }
}
