/*
 * Inflates or wraps the view_holder_box_title layout and holds typed references to its
 * LinearLayout root, two ImageViews and a TextView. The inflate overloads inflate without
 * attaching, optionally add the view to parent, then call bind. bind checks the three IDs in order
 * and builds the binding only when all three are present; otherwise it throws, naming the first
 * absent ID.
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

public final class ViewHolderBoxTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView viewHolderBoxIcon;

  @NonNull
  public final ImageView viewHolderBoxSetup;

  @NonNull
  public final TextView viewHolderBoxTitle;

  private ViewHolderBoxTitleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView viewHolderBoxIcon, @NonNull ImageView viewHolderBoxSetup,
      @NonNull TextView viewHolderBoxTitle) {
    this.rootView = rootView;
    this.viewHolderBoxIcon = viewHolderBoxIcon;
    this.viewHolderBoxSetup = viewHolderBoxSetup;
    this.viewHolderBoxTitle = viewHolderBoxTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderBoxTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderBoxTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the LinearLayout root that bind casts.
    // Passing true for attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_holder_box_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderBoxTitleBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; each break leaves it pointing at the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.view_holder_box_icon;
      // The explicit cast throws ClassCastException if a view with this ID exists but is not an
      // ImageView, which is a different failure from a missing ID.
      ImageView viewHolderBoxIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.view_holder_box_icon);
      if (viewHolderBoxIcon == null) {
        break missingId;
      }

      id = R.id.view_holder_box_setup;
      ImageView viewHolderBoxSetup = (ImageView) ViewBindings.findChildViewById(rootView, R.id.view_holder_box_setup);
      if (viewHolderBoxSetup == null) {
        break missingId;
      }

      id = R.id.view_holder_box_title;
      TextView viewHolderBoxTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.view_holder_box_title);
      if (viewHolderBoxTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws after all three lookups succeed.
      return new ViewHolderBoxTitleBinding((LinearLayout) rootView, viewHolderBoxIcon,
          viewHolderBoxSetup, viewHolderBoxTitle);
    }
    // For example, if view_holder_box_setup is absent, the block breaks with id set to that ID.
    // The message then ends with package:id/view_holder_box_setup, and view_holder_box_title is
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
