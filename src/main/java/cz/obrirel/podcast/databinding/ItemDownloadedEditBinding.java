/*
 * Binds a downloaded-episode row with a FrameLayout root and twelve child views. The children are
 * a ConstraintLayout, episode texts, an image and its container, an equalizer, a progress view, a
 * drag container and an overlay view. inflate creates the view and calls bind, which looks up the
 * children by ID in alphabetical order. bind throws a NullPointerException naming the first
 * missing child, so a returned binding has each public field non-null and tied to one inflated
 * row.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.EqualizerView;
import cz.obrirel.podcast.view.widget.LottieProgressBarView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemDownloadedEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout itemDownloadedEditLayout;

  @NonNull
  public final LinearLayout itemEpisodeContent;

  @NonNull
  public final TextView itemEpisodeDate;

  @NonNull
  public final LinearLayout itemEpisodeDrag;

  /**
   * Typed as plain View, so bind neither casts nor class-checks it. Any view with this ID
   * satisfies the lookup.
   */
  @NonNull
  public final View itemEpisodeEditOverlay;

  @NonNull
  public final EqualizerView itemEpisodeEqualizer;

  @NonNull
  public final ShapeableImageView itemEpisodeImage;

  @NonNull
  public final FrameLayout itemEpisodeImageLayout;

  @NonNull
  public final TextView itemEpisodeLength;

  @NonNull
  public final LottieProgressBarView itemEpisodeProgress;

  @NonNull
  public final TextView itemEpisodeSeparator;

  @NonNull
  public final TextView itemEpisodeTitle;

  /**
   * Private; bind is its only caller, so each argument has passed its null check.
   */
  private ItemDownloadedEditBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout itemDownloadedEditLayout, @NonNull LinearLayout itemEpisodeContent,
      @NonNull TextView itemEpisodeDate, @NonNull LinearLayout itemEpisodeDrag,
      @NonNull View itemEpisodeEditOverlay, @NonNull EqualizerView itemEpisodeEqualizer,
      @NonNull ShapeableImageView itemEpisodeImage, @NonNull FrameLayout itemEpisodeImageLayout,
      @NonNull TextView itemEpisodeLength, @NonNull LottieProgressBarView itemEpisodeProgress,
      @NonNull TextView itemEpisodeSeparator, @NonNull TextView itemEpisodeTitle) {
    this.rootView = rootView;
    this.itemDownloadedEditLayout = itemDownloadedEditLayout;
    this.itemEpisodeContent = itemEpisodeContent;
    this.itemEpisodeDate = itemEpisodeDate;
    this.itemEpisodeDrag = itemEpisodeDrag;
    this.itemEpisodeEditOverlay = itemEpisodeEditOverlay;
    this.itemEpisodeEqualizer = itemEpisodeEqualizer;
    this.itemEpisodeImage = itemEpisodeImage;
    this.itemEpisodeImageLayout = itemEpisodeImageLayout;
    this.itemEpisodeLength = itemEpisodeLength;
    this.itemEpisodeProgress = itemEpisodeProgress;
    this.itemEpisodeSeparator = itemEpisodeSeparator;
    this.itemEpisodeTitle = itemEpisodeTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadedEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadedEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only supplies layout params. The row is added
    // afterwards and only if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_downloaded_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadedEditBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // This ConstraintLayout is a child found by its own ID, searched below the root, so it and
      // the root are different views.
      id = R.id.item_downloaded_edit_layout;
      ConstraintLayout itemDownloadedEditLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemDownloadedEditLayout == null) {
        break missingId;
      }

      id = R.id.item_episode_content;
      LinearLayout itemEpisodeContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeContent == null) {
        break missingId;
      }

      id = R.id.item_episode_date;
      TextView itemEpisodeDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeDate == null) {
        break missingId;
      }

      id = R.id.item_episode_drag;
      LinearLayout itemEpisodeDrag = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeDrag == null) {
        break missingId;
      }

      id = R.id.item_episode_edit_overlay;
      View itemEpisodeEditOverlay = ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeEditOverlay == null) {
        break missingId;
      }

      id = R.id.item_episode_equalizer;
      EqualizerView itemEpisodeEqualizer = (EqualizerView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeEqualizer == null) {
        break missingId;
      }

      // The image is looked up before its container because the IDs go in alphabetical order. If
      // both are missing, the message names item_episode_image.
      id = R.id.item_episode_image;
      ShapeableImageView itemEpisodeImage =
          (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeImage == null) {
        break missingId;
      }

      id = R.id.item_episode_image_layout;
      FrameLayout itemEpisodeImageLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeImageLayout == null) {
        break missingId;
      }

      id = R.id.item_episode_length;
      TextView itemEpisodeLength = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeLength == null) {
        break missingId;
      }

      id = R.id.item_episode_progress;
      // A view of another type under this ID fails the cast with ClassCastException instead of the
      // missing-view exception.
      LottieProgressBarView itemEpisodeProgress =
          (LottieProgressBarView) ViewBindings.findChildViewById(rootView, id);
      if (itemEpisodeProgress == null) {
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

      // The root cast runs last, so a root that is not a FrameLayout fails only after all twelve
      // children were found.
      return new ItemDownloadedEditBinding((FrameLayout) rootView, itemDownloadedEditLayout,
          itemEpisodeContent, itemEpisodeDate, itemEpisodeDrag, itemEpisodeEditOverlay,
          itemEpisodeEqualizer, itemEpisodeImage, itemEpisodeImageLayout, itemEpisodeLength,
          itemEpisodeProgress, itemEpisodeSeparator, itemEpisodeTitle);
    }
    // Reached only through a break, with id set to the lookup that failed. For example, a row
    // missing item_episode_drag yields a message ending in the resource name
    // package:id/item_episode_drag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
