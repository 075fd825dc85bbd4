/*
 * Gives typed access to the views of the episode-detail screen, found once in the inflated
 * layout_episode_detail tree. inflate builds that tree and passes its root to bind. bind looks up
 * each child by id in field order and stops at the first one absent, reporting it by resource
 * name. Otherwise it passes every view to the private constructor. The root is also exposed as
 * coordinatorLayout.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import cz.obrirel.podcast.R;
import cz.obrirel.podcast.view.widget.MediaDownloadPlaylistStateAnimatedButton;
import cz.obrirel.podcast.view.widget.MediaPlaylistDownloadStateAnimatedButton;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutEpisodeDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * The same object as rootView, because bind assigns the root here without any lookup.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Holds the app's own widget class; the layout must declare that class or a subclass, or the
   * cast in bind fails.
   */
  @NonNull
  public final MediaDownloadPlaylistStateAnimatedButton downloadButton;

  @NonNull
  public final RecyclerView episodeDetailRecycler;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final FrameLayout errorDialogContainer;

  @NonNull
  public final MediaPlaylistDownloadStateAnimatedButton playlistButton;

  @NonNull
  public final ImageView share;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarContent;

  /**
   * Only stores references already checked in bind, so none is null.
   */
  private LayoutEpisodeDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull MediaDownloadPlaylistStateAnimatedButton downloadButton,
      @NonNull RecyclerView episodeDetailRecycler, @NonNull FrameLayout errorContainer,
      @NonNull FrameLayout errorDialogContainer,
      @NonNull MediaPlaylistDownloadStateAnimatedButton playlistButton, @NonNull ImageView share,
      @NonNull Toolbar toolbar, @NonNull LinearLayout toolbarContent) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.coordinatorLayout = coordinatorLayout;
    this.downloadButton = downloadButton;
    this.episodeDetailRecycler = episodeDetailRecycler;
    this.errorContainer = errorContainer;
    this.errorDialogContainer = errorDialogContainer;
    this.playlistButton = playlistButton;
    this.share = share;
    this.toolbar = toolbar;
    this.toolbarContent = toolbarContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpisodeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the returned view is the layout root, not the parent. The
   * view is then added by hand if asked. attachToParent true requires a non-null parent.
   */
  @NonNull
  public static LayoutEpisodeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_episode_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout, and each child must be of its declared class. A mismatch
   * throws ClassCastException rather than the missing-view NullPointerException.
   */
  @NonNull
  public static LayoutEpisodeDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Each break exits with id set to the failed lookup, and only a full pass reaches the return.
    // If both share and toolbar are missing, share is reported, because it is tried first.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches below rootView, not the root itself.
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      // Taken from the root rather than by id, so this step cannot fail as missing.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.downloadButton;
      MediaDownloadPlaylistStateAnimatedButton downloadButton = (MediaDownloadPlaylistStateAnimatedButton) ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.episodeDetailRecycler;
      RecyclerView episodeDetailRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (episodeDetailRecycler == null) {
        break missingId;
      }

      id = R.id.error_container;
      FrameLayout errorContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.error_dialog_container;
      FrameLayout errorDialogContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorDialogContainer == null) {
        break missingId;
      }

      id = R.id.playlistButton;
      MediaPlaylistDownloadStateAnimatedButton playlistButton = (MediaPlaylistDownloadStateAnimatedButton) ViewBindings.findChildViewById(rootView, id);
      if (playlistButton == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContent;
      LinearLayout toolbarContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarContent == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new LayoutEpisodeDetailBinding((CoordinatorLayout) rootView, appbar, coordinatorLayout,
          downloadButton, episodeDetailRecycler, errorContainer, errorDialogContainer, playlistButton,
          share, toolbar, toolbarContent);
    }
    // getResourceName gives the package:type/entry form, for example ending in id/playlistButton
    // when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
