/*
 * Binds the include_notification layout to nine typed child views: an arrow icon, four FrameLayout
 * rows, three SwitchMaterial toggles and a system-settings TextView. The root is a scrollable
 * NestedScrollView. inflate builds the tree, and bind resolves every child by ID in declaration
 * order, returning a binding only when all nine are present. Lookups search the children of the
 * root, so the rows and switches can be nested at any depth within it. The binding holds
 * references only and neither reads nor sets any switch state.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IncludeNotificationBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final FrameLayout notification2fa;

  @NonNull
  public final FrameLayout notificationBn;

  /**
   * The three switches are fields separate from the row FrameLayouts; nothing here links a row to
   * its switch.
   */
  @NonNull
  public final SwitchMaterial notificationCheckbox2fa;

  @NonNull
  public final SwitchMaterial notificationCheckboxBn;

  @NonNull
  public final SwitchMaterial notificationCheckboxSelfPromo;

  @NonNull
  public final FrameLayout notificationEmail;

  @NonNull
  public final FrameLayout notificationPromo;

  @NonNull
  public final TextView notificationSystemSettings;

  private IncludeNotificationBinding(@NonNull NestedScrollView rootView, @NonNull ImageView arrow,
      @NonNull FrameLayout notification2fa, @NonNull FrameLayout notificationBn,
      @NonNull SwitchMaterial notificationCheckbox2fa,
      @NonNull SwitchMaterial notificationCheckboxBn,
      @NonNull SwitchMaterial notificationCheckboxSelfPromo,
      @NonNull FrameLayout notificationEmail, @NonNull FrameLayout notificationPromo,
      @NonNull TextView notificationSystemSettings) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.notification2fa = notification2fa;
    this.notificationBn = notificationBn;
    this.notificationCheckbox2fa = notificationCheckbox2fa;
    this.notificationCheckboxBn = notificationCheckboxBn;
    this.notificationCheckboxSelfPromo = notificationCheckboxSelfPromo;
    this.notificationEmail = notificationEmail;
    this.notificationPromo = notificationPromo;
    this.notificationSystemSettings = notificationSystemSettings;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always yields the NestedScrollView itself. addView afterwards places it into parent
    // when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.include_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups run in the order below, and each one overwrites id before searching, so a
    // failed search leaves exactly that ID for the error message. Example: if notification_email
    // is absent, the first six lookups succeed, id is R.id.notification_email, and the exception
    // names it.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.notification_2fa;
      FrameLayout notification2fa = ViewBindings.findChildViewById(rootView, id);
      if (notification2fa == null) {
        break missingId;
      }

      id = R.id.notification_bn;
      FrameLayout notificationBn = ViewBindings.findChildViewById(rootView, id);
      if (notificationBn == null) {
        break missingId;
      }

      id = R.id.notification_checkbox_2fa;
      SwitchMaterial notificationCheckbox2fa = ViewBindings.findChildViewById(rootView, id);
      if (notificationCheckbox2fa == null) {
        break missingId;
      }

      id = R.id.notification_checkbox_bn;
      SwitchMaterial notificationCheckboxBn = ViewBindings.findChildViewById(rootView, id);
      if (notificationCheckboxBn == null) {
        break missingId;
      }

      id = R.id.notification_checkbox_self_promo;
      SwitchMaterial notificationCheckboxSelfPromo = ViewBindings.findChildViewById(rootView, id);
      if (notificationCheckboxSelfPromo == null) {
        break missingId;
      }

      id = R.id.notification_email;
      FrameLayout notificationEmail = ViewBindings.findChildViewById(rootView, id);
      if (notificationEmail == null) {
        break missingId;
      }

      id = R.id.notification_promo;
      FrameLayout notificationPromo = ViewBindings.findChildViewById(rootView, id);
      if (notificationPromo == null) {
        break missingId;
      }

      id = R.id.notification_system_settings;
      TextView notificationSystemSettings = ViewBindings.findChildViewById(rootView, id);
      if (notificationSystemSettings == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView; a layout with a different root type would throw
      // ClassCastException here even though every child was found.
      return new IncludeNotificationBinding((NestedScrollView) rootView, arrow, notification2fa,
          notificationBn, notificationCheckbox2fa, notificationCheckboxBn,
          notificationCheckboxSelfPromo, notificationEmail, notificationPromo,
          notificationSystemSettings);
    }
    // getResourceName turns the integer ID into a readable package:id/entry name, so the message
    // identifies the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
