/*
 * Binds the downloaded_edit_delete_dialog layout, a LinearLayout root holding close, delete,
 * description and title text views, to public final fields. The inflate overloads inflate the
 * layout and pass its root to bind, which returns a binding only when all four views are found.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DownloadedEditDeleteDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView close;

  public final TextView delete;

  public final TextView description;

  public final TextView title;

  private DownloadedEditDeleteDialogBinding(LinearLayout rootView, TextView close, TextView delete,
      TextView description, TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.delete = delete;
    this.description = description;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DownloadedEditDeleteDialogBinding inflate(LayoutInflater inflater) {
    // Inflates detached: null parent, no attaching.
    return inflate(inflater, null, false);
  }

  public static DownloadedEditDeleteDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // inflate returns the layout root because attachToRoot is false; the manual addView keeps that
    // return value while still honoring attachToParent.
    View root = inflater.inflate(R.layout.downloaded_edit_delete_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DownloadedEditDeleteDialogBinding bind(View rootView) {
    int id;
    // Lookups run close, delete, description, title. If description is missing, for example, the
    // break leaves id at R.id.description and title is never checked.
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DownloadedEditDeleteDialogBinding((LinearLayout) rootView, close, delete,
          description, title);
    }
    // The NullPointerException carries the resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
