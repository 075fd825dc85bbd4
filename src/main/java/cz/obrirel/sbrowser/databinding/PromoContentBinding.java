/*
 * Binds the promo content layout, a ConstraintLayout root holding six required views: four
 * TextViews, an ImageView and a Button. bind looks each up by ID in a fixed order and returns an
 * instance only when all six are present. Otherwise it throws naming the first missing ID, and the
 * root is cast only at the end.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

/**
 * Every field is final and set once; the private constructor leaves bind as the only way to build
 * one.
 */
public final class PromoContentBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView promoContentActionInfo;

  public final ImageView promoContentBanner;

  public final TextView promoContentReject;

  /**
   * Unlike the other five children this is typed as Button, so bind's cast requires the view under
   * this ID to be a Button or a subclass of it.
   */
  public final Button promoContentSend;

  public final TextView promoContentText;

  public final TextView promoContentTitle;

  private PromoContentBinding(final ConstraintLayout rootView,
      final TextView promoContentActionInfo, final ImageView promoContentBanner,
      final TextView promoContentReject, final Button promoContentSend,
      final TextView promoContentText, final TextView promoContentTitle) {
    this.rootView = rootView;
    this.promoContentActionInfo = promoContentActionInfo;
    this.promoContentBanner = promoContentBanner;
    this.promoContentReject = promoContentReject;
    this.promoContentSend = promoContentSend;
    this.promoContentText = promoContentText;
    this.promoContentTitle = promoContentTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoContentBinding bind(@NonNull final View rootView) {
    // Written before every lookup so the throw after the block names whichever view was absent.
    int id;
    missingId: {
      id = R.id.promo_content_action_info;
      // The order here decides the report: with both action_info and banner missing, only
      // action_info appears in the message.
      final TextView promoContentActionInfo = (TextView) ViewBindings.findChildViewById(rootView, R.id.promo_content_action_info);
      if (promoContentActionInfo == null) {
        break missingId;
      }

      id = R.id.promo_content_banner;
      final ImageView promoContentBanner = (ImageView) ViewBindings.findChildViewById(rootView, R.id.promo_content_banner);
      if (promoContentBanner == null) {
        break missingId;
      }

      id = R.id.promo_content_reject;
      final TextView promoContentReject = (TextView) ViewBindings.findChildViewById(rootView, R.id.promo_content_reject);
      if (promoContentReject == null) {
        break missingId;
      }

      id = R.id.promo_content_send;
      final Button promoContentSend = (Button) ViewBindings.findChildViewById(rootView, R.id.promo_content_send);
      if (promoContentSend == null) {
        break missingId;
      }

      id = R.id.promo_content_text;
      final TextView promoContentText = (TextView) ViewBindings.findChildViewById(rootView, R.id.promo_content_text);
      if (promoContentText == null) {
        break missingId;
      }

      id = R.id.promo_content_title;
      final TextView promoContentTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.promo_content_title);
      if (promoContentTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all lookups, so a root of another type fails with
      // ClassCastException only once every child was found.
      return new PromoContentBinding((ConstraintLayout) rootView, promoContentActionInfo, promoContentBanner, promoContentReject, promoContentSend, promoContentText, promoContentTitle);
    }
    // Only reachable by break; getResourceName turns the recorded ID into its full
    // package:type/entry name, which is appended to the fixed message text.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PromoContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromoContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; with the flag set it must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.promo_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
