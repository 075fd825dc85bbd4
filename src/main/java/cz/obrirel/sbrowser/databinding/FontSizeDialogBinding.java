/*
 * Gives typed access to the views of the font_size_dialog layout, which is a LinearLayout root. It
 * holds four groups, each made of a row container, a radio button and a label, plus a title.
 * inflate creates the layout and delegates to bind, which resolves each child in turn. The first
 * missing child stops the lookup and causes a NullPointerException that names its ID. Selecting a
 * radio button or reacting to a row is left to the code that holds this binding.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FontSizeDialogBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts it to LinearLayout, so any other root class fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView defaultLabel;

  /**
   * The row container is kept separate from fontSizeDefaultRadio, so a caller can handle the row
   * and the radio button apart.
   */
  @NonNull
  public final LinearLayout fontSizeDefault;

  @NonNull
  public final RadioButton fontSizeDefaultRadio;

  @NonNull
  public final LinearLayout fontSizeLarge;

  @NonNull
  public final RadioButton fontSizeLargeRadio;

  @NonNull
  public final LinearLayout fontSizeSmall;

  @NonNull
  public final RadioButton fontSizeSmallRadio;

  @NonNull
  public final LinearLayout fontSizeXlarge;

  @NonNull
  public final RadioButton fontSizeXlargeRadio;

  @NonNull
  public final TextView largeLabel;

  @NonNull
  public final TextView smallLabel;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView xlargeLabel;

  /**
   * Reached only from bind, after all fourteen views have been found.
   */
  private FontSizeDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView defaultLabel,
      @NonNull LinearLayout fontSizeDefault, @NonNull RadioButton fontSizeDefaultRadio,
      @NonNull LinearLayout fontSizeLarge, @NonNull RadioButton fontSizeLargeRadio,
      @NonNull LinearLayout fontSizeSmall, @NonNull RadioButton fontSizeSmallRadio,
      @NonNull LinearLayout fontSizeXlarge, @NonNull RadioButton fontSizeXlargeRadio,
      @NonNull TextView largeLabel, @NonNull TextView smallLabel, @NonNull TextView title,
      @NonNull TextView xlargeLabel) {
    this.rootView = rootView;
    this.defaultLabel = defaultLabel;
    this.fontSizeDefault = fontSizeDefault;
    this.fontSizeDefaultRadio = fontSizeDefaultRadio;
    this.fontSizeLarge = fontSizeLarge;
    this.fontSizeLargeRadio = fontSizeLargeRadio;
    this.fontSizeSmall = fontSizeSmall;
    this.fontSizeSmallRadio = fontSizeSmallRadio;
    this.fontSizeXlarge = fontSizeXlarge;
    this.fontSizeXlargeRadio = fontSizeXlargeRadio;
    this.largeLabel = largeLabel;
    this.smallLabel = smallLabel;
    this.title = title;
    this.xlargeLabel = xlargeLabel;
  }

  /**
   * Returns the LinearLayout root stored at construction.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontSizeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates font_size_dialog. parent is optional unless attachToParent is true, because addView
   * is then called on it.
   */
  @NonNull
  public static FontSizeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false; the parent supplies only layout params here.
    View root = inflater.inflate(R.layout.font_size_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment happens before bind, so a missing ID can throw after the root is already in
    // parent.
    return bind(root);
  }

  /**
   * Lookups run in declaration order, and each ID is written to id before its search.
   */
  @NonNull
  public static FontSizeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this block with id holding the ID whose lookup returned null.
    missingId: {
      id = R.id.default_label;
      TextView defaultLabel = ViewBindings.findChildViewById(rootView, id);
      if (defaultLabel == null) {
        break missingId;
      }

      id = R.id.font_size_default;
      LinearLayout fontSizeDefault = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeDefault == null) {
        break missingId;
      }

      id = R.id.font_size_default_radio;
      RadioButton fontSizeDefaultRadio = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeDefaultRadio == null) {
        break missingId;
      }

      id = R.id.font_size_large;
      LinearLayout fontSizeLarge = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeLarge == null) {
        break missingId;
      }

      id = R.id.font_size_large_radio;
      RadioButton fontSizeLargeRadio = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeLargeRadio == null) {
        break missingId;
      }

      id = R.id.font_size_small;
      LinearLayout fontSizeSmall = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeSmall == null) {
        break missingId;
      }

      id = R.id.font_size_small_radio;
      RadioButton fontSizeSmallRadio = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeSmallRadio == null) {
        break missingId;
      }

      id = R.id.font_size_xlarge;
      LinearLayout fontSizeXlarge = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeXlarge == null) {
        break missingId;
      }

      id = R.id.font_size_xlarge_radio;
      RadioButton fontSizeXlargeRadio = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeXlargeRadio == null) {
        break missingId;
      }

      id = R.id.large_label;
      TextView largeLabel = ViewBindings.findChildViewById(rootView, id);
      if (largeLabel == null) {
        break missingId;
      }

      id = R.id.small_label;
      TextView smallLabel = ViewBindings.findChildViewById(rootView, id);
      if (smallLabel == null) {
        break missingId;
      }

      // Uses the ID named title, which is found only among the root's descendants like every other
      // lookup.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.xlarge_label;
      TextView xlargeLabel = ViewBindings.findChildViewById(rootView, id);
      if (xlargeLabel == null) {
        break missingId;
      }

      // The root cast is unchecked until this point, so a non-LinearLayout root is detected only
      // after every child lookup has succeeded.
      return new FontSizeDialogBinding((LinearLayout) rootView, defaultLabel, fontSizeDefault,
          fontSizeDefaultRadio, fontSizeLarge, fontSizeLargeRadio, fontSizeSmall, fontSizeSmallRadio,
          fontSizeXlarge, fontSizeXlargeRadio, largeLabel, smallLabel, title, xlargeLabel);
    }
    // Converts the failing ID to its resource name so the message reads as a readable identifier
    // and not a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
