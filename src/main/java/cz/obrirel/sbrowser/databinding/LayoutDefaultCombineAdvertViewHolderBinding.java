/*
 * Binds an advert view holder layout rooted in a ConstraintLayout with a LinearLayout line, two
 * ImageViews and four TextViews, seven children in all, each held in a final field. Inflation
 * hands the tree to bind, which looks the children up in a fixed order and calls the private
 * constructor only when all seven are found. The first absent child stops binding with a
 * NullPointerException naming its id, so an instance never has a null view field.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDefaultCombineAdvertViewHolderBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout layoutDefaultCombineAdvertViewHolderAdCompanyLine;

  public final ImageView layoutDefaultCombineAdvertViewHolderAdCompanyLogo;

  public final TextView layoutDefaultCombineAdvertViewHolderAdCompanyName;

  public final ImageView layoutDefaultCombineAdvertViewHolderAdImageView;

  public final TextView layoutDefaultCombineAdvertViewHolderAdSubtitleView;

  public final TextView layoutDefaultCombineAdvertViewHolderAdTagView;

  public final TextView layoutDefaultCombineAdvertViewHolderAdTitleView;

  /**
   * Arguments arrive in the same order bind finds them, and the constructor stores them without
   * checks.
   */
  private LayoutDefaultCombineAdvertViewHolderBinding(ConstraintLayout rootView,
      LinearLayout layoutDefaultCombineAdvertViewHolderAdCompanyLine,
      ImageView layoutDefaultCombineAdvertViewHolderAdCompanyLogo,
      TextView layoutDefaultCombineAdvertViewHolderAdCompanyName,
      ImageView layoutDefaultCombineAdvertViewHolderAdImageView,
      TextView layoutDefaultCombineAdvertViewHolderAdSubtitleView,
      TextView layoutDefaultCombineAdvertViewHolderAdTagView,
      TextView layoutDefaultCombineAdvertViewHolderAdTitleView) {
    this.rootView = rootView;
    this.layoutDefaultCombineAdvertViewHolderAdCompanyLine = layoutDefaultCombineAdvertViewHolderAdCompanyLine;
    this.layoutDefaultCombineAdvertViewHolderAdCompanyLogo = layoutDefaultCombineAdvertViewHolderAdCompanyLogo;
    this.layoutDefaultCombineAdvertViewHolderAdCompanyName = layoutDefaultCombineAdvertViewHolderAdCompanyName;
    this.layoutDefaultCombineAdvertViewHolderAdImageView = layoutDefaultCombineAdvertViewHolderAdImageView;
    this.layoutDefaultCombineAdvertViewHolderAdSubtitleView = layoutDefaultCombineAdvertViewHolderAdSubtitleView;
    this.layoutDefaultCombineAdvertViewHolderAdTagView = layoutDefaultCombineAdvertViewHolderAdTagView;
    this.layoutDefaultCombineAdvertViewHolderAdTitleView = layoutDefaultCombineAdvertViewHolderAdTitleView;
  }

  /**
   * getRoot narrows the return type to ConstraintLayout, so callers can use ConstraintLayout
   * methods on the root without a cast.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload passes a null parent, so no container shapes the root's layout params; they come
   * only from wherever the caller later adds it.
   */
  public static LayoutDefaultCombineAdvertViewHolderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutDefaultCombineAdvertViewHolderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does, so a null parent with attachToParent true
    // throws there rather than in the inflater.
    View root = inflater.inflate(R.layout.layout_default_combine_advert_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutDefaultCombineAdvertViewHolderBinding bind(View rootView) {
    // ViewBindings.findChildViewById searches the root's descendants, not the root itself, so
    // every id below must belong to a child.
    int id;
    missingId: {
      // The company line is looked up first; if it and the logo are both missing, the message
      // names only the company line, because id keeps its value when the break fires.
      id = R.id.layout_default_combine_advert_view_holder_ad_company_line;
      LinearLayout layoutDefaultCombineAdvertViewHolderAdCompanyLine = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDefaultCombineAdvertViewHolderAdCompanyLine == null) {
        break missingId;
      }

      id = R.id.layout_default_combine_advert_view_holder_ad_company_logo;
      ImageView layoutDefaultCombineAdvertViewHolderAdCompanyLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (layoutDefaultCombineAdvertViewHolderAdCompanyLogo == null) {
        break missingId;
      }

      id = R.id.layout_default_combine_advert_view_holder_ad_company_name;
      TextView layoutDefaultCombineAdvertViewHolderAdCompanyName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (layoutDefaultCombineAdvertViewHolderAdCompanyName == null) {
        break missingId;
      }

      id = R.id.layout_default_combine_advert_view_holder_ad_image_view;
      ImageView layoutDefaultCombineAdvertViewHolderAdImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (layoutDefaultCombineAdvertViewHolderAdImageView == null) {
        break missingId;
      }

      id = R.id.layout_default_combine_advert_view_holder_ad_subtitle_view;
      TextView layoutDefaultCombineAdvertViewHolderAdSubtitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (layoutDefaultCombineAdvertViewHolderAdSubtitleView == null) {
        break missingId;
      }

      id = R.id.layout_default_combine_advert_view_holder_ad_tag_view;
      TextView layoutDefaultCombineAdvertViewHolderAdTagView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (layoutDefaultCombineAdvertViewHolderAdTagView == null) {
        break missingId;
      }

      // The title view is the last lookup, so reaching the return means every earlier check
      // passed.
      id = R.id.layout_default_combine_advert_view_holder_ad_title_view;
      TextView layoutDefaultCombineAdvertViewHolderAdTitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (layoutDefaultCombineAdvertViewHolderAdTitleView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new LayoutDefaultCombineAdvertViewHolderBinding((ConstraintLayout) rootView,
          layoutDefaultCombineAdvertViewHolderAdCompanyLine,
          layoutDefaultCombineAdvertViewHolderAdCompanyLogo,
          layoutDefaultCombineAdvertViewHolderAdCompanyName,
          layoutDefaultCombineAdvertViewHolderAdImageView,
          layoutDefaultCombineAdvertViewHolderAdSubtitleView,
          layoutDefaultCombineAdvertViewHolderAdTagView,
          layoutDefaultCombineAdvertViewHolderAdTitleView);
    }
    // The message is built from the resource name of the failed id, such as one ending in
    // id/layout_default_combine_advert_view_holder_ad_tag_view when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
