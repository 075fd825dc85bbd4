/*
 * Binds the view_update_screen layout to its single ViewPager2 child; the layout is inflated
 * straight into a caller-supplied parent. The parent itself serves as the binding's root and is
 * what getRoot returns.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewUpdateScreenBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewPager2 updateScreenPager;

  private ViewUpdateScreenBinding(@NonNull View rootView, @NonNull ViewPager2 updateScreenPager) {
    this.rootView = rootView;
    this.updateScreenPager = updateScreenPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUpdateScreenBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required here, unlike in the other bindings, because the inflated views are
    // added to it and it becomes the root. A null parent fails at this point with a message naming
    // it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so bind then searches the parent
    // for the pager.
    inflater.inflate(R.layout.view_update_screen, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewUpdateScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.update_screen_pager;
      ViewPager2 updateScreenPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (updateScreenPager == null) {
        break missingId;
      }

      return new ViewUpdateScreenBinding(rootView, updateScreenPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
