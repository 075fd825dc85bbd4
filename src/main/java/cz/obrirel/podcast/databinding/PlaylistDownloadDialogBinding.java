/*
 * Holds typed references to the playlist_download_dialog layout: a LinearLayout root with a
 * description, a title and three option TextViews for always, never and wifi. Both inflate
 * overloads hand the new tree to bind, which resolves the five children in a fixed order and
 * throws on the first one not found, so every instance carries all of them.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlaylistDownloadDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView playlistDownloadAlways;

  @NonNull
  public final TextView playlistDownloadNever;

  @NonNull
  public final TextView playlistDownloadWifi;

  @NonNull
  public final TextView title;

  private PlaylistDownloadDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView description, @NonNull TextView playlistDownloadAlways,
      @NonNull TextView playlistDownloadNever, @NonNull TextView playlistDownloadWifi,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.playlistDownloadAlways = playlistDownloadAlways;
    this.playlistDownloadNever = playlistDownloadNever;
    this.playlistDownloadWifi = playlistDownloadWifi;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistDownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root keeps no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistDownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout params of the parent's type while
    // attachToRoot stays false; attaching follows only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.playlist_download_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistDownloadDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to that view, so if playlist_download_wifi is
    // missing after the first two succeed, the exception names it and title is never looked up.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.playlist_download_always;
      TextView playlistDownloadAlways = ViewBindings.findChildViewById(rootView, id);
      if (playlistDownloadAlways == null) {
        break missingId;
      }

      id = R.id.playlist_download_never;
      TextView playlistDownloadNever = ViewBindings.findChildViewById(rootView, id);
      if (playlistDownloadNever == null) {
        break missingId;
      }

      id = R.id.playlist_download_wifi;
      TextView playlistDownloadWifi = ViewBindings.findChildViewById(rootView, id);
      if (playlistDownloadWifi == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another type throws
      // ClassCastException.
      return new PlaylistDownloadDialogBinding((LinearLayout) rootView, description,
          playlistDownloadAlways, playlistDownloadNever, playlistDownloadWifi, title);
    }
    // getResourceName gives the package, type and entry of the id, so the message reads as a full
    // resource name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
