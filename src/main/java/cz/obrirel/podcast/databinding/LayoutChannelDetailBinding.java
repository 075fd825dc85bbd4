/*
 * Gives typed access to every view the channel-detail screen uses, found once in the inflated
 * layout_channel_detail tree. inflate builds the tree from that layout and passes its root to
 * bind. bind looks up each child by id and stops at the first one that is absent. If every child
 * is found, it hands them all to the private constructor. The root is also exposed as the
 * coordinatorLayout field, and the shimmerHeader child is wrapped in its own nested binding.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * The constructor is private, so instances come only from bind. Every field is final, so a binding
 * stays tied to the one view tree it was built from.
 */
public final class LayoutChannelDetailBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; the same object is also stored in
   * coordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout appbarContent;

  @NonNull
  public final TextView categoryTitle;

  @NonNull
  public final TextView channelDescription;

  @NonNull
  public final TextView channelDescriptionMore;

  @NonNull
  public final ShapeableImageView channelLogo;

  @NonNull
  public final TextView channelTitle;

  @NonNull
  public final LinearLayout collapsingToolbar;

  /**
   * Not looked up by id: bind sets it to rootView itself, so it is the very instance getRoot
   * returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final RecyclerView episodesRecycler;

  @NonNull
  public final FrameLayout errorContainer;

  @NonNull
  public final FrameLayout errorDialogContainer;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final LinearLayout headerOverlay;

  @NonNull
  public final ImageView playButtonIcon;

  @NonNull
  public final LinearLayout playButtonLayout;

  @NonNull
  public final ProgressBar playButtonSpinner;

  @NonNull
  public final TextView playButtonText;

  @NonNull
  public final ImageView share;

  /**
   * A nested binding over the shimmerHeader child; that child's inner views are reached through
   * this object's own fields, not through fields of this class.
   */
  @NonNull
  public final ShimmerLayoutChannelDetailBinding shimmerHeader;

  @NonNull
  public final FrameLayout subsButton;

  @NonNull
  public final TextView subsInner;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarContent;

  /**
   * Only stores references. All lookups and checks happen in bind before this runs, so no argument
   * reaching here is null.
   */
  private LayoutChannelDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull FrameLayout appbarContent,
      @NonNull TextView categoryTitle, @NonNull TextView channelDescription,
      @NonNull TextView channelDescriptionMore, @NonNull ShapeableImageView channelLogo,
      @NonNull TextView channelTitle, @NonNull LinearLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull RecyclerView episodesRecycler,
      @NonNull FrameLayout errorContainer, @NonNull FrameLayout errorDialogContainer,
      @NonNull LinearLayout header, @NonNull LinearLayout headerOverlay,
      @NonNull ImageView playButtonIcon, @NonNull LinearLayout playButtonLayout,
      @NonNull ProgressBar playButtonSpinner, @NonNull TextView playButtonText,
      @NonNull ImageView share, @NonNull ShimmerLayoutChannelDetailBinding shimmerHeader,
      @NonNull FrameLayout subsButton, @NonNull TextView subsInner, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolbarContent) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.appbarContent = appbarContent;
    this.categoryTitle = categoryTitle;
    this.channelDescription = channelDescription;
    this.channelDescriptionMore = channelDescriptionMore;
    this.channelLogo = channelLogo;
    this.channelTitle = channelTitle;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.episodesRecycler = episodesRecycler;
    this.errorContainer = errorContainer;
    this.errorDialogContainer = errorDialogContainer;
    this.header = header;
    this.headerOverlay = headerOverlay;
    this.playButtonIcon = playButtonIcon;
    this.playButtonLayout = playButtonLayout;
    this.playButtonSpinner = playButtonSpinner;
    this.playButtonText = playButtonText;
    this.share = share;
    this.shimmerHeader = shimmerHeader;
    this.subsButton = subsButton;
    this.subsInner = subsInner;
    this.toolbar = toolbar;
    this.toolbarContent = toolbarContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it somewhere, for example through setContentView(getRoot()).
   */
  @NonNull
  public static LayoutChannelDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches by hand afterwards. LayoutInflater
   * returns the parent instead of the new view when it attaches, and bind needs the layout's own
   * root. A non-null parent still supplies layout params. Passing attachToParent as true needs a
   * non-null parent, because addView is called on it.
   */
  @NonNull
  public static LayoutChannelDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_channel_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree matches layout_channel_detail, not only one from inflate. rootView
   * must be a CoordinatorLayout, and each found child must have the declared type. Otherwise a
   * ClassCastException is thrown instead of the missing-view error.
   */
  @NonNull
  public static LayoutChannelDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by resource name.
    int id;
    // The labeled block is the single exit for a missing view: each break leaves id holding the
    // lookup that failed, and only a full pass reaches the return inside it. Lookups run in field
    // order, so if both share and toolbar are absent, share is the one reported.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the views beneath rootView, not rootView itself, so an id set
      // only on the root counts as missing.
      AppBarLayout appbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.appbarContent;
      FrameLayout appbarContent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (appbarContent == null) {
        break missingId;
      }

      id = R.id.category_title;
      TextView categoryTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.channel_description;
      TextView channelDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelDescription == null) {
        break missingId;
      }

      id = R.id.channel_description_more;
      TextView channelDescriptionMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelDescriptionMore == null) {
        break missingId;
      }

      id = R.id.channel_logo;
      ShapeableImageView channelLogo = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      id = R.id.channel_title;
      TextView channelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelTitle == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      LinearLayout collapsingToolbar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // The root is reused rather than looked up, so no id is tried here and this step can never
      // take the missing-view path.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.episodes_recycler;
      RecyclerView episodesRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (episodesRecycler == null) {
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

      id = R.id.header;
      LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.header_overlay;
      LinearLayout headerOverlay = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerOverlay == null) {
        break missingId;
      }

      id = R.id.play_button_icon;
      ImageView playButtonIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (playButtonIcon == null) {
        break missingId;
      }

      id = R.id.play_button_layout;
      LinearLayout playButtonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (playButtonLayout == null) {
        break missingId;
      }

      id = R.id.play_button_spinner;
      ProgressBar playButtonSpinner = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (playButtonSpinner == null) {
        break missingId;
      }

      id = R.id.play_button_text;
      TextView playButtonText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playButtonText == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.shimmerHeader;
      // Fetched as a plain View, because its typed form comes from the nested bind below, not from
      // a cast.
      View shimmerHeader = ViewBindings.findChildViewById(rootView, id);
      if (shimmerHeader == null) {
        break missingId;
      }
      // If the nested bind throws, the exception propagates from here and the remaining lookups
      // never run.
      ShimmerLayoutChannelDetailBinding binding_shimmerHeader = ShimmerLayoutChannelDetailBinding.bind(shimmerHeader);

      id = R.id.subs_button;
      FrameLayout subsButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (subsButton == null) {
        break missingId;
      }

      id = R.id.subs_inner;
      TextView subsInner = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subsInner == null) {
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

      // Reached only when all lookups succeeded; this cast repeats the one already made for
      // coordinatorLayout.
      return new LayoutChannelDetailBinding((CoordinatorLayout) rootView, appbar, appbarContent,
          categoryTitle, channelDescription, channelDescriptionMore, channelLogo, channelTitle,
          collapsingToolbar, coordinatorLayout, episodesRecycler, errorContainer,
          errorDialogContainer, header, headerOverlay, playButtonIcon, playButtonLayout,
          playButtonSpinner, playButtonText, share, binding_shimmerHeader, subsButton, subsInner,
          toolbar, toolbarContent);
    }
    // getResourceName yields the package:type/entry form, so a missing share view produces a
    // message ending in id/share.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding means callers never see a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
