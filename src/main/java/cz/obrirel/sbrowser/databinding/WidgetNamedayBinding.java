/*
 * Holds the views of one widget_nameday layout so callers can use fields instead of repeated id
 * lookups. Either inflate overload builds the view tree and hands it to bind. bind finds each
 * required child by id and passes them all to the private constructor, which stores them in final
 * fields. bind stops at the first id it cannot find and throws a NullPointerException that names
 * it. The root must be a FrameLayout, because bind casts it to one.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

public final class WidgetNamedayBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns the same view that was passed to
   * bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView day;

  @NonNull
  public final TextView holiday;

  @NonNull
  public final TextView holiday2;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView progress;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so none of the public
   * fields is ever null.
   */
  private WidgetNamedayBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull TextView day, @NonNull TextView holiday,
      @NonNull TextView holiday2, @NonNull ImageView icon, @NonNull TextView name,
      @NonNull TextView progress) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.day = day;
    this.holiday = holiday;
    this.holiday2 = holiday2;
    this.icon = icon;
    this.name = name;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetNamedayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetNamedayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that suit it, and false stops the
    // inflater from attaching the view. Attaching is done just below and only when asked for. If
    // attachToParent is true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.widget_nameday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetNamedayBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and breaks out, id names
    // exactly that view. Views later in the order are never checked. If only icon is absent, day,
    // holiday and holiday_2 are found, and the error reports icon.
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.holiday;
      TextView holiday = ViewBindings.findChildViewById(rootView, id);
      if (holiday == null) {
        break missingId;
      }

      id = R.id.holiday_2;
      TextView holiday2 = ViewBindings.findChildViewById(rootView, id);
      if (holiday2 == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed, so a root that is not a FrameLayout
      // raises ClassCastException rather than the missing-view error.
      return new WidgetNamedayBinding((FrameLayout) rootView, contentContainer, day, holiday,
          holiday2, icon, name, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
