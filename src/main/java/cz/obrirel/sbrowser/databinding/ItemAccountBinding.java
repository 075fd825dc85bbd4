/*
 * Gives typed access to one account row, whose root is a LinearLayout holding a remove button, an
 * error icon, a profile image and a text view. Inflation goes through one of the inflate
 * overloads, which pass the layout root to bind. bind finds the four views among the root's
 * descendants, in field order, and builds the binding. If any of them is missing, it throws
 * instead of returning a partial binding.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnItemAccountRemove;

  @NonNull
  public final ImageView icItemAccountError;

  @NonNull
  public final ImageView imgItemAccountProfile;

  @NonNull
  public final TextView txtItemAccount;

  private ItemAccountBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnItemAccountRemove, @NonNull ImageView icItemAccountError,
      @NonNull ImageView imgItemAccountProfile, @NonNull TextView txtItemAccount) {
    this.rootView = rootView;
    this.btnItemAccountRemove = btnItemAccountRemove;
    this.icItemAccountError = icItemAccountError;
    this.imgItemAccountProfile = imgItemAccountProfile;
    this.txtItemAccount = txtItemAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates without a parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the row root, which bind then
    // casts to LinearLayout.
    View root = inflater.inflate(R.layout.item_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccountBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup that returns null ends the block. The views after it are not searched, and
    // id keeps the failing id for the error message.
    missingId: {
      id = R.id.btn_item_account_remove;
      ImageButton btnItemAccountRemove = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnItemAccountRemove == null) {
        break missingId;
      }

      id = R.id.ic_item_account_error;
      ImageView icItemAccountError = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icItemAccountError == null) {
        break missingId;
      }

      id = R.id.img_item_account_profile;
      ImageView imgItemAccountProfile = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgItemAccountProfile == null) {
        break missingId;
      }

      id = R.id.txt_item_account;
      TextView txtItemAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtItemAccount == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after all four
      // lookups have succeeded.
      return new ItemAccountBinding((LinearLayout) rootView, btnItemAccountRemove,
          icItemAccountError, imgItemAccountProfile, txtItemAccount);
    }
    // getResourceName turns the int id into its readable package:type/name form, so the exception
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
