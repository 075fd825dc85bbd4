package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.favorites.FixedTabLayout;
import cz.obrirel.sbrowser.favorites.views.FavoriteFrameLayout;
import cz.obrirel.sbrowser.panels.gui.drawer.UndoLinearLayout;
import cz.obrirel.sbrowser.view.BlinkInfoView;
import cz.obrirel.sbrowser.view.TouchInterceptorLayout;

import unnamed.RootViewHolder;
import unnamed.ViewFinder;

/**
 * Holds the views of R.layout.favorites_fragment. All seventeen fields are required, and a binding
 * is built only after every lookup in bind succeeds, so no field is ever null.
 */
public final class FavoritesFragmentBinding implements RootViewHolder {
  @NonNull
  private final FrameLayout rootView;

  /**
   * emptyFavorites, emptyReadLater and headerFavorites are nested binding objects built from the
   * found view, not the raw views themselves.
   */
  @NonNull
  public final EmptyLayoutBinding emptyFavorites;

  @NonNull
  public final EmptyLayoutBinding emptyReadLater;

  @NonNull
  public final Button favoriteSave;

  @NonNull
  public final FrameLayout favoriteSaveContainer;

  @NonNull
  public final FrameLayout favoriteSpecialContainer;

  @NonNull
  public final FixedTabLayout favoriteTablayout;

  @NonNull
  public final ViewFlipper favoriteViewFlipper;

  @NonNull
  public final BlinkInfoView favoritesAddedInfo;

  @NonNull
  public final FrameLayout favoritesContentView;

  @NonNull
  public final ItemFavoriteHeaderBinding headerFavorites;

  @NonNull
  public final FrameLayout layFavoritesContent;

  @NonNull
  public final RecyclerView listFavorites;

  @NonNull
  public final ImageView listScreen;

  @NonNull
  public final FavoriteFrameLayout listViewContainer;

  @NonNull
  public final TouchInterceptorLayout readLaterContainer;

  @NonNull
  public final RecyclerView readLaterRecycler;

  @NonNull
  public final UndoLinearLayout undoBox;

  private FavoritesFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull EmptyLayoutBinding emptyFavorites, @NonNull EmptyLayoutBinding emptyReadLater,
      @NonNull Button favoriteSave, @NonNull FrameLayout favoriteSaveContainer,
      @NonNull FrameLayout favoriteSpecialContainer, @NonNull FixedTabLayout favoriteTablayout,
      @NonNull ViewFlipper favoriteViewFlipper, @NonNull BlinkInfoView favoritesAddedInfo,
      @NonNull FrameLayout favoritesContentView,
      @NonNull ItemFavoriteHeaderBinding headerFavorites,
      @NonNull FrameLayout layFavoritesContent, @NonNull RecyclerView listFavorites,
      @NonNull ImageView listScreen, @NonNull FavoriteFrameLayout listViewContainer,
      @NonNull TouchInterceptorLayout readLaterContainer, @NonNull RecyclerView readLaterRecycler,
      @NonNull UndoLinearLayout undoBox) {
    this.rootView = rootView;
    this.emptyFavorites = emptyFavorites;
    this.emptyReadLater = emptyReadLater;
    this.favoriteSave = favoriteSave;
    this.favoriteSaveContainer = favoriteSaveContainer;
    this.favoriteSpecialContainer = favoriteSpecialContainer;
    this.favoriteTablayout = favoriteTablayout;
    this.favoriteViewFlipper = favoriteViewFlipper;
    this.favoritesAddedInfo = favoritesAddedInfo;
    this.favoritesContentView = favoritesContentView;
    this.headerFavorites = headerFavorites;
    this.layFavoritesContent = layFavoritesContent;
    this.listFavorites = listFavorites;
    this.listScreen = listScreen;
    this.listViewContainer = listViewContainer;
    this.readLaterContainer = readLaterContainer;
    this.readLaterRecycler = readLaterRecycler;
    this.undoBox = undoBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself; parent only supplies layout params. When
   * attachToParent is true, parent must be non-null, or addView throws NullPointerException. With
   * false, the caller gets a detached root and must add it.
   */
  @NonNull
  public static FavoritesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the layout's own root rather than parent, which is what
    // bind needs to cast.
    View root = inflater.inflate(R.layout.favorites_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id under rootView in a fixed order and throws on the first one that is
   * absent. rootView must be a FrameLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static FavoritesFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is always set before each lookup, so a break leaves the missing view's id in place for
    // the error message.
    missingId: {
      id = R.id.empty_favorites;
      View emptyFavorites = ViewFinder.findViewById(id, rootView);
      if (emptyFavorites == null) {
        break missingId;
      }
      // A nested binding is created as soon as its view is found, before the later ids are
      // checked.
      EmptyLayoutBinding binding_emptyFavorites = EmptyLayoutBinding.bind(emptyFavorites);

      id = R.id.empty_read_later;
      View emptyReadLater = ViewFinder.findViewById(id, rootView);
      if (emptyReadLater == null) {
        break missingId;
      }
      EmptyLayoutBinding binding_emptyReadLater = EmptyLayoutBinding.bind(emptyReadLater);

      id = R.id.favorite_save;
      Button favoriteSave = ViewFinder.findViewById(id, rootView);
      if (favoriteSave == null) {
        break missingId;
      }

      id = R.id.favorite_save_container;
      FrameLayout favoriteSaveContainer = ViewFinder.findViewById(id, rootView);
      if (favoriteSaveContainer == null) {
        break missingId;
      }

      id = R.id.favorite_special_container;
      FrameLayout favoriteSpecialContainer = ViewFinder.findViewById(id, rootView);
      if (favoriteSpecialContainer == null) {
        break missingId;
      }

      id = R.id.favorite_tablayout;
      FixedTabLayout favoriteTablayout = ViewFinder.findViewById(id, rootView);
      if (favoriteTablayout == null) {
        break missingId;
      }

      id = R.id.favorite_view_flipper;
      ViewFlipper favoriteViewFlipper = ViewFinder.findViewById(id, rootView);
      if (favoriteViewFlipper == null) {
        break missingId;
      }

      id = R.id.favorites_added_info;
      BlinkInfoView favoritesAddedInfo = ViewFinder.findViewById(id, rootView);
      if (favoritesAddedInfo == null) {
        break missingId;
      }

      id = R.id.favorites_content_view;
      FrameLayout favoritesContentView = ViewFinder.findViewById(id, rootView);
      if (favoritesContentView == null) {
        break missingId;
      }

      id = R.id.header_favorites;
      View headerFavorites = ViewFinder.findViewById(id, rootView);
      if (headerFavorites == null) {
        break missingId;
      }
      ItemFavoriteHeaderBinding binding_headerFavorites = ItemFavoriteHeaderBinding.bind(headerFavorites);

      id = R.id.lay_favorites_content;
      FrameLayout layFavoritesContent = ViewFinder.findViewById(id, rootView);
      if (layFavoritesContent == null) {
        break missingId;
      }

      id = R.id.list_favorites;
      RecyclerView listFavorites = ViewFinder.findViewById(id, rootView);
      if (listFavorites == null) {
        break missingId;
      }

      id = R.id.list_screen;
      ImageView listScreen = ViewFinder.findViewById(id, rootView);
      if (listScreen == null) {
        break missingId;
      }

      id = R.id.list_view_container;
      FavoriteFrameLayout listViewContainer = ViewFinder.findViewById(id, rootView);
      if (listViewContainer == null) {
        break missingId;
      }

      id = R.id.read_later_container;
      TouchInterceptorLayout readLaterContainer = ViewFinder.findViewById(id, rootView);
      if (readLaterContainer == null) {
        break missingId;
      }

      id = R.id.read_later_recycler;
      RecyclerView readLaterRecycler = ViewFinder.findViewById(id, rootView);
      if (readLaterRecycler == null) {
        break missingId;
      }

      id = R.id.undo_box;
      UndoLinearLayout undoBox = ViewFinder.findViewById(id, rootView);
      if (undoBox == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null.
      return new FavoritesFragmentBinding((FrameLayout) rootView, binding_emptyFavorites,
          binding_emptyReadLater, favoriteSave, favoriteSaveContainer, favoriteSpecialContainer,
          favoriteTablayout, favoriteViewFlipper, favoritesAddedInfo, favoritesContentView,
          binding_headerFavorites, layFavoritesContent, listFavorites, listScreen, listViewContainer,
          readLaterContainer, readLaterRecycler, undoBox);
    }
    // Only the first missing id in the order above is reported. If several are absent, fixing one
    // exposes the next. getResourceName gives the id's "package:type/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
