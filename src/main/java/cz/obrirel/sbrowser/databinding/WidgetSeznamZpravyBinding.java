/*
 * Holds the views of one widget_seznam_zpravy layout. These are five numbered item containers,
 * five images and five labels, three more images, a title with its FrameLayout, a progress text
 * and two content containers. Either inflate overload builds the tree and passes it to bind. bind
 * looks up twenty-three children by id in a fixed order and stops at the first one missing with a
 * NullPointerException that names it. The root view is stored twice, as rootView for getRoot and
 * as widgetRoot, so both fields refer to the same object.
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

public final class WidgetSeznamZpravyBinding implements ViewBinding {
  /**
   * Same object as widgetRoot, and getRoot returns this one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  /**
   * The numbers in image1 to image5, item1 to item5 and label1 to label5 match the _1 to _5
   * suffixes of their ids. For example, image3, item3 and label3 come from image_3, item_3 and
   * label_3.
   */
  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final ImageView image5;

  @NonNull
  public final ImageView imageBig;

  @NonNull
  public final ImageView imageDefault;

  @NonNull
  public final ImageView imageMedium;

  @NonNull
  public final LinearLayout item1;

  @NonNull
  public final LinearLayout item2;

  @NonNull
  public final LinearLayout item3;

  @NonNull
  public final LinearLayout item4;

  @NonNull
  public final LinearLayout item5;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView progress;

  @NonNull
  public final TextView title;

  /**
   * Unlike the other containers, which are LinearLayouts, this one is a FrameLayout. The lookup's
   * result is cast to the type of the variable it is assigned to, so a view of a different class
   * in the layout fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout titleLayout;

  @NonNull
  public final LinearLayout widgetContentContainer;

  /**
   * Not looked up by id. bind assigns the root view itself, so this is the same instance getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * The argument order here must match the call in bind. Many neighbouring parameters share a
   * type, such as the five images or the five labels, so swapping two of them still compiles but
   * binds the wrong view to a field.
   */
  private WidgetSeznamZpravyBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull ImageView image1, @NonNull ImageView image2,
      @NonNull ImageView image3, @NonNull ImageView image4, @NonNull ImageView image5,
      @NonNull ImageView imageBig, @NonNull ImageView imageDefault, @NonNull ImageView imageMedium,
      @NonNull LinearLayout item1, @NonNull LinearLayout item2, @NonNull LinearLayout item3,
      @NonNull LinearLayout item4, @NonNull LinearLayout item5, @NonNull TextView label1,
      @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
      @NonNull TextView label5, @NonNull TextView progress, @NonNull TextView title,
      @NonNull FrameLayout titleLayout, @NonNull LinearLayout widgetContentContainer,
      @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.image5 = image5;
    this.imageBig = imageBig;
    this.imageDefault = imageDefault;
    this.imageMedium = imageMedium;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.item4 = item4;
    this.item5 = item5;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.progress = progress;
    this.title = title;
    this.titleLayout = titleLayout;
    this.widgetContentContainer = widgetContentContainer;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetSeznamZpravyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetSeznamZpravyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params, and attaching happens just below when requested.
    // With attachToParent true, parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.widget_seznam_zpravy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetSeznamZpravyBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message.
    int id;
    // If image_3 is absent, id still holds R.id.image_3 at the break, and the lookups from image_4
    // onward never run. The exception message then ends with the name getResourceName returns for
    // that id, in package:type/entry form.
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.image_1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image_2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image_3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.image_4;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.image_5;
      ImageView image5 = ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      id = R.id.image_big;
      ImageView imageBig = ViewBindings.findChildViewById(rootView, id);
      if (imageBig == null) {
        break missingId;
      }

      id = R.id.image_default;
      ImageView imageDefault = ViewBindings.findChildViewById(rootView, id);
      if (imageDefault == null) {
        break missingId;
      }

      id = R.id.image_medium;
      ImageView imageMedium = ViewBindings.findChildViewById(rootView, id);
      if (imageMedium == null) {
        break missingId;
      }

      id = R.id.item_1;
      LinearLayout item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item_2;
      LinearLayout item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.item_3;
      LinearLayout item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      id = R.id.item_4;
      LinearLayout item4 = ViewBindings.findChildViewById(rootView, id);
      if (item4 == null) {
        break missingId;
      }

      id = R.id.item_5;
      LinearLayout item5 = ViewBindings.findChildViewById(rootView, id);
      if (item5 == null) {
        break missingId;
      }

      id = R.id.label_1;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label_2;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label_3;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label_4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.label_5;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.progress;
      TextView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_layout;
      FrameLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.widget_content_container;
      LinearLayout widgetContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContentContainer == null) {
        break missingId;
      }

      // The widget root is the layout's root view itself.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      // The cast runs only after all twenty-three lookups succeed. A root that is not a
      // FrameLayout therefore raises ClassCastException rather than the missing-view error.
      return new WidgetSeznamZpravyBinding((FrameLayout) rootView, contentContainer, image1, image2,
          image3, image4, image5, imageBig, imageDefault, imageMedium, item1, item2, item3, item4,
          item5, label1, label2, label3, label4, label5, progress, title, titleLayout,
          widgetContentContainer, widgetRoot);
    }
    // This is reached only through a break, so id holds the constant of the first lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
