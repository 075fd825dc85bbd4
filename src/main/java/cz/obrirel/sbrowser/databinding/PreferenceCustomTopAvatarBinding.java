/*
 * Binds preference_custom_top_avatar: a LinearLayout root with TextViews summary and title and a
 * LinearLayout widget_frame, all found by platform ids. The inflate overloads inflate the layout
 * and pass its root to bind, which can also be called on a view inflated elsewhere. bind resolves
 * summary, title and widget_frame in order and stops at the first miss. It throws a
 * NullPointerException naming that id, so a returned binding has no null field.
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

public final class PreferenceCustomTopAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout widgetFrame;

  private PreferenceCustomTopAvatarBinding(@NonNull final LinearLayout rootView,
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
  public static PreferenceCustomTopAvatarBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceCustomTopAvatarBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attach is passed as false so the inflater returns this layout's root rather than parent. The
    // addView below then does the attaching, and needs a non-null parent when attachToParent is
    // true.
    final View root = inflater.inflate(R.layout.preference_custom_top_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceCustomTopAvatarBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // These are android.R ids, so the layout must use @android:id/summary, @android:id/title and
      // @android:id/widget_frame; app ids with those names would not match.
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

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PreferenceCustomTopAvatarBinding((LinearLayout) rootView, summary, title,
          widgetFrame);
    }
    // getResourceName turns the failing id into a readable name for the exception message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
