/*
 * Binds the fullscreen preview layout: a CoordinatorLayout root that doubles as
 * previewFullscreenCoordinator, plus one required PanelSwipeToRefresh child. bind looks up that
 * child, then casts the root. It returns an instance with both fields set or throws with the
 * missing ID's resource name.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.PanelSwipeToRefresh;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PreviewFullscreenFragmentBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final PanelSwipeToRefresh previewFullscreenContainer;

  public final CoordinatorLayout previewFullscreenCoordinator;

  private PreviewFullscreenFragmentBinding(final CoordinatorLayout rootView,
      final PanelSwipeToRefresh previewFullscreenContainer,
      final CoordinatorLayout previewFullscreenCoordinator) {
    this.rootView = rootView;
    this.previewFullscreenContainer = previewFullscreenContainer;
    this.previewFullscreenCoordinator = previewFullscreenCoordinator;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewFullscreenFragmentBinding bind(@NonNull final View rootView) {
    // Set before the lookup so the throw after the labeled block can name the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.preview_fullscreen_container;
      // The cast expects the found view to be a PanelSwipeToRefresh; a view of another type with
      // this ID throws ClassCastException.
      final PanelSwipeToRefresh previewFullscreenContainer = (PanelSwipeToRefresh) ViewBindings.findChildViewById(rootView, R.id.preview_fullscreen_container);
      if (previewFullscreenContainer == null) {
        break missingId;
      }

      // Not looked up: the root itself fills this field, so it is the same object getRoot returns
      // and needs no null check.
      final CoordinatorLayout previewFullscreenCoordinator = (CoordinatorLayout) rootView;

      return new PreviewFullscreenFragmentBinding((CoordinatorLayout) rootView, previewFullscreenContainer, previewFullscreenCoordinator);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PreviewFullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewFullscreenFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not the parent, so bind receives the CoordinatorLayout.
    View root = inflater.inflate(R.layout.preview_fullscreen_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
