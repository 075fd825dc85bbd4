/*
 * Binds the view_add_speed_navigation layout: a LinearLayout root with an empty-state section, a
 * search container, a RecyclerView and two SearchViewSpeedNavigation fields. bind looks the
 * children up in a fixed order, wraps the empty-state view in its own EmptyLayoutSpeedNavBinding,
 * and constructs the binding only once every lookup has succeeded. The first id that fails is
 * reported by name in a NullPointerException. Both inflate overloads end in bind.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.specialcontent.speednavigation.add.SearchViewSpeedNavigation;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewAddSpeedNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding rather than a raw view, so the empty-state children are reached through
   * that binding's own fields.
   */
  @NonNull
  public final EmptyLayoutSpeedNavBinding layAddSpeedNavigationEmpty;

  /**
   * Same object as the root returned by getRoot, not a separate child.
   */
  @NonNull
  public final LinearLayout layAddSpeedNavigationParent;

  @NonNull
  public final LinearLayout laySearchAddSpeedNavigation;

  @NonNull
  public final RecyclerView recyclerAddSpeedNavigation;

  @NonNull
  public final SearchViewSpeedNavigation searchAddSpeedNavigation;

  /**
   * Required just like searchAddSpeedNavigation: if the layout lacks either id, bind throws.
   */
  @NonNull
  public final SearchViewSpeedNavigation searchAddSpeedNavigationTablet;

  private ViewAddSpeedNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull EmptyLayoutSpeedNavBinding layAddSpeedNavigationEmpty,
      @NonNull LinearLayout layAddSpeedNavigationParent,
      @NonNull LinearLayout laySearchAddSpeedNavigation,
      @NonNull RecyclerView recyclerAddSpeedNavigation,
      @NonNull SearchViewSpeedNavigation searchAddSpeedNavigation,
      @NonNull SearchViewSpeedNavigation searchAddSpeedNavigationTablet) {
    this.rootView = rootView;
    this.layAddSpeedNavigationEmpty = layAddSpeedNavigationEmpty;
    this.layAddSpeedNavigationParent = layAddSpeedNavigationParent;
    this.laySearchAddSpeedNavigation = laySearchAddSpeedNavigation;
    this.recyclerAddSpeedNavigation = recyclerAddSpeedNavigation;
    this.searchAddSpeedNavigation = searchAddSpeedNavigation;
    this.searchAddSpeedNavigationTablet = searchAddSpeedNavigationTablet;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddSpeedNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddSpeedNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_add_speed_navigation, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddSpeedNavigationBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id in "id".
    int id;
    missingId: {
      id = R.id.lay_add_speed_navigation_empty;
      View layAddSpeedNavigationEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layAddSpeedNavigationEmpty == null) {
        break missingId;
      }
      // The nested layout is bound before the remaining lookups, so an error raised inside it
      // surfaces before any missing id further down is checked.
      EmptyLayoutSpeedNavBinding binding_layAddSpeedNavigationEmpty = EmptyLayoutSpeedNavBinding.bind(layAddSpeedNavigationEmpty);

      // Taken from the root rather than searched for, so no lookup can fail for this field.
      LinearLayout layAddSpeedNavigationParent = (LinearLayout) rootView;

      id = R.id.lay_search_add_speed_navigation;
      LinearLayout laySearchAddSpeedNavigation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (laySearchAddSpeedNavigation == null) {
        break missingId;
      }

      id = R.id.recycler_add_speed_navigation;
      RecyclerView recyclerAddSpeedNavigation = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerAddSpeedNavigation == null) {
        break missingId;
      }

      id = R.id.search_add_speed_navigation;
      // Each cast relies on the layout: a view with this id but another class throws
      // ClassCastException instead of the missing-id error.
      SearchViewSpeedNavigation searchAddSpeedNavigation = (SearchViewSpeedNavigation) ViewBindings.findChildViewById(rootView, id);
      if (searchAddSpeedNavigation == null) {
        break missingId;
      }

      id = R.id.search_add_speed_navigation_tablet;
      SearchViewSpeedNavigation searchAddSpeedNavigationTablet = (SearchViewSpeedNavigation) ViewBindings.findChildViewById(rootView, id);
      if (searchAddSpeedNavigationTablet == null) {
        break missingId;
      }

      return new ViewAddSpeedNavigationBinding((LinearLayout) rootView,
          binding_layAddSpeedNavigationEmpty, layAddSpeedNavigationParent, laySearchAddSpeedNavigation,
          recyclerAddSpeedNavigation, searchAddSpeedNavigation, searchAddSpeedNavigationTablet);
    }
    // Example: a layout without the tablet search view passes the first four lookups and reports a
    // name ending in id/search_add_speed_navigation_tablet.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
