/*
 * Binds the view_animation layout: a FrameLayout root holding an AppCompatImageView and a nested
 * FrameLayout, both found by id. inflate creates the tree and passes it to bind, which looks up
 * the image first and the frame second. If both are missing, only the image id is named in the
 * exception.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewAnimationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView imgAnimationPlaceholer;

  @NonNull
  public final FrameLayout layAnimationWebviewPlaceholder;

  private ViewAnimationBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView imgAnimationPlaceholer,
      @NonNull FrameLayout layAnimationWebviewPlaceholder) {
    this.rootView = rootView;
    this.imgAnimationPlaceholer = imgAnimationPlaceholer;
    this.layAnimationWebviewPlaceholder = layAnimationWebviewPlaceholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_animation, parent, false);
    // With attachToParent true a null parent throws NullPointerException; otherwise the root is
    // returned detached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAnimationBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id in "id".
    int id;
    missingId: {
      id = R.id.img_animation_placeholer;
      // findChildViewById checks only descendants of rootView and returns null when rootView is
      // not a ViewGroup; that case also lands in the missing-id branch.
      AppCompatImageView imgAnimationPlaceholer = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAnimationPlaceholer == null) {
        break missingId;
      }

      id = R.id.lay_animation_webview_placeholder;
      FrameLayout layAnimationWebviewPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layAnimationWebviewPlaceholder == null) {
        break missingId;
      }

      return new ViewAnimationBinding((FrameLayout) rootView, imgAnimationPlaceholer,
          layAnimationWebviewPlaceholder);
    }
    // Turns the numeric id back into its resource name, for example one ending in
    // id/lay_animation_webview_placeholder, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
