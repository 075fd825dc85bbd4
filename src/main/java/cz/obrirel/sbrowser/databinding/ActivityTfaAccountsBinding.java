/*
 * Holds typed references to the views of the activity_tfa_accounts layout: a LinearLayout root, a
 * FrameLayout, a RecyclerView, a MaterialToolbar and the nested empty-state layout bound through
 * LayTfaAccountsEmptyBinding. Both inflate methods end in bind. bind looks up each required child
 * by id and either returns a fully filled binding or throws.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityTfaAccountsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LayTfaAccountsEmptyBinding accountListEmpty;

  public final FrameLayout layContent;

  public final RecyclerView recyclerAccountList;

  public final MaterialToolbar toolbar;

  private ActivityTfaAccountsBinding(LinearLayout rootView,
      LayTfaAccountsEmptyBinding accountListEmpty, FrameLayout layContent,
      RecyclerView recyclerAccountList, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.accountListEmpty = accountListEmpty;
    this.layContent = layContent;
    this.recyclerAccountList = recyclerAccountList;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityTfaAccountsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTfaAccountsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false, so the parent can still supply layout
    // params. The view is then added by hand only when asked, and attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_tfa_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityTfaAccountsBinding bind(View rootView) {
    int id;
    // Each lookup stores its id before searching. When a view is missing, the break leaves id
    // pointing at that view, and the error names it.
    missingId: {
      id = R.id.account_list_empty;
      View accountListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (accountListEmpty == null) {
        break missingId;
      }
      // The included layout is bound as its own binding, so a missing child inside it throws from
      // LayTfaAccountsEmptyBinding.bind rather than here.
      LayTfaAccountsEmptyBinding binding_accountListEmpty = LayTfaAccountsEmptyBinding.bind(accountListEmpty);

      id = R.id.lay_content;
      FrameLayout layContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layContent == null) {
        break missingId;
      }

      id = R.id.recycler_account_list;
      RecyclerView recyclerAccountList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerAccountList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast without a check and must be a LinearLayout.
      return new ActivityTfaAccountsBinding((LinearLayout) rootView, binding_accountListEmpty,
          layContent, recyclerAccountList, toolbar);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
