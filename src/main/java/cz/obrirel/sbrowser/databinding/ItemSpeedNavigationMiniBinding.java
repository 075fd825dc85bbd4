/*
 * Binds the compact speed-navigation item layout, which uses the same ids as the regular
 * speed-navigation item but binds a LinearLayout frame and an SvgImageView icon. inflate creates
 * the views, and bind looks up the icon, frame, tint and title in that order. The private
 * constructor stores them as final fields. The first absent view aborts with a
 * NullPointerException naming its id.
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

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.specialcontent.speednavigation.quircle.SvgImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSpeedNavigationMiniBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as SvgImageView, so the img_item_speed_navigation view in this layout must be of that
   * class, or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final SvgImageView imgItemSpeedNavigation;

  /**
   * A LinearLayout here, while ItemSpeedNavigationBinding types the same speed_nav_frame id as a
   * FrameLayout; each binding's field types follow its own layout.
   */
  @NonNull
  public final LinearLayout speedNavFrame;

  @NonNull
  public final ImageView txtItemSpeedNavigationTint;

  @NonNull
  public final TextView txtItemSpeedNavigationTitle;

  private ItemSpeedNavigationMiniBinding(@NonNull LinearLayout rootView,
                                         @NonNull SvgImageView imgItemSpeedNavigation,
                                         @NonNull LinearLayout speedNavFrame,
                                         @NonNull ImageView txtItemSpeedNavigationTint,
                                         @NonNull TextView txtItemSpeedNavigationTitle) {
    this.rootView = rootView;
    this.imgItemSpeedNavigation = imgItemSpeedNavigation;
    this.speedNavFrame = speedNavFrame;
    this.txtItemSpeedNavigationTint = txtItemSpeedNavigationTint;
    this.txtItemSpeedNavigationTitle = txtItemSpeedNavigationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeedNavigationMiniBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeedNavigationMiniBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
    // Inflates with parent for layout params only; the addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_speed_navigation_mini, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeedNavigationMiniBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the error below.
    int id;
    // Field order decides which id is reported: with the icon and the title both missing, the
    // message names img_item_speed_navigation.
    missingId: {
      SvgImageView imgItemSpeedNavigation = ViewBindings.findChildViewById(rootView, R.id.img_item_speed_navigation);
      if (imgItemSpeedNavigation == null) {
        id = R.id.img_item_speed_navigation;
        break missingId;
      }

      LinearLayout speedNavFrame = ViewBindings.findChildViewById(rootView, R.id.speed_nav_frame);
      if (speedNavFrame == null) {
        id = R.id.speed_nav_frame;
        break missingId;
      }

      ImageView txtItemSpeedNavigationTint = ViewBindings.findChildViewById(rootView, R.id.txt_item_speed_navigation_tint);
      if (txtItemSpeedNavigationTint == null) {
        id = R.id.txt_item_speed_navigation_tint;
        break missingId;
      }

      TextView txtItemSpeedNavigationTitle = ViewBindings.findChildViewById(rootView, R.id.txt_item_speed_navigation_title);
      if (txtItemSpeedNavigationTitle == null) {
        id = R.id.txt_item_speed_navigation_title;
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root cast requires a LinearLayout root.
      return new ItemSpeedNavigationMiniBinding((LinearLayout) rootView, imgItemSpeedNavigation,
          speedNavFrame, txtItemSpeedNavigationTint, txtItemSpeedNavigationTitle);
    }
    // getResourceName converts the recorded id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
