/*
 * Wraps the view_holder_native_hp_feed_header layout: a LinearLayout root holding two text views,
 * a FrameLayout, a RadioGroup and a HorizontalScrollView. Callers inflate through either overload,
 * and both feed the tree to bind. bind resolves the five id-based children in order and fails with
 * the name of the first missing one. The root is exposed a second time as
 * viewHolderNativeHpFeedHeaderRoot.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderNativeHpFeedHeaderBinding implements ViewBinding {
  /// The view this {@code ViewHolderNativeHpFeedHeaderBinding} is bound to. Typically
  /// the root element of the layout file.
  private final LinearLayout rootView;

  public final TextView viewHolderNativeHpFeedHeaderEditLocations;

  public final TextView viewHolderNativeHpFeedHeaderIsUserLoginButton;

  public final FrameLayout viewHolderNativeHpFeedHeaderIsUserLoginContainer;

  public final RadioGroup viewHolderNativeHpFeedHeaderRadio;

  /**
   * bind does not look this field up by id; it assigns the cast root itself, so this field and
   * getRoot return the same view.
   */
  public final LinearLayout viewHolderNativeHpFeedHeaderRoot;

  public final HorizontalScrollView viewHolderNativeHpFeedHeaderScrollContainer;

  private ViewHolderNativeHpFeedHeaderBinding(LinearLayout rootView,
      TextView viewHolderNativeHpFeedHeaderEditLocations,
      TextView viewHolderNativeHpFeedHeaderIsUserLoginButton,
      FrameLayout viewHolderNativeHpFeedHeaderIsUserLoginContainer,
      RadioGroup viewHolderNativeHpFeedHeaderRadio, LinearLayout viewHolderNativeHpFeedHeaderRoot,
      HorizontalScrollView viewHolderNativeHpFeedHeaderScrollContainer) {
    this.rootView = rootView;
    this.viewHolderNativeHpFeedHeaderEditLocations = viewHolderNativeHpFeedHeaderEditLocations;
    this.viewHolderNativeHpFeedHeaderIsUserLoginButton = viewHolderNativeHpFeedHeaderIsUserLoginButton;
    this.viewHolderNativeHpFeedHeaderIsUserLoginContainer = viewHolderNativeHpFeedHeaderIsUserLoginContainer;
    this.viewHolderNativeHpFeedHeaderRadio = viewHolderNativeHpFeedHeaderRadio;
    this.viewHolderNativeHpFeedHeaderRoot = viewHolderNativeHpFeedHeaderRoot;
    this.viewHolderNativeHpFeedHeaderScrollContainer = viewHolderNativeHpFeedHeaderScrollContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewHolderNativeHpFeedHeaderBinding inflate(LayoutInflater inflater) {
    // The returned root has no parent, and its root-level layout attributes are not applied,
    // because no parent is given to build layout parameters from.
    return inflate(inflater, null, false);
  }

  public static ViewHolderNativeHpFeedHeaderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root even when
    // parent is given. parent then only supplies layout parameters, and it must be non-null if
    // attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.view_holder_native_hp_feed_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHolderNativeHpFeedHeaderBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Order decides which id is reported. For example, if the radio group and the scroll
      // container are both absent, the break happens at the radio group check and id is left set
      // to the radio group's id.
      id = R.id.view_holder_native_hp_feed_header_edit_locations;
      TextView viewHolderNativeHpFeedHeaderEditLocations = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_feed_header_edit_locations);
      if (viewHolderNativeHpFeedHeaderEditLocations == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_feed_header_is_user_login_button;
      TextView viewHolderNativeHpFeedHeaderIsUserLoginButton = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_feed_header_is_user_login_button);
      if (viewHolderNativeHpFeedHeaderIsUserLoginButton == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_feed_header_is_user_login_container;
      FrameLayout viewHolderNativeHpFeedHeaderIsUserLoginContainer = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_feed_header_is_user_login_container);
      if (viewHolderNativeHpFeedHeaderIsUserLoginContainer == null) {
        break missingId;
      }

      id = R.id.view_holder_native_hp_feed_header_radio;
      RadioGroup viewHolderNativeHpFeedHeaderRadio = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_feed_header_radio);
      if (viewHolderNativeHpFeedHeaderRadio == null) {
        break missingId;
      }

      // This step is a cast rather than a lookup, so it cannot trigger the missing-view path. A
      // root that is not a LinearLayout throws ClassCastException here, before the scroll
      // container is checked.
      LinearLayout viewHolderNativeHpFeedHeaderRoot = (LinearLayout) rootView;

      id = R.id.view_holder_native_hp_feed_header_scroll_container;
      HorizontalScrollView viewHolderNativeHpFeedHeaderScrollContainer = ViewBindings.findChildViewById(rootView, R.id.view_holder_native_hp_feed_header_scroll_container);
      if (viewHolderNativeHpFeedHeaderScrollContainer == null) {
        break missingId;
      }

      return new ViewHolderNativeHpFeedHeaderBinding((LinearLayout) rootView,
          viewHolderNativeHpFeedHeaderEditLocations, viewHolderNativeHpFeedHeaderIsUserLoginButton,
          viewHolderNativeHpFeedHeaderIsUserLoginContainer, viewHolderNativeHpFeedHeaderRadio,
          viewHolderNativeHpFeedHeaderRoot, viewHolderNativeHpFeedHeaderScrollContainer);
    }
    // Only the first missing id is ever reported. Once that view is restored, a later run may
    // report the next missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
