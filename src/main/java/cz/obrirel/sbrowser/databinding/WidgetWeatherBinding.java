/*
 * Holds the views of one widget_weather layout, which embeds two sub-layouts whose children are
 * bound by their own binding classes. bind finds the content container and the progress text. It
 * then finds each embedded root by id and passes it to WidgetWeatherDailyBinding.bind or
 * WidgetWeatherHourlyBinding.bind, keeping the result as a field. A missing id at either level
 * ends in a NullPointerException naming that id. The root must be a FrameLayout and is also kept
 * as widgetRoot.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

public final class WidgetWeatherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView progress;

  /**
   * A nested binding rather than a view. Its own fields reach the daily children, and its getRoot
   * returns the view found under widget_daily.
   */
  @NonNull
  public final WidgetWeatherDailyBinding widgetDaily;

  /**
   * Built by WidgetWeatherHourlyBinding.bind from the view found under widget_hourly.
   */
  @NonNull
  public final WidgetWeatherHourlyBinding widgetHourly;

  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetWeatherBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull TextView progress,
      @NonNull WidgetWeatherDailyBinding widgetDaily,
      @NonNull WidgetWeatherHourlyBinding widgetHourly, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.progress = progress;
    this.widgetDaily = widgetDaily;
    this.widgetHourly = widgetHourly;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params, and attaching happens just below when requested.
    // With attachToParent true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.widget_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWeatherBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.widget_daily;
      View widgetDaily = ViewBindings.findChildViewById(rootView, id);
      if (widgetDaily == null) {
        break missingId;
      }
      // This call can throw on its own when a child of the daily layout is missing, so the error
      // may name an inner id such as widget_daily_temp_2 rather than widget_daily. It runs before
      // widget_hourly is looked up, so a problem with widget_hourly is not reported then.
      WidgetWeatherDailyBinding binding_widgetDaily = WidgetWeatherDailyBinding.bind(widgetDaily);

      id = R.id.widget_hourly;
      View widgetHourly = ViewBindings.findChildViewById(rootView, id);
      if (widgetHourly == null) {
        break missingId;
      }
      WidgetWeatherHourlyBinding binding_widgetHourly = WidgetWeatherHourlyBinding.bind(widgetHourly);

      // The widget root is the layout's root view itself.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      // rootView and widgetRoot receive the same instance.
      return new WidgetWeatherBinding((FrameLayout) rootView, contentContainer, progress,
          binding_widgetDaily, binding_widgetHourly, widgetRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
