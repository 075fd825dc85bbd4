/*
 * Binds the speed-navigation login item layout. inflate builds the view tree from the layout
 * resource. bind finds the login Button and the close ImageView by id and hands them, with the
 * LinearLayout root, to the private constructor. A missing child stops bind with a
 * NullPointerException naming its id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSpeedNavigationLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button speedNavLogin;

  @NonNull
  public final ImageView speedNavLoginClose;

  /**
   * Private: only bind creates instances, after both lookups have returned non-null views.
   */
  private ItemSpeedNavigationLoginBinding(@NonNull LinearLayout rootView,
                                          @NonNull Button speedNavLogin,
                                          @NonNull ImageView speedNavLoginClose) {
    this.rootView = rootView;
    this.speedNavLogin = speedNavLogin;
    this.speedNavLoginClose = speedNavLoginClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeedNavigationLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeedNavigationLoginBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
    // attachToRoot stays false, and attaching is left to the flag below; attachToParent true with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_speed_navigation_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeedNavigationLoginBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the error below.
    int id;
    missingId: {
      // The login button is checked first, so when both views are missing the message names
      // speed_nav_login.
      Button speedNavLogin = ViewBindings.findChildViewById(rootView, R.id.speed_nav_login);
      if (speedNavLogin == null) {
        id = R.id.speed_nav_login;
        break missingId;
      }

      ImageView speedNavLoginClose = ViewBindings.findChildViewById(rootView, R.id.speed_nav_login_close);
      if (speedNavLoginClose == null) {
        id = R.id.speed_nav_login_close;
        break missingId;
      }

      return new ItemSpeedNavigationLoginBinding((LinearLayout) rootView, speedNavLogin,
          speedNavLoginClose);
    }
    // Reached only after a break; id holds the missing view's id, which is turned into its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
