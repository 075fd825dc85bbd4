/*
 * Binds one row of the widget_horoscopes_config_row layout. bind finds an icon and two text views
 * by id below a LinearLayout root and stores them in final fields. inflate builds a fresh row and
 * passes it to bind, and bind also accepts a row that is already inflated. A missing view stops
 * binding with an exception naming it.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

/**
 * Binding pro jeden radek v konfiguraci widgety horoskopu
 */
public final class WidgetHoroscopesConfigRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView span;

  /**
   * Private, so a row binding exists only after bind has found all three views.
   */
  private WidgetHoroscopesConfigRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView name, @NonNull TextView span) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.span = span;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHoroscopesConfigRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHoroscopesConfigRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, and parent only supplies layout params. If attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.widget_horoscopes_config_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHoroscopesConfigRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run as icon, name, span. Because id is updated before each search, a break reports
    // the first of these that is absent.
    missingId: {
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

      id = R.id.span;
      TextView span = ViewBindings.findChildViewById(rootView, id);
      if (span == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout. The
      // returned binding holds the same view objects found above, not copies.
      return new WidgetHoroscopesConfigRowBinding((LinearLayout) rootView, icon, name, span);
    }
    // The message carries the full resource name, for example "cz.obrirel.sbrowser:id/span".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
