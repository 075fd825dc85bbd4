/*
 * Binds the widget_horoscopes layout. bind finds six views below the root by id, in a fixed order,
 * and wraps them with the root in an instance whose final fields expose them. inflate first builds
 * the tree from the layout and then calls bind. The lookup stops at the first missing id and
 * throws, so a caller gets either every field set or no binding at all.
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

/**
 * Binding pro widgetu horoskopu
 */
public final class WidgetHoroscopesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView progress;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Private, so only bind creates instances, and it does so after each view has been found.
   */
  private WidgetHoroscopesBinding(@NonNull FrameLayout rootView, @NonNull ImageView background,
      @NonNull FrameLayout contentContainer, @NonNull ImageView icon, @NonNull TextView progress,
      @NonNull TextView text, @NonNull TextView title, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.background = background;
    this.contentContainer = contentContainer;
    this.icon = icon;
    this.progress = progress;
    this.text = text;
    this.title = title;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHoroscopesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHoroscopesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the next step. That step needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.widget_horoscopes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHoroscopesBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its search, so after a break, id is the view that was missing. When
    // several are missing, the one earliest in this order is reported.
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // widgetRoot is the root itself, which findChildViewById does not search. A root that is not
      // a FrameLayout throws ClassCastException here.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetHoroscopesBinding((FrameLayout) rootView, background, contentContainer, icon,
          progress, text, title, widgetRoot);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
