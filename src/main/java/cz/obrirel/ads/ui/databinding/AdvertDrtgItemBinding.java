/*
 * Wraps the root of a layout that exposes no child views, so bind needs no lookups and keeps only
 * the root, cast to LinearLayout.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBinding;

public final class AdvertDrtgItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  private AdvertDrtgItemBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AdvertDrtgItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdvertDrtgItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.advert_drtg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertDrtgItemBinding bind(View rootView) {
    // With no child lookups to fail on, a null root is the only missing view bind checks for.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LinearLayout throws ClassCastException.
    return new AdvertDrtgItemBinding((LinearLayout) rootView);
  }
}
