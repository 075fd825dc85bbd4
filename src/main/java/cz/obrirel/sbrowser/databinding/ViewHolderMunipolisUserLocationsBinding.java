/*
 * Exposes the delete button, position button and title of the view_holder_munipolis_user_locations
 * layout as typed fields on a LinearLayout root. inflate creates the tree and passes it to bind,
 * which resolves the three children in order. If one cannot be found, bind throws a
 * NullPointerException naming the first such id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewHolderMunipolisUserLocationsBinding implements ViewBinding {
  /// The view this {@code ViewHolderMunipolisUserLocationsBinding} is bound to. Typically
  /// the root element of the layout file.
  private final LinearLayout rootView;

  /**
   * buttonDelete and buttonPosition are both ImageButton, so only their ids tell them apart;
   * swapped ids in the layout would bind without error.
   */
  public final ImageButton buttonDelete;

  public final ImageButton buttonPosition;

  public final TextView title;

  private ViewHolderMunipolisUserLocationsBinding(LinearLayout rootView, ImageButton buttonDelete,
      ImageButton buttonPosition, TextView title) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonPosition = buttonPosition;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewHolderMunipolisUserLocationsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewHolderMunipolisUserLocationsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred until after inflation; a true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.view_holder_munipolis_user_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHolderMunipolisUserLocationsBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // button_delete is checked first, so a layout missing both buttons reports button_delete and
      // never reaches the button_position check.
      id = R.id.button_delete;
      ImageButton buttonDelete = ViewBindings.findChildViewById(rootView, R.id.button_delete);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_position;
      ImageButton buttonPosition = ViewBindings.findChildViewById(rootView, R.id.button_position);
      if (buttonPosition == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when rootView is not a LinearLayout, even if all
      // three children were found.
      return new ViewHolderMunipolisUserLocationsBinding((LinearLayout) rootView, buttonDelete,
          buttonPosition, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
