/*
 * Binds the view_holder_large_carousel_box_article layout: a LinearLayout root holding an image, a
 * title, a perex text and a ReadLaterLikeLinearLayout container, all required. inflate creates the
 * tree and passes it to bind. bind looks up the four children by id in a fixed order, aborts at
 * the first one missing, and otherwise builds a holder whose fields never change. It looks up the
 * same four ids as ViewHolderSmallCarouselBoxArticleBinding but inflates a different layout.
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

public final class ViewHolderLargeCarouselBoxArticleBinding implements ViewBinding {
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

  private ViewHolderLargeCarouselBoxArticleBinding(@NonNull LinearLayout rootView,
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
  public static ViewHolderLargeCarouselBoxArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderLargeCarouselBoxArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and then added by hand if requested, so a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.view_holder_large_carousel_box_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderLargeCarouselBoxArticleBinding bind(@NonNull View rootView) {
    int id;
    // id records each id just before its lookup. On a null result the break skips the constructor
    // and the message names that id; for example, a layout lacking the read-later container
    // reports layout_box_article_read_later_container.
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
      // The lookup result is cast to the variable's declared type on assignment, so a view of
      // another type under this id throws ClassCastException here.
      ReadLaterLikeLinearLayout layoutBoxArticleReadLaterContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBoxArticleReadLaterContainer == null) {
        break missingId;
      }

      id = R.id.layout_box_article_title;
      TextView layoutBoxArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutBoxArticleTitle == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a wrong root type surfaces as
      // ClassCastException here.
      return new ViewHolderLargeCarouselBoxArticleBinding((LinearLayout) rootView,
          layoutBoxArticleImage, layoutBoxArticlePerex, layoutBoxArticleReadLaterContainer,
          layoutBoxArticleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
