/*
 * Binds the skeleton variant of the post row, whose root is a ShimmerFrameLayout, and exposes
 * three children: the discussion and likes PostFeedButtons and the ViewStackWidget frame. inflate
 * loads view_holder_native_hp_post_skeleton and passes its root to bind. bind finds the three
 * views by ID and builds a binding of final fields, or throws a NullPointerException naming the
 * first ID it could not find.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.PostFeedButton;
import cz.obrirel.sbrowser.nativehp.widget.ViewStackWidget;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ViewHolderNativeHpPostSkeletonBinding implements ViewBinding {
  /**
   * Typed as ShimmerFrameLayout so callers can use that class's methods on getRoot() without
   * casting. bind performs the cast, which fails with a ClassCastException for any other root
   * type.
   */
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final PostFeedButton viewHolderNativeHpPostDiscussion;

  @NonNull
  public final ViewStackWidget viewHolderNativeHpPostFrame;

  @NonNull
  public final PostFeedButton viewHolderNativeHpPostLikes;

  private ViewHolderNativeHpPostSkeletonBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull PostFeedButton viewHolderNativeHpPostDiscussion,
      @NonNull ViewStackWidget viewHolderNativeHpPostFrame,
      @NonNull PostFeedButton viewHolderNativeHpPostLikes) {
    this.rootView = rootView;
    this.viewHolderNativeHpPostDiscussion = viewHolderNativeHpPostDiscussion;
    this.viewHolderNativeHpPostFrame = viewHolderNativeHpPostFrame;
    this.viewHolderNativeHpPostLikes = viewHolderNativeHpPostLikes;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderNativeHpPostSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderNativeHpPostSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that bind receives the layout's own root rather than the
    // parent. When attachToParent is true, parent must be non-null because addView is called on
    // it.
    View root = inflater.inflate(R.layout.view_holder_native_hp_post_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderNativeHpPostSkeletonBinding bind(@NonNull View rootView) {
    int id;
    // The order is discussion, then frame, then likes, and the id set just before a failed lookup
    // is the one the error reports. For example, it reports R.id.view_holder_native_hp_post_frame
    // when only the discussion button exists.
    missingId: {
      id = R.id.view_holder_native_hp_post_discussion;
      PostFeedButton viewHolderNativeHpPostDiscussion = (PostFeedButton) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostDiscussion == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_frame;
      ViewStackWidget viewHolderNativeHpPostFrame = (ViewStackWidget) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostFrame == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_post_likes;
      PostFeedButton viewHolderNativeHpPostLikes = (PostFeedButton) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderNativeHpPostLikes == null) {
        break missingId;
      }

      return new ViewHolderNativeHpPostSkeletonBinding((ShimmerFrameLayout) rootView,
          viewHolderNativeHpPostDiscussion, viewHolderNativeHpPostFrame, viewHolderNativeHpPostLikes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
