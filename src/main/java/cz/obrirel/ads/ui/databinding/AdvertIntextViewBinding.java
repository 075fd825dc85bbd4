/*
 * Binds the advert_intext_view layout, a RelativeLayout root holding an image and an info text, to
 * typed fields. Callers either inflate, which builds the tree and then runs bind, or call bind on
 * a tree they already hold. In both cases the two children must be found before the object is
 * built.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Holds INTEXT-based view ad.
 */

public final class AdvertIntextViewBinding implements ViewBinding {
  /**
   * Intext view image.
   */
  public final ImageView advertImage;

  /**
   * Intext view text.
   */
  public final TextView advertInfo;
  private final RelativeLayout rootView;

  private AdvertIntextViewBinding(RelativeLayout rootView, ImageView advertImage, TextView advertInfo) {
    this.rootView = rootView;
    this.advertImage = advertImage;
    this.advertInfo = advertInfo;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AdvertIntextViewBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public static AdvertIntextViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing attachToRoot false lets parent supply layout params without attaching. The addView
    // below does the attaching, and it throws on a null parent when attachToParent is true.
    View root = layoutInflater.inflate(R.layout.advert_intext_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertIntextViewBinding bind(View rootView) {
    int id;
    // On a miss, control breaks out of this block with id still set to that view's id. The
    // exception therefore names the first missing view in lookup order, for example advert_image
    // even when advert_info is also absent.
    missingId: {
      id = R.id.advert_image;
      ImageView advertImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (advertImage == null) {
        break missingId;
      }

      id = R.id.advert_info;
      TextView advertInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertInfo == null) {
        break missingId;
      }

      return new AdvertIntextViewBinding((RelativeLayout) rootView, advertImage, advertInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
