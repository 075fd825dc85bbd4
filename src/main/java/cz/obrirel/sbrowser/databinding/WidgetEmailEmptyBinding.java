/*
 * Binds the widget_email_empty layout, which has no child views to look up. Its only exposed view
 * is the FrameLayout root itself, so bind does no searching and cannot fail for a missing ID.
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

public final class WidgetEmailEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout widgetEmailEmptyLayout;

  private WidgetEmailEmptyBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout widgetEmailEmptyLayout) {
    this.rootView = rootView;
    this.widgetEmailEmptyLayout = widgetEmailEmptyLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetEmailEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetEmailEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_email_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetEmailEmptyBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-ID path, so this explicit check gives a named
    // error for a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The field and rootView refer to the same FrameLayout, and a root of any other type fails
    // this cast.
    FrameLayout widgetEmailEmptyLayout = (FrameLayout) rootView;
    return new WidgetEmailEmptyBinding((FrameLayout) rootView, widgetEmailEmptyLayout);
  }
}
