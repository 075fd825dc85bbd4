/*
 * Binds a layout whose FrameLayout root is its only exposed view. With no child ids to look up,
 * bind only checks for null and casts.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutLoadingNextArticlesBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  private LayoutLoadingNextArticlesBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static LayoutLoadingNextArticlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingNextArticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off and done by addView afterwards, which requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_loading_next_articles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingNextArticlesBinding bind(@NonNull View rootView) {
    // Checked explicitly because no lookup touches rootView first, and casting null succeeds in
    // Java, so without this check null would be stored as the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutLoadingNextArticlesBinding((FrameLayout) rootView);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
