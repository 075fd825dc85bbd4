/*
 * Binds the activity_tfa_resolve layout and exposes only its FrameLayout root. No child views are
 * looked up, so bind never fails on a missing id. inflate inflates the layout unattached, adds it
 * to the parent only on request, then calls bind.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityTfaResolveBinding implements ViewBinding {
  private final FrameLayout rootView;

  private ActivityTfaResolveBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityTfaResolveBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTfaResolveBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_tfa_resolve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityTfaResolveBinding bind(View rootView) {
    // Only a null root is rejected here; a root that is not a FrameLayout fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityTfaResolveBinding((FrameLayout) rootView);
  }
}
