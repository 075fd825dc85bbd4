/*
 * Holds the preview bottom bar layout's root FrameLayout and its five required child views as
 * final fields. Both inflate overloads build the view tree and pass it to bind. bind looks up each
 * child by ID in a fixed order. It either returns a complete instance or throws naming the first
 * ID not found, so a constructed instance never has a null field.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PreviewBottomBarBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageButton bottomBarHomepage;

  public final ImageButton previewBack;

  public final LinearLayout previewBottomBarContainer;

  public final ImageButton previewForward;

  public final ImageButton previewMenu;

  private PreviewBottomBarBinding(final FrameLayout rootView, final ImageButton bottomBarHomepage,
      final ImageButton previewBack, final LinearLayout previewBottomBarContainer,
      final ImageButton previewForward, final ImageButton previewMenu) {
    this.rootView = rootView;
    this.bottomBarHomepage = bottomBarHomepage;
    this.previewBack = previewBack;
    this.previewBottomBarContainer = previewBottomBarContainer;
    this.previewForward = previewForward;
    this.previewMenu = previewMenu;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static PreviewBottomBarBinding bind(final View rootView) {
    // Tracks the ID being looked up, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.bottom_bar_homepage;
      final ImageButton bottomBarHomepage = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.bottom_bar_homepage);
      if (bottomBarHomepage == null) {
        break missingId;
      }

      id = R.id.preview_back;
      final ImageButton previewBack = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.preview_back);
      if (previewBack == null) {
        break missingId;
      }

      id = R.id.preview_bottom_bar_container;
      final LinearLayout previewBottomBarContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.preview_bottom_bar_container);
      if (previewBottomBarContainer == null) {
        break missingId;
      }

      id = R.id.preview_forward;
      final ImageButton previewForward = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.preview_forward);
      if (previewForward == null) {
        break missingId;
      }

      id = R.id.preview_menu;
      final ImageButton previewMenu = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.preview_menu);
      if (previewMenu == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups succeed, so a root of another type
      // fails with ClassCastException rather than a missing-ID error.
      return new PreviewBottomBarBinding((FrameLayout) rootView, bottomBarHomepage, previewBack, previewBottomBarContainer, previewForward, previewMenu);
    }
    // Reached only through break: if preview_back is absent, id still holds R.id.preview_back, and
    // the message ends with that ID's full resource name in package:type/entry form.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PreviewBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreviewBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself, which bind needs, while a non-null
    // parent still supplies matching layout params.
    View root = inflater.inflate(R.layout.preview_bottom_bar, parent, false);
    // A true flag needs a non-null parent, since the root is added here by hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
