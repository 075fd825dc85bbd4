/*
 * Binds the lay_tfa_accounts_empty layout: a ScrollView holding an animation view, an add button
 * and three text views. ActivityTfaAccountsBinding also binds it as its nested empty-state part.
 * bind checks the five required children in turn. The first one not found stops the search and
 * causes a NullPointerException naming its resource; otherwise the root and all five views are
 * kept in final fields.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.tfa.TfaAnimationView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayTfaAccountsEmptyBinding implements ViewBinding {
  private final ScrollView rootView;

  public final TfaAnimationView animationEmpty;

  public final Button btnTfaAccountsEmptyAddItem;

  public final TextView txtTfaAccountsEmptyLearnMore;

  public final TextView txtTfaAccountsEmptyText;

  public final TextView txtTfaAccountsEmptyTitle;

  private LayTfaAccountsEmptyBinding(ScrollView rootView,
      TfaAnimationView animationEmpty, Button btnTfaAccountsEmptyAddItem,
      TextView txtTfaAccountsEmptyLearnMore, TextView txtTfaAccountsEmptyText,
      TextView txtTfaAccountsEmptyTitle) {
    this.rootView = rootView;
    this.animationEmpty = animationEmpty;
    this.btnTfaAccountsEmptyAddItem = btnTfaAccountsEmptyAddItem;
    this.txtTfaAccountsEmptyLearnMore = txtTfaAccountsEmptyLearnMore;
    this.txtTfaAccountsEmptyText = txtTfaAccountsEmptyText;
    this.txtTfaAccountsEmptyTitle = txtTfaAccountsEmptyTitle;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static LayTfaAccountsEmptyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The one-argument overload above passes a null parent and false, so only this form can attach.
   */
  public static LayTfaAccountsEmptyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params;
    // addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.lay_tfa_accounts_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayTfaAccountsEmptyBinding bind(View rootView) {
    int id;
    // id always holds the id being searched. For example, if the animation is found but the button
    // is absent, the break leaves id at btn_tfa_accounts_empty_add_item, and the three text views
    // are never looked up.
    missingId: {
      id = R.id.animation_empty;
      TfaAnimationView animationEmpty = (TfaAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (animationEmpty == null) {
        break missingId;
      }

      id = R.id.btn_tfa_accounts_empty_add_item;
      Button btnTfaAccountsEmptyAddItem = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnTfaAccountsEmptyAddItem == null) {
        break missingId;
      }

      id = R.id.txt_tfa_accounts_empty_learn_more;
      TextView txtTfaAccountsEmptyLearnMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTfaAccountsEmptyLearnMore == null) {
        break missingId;
      }

      id = R.id.txt_tfa_accounts_empty_text;
      TextView txtTfaAccountsEmptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTfaAccountsEmptyText == null) {
        break missingId;
      }

      id = R.id.txt_tfa_accounts_empty_title;
      TextView txtTfaAccountsEmptyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtTfaAccountsEmptyTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ScrollView throws
      // ClassCastException here.
      return new LayTfaAccountsEmptyBinding((ScrollView) rootView, animationEmpty,
          btnTfaAccountsEmptyAddItem, txtTfaAccountsEmptyLearnMore, txtTfaAccountsEmptyText,
          txtTfaAccountsEmptyTitle);
    }
    // The numeric id is turned into its package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
