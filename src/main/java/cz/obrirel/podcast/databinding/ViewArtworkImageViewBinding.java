/*
 * Binds the artwork layout: a CardView root holding five ImageViews and one LinearLayout, each
 * exposed as a public final field. inflate builds the tree from view_artwork_image_view and passes
 * its root to bind. bind looks up the six children by id and casts each one. It stops at the first
 * null with a NullPointerException carrying that id's resource name. Callers then reach the images
 * through this object instead of calling findViewById again.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * A complete binding for the layout {@code view_artwork_image_view.xml}.
 */
public final class ViewArtworkImageViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView firstArtwork;

  @NonNull
  public final ImageView fourthArtwork;

  /**
   * This is the only non-image child. It is found by id like the others, and no parent-child link
   * to the images is checked here.
   */
  @NonNull
  public final LinearLayout layoutArtwork;

  @NonNull
  public final ImageView mainArtwork;

  @NonNull
  public final ImageView secondArtwork;

  @NonNull
  public final ImageView thirdArtwork;

  private ViewArtworkImageViewBinding(@NonNull CardView rootView, @NonNull ImageView firstArtwork,
      @NonNull ImageView fourthArtwork, @NonNull LinearLayout layoutArtwork,
      @NonNull ImageView mainArtwork, @NonNull ImageView secondArtwork,
      @NonNull ImageView thirdArtwork) {
    this.rootView = rootView;
    this.firstArtwork = firstArtwork;
    this.fourthArtwork = fourthArtwork;
    this.layoutArtwork = layoutArtwork;
    this.mainArtwork = mainArtwork;
    this.secondArtwork = secondArtwork;
    this.thirdArtwork = thirdArtwork;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewArtworkImageViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookups follow field order: first, fourth, layout, main, second, third. This order only
    // decides which id is named when several are missing. For example, if main_artwork and
    // third_artwork are both absent, the message names main_artwork.
    missingId: {
      id = R.id.first_artwork;
      // Each lookup searches below rootView, so an id that only the root carries counts as
      // missing.
      ImageView firstArtwork = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstArtwork == null) {
        break missingId;
      }

      id = R.id.fourth_artwork;
      ImageView fourthArtwork = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fourthArtwork == null) {
        break missingId;
      }

      id = R.id.layout_artwork;
      LinearLayout layoutArtwork = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutArtwork == null) {
        break missingId;
      }

      id = R.id.main_artwork;
      ImageView mainArtwork = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mainArtwork == null) {
        break missingId;
      }

      id = R.id.second_artwork;
      ImageView secondArtwork = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondArtwork == null) {
        break missingId;
      }

      id = R.id.third_artwork;
      ImageView thirdArtwork = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdArtwork == null) {
        break missingId;
      }

      // Five arguments share the ImageView type, so swapping two of them still compiles but binds
      // each field to the wrong image. Keep this list in the constructor's parameter order. The
      // root must be a CardView, or the cast throws here.
      return new ViewArtworkImageViewBinding((CardView) rootView, firstArtwork, fourthArtwork,
          layoutArtwork, mainArtwork, secondArtwork, thirdArtwork);
    }
    // This runs only after a break; id then holds the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewArtworkImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached: it has no parent and no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewArtworkImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_artwork_image_view, parent, false);
    // The view is attached here, not by the inflater, so the value passed to bind is always the
    // CardView root. A true flag with a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
