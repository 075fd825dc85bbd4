/*
 * Binds the advert_sklik layout, a RelativeLayout root with a LinearLayout container and a label
 * text, to typed fields. inflate builds the tree and passes it to bind. bind checks the container
 * and then the label, and builds the binding only when both are present. Single-ad rows built with
 * AdvertSklikItemBinding can be added into the container.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * View displaying Sklik adverts.
 */
public final class AdvertSklikBinding implements ViewBinding {
  /**
   * Container for the single ads.
   */
  public final LinearLayout advertSklikContainer;

  /**
   * Sklik label text.
   */
  public final TextView sklikLabel;
  private final RelativeLayout rootView;

  private AdvertSklikBinding(RelativeLayout rootView, LinearLayout advertSklikContainer, TextView sklikLabel) {
    this.rootView = rootView;
    this.advertSklikContainer = advertSklikContainer;
    this.sklikLabel = sklikLabel;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AdvertSklikBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public static AdvertSklikBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    // The tree is always created detached; attaching is a separate step controlled by
    // attachToParent. A true flag with a null parent throws at addView.
    View root = layoutInflater.inflate(R.layout.advert_sklik, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertSklikBinding bind(View rootView) {
    int id;
    // The container is checked first. If both children are missing, the message names
    // advert_sklik_container. If only the label is missing, it names sklik_label.
    missingId: {
      id = R.id.advert_sklik_container;
      LinearLayout advertSklikContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (advertSklikContainer == null) {
        break missingId;
      }

      id = R.id.sklik_label;
      TextView sklikLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sklikLabel == null) {
        break missingId;
      }

      return new AdvertSklikBinding((RelativeLayout) rootView, advertSklikContainer, sklikLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
