/*
 * Binds the activity_detail_preference_notification layout to a toolbar field and its
 * CoordinatorLayout root. Both inflate overloads funnel into bind, whose single lookup either
 * yields a complete binding or throws with the toolbar's resource name.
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

public final class ActivityDetailPreferenceNotificationBinding implements ViewBinding {

  /**
   * Returned by getRoot; bind casts the passed view to CoordinatorLayout without checking, so
   * another root type throws ClassCastException.
   */
  private final CoordinatorLayout rootView;
  public final MaterialToolbar toolbar;

  private ActivityDetailPreferenceNotificationBinding(final CoordinatorLayout rootView,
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
  public static ActivityDetailPreferenceNotificationBinding inflate(
      @NonNull final LayoutInflater inflater) {
    // A detached root with no parent layout params; add getRoot() to a container yourself.
    return ActivityDetailPreferenceNotificationBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailPreferenceNotificationBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // attachToParent is never handed to the inflater; the parent only supplies layout params, and
    // the check below does the attaching, throwing at addView if parent is null.
    final View root = inflater.inflate(R.layout.activity_detail_preference_notification, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityDetailPreferenceNotificationBinding.bind(root);
  }

  @NonNull
  public static ActivityDetailPreferenceNotificationBinding bind(@NonNull final View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.toolbar;
      final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      return new ActivityDetailPreferenceNotificationBinding((CoordinatorLayout) rootView, toolbar);
    }
    // Only R.id.toolbar can reach this point, so its resource name is the one reported.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
