package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.MediaAdSkipButton;
import cz.obrirel.podcast.view.widget.PodcastAdIndicatorProgressBar;

import unnamed.RootViewHolder;
import unnamed.ViewFinder;

/**
 * Binding for podcast_media_miniplayer_layout: seventeen named views plus the root. The root is
 * exposed twice, once as rootView and once as mediaMiniplayerGroup, so both refer to the same
 * object.
 */
public final class PodcastMediaMiniplayerLayoutBinding implements RootViewHolder {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout adLearnMore;

  @NonNull
  public final MediaAdSkipButton adSkipButton;

  @NonNull
  public final LinearLayout infoPlayingGroup;

  @NonNull
  public final ConstraintLayout mediaAdInside;

  @NonNull
  public final TextView mediaAdTitle;

  @NonNull
  public final LinearLayout mediaMiniInside;

  @NonNull
  public final ImageView mediaMiniplayerClose;

  /**
   * Same object as rootView; it is never looked up as a child.
   */
  @NonNull
  public final FrameLayout mediaMiniplayerGroup;

  @NonNull
  public final ImageView mediaMiniplayerIcon;

  @NonNull
  public final ImageView mediaMiniplayerImage;

  /**
   * Typed as plain View, so any view class in the layout satisfies the lookup.
   */
  @NonNull
  public final View mediaMiniplayerImageOverlay;

  @NonNull
  public final RelativeLayout mediaMiniplayerInside;

  @NonNull
  public final TextView mediaMiniplayerOriginTitle;

  @NonNull
  public final PodcastAdIndicatorProgressBar mediaMiniplayerProgress;

  @NonNull
  public final TextView mediaMiniplayerTitle;

  @NonNull
  public final FrameLayout playerLoading;

  @NonNull
  public final TextView textLearnMore;

  /**
   * Only stores the given views; bind is the only caller and passes none that are null.
   */
  private PodcastMediaMiniplayerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout adLearnMore, @NonNull MediaAdSkipButton adSkipButton,
      @NonNull LinearLayout infoPlayingGroup, @NonNull ConstraintLayout mediaAdInside,
      @NonNull TextView mediaAdTitle, @NonNull LinearLayout mediaMiniInside,
      @NonNull ImageView mediaMiniplayerClose, @NonNull FrameLayout mediaMiniplayerGroup,
      @NonNull ImageView mediaMiniplayerIcon, @NonNull ImageView mediaMiniplayerImage,
      @NonNull View mediaMiniplayerImageOverlay,
      @NonNull RelativeLayout mediaMiniplayerInside,
      @NonNull TextView mediaMiniplayerOriginTitle,
      @NonNull PodcastAdIndicatorProgressBar mediaMiniplayerProgress,
      @NonNull TextView mediaMiniplayerTitle, @NonNull FrameLayout playerLoading,
      @NonNull TextView textLearnMore) {
    this.rootView = rootView;
    this.adLearnMore = adLearnMore;
    this.adSkipButton = adSkipButton;
    this.infoPlayingGroup = infoPlayingGroup;
    this.mediaAdInside = mediaAdInside;
    this.mediaAdTitle = mediaAdTitle;
    this.mediaMiniInside = mediaMiniInside;
    this.mediaMiniplayerClose = mediaMiniplayerClose;
    this.mediaMiniplayerGroup = mediaMiniplayerGroup;
    this.mediaMiniplayerIcon = mediaMiniplayerIcon;
    this.mediaMiniplayerImage = mediaMiniplayerImage;
    this.mediaMiniplayerImageOverlay = mediaMiniplayerImageOverlay;
    this.mediaMiniplayerInside = mediaMiniplayerInside;
    this.mediaMiniplayerOriginTitle = mediaMiniplayerOriginTitle;
    this.mediaMiniplayerProgress = mediaMiniplayerProgress;
    this.mediaMiniplayerTitle = mediaMiniplayerTitle;
    this.playerLoading = playerLoading;
    this.textLearnMore = textLearnMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-specific layout params.
   */
  @NonNull
  public static PodcastMediaMiniplayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastMediaMiniplayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only contributes layout params; adding happens
    // below.
    View root = inflater.inflate(R.layout.podcast_media_miniplayer_layout, parent, false);
    // A null parent with attachToParent true makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastMediaMiniplayerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Sixteen child lookups run in field order. The first miss breaks out with id still set to
    // that view's id, so later views are not checked.
    missingId: {
      id = R.id.ad_learn_more;
      LinearLayout adLearnMore = ViewFinder.findChildViewById(id, rootView);
      if (adLearnMore == null) {
        break missingId;
      }

      id = R.id.ad_skip_button;
      MediaAdSkipButton adSkipButton = ViewFinder.findChildViewById(id, rootView);
      if (adSkipButton == null) {
        break missingId;
      }

      id = R.id.info_playing_group;
      LinearLayout infoPlayingGroup = ViewFinder.findChildViewById(id, rootView);
      if (infoPlayingGroup == null) {
        break missingId;
      }

      id = R.id.media_ad_inside;
      ConstraintLayout mediaAdInside = ViewFinder.findChildViewById(id, rootView);
      if (mediaAdInside == null) {
        break missingId;
      }

      id = R.id.media_ad_title;
      TextView mediaAdTitle = ViewFinder.findChildViewById(id, rootView);
      if (mediaAdTitle == null) {
        break missingId;
      }

      id = R.id.media_mini_inside;
      LinearLayout mediaMiniInside = ViewFinder.findChildViewById(id, rootView);
      if (mediaMiniInside == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_close;
      ImageView mediaMiniplayerClose = ViewFinder.findChildViewById(id, rootView);
      if (mediaMiniplayerClose == null) {
        break missingId;
      }

      // The group is the root itself, so no id is assigned and no null check is needed. The cast
      // throws ClassCastException if the root is not a FrameLayout, before any later lookup runs.
      FrameLayout mediaMiniplayerGroup = (FrameLayout) rootView;

      id = R.id.media_miniplayer_icon;
      ImageView mediaMiniplayerIcon = ViewFinder.findChildViewById(id, rootView);
      if (mediaMiniplayerIcon == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_image;
      ImageView mediaMiniplayerImage = ViewFinder.findChildViewById(id, rootView);
      if (mediaMiniplayerImage == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_image_overlay;
      View mediaMiniplayerImageOverlay = ViewFinder.findChildViewById(id, rootView);
      if (mediaMiniplayerImageOverlay == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_inside;
      RelativeLayout mediaMiniplayerInside = ViewFinder.findChildViewById(id, rootView);
      if (mediaMiniplayerInside == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_origin_title;
      TextView mediaMiniplayerOriginTitle = ViewFinder.findChildViewById(id, rootView);
      if (mediaMiniplayerOriginTitle == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_progress;
      PodcastAdIndicatorProgressBar mediaMiniplayerProgress = ViewFinder.findChildViewById(id, rootView);
      if (mediaMiniplayerProgress == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_title;
      TextView mediaMiniplayerTitle = ViewFinder.findChildViewById(id, rootView);
      if (mediaMiniplayerTitle == null) {
        break missingId;
      }

      id = R.id.player_loading;
      FrameLayout playerLoading = ViewFinder.findChildViewById(id, rootView);
      if (playerLoading == null) {
        break missingId;
      }

      id = R.id.text_learn_more;
      TextView textLearnMore = ViewFinder.findChildViewById(id, rootView);
      if (textLearnMore == null) {
        break missingId;
      }

      // This repeated cast cannot fail here, since the same cast already passed when
      // mediaMiniplayerGroup was set.
      return new PodcastMediaMiniplayerLayoutBinding((FrameLayout) rootView, adLearnMore,
          adSkipButton, infoPlayingGroup, mediaAdInside, mediaAdTitle, mediaMiniInside,
          mediaMiniplayerClose, mediaMiniplayerGroup, mediaMiniplayerIcon, mediaMiniplayerImage,
          mediaMiniplayerImageOverlay, mediaMiniplayerInside, mediaMiniplayerOriginTitle,
          mediaMiniplayerProgress, mediaMiniplayerTitle, playerLoading, textLearnMore);
    }
    // Reached only after a break, with id holding the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException whose message carries the resource name,
    // not the numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
