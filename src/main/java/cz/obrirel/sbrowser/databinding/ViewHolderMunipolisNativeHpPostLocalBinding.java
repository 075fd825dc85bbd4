/*
 * Collects the fourteen child views of the view_holder_munipolis_native_hp_post_local layout into
 * typed public fields under a LinearLayout root. Among them are text views, image views, two
 * PostFeedButton fields, a read-later container, an Exo2PlayerView and a FrameLayout. inflate
 * builds the tree and can attach it to a parent. bind then resolves each child by id in a fixed
 * order and either builds the binding or throws a NullPointerException naming the first id not
 * found. Only bind calls the private constructor, after every check has passed, so no field of a
 * constructed instance is null.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.exo2.widget.Exo2PlayerView;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.PaidContentTextView;
import cz.obrirel.sbrowser.nativehp.widget.PostFeedButton;
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderMunipolisNativeHpPostLocalBinding implements ViewBinding {
  /// The view this {@code ViewHolderMunipolisNativeHpPostLocalBinding} is bound to. Typically
  /// the root element of the layout file.
  private final LinearLayout rootView;

  /**
   * This field is found by R.id.layout_box_article_read_later_container, the same id the medium
   * box article binding uses. Because each lookup stays inside its own root, the two layouts do
   * not interfere.
   */
  public final ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer;

  public final TextView viewHolderNativeHpPostDescription;

  /**
   * The discussion and likes fields share the PostFeedButton type and differ only by id. Swapping
   * their ids in the layout would silently bind each field to the other's view.
   */
  public final PostFeedButton viewHolderNativeHpPostDiscussion;

  public final ImageView viewHolderNativeHpPostEdit;

  public final ImageView viewHolderNativeHpPostImage;

  public final LinearLayout viewHolderNativeHpPostInfo;

  public final PostFeedButton viewHolderNativeHpPostLikes;

  public final Exo2PlayerView viewHolderNativeHpPostPlayback;

  public final FrameLayout viewHolderNativeHpPostPlaybackPlay;

  public final TextView viewHolderNativeHpPostPublish;

  public final ImageView viewHolderNativeHpPostServiceIcon;

  public final LinearLayout viewHolderNativeHpPostServiceLayout;

  public final TextView viewHolderNativeHpPostServiceName;

  public final PaidContentTextView viewHolderNativeHpPostTitle;

  /**
   * Parameter order matches the call in bind one to one. Adding a view means adding a field, a
   * parameter, an assignment, and a lookup in bind with its own id and null check.
   */
  private ViewHolderMunipolisNativeHpPostLocalBinding(LinearLayout rootView,
      ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer,
      TextView viewHolderNativeHpPostDescription, PostFeedButton viewHolderNativeHpPostDiscussion,
      ImageView viewHolderNativeHpPostEdit, ImageView viewHolderNativeHpPostImage,
      LinearLayout viewHolderNativeHpPostInfo, PostFeedButton viewHolderNativeHpPostLikes,
      Exo2PlayerView viewHolderNativeHpPostPlayback,
      FrameLayout viewHolderNativeHpPostPlaybackPlay, TextView viewHolderNativeHpPostPublish,
      ImageView viewHolderNativeHpPostServiceIcon, LinearLayout viewHolderNativeHpPostServiceLayout,
      TextView viewHolderNativeHpPostServiceName, PaidContentTextView viewHolderNativeHpPostTitle) {
    this.rootView = rootView;
    this.layoutBoxArticleReadLaterContainer = layoutBoxArticleReadLaterContainer;
    this.viewHolderNativeHpPostDescription = viewHolderNativeHpPostDescription;
    this.viewHolderNativeHpPostDiscussion = viewHolderNativeHpPostDiscussion;
    this.viewHolderNativeHpPostEdit = viewHolderNativeHpPostEdit;
    this.viewHolderNativeHpPostImage = viewHolderNativeHpPostImage;
    this.viewHolderNativeHpPostInfo = viewHolderNativeHpPostInfo;
    this.viewHolderNativeHpPostLikes = viewHolderNativeHpPostLikes;
    this.viewHolderNativeHpPostPlayback = viewHolderNativeHpPostPlayback;
    this.viewHolderNativeHpPostPlaybackPlay = viewHolderNativeHpPostPlaybackPlay;
    this.viewHolderNativeHpPostPublish = viewHolderNativeHpPostPublish;
    this.viewHolderNativeHpPostServiceIcon = viewHolderNativeHpPostServiceIcon;
    this.viewHolderNativeHpPostServiceLayout = viewHolderNativeHpPostServiceLayout;
    this.viewHolderNativeHpPostServiceName = viewHolderNativeHpPostServiceName;
    this.viewHolderNativeHpPostTitle = viewHolderNativeHpPostTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewHolderMunipolisNativeHpPostLocalBinding inflate(LayoutInflater inflater) {
    // This is equivalent to inflating with a null parent and no attachment, so the returned root
    // has no parent and no parent-based layout parameters.
    return inflate(inflater, null, false);
  }

  public static ViewHolderMunipolisNativeHpPostLocalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root, which is what
    // bind needs. Attaching happens only afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_munipolis_native_hp_post_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHolderMunipolisNativeHpPostLocalBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this order, and the first null jumps out of the labeled block. For example,
      // if the playback view and the title are both absent, id still holds
      // R.id.view_holder_native_hp_post_playback when the block is left, so that id is the one
      // reported.
      id = R.id.layout_box_article_read_later_container;
      ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer = ViewBindings.findChildViewById(rootView, R.id.layout_box_article_read_later_container);
      if (layoutBoxArticleReadLaterContainer == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_description;
      TextView viewHolderNativeHpPostDescription = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_description);
      if (viewHolderNativeHpPostDescription == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_discussion;
      PostFeedButton viewHolderNativeHpPostDiscussion = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_discussion);
      if (viewHolderNativeHpPostDiscussion == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_edit;
      ImageView viewHolderNativeHpPostEdit = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_edit);
      if (viewHolderNativeHpPostEdit == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_image;
      ImageView viewHolderNativeHpPostImage = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_image);
      if (viewHolderNativeHpPostImage == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_info;
      LinearLayout viewHolderNativeHpPostInfo = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_info);
      if (viewHolderNativeHpPostInfo == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_likes;
      PostFeedButton viewHolderNativeHpPostLikes = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_likes);
      if (viewHolderNativeHpPostLikes == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_playback;
      // findChildViewById is generic, so the declared type here fixes the cast. A view of another
      // class under this id throws ClassCastException rather than the missing-view error.
      Exo2PlayerView viewHolderNativeHpPostPlayback = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_playback);
      if (viewHolderNativeHpPostPlayback == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_playback_play;
      FrameLayout viewHolderNativeHpPostPlaybackPlay = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_playback_play);
      if (viewHolderNativeHpPostPlaybackPlay == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_publish;
      TextView viewHolderNativeHpPostPublish = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_publish);
      if (viewHolderNativeHpPostPublish == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_service_icon;
      ImageView viewHolderNativeHpPostServiceIcon = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_service_icon);
      if (viewHolderNativeHpPostServiceIcon == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_service_layout;
      LinearLayout viewHolderNativeHpPostServiceLayout = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_service_layout);
      if (viewHolderNativeHpPostServiceLayout == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_service_name;
      TextView viewHolderNativeHpPostServiceName = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_service_name);
      if (viewHolderNativeHpPostServiceName == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_title;
      PaidContentTextView viewHolderNativeHpPostTitle = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_post_title);
      if (viewHolderNativeHpPostTitle == null) {
        break missingId;
      }

      // This line is reached only when all fourteen lookups returned views. The root cast still
      // throws ClassCastException if rootView is not a LinearLayout.
      return new ViewHolderMunipolisNativeHpPostLocalBinding((LinearLayout) rootView,
          layoutBoxArticleReadLaterContainer, viewHolderNativeHpPostDescription,
          viewHolderNativeHpPostDiscussion, viewHolderNativeHpPostEdit, viewHolderNativeHpPostImage,
          viewHolderNativeHpPostInfo, viewHolderNativeHpPostLikes, viewHolderNativeHpPostPlayback,
          viewHolderNativeHpPostPlaybackPlay, viewHolderNativeHpPostPublish,
          viewHolderNativeHpPostServiceIcon, viewHolderNativeHpPostServiceLayout,
          viewHolderNativeHpPostServiceName, viewHolderNativeHpPostTitle);
    }
    // The label and this local are both named missingId without clashing, because Java keeps
    // labels in a separate namespace. getResourceName turns the integer id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
