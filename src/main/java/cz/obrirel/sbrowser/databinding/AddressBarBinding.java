/*
 * Binds the address_bar layout, whose root is a CollapsingToolbarLayout containing a
 * MaterialToolbar and the unpacked and packed address bar views. The root view itself is also
 * exposed as panelAddressBarCollapsingToolbar, so getRoot and that field return the same object.
 * inflate builds the tree and hands it to bind. bind casts the root, then finds the three children
 * by ID, throwing for the first one absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.AddressBarPacked;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.AddressBarUnPacked;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class AddressBarBinding implements ViewBinding {
  @NonNull
  private final CollapsingToolbarLayout rootView;

  /**
   * Same object as rootView. It is taken from the root by a cast rather than found by ID.
   */
  @NonNull
  public final CollapsingToolbarLayout panelAddressBarCollapsingToolbar;

  @NonNull
  public final MaterialToolbar toolbarAddressBar;

  @NonNull
  public final AddressBarUnPacked unpackedAddressBar;

  @NonNull
  public final AddressBarPacked wrappedAddressBar;

  private AddressBarBinding(@NonNull CollapsingToolbarLayout rootView,
      @NonNull CollapsingToolbarLayout panelAddressBarCollapsingToolbar,
      @NonNull MaterialToolbar toolbarAddressBar, @NonNull AddressBarUnPacked unpackedAddressBar,
      @NonNull AddressBarPacked wrappedAddressBar) {
    this.rootView = rootView;
    this.panelAddressBarCollapsingToolbar = panelAddressBarCollapsingToolbar;
    this.toolbarAddressBar = toolbarAddressBar;
    this.unpackedAddressBar = unpackedAddressBar;
    this.wrappedAddressBar = wrappedAddressBar;
  }

  @Override
  @NonNull
  public CollapsingToolbarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added explicitly below when attachToParent is true; that path needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.address_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast directly rather than searched for. A root of another type throws
      // ClassCastException here, not the missing-ID exception.
      CollapsingToolbarLayout panelAddressBarCollapsingToolbar = (CollapsingToolbarLayout) rootView;

      // id is assigned only from here on, and every break below follows an assignment, so id is
      // always set when the block exits early.
      id = R.id.toolbar_address_bar;
      MaterialToolbar toolbarAddressBar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbarAddressBar == null) {
        break missingId;
      }

      id = R.id.unpacked_address_bar;
      AddressBarUnPacked unpackedAddressBar = (AddressBarUnPacked) ViewBindings.findChildViewById(rootView, id);
      if (unpackedAddressBar == null) {
        break missingId;
      }

      id = R.id.wrapped_address_bar;
      AddressBarPacked wrappedAddressBar = (AddressBarPacked) ViewBindings.findChildViewById(rootView, id);
      if (wrappedAddressBar == null) {
        break missingId;
      }

      return new AddressBarBinding((CollapsingToolbarLayout) rootView,
          panelAddressBarCollapsingToolbar, toolbarAddressBar, unpackedAddressBar,
          wrappedAddressBar);
    }
    // Reached only through a break. Names the first of toolbar_address_bar, unpacked_address_bar
    // and wrapped_address_bar that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
