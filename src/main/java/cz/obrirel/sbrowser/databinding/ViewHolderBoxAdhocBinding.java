/*
 * Wraps the view_holder_box_adhoc layout, whose root is a WebView and the only view it binds. bind
 * casts the root once and stores that same object as both rootView and viewHolderBoxAdhocWebView.
 * Both inflate overloads end in bind.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class ViewHolderBoxAdhocBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView viewHolderBoxAdhocWebView;

  private ViewHolderBoxAdhocBinding(@NonNull WebView rootView,
      @NonNull WebView viewHolderBoxAdhocWebView) {
    this.rootView = rootView;
    this.viewHolderBoxAdhocWebView = viewHolderBoxAdhocWebView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderBoxAdhocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderBoxAdhocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated WebView rather than parent; attaching with attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_box_adhoc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderBoxAdhocBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No ID lookup is done, so the missing-view exception used by other bindings cannot occur
    // here. A non-WebView root throws ClassCastException instead.
    WebView viewHolderBoxAdhocWebView = (WebView) rootView;

    return new ViewHolderBoxAdhocBinding((WebView) rootView, viewHolderBoxAdhocWebView);
  }
}
