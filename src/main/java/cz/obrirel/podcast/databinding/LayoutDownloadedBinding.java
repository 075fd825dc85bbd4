/*
 * Gives typed access to the views of the downloaded-items screen, built from the layout_downloaded
 * tree. inflate creates that tree and hands its root to bind. bind fetches each child by id in
 * field order and aborts on the first one absent. The root doubles as downloadedCoordinatorLayout,
 * and the emptyContainer child is bound through LayoutDownloadedEmptyBinding instead of being cast
 * directly.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Created only through bind, because the constructor is private; all fields are final and refer to
 * one fixed view tree.
 */
public final class LayoutDownloadedBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot and also stored in downloadedCoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Set from rootView, not from an id lookup, so it is the same object as getRoot().
   */
  @NonNull
  public final CoordinatorLayout downloadedCoordinatorLayout;

  @NonNull
  public final ImageView downloadedEdit;

  @NonNull
  public final FrameLayout downloadedHeaderLayout;

  @NonNull
  public final LinearLayout downloadedPlayButton;

  @NonNull
  public final Toolbar downloadedToolbar;

  /**
   * Wraps the emptyContainer child. LayoutDownloadedEmptyBinding.bind casts that child to
   * LinearLayout, so the included layout's root must be one.
   */
  @NonNull
  public final LayoutDownloadedEmptyBinding emptyContainer;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final FrameLayout errorDialogContainer;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final TextView playText;

  @NonNull
  public final MaterialCardView podcastImageLayout;

  @NonNull
  public final RecyclerView recyclerDownloaded;

  @NonNull
  public final SwitchCompat settingDownloadOnlyWifiSwitch;

  @NonNull
  public final TextView settingDownloadOnlyWifiText;

  @NonNull
  public final LinearLayout wifiOnlyGroup;

  /**
   * Stores the references checked in bind; nothing here is validated again.
   */
  private LayoutDownloadedBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout downloadedCoordinatorLayout, @NonNull ImageView downloadedEdit,
      @NonNull FrameLayout downloadedHeaderLayout, @NonNull LinearLayout downloadedPlayButton,
      @NonNull Toolbar downloadedToolbar, @NonNull LayoutDownloadedEmptyBinding emptyContainer,
      @NonNull FrameLayout errorContainer, @NonNull FrameLayout errorDialogContainer,
      @NonNull ImageView playImage, @NonNull TextView playText,
      @NonNull MaterialCardView podcastImageLayout, @NonNull RecyclerView recyclerDownloaded,
      @NonNull SwitchCompat settingDownloadOnlyWifiSwitch,
      @NonNull TextView settingDownloadOnlyWifiText, @NonNull LinearLayout wifiOnlyGroup) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.downloadedCoordinatorLayout = downloadedCoordinatorLayout;
    this.downloadedEdit = downloadedEdit;
    this.downloadedHeaderLayout = downloadedHeaderLayout;
    this.downloadedPlayButton = downloadedPlayButton;
    this.downloadedToolbar = downloadedToolbar;
    this.emptyContainer = emptyContainer;
    this.errorContainer = errorContainer;
    this.errorDialogContainer = errorDialogContainer;
    this.playImage = playImage;
    this.playText = playText;
    this.podcastImageLayout = podcastImageLayout;
    this.recyclerDownloaded = recyclerDownloaded;
    this.settingDownloadOnlyWifiSwitch = settingDownloadOnlyWifiSwitch;
    this.settingDownloadOnlyWifiText = settingDownloadOnlyWifiText;
    this.wifiOnlyGroup = wifiOnlyGroup;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDownloadedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the returned view is the layout's root, not the parent,
   * which bind requires. Any parent given still supplies layout params. With attachToParent true,
   * parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static LayoutDownloadedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_downloaded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout, and each child must match its declared class. A type
   * mismatch throws ClassCastException rather than the missing-view error below.
   */
  @NonNull
  public static LayoutDownloadedBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // Every failed lookup breaks out of this block with id set to the view that was missing; the
    // only normal exit is the return at its end. With both play_text and wifi_only_group absent,
    // play_text is reported, because it is tried first.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches below rootView, never rootView itself, so each id must sit on a
      // descendant.
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // No lookup: the root itself fills this field, so it cannot cause a missing-view failure.
      CoordinatorLayout downloadedCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.downloaded_edit;
      ImageView downloadedEdit = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (downloadedEdit == null) {
        break missingId;
      }

      id = R.id.downloaded_header_layout;
      FrameLayout downloadedHeaderLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (downloadedHeaderLayout == null) {
        break missingId;
      }

      id = R.id.downloaded_play_button;
      LinearLayout downloadedPlayButton = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (downloadedPlayButton == null) {
        break missingId;
      }

      id = R.id.downloaded_toolbar;
      Toolbar downloadedToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (downloadedToolbar == null) {
        break missingId;
      }

      id = R.id.emptyContainer;
      // Taken as a plain View because its type is settled by the nested bind call that follows.
      View emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }
      // If the child is not a LinearLayout, the cast inside LayoutDownloadedEmptyBinding.bind
      // throws here, before the later lookups run.
      LayoutDownloadedEmptyBinding binding_emptyContainer = LayoutDownloadedEmptyBinding.bind(emptyContainer);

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

      id = R.id.play_image;
      ImageView playImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = R.id.play_text;
      TextView playText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playText == null) {
        break missingId;
      }

      id = R.id.podcast_image_layout;
      MaterialCardView podcastImageLayout = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (podcastImageLayout == null) {
        break missingId;
      }

      id = R.id.recycler_downloaded;
      RecyclerView recyclerDownloaded = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerDownloaded == null) {
        break missingId;
      }

      id = R.id.setting_download_only_wifi_switch;
      SwitchCompat settingDownloadOnlyWifiSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (settingDownloadOnlyWifiSwitch == null) {
        break missingId;
      }

      id = R.id.setting_download_only_wifi_text;
      TextView settingDownloadOnlyWifiText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (settingDownloadOnlyWifiText == null) {
        break missingId;
      }

      id = R.id.wifi_only_group;
      LinearLayout wifiOnlyGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlyGroup == null) {
        break missingId;
      }

      // Reached only after every lookup found its view.
      return new LayoutDownloadedBinding((CoordinatorLayout) rootView, appbar, collapsingToolbar,
          downloadedCoordinatorLayout, downloadedEdit, downloadedHeaderLayout, downloadedPlayButton,
          downloadedToolbar, binding_emptyContainer, errorContainer, errorDialogContainer, playImage,
          playText, podcastImageLayout, recyclerDownloaded, settingDownloadOnlyWifiSwitch,
          settingDownloadOnlyWifiText, wifiOnlyGroup);
    }
    // Turns the failed id into its package:type/entry name, so a missing switch yields a message
    // ending in id/setting_download_only_wifi_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
