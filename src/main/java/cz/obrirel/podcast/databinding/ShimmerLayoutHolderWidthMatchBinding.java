/*
 * Wraps the width-match shimmer placeholder layout, whose ShimmerFrameLayout root contains a
 * FrameLayout. Both inflate methods build the view tree and pass its root to bind. bind finds the
 * frame by id and stores the references in final fields, or throws a NullPointerException that
 * names the missing id.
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
 * A complete binding for the layout {@code shimmer_layout_holder_width_match.xml}.
 */
public final class ShimmerLayoutHolderWidthMatchBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final FrameLayout containerShimmerHolder;

  /**
   * This is the same object as rootView: bind casts the view it was given and passes it for both.
   */
  @NonNull
  public final ShimmerFrameLayout rootShimmerHolder;

  private ShimmerLayoutHolderWidthMatchBinding(@NonNull ShimmerFrameLayout rootView,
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
  public static ShimmerLayoutHolderWidthMatchBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the view that was not
    // found, so the code after the block can name it.
    missingId: {
      id = R.id.container_shimmer_holder;
      FrameLayout containerShimmerHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerShimmerHolder == null) {
        break missingId;
      }

      // If the root is not a ShimmerFrameLayout, this cast fails with a ClassCastException, not
      // the missing-view error.
      ShimmerFrameLayout rootShimmerHolder = (ShimmerFrameLayout) rootView;

      return new ShimmerLayoutHolderWidthMatchBinding((ShimmerFrameLayout) rootView, containerShimmerHolder, rootShimmerHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShimmerLayoutHolderWidthMatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerLayoutHolderWidthMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false applies the parent's layout params without
    // attaching root. That keeps the inflater's return value the layout root rather than parent,
    // so bind gets the right view.
    View root = inflater.inflate(R.layout.shimmer_layout_holder_width_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
