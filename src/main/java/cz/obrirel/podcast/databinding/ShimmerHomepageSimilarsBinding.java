/*
 * Wraps the shimmer_homepage_similars layout, keeping only its ShimmerFrameLayout root and no
 * children. The inflate overloads hand the inflated tree to bind, which rejects a null root and
 * casts it.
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

public final class ShimmerHomepageSimilarsBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  private ShimmerHomepageSimilarsBinding(@NonNull ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerHomepageSimilarsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and without attaching, so the returned root is detached and has
    // no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerHomepageSimilarsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params only; the root is added in the next step when
    // asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.shimmer_homepage_similars, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerHomepageSimilarsBinding bind(@NonNull View rootView) {
    // A null root produces a NullPointerException naming rootView here, before any cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Requires the layout's root to be a ShimmerFrameLayout, or throws ClassCastException.
    return new ShimmerHomepageSimilarsBinding((ShimmerFrameLayout) rootView);
  }
}
