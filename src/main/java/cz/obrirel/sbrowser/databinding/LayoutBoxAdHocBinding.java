/*
 * Binds the layout_box_ad_hoc layout, whose root is itself a WebView, exposing it both as the root
 * and as layoutBoxArticleWebView.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutBoxAdHocBinding implements ViewBinding {
  private final WebView rootView;

  public final WebView layoutBoxArticleWebView;

  private LayoutBoxAdHocBinding(WebView rootView, WebView layoutBoxArticleWebView) {
    this.rootView = rootView;
    this.layoutBoxArticleWebView = layoutBoxArticleWebView;
  }

  @Override
  public WebView getRoot() {
    return rootView;
  }

  public static LayoutBoxAdHocBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutBoxAdHocBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_box_ad_hoc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutBoxAdHocBinding bind(View rootView) {
    // No child lookup is needed because the only view is the root, so null is the single case to
    // reject here, with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    WebView layoutBoxArticleWebView = (WebView) rootView;

    // Both fields hold the same object; the cast throws ClassCastException if the root is not a
    // WebView.
    return new LayoutBoxAdHocBinding((WebView) rootView, layoutBoxArticleWebView);
  }
}
