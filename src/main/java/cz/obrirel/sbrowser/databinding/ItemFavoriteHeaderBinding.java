/*
 * Wraps the header layout of the favorites list: a LinearLayout root with one TextView used to
 * create a folder. The inflate overloads inflate the layout and pass its root to bind. bind finds
 * that single view or throws, naming its id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemFavoriteHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createFolderBtn;

  private ItemFavoriteHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createFolderBtn) {
    this.rootView = rootView;
    this.createFolderBtn = createFolderBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the caller must add the returned root to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so the layout root itself is what bind receives.
    View root = inflater.inflate(R.layout.item_favorite_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block holds one lookup. A missing create_folder_btn breaks to the error path
    // with id still set.
    missingId: {
      id = R.id.create_folder_btn;
      TextView createFolderBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createFolderBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the header root is not a LinearLayout.
      return new ItemFavoriteHeaderBinding((LinearLayout) rootView, createFolderBtn);
    }
    // The message names the missing view by resource name rather than by its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
