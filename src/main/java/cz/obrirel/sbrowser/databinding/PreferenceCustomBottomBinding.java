/*
 * Binds preference_custom_bottom: a LinearLayout root holding TextViews summary and title and a
 * LinearLayout widget_frame, each under a platform id. The inflate overloads inflate the layout
 * and hand its root to bind. bind can also be used alone on a view inflated elsewhere. bind checks
 * summary, title and widget_frame in that order and throws a NullPointerException naming the first
 * one missing, so each field of a returned binding is non-null.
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

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PreferenceCustomBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  private PreferenceCustomBottomBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView summary, @NonNull final TextView title,
      @NonNull final LinearLayout widgetFrame) {
    this.rootView = rootView;
    this.summary = summary;
    this.title = title;
    this.widgetFrame = widgetFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceCustomBottomBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceCustomBottomBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is told not to attach, so it returns this layout's root rather than parent.
    // Attaching is done by addView, which needs a non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.preference_custom_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceCustomBottomBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The android.R ids require the layout to use @android:id/summary, @android:id/title and
      // @android:id/widget_frame; app-defined ids with those names would not match.
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = android.R.id.widget_frame;
      // The generic result is cast on assignment, so a widget_frame that is not a LinearLayout
      // throws ClassCastException here.
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      // The bound root must be a LinearLayout, or this cast throws ClassCastException.
      return new PreferenceCustomBottomBinding((LinearLayout) rootView, summary, title,
          widgetFrame);
    }
    // getResourceName turns the id of the failed lookup into a readable name for the exception.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
