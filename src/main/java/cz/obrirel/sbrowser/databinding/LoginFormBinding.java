/*
 * Binds the login form layout, which has a ScrollView root, to typed fields for the username and
 * password BrowserEditText inputs, their label TextViews and the usernameKey ImageView. inflate
 * creates the tree and hands its root to bind, which looks up the five views in a fixed order and
 * throws, naming the first missing id, if any of them is absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.BrowserEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final BrowserEditText password;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final BrowserEditText username;

  @NonNull
  public final ImageView usernameKey;

  @NonNull
  public final TextView usernameLabel;

  private LoginFormBinding(@NonNull ScrollView rootView, @NonNull BrowserEditText password,
      @NonNull TextView passwordLabel, @NonNull BrowserEditText username,
      @NonNull ImageView usernameKey, @NonNull TextView usernameLabel) {
    this.rootView = rootView;
    this.password = password;
    this.passwordLabel = passwordLabel;
    this.username = username;
    this.usernameKey = usernameKey;
    this.usernameLabel = usernameLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so bind gets the ScrollView root and not the parent.
    View root = inflater.inflate(R.layout.login_form, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFormBinding bind(@NonNull View rootView) {
    // id follows the lookups in the order password, password label, username, username key,
    // username label; e.g. with the first three found and username_key absent, id is
    // R.id.username_key at the throw, and username_label is never searched.
    int id;
    missingId: {
      id = R.id.password;
      // The cast requires a BrowserEditText, so a view of another class with this id throws
      // ClassCastException instead of the missing-view exception.
      BrowserEditText password = (BrowserEditText) ViewBindings.findChildViewById(rootView, R.id.password);
      if (password != null) {
        id = R.id.password_label;
        TextView passwordLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.password_label);
        if (passwordLabel != null) {
          id = R.id.username;
          BrowserEditText username = (BrowserEditText) ViewBindings.findChildViewById(rootView, R.id.username);
          if (username != null) {
            id = R.id.username_key;
            ImageView usernameKey = (ImageView) ViewBindings.findChildViewById(rootView, R.id.username_key);
            if (usernameKey != null) {
              id = R.id.username_label;
              TextView usernameLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.username_label);
              if (usernameLabel != null) {
                // Throws ClassCastException if the root is not a ScrollView.
                return new LoginFormBinding((ScrollView) rootView, password, passwordLabel, username,
                    usernameKey, usernameLabel);
              }
            }
          }
        }
      }
    }
    // Converts the recorded numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
