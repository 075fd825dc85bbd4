/*
 * Binds the width-wrap shimmer placeholder layout the same way the width-match binding does, but
 * inflates its own layout resource. bind requires container_shimmer_holder below the root and
 * casts the root itself to ShimmerFrameLayout. A missing child makes bind throw a
 * NullPointerException that carries the id's resource name.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * A complete binding for the layout {@code shimmer_layout_holder_width_wrap.xml}.
 */
public final class ShimmerLayoutHolderWidthWrapBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final FrameLayout containerShimmerHolder;

  /**
   * This is an alias of rootView, taken from the root cast, not found by an id lookup.
   */
  @NonNull
  public final ShimmerFrameLayout rootShimmerHolder;

  private ShimmerLayoutHolderWidthWrapBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull FrameLayout containerShimmerHolder, @NonNull ShimmerFrameLayout rootShimmerHolder) {
    this.rootView = rootView;
    this.containerShimmerHolder = containerShimmerHolder;
    this.rootShimmerHolder = rootShimmerHolder;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerLayoutHolderWidthWrapBinding bind(@NonNull View rootView) {
    int id;
    // When the frame is missing, control jumps past the return statement to the exception code,
    // with id still holding container_shimmer_holder.
    missingId: {
      id = R.id.container_shimmer_holder;
      FrameLayout containerShimmerHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerShimmerHolder == null) {
        break missingId;
      }

      ShimmerFrameLayout rootShimmerHolder = (ShimmerFrameLayout) rootView;

      return new ShimmerLayoutHolderWidthWrapBinding((ShimmerFrameLayout) rootView, containerShimmerHolder, rootShimmerHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShimmerLayoutHolderWidthWrapBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent and no parent layout params; the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerLayoutHolderWidthWrapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shimmer_layout_holder_width_wrap, parent, false);
    // Adding the view here, after inflating detached, means a true flag needs a non-null parent,
    // or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
