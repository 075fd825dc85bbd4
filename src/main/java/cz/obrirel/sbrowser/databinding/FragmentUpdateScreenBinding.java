/*
 * Binds the update-screen layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_update_screen and hands the root to bind. bind looks up the close icon, the
 * container and the UpdateScreenView by ID and stores them with the root FrameLayout. A binding
 * exists only when every required child was found, so callers can use the fields without null
 * checks. getRoot gives back the same root view, for attaching or for returning from a fragment.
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

public final class FragmentUpdateScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView updateScreenClose;

  @NonNull
  public final FrameLayout updateScreenContainer;

  @NonNull
  public final UpdateScreenView updateScreenView;

  private FragmentUpdateScreenBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView updateScreenClose, @NonNull FrameLayout updateScreenContainer,
      @NonNull UpdateScreenView updateScreenView) {
    this.rootView = rootView;
    this.updateScreenClose = updateScreenClose;
    this.updateScreenContainer = updateScreenContainer;
    this.updateScreenView = updateScreenView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so bind always receives the layout root; LayoutInflater would
    // return the parent instead if attaching were requested. Attaching is done with addView below,
    // which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_update_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateScreenBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID in id, so breaking out of this block leaves id naming the
    // view that was not found. Checks run in field order, and the first missing view decides the
    // error.
    missingId: {
      id = R.id.update_screen_close;
      ImageView updateScreenClose = ViewBindings.findChildViewById(rootView, id);
      if (updateScreenClose == null) {
        break missingId;
      }

      id = R.id.update_screen_container;
      FrameLayout updateScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (updateScreenContainer == null) {
        break missingId;
      }

      id = R.id.update_screen_view;
      UpdateScreenView updateScreenView = ViewBindings.findChildViewById(rootView, id);
      if (updateScreenView == null) {
        break missingId;
      }

      return new FragmentUpdateScreenBinding((FrameLayout) rootView, updateScreenClose,
          updateScreenContainer, updateScreenView);
    }
    // Example: if update_screen_view is absent, id still holds R.id.update_screen_view, and the
    // message ends with its resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
