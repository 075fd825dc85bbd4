/*
 * Wraps the shimmer_item_homepage_category layout, whose root must be a ConstraintLayout, and
 * keeps no child references: the binding carries only the root. Both inflate overloads end in
 * bind, which rejects a null view and then casts it.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

public final class ShimmerItemHomepageCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ShimmerItemHomepageCategoryBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemHomepageCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemHomepageCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false and the root is added by the next lines only when asked; with
    // attachToParent true, a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.shimmer_item_homepage_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemHomepageCategoryBinding bind(@NonNull View rootView) {
    // No child views are looked up, so this null check and the cast below are the only checks; a
    // root of another type fails with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ShimmerItemHomepageCategoryBinding((ConstraintLayout) rootView);
  }
}
