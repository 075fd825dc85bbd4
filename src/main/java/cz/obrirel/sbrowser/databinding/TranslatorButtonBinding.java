/*
 * Gives typed access to the translator button layout, whose root is an ImageView that is also
 * exposed as translatorFlag. inflate creates the tree and passes it to bind, which checks for null
 * and casts without searching children.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class TranslatorButtonBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView translatorFlag;

  private TranslatorButtonBinding(@NonNull ImageView rootView, @NonNull ImageView translatorFlag) {
    this.rootView = rootView;
    this.translatorFlag = translatorFlag;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TranslatorButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranslatorButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.translator_button, parent, false);
    // Attaching after inflating with attachToRoot false keeps the parent's layout params; with
    // attachToParent true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranslatorButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView throws ClassCastException here.
    ImageView translatorFlag = (ImageView) rootView;

    return new TranslatorButtonBinding((ImageView) rootView, translatorFlag);
  }
}
