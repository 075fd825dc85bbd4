/*
 * Binds the advert_overlay_full_view layout, a FrameLayout root holding a back image and a front
 * image, to typed fields. inflate creates the tree and passes it to bind. bind looks up the back
 * image, then the front image, and constructs the binding only when both exist.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Holds full overlay view ad.
 */
public final class AdvertOverlayFullViewBinding implements ViewBinding {
  /**
   * Back image
   */
  public final ImageView backImage;

  /**
   * Front image
   */
  public final ImageView frontImage;
  private final FrameLayout rootView;

  private AdvertOverlayFullViewBinding(FrameLayout rootView, ImageView backImage, ImageView frontImage) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.frontImage = frontImage;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AdvertOverlayFullViewBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public static AdvertOverlayFullViewBinding inflate(LayoutInflater layoutInflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned root as the layout's own FrameLayout
    // rather than parent. That keeps the cast in bind valid, and addView attaches it only when
    // asked.
    View root = layoutInflater.inflate(R.layout.advert_overlay_full_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertOverlayFullViewBinding bind(View rootView) {
    int id;
    // id always holds the last id looked up. If backImage is missing, the message names backImage
    // without checking frontImage. If only frontImage is missing, it names frontImage.
    missingId: {
      id = R.id.backImage;
      ImageView backImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.frontImage;
      ImageView frontImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (frontImage == null) {
        break missingId;
      }

      // Both images are known non-null here. A root that is not a FrameLayout still fails at this
      // cast with ClassCastException.
      return new AdvertOverlayFullViewBinding((FrameLayout) rootView, backImage, frontImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
