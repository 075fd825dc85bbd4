/*
 * Binds the layout_show_all_fragment resource: a CoordinatorLayout root holding an app bar with a
 * collapsing toolbar, a list, an empty-state block and two FrameLayout containers for errors. Both
 * inflate overloads inflate detached and then call bind, which looks up each required child by id
 * in a fixed order and fails on the first one absent. The empty-state block is wrapped in its own
 * LayoutSubscriptionsEmptyBinding, so that nested layout's root must be a LinearLayout. The root
 * itself is exposed twice, as getRoot() and as subscriptionsCoordinatorLayout.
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

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutShowAllFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Holds a nested binding rather than a raw view. Its root is the view with id emptyContainer.
   */
  @NonNull
  public final LayoutSubscriptionsEmptyBinding emptyContainer;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final FrameLayout errorDialogContainer;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Same object as rootView. The layout root carries this id, so it is taken from rootView without
   * a search.
   */
  @NonNull
  public final CoordinatorLayout subscriptionsCoordinatorLayout;

  @NonNull
  public final Toolbar toolbar;

  private LayoutShowAllFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull LayoutSubscriptionsEmptyBinding emptyContainer,
      @NonNull FrameLayout errorContainer, @NonNull FrameLayout errorDialogContainer,
      @NonNull RecyclerView recycler, @NonNull CoordinatorLayout subscriptionsCoordinatorLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.emptyContainer = emptyContainer;
    this.errorContainer = errorContainer;
    this.errorDialogContainer = errorDialogContainer;
    this.recycler = recycler;
    this.subscriptionsCoordinatorLayout = subscriptionsCoordinatorLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShowAllFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShowAllFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Attaching is done below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_show_all_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShowAllFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step sets id before the lookup, so on break the id still names the view that was not
    // found. A view that is found but has the wrong type throws ClassCastException instead.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      View emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }
      // Delegates to the nested binding, which casts emptyContainer to LinearLayout.
      LayoutSubscriptionsEmptyBinding binding_emptyContainer = LayoutSubscriptionsEmptyBinding.bind(emptyContainer);

      id = R.id.error_container;
      FrameLayout errorContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.error_dialog_container;
      FrameLayout errorDialogContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorDialogContainer == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Needs no lookup or null check, so it cannot cause a break.
      CoordinatorLayout subscriptionsCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LayoutShowAllFragmentBinding((CoordinatorLayout) rootView, appbar,
          collapsingToolbar, binding_emptyContainer, errorContainer, errorDialogContainer,
          recycler, subscriptionsCoordinatorLayout, toolbar);
    }
    // getResourceName gives a name of the form package:id/entry, so a missing toolbar produces a
    // message ending in :id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
