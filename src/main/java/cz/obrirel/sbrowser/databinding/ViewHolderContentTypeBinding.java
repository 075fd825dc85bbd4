/*
 * Inflates or wraps the view_holder_content_type layout, whose FrameLayout root holds four nested
 * layouts. For each nested layout, bind finds the view by ID and wraps it in that layout's own
 * binding class. The result exposes four sub-bindings instead of plain views. As in the other
 * bindings, the checks run in order, and the first absent ID produces a NullPointerException that
 * names it.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderContentTypeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This and the other three public fields are bindings, not views; a nested layout's views are
   * reached through its binding's fields.
   */
  @NonNull
  public final LayoutBadCacheBinding badCache;

  @NonNull
  public final LayoutMunipolisNoItemsBinding munipolisNoItems;

  @NonNull
  public final LayoutNoCacheBinding noCache;

  @NonNull
  public final ViewHolderNativeHpPostSkeletonBinding online;

  private ViewHolderContentTypeBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutBadCacheBinding badCache,
      @NonNull LayoutMunipolisNoItemsBinding munipolisNoItems,
      @NonNull LayoutNoCacheBinding noCache,
      @NonNull ViewHolderNativeHpPostSkeletonBinding online) {
    this.rootView = rootView;
    this.badCache = badCache;
    this.munipolisNoItems = munipolisNoItems;
    this.noCache = noCache;
    this.online = online;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderContentTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderContentTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the FrameLayout that bind casts; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_content_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderContentTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bad_cache;
      // The view is fetched as a plain View because the nested binding's bind gives it its
      // concrete type.
      View badCache = ViewBindings.findChildViewById(rootView, R.id.bad_cache);
      if (badCache == null) {
        break missingId;
      }
      // Each nested bind is called right after its view is found, so it runs before the next ID is
      // checked.
      LayoutBadCacheBinding badCacheBinding = LayoutBadCacheBinding.bind(badCache);

      id = R.id.munipolis_no_items;
      View munipolisNoItems = ViewBindings.findChildViewById(rootView, R.id.munipolis_no_items);
      if (munipolisNoItems == null) {
        break missingId;
      }
      LayoutMunipolisNoItemsBinding munipolisNoItemsBinding = LayoutMunipolisNoItemsBinding.bind(munipolisNoItems);

      id = R.id.no_cache;
      View noCache = ViewBindings.findChildViewById(rootView, R.id.no_cache);
      if (noCache == null) {
        break missingId;
      }
      LayoutNoCacheBinding noCacheBinding = LayoutNoCacheBinding.bind(noCache);

      // online is wrapped by ViewHolderNativeHpPostSkeletonBinding rather than a Layout-prefixed
      // binding, so its fields follow that class.
      id = R.id.online;
      View online = ViewBindings.findChildViewById(rootView, R.id.online);
      if (online == null) {
        break missingId;
      }
      ViewHolderNativeHpPostSkeletonBinding onlineBinding = ViewHolderNativeHpPostSkeletonBinding.bind(online);

      // The root must be a FrameLayout; this cast runs only after all four nested bindings have
      // been built.
      return new ViewHolderContentTypeBinding((FrameLayout) rootView, badCacheBinding,
          munipolisNoItemsBinding, noCacheBinding, onlineBinding);
    }
    // For example, if no_cache is absent, bad_cache and munipolis_no_items are found and bound
    // first. The message then names package:id/no_cache, and online is not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
