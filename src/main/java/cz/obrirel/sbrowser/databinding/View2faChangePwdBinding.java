/*
 * Gives typed access to the view_2fa_change_pwd layout, a LinearLayout root with one TextView,
 * txt_msg. inflate inflates unattached, attaches to the parent only on request, and calls bind.
 * bind throws a NullPointerException naming txt_msg when that child is missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class View2faChangePwdBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView txtMsg;

  private View2faChangePwdBinding(LinearLayout rootView, TextView txtMsg) {
    this.rootView = rootView;
    this.txtMsg = txtMsg;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static View2faChangePwdBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static View2faChangePwdBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.view_2fa_change_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static View2faChangePwdBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.txt_msg;
      TextView txtMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new View2faChangePwdBinding((LinearLayout) rootView, txtMsg);
    }
    // The resource name is looked up only on this failure path, after the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
