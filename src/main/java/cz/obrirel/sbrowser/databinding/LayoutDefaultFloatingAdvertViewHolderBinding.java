/*
 * Wraps an inflated advert item layout whose root is a ConstraintLayout and exposes its eight
 * child views as typed final fields. Callers either inflate the layout resource through one of the
 * two inflate overloads or pass an already inflated view to bind. Both paths end in bind, which
 * looks up every child by resource ID, stops at the first one not found and throws with that ID's
 * resource name. Only when all eight are found does bind call the private constructor, so a
 * returned instance never holds a null view.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutDefaultFloatingAdvertViewHolderBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout. bind casts the supplied root to this type, so a
   * layout whose root is another class fails there with a ClassCastException.
   */
  private final ConstraintLayout rootView;

  /**
   * Each public view field refers to a view below the root, found by its ID in bind. None can be
   * null, because bind throws before construction if any lookup fails.
   */
  public final LinearLayout layoutDefaultFloatingAdvertViewHolderAdCompanyLine;

  public final ImageView layoutDefaultFloatingAdvertViewHolderAdCompanyLogo;

  public final TextView layoutDefaultFloatingAdvertViewHolderAdCompanyName;

  public final TextView layoutDefaultFloatingAdvertViewHolderAdGambleView;

  public final ImageView layoutDefaultFloatingAdvertViewHolderAdImageView;

  public final TextView layoutDefaultFloatingAdvertViewHolderAdSubtitleView;

  public final TextView layoutDefaultFloatingAdvertViewHolderAdTagView;

  public final TextView layoutDefaultFloatingAdvertViewHolderAdTitleView;

  /**
   * Private so that bind is the only way to build an instance, which keeps the non-null guarantee
   * on every field.
   */
  private LayoutDefaultFloatingAdvertViewHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutDefaultFloatingAdvertViewHolderAdCompanyLine,
      @NonNull ImageView layoutDefaultFloatingAdvertViewHolderAdCompanyLogo,
      @NonNull TextView layoutDefaultFloatingAdvertViewHolderAdCompanyName,
      @NonNull TextView layoutDefaultFloatingAdvertViewHolderAdGambleView,
      @NonNull ImageView layoutDefaultFloatingAdvertViewHolderAdImageView,
      @NonNull TextView layoutDefaultFloatingAdvertViewHolderAdSubtitleView,
      @NonNull TextView layoutDefaultFloatingAdvertViewHolderAdTagView,
      @NonNull TextView layoutDefaultFloatingAdvertViewHolderAdTitleView) {
    this.rootView = rootView;
    this.layoutDefaultFloatingAdvertViewHolderAdCompanyLine = layoutDefaultFloatingAdvertViewHolderAdCompanyLine;
    this.layoutDefaultFloatingAdvertViewHolderAdCompanyLogo = layoutDefaultFloatingAdvertViewHolderAdCompanyLogo;
    this.layoutDefaultFloatingAdvertViewHolderAdCompanyName = layoutDefaultFloatingAdvertViewHolderAdCompanyName;
    this.layoutDefaultFloatingAdvertViewHolderAdGambleView = layoutDefaultFloatingAdvertViewHolderAdGambleView;
    this.layoutDefaultFloatingAdvertViewHolderAdImageView = layoutDefaultFloatingAdvertViewHolderAdImageView;
    this.layoutDefaultFloatingAdvertViewHolderAdSubtitleView = layoutDefaultFloatingAdvertViewHolderAdSubtitleView;
    this.layoutDefaultFloatingAdvertViewHolderAdTagView = layoutDefaultFloatingAdvertViewHolderAdTagView;
    this.layoutDefaultFloatingAdvertViewHolderAdTitleView = layoutDefaultFloatingAdvertViewHolderAdTitleView;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the inflater builds no LayoutParams
   * from the root's XML layout attributes, and the root is left unattached.
   */
  @NonNull
  public static LayoutDefaultFloatingAdvertViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDefaultFloatingAdvertViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so it returns the layout root itself rather than the
    // parent. The parent, when given, only supplies matching LayoutParams, and attachment is done
    // just below.
    View root = inflater.inflate(R.layout.layout_default_floating_advert_view_holder, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly. The root is appended after the parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so a missing view throws while the root is already inside the
    // parent.
    return bind(root);
  }

  @NonNull
  public static LayoutDefaultFloatingAdvertViewHolderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // A labelled block stands in for one throw per view. Any failed lookup breaks out to the
    // shared error code below, with id still holding the ID that failed. A full success returns
    // from inside the block.
    missingId: {
      // Views are checked in alphabetical order of their ID names. When several are missing, only
      // the first in this order is reported.
      id = R.id.layout_default_floating_advert_view_holder_ad_company_line;
      // The lookup searches rootView's descendants. The explicit cast means a view found under
      // this ID but of another class raises ClassCastException instead of the missing-view error.
      LinearLayout layoutDefaultFloatingAdvertViewHolderAdCompanyLine = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_default_floating_advert_view_holder_ad_company_line);
      if (layoutDefaultFloatingAdvertViewHolderAdCompanyLine == null) {
        break missingId;
      }

      id = R.id.layout_default_floating_advert_view_holder_ad_company_logo;
      ImageView layoutDefaultFloatingAdvertViewHolderAdCompanyLogo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.layout_default_floating_advert_view_holder_ad_company_logo);
      if (layoutDefaultFloatingAdvertViewHolderAdCompanyLogo == null) {
        break missingId;
      }

      id = R.id.layout_default_floating_advert_view_holder_ad_company_name;
      TextView layoutDefaultFloatingAdvertViewHolderAdCompanyName = (TextView) ViewBindings.findChildViewById(rootView, R.id.layout_default_floating_advert_view_holder_ad_company_name);
      if (layoutDefaultFloatingAdvertViewHolderAdCompanyName == null) {
        break missingId;
      }

      id = R.id.layout_default_floating_advert_view_holder_ad_gamble_view;
      TextView layoutDefaultFloatingAdvertViewHolderAdGambleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.layout_default_floating_advert_view_holder_ad_gamble_view);
      if (layoutDefaultFloatingAdvertViewHolderAdGambleView == null) {
        break missingId;
      }

      id = R.id.layout_default_floating_advert_view_holder_ad_image_view;
      ImageView layoutDefaultFloatingAdvertViewHolderAdImageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.layout_default_floating_advert_view_holder_ad_image_view);
      if (layoutDefaultFloatingAdvertViewHolderAdImageView == null) {
        break missingId;
      }

      id = R.id.layout_default_floating_advert_view_holder_ad_subtitle_view;
      TextView layoutDefaultFloatingAdvertViewHolderAdSubtitleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.layout_default_floating_advert_view_holder_ad_subtitle_view);
      if (layoutDefaultFloatingAdvertViewHolderAdSubtitleView == null) {
        break missingId;
      }

      id = R.id.layout_default_floating_advert_view_holder_ad_tag_view;
      TextView layoutDefaultFloatingAdvertViewHolderAdTagView = (TextView) ViewBindings.findChildViewById(rootView, R.id.layout_default_floating_advert_view_holder_ad_tag_view);
      if (layoutDefaultFloatingAdvertViewHolderAdTagView == null) {
        break missingId;
      }

      id = R.id.layout_default_floating_advert_view_holder_ad_title_view;
      TextView layoutDefaultFloatingAdvertViewHolderAdTitleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.layout_default_floating_advert_view_holder_ad_title_view);
      if (layoutDefaultFloatingAdvertViewHolderAdTitleView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root is cast after the children, so a
      // missing child is reported before a wrong root class.
      return new LayoutDefaultFloatingAdvertViewHolderBinding((ConstraintLayout) rootView,
          layoutDefaultFloatingAdvertViewHolderAdCompanyLine,
          layoutDefaultFloatingAdvertViewHolderAdCompanyLogo,
          layoutDefaultFloatingAdvertViewHolderAdCompanyName,
          layoutDefaultFloatingAdvertViewHolderAdGambleView,
          layoutDefaultFloatingAdvertViewHolderAdImageView,
          layoutDefaultFloatingAdvertViewHolderAdSubtitleView,
          layoutDefaultFloatingAdvertViewHolderAdTagView,
          layoutDefaultFloatingAdvertViewHolderAdTitleView);
    }
    // getResourceName gives the full package:type/entry name, so a failed title lookup yields a
    // message ending in id/layout_default_floating_advert_view_holder_ad_title_view. This local
    // does not clash with the block label, because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces immediately, with the view named, instead of as a null field used
    // later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
