/*
 * Holds typed references to the views of the panel_fragment_sample layout, so callers reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * methods, which both end in bind, or hands an already inflated tree to bind directly. bind looks
 * up each required child in a fixed order and builds the instance only when all of them are found;
 * otherwise it throws, naming the first missing id. Every field is final and set once in the
 * private constructor.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PanelFragmentSampleBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot(). bind casts it to LinearLayout, so a layout
   * whose root has another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bottomBarPanels;

  @NonNull
  public final ImageView bottomBarPanelsAnonymIcon;

  @NonNull
  public final TextSwitcher bottomBarPanelsCount;

  @NonNull
  public final FrameLayout bottomBarPanelsLayout;

  /**
   * Not found by id: bind takes it by casting rootView, so it refers to the same object as
   * getRoot().
   */
  @NonNull
  public final LinearLayout panelFragmentView;

  @NonNull
  public final FrameLayout panelFragmentViewContainer;

  @NonNull
  public final LinearLayout panelSampleAb;

  @NonNull
  public final ImageButton panelSampleAdd;

  @NonNull
  public final ImageButton panelSampleBack;

  @NonNull
  public final ImageButton panelSampleForward;

  @NonNull
  public final ProgressBar panelSampleProgress;

  @NonNull
  public final ImageButton panelSampleRemove;

  @NonNull
  public final ImageView panelSampleSslIcon;

  @NonNull
  public final TextView panelSampleUrl;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the arguments is null.
   */
  private PanelFragmentSampleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bottomBarPanels, @NonNull ImageView bottomBarPanelsAnonymIcon,
      @NonNull TextSwitcher bottomBarPanelsCount, @NonNull FrameLayout bottomBarPanelsLayout,
      @NonNull LinearLayout panelFragmentView, @NonNull FrameLayout panelFragmentViewContainer,
      @NonNull LinearLayout panelSampleAb, @NonNull ImageButton panelSampleAdd,
      @NonNull ImageButton panelSampleBack, @NonNull ImageButton panelSampleForward,
      @NonNull ProgressBar panelSampleProgress, @NonNull ImageButton panelSampleRemove,
      @NonNull ImageView panelSampleSslIcon, @NonNull TextView panelSampleUrl) {
    this.rootView = rootView;
    this.bottomBarPanels = bottomBarPanels;
    this.bottomBarPanelsAnonymIcon = bottomBarPanelsAnonymIcon;
    this.bottomBarPanelsCount = bottomBarPanelsCount;
    this.bottomBarPanelsLayout = bottomBarPanelsLayout;
    this.panelFragmentView = panelFragmentView;
    this.panelFragmentViewContainer = panelFragmentViewContainer;
    this.panelSampleAb = panelSampleAb;
    this.panelSampleAdd = panelSampleAdd;
    this.panelSampleBack = panelSampleBack;
    this.panelSampleForward = panelSampleForward;
    this.panelSampleProgress = panelSampleProgress;
    this.panelSampleRemove = panelSampleRemove;
    this.panelSampleSslIcon = panelSampleSslIcon;
    this.panelSampleUrl = panelSampleUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static PanelFragmentSampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root's layout parameters are resolved from it, but always with
   * attachToParent false, then attaches by hand with addView. parent must be non-null when
   * attachToParent is true, or addView throws NullPointerException.
   */
  @NonNull
  public static PanelFragmentSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps the returned root as the inflated view
    // itself; with true, LayoutInflater would return parent instead.
    View root = inflater.inflate(R.layout.panel_fragment_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view tree whose root is a LinearLayout holding the listed children. It
   * throws NullPointerException naming the first missing id, and ClassCastException when a found
   * view has another type.
   */
  @NonNull
  public static PanelFragmentSampleBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed.
    int id;
    // Each lookup writes id before searching, and a break on the first null skips to the error
    // path with that id. The order here therefore decides which missing view is reported: if both
    // panel_sample_add and panel_sample_url are absent, the message names panel_sample_add.
    missingId: {
      id = R.id.bottom_bar_panels;
      // findChildViewById searches below rootView. The cast throws ClassCastException if the view
      // it finds has a different class.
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

      // The root itself, so neither a lookup nor a null check is needed.
      LinearLayout panelFragmentView = (LinearLayout) rootView;

      id = R.id.panel_fragment_view_container;
      FrameLayout panelFragmentViewContainer =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelFragmentViewContainer == null) {
        break missingId;
      }

      id = R.id.panel_sample_ab;
      LinearLayout panelSampleAb = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelSampleAb == null) {
        break missingId;
      }

      id = R.id.panel_sample_add;
      ImageButton panelSampleAdd = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (panelSampleAdd == null) {
        break missingId;
      }

      id = R.id.panel_sample_back;
      ImageButton panelSampleBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (panelSampleBack == null) {
        break missingId;
      }

      id = R.id.panel_sample_forward;
      ImageButton panelSampleForward = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (panelSampleForward == null) {
        break missingId;
      }

      id = R.id.panel_sample_progress;
      ProgressBar panelSampleProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (panelSampleProgress == null) {
        break missingId;
      }

      id = R.id.panel_sample_remove;
      ImageButton panelSampleRemove = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (panelSampleRemove == null) {
        break missingId;
      }

      id = R.id.panel_sample_ssl_icon;
      ImageView panelSampleSslIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (panelSampleSslIcon == null) {
        break missingId;
      }

      id = R.id.panel_sample_url;
      TextView panelSampleUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (panelSampleUrl == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view.
      return new PanelFragmentSampleBinding((LinearLayout) rootView, bottomBarPanels,
          bottomBarPanelsAnonymIcon, bottomBarPanelsCount, bottomBarPanelsLayout,
          panelFragmentView, panelFragmentViewContainer, panelSampleAb, panelSampleAdd,
          panelSampleBack, panelSampleForward, panelSampleProgress, panelSampleRemove,
          panelSampleSslIcon, panelSampleUrl);
    }
    // getResourceName turns the numeric id into its package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
