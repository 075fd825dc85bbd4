/*
 * Binds the activity_detail_synchro_settings layout, whose only required child is a toolbar under
 * a CoordinatorLayout root. inflate builds the tree and calls bind, so both creation paths run the
 * same lookup and raise the same exception when the toolbar is missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityDetailSynchroSettingsBinding implements ViewBinding {

  private final CoordinatorLayout rootView;
  public final MaterialToolbar toolbar;

  /**
   * Private so instances come only from bind, after the toolbar lookup has succeeded.
   */
  private ActivityDetailSynchroSettingsBinding(final CoordinatorLayout rootView,
      final MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailSynchroSettingsBinding inflate(
      @NonNull final LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return ActivityDetailSynchroSettingsBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailSynchroSettingsBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // Passing parent with attach false gives the root parent-based layout params; the check below
    // adds it, and fails at addView if true was passed with a null parent.
    final View root = inflater.inflate(R.layout.activity_detail_synchro_settings, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityDetailSynchroSettingsBinding.bind(root);
  }

  @NonNull
  public static ActivityDetailSynchroSettingsBinding bind(@NonNull final View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.toolbar;
      final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The root is cast unchecked, so a layout with a different top-level type throws
      // ClassCastException.
      return new ActivityDetailSynchroSettingsBinding((CoordinatorLayout) rootView, toolbar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
