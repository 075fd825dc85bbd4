/*
 * Binds the bottom menu layout: inflate builds it from the layout resource, and bind finds the
 * single required LinearLayout by id inside the FrameLayout root, throwing with that id's resource
 * name if it is absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MenuBottomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout menuBottomLayout;

  private MenuBottomBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout menuBottomLayout) {
    this.rootView = rootView;
    this.menuBottomLayout = menuBottomLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: the root is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching keeps the returned view the FrameLayout root that bind casts.
    View root = inflater.inflate(R.layout.menu_bottom, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuBottomBinding bind(@NonNull View rootView) {
    // With only one lookup, id is always R.id.menu_bottom_layout when the throw runs.
    int id;
    missingId: {
      id = R.id.menu_bottom_layout;
      LinearLayout menuBottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.menu_bottom_layout);
      if (menuBottomLayout != null) {
        // Throws ClassCastException if the root is not a FrameLayout.
        return new MenuBottomBinding((FrameLayout) rootView, menuBottomLayout);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
