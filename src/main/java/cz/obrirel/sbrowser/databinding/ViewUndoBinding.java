/*
 * Binds the view_undo layout, a LinearLayout with three TextViews, and keeps them as final fields
 * alongside the root. Callers either inflate a fresh tree through inflate, which defers to bind,
 * or hand an existing tree to bind directly. In both cases a binding comes back only after all
 * three children are found.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewUndoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView undoBack;

  @NonNull
  public final TextView undoSubtitle;

  @NonNull
  public final TextView undoTitle;

  private ViewUndoBinding(@NonNull LinearLayout rootView, @NonNull TextView undoBack,
      @NonNull TextView undoSubtitle, @NonNull TextView undoTitle) {
    this.rootView = rootView;
    this.undoBack = undoBack;
    this.undoSubtitle = undoSubtitle;
    this.undoTitle = undoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUndoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUndoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_undo, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUndoBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in the order back, subtitle, title. id is overwritten before each
    // lookup, so after a break it still holds the ID that failed, and getResourceName turns it
    // into a readable name for the exception.
    missingId: {
      id = R.id.undo_back;
      TextView undoBack = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (undoBack == null) {
        break missingId;
      }

      id = R.id.undo_subtitle;
      TextView undoSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (undoSubtitle == null) {
        break missingId;
      }

      id = R.id.undo_title;
      TextView undoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (undoTitle == null) {
        break missingId;
      }

      return new ViewUndoBinding((LinearLayout) rootView, undoBack, undoSubtitle, undoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
