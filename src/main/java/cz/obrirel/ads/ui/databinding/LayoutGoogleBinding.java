/*
 * Binds the layout_google ad item to typed fields: a RelativeLayout root with an app info
 * container, name, publisher and genre texts, an icon and two buttons. inflate builds the tree
 * detached, optionally attaches it, and hands it to bind. bind resolves all seven children in a
 * fixed order and constructs the binding only when each is present; otherwise it throws, naming
 * the first absent view.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Ad item layout for Google adnetwork
 */

public final class LayoutGoogleBinding implements ViewBinding {
  /**
   * All seven child fields are non-null in any instance, because bind throws before reaching the
   * constructor if any lookup fails.
   */
  public final TextView advertAppGenre;
  public final RelativeLayout advertAppInfoContainer;
  public final TextView advertAppName;
  public final TextView advertAppPublisher;
  public final Button advertButton;
  public final Button advertButtonCenter;
  public final ImageView advertIcon;
  private final RelativeLayout rootView;

  private LayoutGoogleBinding(RelativeLayout rootView, TextView advertAppGenre,
      RelativeLayout advertAppInfoContainer, TextView advertAppName, TextView advertAppPublisher,
      Button advertButton, Button advertButtonCenter, ImageView advertIcon) {
    this.rootView = rootView;
    this.advertAppGenre = advertAppGenre;
    this.advertAppInfoContainer = advertAppInfoContainer;
    this.advertAppName = advertAppName;
    this.advertAppPublisher = advertAppPublisher;
    this.advertButton = advertButton;
    this.advertButtonCenter = advertButtonCenter;
    this.advertIcon = advertIcon;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LayoutGoogleBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public static LayoutGoogleBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so the result is the layout's own RelativeLayout, which
    // bind casts. The addView below attaches it only when attachToParent is true, and it throws if
    // parent is null in that case.
    View root = layoutInflater.inflate(R.layout.layout_google, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutGoogleBinding bind(View rootView) {
    int id;
    // Lookups run genre, info container, name, publisher, button, center button, icon, and the
    // first miss breaks out. For example, if only advert_button_center is missing, the first five
    // lookups succeed, id is set to that view's id, the check fails, and the message names
    // advert_button_center without looking for the icon.
    missingId: {
      id = R.id.advert_app_genre;
      TextView advertAppGenre = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertAppGenre == null) {
        break missingId;
      }

      id = R.id.advert_app_info_container;
      RelativeLayout advertAppInfoContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (advertAppInfoContainer == null) {
        break missingId;
      }

      id = R.id.advert_app_name;
      TextView advertAppName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertAppName == null) {
        break missingId;
      }

      id = R.id.advert_app_publisher;
      TextView advertAppPublisher = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertAppPublisher == null) {
        break missingId;
      }

      id = R.id.advert_button;
      Button advertButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (advertButton == null) {
        break missingId;
      }

      id = R.id.advert_button_center;
      Button advertButtonCenter = (Button) ViewBindings.findChildViewById(rootView, id);
      if (advertButtonCenter == null) {
        break missingId;
      }

      id = R.id.advert_icon;
      ImageView advertIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (advertIcon == null) {
        break missingId;
      }

      // Each child is cast to its declared type and the root to RelativeLayout. A view of another
      // type under the same id throws ClassCastException instead of the missing-view exception.
      return new LayoutGoogleBinding((RelativeLayout) rootView, advertAppGenre, advertAppInfoContainer, advertAppName, advertAppPublisher, advertButton, advertButtonCenter, advertIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
