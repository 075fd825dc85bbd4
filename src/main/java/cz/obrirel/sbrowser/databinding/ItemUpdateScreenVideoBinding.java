/*
 * Binds a LinearLayout-rooted item layout that holds a PlayerView and two TextViews, so callers
 * reach these views through final fields instead of repeated lookups. Both inflate overloads build
 * the tree and pass it to bind, which checks each required child in turn before the private
 * constructor stores them.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemUpdateScreenVideoBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final PlayerView exo2PlayerView;

  public final TextView updateScreenAction;

  public final TextView updateScreenItemText;

  private ItemUpdateScreenVideoBinding(LinearLayout rootView, PlayerView exo2PlayerView,
      TextView updateScreenAction, TextView updateScreenItemText) {
    this.rootView = rootView;
    this.exo2PlayerView = exo2PlayerView;
    this.updateScreenAction = updateScreenAction;
    this.updateScreenItemText = updateScreenItemText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemUpdateScreenVideoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemUpdateScreenVideoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated unattached, so a non-null parent only supplies layout params;
    // attaching happens below, and parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_update_screen_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemUpdateScreenVideoBinding bind(View rootView) {
    int id;
    missingId: {
      // id always holds the id of the lookup in progress, so a break leaves it naming the first
      // absent view; a missing update_screen_action makes the message end with that id's resource
      // name.
      id = R.id.exo2_player_view;
      PlayerView exo2PlayerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (exo2PlayerView == null) {
        break missingId;
      }

      id = R.id.update_screen_action;
      TextView updateScreenAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (updateScreenAction == null) {
        break missingId;
      }

      id = R.id.update_screen_item_text;
      TextView updateScreenItemText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (updateScreenItemText == null) {
        break missingId;
      }

      return new ItemUpdateScreenVideoBinding((LinearLayout) rootView, exo2PlayerView,
          updateScreenAction, updateScreenItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
