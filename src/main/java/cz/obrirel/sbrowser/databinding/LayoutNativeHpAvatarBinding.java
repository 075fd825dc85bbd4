/*
 * Binds a layout consisting of a single ImageView, which is both the root and the
 * nativeHpAvatarImage field, so there is nothing to look up and no missing-id path.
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

public final class LayoutNativeHpAvatarBinding implements ViewBinding {

  @NonNull
  private final ImageView rootView;

  /**
   * Always the same object as rootView, since bind assigns both from its one argument.
   */
  @NonNull
  public final ImageView nativeHpAvatarImage;

  private LayoutNativeHpAvatarBinding(@NonNull ImageView rootView,
      @NonNull ImageView nativeHpAvatarImage) {
    this.rootView = rootView;
    this.nativeHpAvatarImage = nativeHpAvatarImage;
  }

  @NonNull
  public static LayoutNativeHpAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNativeHpAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_native_hp_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNativeHpAvatarBinding bind(@NonNull View rootView) {
    // Checked explicitly because casting null succeeds in Java and would otherwise store null in
    // both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not an ImageView.
    ImageView nativeHpAvatarImage = (ImageView) rootView;

    return new LayoutNativeHpAvatarBinding((ImageView) rootView, nativeHpAvatarImage);
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
