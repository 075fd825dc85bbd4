/*
 * Binds the widget_search layout, a LinearLayout whose root is also exposed as searchWidget, plus
 * an inner LinearLayout and a hint TextView. inflate creates the tree and calls bind. bind takes
 * the root by cast and looks up the other two views by ID, returning a binding only when both are
 * found.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchWidget;

  @NonNull
  public final LinearLayout searchWidgetInner;

  @NonNull
  public final TextView searchWidgetTextHint;

  private WidgetSearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout searchWidget,
      @NonNull LinearLayout searchWidgetInner, @NonNull TextView searchWidgetTextHint) {
    this.rootView = rootView;
    this.searchWidget = searchWidget;
    this.searchWidgetInner = searchWidgetInner;
    this.searchWidgetTextHint = searchWidgetTextHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // searchWidget is the root itself, so it needs no lookup and cannot trigger the missing-ID
      // path. id is not yet set at this point and is read only after a failed lookup.
      LinearLayout searchWidget = (LinearLayout) rootView;

      // search_widget_inner is searched before search_widget_text_hint, so when both are absent
      // the exception names the inner layout.
      id = R.id.search_widget_inner;
      LinearLayout searchWidgetInner = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchWidgetInner == null) {
        break missingId;
      }

      id = R.id.search_widget_text_hint;
      TextView searchWidgetTextHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchWidgetTextHint == null) {
        break missingId;
      }

      // rootView and searchWidget are passed to the constructor as the same view.
      return new WidgetSearchBinding((LinearLayout) rootView, searchWidget, searchWidgetInner,
          searchWidgetTextHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
