/*
 * Binds the view_holder_ad layout: a ConstraintLayout root with a placeholder TextView and an
 * AdvertFrame. bind looks up the label first and the frame second, and constructs the binding only
 * when both exist. The first missing id is named in a NullPointerException.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.ads.ui.widget.AdvertFrame;
import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView placeholderLabel;

  @NonNull
  public final AdvertFrame viewHolderAdAdvertFrame;

  private ViewHolderAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView placeholderLabel, @NonNull AdvertFrame viewHolderAdAdvertFrame) {
    this.rootView = rootView;
    this.placeholderLabel = placeholderLabel;
    this.viewHolderAdAdvertFrame = viewHolderAdAdvertFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_holder_ad, parent, false);
    // A null parent combined with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderAdBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id in "id".
    int id;
    missingId: {
      id = R.id.placeholder_label;
      TextView placeholderLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (placeholderLabel == null) {
        break missingId;
      }

      id = R.id.view_holder_ad_AdvertFrame;
      // A view with this id whose class is neither AdvertFrame nor a subclass of it throws
      // ClassCastException here.
      AdvertFrame viewHolderAdAdvertFrame = (AdvertFrame) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderAdAdvertFrame == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a ConstraintLayout still passes both lookups
      // and then throws ClassCastException.
      return new ViewHolderAdBinding((ConstraintLayout) rootView, placeholderLabel,
          viewHolderAdAdvertFrame);
    }
    // Example: a layout without the frame reports a name ending in id/view_holder_ad_AdvertFrame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
