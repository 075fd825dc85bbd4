/*
 * Wraps the view_holder_promo_login layout, exposing only its root FrameLayout, since no child is
 * looked up. inflate loads the layout, and bind only checks and casts the root.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class ViewHolderPromoLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ViewHolderPromoLoginBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderPromoLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderPromoLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_promo_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderPromoLoginBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView instead of producing a
    // binding that holds null. A non-null root of another class fails the cast below with a
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewHolderPromoLoginBinding((FrameLayout) rootView);
  }
}
