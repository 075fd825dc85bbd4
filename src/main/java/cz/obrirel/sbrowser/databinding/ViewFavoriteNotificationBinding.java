/*
 * Binds the view_favorite_notification layout, whose LinearLayout root is also exposed as
 * saveFavoriteAndReadLaterContainer, alongside an action TextView, a folder TextView and an icon.
 * bind checks the action, folder and icon ids in that order and builds the binding only when each
 * is found. The container needs no lookup, so it can never be the reported missing view. inflate
 * creates the tree and always hands it to bind.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewFavoriteNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView saveFavoriteAndReadLaterAction;

  /**
   * Same object as getRoot(), so state set through either reference is seen through both.
   */
  @NonNull
  public final LinearLayout saveFavoriteAndReadLaterContainer;

  @NonNull
  public final TextView saveFavoriteAndReadLaterFolder;

  @NonNull
  public final ImageView saveFavoriteAndReadLaterIcon;

  private ViewFavoriteNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView saveFavoriteAndReadLaterAction,
      @NonNull LinearLayout saveFavoriteAndReadLaterContainer,
      @NonNull TextView saveFavoriteAndReadLaterFolder,
      @NonNull ImageView saveFavoriteAndReadLaterIcon) {
    this.rootView = rootView;
    this.saveFavoriteAndReadLaterAction = saveFavoriteAndReadLaterAction;
    this.saveFavoriteAndReadLaterContainer = saveFavoriteAndReadLaterContainer;
    this.saveFavoriteAndReadLaterFolder = saveFavoriteAndReadLaterFolder;
    this.saveFavoriteAndReadLaterIcon = saveFavoriteAndReadLaterIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFavoriteNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFavoriteNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_favorite_notification, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFavoriteNotificationBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id in "id".
    int id;
    missingId: {
      id = R.id.save_favorite_and_read_later_action;
      // Only descendants of rootView are searched; a root that is not a ViewGroup yields null here
      // and ends in the missing-id error.
      TextView saveFavoriteAndReadLaterAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveFavoriteAndReadLaterAction == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, after the action view has already
      // been found.
      LinearLayout saveFavoriteAndReadLaterContainer = (LinearLayout) rootView;

      id = R.id.save_favorite_and_read_later_folder;
      TextView saveFavoriteAndReadLaterFolder = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveFavoriteAndReadLaterFolder == null) {
        break missingId;
      }

      id = R.id.save_favorite_and_read_later_icon;
      ImageView saveFavoriteAndReadLaterIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (saveFavoriteAndReadLaterIcon == null) {
        break missingId;
      }

      return new ViewFavoriteNotificationBinding((LinearLayout) rootView,
          saveFavoriteAndReadLaterAction, saveFavoriteAndReadLaterContainer,
          saveFavoriteAndReadLaterFolder, saveFavoriteAndReadLaterIcon);
    }
    // Example: a layout missing only the icon passes two lookups and reports a name ending in
    // id/save_favorite_and_read_later_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
