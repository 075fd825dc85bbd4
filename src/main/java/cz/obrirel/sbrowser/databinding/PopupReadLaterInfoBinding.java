/*
 * Binds the popup_read_later_info layout: a submit text view, a body text and a title under a
 * LinearLayout root. inflate builds the layout, optionally adds it to a parent, and passes the
 * root to bind. bind looks up the three children by id in a fixed order. It either returns a full
 * binding or throws a NullPointerException naming the first missing id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PopupReadLaterInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so bind's cast needs the layout's submit element to be a TextView or a
   * subclass of it.
   */
  @NonNull
  public final TextView btnReadLaterInfoSubmit;

  @NonNull
  public final TextView txtReadLaterInfoText;

  @NonNull
  public final TextView txtReadLaterInfoTitle;

  private PopupReadLaterInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnReadLaterInfoSubmit, @NonNull TextView txtReadLaterInfoText,
      @NonNull TextView txtReadLaterInfoTitle) {
    this.rootView = rootView;
    this.btnReadLaterInfoSubmit = btnReadLaterInfoSubmit;
    this.txtReadLaterInfoText = txtReadLaterInfoText;
    this.txtReadLaterInfoTitle = txtReadLaterInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupReadLaterInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupReadLaterInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the popup root. Attaching by hand afterwards requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_read_later_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupReadLaterInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // A break leaves the block with id naming the child that was not found. Code after the block
    // runs only in that case.
    missingId: {
      id = R.id.btn_read_later_info_submit;
      TextView btnReadLaterInfoSubmit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnReadLaterInfoSubmit == null) {
        break missingId;
      }

      id = R.id.txt_read_later_info_text;
      TextView txtReadLaterInfoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtReadLaterInfoText == null) {
        break missingId;
      }

      id = R.id.txt_read_later_info_title;
      TextView txtReadLaterInfoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtReadLaterInfoTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The root cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new PopupReadLaterInfoBinding((LinearLayout) rootView, btnReadLaterInfoSubmit,
          txtReadLaterInfoText, txtReadLaterInfoTitle);
    }
    // Turns the numeric id into its resource name, for example
    // package:id/txt_read_later_info_title, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
