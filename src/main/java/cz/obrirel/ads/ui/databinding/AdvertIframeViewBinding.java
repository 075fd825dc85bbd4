/*
 * Gives typed access to the WebView that is the entire root of the advert_iframe_view layout, so
 * no child lookup is needed. Both inflate methods end in bind, which only rejects null and casts
 * the root.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBinding;

/**
 * Holds IFRAME view ad.
 */
public final class AdvertIframeViewBinding implements ViewBinding {
  private final WebView rootView;

  private AdvertIframeViewBinding(WebView rootView) {
    this.rootView = rootView;
  }

  @Override
  public WebView getRoot() {
    return rootView;
  }

  public static AdvertIframeViewBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public static AdvertIframeViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated detached, so parent only supplies layout params. When
    // attachToParent is true, a null parent fails at addView.
    View root = layoutInflater.inflate(R.layout.advert_iframe_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertIframeViewBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not a WebView throws ClassCastException here.
    return new AdvertIframeViewBinding((WebView) rootView);
  }
}
