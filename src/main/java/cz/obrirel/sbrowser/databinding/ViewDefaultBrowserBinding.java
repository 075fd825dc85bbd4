/*
 * Binds the view_default_browser layout: a NestedScrollView root with an image, a title, a proceed
 * Button and a later TextView. bind fetches the four children in the order image, later, proceed,
 * title, and builds the binding only when all four exist. Otherwise the first absent view is named
 * in a NullPointerException.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are final and set once in the private constructor, so a binding always points at the
 * views of one inflated tree.
 */
public final class ViewDefaultBrowserBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView later;

  @NonNull
  public final Button proceed;

  @NonNull
  public final TextView title;

  private ViewDefaultBrowserBinding(@NonNull NestedScrollView rootView, @NonNull ImageView image,
      @NonNull TextView later, @NonNull Button proceed, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.later = later;
    this.proceed = proceed;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDefaultBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDefaultBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_default_browser, parent, false);
    // Inflating with the parent but attachToRoot false lets the parent supply layout params;
    // addView then attaches the root, which needs parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDefaultBrowserBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id in "id".
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.later;
      TextView later = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (later == null) {
        break missingId;
      }

      id = R.id.proceed;
      // A view with this id that is not a Button throws ClassCastException rather than reaching
      // the missing-id branch.
      Button proceed = (Button) ViewBindings.findChildViewById(rootView, id);
      if (proceed == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewDefaultBrowserBinding((NestedScrollView) rootView, image, later, proceed,
          title);
    }
    // Example: if both later and title are absent, the search stops at later, so only the name
    // ending in id/later appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
