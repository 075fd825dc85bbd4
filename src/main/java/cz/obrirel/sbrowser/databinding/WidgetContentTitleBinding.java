/*
 * Gives typed access to the views of the widget_content_title layout. inflate builds the view tree
 * from the layout and passes its root to bind. bind can also be called on a tree that was inflated
 * elsewhere. bind checks that each of the four child views exists. It throws before any instance
 * is built, so a caller gets either every field set or no binding.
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
 * Binding pro titul kontentové widgety s titulkem a několika ikonami.
 */
public final class WidgetContentTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageBig;

  @NonNull
  public final ImageView imageDefault;

  @NonNull
  public final ImageView imageMedium;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout titleLayout;

  /**
   * Private, so every instance comes from bind after bind has found each argument in the tree.
   */
  private WidgetContentTitleBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageBig,
      @NonNull ImageView imageDefault, @NonNull ImageView imageMedium, @NonNull TextView title,
      @NonNull FrameLayout titleLayout) {
    this.rootView = rootView;
    this.imageBig = imageBig;
    this.imageDefault = imageDefault;
    this.imageMedium = imageMedium;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetContentTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetContentTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so the inflater uses parent only to build the root's layout
    // params. Attaching is done in the next step, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.widget_content_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetContentTitleBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching. When a break leaves the block, id names the first
    // view, in this order, that was not found.
    missingId: {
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // titleLayout is the root view itself. findChildViewById searches only below the root, so
      // the field is taken by a cast, which throws ClassCastException if the root is not a
      // FrameLayout.
      FrameLayout titleLayout = (FrameLayout) rootView;

      return new WidgetContentTitleBinding((FrameLayout) rootView, imageBig, imageDefault,
          imageMedium, title, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
