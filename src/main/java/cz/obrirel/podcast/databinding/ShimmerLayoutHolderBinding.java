/*
 * Holds the root of the shimmer_layout_holder layout, which must be a FrameLayout, and one
 * FrameLayout child found by id. Both inflate overloads end in bind. bind first finds the
 * container child and throws a NullPointerException naming container_shimmer_holder if it is
 * absent. It then exposes the root twice: as rootView for getRoot and as the public
 * rootShimmerHolder.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ShimmerLayoutHolderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The child FrameLayout with id container_shimmer_holder.
   */
  @NonNull
  public final FrameLayout containerShimmerHolder;

  /**
   * The same object as rootView; bind assigns it from the root view itself rather than by lookup.
   */
  @NonNull
  public final FrameLayout rootShimmerHolder;

  private ShimmerLayoutHolderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerShimmerHolder, @NonNull FrameLayout rootShimmerHolder) {
    this.rootView = rootView;
    this.containerShimmerHolder = containerShimmerHolder;
    this.rootShimmerHolder = rootShimmerHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerLayoutHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerLayoutHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes layout params; the explicit addView below
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.shimmer_layout_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerLayoutHolderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container_shimmer_holder;
      // The lookup runs before the root is cast, so a missing container is reported by the
      // NullPointerException path before the root's type is checked.
      FrameLayout containerShimmerHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerShimmerHolder == null) {
        break missingId;
      }

      // Cast after the lookup; a root that is not a FrameLayout throws ClassCastException here.
      FrameLayout rootShimmerHolder = (FrameLayout) rootView;

      return new ShimmerLayoutHolderBinding((FrameLayout) rootView, containerShimmerHolder,
          rootShimmerHolder);
    }
    // The id is turned into its package:type/entry name, so the message ends in
    // id/container_shimmer_holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
