/*
 * Binds a rank shimmer layout whose FrameLayout root holds an included width-match shimmer
 * placeholder. bind finds the included view by id and hands it to
 * ShimmerLayoutHolderWidthMatchBinding.bind, nesting that binding inside this one. A failure
 * inside the nested bind reports container_shimmer_holder rather than shimmer_include.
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

/**
 * A complete binding for the layout {@code shimmer_layout_rank.xml}.
 */
public final class ShimmerLayoutRankBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a nested binding, not a view; reach the inner frame through
   * shimmerInclude.containerShimmerHolder.
   */
  @NonNull
  public final ShimmerLayoutHolderWidthMatchBinding shimmerInclude;

  private ShimmerLayoutRankBinding(@NonNull FrameLayout rootView,
      @NonNull ShimmerLayoutHolderWidthMatchBinding shimmerInclude) {
    this.rootView = rootView;
    this.shimmerInclude = shimmerInclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerLayoutRankBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shimmer_include;
      // This is fetched as a plain View because the nested bind casts it to ShimmerFrameLayout
      // itself.
      View shimmerInclude = ViewBindings.findChildViewById(rootView, id);
      if (shimmerInclude == null) {
        break missingId;
      }
      ShimmerLayoutHolderWidthMatchBinding binding_shimmerInclude = ShimmerLayoutHolderWidthMatchBinding.bind(shimmerInclude);

      // The root must be a FrameLayout, or this cast throws a ClassCastException after the include
      // has already bound.
      return new ShimmerLayoutRankBinding((FrameLayout) rootView, binding_shimmerInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShimmerLayoutRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerLayoutRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so bind receives this layout's root, never the parent.
    View root = inflater.inflate(R.layout.shimmer_layout_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
