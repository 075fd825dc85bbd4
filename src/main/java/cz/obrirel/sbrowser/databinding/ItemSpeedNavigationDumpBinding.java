/*
 * Binds a row from R.layout.item_speed_navigation_dump holding an image and a text under a
 * LinearLayout root. inflate builds the row and passes it to bind, which looks up both views by id
 * and throws on the first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

public final class ItemSpeedNavigationDumpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgItemSpeedNavigationDump;

  @NonNull
  public final TextView txtItemSpeedNavigationDump;

  @NonNull
  public static ItemSpeedNavigationDumpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeedNavigationDumpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the row is added below when asked, which then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_speed_navigation_dump, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so every instance comes from bind with both views non-null.
   */
  private ItemSpeedNavigationDumpBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgItemSpeedNavigationDump,
      @NonNull TextView txtItemSpeedNavigationDump) {
    this.rootView = rootView;
    this.imgItemSpeedNavigationDump = imgItemSpeedNavigationDump;
    this.txtItemSpeedNavigationDump = txtItemSpeedNavigationDump;
  }

  @NonNull
  public static ItemSpeedNavigationDumpBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_item_speed_navigation_dump;
      ImageView imgItemSpeedNavigationDump = ViewBindings.findChildViewById(rootView, id);
      if (imgItemSpeedNavigationDump == null) {
        break missingId;
      }

      id = R.id.txt_item_speed_navigation_dump;
      TextView txtItemSpeedNavigationDump = ViewBindings.findChildViewById(rootView, id);
      if (txtItemSpeedNavigationDump == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise ClassCastException is thrown
      // here.
      return new ItemSpeedNavigationDumpBinding((LinearLayout) rootView,
          imgItemSpeedNavigationDump, txtItemSpeedNavigationDump);
    }
    // Example: if the image resolves but the text does not, id is
    // R.id.txt_item_speed_navigation_dump and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
