/*
 * Binds an advert view holder layout rooted in a LinearLayout with two ImageViews and six
 * TextViews, including separate price and last price views, each held in a final field. Inflation
 * hands the tree to bind, which looks up all eight children in order and builds the binding only
 * when none is missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDefaultDrtgAdvertViewHolderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView drtgAdCompanyLogo;

  public final TextView drtgAdCompanyName;

  public final ImageView drtgAdImageView;

  public final TextView drtgAdLastPrice;

  public final TextView drtgAdPrice;

  public final TextView drtgAdSubtitleView;

  public final TextView drtgAdTagView;

  public final TextView drtgAdTitleView;

  /**
   * Parameters follow the same order as the lookups in bind and are stored unchecked.
   */
  private LayoutDefaultDrtgAdvertViewHolderBinding(LinearLayout rootView,
      ImageView drtgAdCompanyLogo, TextView drtgAdCompanyName, ImageView drtgAdImageView,
      TextView drtgAdLastPrice, TextView drtgAdPrice, TextView drtgAdSubtitleView,
      TextView drtgAdTagView, TextView drtgAdTitleView) {
    this.rootView = rootView;
    this.drtgAdCompanyLogo = drtgAdCompanyLogo;
    this.drtgAdCompanyName = drtgAdCompanyName;
    this.drtgAdImageView = drtgAdImageView;
    this.drtgAdLastPrice = drtgAdLastPrice;
    this.drtgAdPrice = drtgAdPrice;
    this.drtgAdSubtitleView = drtgAdSubtitleView;
    this.drtgAdTagView = drtgAdTagView;
    this.drtgAdTitleView = drtgAdTitleView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutDefaultDrtgAdvertViewHolderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutDefaultDrtgAdvertViewHolderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so a non-null parent only supplies layout params; attaching is left to
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_default_drtg_advert_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutDefaultDrtgAdvertViewHolderBinding bind(View rootView) {
    int id;
    missingId: {
      // Each lookup sets id first, so the break out of the block leaves the id of the first
      // missing view for the message below.
      id = R.id.drtg_ad_company_logo;
      ImageView drtgAdCompanyLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (drtgAdCompanyLogo == null) {
        break missingId;
      }

      id = R.id.drtg_ad_company_name;
      TextView drtgAdCompanyName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (drtgAdCompanyName == null) {
        break missingId;
      }

      id = R.id.drtg_ad_image_view;
      ImageView drtgAdImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (drtgAdImageView == null) {
        break missingId;
      }

      // drtgAdLastPrice and drtgAdPrice are separate required views; a layout with only
      // drtg_ad_price fails here with a message naming drtg_ad_last_price.
      id = R.id.drtg_ad_last_price;
      TextView drtgAdLastPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (drtgAdLastPrice == null) {
        break missingId;
      }

      id = R.id.drtg_ad_price;
      TextView drtgAdPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (drtgAdPrice == null) {
        break missingId;
      }

      id = R.id.drtg_ad_subtitle_view;
      TextView drtgAdSubtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (drtgAdSubtitleView == null) {
        break missingId;
      }

      id = R.id.drtg_ad_tag_view;
      TextView drtgAdTagView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (drtgAdTagView == null) {
        break missingId;
      }

      id = R.id.drtg_ad_title_view;
      TextView drtgAdTitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (drtgAdTitleView == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException for any other root type, even
      // after all eight lookups succeed.
      return new LayoutDefaultDrtgAdvertViewHolderBinding((LinearLayout) rootView, drtgAdCompanyLogo,
          drtgAdCompanyName, drtgAdImageView, drtgAdLastPrice, drtgAdPrice, drtgAdSubtitleView,
          drtgAdTagView, drtgAdTitleView);
    }
    // getResourceName gives the full package:type/entry name, so the message ends, for example, in
    // id/drtg_ad_title_view when the title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
