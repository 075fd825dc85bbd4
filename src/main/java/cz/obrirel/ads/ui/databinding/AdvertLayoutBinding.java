/*
 * Binds the advert_layout tree, whose RelativeLayout root must contain a LinearLayout with id
 * container, into one object. Inflation builds the views detached and attaches them only on
 * request. bind then finds the container and refuses to build a binding without it.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Layout container for rendered ad.
 */
public final class AdvertLayoutBinding implements ViewBinding {
  /**
   * Container for rendered ad.
   */
  public final LinearLayout container;
  private final RelativeLayout rootView;

  private AdvertLayoutBinding(RelativeLayout rootView, LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AdvertLayoutBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public static AdvertLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    // The tree is created detached. Attaching happens separately below, so parent may be null
    // unless attachToParent is true.
    View root = layoutInflater.inflate(R.layout.advert_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertLayoutBinding bind(View rootView) {
    int id;
    // If the container is not found, control breaks here with id set to R.id.container. The
    // resource name of that id goes into the exception message, and no binding is returned.
    missingId: {
      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a RelativeLayout throws
      // ClassCastException even when the container exists.
      return new AdvertLayoutBinding((RelativeLayout) rootView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
