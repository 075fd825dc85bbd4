/*
 * Binds an empty-state layout with a LinearLayout root to typed fields for an image, a title, two
 * subtitle texts and a LinearLayout named as a button. Both inflate overloads end in bind, which
 * looks up the five ids in order and throws a NullPointerException naming the first one not found;
 * otherwise every field is non-null.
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

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutMunipolisNoItemsBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, so only View and ViewGroup methods are available on it, not Button
   * ones.
   */
  @NonNull
  public final LinearLayout buttonNoItems;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView subtitleMunipolis;

  @NonNull
  public final TextView title;

  private LayoutMunipolisNoItemsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonNoItems, @NonNull ImageView image, @NonNull TextView subtitle,
      @NonNull TextView subtitleMunipolis, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonNoItems = buttonNoItems;
    this.image = image;
    this.subtitle = subtitle;
    this.subtitleMunipolis = subtitleMunipolis;
    this.title = title;
  }

  @NonNull
  public static LayoutMunipolisNoItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMunipolisNoItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_munipolis_no_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMunipolisNoItemsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves the missing one in id.
      id = R.id.button_no_items;
      LinearLayout buttonNoItems = ViewBindings.findChildViewById(rootView, id);
      if (buttonNoItems == null) {
        break missingId;
      }

      // The search stays within rootView, so views with the same short ids elsewhere in the app do
      // not match.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.subtitle_munipolis;
      TextView subtitleMunipolis = ViewBindings.findChildViewById(rootView, id);
      if (subtitleMunipolis == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LayoutMunipolisNoItemsBinding((LinearLayout) rootView, buttonNoItems, image,
          subtitle, subtitleMunipolis, title);
    }
    // Converts the int id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
