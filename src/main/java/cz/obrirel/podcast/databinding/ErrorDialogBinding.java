/*
 * Binds the error_dialog layout to typed fields: its LinearLayout root, exposed both as rootView
 * and errorDialog, plus close, info and retry images and a title text view. The inflate overloads
 * inflate detached and hand the root to bind. bind returns a binding only after all four child
 * views are found.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ErrorDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout errorDialog;

  public final ImageView errorDialogClose;

  public final ImageView errorDialogInfo;

  public final ImageView errorDialogRetry;

  public final TextView errorDialogTitle;

  private ErrorDialogBinding(LinearLayout rootView, LinearLayout errorDialog,
      ImageView errorDialogClose, ImageView errorDialogInfo, ImageView errorDialogRetry,
      TextView errorDialogTitle) {
    this.rootView = rootView;
    this.errorDialog = errorDialog;
    this.errorDialogClose = errorDialogClose;
    this.errorDialogInfo = errorDialogInfo;
    this.errorDialogRetry = errorDialogRetry;
    this.errorDialogTitle = errorDialogTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ErrorDialogBinding inflate(LayoutInflater inflater) {
    // Never attaches: it passes a null parent and false.
    return inflate(inflater, null, false);
  }

  public static ErrorDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with false so the returned view is the dialog root itself. With attachToParent
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.error_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ErrorDialogBinding bind(View rootView) {
    // The root layout itself is the error dialog container
    LinearLayout errorDialog = (LinearLayout) rootView;
    // The cast above runs before any lookup, so a root that is not a LinearLayout throws
    // ClassCastException before any id is checked.
    int id;
    // As in the other bindings, id holds the last searched id, so a break reports the first of the
    // four views that is missing.
    missingId: {
      id = R.id.error_dialog_close;
      ImageView errorDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogClose == null) {
        break missingId;
      }

      id = R.id.error_dialog_info;
      ImageView errorDialogInfo = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogInfo == null) {
        break missingId;
      }

      id = R.id.error_dialog_retry;
      ImageView errorDialogRetry = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogRetry == null) {
        break missingId;
      }

      id = R.id.error_dialog_title;
      TextView errorDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorDialogTitle == null) {
        break missingId;
      }

      return new ErrorDialogBinding((LinearLayout) rootView, errorDialog, errorDialogClose,
          errorDialogInfo, errorDialogRetry, errorDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
