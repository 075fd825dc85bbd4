/*
 * Gives typed access to the empty_layout_favorites layout, whose root is an
 * AutoAdjustOrientationView containing a landscape and a portrait LinearLayout. bind casts the
 * root once and stores it as both rootView and emptyLayoutFavorites, then resolves the two
 * children in order. Any missing child ends in an exception that names its ID.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.favorites.views.AutoAdjustOrientationView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class EmptyLayoutFavoritesBinding implements ViewBinding {
  @NonNull
  private final AutoAdjustOrientationView rootView;

  /**
   * Holds the same object as rootView, because bind fills both from one cast of the root.
   */
  @NonNull
  public final AutoAdjustOrientationView emptyLayoutFavorites;

  /**
   * Found by ID under the root; landscape is looked up before portrait, so it is reported first if
   * both are absent.
   */
  @NonNull
  public final LinearLayout landscape;

  @NonNull
  public final LinearLayout portrait;

  private EmptyLayoutFavoritesBinding(@NonNull AutoAdjustOrientationView rootView,
      @NonNull AutoAdjustOrientationView emptyLayoutFavorites, @NonNull LinearLayout landscape,
      @NonNull LinearLayout portrait) {
    this.rootView = rootView;
    this.emptyLayoutFavorites = emptyLayoutFavorites;
    this.landscape = landscape;
    this.portrait = portrait;
  }

  @Override
  @NonNull
  public AutoAdjustOrientationView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyLayoutFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated unattached and then added to parent only when requested; attachToParent true with a
   * null parent throws NullPointerException.
   */
  @NonNull
  public static EmptyLayoutFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_layout_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLayoutFavoritesBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type throws ClassCastException even
    // when both children are present.
    AutoAdjustOrientationView emptyLayoutFavorites = (AutoAdjustOrientationView) rootView;

    // id names the child being searched for; if landscape resolves but portrait does not, the
    // exception reports portrait.
    int id;
    missingId: {
      id = R.id.landscape;
      LinearLayout landscape = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.landscape);
      if (landscape == null) {
        break missingId;
      }

      id = R.id.portrait;
      LinearLayout portrait = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.portrait);
      if (portrait == null) {
        break missingId;
      }

      return new EmptyLayoutFavoritesBinding((AutoAdjustOrientationView) rootView, emptyLayoutFavorites, landscape, portrait);
    }
    // Builds the message from the resource name of the ID recorded at the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
