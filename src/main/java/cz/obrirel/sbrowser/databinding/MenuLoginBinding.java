/*
 * Binds the menu's login layout: a LinearLayout root with a divider, the menuInfoOrEmail and
 * menuLoginOrName TextViews, an avatar ImageView and a premium indicator ImageView. inflate builds
 * the tree and bind fills the five final fields, throwing with the first missing id's name, so a
 * binding stays tied to the single tree it was built from.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MenuLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so bind accepts a view of any class with this id.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView menuInfoOrEmail;

  @NonNull
  public final ImageView menuLoginAvatar;

  @NonNull
  public final TextView menuLoginOrName;

  @NonNull
  public final ImageView menuPremiumIndicator;

  private MenuLoginBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TextView menuInfoOrEmail, @NonNull ImageView menuLoginAvatar,
      @NonNull TextView menuLoginOrName, @NonNull ImageView menuPremiumIndicator) {
    this.rootView = rootView;
    this.divider = divider;
    this.menuInfoOrEmail = menuInfoOrEmail;
    this.menuLoginAvatar = menuLoginAvatar;
    this.menuLoginOrName = menuLoginOrName;
    this.menuPremiumIndicator = menuPremiumIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: the root is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, so the returned view is the LinearLayout root that bind
    // casts.
    View root = inflater.inflate(R.layout.menu_login, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuLoginBinding bind(@NonNull View rootView) {
    // id tracks the five lookups in order divider, info or email, avatar, login or name, premium
    // indicator; e.g. with the first four found, a missing premium indicator leaves id as
    // R.id.menu_premium_indicator for the message.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider != null) {
        id = R.id.menu_info_or_email;
        TextView menuInfoOrEmail = (TextView) ViewBindings.findChildViewById(rootView, R.id.menu_info_or_email);
        if (menuInfoOrEmail != null) {
          id = R.id.menu_login_avatar;
          ImageView menuLoginAvatar = (ImageView) ViewBindings.findChildViewById(rootView, R.id.menu_login_avatar);
          if (menuLoginAvatar != null) {
            id = R.id.menu_login_or_name;
            TextView menuLoginOrName = (TextView) ViewBindings.findChildViewById(rootView, R.id.menu_login_or_name);
            if (menuLoginOrName != null) {
              id = R.id.menu_premium_indicator;
              ImageView menuPremiumIndicator = (ImageView) ViewBindings.findChildViewById(rootView, R.id.menu_premium_indicator);
              if (menuPremiumIndicator != null) {
                // Throws ClassCastException if the root is not a LinearLayout.
                return new MenuLoginBinding((LinearLayout) rootView, divider, menuInfoOrEmail,
                    menuLoginAvatar, menuLoginOrName, menuPremiumIndicator);
              }
            }
          }
        }
      }
    }
    // Reached only after a lookup returned null; the resource name of the recorded id makes the
    // failing view identifiable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
