/*
 * Holds the views of one widget_weather_daily layout. Its root is a LinearLayout holding a divider
 * and three numbered sets of icon, temperature and time views. bind looks up the ten children in a
 * fixed order: divider first, then all icons, all temperatures and all times. It throws a
 * NullPointerException naming the first id it misses. The binding can come from inflate or from
 * WidgetWeatherBinding, which calls bind on the view it finds under widget_daily.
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

public final class WidgetWeatherDailyBinding implements ViewBinding {
  /**
   * Unlike the outer widget bindings, the root here is a LinearLayout, so bind casts to that type
   * and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up as a FrameLayout, so a view of a different class under weather_divider fails the
   * assignment with ClassCastException.
   */
  @NonNull
  public final FrameLayout weatherDivider;

  /**
   * The numbers in the icon, temp and time field names match the _1 to _3 suffixes of their ids.
   * For example, widgetDailyIcon2, widgetDailyTemp2 and widgetDailyTime2 all come from ids ending
   * in _2.
   */
  @NonNull
  public final ImageView widgetDailyIcon1;

  @NonNull
  public final ImageView widgetDailyIcon2;

  @NonNull
  public final ImageView widgetDailyIcon3;

  @NonNull
  public final TextView widgetDailyTemp1;

  @NonNull
  public final TextView widgetDailyTemp2;

  @NonNull
  public final TextView widgetDailyTemp3;

  @NonNull
  public final TextView widgetDailyTime1;

  @NonNull
  public final TextView widgetDailyTime2;

  @NonNull
  public final TextView widgetDailyTime3;

  /**
   * The argument order must match the call in bind. The three icons and six text views share
   * types, so swapping two of them still compiles but puts the wrong view in a field.
   */
  private WidgetWeatherDailyBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout weatherDivider, @NonNull ImageView widgetDailyIcon1,
      @NonNull ImageView widgetDailyIcon2, @NonNull ImageView widgetDailyIcon3,
      @NonNull TextView widgetDailyTemp1, @NonNull TextView widgetDailyTemp2,
      @NonNull TextView widgetDailyTemp3, @NonNull TextView widgetDailyTime1,
      @NonNull TextView widgetDailyTime2, @NonNull TextView widgetDailyTime3) {
    this.rootView = rootView;
    this.weatherDivider = weatherDivider;
    this.widgetDailyIcon1 = widgetDailyIcon1;
    this.widgetDailyIcon2 = widgetDailyIcon2;
    this.widgetDailyIcon3 = widgetDailyIcon3;
    this.widgetDailyTemp1 = widgetDailyTemp1;
    this.widgetDailyTemp2 = widgetDailyTemp2;
    this.widgetDailyTemp3 = widgetDailyTemp3;
    this.widgetDailyTime1 = widgetDailyTime1;
    this.widgetDailyTime2 = widgetDailyTime2;
    this.widgetDailyTime3 = widgetDailyTime3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWeatherDailyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWeatherDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params, and attaching happens just below when requested.
    // With attachToParent true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.widget_weather_daily, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWeatherDailyBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    // Lookups go by kind of view, not by number. If widget_daily_icon_3 and widget_daily_temp_1
    // are both missing, the icons are checked first, so the error names widget_daily_icon_3. Each
    // step sets id before its lookup, so at the break id holds the view that was not found.
    missingId: {
      id = R.id.weather_divider;
      FrameLayout weatherDivider = ViewBindings.findChildViewById(rootView, id);
      if (weatherDivider == null) {
        break missingId;
      }

      id = R.id.widget_daily_icon_1;
      ImageView widgetDailyIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDailyIcon1 == null) {
        break missingId;
      }

      id = R.id.widget_daily_icon_2;
      ImageView widgetDailyIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDailyIcon2 == null) {
        break missingId;
      }

      id = R.id.widget_daily_icon_3;
      ImageView widgetDailyIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDailyIcon3 == null) {
        break missingId;
      }

      id = R.id.widget_daily_temp_1;
      TextView widgetDailyTemp1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDailyTemp1 == null) {
        break missingId;
      }

      id = R.id.widget_daily_temp_2;
      TextView widgetDailyTemp2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDailyTemp2 == null) {
        break missingId;
      }

      id = R.id.widget_daily_temp_3;
      TextView widgetDailyTemp3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDailyTemp3 == null) {
        break missingId;
      }

      id = R.id.widget_daily_time_1;
      TextView widgetDailyTime1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDailyTime1 == null) {
        break missingId;
      }

      id = R.id.widget_daily_time_2;
      TextView widgetDailyTime2 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDailyTime2 == null) {
        break missingId;
      }

      id = R.id.widget_daily_time_3;
      TextView widgetDailyTime3 = ViewBindings.findChildViewById(rootView, id);
      if (widgetDailyTime3 == null) {
        break missingId;
      }

      // The cast runs only after all ten lookups succeed, so a root that is not a LinearLayout
      // raises ClassCastException rather than the missing-view error.
      return new WidgetWeatherDailyBinding((LinearLayout) rootView, weatherDivider, widgetDailyIcon1,
          widgetDailyIcon2, widgetDailyIcon3, widgetDailyTemp1, widgetDailyTemp2, widgetDailyTemp3,
          widgetDailyTime1, widgetDailyTime2, widgetDailyTime3);
    }
    // Reached only through a break. The message carries the resource name of the missing id, in
    // the package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
