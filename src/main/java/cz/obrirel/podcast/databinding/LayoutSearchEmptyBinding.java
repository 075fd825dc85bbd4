/*
 * Turns the layout_search_empty resource into a typed holder whose only view is its LinearLayout
 * root. Both inflate overloads end in bind, which stores the same view as rootView and as
 * searchEmptyLayout.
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

public final class LayoutSearchEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because the layout's root carries this id, so no child search is
   * made.
   */
  @NonNull
  public final LinearLayout searchEmptyLayout;

  private LayoutSearchEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout searchEmptyLayout) {
    this.rootView = rootView;
    this.searchEmptyLayout = searchEmptyLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_search_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchEmptyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout searchEmptyLayout = (LinearLayout) rootView;

    return new LayoutSearchEmptyBinding((LinearLayout) rootView, searchEmptyLayout);
  }
}
