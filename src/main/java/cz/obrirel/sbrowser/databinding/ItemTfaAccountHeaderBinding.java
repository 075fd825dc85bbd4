/*
 * Gives typed access to the item_tfa_account_header layout, a LinearLayout root holding a
 * TfaAnimationView and a TextView. inflate inflates unattached, adds the view to the parent only
 * when requested, and hands the root to bind. bind resolves both children by id and throws if
 * either is absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.tfa.TfaAnimationView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemTfaAccountHeaderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TfaAnimationView animationHeader;

  public final TextView txtItemTfaAccountsHeaderText;

  private ItemTfaAccountHeaderBinding(LinearLayout rootView,
      TfaAnimationView animationHeader, TextView txtItemTfaAccountsHeaderText) {
    this.rootView = rootView;
    this.animationHeader = animationHeader;
    this.txtItemTfaAccountsHeaderText = txtItemTfaAccountsHeaderText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemTfaAccountHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemTfaAccountHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it supply layout params without attaching.
    // With attachToParent true, the parent must not be null.
    View root = inflater.inflate(R.layout.item_tfa_account_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemTfaAccountHeaderBinding bind(View rootView) {
    int id;
    // Lookups run in a fixed order, and id is updated before each one, so the break reports the
    // first missing view and skips the rest.
    missingId: {
      id = R.id.animation_header;
      TfaAnimationView animationHeader = (TfaAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (animationHeader == null) {
        break missingId;
      }

      id = R.id.txt_item_tfa_accounts_header_text;
      TextView txtItemTfaAccountsHeaderText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtItemTfaAccountsHeaderText == null) {
        break missingId;
      }

      // This is reached only when both views were found; the root must be a LinearLayout for the
      // cast.
      return new ItemTfaAccountHeaderBinding((LinearLayout) rootView, animationHeader,
          txtItemTfaAccountsHeaderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
