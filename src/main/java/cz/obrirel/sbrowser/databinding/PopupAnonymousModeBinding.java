/*
 * Binds the popup_anonymous_mode layout: six TextViews under a FrameLayout root, namely a title, a
 * content text and four numbered ones. The inflate overloads build the view tree and hand it to
 * bind. bind finds each text by id in a fixed order and throws with the name of the first missing
 * id; otherwise it returns a binding whose fields never change.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PopupAnonymousModeBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot(); bind casts the root to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The four numbered fields match ids ending bp1 to bp4 and are looked up in that order.
   */
  @NonNull
  public final TextView textPopupAnonymBp1;

  @NonNull
  public final TextView textPopupAnonymBp2;

  @NonNull
  public final TextView textPopupAnonymBp3;

  @NonNull
  public final TextView textPopupAnonymBp4;

  @NonNull
  public final TextView textPopupAnonymContent;

  @NonNull
  public final TextView textPopupAnonymTitle;

  private PopupAnonymousModeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView textPopupAnonymBp1, @NonNull TextView textPopupAnonymBp2,
      @NonNull TextView textPopupAnonymBp3, @NonNull TextView textPopupAnonymBp4,
      @NonNull TextView textPopupAnonymContent, @NonNull TextView textPopupAnonymTitle) {
    this.rootView = rootView;
    this.textPopupAnonymBp1 = textPopupAnonymBp1;
    this.textPopupAnonymBp2 = textPopupAnonymBp2;
    this.textPopupAnonymBp3 = textPopupAnonymBp3;
    this.textPopupAnonymBp4 = textPopupAnonymBp4;
    this.textPopupAnonymContent = textPopupAnonymContent;
    this.textPopupAnonymTitle = textPopupAnonymTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): no parent and no attachment.
   */
  @NonNull
  public static PopupAnonymousModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation itself never attaches. addView runs afterwards only when attachToParent is true, and
   * in that case a null parent throws NullPointerException.
   */
  @NonNull
  public static PopupAnonymousModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_anonymous_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAnonymousModeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so that a failed one can be named after the block.
    int id;
    missingId: {
      // The first lookup that returns null breaks out and later texts are not searched, so only
      // the first gap in this order is reported.
      id = R.id.text_popup_anonym_bp1;
      TextView textPopupAnonymBp1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPopupAnonymBp1 == null) {
        break missingId;
      }

      id = R.id.text_popup_anonym_bp2;
      TextView textPopupAnonymBp2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPopupAnonymBp2 == null) {
        break missingId;
      }

      id = R.id.text_popup_anonym_bp3;
      TextView textPopupAnonymBp3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPopupAnonymBp3 == null) {
        break missingId;
      }

      id = R.id.text_popup_anonym_bp4;
      TextView textPopupAnonymBp4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPopupAnonymBp4 == null) {
        break missingId;
      }

      id = R.id.text_popup_anonym_content;
      TextView textPopupAnonymContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPopupAnonymContent == null) {
        break missingId;
      }

      id = R.id.text_popup_anonym_title;
      TextView textPopupAnonymTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPopupAnonymTitle == null) {
        break missingId;
      }

      // Reached only when all six texts were found; the root cast can still throw
      // ClassCastException.
      return new PopupAnonymousModeBinding((FrameLayout) rootView, textPopupAnonymBp1,
          textPopupAnonymBp2, textPopupAnonymBp3, textPopupAnonymBp4, textPopupAnonymContent,
          textPopupAnonymTitle);
    }
    // getResourceName turns the int id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
