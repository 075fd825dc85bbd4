/*
 * Binds the item_preview_episode layout, whose root is a RelativeLayout, to three child views: a
 * download-state button, an image and a title text. Both inflate variants end in bind, which
 * checks the children in declaration order and builds the instance only when all three are found.
 * Otherwise it throws a NullPointerException that names the missing id.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.MediaPlaylistDownloadStateAnimatedButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPreviewEpisodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MediaPlaylistDownloadStateAnimatedButton downloadState;

  @NonNull
  public final ShapeableImageView itemEpisodeImage;

  @NonNull
  public final TextView itemEpisodeTitle;

  private ItemPreviewEpisodeBinding(@NonNull RelativeLayout rootView,
      @NonNull MediaPlaylistDownloadStateAnimatedButton downloadState,
      @NonNull ShapeableImageView itemEpisodeImage, @NonNull TextView itemEpisodeTitle) {
    this.rootView = rootView;
    this.downloadState = downloadState;
    this.itemEpisodeImage = itemEpisodeImage;
    this.itemEpisodeTitle = itemEpisodeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreviewEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreviewEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the return value the
    // inflated root, while parent still supplies layout params; a true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.item_preview_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreviewEpisodeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // If the download button is present but the image is not, the block exits with id equal to
    // R.id.item_episode_image, and that resource's name ends up in the message.
    missingId: {
      id = R.id.download_state;
      MediaPlaylistDownloadStateAnimatedButton downloadState = ViewBindings.findChildViewById(rootView, id);
      if (downloadState == null) {
        break missingId;
      }

      id = R.id.item_episode_image;
      ShapeableImageView itemEpisodeImage = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeImage == null) {
        break missingId;
      }

      id = R.id.item_episode_title;
      TextView itemEpisodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeTitle == null) {
        break missingId;
      }

      // Casting to RelativeLayout assumes the layout root has that type; any other root raises
      // ClassCastException here.
      return new ItemPreviewEpisodeBinding((RelativeLayout) rootView, downloadState, itemEpisodeImage,
          itemEpisodeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
