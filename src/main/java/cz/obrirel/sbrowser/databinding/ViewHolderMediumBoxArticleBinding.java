/*
 * Holds typed references to the views of the view_holder_medium_box_article layout, so callers can
 * reach each child without repeated id lookups. Both inflate overloads build the view tree and
 * hand it to bind. bind finds each required child by id and throws with the name of the first one
 * it cannot find; if all are found, it passes them to the private constructor. The root must be a
 * ShimmerFrameLayout, and that same object also fills the shimmer field.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.PaidContentTextView;
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Only bind calls the private constructor, and only after every lookup has returned a view, so no
 * public field of an instance can be null.
 */
public final class ViewHolderMediumBoxArticleBinding implements ViewBinding {
  /// The view this {@code ViewHolderMediumBoxArticleBinding} is bound to. Typically
  /// the root element of the layout file.
  private final ShimmerFrameLayout rootView;

  public final TextView layoutBoxArticleAuthor;

  public final ShapeableImageView layoutBoxArticleImage;

  public final TextView layoutBoxArticlePerex;

  public final ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer;

  /**
   * This is the same object that getRoot returns: bind casts rootView into it and does not look it
   * up by id.
   */
  public final ShimmerFrameLayout layoutBoxArticleShimmer;

  public final PaidContentTextView layoutBoxArticleTitle;

  private ViewHolderMediumBoxArticleBinding(ShimmerFrameLayout rootView,
      TextView layoutBoxArticleAuthor, ShapeableImageView layoutBoxArticleImage,
      TextView layoutBoxArticlePerex, ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer,
      ShimmerFrameLayout layoutBoxArticleShimmer, PaidContentTextView layoutBoxArticleTitle) {
    this.rootView = rootView;
    this.layoutBoxArticleAuthor = layoutBoxArticleAuthor;
    this.layoutBoxArticleImage = layoutBoxArticleImage;
    this.layoutBoxArticlePerex = layoutBoxArticlePerex;
    this.layoutBoxArticleReadLaterContainer = layoutBoxArticleReadLaterContainer;
    this.layoutBoxArticleShimmer = layoutBoxArticleShimmer;
    this.layoutBoxArticleTitle = layoutBoxArticleTitle;
  }

  @Override
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  public static ViewHolderMediumBoxArticleBinding inflate(LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build layout parameters against, so the
    // root's own layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  public static ViewHolderMediumBoxArticleBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root rather than the
    // parent. Attaching happens afterwards by hand, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_medium_box_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHolderMediumBoxArticleBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.layout_box_article_author;
      TextView layoutBoxArticleAuthor = ViewBindings.findChildViewById(rootView, R.id.layout_box_article_author);
      if (layoutBoxArticleAuthor == null) {
        break missingId;
      }

      id = R.id.layout_box_article_image;
      ShapeableImageView layoutBoxArticleImage = ViewBindings.findChildViewById(rootView, R.id.layout_box_article_image);
      if (layoutBoxArticleImage == null) {
        break missingId;
      }

      id = R.id.layout_box_article_perex;
      TextView layoutBoxArticlePerex = ViewBindings.findChildViewById(rootView, R.id.layout_box_article_perex);
      if (layoutBoxArticlePerex == null) {
        break missingId;
      }

      id = R.id.layout_box_article_read_later_container;
      ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer = ViewBindings.findChildViewById(rootView, R.id.layout_box_article_read_later_container);
      if (layoutBoxArticleReadLaterContainer == null) {
        break missingId;
      }

      // This step casts the root and does no lookup, so a root of any other type throws
      // ClassCastException here, after the four earlier lookups have passed.
      ShimmerFrameLayout layoutBoxArticleShimmer = (ShimmerFrameLayout) rootView;

      id = R.id.layout_box_article_title;
      PaidContentTextView layoutBoxArticleTitle = ViewBindings.findChildViewById(rootView, R.id.layout_box_article_title);
      if (layoutBoxArticleTitle == null) {
        break missingId;
      }

      return new ViewHolderMediumBoxArticleBinding((ShimmerFrameLayout) rootView,
          layoutBoxArticleAuthor, layoutBoxArticleImage, layoutBoxArticlePerex,
          layoutBoxArticleReadLaterContainer, layoutBoxArticleShimmer, layoutBoxArticleTitle);
    }
    // Control reaches this point only after a break, and id then holds the first missing view in
    // lookup order. For example, if the author and title views are both absent, the message names
    // the author id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
