/*
 * Binds the activity_full_screen_playback layout, holding a single Exo2PlayerView inside a
 * FrameLayout root. inflate produces the tree and bind looks up the player view by id, throwing a
 * NullPointerException with its resource name if it is absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.exo2.widget.Exo2PlayerView;
import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ActivityFullScreenPlaybackBinding implements ViewBinding {

  /**
   * Returned as FrameLayout by getRoot; bind casts the given view to that type without a check.
   */
  private final FrameLayout rootView;
  public final Exo2PlayerView viewHolderNativeHpPostPlayback;

  private ActivityFullScreenPlaybackBinding(final FrameLayout rootView,
      final Exo2PlayerView viewHolderNativeHpPostPlayback) {
    this.rootView = rootView;
    this.viewHolderNativeHpPostPlayback = viewHolderNativeHpPostPlayback;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenPlaybackBinding inflate(
      @NonNull final LayoutInflater inflater) {
    // Detached inflation with no parent layout params.
    return ActivityFullScreenPlaybackBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenPlaybackBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // The inflater never attaches; the parent only shapes layout params and the check below adds
    // the root, failing at addView for a null parent with attachToParent true.
    final View root = inflater.inflate(R.layout.activity_full_screen_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return ActivityFullScreenPlaybackBinding.bind(root);
  }

  @NonNull
  public static ActivityFullScreenPlaybackBinding bind(@NonNull final View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.view_holder_native_hp_post_playback;
      final Exo2PlayerView viewHolderNativeHpPostPlayback =
          (Exo2PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostPlayback == null) {
        break missingId;
      }
      // Reached only when the player view was found; a non-FrameLayout root throws
      // ClassCastException here.
      return new ActivityFullScreenPlaybackBinding((FrameLayout) rootView,
          viewHolderNativeHpPostPlayback);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
