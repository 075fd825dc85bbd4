/*
 * Gives typed access to the app promo advert layout's divider, image and info views. Both inflate
 * overloads build the layout without attaching it, add it to the parent on request, then pass it
 * to bind. bind looks up each required child by id and throws if one is absent, so a returned
 * binding always holds three non-null views.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AdvertAppPromoViewBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final View advertDivider;

  public final ImageView advertImage;

  public final TextView advertInfo;

  private AdvertAppPromoViewBinding(RelativeLayout rootView, View advertDivider,
      ImageView advertImage, TextView advertInfo) {
    this.rootView = rootView;
    this.advertDivider = advertDivider;
    this.advertImage = advertImage;
    this.advertInfo = advertInfo;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AdvertAppPromoViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdvertAppPromoViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and then calling addView still gives the root the parent's
    // layout params, but returns the root rather than the parent.
    View root = inflater.inflate(R.layout.advert_app_promo_view, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertAppPromoViewBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out of the labelled block with id still set to the missing view,
    // so one error path serves all three lookups.
    missingId: {
      id = R.id.advert_divider;
      View advertDivider = ViewBindings.findChildViewById(rootView, id);
      if (advertDivider == null) {
        break missingId;
      }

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

      // The cast needs the layout's top view to be a RelativeLayout; any other type throws
      // ClassCastException.
      return new AdvertAppPromoViewBinding((RelativeLayout) rootView, advertDivider, advertImage,
          advertInfo);
    }
    // getResourceName turns the numeric id into its readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
