/*
 * Gives typed access to one row of the add-speed-navigation list: a LinearLayout root with a
 * favicon ImageView and two TextViews. Either inflate overload builds the layout and sends its
 * root to bind. bind finds the three children in field order and returns the binding. If any one
 * is missing, it throws NullPointerException naming that id.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemAddSpeedNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgAddSpeedNavigationFavicon;

  @NonNull
  public final TextView txtItemAddSpeedNavigationTitle;

  @NonNull
  public final TextView txtItemAddSpeedNavigationUrl;

  private ItemAddSpeedNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgAddSpeedNavigationFavicon,
      @NonNull TextView txtItemAddSpeedNavigationTitle,
      @NonNull TextView txtItemAddSpeedNavigationUrl) {
    this.rootView = rootView;
    this.imgAddSpeedNavigationFavicon = imgAddSpeedNavigationFavicon;
    this.txtItemAddSpeedNavigationTitle = txtItemAddSpeedNavigationTitle;
    this.txtItemAddSpeedNavigationUrl = txtItemAddSpeedNavigationUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddSpeedNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so nothing is attached and no container layout params are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddSpeedNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because otherwise the inflater would hand back the parent, and the
    // casts in bind would be applied to the wrong view.
    View root = inflater.inflate(R.layout.item_add_speed_navigation, parent, false);
    if (attachToParent) {
      // The parent is dereferenced only on this branch, so it may be null only when attachToParent
      // is false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddSpeedNavigationBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. When a lookup returns null, the break lands on the
    // error path with id still holding that lookup's id.
    missingId: {
      id = R.id.img_add_speed_navigation_favicon;
      ImageView imgAddSpeedNavigationFavicon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAddSpeedNavigationFavicon == null) {
        break missingId;
      }

      id = R.id.txt_item_add_speed_navigation_title;
      TextView txtItemAddSpeedNavigationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtItemAddSpeedNavigationTitle == null) {
        break missingId;
      }

      id = R.id.txt_item_add_speed_navigation_url;
      TextView txtItemAddSpeedNavigationUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtItemAddSpeedNavigationUrl == null) {
        break missingId;
      }

      // All three children were found by this point. The only remaining failure is the
      // LinearLayout cast of the root.
      return new ItemAddSpeedNavigationBinding((LinearLayout) rootView,
          imgAddSpeedNavigationFavicon, txtItemAddSpeedNavigationTitle,
          txtItemAddSpeedNavigationUrl);
    }
    // For example, if only the url text view is absent, the first two lookups pass and the message
    // names txt_item_add_speed_navigation_url.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
