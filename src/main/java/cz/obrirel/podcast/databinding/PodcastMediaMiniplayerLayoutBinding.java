/*
 * Holds typed references to the views of podcast_media_miniplayer_layout, whose FrameLayout root
 * holds both the regular miniplayer views and the ad views such as the skip button, learn-more row
 * and ad title. Both inflate overloads end in bind, which looks up sixteen children by id in a
 * fixed order and stops with an exception at the first one absent. The root itself is exposed
 * twice, as rootView and as mediaMiniplayerGroup, so callers can reach it through either field.
 */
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PodcastMediaMiniplayerLayoutBinding implements ViewBinding {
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
   * Refers to the same FrameLayout object as rootView; bind assigns it from the root instead of
   * searching for it.
   */
  @NonNull
  public final FrameLayout mediaMiniplayerGroup;

  @NonNull
  public final ImageView mediaMiniplayerIcon;

  @NonNull
  public final ImageView mediaMiniplayerImage;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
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
   * The order of parameters must match the argument order in bind, since several share a type and
   * a swap would compile but bind the wrong views.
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

  @NonNull
  public static PodcastMediaMiniplayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's layout_ attributes are not
    // turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PodcastMediaMiniplayerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params; attaching is a separate step, so
    // attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.podcast_media_miniplayer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PodcastMediaMiniplayerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id set to the id that failed, so the message
    // after it names exactly that view; for example, with media_ad_title missing, the first four
    // lookups succeed, the fifth breaks, and the text ends in id/media_ad_title.
    missingId: {
      id = R.id.ad_learn_more;
      // Lookups go through the root's children by id, and each result is cast to the declared
      // type, so a view of another class under a matching id throws ClassCastException instead of
      // returning null.
      LinearLayout adLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (adLearnMore == null) {
        break missingId;
      }

      id = R.id.ad_skip_button;
      MediaAdSkipButton adSkipButton = ViewBindings.findChildViewById(rootView, id);
      if (adSkipButton == null) {
        break missingId;
      }

      id = R.id.info_playing_group;
      LinearLayout infoPlayingGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoPlayingGroup == null) {
        break missingId;
      }

      id = R.id.media_ad_inside;
      ConstraintLayout mediaAdInside = ViewBindings.findChildViewById(rootView, id);
      if (mediaAdInside == null) {
        break missingId;
      }

      id = R.id.media_ad_title;
      TextView mediaAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaAdTitle == null) {
        break missingId;
      }

      id = R.id.media_mini_inside;
      LinearLayout mediaMiniInside = ViewBindings.findChildViewById(rootView, id);
      if (mediaMiniInside == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_close;
      ImageView mediaMiniplayerClose = ViewBindings.findChildViewById(rootView, id);
      if (mediaMiniplayerClose == null) {
        break missingId;
      }

      // The group is the root, taken with a cast and no lookup, so it can never be the missing
      // view reported below.
      FrameLayout mediaMiniplayerGroup = (FrameLayout) rootView;

      id = R.id.media_miniplayer_icon;
      ImageView mediaMiniplayerIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediaMiniplayerIcon == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_image;
      ImageView mediaMiniplayerImage = ViewBindings.findChildViewById(rootView, id);
      if (mediaMiniplayerImage == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_image_overlay;
      View mediaMiniplayerImageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mediaMiniplayerImageOverlay == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_inside;
      RelativeLayout mediaMiniplayerInside = ViewBindings.findChildViewById(rootView, id);
      if (mediaMiniplayerInside == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_origin_title;
      TextView mediaMiniplayerOriginTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaMiniplayerOriginTitle == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_progress;
      // The custom progress bar class must be the one declared in the layout under this id, or the
      // assignment's implicit cast fails.
      PodcastAdIndicatorProgressBar mediaMiniplayerProgress = ViewBindings.findChildViewById(rootView, id);
      if (mediaMiniplayerProgress == null) {
        break missingId;
      }

      id = R.id.media_miniplayer_title;
      TextView mediaMiniplayerTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaMiniplayerTitle == null) {
        break missingId;
      }

      id = R.id.player_loading;
      FrameLayout playerLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerLoading == null) {
        break missingId;
      }

      id = R.id.text_learn_more;
      TextView textLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (textLearnMore == null) {
        break missingId;
      }

      // The root is cast to FrameLayout a second time here; both casts need the layout root to be
      // a FrameLayout.
      return new PodcastMediaMiniplayerLayoutBinding((FrameLayout) rootView, adLearnMore,
          adSkipButton, infoPlayingGroup, mediaAdInside, mediaAdTitle, mediaMiniInside,
          mediaMiniplayerClose, mediaMiniplayerGroup, mediaMiniplayerIcon, mediaMiniplayerImage,
          mediaMiniplayerImageOverlay, mediaMiniplayerInside, mediaMiniplayerOriginTitle,
          mediaMiniplayerProgress, mediaMiniplayerTitle, playerLoading, textLearnMore);
    }
    // Reached only through a break, when id holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
