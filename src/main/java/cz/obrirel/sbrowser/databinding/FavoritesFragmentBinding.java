/*
 * Gives typed access to the views of the favorites_fragment layout so callers need not look them
 * up by ID. Both inflate overloads inflate that layout and pass its root to bind. bind finds every
 * required child in a fixed order, and the two empty-state views and the header are wrapped in
 * their own binding classes. The private constructor then stores all of them in final fields. If
 * any child is missing, bind throws instead of returning a partly filled binding, so every public
 * field is non-null once an instance exists.
 */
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FavoritesFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts it to FrameLayout, so a root of any other type fails
   * with ClassCastException before this field is set.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding, not a bare view: bind finds the included view and passes it through
   * EmptyLayoutBinding.bind.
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

  /**
   * Nested binding built by ItemFavoriteHeaderBinding.bind from the view with ID header_favorites.
   */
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

  /**
   * Private, so bind is the only way to build an instance, and bind has already checked every
   * argument for null.
   */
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

  /**
   * Returns the same FrameLayout instance on each call; the caller adds it to a window or parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static FavoritesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching so the parent is used only to resolve layout params;
    // attachment is done separately below.
    View root = inflater.inflate(R.layout.favorites_fragment, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a lookup failure can leave the root already added to parent.
    return bind(root);
  }

  /**
   * Also works on a root from another source, such as one already inflated, provided it contains
   * every required ID.
   */
  @NonNull
  public static FavoritesFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out to the error path below. id is set before each
    // lookup, so it names the first missing view in this order.
    missingId: {
      id = R.id.empty_favorites;
      // findChildViewById searches the root's descendants, not the root itself. The result is cast
      // to the declared type, so a view of the wrong class fails with ClassCastException, not the
      // missing-view error.
      View emptyFavorites = ViewBindings.findChildViewById(rootView, id);
      if (emptyFavorites == null) {
        break missingId;
      }
      // Wraps the included layout right away, so a failure inside EmptyLayoutBinding.bind surfaces
      // before later IDs are checked.
      EmptyLayoutBinding binding_emptyFavorites = EmptyLayoutBinding.bind(emptyFavorites);

      id = R.id.empty_read_later;
      View emptyReadLater = ViewBindings.findChildViewById(rootView, id);
      if (emptyReadLater == null) {
        break missingId;
      }
      EmptyLayoutBinding binding_emptyReadLater = EmptyLayoutBinding.bind(emptyReadLater);

      id = R.id.favorite_save;
      Button favoriteSave = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSave == null) {
        break missingId;
      }

      id = R.id.favorite_save_container;
      FrameLayout favoriteSaveContainer = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSaveContainer == null) {
        break missingId;
      }

      id = R.id.favorite_special_container;
      FrameLayout favoriteSpecialContainer = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSpecialContainer == null) {
        break missingId;
      }

      id = R.id.favorite_tablayout;
      FixedTabLayout favoriteTablayout = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTablayout == null) {
        break missingId;
      }

      id = R.id.favorite_view_flipper;
      ViewFlipper favoriteViewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (favoriteViewFlipper == null) {
        break missingId;
      }

      id = R.id.favorites_added_info;
      BlinkInfoView favoritesAddedInfo = ViewBindings.findChildViewById(rootView, id);
      if (favoritesAddedInfo == null) {
        break missingId;
      }

      id = R.id.favorites_content_view;
      FrameLayout favoritesContentView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesContentView == null) {
        break missingId;
      }

      id = R.id.header_favorites;
      View headerFavorites = ViewBindings.findChildViewById(rootView, id);
      if (headerFavorites == null) {
        break missingId;
      }
      // The header is kept only as its nested binding; the raw View is not stored.
      ItemFavoriteHeaderBinding binding_headerFavorites = ItemFavoriteHeaderBinding.bind(headerFavorites);

      id = R.id.lay_favorites_content;
      FrameLayout layFavoritesContent = ViewBindings.findChildViewById(rootView, id);
      if (layFavoritesContent == null) {
        break missingId;
      }

      id = R.id.list_favorites;
      RecyclerView listFavorites = ViewBindings.findChildViewById(rootView, id);
      if (listFavorites == null) {
        break missingId;
      }

      id = R.id.list_screen;
      ImageView listScreen = ViewBindings.findChildViewById(rootView, id);
      if (listScreen == null) {
        break missingId;
      }

      id = R.id.list_view_container;
      FavoriteFrameLayout listViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (listViewContainer == null) {
        break missingId;
      }

      id = R.id.read_later_container;
      TouchInterceptorLayout readLaterContainer = ViewBindings.findChildViewById(rootView, id);
      if (readLaterContainer == null) {
        break missingId;
      }

      id = R.id.read_later_recycler;
      RecyclerView readLaterRecycler = ViewBindings.findChildViewById(rootView, id);
      if (readLaterRecycler == null) {
        break missingId;
      }

      id = R.id.undo_box;
      UndoLinearLayout undoBox = ViewBindings.findChildViewById(rootView, id);
      if (undoBox == null) {
        break missingId;
      }

      // Reached only when every lookup above found a view.
      return new FavoritesFragmentBinding((FrameLayout) rootView, binding_emptyFavorites,
          binding_emptyReadLater, favoriteSave, favoriteSaveContainer, favoriteSpecialContainer,
          favoriteTablayout, favoriteViewFlipper, favoritesAddedInfo, favoritesContentView,
          binding_headerFavorites, layFavoritesContent, listFavorites, listScreen, listViewContainer,
          readLaterContainer, readLaterRecycler, undoBox);
    }
    // Turns the numeric ID into its resource name for the message. For example, if undo_box is
    // absent, the exception names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
