/*
 * Binds the star_layout_widget layout, a LinearLayout root holding an empty-stars row, a
 * filled-stars row and a reviewers-count text, to typed fields. inflate builds the tree detached,
 * attaches it when asked, then calls bind. bind requires all three children and builds the binding
 * only when each is found; otherwise it throws, naming the first missing one.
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
 * Star rating widget.
 */
public final class StarLayoutWidgetBinding implements ViewBinding {
  /**
   * Empty stars layout
   */
  public final LinearLayout starsEmpty;

  /**
   * Filled stars layout
   */
  public final LinearLayout starsFill;

  /**
   * Reviewers count
   */
  public final TextView starsReviewers;
  private final LinearLayout rootView;

  private StarLayoutWidgetBinding(LinearLayout rootView, LinearLayout starsEmpty, LinearLayout starsFill,
      TextView starsReviewers) {
    this.rootView = rootView;
    this.starsEmpty = starsEmpty;
    this.starsFill = starsFill;
    this.starsReviewers = starsReviewers;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static StarLayoutWidgetBinding inflate(LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  public static StarLayoutWidgetBinding inflate(LayoutInflater layoutInflater, ViewGroup parent,
      boolean attachToParent) {
    // Detached inflation lets parent shape layout params without attaching twice. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = layoutInflater.inflate(R.layout.star_layout_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StarLayoutWidgetBinding bind(View rootView) {
    int id;
    // The order is empty row, filled row, reviewers text. If both star rows are missing,
    // stars_empty is reported because id still holds that value when the block is left.
    missingId: {
      id = R.id.stars_empty;
      LinearLayout starsEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (starsEmpty == null) {
        break missingId;
      }

      id = R.id.stars_fill;
      LinearLayout starsFill = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (starsFill == null) {
        break missingId;
      }

      id = R.id.stars_reviewers;
      TextView starsReviewers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (starsReviewers == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check. A different root type throws
      // ClassCastException here, after all three children were found.
      return new StarLayoutWidgetBinding((LinearLayout) rootView, starsEmpty, starsFill, starsReviewers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
