/*
 * Holds typed references to the views of the widget_weather_title layout: three TextViews, two
 * ImageViews and the FrameLayout root. Both inflate overloads inflate the layout and pass its root
 * to bind, which looks up five children by id in order and throws, naming the first one not found.
 * The root is stored twice: as the private rootView returned by getRoot and as the public
 * titleLayout.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

public final class WidgetWeatherTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView actualDes;

  @NonNull
  public final TextView actualTemp;

  @NonNull
  public final ImageView btnWidgetWeatherLocate;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView place;

  /**
   * Same object as rootView, exposed as a public field, while rootView is reachable only through
   * getRoot.
   */
  @NonNull
  public final FrameLayout titleLayout;

  private WidgetWeatherTitleBinding(@NonNull FrameLayout rootView, @NonNull TextView actualDes,
      @NonNull TextView actualTemp, @NonNull ImageView btnWidgetWeatherLocate,
      @NonNull ImageView image, @NonNull TextView place, @NonNull FrameLayout titleLayout) {
    this.rootView = rootView;
    this.actualDes = actualDes;
    this.actualTemp = actualTemp;
    this.btnWidgetWeatherLocate = btnWidgetWeatherLocate;
    this.image = image;
    this.place = place;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWeatherTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWeatherTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is false here and done by hand below, so parent only supplies LayoutParams;
    // passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.widget_weather_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWeatherTitleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing child can be reported.
    int id;
    // Five lookups run in declaration order, and a break leaves id on the first one that returned
    // null.
    missingId: {
      id = R.id.actual_des;
      TextView actualDes = ViewBindings.findChildViewById(rootView, id);
      if (actualDes == null) {
        break missingId;
      }

      id = R.id.actual_temp;
      TextView actualTemp = ViewBindings.findChildViewById(rootView, id);
      if (actualTemp == null) {
        break missingId;
      }

      id = R.id.btn_widget_weather_locate;
      ImageView btnWidgetWeatherLocate = ViewBindings.findChildViewById(rootView, id);
      if (btnWidgetWeatherLocate == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.place;
      TextView place = ViewBindings.findChildViewById(rootView, id);
      if (place == null) {
        break missingId;
      }

      // The title layout is the root itself, so it is taken by a cast instead of a lookup, since
      // findChildViewById only searches below the root; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout titleLayout = (FrameLayout) rootView;

      return new WidgetWeatherTitleBinding((FrameLayout) rootView, actualDes, actualTemp,
          btnWidgetWeatherLocate, image, place, titleLayout);
    }
    // Reached only after a break; the message carries the resource name, e.g. a layout lacking
    // place, with the four earlier ids present, fails naming that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
