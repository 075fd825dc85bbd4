/*
 * Wraps the view_text_and_pin layout, a LinearLayout, and exposes its two TextViews as fields so
 * callers avoid repeated lookups. Both inflate overloads end in bind, which looks up each required
 * child by ID. bind either returns a fully populated binding or throws, so a constructed instance
 * never holds a null view.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewTextAndPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textPin;

  @NonNull
  public final TextView textPinMsg;

  private ViewTextAndPinBinding(@NonNull LinearLayout rootView, @NonNull TextView textPin,
      @NonNull TextView textPinMsg) {
    this.rootView = rootView;
    this.textPin = textPin;
    this.textPinMsg = textPinMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextAndPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextAndPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params for the root.
    // Attaching is done separately below, so the view passed to bind is always the inflated root
    // and never the parent.
    View root = inflater.inflate(R.layout.view_text_and_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextAndPinBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. id keeps the last
    // ID tried, so the message names exactly the view that was absent. For example, it reports
    // text_pin_msg when text_pin was found but text_pin_msg was not.
    missingId: {
      id = R.id.text_pin;
      TextView textPin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPin == null) {
        break missingId;
      }

      id = R.id.text_pin_msg;
      TextView textPinMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPinMsg == null) {
        break missingId;
      }

      return new ViewTextAndPinBinding((LinearLayout) rootView, textPin, textPinMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
