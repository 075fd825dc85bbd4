/*
 * Binds the advert_product_list_detail_view layout to typed fields for a footer button, a header
 * text, a logo image and the LinearLayout that holds product rows. inflate builds the tree
 * detached, attaches it only when asked, then calls bind. bind resolves the four children in a
 * fixed order and builds the binding only when all are present. The advertProducts container is
 * where callers place rows; each row can be built with the item binding of the same name plus
 * Item.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Holds product list detail view ad.
 */

public final class AdvertProductListDetailViewBinding implements ViewBinding {
  /**
   * Footer button of detail view ad.
   */
  public final Button advertButtonFooter;

  /**
   * Header text of detail view ad.
   */
  public final TextView advertHeader;

  /**
   * Logo image of detail view ad.
   */
  public final ImageView advertLogo;

  /**
   * Container for the product item views.
   */
  public final LinearLayout advertProducts;
  private final RelativeLayout rootView;

  /**
   * Private, so every instance comes from bind and holds four non-null children.
   */
  private AdvertProductListDetailViewBinding(RelativeLayout rootView, Button advertButtonFooter,
      TextView advertHeader, ImageView advertLogo, LinearLayout advertProducts) {
    this.rootView = rootView;
    this.advertButtonFooter = advertButtonFooter;
    this.advertHeader = advertHeader;
    this.advertLogo = advertLogo;
    this.advertProducts = advertProducts;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AdvertProductListDetailViewBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public static AdvertProductListDetailViewBinding inflate(LayoutInflater layoutInflater,
      ViewGroup parent, boolean attachToParent) {
    // The tree is always created detached. A null parent is fine unless attachToParent is true, in
    // which case addView below throws.
    View root = layoutInflater.inflate(R.layout.advert_product_list_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertProductListDetailViewBinding bind(View rootView) {
    int id;
    // Lookups run footer button, header, logo, products, and the first miss breaks out with id set
    // to that view. For example, if the logo and the products container are both absent, the
    // footer and header are found first. The break then happens at the logo, so the message names
    // advert_logo and the products container is never checked.
    missingId: {
      id = R.id.advert_button_footer;
      Button advertButtonFooter = (Button) ViewBindings.findChildViewById(rootView, id);
      if (advertButtonFooter == null) {
        break missingId;
      }

      id = R.id.advert_header;
      TextView advertHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertHeader == null) {
        break missingId;
      }

      id = R.id.advert_logo;
      ImageView advertLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (advertLogo == null) {
        break missingId;
      }

      id = R.id.advert_products;
      LinearLayout advertProducts = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (advertProducts == null) {
        break missingId;
      }

      // Each child is cast to its declared widget type, and the root is cast to RelativeLayout. A
      // view of another type under the same id throws ClassCastException rather than the
      // missing-view exception.
      return new AdvertProductListDetailViewBinding((RelativeLayout) rootView, advertButtonFooter, advertHeader, advertLogo, advertProducts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
