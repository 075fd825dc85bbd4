/*
 * Gives typed access to the views of the native ad layout: its root, a main layout, title, body,
 * social context, call to action button and two linear containers. inflate builds the layout
 * unattached, optionally adds it to the parent, then calls bind. bind runs seven lookups in a
 * fixed order and throws at the first miss, naming that id. A returned binding therefore always
 * holds every view.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AdvertFacebookViewBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, exposed under the ad unit name and typed as RelativeLayout.
   */
  public final RelativeLayout adUnit;

  public final RelativeLayout mainLayout;

  public final TextView nativeAdBody;

  public final Button nativeAdCallToAction;

  public final TextView nativeAdSocialContext;

  public final TextView nativeAdTitle;

  public final LinearLayout nativeAdchoiceLayout;

  public final LinearLayout nativeTextLayout;

  private AdvertFacebookViewBinding(RelativeLayout rootView, RelativeLayout adUnit,
      RelativeLayout mainLayout, TextView nativeAdBody, Button nativeAdCallToAction,
      TextView nativeAdSocialContext, TextView nativeAdTitle, LinearLayout nativeAdchoiceLayout,
      LinearLayout nativeTextLayout) {
    this.rootView = rootView;
    this.adUnit = adUnit;
    this.mainLayout = mainLayout;
    this.nativeAdBody = nativeAdBody;
    this.nativeAdCallToAction = nativeAdCallToAction;
    this.nativeAdSocialContext = nativeAdSocialContext;
    this.nativeAdTitle = nativeAdTitle;
    this.nativeAdchoiceLayout = nativeAdchoiceLayout;
    this.nativeTextLayout = nativeTextLayout;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AdvertFacebookViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdvertFacebookViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.advert_facebook_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertFacebookViewBinding bind(View rootView) {
    int id;
    missingId: {
      // adUnit is the root itself, so it needs no lookup and cannot fail; its cast runs before any
      // child lookup.
      RelativeLayout adUnit = (RelativeLayout) rootView;
      // Lookups run in this order, so when several views are missing the error names only the
      // first, starting with main_layout.
      id = R.id.main_layout;
      RelativeLayout mainLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.native_ad_body;
      TextView nativeAdBody = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeAdBody == null) {
        break missingId;
      }

      id = R.id.native_ad_call_to_action;
      // The call to action must be a Button, or this cast throws ClassCastException instead of
      // reporting a missing view.
      Button nativeAdCallToAction = (Button) ViewBindings.findChildViewById(rootView, id);
      if (nativeAdCallToAction == null) {
        break missingId;
      }

      id = R.id.native_ad_social_context;
      TextView nativeAdSocialContext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeAdSocialContext == null) {
        break missingId;
      }

      id = R.id.native_ad_title;
      TextView nativeAdTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nativeAdTitle == null) {
        break missingId;
      }

      id = R.id.native_adchoice_layout;
      // Both linear containers must be LinearLayout instances; a view with the right id but
      // another type fails at the cast.
      LinearLayout nativeAdchoiceLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeAdchoiceLayout == null) {
        break missingId;
      }

      id = R.id.native_text_layout;
      LinearLayout nativeTextLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nativeTextLayout == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as adUnit, so getRoot and adUnit return the same
      // view.
      return new AdvertFacebookViewBinding((RelativeLayout) rootView, adUnit, mainLayout,
          nativeAdBody, nativeAdCallToAction, nativeAdSocialContext, nativeAdTitle,
          nativeAdchoiceLayout, nativeTextLayout);
    }
    // getResourceName turns the id left by the failed lookup into its readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
