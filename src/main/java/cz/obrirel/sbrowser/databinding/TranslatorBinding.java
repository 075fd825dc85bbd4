/*
 * Wraps the translator layout, whose root must itself be a TranslatorLayout, so callers get it
 * typed without any lookup. inflate builds the view tree and hands it to bind, which only checks
 * for null and casts; no child search happens.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.TranslatorLayout;

import androidx.viewbinding.ViewBinding;

public final class TranslatorBinding implements ViewBinding {
  @NonNull
  private final TranslatorLayout rootView;

  @NonNull
  public final TranslatorLayout addressBarTranslator;

  private TranslatorBinding(@NonNull TranslatorLayout rootView,
      @NonNull TranslatorLayout addressBarTranslator) {
    this.rootView = rootView;
    this.addressBarTranslator = addressBarTranslator;
  }

  @Override
  @NonNull
  public TranslatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no layout params taken
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.translator, parent, false);
    if (attachToParent) {
      // Inflating with the parent but attachToRoot false lets the parent supply layout params;
      // when attachToParent is true, parent must be non-null or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslatorBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and addressBarTranslator are the same object; a root of any other type throws
    // ClassCastException.
    TranslatorLayout addressBarTranslator = (TranslatorLayout) rootView;

    return new TranslatorBinding((TranslatorLayout) rootView, addressBarTranslator);
  }
}
