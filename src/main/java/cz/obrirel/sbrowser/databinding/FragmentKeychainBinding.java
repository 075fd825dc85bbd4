/*
 * Binds the fragment_keychain layout: a LinearLayout root holding one ComposeView that carries the
 * keychain content. inflate creates the layout and delegates to bind. bind requires the
 * ComposeView to be present and throws a NullPointerException naming its ID otherwise. After that
 * it keeps both views in final fields.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentKeychainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView keychainComposeView;

  private FragmentKeychainBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView keychainComposeView) {
    this.rootView = rootView;
    this.keychainComposeView = keychainComposeView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKeychainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKeychainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent gives layout params only; addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_keychain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Succeeds only if keychain_compose_view is a descendant of rootView and rootView is a
   * LinearLayout.
   */
  @NonNull
  public static FragmentKeychainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned first, so the error path below can name it if the lookup finds nothing.
      id = R.id.keychain_compose_view;
      ComposeView keychainComposeView = ViewBindings.findChildViewById(rootView, id);
      if (keychainComposeView == null) {
        break missingId;
      }

      // The root cast happens only after the ComposeView lookup has succeeded.
      return new FragmentKeychainBinding((LinearLayout) rootView, keychainComposeView);
    }
    // Reached only by the break above, with id still set to keychain_compose_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
