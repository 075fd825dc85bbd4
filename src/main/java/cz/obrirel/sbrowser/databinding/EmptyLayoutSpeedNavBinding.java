/*
 * Gives typed access to the empty_layout_speed_nav layout: an AutoAdjustOrientationView root
 * containing landscape and portrait LinearLayouts. Both inflate overloads hand the inflated root
 * to bind. bind casts the root once and stores it as both rootView and emptyLayoutFavorites, then
 * resolves the two children or throws an exception naming the first missing ID.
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
public final class EmptyLayoutSpeedNavBinding implements ViewBinding {
  @NonNull
  private final AutoAdjustOrientationView rootView;

  /**
   * Despite its name, holds this layout's own root: the same object as rootView, from the cast in
   * bind.
   */
  @NonNull
  public final AutoAdjustOrientationView emptyLayoutFavorites;

  /**
   * Resolved before portrait, so it is the ID reported when both are absent.
   */
  @NonNull
  public final LinearLayout landscape;

  @NonNull
  public final LinearLayout portrait;

  private EmptyLayoutSpeedNavBinding(@NonNull AutoAdjustOrientationView rootView,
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
  public static EmptyLayoutSpeedNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated with attachToRoot false and added only when requested; attachToParent true with a
   * null parent throws NullPointerException.
   */
  @NonNull
  public static EmptyLayoutSpeedNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_layout_speed_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLayoutSpeedNavBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root of another type throws ClassCastException even
    // if both children exist.
    AutoAdjustOrientationView emptyLayoutFavorites = (AutoAdjustOrientationView) rootView;

    // id is set ahead of each search; if only portrait is missing, its ID is the one reported.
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

      return new EmptyLayoutSpeedNavBinding((AutoAdjustOrientationView) rootView,
          emptyLayoutFavorites, landscape, portrait);
    }
    // Converts the ID recorded at the failed lookup into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
