/*
 * Inflates or wraps the view_holder_box_load_more layout. bind requires one ImageView beneath the
 * FrameLayout root and also exposes the root as viewHolderBoxLoadMoreRoot, so that field and
 * getRoot return the same object. A missing ImageView ends in a NullPointerException that names
 * its ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderBoxLoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView viewHolderBoxLoadMore;

  /**
   * Same object as rootView; it is kept as a public field alongside getRoot.
   */
  @NonNull
  public final FrameLayout viewHolderBoxLoadMoreRoot;

  private ViewHolderBoxLoadMoreBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView viewHolderBoxLoadMore,
      @NonNull FrameLayout viewHolderBoxLoadMoreRoot) {
    this.rootView = rootView;
    this.viewHolderBoxLoadMore = viewHolderBoxLoadMore;
    this.viewHolderBoxLoadMoreRoot = viewHolderBoxLoadMoreRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderBoxLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderBoxLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that root is the layout's FrameLayout and not parent. A
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_box_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderBoxLoadMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so that the error message below can name this view if it is
      // absent.
      id = R.id.view_holder_box_load_more;
      ImageView viewHolderBoxLoadMore = (ImageView) ViewBindings.findChildViewById(rootView, R.id.view_holder_box_load_more);
      if (viewHolderBoxLoadMore == null) {
        break missingId;
      }

      // The root is taken directly rather than searched for by ID, so id is not updated for it,
      // and a wrong root type throws ClassCastException instead of the missing-ID exception.
      FrameLayout viewHolderBoxLoadMoreRoot = (FrameLayout) rootView;

      return new ViewHolderBoxLoadMoreBinding((FrameLayout) rootView, viewHolderBoxLoadMore,
          viewHolderBoxLoadMoreRoot);
    }
    // Reached only through the break above, so the name resolved here is always
    // view_holder_box_load_more.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
