/*
 * Binds the download_dialog layout, a LinearLayout root holding five text views (cancel,
 * description, download, login and title), to public final fields. inflate delegates to bind,
 * which checks the five ids in turn and throws on the first one absent, so a returned binding is
 * complete.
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

public final class DownloadDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView cancel;

  public final TextView description;

  public final TextView download;

  public final TextView login;

  public final TextView title;

  private DownloadDialogBinding(LinearLayout rootView, TextView cancel, TextView description,
      TextView download, TextView login, TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.description = description;
    this.download = download;
    this.login = login;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DownloadDialogBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the view is neither attached nor laid out against a parent.
    return inflate(inflater, null, false);
  }

  public static DownloadDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done separately below, so root is always the inflated layout and never the
    // parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.download_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DownloadDialogBinding bind(View rootView) {
    int id;
    // The labeled block exits with id set to the view that failed, and the code after it turns
    // that id into the error message.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.download;
      TextView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.login;
      TextView login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a layout whose root is not a LinearLayout throws
      // ClassCastException.
      return new DownloadDialogBinding((LinearLayout) rootView, cancel, description, download,
          login, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
