/*
 * Binds a group header row of the handoff list: a LinearLayout root with a title TextView and a
 * menu ImageView. It follows the same inflate-then-bind sequence as the child row. Unlike the
 * child row, it exposes the root only through getRoot().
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

public final class HandoffGroupListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView handoffGroupTitle;

  @NonNull
  public final ImageView menuBtn;

  private HandoffGroupListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView handoffGroupTitle, @NonNull ImageView menuBtn) {
    this.rootView = rootView;
    this.handoffGroupTitle = handoffGroupTitle;
    this.menuBtn = menuBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HandoffGroupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HandoffGroupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.handoff_group_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HandoffGroupListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The title is checked before the menu button, so when both are missing the exception
      // reports handoff_group_title.
      id = R.id.handoff_group_title;
      TextView handoffGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (handoffGroupTitle == null) {
        break missingId;
      }

      id = R.id.menu_btn;
      ImageView menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed. The two children may sit at any
      // depth beneath it, because each lookup searches every child's subtree.
      return new HandoffGroupListItemBinding((LinearLayout) rootView, handoffGroupTitle, menuBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
