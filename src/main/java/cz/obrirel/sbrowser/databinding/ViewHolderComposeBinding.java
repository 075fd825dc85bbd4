/*
 * Wraps the view_holder_compose layout, whose root is a ComposeView and the only view it binds.
 * bind casts the root and stores the same object as both rootView and viewHolderComposeView. Both
 * inflate overloads delegate to bind.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class ViewHolderComposeBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView viewHolderComposeView;

  private ViewHolderComposeBinding(@NonNull ComposeView rootView,
      @NonNull ComposeView viewHolderComposeView) {
    this.rootView = rootView;
    this.viewHolderComposeView = viewHolderComposeView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated ComposeView rather than parent, and manual attachment needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderComposeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are looked up, so the only failure here is a ClassCastException for a root that
    // is not a ComposeView.
    ComposeView viewHolderComposeView = (ComposeView) rootView;

    return new ViewHolderComposeBinding((ComposeView) rootView, viewHolderComposeView);
  }
}
