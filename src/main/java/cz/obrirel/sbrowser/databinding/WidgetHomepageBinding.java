/*
 * Wraps the widget_homepage layout in an object whose public fields point at 22 child views found
 * by id, plus the root. inflate builds the view tree and hands its root to bind, and bind can also
 * be called on a tree inflated elsewhere. bind walks the ids in a fixed order and stops at the
 * first one it cannot find, throwing instead of returning a partial binding. The fields are final
 * and set once in the private constructor, so a binding keeps pointing at the views of the tree it
 * was built from.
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
 * Binding pro widgetu homepage
 */
public final class WidgetHomepageBinding implements ViewBinding {
  /**
   * Exposed through getRoot. widgetRoot holds the same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout homepageItem1;

  @NonNull
  public final LinearLayout homepageItem2;

  @NonNull
  public final LinearLayout homepageItem3;

  @NonNull
  public final LinearLayout homepageItemDefault;

  @NonNull
  public final ImageView homepageItemImage;

  @NonNull
  public final ImageView homepageItemImage1;

  @NonNull
  public final ImageView homepageItemImage2;

  @NonNull
  public final ImageView homepageItemImage3;

  @NonNull
  public final TextView homepageItemLabel;

  @NonNull
  public final TextView homepageItemLabel1;

  @NonNull
  public final TextView homepageItemLabel2;

  @NonNull
  public final TextView homepageItemLabel3;

  @NonNull
  public final TextView homepageItemSource1;

  @NonNull
  public final TextView homepageItemSource2;

  @NonNull
  public final TextView homepageItemSource3;

  @NonNull
  public final TextView homepageNameday;

  @NonNull
  public final ImageView homepageWeatherIcon;

  @NonNull
  public final TextView homepageWeatherTemp;

  @NonNull
  public final LinearLayout homepageWeatherWidget;

  @NonNull
  public final TextView progress;

  @NonNull
  public final TextView searchWidgetTextHint;

  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Private, so instances come only from bind after every argument has been found. Many parameters
   * share a type, so swapping two of them here or in the call in bind would still compile and
   * would silently bind the wrong views.
   */
  private WidgetHomepageBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull LinearLayout homepageItem1,
      @NonNull LinearLayout homepageItem2, @NonNull LinearLayout homepageItem3,
      @NonNull LinearLayout homepageItemDefault, @NonNull ImageView homepageItemImage,
      @NonNull ImageView homepageItemImage1, @NonNull ImageView homepageItemImage2,
      @NonNull ImageView homepageItemImage3, @NonNull TextView homepageItemLabel,
      @NonNull TextView homepageItemLabel1, @NonNull TextView homepageItemLabel2,
      @NonNull TextView homepageItemLabel3, @NonNull TextView homepageItemSource1,
      @NonNull TextView homepageItemSource2, @NonNull TextView homepageItemSource3,
      @NonNull TextView homepageNameday, @NonNull ImageView homepageWeatherIcon,
      @NonNull TextView homepageWeatherTemp, @NonNull LinearLayout homepageWeatherWidget,
      @NonNull TextView progress, @NonNull TextView searchWidgetTextHint,
      @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.homepageItem1 = homepageItem1;
    this.homepageItem2 = homepageItem2;
    this.homepageItem3 = homepageItem3;
    this.homepageItemDefault = homepageItemDefault;
    this.homepageItemImage = homepageItemImage;
    this.homepageItemImage1 = homepageItemImage1;
    this.homepageItemImage2 = homepageItemImage2;
    this.homepageItemImage3 = homepageItemImage3;
    this.homepageItemLabel = homepageItemLabel;
    this.homepageItemLabel1 = homepageItemLabel1;
    this.homepageItemLabel2 = homepageItemLabel2;
    this.homepageItemLabel3 = homepageItemLabel3;
    this.homepageItemSource1 = homepageItemSource1;
    this.homepageItemSource2 = homepageItemSource2;
    this.homepageItemSource3 = homepageItemSource3;
    this.homepageNameday = homepageNameday;
    this.homepageWeatherIcon = homepageWeatherIcon;
    this.homepageWeatherTemp = homepageWeatherTemp;
    this.homepageWeatherWidget = homepageWeatherWidget;
    this.progress = progress;
    this.searchWidgetTextHint = searchWidgetTextHint;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Narrows ViewBinding's View return type to FrameLayout, so callers can use it as a container
    // without a cast.
    return rootView;
  }

  @NonNull
  public static WidgetHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's layout_ attributes into layout params,
    // and the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params. Attaching happens
    // below, which keeps the returned root the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.widget_homepage, parent, false);
    // A null parent with attachToParent set to true reaches addView on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHomepageBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block stands in for a chain of nested ifs. Any break jumps past the return to the
    // error path, with id still holding the value of the lookup that failed.
    missingId: {
      // The order of these lookups decides which id is reported when several are missing. For
      // example, if both content_container and progress are absent, the message names
      // content_container, because its lookup runs first.
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.homepage_item_1;
      LinearLayout homepageItem1 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItem1 == null) {
        break missingId;
      }

      id = R.id.homepage_item_2;
      LinearLayout homepageItem2 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItem2 == null) {
        break missingId;
      }

      id = R.id.homepage_item_3;
      LinearLayout homepageItem3 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItem3 == null) {
        break missingId;
      }

      id = R.id.homepage_item_default;
      LinearLayout homepageItemDefault = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemDefault == null) {
        break missingId;
      }

      id = R.id.homepage_item_image;
      ImageView homepageItemImage = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemImage == null) {
        break missingId;
      }

      id = R.id.homepage_item_image1;
      ImageView homepageItemImage1 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemImage1 == null) {
        break missingId;
      }

      id = R.id.homepage_item_image2;
      ImageView homepageItemImage2 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemImage2 == null) {
        break missingId;
      }

      id = R.id.homepage_item_image3;
      ImageView homepageItemImage3 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemImage3 == null) {
        break missingId;
      }

      id = R.id.homepage_item_label;
      TextView homepageItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemLabel == null) {
        break missingId;
      }

      id = R.id.homepage_item_label1;
      TextView homepageItemLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemLabel1 == null) {
        break missingId;
      }

      id = R.id.homepage_item_label2;
      TextView homepageItemLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemLabel2 == null) {
        break missingId;
      }

      id = R.id.homepage_item_label3;
      TextView homepageItemLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemLabel3 == null) {
        break missingId;
      }

      id = R.id.homepage_item_source1;
      TextView homepageItemSource1 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemSource1 == null) {
        break missingId;
      }

      id = R.id.homepage_item_source2;
      TextView homepageItemSource2 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemSource2 == null) {
        break missingId;
      }

      id = R.id.homepage_item_source3;
      TextView homepageItemSource3 = ViewBindings.findChildViewById(rootView, id);
      if (homepageItemSource3 == null) {
        break missingId;
      }

      id = R.id.homepage_nameday;
      TextView homepageNameday = ViewBindings.findChildViewById(rootView, id);
      if (homepageNameday == null) {
        break missingId;
      }

      id = R.id.homepage_weather_icon;
      ImageView homepageWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (homepageWeatherIcon == null) {
        break missingId;
      }

      id = R.id.homepage_weather_temp;
      TextView homepageWeatherTemp = ViewBindings.findChildViewById(rootView, id);
      if (homepageWeatherTemp == null) {
        break missingId;
      }

      id = R.id.homepage_weather_widget;
      LinearLayout homepageWeatherWidget = ViewBindings.findChildViewById(rootView, id);
      if (homepageWeatherWidget == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.search_widget_text_hint;
      TextView searchWidgetTextHint = ViewBindings.findChildViewById(rootView, id);
      if (searchWidgetTextHint == null) {
        break missingId;
      }

      // The root is not searched by findChildViewById, so the field for the root is filled by
      // casting it. The cast throws ClassCastException if the layout's root is not a FrameLayout.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      // rootView is cast again here, so rootView and widgetRoot hold the same object. The
      // arguments follow the constructor's parameter order.
      return new WidgetHomepageBinding((FrameLayout) rootView, contentContainer, homepageItem1,
          homepageItem2, homepageItem3, homepageItemDefault, homepageItemImage, homepageItemImage1,
          homepageItemImage2, homepageItemImage3, homepageItemLabel, homepageItemLabel1,
          homepageItemLabel2, homepageItemLabel3, homepageItemSource1, homepageItemSource2,
          homepageItemSource3, homepageNameday, homepageWeatherIcon, homepageWeatherTemp,
          homepageWeatherWidget, progress, searchWidgetTextHint, widgetRoot);
    }
    // The name has the form package:type/entry, for example "cz.obrirel.sbrowser:id/progress".
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying the resource name. No binding is
    // created, and bind leaves the view tree unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
