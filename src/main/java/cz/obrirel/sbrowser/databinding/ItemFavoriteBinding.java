/*
 * Gives typed access to a favorite item: a LinearLayout root containing a favicon drawn by the
 * app's SvgImageView inside a FrameLayout, folder and selection icons, a menu button and a title.
 * Either inflate overload builds the layout and passes the root to bind. bind finds six children
 * by id. The frame field is the root itself rather than a looked-up child. As a result, frame and
 * getRoot return the same LinearLayout.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.specialcontent.speednavigation.quircle.SvgImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SvgImageView favicon;

  @NonNull
  public final FrameLayout faviconContainer;

  /**
   * Holds the same object as rootView, so changes made through either reference affect the one
   * root view.
   */
  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final ImageView iconFolder;

  @NonNull
  public final ImageView iconSelection;

  @NonNull
  public final ImageView menuBtn;

  @NonNull
  public final TextView title;

  private ItemFavoriteBinding(@NonNull LinearLayout rootView, @NonNull SvgImageView favicon,
      @NonNull FrameLayout faviconContainer, @NonNull LinearLayout frame,
      @NonNull ImageView iconFolder, @NonNull ImageView iconSelection, @NonNull ImageView menuBtn,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.favicon = favicon;
    this.faviconContainer = faviconContainer;
    this.frame = frame;
    this.iconFolder = iconFolder;
    this.iconSelection = iconSelection;
    this.menuBtn = menuBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the item root as the returned view, which bind
    // requires.
    View root = inflater.inflate(R.layout.item_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and the first null one breaks out with id set to the missing
    // view's id.
    missingId: {
      id = R.id.favicon;
      // findChildViewById is generic, so the result type is inferred from the variable and no
      // explicit cast appears. A wrong view type would surface as ClassCastException at this
      // assignment.
      SvgImageView favicon = ViewBindings.findChildViewById(rootView, id);
      if (favicon == null) {
        break missingId;
      }

      id = R.id.favicon_container;
      FrameLayout faviconContainer = ViewBindings.findChildViewById(rootView, id);
      if (faviconContainer == null) {
        break missingId;
      }

      // The root layout itself is the "frame" view.
      LinearLayout frame = (LinearLayout) rootView;

      // frame needs no lookup because findChildViewById only searches the root's descendants and
      // would never match the root itself.
      id = R.id.icon_folder;
      ImageView iconFolder = ViewBindings.findChildViewById(rootView, id);
      if (iconFolder == null) {
        break missingId;
      }

      id = R.id.icon_selection;
      ImageView iconSelection = ViewBindings.findChildViewById(rootView, id);
      if (iconSelection == null) {
        break missingId;
      }

      id = R.id.menu_btn;
      ImageView menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.title;
      // If two descendants share the title id, the one found under the earliest child of the root
      // is bound.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed both as rootView and, through frame, as a separate field.
      return new ItemFavoriteBinding((LinearLayout) rootView, favicon, faviconContainer, frame,
          iconFolder, iconSelection, menuBtn, title);
    }
    // getResourceName renders the failing int id in its named form, for example ending in
    // "id/menu_btn" when the menu button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
