/*
 * Binds the handoff_view layout: a FrameLayout root holding a BlinkInfoView, a
 * HandoffExpandableListView and an AndroidX SwipeRefreshLayout. bind looks up these three by ID in
 * a fixed order and builds the binding only when all are present; otherwise it throws, naming the
 * first absent view. The fields are final, so a binding always refers to the views of the single
 * tree it was built from. Wrapping a different tree needs a new bind call.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.gui.drawer.handoff.HandoffExpandableListView;
import cz.obrirel.sbrowser.view.BlinkInfoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HandoffViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BlinkInfoView backgroundPanelAddedInfo;

  @NonNull
  public final HandoffExpandableListView handoffExpa;

  @NonNull
  public final SwipeRefreshLayout handoffSwipeRefresh;

  private HandoffViewBinding(@NonNull FrameLayout rootView,
      @NonNull BlinkInfoView backgroundPanelAddedInfo,
      @NonNull HandoffExpandableListView handoffExpa,
      @NonNull SwipeRefreshLayout handoffSwipeRefresh) {
    this.rootView = rootView;
    this.backgroundPanelAddedInfo = backgroundPanelAddedInfo;
    this.handoffExpa = handoffExpa;
    this.handoffSwipeRefresh = handoffSwipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HandoffViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HandoffViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.handoff_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HandoffViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order is background_panel_added_info, handoff_expa, handoff_swipe_refresh. For
      // example, if only the swipe-refresh view is missing, the first two lookups succeed and the
      // message names handoff_swipe_refresh.
      id = R.id.background_panel_added_info;
      BlinkInfoView backgroundPanelAddedInfo = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPanelAddedInfo == null) {
        break missingId;
      }

      id = R.id.handoff_expa;
      HandoffExpandableListView handoffExpa = ViewBindings.findChildViewById(rootView, id);
      if (handoffExpa == null) {
        break missingId;
      }

      id = R.id.handoff_swipe_refresh;
      // Each lookup searches the whole subtree under every direct child of the root. These views
      // are therefore found whether they sit directly under the FrameLayout or are nested inside
      // one another.
      SwipeRefreshLayout handoffSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (handoffSwipeRefresh == null) {
        break missingId;
      }

      return new HandoffViewBinding((FrameLayout) rootView, backgroundPanelAddedInfo, handoffExpa,
          handoffSwipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
