/*
 * Binds a layout that is inflated directly into a caller-supplied parent, so the parent itself
 * serves as the root: inflate adds the layout under the parent, and bind then finds the like view,
 * the read-later view and the content LinearLayout beneath it. Unlike an inflate that builds a
 * detached tree, there is no overload without a parent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutReadLaterLikeBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever view was passed to bind; inflate passes the
   * parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View analyticsLikeView;

  @NonNull
  public final View analyticsReadLaterView;

  @NonNull
  public final LinearLayout contentContainer;

  private LayoutReadLaterLikeBinding(@NonNull View rootView, @NonNull View analyticsLikeView,
      @NonNull View analyticsReadLaterView, @NonNull LinearLayout contentContainer) {
    this.rootView = rootView;
    this.analyticsLikeView = analyticsLikeView;
    this.analyticsReadLaterView = analyticsReadLaterView;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReadLaterLikeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so a null parent is rejected here before the
    // inflater or bind can use it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate overload attaches the inflated views to parent, which is
    // why bind is given parent.
    inflater.inflate(R.layout.layout_read_later_like, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutReadLaterLikeBinding bind(@NonNull View rootView) {
    // id follows the lookups in the order like view, read-later view, content container, so the
    // message names the first one missing.
    int id;
    missingId: {
      id = R.id.analytics_like_view;
      View analyticsLikeView = ViewBindings.findChildViewById(rootView, R.id.analytics_like_view);
      if (analyticsLikeView != null) {
        id = R.id.analytics_read_later_view;
        View analyticsReadLaterView = ViewBindings.findChildViewById(rootView, R.id.analytics_read_later_view);
        if (analyticsReadLaterView != null) {
          id = R.id.contentContainer;
          LinearLayout contentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.contentContainer);
          if (contentContainer != null) {
            return new LayoutReadLaterLikeBinding(rootView, analyticsLikeView, analyticsReadLaterView,
                contentContainer);
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
