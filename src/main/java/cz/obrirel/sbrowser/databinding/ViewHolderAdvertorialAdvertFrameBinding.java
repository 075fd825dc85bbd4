/*
 * Inflates or wraps the view_holder_advertorial_advert_frame layout and keeps typed references to
 * its FrameLayout root and five views found beneath it, so callers read fields instead of
 * searching the tree again. Both inflate overloads end in bind. bind looks up each required ID in
 * a fixed order and either builds the binding or throws, naming the first ID it could not find.
 * Every field is final and set once in the private constructor, so one binding always refers to a
 * single view tree.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderAdvertorialAdvertFrameBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it typed as FrameLayout rather than a
   * plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adTagLayout;

  @NonNull
  public final TextView advertorialAdTag;

  @NonNull
  public final ShapeableImageView layoutBoxArticleImage;

  @NonNull
  public final ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer;

  @NonNull
  public final TextView layoutBoxArticleTitle;

  private ViewHolderAdvertorialAdvertFrameBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adTagLayout, @NonNull TextView advertorialAdTag,
      @NonNull ShapeableImageView layoutBoxArticleImage,
      @NonNull ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer,
      @NonNull TextView layoutBoxArticleTitle) {
    this.rootView = rootView;
    this.adTagLayout = adTagLayout;
    this.advertorialAdTag = advertorialAdTag;
    this.layoutBoxArticleImage = layoutBoxArticleImage;
    this.layoutBoxArticleReadLaterContainer = layoutBoxArticleReadLaterContainer;
    this.layoutBoxArticleTitle = layoutBoxArticleTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderAdvertorialAdvertFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the view is inflated without parent layout parameters and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderAdvertorialAdvertFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that LayoutInflater returns the layout's own root; with
    // true it would return parent, which bind could not treat as this root. A non-null parent
    // still supplies layout parameters, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.view_holder_advertorial_advert_frame, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderAdvertorialAdvertFrameBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so after a break out of the labeled block
    // it still names the view that was missing.
    int id;
    missingId: {
      id = R.id.ad_tag_layout;
      // findChildViewById takes its return type from the assignment, so a view of another class
      // under this ID fails with ClassCastException rather than taking the missing-ID path.
      FrameLayout adTagLayout = ViewBindings.findChildViewById(rootView, R.id.ad_tag_layout);
      if (adTagLayout == null) {
        break missingId;
      }

      id = R.id.advertorial_ad_tag;
      TextView advertorialAdTag = ViewBindings.findChildViewById(rootView, R.id.advertorial_ad_tag);
      if (advertorialAdTag == null) {
        break missingId;
      }

      id = R.id.layout_box_article_image;
      ShapeableImageView layoutBoxArticleImage = ViewBindings.findChildViewById(rootView, R.id.layout_box_article_image);
      if (layoutBoxArticleImage == null) {
        break missingId;
      }

      id = R.id.layout_box_article_read_later_container;
      ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer = ViewBindings.findChildViewById(rootView, R.id.layout_box_article_read_later_container);
      if (layoutBoxArticleReadLaterContainer == null) {
        break missingId;
      }

      id = R.id.layout_box_article_title;
      TextView layoutBoxArticleTitle = ViewBindings.findChildViewById(rootView, R.id.layout_box_article_title);
      if (layoutBoxArticleTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a FrameLayout; any other type throws
      // ClassCastException here, after all five lookups have succeeded.
      return new ViewHolderAdvertorialAdvertFrameBinding((FrameLayout) rootView, adTagLayout,
          advertorialAdTag, layoutBoxArticleImage, layoutBoxArticleReadLaterContainer,
          layoutBoxArticleTitle);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/entry. Because the
    // checks run in order, only the first absent ID is reported; for example, if both
    // advertorial_ad_tag and layout_box_article_title are missing, the message names
    // advertorial_ad_tag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
