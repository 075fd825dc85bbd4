/*
 * Gives typed access to the panels_view layout: three buttons, a list, an empty-state layout and
 * an undo layout, all inside a FrameLayout root. Both inflate overloads end in bind, which looks
 * each child up in a fixed order. It builds the binding once all are present and otherwise throws,
 * naming the first missing id. The panels field is not a child but the root itself.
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
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.gui.drawer.UndoLinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PanelsViewBinding implements ViewBinding {
  /**
   * Returned by getRoot(); the same object as panels.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton homepage;

  @NonNull
  public final ImageButton newAnonymousPanelButton;

  @NonNull
  public final ImageButton newPanelButton;

  /**
   * Set from rootView by a cast rather than an id lookup, so it needs no null check and always
   * equals getRoot().
   */
  @NonNull
  public final FrameLayout panels;

  @NonNull
  public final LinearLayout panelsEmptyLayout;

  @NonNull
  public final RecyclerView panelsList;

  @NonNull
  public final UndoLinearLayout panelsUndo;

  private PanelsViewBinding(@NonNull FrameLayout rootView, @NonNull ImageButton homepage,
      @NonNull ImageButton newAnonymousPanelButton, @NonNull ImageButton newPanelButton,
      @NonNull FrameLayout panels, @NonNull LinearLayout panelsEmptyLayout,
      @NonNull RecyclerView panelsList, @NonNull UndoLinearLayout panelsUndo) {
    this.rootView = rootView;
    this.homepage = homepage;
    this.newAnonymousPanelButton = newAnonymousPanelButton;
    this.newPanelButton = newPanelButton;
    this.panels = panels;
    this.panelsEmptyLayout = panelsEmptyLayout;
    this.panelsList = panelsList;
    this.panelsUndo = panelsUndo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and attaches with addView only when asked, so the returned binding's root
   * is always the inflated view, never parent.
   */
  @NonNull
  public static PanelsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.panels_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelsViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching so the failure path can name it; the first null
    // ends the block.
    missingId: {
      id = R.id.homepage;
      ImageButton homepage = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (homepage == null) {
        break missingId;
      }

      id = R.id.new_anonymous_panel_button;
      ImageButton newAnonymousPanelButton =
          (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (newAnonymousPanelButton == null) {
        break missingId;
      }

      id = R.id.new_panel_button;
      ImageButton newPanelButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (newPanelButton == null) {
        break missingId;
      }

      // The root, cast here and again in the constructor call; a root of another type throws
      // ClassCastException.
      FrameLayout panels = (FrameLayout) rootView;

      id = R.id.panels_empty_layout;
      LinearLayout panelsEmptyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelsEmptyLayout == null) {
        break missingId;
      }

      id = R.id.panels_list;
      RecyclerView panelsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (panelsList == null) {
        break missingId;
      }

      id = R.id.panels_undo;
      // A view with this id whose class is not UndoLinearLayout fails the cast instead of reaching
      // the missing-view error.
      UndoLinearLayout panelsUndo = (UndoLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelsUndo == null) {
        break missingId;
      }

      return new PanelsViewBinding((FrameLayout) rootView, homepage, newAnonymousPanelButton,
          newPanelButton, panels, panelsEmptyLayout, panelsList, panelsUndo);
    }
    // For example, if panels_list is missing, id holds R.id.panels_list and the message ends with
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
