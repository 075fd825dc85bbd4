package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.DisableableAppBarLayout;
import cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view.serchview.LightSearchView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class DefaultNativeHpAppBarLayoutBinding implements ViewBinding {
  /**
   * Held as a plain View because it is the caller's parent container, not a view created from this
   * layout.
   */
  @NonNull
  private final View rootView;

  /**
   * The app's DisableableAppBarLayout; the view with this id must be of that class.
   */
  @NonNull
  public final DisableableAppBarLayout defaultNativeHpAppBarLayoutAppBarLayout;

  @NonNull
  public final CollapsingToolbarLayout defaultNativeHpAppBarLayoutCollapsingToolbarLayout;

  @NonNull
  public final ImageView defaultNativeHpAppBarLayoutImageView;

  @NonNull
  public final ImageView defaultNativeHpAppBarLayoutLogin;

  /**
   * Text view in the profile area, checked like the login and premium icons.
   */
  @NonNull
  public final TextView defaultNativeHpAppBarLayoutProfileEmailCount;

  @NonNull
  public final FrameLayout defaultNativeHpAppBarLayoutProfileLayout;

  @NonNull
  public final ImageView defaultNativeHpAppBarLayoutProfilePremium;

  /**
   * The app's LightSearchView, found by id like the other children.
   */
  @NonNull
  public final LightSearchView defaultNativeHpAppBarLayoutSearchInput;

  @NonNull
  public final MaterialToolbar defaultNativeHpAppBarLayoutToolbar;

  /**
   * Takes the root and nine views in the order bind finds them.
   */
  private DefaultNativeHpAppBarLayoutBinding(@NonNull View rootView,
      @NonNull DisableableAppBarLayout defaultNativeHpAppBarLayoutAppBarLayout,
      @NonNull CollapsingToolbarLayout defaultNativeHpAppBarLayoutCollapsingToolbarLayout,
      @NonNull ImageView defaultNativeHpAppBarLayoutImageView,
      @NonNull ImageView defaultNativeHpAppBarLayoutLogin,
      @NonNull TextView defaultNativeHpAppBarLayoutProfileEmailCount,
      @NonNull FrameLayout defaultNativeHpAppBarLayoutProfileLayout,
      @NonNull ImageView defaultNativeHpAppBarLayoutProfilePremium,
      @NonNull LightSearchView defaultNativeHpAppBarLayoutSearchInput,
      @NonNull MaterialToolbar defaultNativeHpAppBarLayoutToolbar) {
    this.rootView = rootView;
    this.defaultNativeHpAppBarLayoutAppBarLayout = defaultNativeHpAppBarLayoutAppBarLayout;
    this.defaultNativeHpAppBarLayoutCollapsingToolbarLayout = defaultNativeHpAppBarLayoutCollapsingToolbarLayout;
    this.defaultNativeHpAppBarLayoutImageView = defaultNativeHpAppBarLayoutImageView;
    this.defaultNativeHpAppBarLayoutLogin = defaultNativeHpAppBarLayoutLogin;
    this.defaultNativeHpAppBarLayoutProfileEmailCount = defaultNativeHpAppBarLayoutProfileEmailCount;
    this.defaultNativeHpAppBarLayoutProfileLayout = defaultNativeHpAppBarLayoutProfileLayout;
    this.defaultNativeHpAppBarLayoutProfilePremium = defaultNativeHpAppBarLayoutProfilePremium;
    this.defaultNativeHpAppBarLayoutSearchInput = defaultNativeHpAppBarLayoutSearchInput;
    this.defaultNativeHpAppBarLayoutToolbar = defaultNativeHpAppBarLayoutToolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only this two-argument inflate exists, because the views cannot stand alone and always go into
   * parent.
   */
  @NonNull
  public static DefaultNativeHpAppBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with an exception naming parent, before inflation adds anything to it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Calling this method again on
    // the same parent adds the views a second time.
    inflater.inflate(R.layout.default_native_hp_app_bar_layout, parent);
    // Binds against parent, so getRoot() on the result returns the caller's own container.
    return bind(parent);
  }

  @NonNull
  public static DefaultNativeHpAppBarLayoutBinding bind(@NonNull View rootView) {
    // The lookups use findChildViewById's generic return type instead of explicit casts; a view of
    // the wrong class still fails with ClassCastException on assignment. Each step sets id first,
    // so a break leaves id at the first view not found.
    int id;
    missingId: {
      id = R.id.default_native_hp_app_bar_layout_AppBarLayout;
      DisableableAppBarLayout defaultNativeHpAppBarLayoutAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultNativeHpAppBarLayoutAppBarLayout == null) {
        break missingId;
      }

      id = R.id.default_native_hp_app_bar_layout_CollapsingToolbarLayout;
      CollapsingToolbarLayout defaultNativeHpAppBarLayoutCollapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultNativeHpAppBarLayoutCollapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.default_native_hp_app_bar_layout_ImageView;
      ImageView defaultNativeHpAppBarLayoutImageView = ViewBindings.findChildViewById(rootView, id);
      if (defaultNativeHpAppBarLayoutImageView == null) {
        break missingId;
      }

      id = R.id.default_native_hp_app_bar_layout_login;
      ImageView defaultNativeHpAppBarLayoutLogin = ViewBindings.findChildViewById(rootView, id);
      if (defaultNativeHpAppBarLayoutLogin == null) {
        break missingId;
      }

      id = R.id.default_native_hp_app_bar_layout_profile_email_count;
      TextView defaultNativeHpAppBarLayoutProfileEmailCount = ViewBindings.findChildViewById(rootView, id);
      if (defaultNativeHpAppBarLayoutProfileEmailCount == null) {
        break missingId;
      }

      id = R.id.default_native_hp_app_bar_layout_profile_layout;
      FrameLayout defaultNativeHpAppBarLayoutProfileLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultNativeHpAppBarLayoutProfileLayout == null) {
        break missingId;
      }

      id = R.id.default_native_hp_app_bar_layout_profile_premium;
      ImageView defaultNativeHpAppBarLayoutProfilePremium = ViewBindings.findChildViewById(rootView, id);
      if (defaultNativeHpAppBarLayoutProfilePremium == null) {
        break missingId;
      }

      id = R.id.default_native_hp_app_bar_layout_SearchInput;
      LightSearchView defaultNativeHpAppBarLayoutSearchInput = ViewBindings.findChildViewById(rootView, id);
      if (defaultNativeHpAppBarLayoutSearchInput == null) {
        break missingId;
      }

      id = R.id.default_native_hp_app_bar_layout_Toolbar;
      MaterialToolbar defaultNativeHpAppBarLayoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (defaultNativeHpAppBarLayoutToolbar == null) {
        break missingId;
      }

      // rootView is passed uncast, so any View holding these children can back the binding.
      return new DefaultNativeHpAppBarLayoutBinding(rootView, defaultNativeHpAppBarLayoutAppBarLayout,
          defaultNativeHpAppBarLayoutCollapsingToolbarLayout, defaultNativeHpAppBarLayoutImageView,
          defaultNativeHpAppBarLayoutLogin, defaultNativeHpAppBarLayoutProfileEmailCount,
          defaultNativeHpAppBarLayoutProfileLayout, defaultNativeHpAppBarLayoutProfilePremium,
          defaultNativeHpAppBarLayoutSearchInput, defaultNativeHpAppBarLayoutToolbar);
    }
    // getResourceName names the missing id in the message, e.g. the search input id if only that
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
