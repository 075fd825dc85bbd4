/*
 * Holds direct references to the views of the panel_preview_bottom_bar layout: a FrameLayout root
 * with five required ImageButtons and one LinearLayout. Both inflate overloads build the view tree
 * and pass it to bind. bind finds every child by ID and returns the object only when all are
 * present; otherwise it throws a NullPointerException naming the first missing ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PanelPreviewBottomBarBinding implements ViewBinding {
  /**
   * bind casts the inflated root to FrameLayout, so a layout with any other root type fails with
   * ClassCastException.
   */
  private final FrameLayout rootView;
  public final ImageButton bottomBarHomepage;
  public final ImageButton panelPreviewBack;
  public final LinearLayout panelPreviewBottomBarContainer;
  public final ImageButton panelPreviewFavorite;
  public final ImageButton panelPreviewForward;
  public final ImageButton panelPreviewMenu;
  public static PanelPreviewBottomBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  public static PanelPreviewBottomBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach false, so the call returns the layout's own root and not the
    // parent. With attachToParent true, the parent must be non-null for the addView below.
    View view = inflater.inflate(R.layout.panel_preview_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
  /**
   * Only bind calls this, after checking every view, so no field ends up null.
   */
  private PanelPreviewBottomBarBinding(FrameLayout rootView, ImageButton bottomBarHomepage,
          ImageButton panelPreviewBack, LinearLayout panelPreviewBottomBarContainer,
          ImageButton panelPreviewFavorite, ImageButton panelPreviewForward,
          ImageButton panelPreviewMenu) {
      this.rootView = rootView;
      this.bottomBarHomepage = bottomBarHomepage;
      this.panelPreviewBack = panelPreviewBack;
      this.panelPreviewBottomBarContainer = panelPreviewBottomBarContainer;
      this.panelPreviewFavorite = panelPreviewFavorite;
      this.panelPreviewForward = panelPreviewForward;
      this.panelPreviewMenu = panelPreviewMenu;
    }
  public static PanelPreviewBottomBarBinding bind(View view) {
    int id;
    missingId:
    {
      id = R.id.bottom_bar_homepage;
      ImageButton bottomBarHomepage = ViewBindings.findChildViewById(view, id);
      if (bottomBarHomepage == null) {
        break missingId;
      }
      id = R.id.panel_preview_back;
      ImageButton panelPreviewBack = ViewBindings.findChildViewById(view, id);
      if (panelPreviewBack == null) {
        break missingId;
      }
      id = R.id.panel_preview_bottom_bar_container;
      LinearLayout panelPreviewBottomBarContainer = ViewBindings.findChildViewById(view, id);
      if (panelPreviewBottomBarContainer == null) {
        break missingId;
      }
      id = R.id.panel_preview_favorite;
      ImageButton panelPreviewFavorite = ViewBindings.findChildViewById(view, id);
      if (panelPreviewFavorite == null) {
        break missingId;
      }
      id = R.id.panel_preview_forward;
      ImageButton panelPreviewForward = ViewBindings.findChildViewById(view, id);
      if (panelPreviewForward == null) {
        break missingId;
      }
      id = R.id.panel_preview_menu;
      ImageButton panelPreviewMenu = ViewBindings.findChildViewById(view, id);
      if (panelPreviewMenu == null) {
        break missingId;
      }
      return new PanelPreviewBottomBarBinding((FrameLayout) view, bottomBarHomepage, panelPreviewBack, panelPreviewBottomBarContainer, panelPreviewFavorite, panelPreviewForward, panelPreviewMenu);
    }
    // Converts the failing ID to its resource name for the message. For example, if
    // panel_preview_back is absent, the message ends with that resource's package-qualified name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
