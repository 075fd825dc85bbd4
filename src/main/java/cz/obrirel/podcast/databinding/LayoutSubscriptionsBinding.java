/*
 * Binds the layout_subscriptions resource: a CoordinatorLayout root with an app bar and collapsing
 * toolbar, two RecyclerViews, an empty-state block and two FrameLayout containers for errors. Both
 * inflate overloads inflate detached and pass the view to bind, which finds each required child by
 * id in a fixed order and throws on the first one absent, naming its resource id. The empty-state
 * child is handed to LayoutSubscriptionsEmptyBinding.bind, so its root must be a LinearLayout. The
 * root appears both as getRoot() and as subscriptionsCoordinatorLayout, and the toolbar is reached
 * as subscriptionsToolbar rather than toolbar.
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

public final class LayoutSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Nested binding for the empty-state child, whose emptyLayout is that child's own root.
   */
  @NonNull
  public final LayoutSubscriptionsEmptyBinding emptyContainer;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final FrameLayout errorDialogContainer;

  /**
   * There are two separate lists, found under recycler_subscriptions and recycler_subscriptions_2.
   * Both are required, so a layout lacking either fails in bind.
   */
  @NonNull
  public final RecyclerView recyclerSubscriptions;

  @NonNull
  public final RecyclerView recyclerSubscriptions2;

  /**
   * Alias of rootView, because the root carries this id.
   */
  @NonNull
  public final CoordinatorLayout subscriptionsCoordinatorLayout;

  @NonNull
  public final Toolbar subscriptionsToolbar;

  private LayoutSubscriptionsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull LayoutSubscriptionsEmptyBinding emptyContainer,
      @NonNull FrameLayout errorContainer, @NonNull FrameLayout errorDialogContainer,
      @NonNull RecyclerView recyclerSubscriptions, @NonNull RecyclerView recyclerSubscriptions2,
      @NonNull CoordinatorLayout subscriptionsCoordinatorLayout,
      @NonNull Toolbar subscriptionsToolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.emptyContainer = emptyContainer;
    this.errorContainer = errorContainer;
    this.errorDialogContainer = errorDialogContainer;
    this.recyclerSubscriptions = recyclerSubscriptions;
    this.recyclerSubscriptions2 = recyclerSubscriptions2;
    this.subscriptionsCoordinatorLayout = subscriptionsCoordinatorLayout;
    this.subscriptionsToolbar = subscriptionsToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation means the parent only supplies layout params. Attaching happens by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscriptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before every lookup so that a break leaves it holding the id that was not found.
    // For example, if only recycler_subscriptions_2 is absent, every earlier lookup succeeds and
    // the exception names that id.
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
      // Runs before the error containers are looked up, so a wrong-type empty block throws
      // ClassCastException even if a later view is also absent.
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

      id = R.id.recycler_subscriptions;
      RecyclerView recyclerSubscriptions = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerSubscriptions == null) {
        break missingId;
      }

      id = R.id.recycler_subscriptions_2;
      RecyclerView recyclerSubscriptions2 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerSubscriptions2 == null) {
        break missingId;
      }

      // Taken from rootView directly, with no null check.
      CoordinatorLayout subscriptionsCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.subscriptions_toolbar;
      Toolbar subscriptionsToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (subscriptionsToolbar == null) {
        break missingId;
      }

      return new LayoutSubscriptionsBinding((CoordinatorLayout) rootView, appbar, collapsingToolbar,
          binding_emptyContainer, errorContainer, errorDialogContainer, recyclerSubscriptions,
          recyclerSubscriptions2, subscriptionsCoordinatorLayout, subscriptionsToolbar);
    }
    // getResourceName yields package:id/entry, giving a message such as one ending in
    // :id/subscriptions_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
