/*
 * Holds typed references to the playback_button layout: a FrameLayout root with a circular
 * progress bar and a state icon. Both inflate overloads build the view tree and pass it to bind,
 * which looks up each child by id and throws on the first one absent, so an instance always has
 * both children.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.CircularPlaybackProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlaybackButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircularPlaybackProgressBar playbackProgress;

  @NonNull
  public final ImageView stateIcon;

  private PlaybackButtonLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull CircularPlaybackProgressBar playbackProgress, @NonNull ImageView stateIcon) {
    this.rootView = rootView;
    this.playbackProgress = playbackProgress;
    this.stateIcon = stateIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaybackButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build matching layout params, and attaching is
    // done separately below; attachToParent true with a null parent therefore fails with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.playback_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackButtonLayoutBinding bind(@NonNull View rootView) {
    // Holds the id last tried, so the message names the first view not found; with state_icon
    // absent it ends in id/state_icon.
    int id;
    missingId: {
      id = R.id.playback_progress;
      CircularPlaybackProgressBar playbackProgress = ViewBindings.findChildViewById(rootView, id);
      if (playbackProgress == null) {
        break missingId;
      }

      id = R.id.state_icon;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      // This cast requires the layout root to be a FrameLayout; any other root throws
      // ClassCastException.
      return new PlaybackButtonLayoutBinding((FrameLayout) rootView, playbackProgress, stateIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
