/*
 * Binds the dialog form of the update screen from R.layout.fragment_update_screen_dialog: the root
 * FrameLayout, a close ImageView and an UpdateScreenView, with no separate container view. inflate
 * produces the tree and defers to bind, which either returns a fully populated binding or throws.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.updatescreen.UpdateScreenView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentUpdateScreenDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView updateScreenClose;

  @NonNull
  public final UpdateScreenView updateScreenView;

  private FragmentUpdateScreenDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView updateScreenClose, @NonNull UpdateScreenView updateScreenView) {
    this.rootView = rootView;
    this.updateScreenClose = updateScreenClose;
    this.updateScreenView = updateScreenView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateScreenDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateScreenDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout params for the root; attaching is done explicitly below.
    // Calling with attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_update_screen_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateScreenDialogBinding bind(@NonNull View rootView) {
    int id;
    // The close icon is checked before the update view, so if both are absent the error names
    // update_screen_close.
    missingId: {
      id = R.id.update_screen_close;
      ImageView updateScreenClose = ViewBindings.findChildViewById(rootView, id);
      if (updateScreenClose == null) {
        break missingId;
      }

      id = R.id.update_screen_view;
      UpdateScreenView updateScreenView = ViewBindings.findChildViewById(rootView, id);
      if (updateScreenView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here even after both lookups succeed.
      return new FragmentUpdateScreenDialogBinding((FrameLayout) rootView, updateScreenClose,
          updateScreenView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
