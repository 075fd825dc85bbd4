/*
 * Binds one menu row: a LinearLayout root holding a CheckBox, a divider View, an icon ImageView
 * and a title TextView. inflate builds a fresh tree on each call and passes its root to bind,
 * which finds the four views in order and stops at the first one that is missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chbox;

  /**
   * Typed only as View, so a view of any class with this id satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private MenuItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chbox,
      @NonNull View divider, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.chbox = chbox;
    this.divider = divider;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent, leaving the row detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaching here means bind always receives the row's own LinearLayout root.
    View root = inflater.inflate(R.layout.menu_item, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemBinding bind(@NonNull View rootView) {
    // Lookups go chbox, divider, icon, title; if the checkbox and divider are found but the icon
    // is not, id is R.id.icon at the throw and title is never searched.
    int id;
    missingId: {
      id = R.id.chbox;
      CheckBox chbox = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.chbox);
      if (chbox != null) {
        id = R.id.divider;
        // No cast here, so unlike the other lookups this one cannot fail with ClassCastException.
        View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
        if (divider != null) {
          id = R.id.icon;
          ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon);
          if (icon != null) {
            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
            if (title != null) {
              // Throws ClassCastException if the root is not a LinearLayout.
              return new MenuItemBinding((LinearLayout) rootView, chbox, divider, icon, title);
            }
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
