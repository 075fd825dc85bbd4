/*
 * Binds the two required children of the view_holder_munipolis_box_promo layout, a LinearLayout
 * named buttonAdd and a TextView named text, to typed fields under a LinearLayout root. Both
 * inflate overloads end in bind, which looks up the two views in order and throws with the
 * resource name of the first one missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderMunipolisBoxPromoBinding implements ViewBinding {
  /// The view this {@code ViewHolderMunipolisBoxPromoBinding} is bound to. Typically
  /// the root element of the layout file.
  private final LinearLayout rootView;

  public final LinearLayout buttonAdd;

  public final TextView text;

  private ViewHolderMunipolisBoxPromoBinding(LinearLayout rootView, LinearLayout buttonAdd,
      TextView text) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.text = text;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewHolderMunipolisBoxPromoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewHolderMunipolisBoxPromoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation, so bind always receives the inflated root itself; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_munipolis_box_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHolderMunipolisBoxPromoBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // button_add is checked before text, so when both are missing only button_add is reported.
      id = R.id.button_add;
      LinearLayout buttonAdd = ViewBindings.findChildViewById(rootView, R.id.button_add);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, R.id.text);
      if (text == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ViewHolderMunipolisBoxPromoBinding((LinearLayout) rootView, buttonAdd, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
