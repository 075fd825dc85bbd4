/*
 * Binds a FrameLayout-rooted pager tab that holds a LinearLayout and a RecyclerView, exposing both
 * as final fields. Inflation passes the new tree to bind, which requires both children and stores
 * them through the private constructor.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutActivityUserSettingPagerTabBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final LinearLayout emptyNotifications;

  public final RecyclerView viewHolderUserNotification;

  private LayoutActivityUserSettingPagerTabBinding(FrameLayout rootView,
      LinearLayout emptyNotifications, RecyclerView viewHolderUserNotification) {
    this.rootView = rootView;
    this.emptyNotifications = emptyNotifications;
    this.viewHolderUserNotification = viewHolderUserNotification;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LayoutActivityUserSettingPagerTabBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutActivityUserSettingPagerTabBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the layout params here; the root is added to it below only
    // if attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_activity_user_setting_pager_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutActivityUserSettingPagerTabBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first null, leaving id on that view's id; if empty_notifications is
      // present but view_holder_user_notification is not, the message ends with the latter's
      // resource name.
      id = R.id.empty_notifications;
      LinearLayout emptyNotifications = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyNotifications == null) {
        break missingId;
      }

      id = R.id.view_holder_user_notification;
      RecyclerView viewHolderUserNotification = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderUserNotification == null) {
        break missingId;
      }

      return new LayoutActivityUserSettingPagerTabBinding((FrameLayout) rootView,
          emptyNotifications, viewHolderUserNotification);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
