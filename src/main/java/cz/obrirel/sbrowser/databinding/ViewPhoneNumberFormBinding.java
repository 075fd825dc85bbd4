/*
 * Binds the view_phone_number_form layout, whose LinearLayout root holds one required EditText.
 * inflate creates the tree and passes it to bind, which returns the binding or throws a
 * NullPointerException naming the missing id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewPhoneNumberFormBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText editPhoneNumberFormNumber;

  public static ViewPhoneNumberFormBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewPhoneNumberFormBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root; addView then attaches it when requested,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_phone_number_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  private ViewPhoneNumberFormBinding(LinearLayout rootView,
      EditText editPhoneNumberFormNumber) {
    this.rootView = rootView;
    this.editPhoneNumberFormNumber = editPhoneNumberFormNumber;
  }

  public static ViewPhoneNumberFormBinding bind(View rootView) {
    int id;
    missingId: {
      // id is assigned before the lookup so the error path after the block can name it.
      id = R.id.edit_phone_number_form_number;
      EditText editPhoneNumberFormNumber = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editPhoneNumberFormNumber == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new ViewPhoneNumberFormBinding((LinearLayout) rootView, editPhoneNumberFormNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
