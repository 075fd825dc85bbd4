/*
 * Binds the account list screen. inflate builds the fragment_accountlist layout and passes its
 * root to bind. bind finds the included account_list view and binds it in turn through
 * AccountList.bind, so one call yields both the FrameLayout root and the nested AccountList
 * binding.
 */
package cz.obrirel.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cz.obrirel.auth.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the account list screen: a FrameLayout root holding the included account list.
 */
public final class FragmentAccountlistBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final AccountList accountList;

  private FragmentAccountlistBinding(FrameLayout rootView, AccountList accountList) {
    this.rootView = rootView;
    this.accountList = accountList;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentAccountlistBinding bind(View view) {
    int id = R.id.account_list;
    // The include is found by its own id; AccountList.bind then searches inside it for the list's
    // five children.
    View accountList = ViewBindings.findChildViewById(view, id);
    if (accountList == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
    return new FragmentAccountlistBinding((FrameLayout) view, AccountList.bind(accountList));
  }

  public static FragmentAccountlistBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching it still gives the root the parent's layout
    // params; attaching is done on its own just below.
    View root = inflater.inflate(R.layout.fragment_accountlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
