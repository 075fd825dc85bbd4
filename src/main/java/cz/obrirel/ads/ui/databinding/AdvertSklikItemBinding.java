/*
 * Binds one advert_sklik_item row, a LinearLayout root holding a text and a title, to typed
 * fields. inflate builds the row detached, attaches it if asked, then calls bind. bind requires
 * both texts, looking up text before title. Each inflated row yields its own binding, so several
 * can be appended to one container.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Layout item for displaying a single Sklik advert.
 */

public final class AdvertSklikItemBinding implements ViewBinding {
  /**
   * Ad text.
   */
  public final TextView advertSklikText;

  /**
   * Ad title
   */
  public final TextView advertSklikTitle;
  private final LinearLayout rootView;

  private AdvertSklikItemBinding(LinearLayout rootView, TextView advertSklikText, TextView advertSklikTitle) {
    this.rootView = rootView;
    this.advertSklikText = advertSklikText;
    this.advertSklikTitle = advertSklikTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static AdvertSklikItemBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public static AdvertSklikItemBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation means parent only shapes layout params. Passing attachToParent true
    // appends the row with addView and needs a non-null parent.
    View root = layoutInflater.inflate(R.layout.advert_sklik_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertSklikItemBinding bind(View rootView) {
    int id;
    // The text is looked up before the title, so when both are missing the exception names
    // advert_sklik_text. id keeps that value when the block is left early.
    missingId: {
      id = R.id.advert_sklik_text;
      TextView advertSklikText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertSklikText == null) {
        break missingId;
      }

      id = R.id.advert_sklik_title;
      TextView advertSklikTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertSklikTitle == null) {
        break missingId;
      }

      return new AdvertSklikItemBinding((LinearLayout) rootView, advertSklikText, advertSklikTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
