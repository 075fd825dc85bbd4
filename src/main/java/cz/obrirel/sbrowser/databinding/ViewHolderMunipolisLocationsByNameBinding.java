/*
 * Gives typed access to the title, buttonAdd, and the separate icon and text views of the
 * view_holder_munipolis_locations_by_name layout, all under a LinearLayout root. Inflation follows
 * the same path as the other bindings here: inflate, optionally attach, then bind. bind checks the
 * four children in a fixed order and throws, naming the first one absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderMunipolisLocationsByNameBinding implements ViewBinding {
  /// The view this {@code ViewHolderMunipolisLocationsByNameBinding} is bound to. Typically
  /// the root element of the layout file.
  private final LinearLayout rootView;

  /**
   * buttonAdd is a LinearLayout; its icon and text views are separate fields, each found by its
   * own id.
   */
  public final LinearLayout buttonAdd;

  public final ImageView buttonAddIcon;

  public final TextView buttonAddText;

  public final TextView title;

  private ViewHolderMunipolisLocationsByNameBinding(LinearLayout rootView, LinearLayout buttonAdd,
      ImageView buttonAddIcon, TextView buttonAddText, TextView title) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.buttonAddIcon = buttonAddIcon;
    this.buttonAddText = buttonAddText;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewHolderMunipolisLocationsByNameBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewHolderMunipolisLocationsByNameBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_munipolis_locations_by_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHolderMunipolisLocationsByNameBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // The search covers only the tree under rootView, so R.id.button_add or R.id.title used in
      // another layout cannot be picked up here.
      id = R.id.button_add;
      LinearLayout buttonAdd = ViewBindings.findChildViewById(rootView, R.id.button_add);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.button_add_icon;
      ImageView buttonAddIcon = ViewBindings.findChildViewById(rootView, R.id.button_add_icon);
      if (buttonAddIcon == null) {
        break missingId;
      }

      id = R.id.button_add_text;
      TextView buttonAddText = ViewBindings.findChildViewById(rootView, R.id.button_add_text);
      if (buttonAddText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      return new ViewHolderMunipolisLocationsByNameBinding((LinearLayout) rootView, buttonAdd,
          buttonAddIcon, buttonAddText, title);
    }
    // The message carries the resource name, not the raw integer; for example, a missing
    // button_add_icon is reported by its id/button_add_icon entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
