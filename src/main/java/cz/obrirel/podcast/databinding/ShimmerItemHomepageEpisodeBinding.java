/*
 * Holds references to the root and seven child views of the shimmer_item_homepage_episode layout,
 * whose root must be a ConstraintLayout. Both inflate overloads end in bind. bind searches for the
 * content layout, date, download button, image, length, separator and title in that order and
 * throws a NullPointerException naming the first one that is absent. When all are found, it
 * returns one binding whose final fields all point into the same view tree. Compared with the
 * channel detail episode binding, this one adds the episode image.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ShimmerItemHomepageEpisodeBinding implements ViewBinding {
  /**
   * Same object as the view given to bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout itemEpisodeContent;

  @NonNull
  public final TextView itemEpisodeDate;

  @NonNull
  public final ShapeableImageView itemEpisodeDownloadButton;

  /**
   * Found by the lookup of item_episode_image, the fourth of the seven lookups in bind.
   */
  @NonNull
  public final ShapeableImageView itemEpisodeImage;

  @NonNull
  public final TextView itemEpisodeLength;

  @NonNull
  public final TextView itemEpisodeSeparator;

  @NonNull
  public final TextView itemEpisodeTitle;

  private ShimmerItemHomepageEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout itemEpisodeContent, @NonNull TextView itemEpisodeDate,
      @NonNull ShapeableImageView itemEpisodeDownloadButton,
      @NonNull ShapeableImageView itemEpisodeImage, @NonNull TextView itemEpisodeLength,
      @NonNull TextView itemEpisodeSeparator, @NonNull TextView itemEpisodeTitle) {
    this.rootView = rootView;
    this.itemEpisodeContent = itemEpisodeContent;
    this.itemEpisodeDate = itemEpisodeDate;
    this.itemEpisodeDownloadButton = itemEpisodeDownloadButton;
    this.itemEpisodeImage = itemEpisodeImage;
    this.itemEpisodeLength = itemEpisodeLength;
    this.itemEpisodeSeparator = itemEpisodeSeparator;
    this.itemEpisodeTitle = itemEpisodeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerItemHomepageEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout params and no attachment; the caller adds the root to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerItemHomepageEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params, while attachToRoot false leaves
    // attaching to the next lines; attachToParent true with a null parent makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.shimmer_item_homepage_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerItemHomepageEpisodeBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here, so on failure the error path below still sees the id
    // that was missing.
    int id;
    missingId: {
      id = R.id.item_episode_content;
      // A null from findChildViewById breaks out of the labeled block, skipping the remaining
      // lookups and the return.
      LinearLayout itemEpisodeContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeContent == null) {
        break missingId;
      }

      id = R.id.item_episode_date;
      TextView itemEpisodeDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeDate == null) {
        break missingId;
      }

      id = R.id.item_episode_download_button;
      ShapeableImageView itemEpisodeDownloadButton = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeDownloadButton == null) {
        break missingId;
      }

      id = R.id.item_episode_image;
      // Cast to ShapeableImageView; if a view with this id exists but is another type, the cast
      // throws ClassCastException rather than reaching the missing-id path.
      ShapeableImageView itemEpisodeImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeImage == null) {
        break missingId;
      }

      id = R.id.item_episode_length;
      TextView itemEpisodeLength = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeLength == null) {
        break missingId;
      }

      id = R.id.item_episode_separator;
      TextView itemEpisodeSeparator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeSeparator == null) {
        break missingId;
      }

      id = R.id.item_episode_title;
      TextView itemEpisodeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeTitle == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ShimmerItemHomepageEpisodeBinding((ConstraintLayout) rootView, itemEpisodeContent,
          itemEpisodeDate, itemEpisodeDownloadButton, itemEpisodeImage, itemEpisodeLength,
          itemEpisodeSeparator, itemEpisodeTitle);
    }
    // The failing id is turned into its package:type/entry name, so a missing image yields a
    // message ending in id/item_episode_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
