/*
 * Binds the view_favorite_special layout: a LinearLayout root holding a folder selection ListView
 * and its FrameLayout container, a ScrollView, a folderBtn LinearLayout with folderBtnText and
 * folderLabel, and title and URL fields of type BrowserEditText with their labels. bind resolves
 * these ten children in a fixed order, each by id below the root, and constructs the binding only
 * after all ten are found. The first missing id stops the search and is reported by name in a
 * NullPointerException; a view of the wrong class throws ClassCastException instead. inflate
 * creates the tree and always passes it to bind.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.view.BrowserEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewFavoriteSpecialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found independently of favoriteFolderSelectionContainer; the lookups do not check that the
   * list sits inside that container.
   */
  @NonNull
  public final ListView favoriteFolderSelection;

  @NonNull
  public final FrameLayout favoriteFolderSelectionContainer;

  @NonNull
  public final ScrollView favoriteSpecialOriginal;

  @NonNull
  public final LinearLayout folderBtn;

  @NonNull
  public final TextView folderBtnText;

  @NonNull
  public final TextView folderLabel;

  @NonNull
  public final BrowserEditText titleEdit;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final BrowserEditText urlEdit;

  @NonNull
  public final TextView urlLabel;

  private ViewFavoriteSpecialBinding(@NonNull LinearLayout rootView,
      @NonNull ListView favoriteFolderSelection, @NonNull FrameLayout favoriteFolderSelectionContainer,
      @NonNull ScrollView favoriteSpecialOriginal, @NonNull LinearLayout folderBtn,
      @NonNull TextView folderBtnText, @NonNull TextView folderLabel,
      @NonNull BrowserEditText titleEdit, @NonNull TextView titleLabel,
      @NonNull BrowserEditText urlEdit, @NonNull TextView urlLabel) {
    this.rootView = rootView;
    this.favoriteFolderSelection = favoriteFolderSelection;
    this.favoriteFolderSelectionContainer = favoriteFolderSelectionContainer;
    this.favoriteSpecialOriginal = favoriteSpecialOriginal;
    this.folderBtn = folderBtn;
    this.folderBtnText = folderBtnText;
    this.folderLabel = folderLabel;
    this.titleEdit = titleEdit;
    this.titleLabel = titleLabel;
    this.urlEdit = urlEdit;
    this.urlLabel = urlLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFavoriteSpecialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFavoriteSpecialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_favorite_special, parent, false);
    if (attachToParent) {
      // When attachToParent is true, a null parent throws NullPointerException; otherwise the root
      // is returned detached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFavoriteSpecialBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id in "id".
    int id;
    missingId: {
      id = R.id.favorite_folder_selection;
      // Lookups search the whole subtree below rootView, so nested views such as this list are
      // reached without first resolving their container.
      ListView favoriteFolderSelection = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteFolderSelection == null) {
        break missingId;
      }

      id = R.id.favorite_folder_selection_container;
      FrameLayout favoriteFolderSelectionContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoriteFolderSelectionContainer == null) {
        break missingId;
      }

      id = R.id.favorite_special_original;
      ScrollView favoriteSpecialOriginal = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteSpecialOriginal == null) {
        break missingId;
      }

      id = R.id.folder_btn;
      // The cast means folderBtn must be a LinearLayout or a subclass of it; a Button with this id
      // would throw ClassCastException.
      LinearLayout folderBtn = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (folderBtn == null) {
        break missingId;
      }

      id = R.id.folder_btn_text;
      TextView folderBtnText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (folderBtnText == null) {
        break missingId;
      }

      id = R.id.folder_label;
      TextView folderLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (folderLabel == null) {
        break missingId;
      }

      id = R.id.title_edit;
      // Both edit fields are cast to BrowserEditText, so a plain EditText with this id or url_edit
      // makes bind throw ClassCastException.
      BrowserEditText titleEdit = (BrowserEditText) ViewBindings.findChildViewById(rootView, id);
      if (titleEdit == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.url_edit;
      BrowserEditText urlEdit = (BrowserEditText) ViewBindings.findChildViewById(rootView, id);
      if (urlEdit == null) {
        break missingId;
      }

      id = R.id.url_label;
      TextView urlLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (urlLabel == null) {
        break missingId;
      }

      return new ViewFavoriteSpecialBinding((LinearLayout) rootView, favoriteFolderSelection,
          favoriteFolderSelectionContainer, favoriteSpecialOriginal, folderBtn, folderBtnText,
          folderLabel, titleEdit, titleLabel, urlEdit, urlLabel);
    }
    // Example: if title_edit and url_label are both absent, the search passes six ids and reports
    // only the name ending in id/title_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
