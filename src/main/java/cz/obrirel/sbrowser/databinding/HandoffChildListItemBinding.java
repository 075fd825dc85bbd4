/*
 * Binds one child row of the handoff list: a LinearLayout with a favicon, a menu button, and title
 * and url text views. bind looks up the four children by ID and also exposes the root itself as
 * itemLayout. As a result, itemLayout and getRoot() return the same object.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HandoffChildListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView favicon;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final ImageView menuBtn;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView url;

  private HandoffChildListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView favicon,
      @NonNull LinearLayout itemLayout, @NonNull ImageView menuBtn, @NonNull TextView title,
      @NonNull TextView url) {
    this.rootView = rootView;
    this.favicon = favicon;
    this.itemLayout = itemLayout;
    this.menuBtn = menuBtn;
    this.title = title;
    this.url = url;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HandoffChildListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HandoffChildListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.handoff_child_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HandoffChildListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run favicon, menu_btn, title, url; the first absent one supplies the name in the
      // exception.
      id = R.id.favicon;
      ImageView favicon = ViewBindings.findChildViewById(rootView, id);
      if (favicon == null) {
        break missingId;
      }

      // itemLayout is the root view itself, and findChildViewById searches only among the root's
      // children and their subtrees. It is therefore taken by cast instead of lookup and can never
      // be the missing view.
      LinearLayout itemLayout = (LinearLayout) rootView;

      // The same menu_btn ID is used by the group row binding. Lookups are scoped to this
      // rootView, so rows inflated from the two layouts do not find each other's buttons.
      id = R.id.menu_btn;
      ImageView menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.url;
      TextView url = ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      return new HandoffChildListItemBinding((LinearLayout) rootView, favicon, itemLayout, menuBtn,
          title, url);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
