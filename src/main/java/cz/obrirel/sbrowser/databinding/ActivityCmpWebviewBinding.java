/*
 * Binds the activity_cmp_webview layout, holding its toolbar, web view and an error frame
 * alongside the LinearLayout root. Both inflate overloads end in bind, which resolves the three
 * views in declaration order; the first absent one is named in the thrown exception, so no binding
 * with a null field is built.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityCmpWebviewBinding implements ViewBinding {

  private final LinearLayout rootView;
  public final MaterialToolbar toolbar;
  public final WebView webView;
  public final FrameLayout webViewError;

  private ActivityCmpWebviewBinding(final LinearLayout rootView,
      final MaterialToolbar toolbar, final WebView webView, final FrameLayout webViewError) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
    this.webViewError = webViewError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCmpWebviewBinding inflate(@NonNull final LayoutInflater inflater) {
    // Shortcut for a detached tree with no parent layout params.
    return ActivityCmpWebviewBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCmpWebviewBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflating with attach false and adding the root afterward keeps one path into bind; a null
    // parent with attachToParent true throws at addView.
    final View root = inflater.inflate(R.layout.activity_cmp_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityCmpWebviewBinding.bind(root);
  }

  @NonNull
  public static ActivityCmpWebviewBinding bind(@NonNull final View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.toolbar;
      final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.web_view;
      final WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }
      id = R.id.web_view_error;
      final FrameLayout webViewError = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (webViewError == null) {
        break missingId;
      }
      // The root is cast without a check, so a layout whose top-level element is not a
      // LinearLayout throws ClassCastException here.
      return new ActivityCmpWebviewBinding((LinearLayout) rootView, toolbar, webView,
          webViewError);
    }
    // Turns the numeric id into its "package:type/name" resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
