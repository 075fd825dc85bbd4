/*
 * Binds preference_custom: a LinearLayout root with TextViews summary and title and a LinearLayout
 * widget_frame, all under platform ids. Both inflate overloads route to bind, which can also wrap
 * a view inflated elsewhere. bind resolves the three views in the order summary, title,
 * widget_frame. It stops at the first one that is missing and throws a NullPointerException naming
 * it, so a returned binding has all three fields set.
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

public final class PreferenceCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  private PreferenceCustomBinding(@NonNull final LinearLayout rootView,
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
  public static PreferenceCustomBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceCustomBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attach stays false so the returned view is this layout's root rather than parent; the
    // explicit addView needs a non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.preference_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceCustomBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The ids are framework ids from android.R, so the layout has to declare them with
      // @android:id/; app ids of the same names would not be found.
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

      // Assigning the generic lookup result to a LinearLayout casts it, so a widget_frame of
      // another view type throws ClassCastException rather than the missing-view error.
      id = android.R.id.widget_frame;
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PreferenceCustomBinding((LinearLayout) rootView, summary, title, widgetFrame);
    }
    // The id left by the failed lookup is turned into its resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
