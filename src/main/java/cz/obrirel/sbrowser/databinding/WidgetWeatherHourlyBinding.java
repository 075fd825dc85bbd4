/*
 * Holds typed references to the views of the widget_weather_hourly layout: five numbered icon,
 * temperature and time views, two LinearLayout containers and two FrameLayout dividers. Both
 * inflate overloads inflate the layout and pass its root to bind. bind looks up every child by id
 * in a fixed order and then either builds the binding or throws, naming the first id it could not
 * find. getRoot returns the LinearLayout root, and every reference is final, so all of them are
 * fixed once bind succeeds.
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

/**
 * Instances come only from bind, because the constructor is private, so a binding always holds the
 * root plus nineteen non-null child views.
 */
public final class WidgetWeatherHourlyBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed through getRoot; bind casts it to LinearLayout, so a
   * layout whose root has another type fails with ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only slots 4 and 5 have a bound LinearLayout container, and only dividers 3 and 4 are bound;
   * the other slots are reached through their icon, temp and time views alone.
   */
  @NonNull
  public final LinearLayout widgetHourly4;

  @NonNull
  public final LinearLayout widgetHourly5;

  @NonNull
  public final FrameLayout widgetHourlyDivider3;

  @NonNull
  public final FrameLayout widgetHourlyDivider4;

  /**
   * The icon, temp and time fields use the same suffix 1 to 5 as their layout ids, e.g.
   * widgetHourlyIcon2 is looked up with R.id.widget_hourly_icon_2 and widgetHourlyTime2 with
   * R.id.widget_hourly_time_2.
   */
  @NonNull
  public final ImageView widgetHourlyIcon1;

  @NonNull
  public final ImageView widgetHourlyIcon2;

  @NonNull
  public final ImageView widgetHourlyIcon3;

  @NonNull
  public final ImageView widgetHourlyIcon4;

  @NonNull
  public final ImageView widgetHourlyIcon5;

  @NonNull
  public final TextView widgetHourlyTemp1;

  @NonNull
  public final TextView widgetHourlyTemp2;

  @NonNull
  public final TextView widgetHourlyTemp3;

  @NonNull
  public final TextView widgetHourlyTemp4;

  @NonNull
  public final TextView widgetHourlyTemp5;

  @NonNull
  public final TextView widgetHourlyTime1;

  @NonNull
  public final TextView widgetHourlyTime2;

  @NonNull
  public final TextView widgetHourlyTime3;

  @NonNull
  public final TextView widgetHourlyTime4;

  @NonNull
  public final TextView widgetHourlyTime5;

  /**
   * Stores the references as given, with no checks; the non-null guarantee comes from bind, which
   * calls this only after every lookup has succeeded.
   */
  private WidgetWeatherHourlyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout widgetHourly4, @NonNull LinearLayout widgetHourly5,
      @NonNull FrameLayout widgetHourlyDivider3, @NonNull FrameLayout widgetHourlyDivider4,
      @NonNull ImageView widgetHourlyIcon1, @NonNull ImageView widgetHourlyIcon2,
      @NonNull ImageView widgetHourlyIcon3, @NonNull ImageView widgetHourlyIcon4,
      @NonNull ImageView widgetHourlyIcon5, @NonNull TextView widgetHourlyTemp1,
      @NonNull TextView widgetHourlyTemp2, @NonNull TextView widgetHourlyTemp3,
      @NonNull TextView widgetHourlyTemp4, @NonNull TextView widgetHourlyTemp5,
      @NonNull TextView widgetHourlyTime1, @NonNull TextView widgetHourlyTime2,
      @NonNull TextView widgetHourlyTime3, @NonNull TextView widgetHourlyTime4,
      @NonNull TextView widgetHourlyTime5) {
    this.rootView = rootView;
    this.widgetHourly4 = widgetHourly4;
    this.widgetHourly5 = widgetHourly5;
    this.widgetHourlyDivider3 = widgetHourlyDivider3;
    this.widgetHourlyDivider4 = widgetHourlyDivider4;
    this.widgetHourlyIcon1 = widgetHourlyIcon1;
    this.widgetHourlyIcon2 = widgetHourlyIcon2;
    this.widgetHourlyIcon3 = widgetHourlyIcon3;
    this.widgetHourlyIcon4 = widgetHourlyIcon4;
    this.widgetHourlyIcon5 = widgetHourlyIcon5;
    this.widgetHourlyTemp1 = widgetHourlyTemp1;
    this.widgetHourlyTemp2 = widgetHourlyTemp2;
    this.widgetHourlyTemp3 = widgetHourlyTemp3;
    this.widgetHourlyTemp4 = widgetHourlyTemp4;
    this.widgetHourlyTemp5 = widgetHourlyTemp5;
    this.widgetHourlyTime1 = widgetHourlyTime1;
    this.widgetHourlyTime2 = widgetHourlyTime2;
    this.widgetHourlyTime3 = widgetHourlyTime3;
    this.widgetHourlyTime4 = widgetHourlyTime4;
    this.widgetHourlyTime5 = widgetHourlyTime5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWeatherHourlyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes have no parent to build
    // LayoutParams from, and the caller must supply them when adding the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWeatherHourlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so that LayoutParams are built from it, while
    // the actual add happens separately below; either way bind receives the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.widget_weather_hourly, parent, false);
    // Passing attachToParent true requires a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWeatherHourlyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing child can be reported.
    int id;
    // A break leaves this labelled block with id still holding the lookup that failed and skips
    // the return. The checks run in field order, so if both widget_hourly_4 and
    // widget_hourly_time_5 are absent, only widget_hourly_4 is reported.
    missingId: {
      id = R.id.widget_hourly_4;
      // findChildViewById searches the views below rootView, not rootView itself, and yields null
      // when no view with the id is found.
      LinearLayout widgetHourly4 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourly4 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_5;
      LinearLayout widgetHourly5 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourly5 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_divider_3;
      FrameLayout widgetHourlyDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyDivider3 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_divider_4;
      FrameLayout widgetHourlyDivider4 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyDivider4 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_icon_1;
      ImageView widgetHourlyIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyIcon1 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_icon_2;
      ImageView widgetHourlyIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyIcon2 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_icon_3;
      ImageView widgetHourlyIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyIcon3 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_icon_4;
      ImageView widgetHourlyIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyIcon4 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_icon_5;
      ImageView widgetHourlyIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyIcon5 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_temp_1;
      TextView widgetHourlyTemp1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyTemp1 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_temp_2;
      TextView widgetHourlyTemp2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyTemp2 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_temp_3;
      TextView widgetHourlyTemp3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyTemp3 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_temp_4;
      TextView widgetHourlyTemp4 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyTemp4 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_temp_5;
      TextView widgetHourlyTemp5 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyTemp5 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_time_1;
      TextView widgetHourlyTime1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyTime1 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_time_2;
      TextView widgetHourlyTime2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyTime2 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_time_3;
      TextView widgetHourlyTime3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyTime3 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_time_4;
      TextView widgetHourlyTime4 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyTime4 == null) {
        break missingId;
      }

      id = R.id.widget_hourly_time_5;
      TextView widgetHourlyTime5 = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourlyTime5 == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null; the cast assumes the layout root
      // is a LinearLayout.
      return new WidgetWeatherHourlyBinding((LinearLayout) rootView, widgetHourly4, widgetHourly5,
          widgetHourlyDivider3, widgetHourlyDivider4, widgetHourlyIcon1, widgetHourlyIcon2,
          widgetHourlyIcon3, widgetHourlyIcon4, widgetHourlyIcon5, widgetHourlyTemp1,
          widgetHourlyTemp2, widgetHourlyTemp3, widgetHourlyTemp4, widgetHourlyTemp5,
          widgetHourlyTime1, widgetHourlyTime2, widgetHourlyTime3, widgetHourlyTime4,
          widgetHourlyTime5);
    }
    // getResourceName turns the numeric id into its package:type/entry resource name for the
    // message, and it runs only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException with the resource name appended; e.g. a
    // layout without widget_hourly_icon_3, but with all earlier ids present, fails here naming
    // that id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
