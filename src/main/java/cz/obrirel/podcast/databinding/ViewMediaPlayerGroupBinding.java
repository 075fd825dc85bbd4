/*
 * Binds the media player layout: a NestedScrollView root and twenty-nine child views, including
 * three custom widget classes. inflate builds the tree from view_media_player_group and passes its
 * root to bind. bind looks up each child by id in a fixed order and casts it to its declared type.
 * The first lookup that returns null ends the search with a NullPointerException naming that id.
 * On success, every reference is kept in a public final field, so callers use the binding rather
 * than repeated view searches. The root also appears as playerNestedScroll.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.MediaAdSkipButton;
import cz.obrirel.podcast.view.widget.MediaPlaylistDownloadStateAnimatedButton;
import cz.obrirel.podcast.view.widget.PodcastAdIndicatorSeekBar;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * A complete binding for the layout {@code view_media_player_group.xml}.
 */
public final class ViewMediaPlayerGroupBinding implements ViewBinding {
  /**
   * This is the same instance as playerNestedScroll; bind casts the incoming root once and
   * supplies it for both.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout actionGroup;

  @NonNull
  public final LinearLayout adLearnMore;

  @NonNull
  public final MediaAdSkipButton adSkip;

  @NonNull
  public final MediaPlaylistDownloadStateAnimatedButton downloadState;

  @NonNull
  public final TextView followContext;

  @NonNull
  public final TextView followLabel;

  @NonNull
  public final ViewPager2 imagePager;

  @NonNull
  public final ConstraintLayout infoGroup;

  @NonNull
  public final TextView likeCount;

  /**
   * The field name follows the layout id as it stands.
   */
  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final RelativeLayout mediaPlayerControls;

  @NonNull
  public final RelativeLayout mediaTitleGroup;

  @NonNull
  public final TextView playbackSpeed;

  @NonNull
  public final ImageButton playerArrow;

  @NonNull
  public final ImageButton playerBack10;

  @NonNull
  public final TextView playerChannelTitle;

  @NonNull
  public final LinearLayout playerControlsBottom;

  @NonNull
  public final TextView playerCurrentTime;

  @NonNull
  public final TextView playerDuration;

  @NonNull
  public final TextView playerEpisodesTitle;

  @NonNull
  public final ImageButton playerForward10;

  @NonNull
  public final ImageButton playerGotoplaylist;

  @NonNull
  public final ImageButton playerLike;

  /**
   * This is not found by id: it is the root view itself, identical to what getRoot returns.
   */
  @NonNull
  public final NestedScrollView playerNestedScroll;

  @NonNull
  public final ImageView playerPlay;

  @NonNull
  public final PodcastAdIndicatorSeekBar playerSeek;

  @NonNull
  public final ImageButton playerShare;

  @NonNull
  public final RecyclerView previewRecycler;

  @NonNull
  public final FrameLayout speedContainer;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * The parameters follow field order, and many share a type: eight TextViews, six ImageButtons
   * and five LinearLayouts. A swapped argument of the same type still compiles but wires the wrong
   * view to a field.
   */
  private ViewMediaPlayerGroupBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout actionGroup, @NonNull LinearLayout adLearnMore,
      @NonNull MediaAdSkipButton adSkip,
      @NonNull MediaPlaylistDownloadStateAnimatedButton downloadState,
      @NonNull TextView followContext, @NonNull TextView followLabel,
      @NonNull ViewPager2 imagePager, @NonNull ConstraintLayout infoGroup,
      @NonNull TextView likeCount, @NonNull LinearLayout ll,
      @NonNull RelativeLayout mediaPlayerControls, @NonNull RelativeLayout mediaTitleGroup,
      @NonNull TextView playbackSpeed, @NonNull ImageButton playerArrow,
      @NonNull ImageButton playerBack10, @NonNull TextView playerChannelTitle,
      @NonNull LinearLayout playerControlsBottom, @NonNull TextView playerCurrentTime,
      @NonNull TextView playerDuration, @NonNull TextView playerEpisodesTitle,
      @NonNull ImageButton playerForward10, @NonNull ImageButton playerGotoplaylist,
      @NonNull ImageButton playerLike, @NonNull NestedScrollView playerNestedScroll,
      @NonNull ImageView playerPlay, @NonNull PodcastAdIndicatorSeekBar playerSeek,
      @NonNull ImageButton playerShare, @NonNull RecyclerView previewRecycler,
      @NonNull FrameLayout speedContainer, @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.actionGroup = actionGroup;
    this.adLearnMore = adLearnMore;
    this.adSkip = adSkip;
    this.downloadState = downloadState;
    this.followContext = followContext;
    this.followLabel = followLabel;
    this.imagePager = imagePager;
    this.infoGroup = infoGroup;
    this.likeCount = likeCount;
    this.ll = ll;
    this.mediaPlayerControls = mediaPlayerControls;
    this.mediaTitleGroup = mediaTitleGroup;
    this.playbackSpeed = playbackSpeed;
    this.playerArrow = playerArrow;
    this.playerBack10 = playerBack10;
    this.playerChannelTitle = playerChannelTitle;
    this.playerControlsBottom = playerControlsBottom;
    this.playerCurrentTime = playerCurrentTime;
    this.playerDuration = playerDuration;
    this.playerEpisodesTitle = playerEpisodesTitle;
    this.playerForward10 = playerForward10;
    this.playerGotoplaylist = playerGotoplaylist;
    this.playerLike = playerLike;
    this.playerNestedScroll = playerNestedScroll;
    this.playerPlay = playerPlay;
    this.playerSeek = playerSeek;
    this.playerShare = playerShare;
    this.previewRecycler = previewRecycler;
    this.speedContainer = speedContainer;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * The binding returned here has a root with no parent and no parent layout params; the caller
   * attaches it later.
   */
  @NonNull
  public static ViewMediaPlayerGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMediaPlayerGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the inflater's result as the NestedScrollView root
    // rather than parent, which bind needs for its cast. Attachment then happens below when asked,
    // and that needs a non-null parent.
    View root = inflater.inflate(R.layout.view_media_player_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the views below rootView by id. A view of another class under a matching
   * id raises a ClassCastException at its cast, not the missing-view error. The cast of rootView
   * itself comes partway through the lookups.
   */
  @NonNull
  public static ViewMediaPlayerGroupBinding bind(@NonNull View rootView) {
    int id;
    // Any null result breaks out with id still set to that view's id, so only the first missing
    // view in this order is reported. For example, if like_count and player_seek are both absent,
    // the message names like_count.
    missingId: {
      id = R.id.action_group;
      LinearLayout actionGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionGroup == null) {
        break missingId;
      }

      id = R.id.ad_learn_more;
      LinearLayout adLearnMore = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (adLearnMore == null) {
        break missingId;
      }

      id = R.id.ad_skip;
      // This cast, like those for downloadState and playerSeek, requires the layout to declare
      // this custom widget class, or a subclass, under the id.
      MediaAdSkipButton adSkip = (MediaAdSkipButton) ViewBindings.findChildViewById(rootView, id);
      if (adSkip == null) {
        break missingId;
      }

      id = R.id.download_state;
      MediaPlaylistDownloadStateAnimatedButton downloadState = (MediaPlaylistDownloadStateAnimatedButton) ViewBindings.findChildViewById(rootView, id);
      if (downloadState == null) {
        break missingId;
      }

      id = R.id.follow_context;
      TextView followContext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followContext == null) {
        break missingId;
      }

      id = R.id.follow_label;
      TextView followLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (followLabel == null) {
        break missingId;
      }

      id = R.id.image_pager;
      ViewPager2 imagePager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (imagePager == null) {
        break missingId;
      }

      id = R.id.info_group;
      ConstraintLayout infoGroup = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoGroup == null) {
        break missingId;
      }

      id = R.id.like_count;
      TextView likeCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.media_player_controls;
      RelativeLayout mediaPlayerControls = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mediaPlayerControls == null) {
        break missingId;
      }

      id = R.id.media_title_group;
      RelativeLayout mediaTitleGroup = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mediaTitleGroup == null) {
        break missingId;
      }

      id = R.id.playback_speed;
      TextView playbackSpeed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playbackSpeed == null) {
        break missingId;
      }

      id = R.id.player_arrow;
      ImageButton playerArrow = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playerArrow == null) {
        break missingId;
      }

      id = R.id.player_back_10;
      ImageButton playerBack10 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playerBack10 == null) {
        break missingId;
      }

      id = R.id.player_channel_title;
      TextView playerChannelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playerChannelTitle == null) {
        break missingId;
      }

      id = R.id.player_controls_bottom;
      LinearLayout playerControlsBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerControlsBottom == null) {
        break missingId;
      }

      id = R.id.player_current_time;
      TextView playerCurrentTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playerCurrentTime == null) {
        break missingId;
      }

      id = R.id.player_duration;
      TextView playerDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playerDuration == null) {
        break missingId;
      }

      id = R.id.player_episodes_title;
      TextView playerEpisodesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playerEpisodesTitle == null) {
        break missingId;
      }

      id = R.id.player_forward_10;
      ImageButton playerForward10 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playerForward10 == null) {
        break missingId;
      }

      id = R.id.player_gotoplaylist;
      ImageButton playerGotoplaylist = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playerGotoplaylist == null) {
        break missingId;
      }

      id = R.id.player_like;
      ImageButton playerLike = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playerLike == null) {
        break missingId;
      }

      // This sits between lookups, so a root that is not a NestedScrollView fails with a
      // ClassCastException only after the first twenty-three lookups have succeeded.
      NestedScrollView playerNestedScroll = (NestedScrollView) rootView;

      id = R.id.player_play;
      ImageView playerPlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playerPlay == null) {
        break missingId;
      }

      id = R.id.player_seek;
      // The seek bar is bound as its custom subclass, so callers can use that class's own methods
      // without casting.
      PodcastAdIndicatorSeekBar playerSeek = (PodcastAdIndicatorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (playerSeek == null) {
        break missingId;
      }

      id = R.id.player_share;
      ImageButton playerShare = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playerShare == null) {
        break missingId;
      }

      id = R.id.previewRecycler;
      RecyclerView previewRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (previewRecycler == null) {
        break missingId;
      }

      id = R.id.speed_container;
      FrameLayout speedContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (speedContainer == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // playerNestedScroll is passed twice: first as rootView, and later for its own field. That
      // is why getRoot() and playerNestedScroll return the same object.
      return new ViewMediaPlayerGroupBinding(playerNestedScroll, actionGroup, adLearnMore,
          adSkip, downloadState, followContext, followLabel, imagePager, infoGroup, likeCount, ll,
          mediaPlayerControls, mediaTitleGroup, playbackSpeed, playerArrow, playerBack10,
          playerChannelTitle, playerControlsBottom, playerCurrentTime, playerDuration,
          playerEpisodesTitle, playerForward10, playerGotoplaylist, playerLike, playerNestedScroll,
          playerPlay, playerSeek, playerShare, previewRecycler, speedContainer, titleLayout);
    }
    // This is reached only through a break. getResourceName converts the numeric id to
    // package:type/entry form, for example "cz.obrirel.podcast:id/like_count", which is appended
    // to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
