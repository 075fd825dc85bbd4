/*
 * Binds preference_custom_top: a LinearLayout root with TextViews summary and title and a
 * LinearLayout widget_frame, each under a platform id. Both inflate overloads route to bind, which
 * also accepts a view inflated elsewhere. bind checks summary, title and widget_frame in that
 * order, and the first one missing ends the lookups. It then throws a NullPointerException naming
 * that id, so a returned binding holds all three views.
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

public final class PreferenceCustomTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  private PreferenceCustomTopBinding(@NonNull final LinearLayout rootView,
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
  public static PreferenceCustomTopBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceCustomTopBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater does not attach, so it returns this layout's root rather than parent. addView
    // does the attaching and needs a non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.preference_custom_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceCustomTopBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The framework ids require @android:id/ declarations in the layout; a view carrying an app
      // id named summary, title or widget_frame would not be found.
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
      // Assigning to a LinearLayout casts the lookup result, so a widget_frame of another view
      // type throws ClassCastException rather than the missing-view error.
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new PreferenceCustomTopBinding((LinearLayout) rootView, summary, title, widgetFrame);
    }
    // The id left by the failed lookup is turned into its resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
