package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class BottomBarBrowserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bottomBarPanels;

  /**
   * Second image inside the panels indicator, looked up and required like the main icon.
   */
  @NonNull
  public final ImageView bottomBarPanelsAnonymIcon;

  /**
   * TextSwitcher for the count, so changing its text goes through the switcher's child views.
   */
  @NonNull
  public final TextSwitcher bottomBarPanelsCount;

  @NonNull
  public final FrameLayout bottomBarPanelsLayout;

  @NonNull
  public final ImageButton panelAdd;

  @NonNull
  public final ImageButton panelBack;

  @NonNull
  public final ImageButton panelForward;

  @NonNull
  public final ImageButton panelRemove;

  /**
   * Receives the root and the eight views in the order bind finds them.
   */
  private BottomBarBrowserBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView bottomBarPanels, @NonNull ImageView bottomBarPanelsAnonymIcon,
      @NonNull TextSwitcher bottomBarPanelsCount, @NonNull FrameLayout bottomBarPanelsLayout,
      @NonNull ImageButton panelAdd, @NonNull ImageButton panelBack,
      @NonNull ImageButton panelForward, @NonNull ImageButton panelRemove) {
    this.rootView = rootView;
    this.bottomBarPanels = bottomBarPanels;
    this.bottomBarPanelsAnonymIcon = bottomBarPanelsAnonymIcon;
    this.bottomBarPanelsCount = bottomBarPanelsCount;
    this.bottomBarPanelsLayout = bottomBarPanelsLayout;
    this.panelAdd = panelAdd;
    this.panelBack = panelBack;
    this.panelForward = panelForward;
    this.panelRemove = panelRemove;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false the new view is only returned; with true it is added to parent,
   * which must then be non-null because addView is called on it.
   */
  @NonNull
  public static BottomBarBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_bar_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarBrowserBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, each assigning id first, so a break leaves id on the earliest
    // missing view; if panel_back is absent the four panel indicator views found so far are
    // dropped and the message names panel_back.
    missingId: {
      id = R.id.bottom_bar_panels;
      ImageView bottomBarPanels = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPanels == null) {
        break missingId;
      }

      id = R.id.bottom_bar_panels_anonym_icon;
      ImageView bottomBarPanelsAnonymIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPanelsAnonymIcon == null) {
        break missingId;
      }

      id = R.id.bottom_bar_panels_count;
      TextSwitcher bottomBarPanelsCount = (TextSwitcher) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPanelsCount == null) {
        break missingId;
      }

      id = R.id.bottom_bar_panels_layout;
      FrameLayout bottomBarPanelsLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarPanelsLayout == null) {
        break missingId;
      }

      id = R.id.panel_add;
      ImageButton panelAdd = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (panelAdd == null) {
        break missingId;
      }

      id = R.id.panel_back;
      ImageButton panelBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (panelBack == null) {
        break missingId;
      }

      id = R.id.panel_forward;
      ImageButton panelForward = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (panelForward == null) {
        break missingId;
      }

      id = R.id.panel_remove;
      ImageButton panelRemove = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (panelRemove == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all eight lookups succeed.
      return new BottomBarBrowserBinding((FrameLayout) rootView, bottomBarPanels, bottomBarPanelsAnonymIcon, bottomBarPanelsCount,
          bottomBarPanelsLayout, panelAdd, panelBack, panelForward, panelRemove);
    }
    // getResourceName turns the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
