/*
 * Binds the speed-navigation header layout, a LinearLayout root holding one TextView found by id;
 * inflate builds the views, and bind either wraps them or throws if that text view is missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSpeedNavigationHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtItemSpeedNavigationEdit;

  private ItemSpeedNavigationHeaderBinding(@NonNull LinearLayout rootView,
                                           @NonNull TextView txtItemSpeedNavigationEdit) {
    this.rootView = rootView;
    this.txtItemSpeedNavigationEdit = txtItemSpeedNavigationEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeedNavigationHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeedNavigationHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
    // Inflates with parent for layout params but never attaches here; the caller's flag alone
    // decides the addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_speed_navigation_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeedNavigationHeaderBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the error below.
    int id;
    missingId: {
      // The only required child; if it is absent, id records it and the block is left so the error
      // message can be built.
      TextView txtItemSpeedNavigationEdit = ViewBindings.findChildViewById(rootView, R.id.txt_item_speed_navigation_edit);
      if (txtItemSpeedNavigationEdit == null) {
        id = R.id.txt_item_speed_navigation_edit;
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout root is another
      // type.
      return new ItemSpeedNavigationHeaderBinding((LinearLayout) rootView,
          txtItemSpeedNavigationEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
