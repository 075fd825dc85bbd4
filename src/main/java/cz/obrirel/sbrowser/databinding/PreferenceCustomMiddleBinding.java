/*
 * Binds preference_custom_middle: a LinearLayout root with TextViews summary and title and a
 * LinearLayout widget_frame, found by platform ids. Both inflate overloads end in bind, which can
 * also wrap a view inflated by other code. bind looks up summary, title and widget_frame in order
 * and builds the binding only when all three are present. If one is absent, it throws a
 * NullPointerException naming the first missing id.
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

public final class PreferenceCustomMiddleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  private PreferenceCustomMiddleBinding(@NonNull final LinearLayout rootView,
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
  public static PreferenceCustomMiddleBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceCustomMiddleBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attach is false so the inflater gives back this layout's root rather than parent. The
    // separate addView then needs a non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.preference_custom_middle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceCustomMiddleBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The framework ids from android.R mean the layout must declare @android:id/ names; views
      // with app ids named summary, title or widget_frame would not be found.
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
      // Assigning the lookup to a LinearLayout casts it, so a widget_frame of another view type
      // fails with ClassCastException instead of the missing-view message.
      LinearLayout widgetFrame = ViewBindings.findChildViewById(rootView, id);
      if (widgetFrame == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new PreferenceCustomMiddleBinding((LinearLayout) rootView, summary, title,
          widgetFrame);
    }
    // The id of the failed lookup is turned into its resource name so the exception names the
    // missing view.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
