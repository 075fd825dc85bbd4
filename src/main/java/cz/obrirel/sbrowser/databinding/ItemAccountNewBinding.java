/*
 * Wraps the layout for a "new account" row: a LinearLayout root with one TextView. The inflate
 * overloads pass the inflated root to bind. With only one view to find, bind checks it directly
 * instead of using a labelled block.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemAccountNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtAccountNew;

  private ItemAccountNewBinding(@NonNull LinearLayout rootView, @NonNull TextView txtAccountNew) {
    this.rootView = rootView;
    this.txtAccountNew = txtAccountNew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAccountNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAccountNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, reaches bind. The parent only
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.item_account_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAccountNewBinding bind(@NonNull View rootView) {
    // The search starts from the root's children, so txt_account_new must sit below the root
    // rather than on it.
    TextView txtAccountNew = (TextView) ViewBindings.findChildViewById(rootView, R.id.txt_account_new);
    if (txtAccountNew == null) {
      // The id is repeated here, not carried in a variable, since there is only one lookup that
      // can fail.
      String missingId = rootView.getResources().getResourceName(R.id.txt_account_new);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast, so a layout whose root is not a LinearLayout throws ClassCastException.
    return new ItemAccountNewBinding((LinearLayout) rootView, txtAccountNew);
  }
}
