/*
 * Binds popup_porn_mode: a MaterialCardView root with a MaterialButton btn_popup_porn_confirm and
 * two TextViews, text_popup_porn_content and text_popup_porn_title. Both inflate overloads route
 * to bind, which resolves the three children once and keeps them as final public fields. If the
 * layout lacks one of them, bind throws a NullPointerException naming that id rather than
 * returning a binding with a null field.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PopupPornModeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnPopupPornConfirm;

  @NonNull
  public final TextView textPopupPornContent;

  @NonNull
  public final TextView textPopupPornTitle;

  private PopupPornModeBinding(@NonNull final MaterialCardView rootView,
      @NonNull final MaterialButton btnPopupPornConfirm,
      @NonNull final TextView textPopupPornContent, @NonNull final TextView textPopupPornTitle) {
    this.rootView = rootView;
    this.btnPopupPornConfirm = btnPopupPornConfirm;
    this.textPopupPornContent = textPopupPornContent;
    this.textPopupPornTitle = textPopupPornTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPornModeBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPornModeBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is told not to attach so that it returns this layout's card root rather than
    // parent; attachment happens below, and attachToParent true needs a non-null parent.
    final View root = inflater.inflate(R.layout.popup_porn_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPornModeBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_popup_porn_confirm;
      MaterialButton btnPopupPornConfirm = ViewBindings.findChildViewById(rootView, id);
      // Lookups run button, content, title. The first one that returns null ends the block with id
      // left on it, so a layout missing both text views reports only text_popup_porn_content.
      if (btnPopupPornConfirm == null) {
        break missingId;
      }

      id = R.id.text_popup_porn_content;
      TextView textPopupPornContent = ViewBindings.findChildViewById(rootView, id);
      if (textPopupPornContent == null) {
        break missingId;
      }

      id = R.id.text_popup_porn_title;
      TextView textPopupPornTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPopupPornTitle == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; another root type throws ClassCastException at this
      // cast.
      return new PopupPornModeBinding((MaterialCardView) rootView, btnPopupPornConfirm,
          textPopupPornContent, textPopupPornTitle);
    }
    // The numeric id is turned into its resource name so the message says which view is missing.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
