/*
 * Binds the view_holder_native_hp_post layout so callers can reach sixteen named child views, plus
 * the root, without their own findViewById calls. Either inflate overload loads the layout and
 * passes its root to bind. bind looks up each child by ID in a fixed order and, only when all of
 * them are found, passes them to the private constructor. The object holds nothing beyond these
 * final view references, so every field is non-null once an instance exists. If a child is
 * missing, construction stops with a NullPointerException that names the first absent ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.exo2.widget.Exo2PlayerView;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.PaidContentTextView;
import cz.obrirel.sbrowser.nativehp.widget.PostFeedButton;
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout;
import cz.obrirel.sbrowser.nativehp.widget.ViewStackWidget;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ViewHolderNativeHpPostBinding implements ViewBinding {
  /**
   * The inflated layout root. bind casts it to LinearLayout, so a root of any other type fails
   * with a ClassCastException instead of being stored.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer;

  @NonNull
  public final LinearLayout viewHolderNativeHpPost;

  @NonNull
  public final TextView viewHolderNativeHpPostDescription;

  @NonNull
  public final PostFeedButton viewHolderNativeHpPostDiscussion;

  @NonNull
  public final ImageView viewHolderNativeHpPostEdit;

  @NonNull
  public final ViewStackWidget viewHolderNativeHpPostFrame;

  @NonNull
  public final ImageView viewHolderNativeHpPostImage;

  @NonNull
  public final LinearLayout viewHolderNativeHpPostInfo;

  @NonNull
  public final PostFeedButton viewHolderNativeHpPostLikes;

  @NonNull
  public final Exo2PlayerView viewHolderNativeHpPostPlayback;

  @NonNull
  public final FrameLayout viewHolderNativeHpPostPlaybackPlay;

  @NonNull
  public final TextView viewHolderNativeHpPostPublish;

  @NonNull
  public final ImageView viewHolderNativeHpPostServiceIcon;

  @NonNull
  public final LinearLayout viewHolderNativeHpPostServiceLayout;

  @NonNull
  public final TextView viewHolderNativeHpPostServiceName;

  @NonNull
  public final PaidContentTextView viewHolderNativeHpPostTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null. The constructor itself only stores the references.
   */
  private ViewHolderNativeHpPostBinding(@NonNull LinearLayout rootView,
      @NonNull ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer,
      @NonNull LinearLayout viewHolderNativeHpPost,
      @NonNull TextView viewHolderNativeHpPostDescription,
      @NonNull PostFeedButton viewHolderNativeHpPostDiscussion,
      @NonNull ImageView viewHolderNativeHpPostEdit,
      @NonNull ViewStackWidget viewHolderNativeHpPostFrame,
      @NonNull ImageView viewHolderNativeHpPostImage, @NonNull LinearLayout viewHolderNativeHpPostInfo,
      @NonNull PostFeedButton viewHolderNativeHpPostLikes,
      @NonNull Exo2PlayerView viewHolderNativeHpPostPlayback,
      @NonNull FrameLayout viewHolderNativeHpPostPlaybackPlay,
      @NonNull TextView viewHolderNativeHpPostPublish,
      @NonNull ImageView viewHolderNativeHpPostServiceIcon,
      @NonNull LinearLayout viewHolderNativeHpPostServiceLayout,
      @NonNull TextView viewHolderNativeHpPostServiceName,
      @NonNull PaidContentTextView viewHolderNativeHpPostTitle) {
    this.rootView = rootView;
    this.layoutBoxArticleReadLaterContainer = layoutBoxArticleReadLaterContainer;
    this.viewHolderNativeHpPost = viewHolderNativeHpPost;
    this.viewHolderNativeHpPostDescription = viewHolderNativeHpPostDescription;
    this.viewHolderNativeHpPostDiscussion = viewHolderNativeHpPostDiscussion;
    this.viewHolderNativeHpPostEdit = viewHolderNativeHpPostEdit;
    this.viewHolderNativeHpPostFrame = viewHolderNativeHpPostFrame;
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
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no LayoutParams from a container. Use the
   * three-argument overload when the root needs layout parameters that match a parent.
   */
  @NonNull
  public static ViewHolderNativeHpPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderNativeHpPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams for the parent's
    // type. It also guarantees that the returned view is the layout's own root, while the
    // attaching is left to the step below.
    View root = inflater.inflate(R.layout.view_holder_native_hp_post, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order the fields are declared, and the first null ends the search, so
   * only the first missing view is reported even if several are absent. A view found under the
   * right ID but of a different class fails its cast with a ClassCastException instead.
   */
  @NonNull
  public static ViewHolderNativeHpPostBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it still names the view that was not found.
    // For example, if the container and post views exist but the description does not, id holds
    // R.id.view_holder_native_hp_post_description when the block exits.
    int id;
    // Labeled block: break missingId skips the return and jumps to the error path below, while
    // reaching the return leaves the method with a finished binding.
    missingId: {
      id = R.id.layout_box_article_read_later_container;
      ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer = (ReadLaterLikeLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBoxArticleReadLaterContainer == null) {
        break missingId;
      }

      // Looked up among the root's children, so this LinearLayout is a separate view from rootView
      // even though both are LinearLayouts.
      id = R.id.view_holder_native_hp_post;
      LinearLayout viewHolderNativeHpPost = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPost == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_description;
      TextView viewHolderNativeHpPostDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostDescription == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_discussion;
      PostFeedButton viewHolderNativeHpPostDiscussion = (PostFeedButton) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostDiscussion == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_edit;
      ImageView viewHolderNativeHpPostEdit = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostEdit == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_frame;
      ViewStackWidget viewHolderNativeHpPostFrame = (ViewStackWidget) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostFrame == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_image;
      ImageView viewHolderNativeHpPostImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostImage == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_info;
      LinearLayout viewHolderNativeHpPostInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostInfo == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_likes;
      PostFeedButton viewHolderNativeHpPostLikes = (PostFeedButton) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostLikes == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_playback;
      Exo2PlayerView viewHolderNativeHpPostPlayback = (Exo2PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostPlayback == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_playback_play;
      FrameLayout viewHolderNativeHpPostPlaybackPlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostPlaybackPlay == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_publish;
      TextView viewHolderNativeHpPostPublish = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostPublish == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_service_icon;
      ImageView viewHolderNativeHpPostServiceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostServiceIcon == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_service_layout;
      LinearLayout viewHolderNativeHpPostServiceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostServiceLayout == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_service_name;
      TextView viewHolderNativeHpPostServiceName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostServiceName == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_title;
      PaidContentTextView viewHolderNativeHpPostTitle = (PaidContentTextView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostTitle == null) {
        break missingId;
      }

      // The root is cast only after all sixteen lookups succeed. A missing child is therefore
      // reported as a NullPointerException before a wrong root type could raise a
      // ClassCastException.
      return new ViewHolderNativeHpPostBinding((LinearLayout) rootView,
          layoutBoxArticleReadLaterContainer, viewHolderNativeHpPost, viewHolderNativeHpPostDescription,
          viewHolderNativeHpPostDiscussion, viewHolderNativeHpPostEdit, viewHolderNativeHpPostFrame,
          viewHolderNativeHpPostImage, viewHolderNativeHpPostInfo, viewHolderNativeHpPostLikes,
          viewHolderNativeHpPostPlayback, viewHolderNativeHpPostPlaybackPlay, viewHolderNativeHpPostPublish,
          viewHolderNativeHpPostServiceIcon, viewHolderNativeHpPostServiceLayout,
          viewHolderNativeHpPostServiceName, viewHolderNativeHpPostTitle);
    }
    // getResourceName gives the full "package:type/entry" form, e.g.
    // "cz.obrirel.sbrowser:id/view_holder_native_hp_post_title" when the title is the first view
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind and of both inflate
    // overloads. Callers either get a complete binding or an exception naming the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
