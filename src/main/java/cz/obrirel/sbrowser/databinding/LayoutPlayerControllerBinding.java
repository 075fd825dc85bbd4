/*
 * Binds the layout_player_controller layout: duration and position texts, play, pause and replay
 * images, a progress widget, and the root FrameLayout. inflate builds the tree, attaches it only
 * on request, and then calls bind. bind resolves six children by id in a fixed order and takes the
 * controller field straight from the root. Any missing child ends in a NullPointerException naming
 * its id. A wrong root type or a child of the wrong type ends in a ClassCastException instead.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.ExoProgressWidget;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutPlayerControllerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageView exoPause;

  @NonNull
  public final ImageView exoPlay;

  @NonNull
  public final TextView exoPosition;

  /**
   * The element with id exo_progress must be an ExoProgressWidget or a subclass, or the cast in
   * bind throws.
   */
  @NonNull
  public final ExoProgressWidget exoProgress;

  @NonNull
  public final ImageView exoReplay;

  /**
   * The root itself, so it is the same object as rootView and getRoot.
   */
  @NonNull
  public final FrameLayout nativeHpPlaybackWidgetController;

  private LayoutPlayerControllerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView exoDuration, @NonNull ImageView exoPause, @NonNull ImageView exoPlay,
      @NonNull TextView exoPosition, @NonNull ExoProgressWidget exoProgress,
      @NonNull ImageView exoReplay, @NonNull FrameLayout nativeHpPlaybackWidgetController) {
    this.rootView = rootView;
    this.exoDuration = exoDuration;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoReplay = exoReplay;
    this.nativeHpPlaybackWidgetController = nativeHpPlaybackWidgetController;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the controller root rather than parent. Attaching is done by
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_player_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerControllerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Six lookups in order from duration to replay. For example, if the position text and the
    // replay image are both missing, exo_position is reported because it is checked first.
    missingId: {
      id = R.id.exo_duration;
      TextView exoDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      ImageView exoPause = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageView exoPlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      ExoProgressWidget exoProgress = (ExoProgressWidget) ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.exo_replay;
      ImageView exoReplay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exoReplay == null) {
        break missingId;
      }

      // Cast only after every lookup has succeeded, so a missing child is always reported before
      // any problem with the root's type.
      FrameLayout nativeHpPlaybackWidgetController = (FrameLayout) rootView;

      return new LayoutPlayerControllerBinding((FrameLayout) rootView, exoDuration, exoPause,
          exoPlay, exoPosition, exoProgress, exoReplay, nativeHpPlaybackWidgetController);
    }
    // The name comes from the id last assigned, which is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
