/*
 * Binds the activity_main layout: a BottomBar, dim and placeholder frames, a navigation container
 * and a status bar view under a FrameLayout root. inflate creates the tree and bind resolves the
 * five child ids in order, throwing for the first absent one. The root is held privately as
 * rootView and publicly as rootLayout, which refer to the same FrameLayout.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.actionbar.bottombar.BottomBar;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {

  private final FrameLayout rootView;
  public final BottomBar bottomBar;
  public final FrameLayout dimLayout;
  public final FrameLayout nativeContentPlaceholder;
  public final FrameLayout navigationContainer;
  /**
   * Not looked up: bind sets it to the root view itself, so it is always the same object as
   * getRoot().
   */
  public final FrameLayout rootLayout;
  /**
   * Typed as plain View, so no cast is applied and any view type with this id is accepted.
   */
  public final View statusBar;

  private ActivityMainBinding(final FrameLayout rootView, final BottomBar bottomBar,
      final FrameLayout dimLayout, final FrameLayout nativeContentPlaceholder,
      final FrameLayout navigationContainer, final FrameLayout rootLayout, final View statusBar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.dimLayout = dimLayout;
    this.nativeContentPlaceholder = nativeContentPlaceholder;
    this.navigationContainer = navigationContainer;
    this.rootLayout = rootLayout;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull final LayoutInflater inflater) {
    // No parent and no attaching; the caller places getRoot() in a container.
    return ActivityMainBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attaching is left to the check below so the inflater returns the inflated root rather than
    // the parent; a null parent with attachToParent true throws at addView.
    final View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityMainBinding.bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull final View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      final BottomBar bottomBar = (BottomBar) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      id = R.id.dim_layout;
      final FrameLayout dimLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (dimLayout == null) {
        break missingId;
      }
      id = R.id.native_content_placeholder;
      final FrameLayout nativeContentPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeContentPlaceholder == null) {
        break missingId;
      }
      id = R.id.navigation_container;
      final FrameLayout navigationContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }
      // Needs no lookup or null check because it is the root passed in.
      final FrameLayout rootLayout = (FrameLayout) rootView;
      id = R.id.status_bar;
      final View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }
      return new ActivityMainBinding((FrameLayout) rootView, bottomBar, dimLayout,
          nativeContentPlaceholder, navigationContainer, rootLayout, statusBar);
    }
    // If status_bar is missing, for example, id holds R.id.status_bar and its resource name ends
    // the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
