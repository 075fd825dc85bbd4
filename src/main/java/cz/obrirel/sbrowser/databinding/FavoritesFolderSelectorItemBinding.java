/*
 * Gives typed access to a favorites_folder_selector_item row: a LinearLayout holding a confirm
 * icon, an icon, a paddingLeft text view and a title. Both inflate overloads produce the row and
 * pass its root to bind. bind resolves the four children in order and either builds the binding or
 * throws an exception naming the first ID it could not find.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class FavoritesFolderSelectorItemBinding implements ViewBinding {
  /**
   * Root of the row; bind casts the given view to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView confirmIcon;

  @NonNull
  public final ImageView icon;

  /**
   * Bound as a TextView despite its name, so the cast in bind requires a TextView, or a subclass,
   * under padding_left.
   */
  @NonNull
  public final TextView paddingLeft;

  @NonNull
  public final TextView title;

  private FavoritesFolderSelectorItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView confirmIcon, @NonNull ImageView icon, @NonNull TextView paddingLeft,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.confirmIcon = confirmIcon;
    this.icon = icon;
    this.paddingLeft = paddingLeft;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesFolderSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The row is inflated unattached with the parent's layout params and added only when
   * attachToParent is true; true with a null parent throws NullPointerException.
   */
  @NonNull
  public static FavoritesFolderSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favorites_folder_selector_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesFolderSelectorItemBinding bind(@NonNull View rootView) {
    // Lookups run confirm_icon, icon, padding_left, title, and id tracks each one; if the first
    // three resolve but title does not, the exception names title.
    int id;
    missingId: {
      id = R.id.confirm_icon;
      ImageView confirmIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.confirm_icon);
      if (confirmIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon);
      if (icon == null) {
        break missingId;
      }

      id = R.id.padding_left;
      TextView paddingLeft = (TextView) ViewBindings.findChildViewById(rootView, R.id.padding_left);
      if (paddingLeft == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      // Reached only after all four views are found and cast to their declared types.
      return new FavoritesFolderSelectorItemBinding((LinearLayout) rootView, confirmIcon, icon,
          paddingLeft, title);
    }
    // Turns the recorded numeric ID into its resource name so the exception says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
