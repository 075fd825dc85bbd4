/*
 * Binds the handoff_fragment layout: a FrameLayout root wrapping a single HandoffView. Callers can
 * inflate a new tree through inflate or wrap an already inflated view with bind. Both paths end in
 * the same ID check.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HandoffFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HandoffView handoffView;

  private HandoffFragmentBinding(@NonNull FrameLayout rootView, @NonNull HandoffView handoffView) {
    this.rootView = rootView;
    this.handoffView = handoffView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HandoffFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HandoffFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind expects the layout root, not the parent, so inflation never attaches even when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.handoff_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HandoffFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.handoff_view;
      // A null result means no view with this ID exists under the root, the only failure handled
      // here. A view with this ID but of another class would instead fail with ClassCastException
      // at this assignment.
      HandoffView handoffView = ViewBindings.findChildViewById(rootView, id);
      if (handoffView == null) {
        break missingId;
      }

      return new HandoffFragmentBinding((FrameLayout) rootView, handoffView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
