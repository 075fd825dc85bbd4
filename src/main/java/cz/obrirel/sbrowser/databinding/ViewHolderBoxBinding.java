/*
 * Wraps the view tree of the view_holder_box layout, a LinearLayout root with six required
 * children: a frame container, three ImageViews, a RecyclerView and a title TextView. inflate
 * creates the tree and hands it to bind. bind resolves each child by id and only then calls the
 * private constructor, so a constructed instance never holds a null view. Nothing changes after
 * construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.obrirel.sbrowser.R;

public final class ViewHolderBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout viewHolderBoxAdHocContainer;

  @NonNull
  public final ImageView viewHolderBoxIcon;

  @NonNull
  public final ImageView viewHolderBoxLoadMore;

  @NonNull
  public final RecyclerView viewHolderBoxRecycler;

  @NonNull
  public final ImageView viewHolderBoxSetup;

  @NonNull
  public final TextView viewHolderBoxTitle;

  private ViewHolderBoxBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout viewHolderBoxAdHocContainer, @NonNull ImageView viewHolderBoxIcon,
      @NonNull ImageView viewHolderBoxLoadMore, @NonNull RecyclerView viewHolderBoxRecycler,
      @NonNull ImageView viewHolderBoxSetup, @NonNull TextView viewHolderBoxTitle) {
    this.rootView = rootView;
    this.viewHolderBoxAdHocContainer = viewHolderBoxAdHocContainer;
    this.viewHolderBoxIcon = viewHolderBoxIcon;
    this.viewHolderBoxLoadMore = viewHolderBoxLoadMore;
    this.viewHolderBoxRecycler = viewHolderBoxRecycler;
    this.viewHolderBoxSetup = viewHolderBoxSetup;
    this.viewHolderBoxTitle = viewHolderBoxTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view; it is added afterwards only on request, while passing
    // parent still lets the inflater build layout params for it. With attachToParent true, a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_holder_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderBoxBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so a break reports exactly the missing
    // child. For example, if the icon is absent, the message names view_holder_box_icon and the
    // four later lookups never run.
    missingId: {
      id = R.id.view_holder_box_ad_hoc_container;
      // findChildViewById searches only the descendants of rootView and returns null when rootView
      // is not a ViewGroup.
      FrameLayout viewHolderBoxAdHocContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewHolderBoxAdHocContainer == null) {
        break missingId;
      }

      id = R.id.view_holder_box_icon;
      ImageView viewHolderBoxIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewHolderBoxIcon == null) {
        break missingId;
      }

      id = R.id.view_holder_box_load_more;
      ImageView viewHolderBoxLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (viewHolderBoxLoadMore == null) {
        break missingId;
      }

      id = R.id.view_holder_box_recycler;
      RecyclerView viewHolderBoxRecycler = ViewBindings.findChildViewById(rootView, id);
      if (viewHolderBoxRecycler == null) {
        break missingId;
      }

      id = R.id.view_holder_box_setup;
      ImageView viewHolderBoxSetup = ViewBindings.findChildViewById(rootView, id);
      if (viewHolderBoxSetup == null) {
        break missingId;
      }

      id = R.id.view_holder_box_title;
      TextView viewHolderBoxTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewHolderBoxTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if all children are found but the root is not a
      // LinearLayout.
      return new ViewHolderBoxBinding((LinearLayout) rootView, viewHolderBoxAdHocContainer,
          viewHolderBoxIcon, viewHolderBoxLoadMore, viewHolderBoxRecycler, viewHolderBoxSetup,
          viewHolderBoxTitle);
    }
    // getResourceName converts the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
