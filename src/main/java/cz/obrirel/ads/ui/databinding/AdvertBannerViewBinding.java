/*
 * Gives typed access to the banner advert layout's single image view. inflate builds the layout
 * unattached, adds it to the parent when asked, then calls bind. bind finds the advert_image child
 * or throws, naming the missing id.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AdvertBannerViewBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView advertImage;

  private AdvertBannerViewBinding(FrameLayout rootView, ImageView advertImage) {
    this.rootView = rootView;
    this.advertImage = advertImage;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AdvertBannerViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdvertBannerViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.advert_banner_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertBannerViewBinding bind(View rootView) {
    int id;
    // With only one lookup, a miss always leaves id as R.id.advert_image when the error is built.
    missingId: {
      id = R.id.advert_image;
      ImageView advertImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (advertImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws.
      return new AdvertBannerViewBinding((FrameLayout) rootView, advertImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
