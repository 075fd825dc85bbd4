/*
 * Holds typed references to the five TextViews of the playlist_add_dialog layout under a
 * LinearLayout root. Either inflate overload ends in bind, which resolves cancel, description,
 * download, login and title in that order and throws as soon as one is missing, so no instance
 * exists with an absent view.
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

public final class PlaylistAddDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView download;

  @NonNull
  public final TextView login;

  @NonNull
  public final TextView title;

  private PlaylistAddDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView description, @NonNull TextView download, @NonNull TextView login,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.description = description;
    this.download = download;
    this.login = login;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaylistAddDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against and are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaylistAddDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still gives the root layout params from that
    // parent; it is added only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.playlist_add_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistAddDialogBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means a lookup failed; id still holds that id, so with
    // description absent the message ends in id/description and the later views are never
    // searched.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PlaylistAddDialogBinding((LinearLayout) rootView, cancel, description, download,
          login, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
