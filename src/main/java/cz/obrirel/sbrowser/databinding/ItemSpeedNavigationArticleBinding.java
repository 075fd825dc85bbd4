/*
 * Binds the speed-navigation article item layout, whose root is a FrameLayout. The inflate
 * overloads turn the layout resource into views. bind looks up the content container, image, perex
 * text, separator and title by id, and the private constructor stores them as final fields. bind
 * stops at the first child it cannot find and throws a NullPointerException naming that id, so it
 * never returns a partly filled binding.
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

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSpeedNavigationArticleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout speedArticleContent;

  @NonNull
  public final ImageView speedArticleImage;

  @NonNull
  public final TextView speedArticlePerex;

  /**
   * Typed as plain View, so any view class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View speedArticleSeparator;

  @NonNull
  public final TextView speedArticleTitle;

  /**
   * Private: instances come only from bind, after every lookup has succeeded.
   */
  private ItemSpeedNavigationArticleBinding(@NonNull FrameLayout rootView,
                                            @NonNull LinearLayout speedArticleContent,
                                            @NonNull ImageView speedArticleImage,
                                            @NonNull TextView speedArticlePerex,
                                            @NonNull View speedArticleSeparator,
                                            @NonNull TextView speedArticleTitle) {
    this.rootView = rootView;
    this.speedArticleContent = speedArticleContent;
    this.speedArticleImage = speedArticleImage;
    this.speedArticlePerex = speedArticlePerex;
    this.speedArticleSeparator = speedArticleSeparator;
    this.speedArticleTitle = speedArticleTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeedNavigationArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so nothing is attached and no parent layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeedNavigationArticleBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
    // attachToRoot is always false here; the addView below attaches only when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.item_speed_navigation_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeedNavigationArticleBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the error below.
    int id;
    // Lookups run in field order, and each failure records its id before breaking out. For
    // example, if the image and the title are both absent, the message names speed_article_image.
    missingId: {
      LinearLayout speedArticleContent = ViewBindings.findChildViewById(rootView, R.id.speed_article_content);
      if (speedArticleContent == null) {
        id = R.id.speed_article_content;
        break missingId;
      }

      ImageView speedArticleImage = ViewBindings.findChildViewById(rootView, R.id.speed_article_image);
      if (speedArticleImage == null) {
        id = R.id.speed_article_image;
        break missingId;
      }

      TextView speedArticlePerex = ViewBindings.findChildViewById(rootView, R.id.speed_article_perex);
      if (speedArticlePerex == null) {
        id = R.id.speed_article_perex;
        break missingId;
      }

      View speedArticleSeparator = ViewBindings.findChildViewById(rootView, R.id.speed_article_separator);
      if (speedArticleSeparator == null) {
        id = R.id.speed_article_separator;
        break missingId;
      }

      TextView speedArticleTitle = ViewBindings.findChildViewById(rootView, R.id.speed_article_title);
      if (speedArticleTitle == null) {
        id = R.id.speed_article_title;
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout's root is another
      // type.
      return new ItemSpeedNavigationArticleBinding((FrameLayout) rootView, speedArticleContent,
          speedArticleImage, speedArticlePerex, speedArticleSeparator, speedArticleTitle);
    }
    // Reached only by a break, with id holding the first missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
