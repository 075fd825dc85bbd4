/*
 * Binds the account list layout from an inflated view. bind looks up five children by id and fails
 * fast when one is missing. It keeps each found view in a public final field next to the root,
 * which is the view passed in.
 */
package cz.obrirel.auth.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.auth.R;

/**
 * Binding for the included account list (layout account_list): the accounts, the one-account
 * section with its continue button, and the different-account button.
 */
public final class AccountList implements ViewBinding {
  /**
   * This is the view given to bind, cast to LinearLayout, so the layout's root has to be a
   * LinearLayout.
   */
  private final LinearLayout rootView;

  public final RecyclerView accounts;

  public final LinearLayout oneAccount;

  public final TextView account;

  public final Button continueButton;

  public final Button differentAccount;

  private AccountList(LinearLayout rootView, RecyclerView accounts, LinearLayout oneAccount,
      TextView account, Button continueButton, Button differentAccount) {
    this.rootView = rootView;
    this.accounts = accounts;
    this.oneAccount = oneAccount;
    this.account = account;
    this.continueButton = continueButton;
    this.differentAccount = differentAccount;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AccountList bind(View view) {
    // Order matters here: views[0] to views[4] are cast by position in the constructor call below,
    // so a new id has to be added in both places.
    int[] ids = {R.id.accounts, R.id.one_account, R.id.account, R.id.continue_button, R.id.different_account};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // findChildViewById searches the children of view, not view itself.
      views[i] = ViewBindings.findChildViewById(view, ids[i]);
      if (views[i] == null) {
        // A missing child ends binding at once, with the id's full resource name in the message,
        // instead of leaving a null field behind.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ids[i])));
      }
    }
    // Each cast throws ClassCastException if the layout uses another widget type for that id.
    return new AccountList((LinearLayout) view, (RecyclerView) views[0], (LinearLayout) views[1],
        (TextView) views[2], (Button) views[3], (Button) views[4]);
  }
}
