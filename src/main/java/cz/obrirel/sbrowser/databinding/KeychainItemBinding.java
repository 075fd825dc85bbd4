/*
 * Binds the keychain_item layout, a FrameLayout holding an ImageView and a title TextView, to
 * final fields. Inflation feeds bind, which requires both children and fails on the first one
 * absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class KeychainItemBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView keychainRemoveBtn;

  public final TextView title;

  private KeychainItemBinding(FrameLayout rootView, ImageView keychainRemoveBtn,
      TextView title) {
    this.rootView = rootView;
    this.keychainRemoveBtn = keychainRemoveBtn;
    this.title = title;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static KeychainItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KeychainItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached lets a non-null parent contribute layout params while the separate
    // addView keeps attaching optional; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.keychain_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KeychainItemBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups run keychain_remove_btn first, then title; with both missing the message names
      // keychain_remove_btn, since the break fires before id moves on.
      id = R.id.keychain_remove_btn;
      ImageView keychainRemoveBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (keychainRemoveBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a tree whose root is another type throws
      // ClassCastException.
      return new KeychainItemBinding((FrameLayout) rootView, keychainRemoveBtn, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
