/*
 * Gives typed access to one history row. The root is a FrameLayout holding an item LinearLayout,
 * favicon, menu and selection icons, a separator and four TextViews. The inflate overloads build
 * the layout and hand the root to bind. bind finds the nine children in field order and builds the
 * binding. The first missing child stops the search and is named in a NullPointerException.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView favicon;

  /**
   * A child container distinct from the FrameLayout root, which getRoot returns.
   */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final ImageView menuBtn;

  @NonNull
  public final ImageView panelSelectionIcon;

  /**
   * A FrameLayout child, found by id like the other views, and separate from the root even though
   * both are FrameLayouts.
   */
  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final TextView subtitleLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView url;

  private ItemHistoryBinding(@NonNull FrameLayout rootView, @NonNull ImageView favicon,
      @NonNull LinearLayout itemLayout, @NonNull ImageView menuBtn,
      @NonNull ImageView panelSelectionIcon, @NonNull FrameLayout separator,
      @NonNull TextView subtitleLayout, @NonNull TextView time, @NonNull TextView title,
      @NonNull TextView url) {
    this.rootView = rootView;
    this.favicon = favicon;
    this.itemLayout = itemLayout;
    this.menuBtn = menuBtn;
    this.panelSelectionIcon = panelSelectionIcon;
    this.separator = separator;
    this.subtitleLayout = subtitleLayout;
    this.time = time;
    this.title = title;
    this.url = url;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the FrameLayout root, not the parent, so the
    // cast in bind holds.
    View root = inflater.inflate(R.layout.item_history, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException, so attachToParent true needs a real
      // container.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id precedes its lookup, so a break from any step reports exactly the view
    // that was not found.
    missingId: {
      // favicon, menu_btn and title are also ids in the favorite item layout. The search is
      // confined to this root's descendants, so the shared names do not mix the two layouts.
      id = R.id.favicon;
      ImageView favicon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (favicon == null) {
        break missingId;
      }

      id = R.id.item_layout;
      LinearLayout itemLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.menu_btn;
      ImageView menuBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.panel_selection_icon;
      ImageView panelSelectionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (panelSelectionIcon == null) {
        break missingId;
      }

      id = R.id.separator;
      FrameLayout separator = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // subtitle_layout is bound as a TextView, so the descendant carrying this id must be a
      // TextView or the cast fails.
      id = R.id.subtitle_layout;
      TextView subtitleLayout = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.url;
      TextView url = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      // All nine children passed their null checks. The remaining failure is the cast of the root
      // to FrameLayout.
      return new ItemHistoryBinding((FrameLayout) rootView, favicon, itemLayout, menuBtn,
          panelSelectionIcon, separator, subtitleLayout, time, title, url);
    }
    // For example, if only the time view is missing, the six lookups before it succeed and the
    // message names time. title and url are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
