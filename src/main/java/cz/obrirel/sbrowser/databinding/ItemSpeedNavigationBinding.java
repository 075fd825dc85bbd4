/*
 * Binds the speed-navigation item layout, which has a LinearLayout root. inflate creates the view
 * tree, and bind finds the icon image, frame, tint image and title text by id. The private
 * constructor keeps them in final fields. The first absent child stops bind with a
 * NullPointerException carrying its resource name.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSpeedNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgItemSpeedNavigation;

  @NonNull
  public final FrameLayout speedNavFrame;

  /**
   * Held as an ImageView, and bind assigns its lookup to that type, so a view of another class
   * under this id throws ClassCastException there.
   */
  @NonNull
  public final ImageView txtItemSpeedNavigationTint;

  @NonNull
  public final TextView txtItemSpeedNavigationTitle;

  private ItemSpeedNavigationBinding(@NonNull LinearLayout rootView,
                                     @NonNull ImageView imgItemSpeedNavigation,
                                     @NonNull FrameLayout speedNavFrame,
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
  public static ItemSpeedNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent: the root is created detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeedNavigationBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
    // Uses parent only for layout params; addView below runs only when attachToParent is true, and
    // it then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_speed_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeedNavigationBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the error below.
    int id;
    // Checks stop at the first null in field order, so if the frame and the title are both
    // missing, speed_nav_frame is the one reported.
    missingId: {
      ImageView imgItemSpeedNavigation = ViewBindings.findChildViewById(rootView, R.id.img_item_speed_navigation);
      if (imgItemSpeedNavigation == null) {
        id = R.id.img_item_speed_navigation;
        break missingId;
      }

      FrameLayout speedNavFrame = ViewBindings.findChildViewById(rootView, R.id.speed_nav_frame);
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

      // Casting the root to LinearLayout throws ClassCastException if the layout root is of
      // another type.
      return new ItemSpeedNavigationBinding((LinearLayout) rootView, imgItemSpeedNavigation,
          speedNavFrame, txtItemSpeedNavigationTint, txtItemSpeedNavigationTitle);
    }
    // getResourceName gives the readable package:type/name form of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
