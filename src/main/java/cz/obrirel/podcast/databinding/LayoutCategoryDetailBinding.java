/*
 * Binds the layout_category_detail layout, rooted at a CoordinatorLayout with an app bar, a
 * collapsing toolbar, a toolbar, two error containers and a channel RecyclerView.
 * categoryDetailCoordinatorLayout is the root itself, not a looked-up child, so it matches
 * getRoot(). Both inflate methods pass the inflated tree to bind, which resolves the six children
 * in order and builds the binding only once all are present. The first missing id is reported by
 * name in a NullPointerException.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutCategoryDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Same object as rootView; bind assigns the root to both.
   */
  @NonNull
  public final CoordinatorLayout categoryDetailCoordinatorLayout;

  @NonNull
  public final Toolbar categoryDetailToolbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final FrameLayout errorDialogContainer;

  @NonNull
  public final RecyclerView recyclerChannels;

  private LayoutCategoryDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CoordinatorLayout categoryDetailCoordinatorLayout,
      @NonNull Toolbar categoryDetailToolbar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull FrameLayout errorContainer, @NonNull FrameLayout errorDialogContainer,
      @NonNull RecyclerView recyclerChannels) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.categoryDetailCoordinatorLayout = categoryDetailCoordinatorLayout;
    this.categoryDetailToolbar = categoryDetailToolbar;
    this.collapsingToolbar = collapsingToolbar;
    this.errorContainer = errorContainer;
    this.errorDialogContainer = errorDialogContainer;
    this.recyclerChannels = recyclerChannels;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCategoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCategoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView after inflating keeps the return value the coordinator root. The
    // parent still supplies layout params, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_category_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCategoryDetailBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // Taken from the root between two lookups without changing id, so a failure on the toolbar
      // below still reports category_detail_toolbar, not appbar.
      CoordinatorLayout categoryDetailCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.category_detail_toolbar;
      Toolbar categoryDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (categoryDetailToolbar == null) {
        break missingId;
      }

      // The collapsing toolbar and the toolbar are checked as separate ids and both must exist,
      // whatever their nesting below the root.
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.error_container;
      FrameLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.error_dialog_container;
      FrameLayout errorDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogContainer == null) {
        break missingId;
      }

      id = R.id.recycler_channels;
      RecyclerView recyclerChannels = ViewBindings.findChildViewById(rootView, id);
      if (recyclerChannels == null) {
        break missingId;
      }

      // Reached only with all six children found; the cast throws ClassCastException if the root
      // is not a CoordinatorLayout.
      return new LayoutCategoryDetailBinding((CoordinatorLayout) rootView, appbar,
          categoryDetailCoordinatorLayout, categoryDetailToolbar, collapsingToolbar, errorContainer,
          errorDialogContainer, recyclerChannels);
    }
    // getResourceName converts the id left by the break into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
