/*
 * Gives typed access to the five views of the address_bar_packed layout, all under a FrameLayout
 * root: an icon ImageView, an inner LinearLayout, a CardView background, a TranslatorLayout and an
 * address TextView. The inflate overloads create the tree and call bind, which looks each child up
 * by resource ID in a fixed order. A binding is returned only when all five are present. Otherwise
 * bind throws a NullPointerException whose message carries the resource name of the first absent
 * view.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.TranslatorLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class AddressBarPackedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgAddressBarWrappedSslIcon;

  @NonNull
  public final LinearLayout layAddressBarWrappedInner;

  @NonNull
  public final CardView layAddressBarWrappedInnerBackground;

  @NonNull
  public final TranslatorLayout layAddressBarWrappedTranslator;

  @NonNull
  public final TextView textAddressBarWrappedAddress;

  private AddressBarPackedBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgAddressBarWrappedSslIcon,
      @NonNull LinearLayout layAddressBarWrappedInner,
      @NonNull CardView layAddressBarWrappedInnerBackground,
      @NonNull TranslatorLayout layAddressBarWrappedTranslator,
      @NonNull TextView textAddressBarWrappedAddress) {
    this.rootView = rootView;
    this.imgAddressBarWrappedSslIcon = imgAddressBarWrappedSslIcon;
    this.layAddressBarWrappedInner = layAddressBarWrappedInner;
    this.layAddressBarWrappedInnerBackground = layAddressBarWrappedInnerBackground;
    this.layAddressBarWrappedTranslator = layAddressBarWrappedTranslator;
    this.textAddressBarWrappedAddress = textAddressBarWrappedAddress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressBarPackedBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree with no parent, leaving it detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressBarPackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. Attaching is done by the addView below,
    // which requires parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.address_bar_packed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressBarPackedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step writes the ID first and then searches, so on a break id identifies the view that
      // was missing. With several missing, only the first in this order is reported.
      id = R.id.img_address_bar_wrapped_ssl_icon;
      ImageView imgAddressBarWrappedSslIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgAddressBarWrappedSslIcon == null) {
        break missingId;
      }

      id = R.id.lay_address_bar_wrapped_inner;
      LinearLayout layAddressBarWrappedInner = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layAddressBarWrappedInner == null) {
        break missingId;
      }

      id = R.id.lay_address_bar_wrapped_inner_background;
      CardView layAddressBarWrappedInnerBackground = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (layAddressBarWrappedInnerBackground == null) {
        break missingId;
      }

      id = R.id.lay_address_bar_wrapped_translator;
      // The cast to TranslatorLayout throws ClassCastException if the view with this ID has
      // another type, rather than taking the missing-view path.
      TranslatorLayout layAddressBarWrappedTranslator = (TranslatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (layAddressBarWrappedTranslator == null) {
        break missingId;
      }

      id = R.id.text_address_bar_wrapped_address;
      TextView textAddressBarWrappedAddress = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textAddressBarWrappedAddress == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException unless the layout root is a FrameLayout.
      return new AddressBarPackedBinding((FrameLayout) rootView, imgAddressBarWrappedSslIcon,
          layAddressBarWrappedInner, layAddressBarWrappedInnerBackground,
          layAddressBarWrappedTranslator, textAddressBarWrappedAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
