/*
 * Binds one product row, the advert_product_list_detail_view_item layout, to typed fields. The row
 * is a LinearLayout root with a divider, a product image and three texts for info, name and price.
 * inflate builds the row detached, attaches it when asked, then runs bind. bind finds the five
 * children in order and throws, naming the first missing one, if any is absent. One instance
 * exists per inflated row; callers can inflate this repeatedly into a list container.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Product view item.
 */
public final class AdvertProductListDetailViewItemBinding implements ViewBinding {
  /**
   * Divider view.
   */
  public final View advertDivider;

  /**
   * Displayed product image.
   */
  public final ImageView advertProductImage;

  /**
   * Product info text.
   */
  public final TextView advertProductInfo;

  /**
   * Name of the product.
   */
  public final TextView advertProductName;

  /**
   * Price of the product.
   */
  public final TextView advertProductPrice;
  private final LinearLayout rootView;

  private AdvertProductListDetailViewItemBinding(LinearLayout rootView, View advertDivider,
      ImageView advertProductImage, TextView advertProductInfo, TextView advertProductName,
      TextView advertProductPrice) {
    this.rootView = rootView;
    this.advertDivider = advertDivider;
    this.advertProductImage = advertProductImage;
    this.advertProductInfo = advertProductInfo;
    this.advertProductName = advertProductName;
    this.advertProductPrice = advertProductPrice;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AdvertProductListDetailViewItemBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public static AdvertProductListDetailViewItemBinding inflate(LayoutInflater layoutInflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating detached and attaching afterwards means that, with attachToParent true, the row is
    // appended as the parent's last child. A null parent in that case throws at addView.
    View root = layoutInflater.inflate(R.layout.advert_product_list_detail_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertProductListDetailViewItemBinding bind(View rootView) {
    int id;
    // Lookup order is divider, image, info, name, price. Because id is overwritten before each
    // lookup, a row lacking only the price reaches the last check, breaks there, and reports
    // advert_product_price.
    missingId: {
      id = R.id.advert_divider;
      // The divider is not cast, so any view type under this id is accepted. Only its presence is
      // required.
      View advertDivider = ViewBindings.findChildViewById(rootView, id);
      if (advertDivider == null) {
        break missingId;
      }

      id = R.id.advert_product_image;
      ImageView advertProductImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (advertProductImage == null) {
        break missingId;
      }

      id = R.id.advert_product_info;
      TextView advertProductInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertProductInfo == null) {
        break missingId;
      }

      id = R.id.advert_product_name;
      TextView advertProductName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertProductName == null) {
        break missingId;
      }

      id = R.id.advert_product_price;
      TextView advertProductPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertProductPrice == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all five children
      // were found.
      return new AdvertProductListDetailViewItemBinding((LinearLayout) rootView, advertDivider, advertProductImage, advertProductInfo, advertProductName, advertProductPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
