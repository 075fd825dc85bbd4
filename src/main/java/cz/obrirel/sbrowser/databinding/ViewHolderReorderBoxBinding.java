/*
 * Binds the view_holder_reorder_box layout: a LinearLayout root holding two ImageViews and a
 * TextView. inflate loads the layout and hands the root to bind. bind finds the icon, remove and
 * text views in that order and stores them in final fields, or throws a NullPointerException
 * naming the first one missing.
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

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ViewHolderReorderBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView viewHolderReorderBoxIcon;

  @NonNull
  public final ImageView viewHolderReorderBoxRemove;

  @NonNull
  public final TextView viewHolderReorderBoxText;

  private ViewHolderReorderBoxBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView viewHolderReorderBoxIcon, @NonNull ImageView viewHolderReorderBoxRemove,
      @NonNull TextView viewHolderReorderBoxText) {
    this.rootView = rootView;
    this.viewHolderReorderBoxIcon = viewHolderReorderBoxIcon;
    this.viewHolderReorderBoxRemove = viewHolderReorderBoxRemove;
    this.viewHolderReorderBoxText = viewHolderReorderBoxText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderReorderBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderReorderBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the row itself. The optional addView
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_reorder_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderReorderBoxBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup. After a break it names the missing view, e.g.
    // "cz.obrirel.sbrowser:id/view_holder_reorder_box_remove" when only the icon was found.
    int id;
    // The return is reached only if all three lookups succeed. Any break skips it and falls
    // through to the error below.
    missingId: {
      id = R.id.view_holder_reorder_box_icon;
      ImageView viewHolderReorderBoxIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderReorderBoxIcon == null) {
        break missingId;
      }

      id = R.id.view_holder_reorder_box_remove;
      ImageView viewHolderReorderBoxRemove = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderReorderBoxRemove == null) {
        break missingId;
      }

      id = R.id.view_holder_reorder_box_text;
      TextView viewHolderReorderBoxText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewHolderReorderBoxText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout last, so a wrong root type only surfaces once every child
      // has been found.
      return new ViewHolderReorderBoxBinding((LinearLayout) rootView, viewHolderReorderBoxIcon,
          viewHolderReorderBoxRemove, viewHolderReorderBoxText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the resolved resource name, so a missing text view
    // yields a message ending in id/view_holder_reorder_box_text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
