/*
 * Fills a caller-supplied parent with the contents of advert_view and exposes the ad box, its
 * label and its loading bar. Unlike the other bindings, inflate attaches the layout directly and
 * binds the parent itself. getRoot therefore returns the caller's own view, typed only as View.
 * bind requires all three children and otherwise throws, naming the first one it could not find.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Composite view holding the ad box, its label and loading bar.
 */
public final class AdvertViewBinding implements ViewBinding {
  /**
   * Ad holder.
   */
  public final FrameLayout advertBox;

  /**
   * Ad label.
   */
  public final TextView advertLabel;

  /**
   * Ad loading bar.
   */
  public final ProgressBar advertLoading;
  /**
   * Typed as plain View because it holds whatever view was passed to bind, the caller's parent in
   * the inflate path.
   */
  private final View rootView;

  private AdvertViewBinding(View rootView, FrameLayout advertBox, TextView advertLabel, ProgressBar advertLoading) {
    this.rootView = rootView;
    this.advertBox = advertBox;
    this.advertLabel = advertLabel;
    this.advertLoading = advertLoading;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parent-less overload because the layout's children are placed straight into
   * parent. Without a parent, inflate throws at once.
   */
  public static AdvertViewBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so the layout's views end up inside parent.
    // That is why bind below searches parent rather than the value inflate returns.
    layoutInflater.inflate(R.layout.advert_view, parent);
    return AdvertViewBinding.bind(parent);
  }

  public static AdvertViewBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookup order is box, label, loading bar. The first one absent stops the search, and its id
      // names the exception.
      id = R.id.advert_box;
      FrameLayout advertBox = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (advertBox == null) {
        break missingId;
      }

      id = R.id.advert_label;
      TextView advertLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (advertLabel == null) {
        break missingId;
      }

      id = R.id.advert_loading;
      ProgressBar advertLoading = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (advertLoading == null) {
        break missingId;
      }

      return new AdvertViewBinding(rootView, advertBox, advertLabel, advertLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
