/*
 * Binds the address_bar_translator_layout layout, whose whole tree is a single TranslatorButton.
 * bind does no child lookup: it checks the root for null and exposes it twice, as the root and as
 * btnLayoutTranslator.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.translator.TranslatorButton;

import androidx.viewbinding.ViewBinding;

public final class AddressBarTranslatorLayoutBinding implements ViewBinding {
  @NonNull
  private final TranslatorButton rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final TranslatorButton btnLayoutTranslator;

  private AddressBarTranslatorLayoutBinding(@NonNull TranslatorButton rootView,
      @NonNull TranslatorButton btnLayoutTranslator) {
    this.rootView = rootView;
    this.btnLayoutTranslator = btnLayoutTranslator;
  }

  @Override
  @NonNull
  public TranslatorButton getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressBarTranslatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressBarTranslatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.address_bar_translator_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressBarTranslatorLayoutBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only failure path besides the cast below. That cast
    // throws ClassCastException for a root that is not a TranslatorButton.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TranslatorButton btnLayoutTranslator = (TranslatorButton) rootView;

    return new AddressBarTranslatorLayoutBinding((TranslatorButton) rootView, btnLayoutTranslator);
  }
}
