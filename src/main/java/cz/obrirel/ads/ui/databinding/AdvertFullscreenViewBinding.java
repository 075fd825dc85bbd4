/*
 * Wraps the fullscreen advert layout, whose root FrameLayout doubles as the fullscreen holder, so
 * bind needs no child lookups.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBinding;

public final class AdvertFullscreenViewBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final FrameLayout fullscreenHolder;

  private AdvertFullscreenViewBinding(FrameLayout rootView, FrameLayout fullscreenHolder) {
    this.rootView = rootView;
    this.fullscreenHolder = fullscreenHolder;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AdvertFullscreenViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdvertFullscreenViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.advert_fullscreen_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertFullscreenViewBinding bind(View rootView) {
    // A null root is the only failure bind checks for here, since no child views are looked up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The holder is the root itself, so fullscreenHolder and getRoot return the same view; the
    // root must be a FrameLayout for the cast.
    FrameLayout fullscreenHolder = (FrameLayout) rootView;
    return new AdvertFullscreenViewBinding((FrameLayout) rootView, fullscreenHolder);
  }
}
