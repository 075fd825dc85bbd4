/*
 * Holds typed references to the views of the popup_layout layout: a LinearLayout root and a
 * LinearLayout child with id content_layout. Callers either use one of the two inflate overloads,
 * which end in bind, or pass an already inflated view to bind. bind looks the child up once, so
 * later access is a field read rather than a view search, and it fails at once with a
 * NullPointerException naming the id if the layout lacks that child.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PopupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  private PopupLayoutBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attach is passed as false so the inflater returns the layout's own root, with layout params
    // taken from parent, rather than the parent itself. Attaching is then done by hand, so
    // attachToParent true needs a non-null parent.
    final View root = inflater.inflate(R.layout.popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupLayoutBinding bind(@NonNull final View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout != null) {

        // The cast requires the bound view to be a LinearLayout; any other root type throws
        // ClassCastException here.
        return new PopupLayoutBinding((LinearLayout) rootView, contentLayout);
      }
      break missingId;
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
