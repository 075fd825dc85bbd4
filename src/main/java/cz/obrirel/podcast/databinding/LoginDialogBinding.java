/*
 * Binds the login_dialog layout, a LinearLayout root holding three TextViews: close, login and
 * loginTitle. inflate inflates detached, optionally attaches, and hands the view to bind. bind
 * finds the three children by id in that order and throws NullPointerException naming the first
 * one absent.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LoginDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * close, login and loginTitle are typed TextView. A child with a matching id but another type
   * makes bind throw ClassCastException.
   */
  @NonNull
  public final TextView close;

  @NonNull
  public final TextView login;

  @NonNull
  public final TextView loginTitle;

  private LoginDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView close,
      @NonNull TextView login, @NonNull TextView loginTitle) {
    this.rootView = rootView;
    this.close = close;
    this.login = login;
    this.loginTitle = loginTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true needs a non-null parent because
    // addView is called on it.
    View root = inflater.inflate(R.layout.login_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each lookup sets id first, so if login is absent the break leaves id equal to R.id.login and
    // the message names it.
    missingId: {
      id = R.id.close;
      TextView close = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_title;
      TextView loginTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginTitle == null) {
        break missingId;
      }

      // The root cast happens last, after every child is found.
      return new LoginDialogBinding((LinearLayout) rootView, close, login, loginTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
