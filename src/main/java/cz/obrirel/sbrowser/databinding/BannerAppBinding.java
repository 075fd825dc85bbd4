package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class BannerAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionBtn;

  @NonNull
  public final TextView appAuthor;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appPrice;

  /**
   * Kept as a plain View, so any view type carrying this id is accepted without a cast.
   */
  @NonNull
  public final View appRating;

  /**
   * Container of appRating, found by its own id and checked separately, so both must be present.
   */
  @NonNull
  public final FrameLayout appRatingLayout;

  @NonNull
  public final LinearLayout banner;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView icon;

  private BannerAppBinding(@NonNull LinearLayout rootView, @NonNull Button actionBtn,
      @NonNull TextView appAuthor, @NonNull TextView appName, @NonNull TextView appPrice,
      @NonNull View appRating, @NonNull FrameLayout appRatingLayout, @NonNull LinearLayout banner,
      @NonNull ImageView closeBtn, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.appAuthor = appAuthor;
    this.appName = appName;
    this.appPrice = appPrice;
    this.appRating = appRating;
    this.appRatingLayout = appRatingLayout;
    this.banner = banner;
    this.closeBtn = closeBtn;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false so parent only supplies layout params, then
   * added here when asked. If attachToParent is true, parent must not be null, because addView is
   * called on it.
   */
  @NonNull
  public static BannerAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.banner_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerAppBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block collects the lookups; any null breaks out with id still holding the id
    // that failed. For example, if app_price is absent, id stays R.id.app_price and the two views
    // found before it are dropped.
    missingId: {
      id = R.id.action_btn;
      Button actionBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.app_author;
      TextView appAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appAuthor == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.app_price;
      TextView appPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appPrice == null) {
        break missingId;
      }

      id = R.id.app_rating;
      View appRating = ViewBindings.findChildViewById(rootView, id);
      if (appRating == null) {
        break missingId;
      }

      id = R.id.app_rating_layout;
      FrameLayout appRatingLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (appRatingLayout == null) {
        break missingId;
      }

      // banner is not looked up: it is rootView itself cast to LinearLayout, so banner and
      // getRoot() return the same object and no null check applies.
      LinearLayout banner = (LinearLayout) rootView;

      id = R.id.close_btn;
      ImageView closeBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after every lookup has passed, so a root of another
      // type raises ClassCastException, and only when no id was missing.
      return new BannerAppBinding((LinearLayout) rootView, actionBtn, appAuthor, appName, appPrice,
          appRating, appRatingLayout, banner, closeBtn, icon);
    }
    // Turns the numeric id left by the failed lookup into its resource name, so the message names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
