/*
 * Turns the layout_subscriptions_empty resource into a typed holder for its LinearLayout root.
 * bind stores that one view as both rootView and emptyLayout. The two subscription screen bindings
 * call bind on their emptyContainer child.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutSubscriptionsEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Alias of rootView, so no child search is made.
   */
  @NonNull
  public final LinearLayout emptyLayout;

  private LayoutSubscriptionsEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyLayout) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscriptionsEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubscriptionsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only shapes layout params. attachToParent true then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_subscriptions_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscriptionsEmptyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the view is not a LinearLayout.
    LinearLayout emptyLayout = (LinearLayout) rootView;

    return new LayoutSubscriptionsEmptyBinding((LinearLayout) rootView, emptyLayout);
  }
}
