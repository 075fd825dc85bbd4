/*
 * Inflates or wraps the view_holder_large_box_article layout. It holds typed references to its
 * ShimmerFrameLayout root and to five views found beneath it: two TextViews, an ImageView, a
 * ReadLaterLikeLinearLayout and a PaidContentTextView. The root is also exposed as
 * layoutBoxArticleShimmer. bind checks the five child IDs in a fixed order and throws, naming the
 * first absent one. Otherwise it passes all views to the private constructor, which stores each
 * one once in a final field.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.PaidContentTextView;
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderLargeBoxArticleBinding implements ViewBinding {
  /**
   * The same object is also passed in as layoutBoxArticleShimmer, so getRoot and that field always
   * return one view.
   */
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final TextView layoutBoxArticleAuthor;

  @NonNull
  public final ImageView layoutBoxArticleImage;

  @NonNull
  public final TextView layoutBoxArticlePerex;

  @NonNull
  public final ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer;

  @NonNull
  public final ShimmerFrameLayout layoutBoxArticleShimmer;

  /**
   * Typed as PaidContentTextView rather than TextView, so the lookup in bind casts to that class
   * and fails with ClassCastException for a plain TextView.
   */
  @NonNull
  public final PaidContentTextView layoutBoxArticleTitle;

  private ViewHolderLargeBoxArticleBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull TextView layoutBoxArticleAuthor, @NonNull ImageView layoutBoxArticleImage,
      @NonNull TextView layoutBoxArticlePerex,
      @NonNull ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer,
      @NonNull ShimmerFrameLayout layoutBoxArticleShimmer,
      @NonNull PaidContentTextView layoutBoxArticleTitle) {
    this.rootView = rootView;
    this.layoutBoxArticleAuthor = layoutBoxArticleAuthor;
    this.layoutBoxArticleImage = layoutBoxArticleImage;
    this.layoutBoxArticlePerex = layoutBoxArticlePerex;
    this.layoutBoxArticleReadLaterContainer = layoutBoxArticleReadLaterContainer;
    this.layoutBoxArticleShimmer = layoutBoxArticleShimmer;
    this.layoutBoxArticleTitle = layoutBoxArticleTitle;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderLargeBoxArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderLargeBoxArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the ShimmerFrameLayout rather than parent. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_holder_large_box_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderLargeBoxArticleBinding bind(@NonNull View rootView) {
    // id names the lookup in progress, so a break leaves it on the ID that was not found.
    int id;
    missingId: {
      id = R.id.layout_box_article_author;
      TextView layoutBoxArticleAuthor = (TextView) ViewBindings.findChildViewById(rootView, R.id.layout_box_article_author);
      if (layoutBoxArticleAuthor == null) {
        break missingId;
      }

      id = R.id.layout_box_article_image;
      ImageView layoutBoxArticleImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.layout_box_article_image);
      if (layoutBoxArticleImage == null) {
        break missingId;
      }

      id = R.id.layout_box_article_perex;
      TextView layoutBoxArticlePerex = (TextView) ViewBindings.findChildViewById(rootView, R.id.layout_box_article_perex);
      if (layoutBoxArticlePerex == null) {
        break missingId;
      }

      id = R.id.layout_box_article_read_later_container;
      // The explicit cast throws ClassCastException if the view under this ID is not a
      // ReadLaterLikeLinearLayout, rather than reporting it as missing.
      ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer = (ReadLaterLikeLinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_box_article_read_later_container);
      if (layoutBoxArticleReadLaterContainer == null) {
        break missingId;
      }

      // The shimmer is the root itself, not a child found by ID, so id is not changed. A root of
      // the wrong type throws ClassCastException here, before the title lookup runs.
      ShimmerFrameLayout layoutBoxArticleShimmer = (ShimmerFrameLayout) rootView;

      // This is the only lookup after the root cast, so it runs only when the root is a
      // ShimmerFrameLayout.
      id = R.id.layout_box_article_title;
      PaidContentTextView layoutBoxArticleTitle = (PaidContentTextView) ViewBindings.findChildViewById(rootView, R.id.layout_box_article_title);
      if (layoutBoxArticleTitle == null) {
        break missingId;
      }

      // Reaching this return means all five children were found and the root cast at
      // layoutBoxArticleShimmer has already succeeded.
      return new ViewHolderLargeBoxArticleBinding((ShimmerFrameLayout) rootView,
          layoutBoxArticleAuthor, layoutBoxArticleImage, layoutBoxArticlePerex,
          layoutBoxArticleReadLaterContainer, layoutBoxArticleShimmer, layoutBoxArticleTitle);
    }
    // For example, if layout_box_article_perex is missing, the author and image lookups succeed
    // first. id is left at R.id.layout_box_article_perex, and the message ends with
    // package:id/layout_box_article_perex. The read-later container and the title are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
