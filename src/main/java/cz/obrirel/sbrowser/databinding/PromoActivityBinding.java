/*
 * Binds the promo activity layout, which exposes no child views: the binding only holds the
 * LinearLayout root for getRoot.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class PromoActivityBinding implements ViewBinding {
  private final LinearLayout rootView;

  private PromoActivityBinding(final LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoActivityBinding bind(@NonNull final View rootView) {
    // This explicit check is the only validation, since no child is looked up; a root that is not
    // a LinearLayout fails the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PromoActivityBinding((LinearLayout) rootView);
  }

  @NonNull
  public static PromoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated layout root rather than the parent, so bind gets the LinearLayout.
    View root = inflater.inflate(R.layout.promo_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
