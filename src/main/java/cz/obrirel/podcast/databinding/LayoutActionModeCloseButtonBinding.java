/*
 * Binds the layout_action_mode_close_button layout: a FrameLayout root holding one ImageButton.
 * bind looks that button up and either returns a binding with both views or throws a
 * NullPointerException carrying the button's resource name.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutActionModeCloseButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton actionModeCloseButton;

  private LayoutActionModeCloseButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton actionModeCloseButton) {
    this.rootView = rootView;
    this.actionModeCloseButton = actionModeCloseButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActionModeCloseButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActionModeCloseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but attaching only through addView yields the FrameLayout root, with
    // layout params taken from the parent when one is given.
    View root = inflater.inflate(R.layout.layout_action_mode_close_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActionModeCloseButtonBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // With a single lookup, reaching the code after this block always means the close button was
    // not found under the root.
    missingId: {
      id = R.id.action_mode_close_button;
      ImageButton actionModeCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (actionModeCloseButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; otherwise it throws
      // ClassCastException.
      return new LayoutActionModeCloseButtonBinding((FrameLayout) rootView, actionModeCloseButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
