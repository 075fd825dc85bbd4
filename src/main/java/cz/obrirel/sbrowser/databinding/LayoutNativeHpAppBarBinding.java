/*
 * Binds an app bar layout whose AppBarLayout root also fills the nativeHpAppbar field, plus a logo
 * image and a toolbar found by id. bind takes the root directly, then looks up the two children in
 * order, throwing with the resource name of the first missing one. Both inflate overloads end in
 * bind, so every field of an instance is non-null.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutNativeHpAppBarBinding implements ViewBinding {

  @NonNull
  private final AppBarLayout rootView;

  /**
   * Same object as rootView; both come from the view passed to bind.
   */
  @NonNull
  public final AppBarLayout nativeHpAppbar;

  @NonNull
  public final ImageView nativeHpAppbarLogo;

  @NonNull
  public final Toolbar nativeHpAppbarToolbar;

  private LayoutNativeHpAppBarBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout nativeHpAppbar, @NonNull ImageView nativeHpAppbarLogo,
      @NonNull Toolbar nativeHpAppbarToolbar) {
    this.rootView = rootView;
    this.nativeHpAppbar = nativeHpAppbar;
    this.nativeHpAppbarLogo = nativeHpAppbarLogo;
    this.nativeHpAppbarToolbar = nativeHpAppbarToolbar;
  }

  @NonNull
  public static LayoutNativeHpAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNativeHpAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below, so parent must be non-null if attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_native_hp_app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNativeHpAppBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root needs no lookup and cannot be reported missing. The cast throws
      // ClassCastException if it is not an AppBarLayout.
      AppBarLayout nativeHpAppbar = (AppBarLayout) rootView;

      id = R.id.native_hp_appbar_logo;
      ImageView nativeHpAppbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (nativeHpAppbarLogo == null) {
        break missingId;
      }

      id = R.id.native_hp_appbar_toolbar;
      // The declared type is the androidx.appcompat Toolbar, so a platform android.widget.Toolbar
      // under this id would fail the implicit cast with ClassCastException.
      Toolbar nativeHpAppbarToolbar = ViewBindings.findChildViewById(rootView, id);
      if (nativeHpAppbarToolbar == null) {
        break missingId;
      }

      return new LayoutNativeHpAppBarBinding((AppBarLayout) rootView, nativeHpAppbar,
          nativeHpAppbarLogo, nativeHpAppbarToolbar);
    }
    // id holds the last id tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }
}
