/*
 * Wraps the panel_host_fragment layout, whose FrameLayout root holds a single required
 * PanelHostView. Callers inflate through either inflate overload or pass an existing tree to bind,
 * and bind throws if that child is absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.gui.drawer.PanelHostView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PanelHostFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PanelHostView panelHostView;

  private PanelHostFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull PanelHostView panelHostView) {
    this.rootView = rootView;
    this.panelHostView = panelHostView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is created detached and without container layout parameters.
   */
  @NonNull
  public static PanelHostFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates unattached and calls addView itself when attachToParent is true; that case
   * needs a non-null parent.
   */
  @NonNull
  public static PanelHostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.panel_host_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelHostFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.panel_host_view;
      PanelHostView panelHostView = (PanelHostView) ViewBindings.findChildViewById(rootView, id);
      if (panelHostView == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a FrameLayout.
      return new PanelHostFragmentBinding((FrameLayout) rootView, panelHostView);
    }
    // Reached only when panel_host_view was not found under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
