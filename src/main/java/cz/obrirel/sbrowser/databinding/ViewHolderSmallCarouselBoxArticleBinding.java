/*
 * Holds the views of the view_holder_small_carousel_box_article layout: a LinearLayout root with
 * an image, title, perex and ReadLaterLikeLinearLayout container, all required. It asks for the
 * same four ids as ViewHolderLargeCarouselBoxArticleBinding; only the inflated layout differs.
 * inflate builds the tree and forwards it to bind. bind finds each child by id, fails on the first
 * absent one, and otherwise creates a holder whose fields never change.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.ReadLaterLikeLinearLayout;

public final class ViewHolderSmallCarouselBoxArticleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView layoutBoxArticleImage;

  @NonNull
  public final TextView layoutBoxArticlePerex;

  @NonNull
  public final ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer;

  @NonNull
  public final TextView layoutBoxArticleTitle;

  private ViewHolderSmallCarouselBoxArticleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView layoutBoxArticleImage, @NonNull TextView layoutBoxArticlePerex,
      @NonNull ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer,
      @NonNull TextView layoutBoxArticleTitle) {
    this.rootView = rootView;
    this.layoutBoxArticleImage = layoutBoxArticleImage;
    this.layoutBoxArticlePerex = layoutBoxArticlePerex;
    this.layoutBoxArticleReadLaterContainer = layoutBoxArticleReadLaterContainer;
    this.layoutBoxArticleTitle = layoutBoxArticleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderSmallCarouselBoxArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderSmallCarouselBoxArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third inflate argument is always false; attaching is done here by addView and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_holder_small_carousel_box_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderSmallCarouselBoxArticleBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a null result leaves it naming the absent view. For
    // example, a layout without the perex fails at the second lookup, the title is never searched,
    // and the message names layout_box_article_perex.
    missingId: {
      id = R.id.layout_box_article_image;
      ImageView layoutBoxArticleImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutBoxArticleImage == null) {
        break missingId;
      }

      id = R.id.layout_box_article_perex;
      TextView layoutBoxArticlePerex = ViewBindings.findChildViewById(rootView, id);
      if (layoutBoxArticlePerex == null) {
        break missingId;
      }

      id = R.id.layout_box_article_read_later_container;
      // The lookup result is cast to ReadLaterLikeLinearLayout on assignment, so a different view
      // type under this id throws ClassCastException.
      ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBoxArticleReadLaterContainer == null) {
        break missingId;
      }

      id = R.id.layout_box_article_title;
      TextView layoutBoxArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutBoxArticleTitle == null) {
        break missingId;
      }

      return new ViewHolderSmallCarouselBoxArticleBinding((LinearLayout) rootView,
          layoutBoxArticleImage, layoutBoxArticlePerex, layoutBoxArticleReadLaterContainer,
          layoutBoxArticleTitle);
    }
    // The exception text comes from getResourceName, which turns the numeric id back into its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
