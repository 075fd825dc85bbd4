/*
 * Gives typed access to the views of the fragment_native_hp layout, with a CoordinatorLayout root.
 * The tree includes a refresh layout, a RecyclerView and its wrapper, a scroll-up button, a reload
 * card with its text, a placeholder and a frame named bad_cache. inflate creates the layout and
 * delegates to bind, which looks up each child by ID in a fixed order. The first one not found
 * makes bind throw a NullPointerException naming that ID. The returned binding therefore always
 * holds a non-null reference to each view.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.nativehp.widget.NhpSwipeRefreshLayout;
import cz.obrirel.sbrowser.panels.refaktor.special.SpecialView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentNativeHpBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts it to CoordinatorLayout only after all child lookups succeed.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout badCache;

  /**
   * The button type comes from the Material Components library, so the layout must declare it from
   * that package or the typed lookup fails.
   */
  @NonNull
  public final FloatingActionButton fabScrollUp;

  @NonNull
  public final SpecialView nativeHpSpecialContentPlaceholder;

  /**
   * Found by the bare ID recycler; recyclerWrapper is a separate FrameLayout.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final FrameLayout recyclerWrapper;

  @NonNull
  public final CardView reloadBoxesContent;

  @NonNull
  public final TextView reloadBoxesText;

  /**
   * A project subclass of a swipe-to-refresh layout, found by ID like the other children, not by
   * type.
   */
  @NonNull
  public final NhpSwipeRefreshLayout swipeRefreshLayout;

  /**
   * Only bind calls this, passing views already checked for null.
   */
  private FragmentNativeHpBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout badCache, @NonNull FloatingActionButton fabScrollUp,
      @NonNull SpecialView nativeHpSpecialContentPlaceholder, @NonNull RecyclerView recycler,
      @NonNull FrameLayout recyclerWrapper, @NonNull CardView reloadBoxesContent,
      @NonNull TextView reloadBoxesText, @NonNull NhpSwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.badCache = badCache;
    this.fabScrollUp = fabScrollUp;
    this.nativeHpSpecialContentPlaceholder = nativeHpSpecialContentPlaceholder;
    this.recycler = recycler;
    this.recyclerWrapper = recyclerWrapper;
    this.reloadBoxesContent = reloadBoxesContent;
    this.reloadBoxesText = reloadBoxesText;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNativeHpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNativeHpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; parent contributes layout params only, and attachment is the separate
    // step below.
    View root = inflater.inflate(R.layout.fragment_native_hp, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the root's descendants. A view whose class does not match the declared
   * type throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static FragmentNativeHpBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means the view with ID id was not found.
    missingId: {
      id = R.id.bad_cache;
      FrameLayout badCache = ViewBindings.findChildViewById(rootView, id);
      if (badCache == null) {
        break missingId;
      }

      id = R.id.fab_scroll_up;
      FloatingActionButton fabScrollUp = ViewBindings.findChildViewById(rootView, id);
      if (fabScrollUp == null) {
        break missingId;
      }

      id = R.id.native_hp_special_content_placeholder;
      SpecialView nativeHpSpecialContentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (nativeHpSpecialContentPlaceholder == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.recycler_wrapper;
      FrameLayout recyclerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (recyclerWrapper == null) {
        break missingId;
      }

      id = R.id.reload_boxes_content;
      CardView reloadBoxesContent = ViewBindings.findChildViewById(rootView, id);
      if (reloadBoxesContent == null) {
        break missingId;
      }

      id = R.id.reload_boxes_text;
      TextView reloadBoxesText = ViewBindings.findChildViewById(rootView, id);
      if (reloadBoxesText == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      NhpSwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Every lookup has succeeded; the root cast can still fail if the root is not a
      // CoordinatorLayout.
      return new FragmentNativeHpBinding((CoordinatorLayout) rootView, badCache, fabScrollUp,
          nativeHpSpecialContentPlaceholder, recycler, recyclerWrapper, reloadBoxesContent,
          reloadBoxesText, swipeRefreshLayout);
    }
    // The message names the first missing ID in lookup order, such as bad_cache when that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
