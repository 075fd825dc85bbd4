/*
 * Binds the edit header layout to typed references: its LinearLayout root, which also serves as
 * the editBox field, plus back and title texts, an action container and a batch selection icon.
 * Instances come from inflate, which delegates to bind, or from calling bind directly on an
 * existing tree. bind checks the four child ids in order and throws, naming the first one that is
 * absent.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutFavoriteAndPanelsEditHeaderBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because the layout root itself fills this field.
   */
  @NonNull
  public final LinearLayout editBox;

  @NonNull
  public final LinearLayout editBoxAction;

  @NonNull
  public final TextView editBoxBack;

  @NonNull
  public final TextView editBoxTitle;

  @NonNull
  public final ImageView iconBatchSelection;

  /**
   * Private; only bind calls it, after every lookup has passed.
   */
  private LayoutFavoriteAndPanelsEditHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout editBox, @NonNull LinearLayout editBoxAction,
      @NonNull TextView editBoxBack, @NonNull TextView editBoxTitle,
      @NonNull ImageView iconBatchSelection) {
    this.rootView = rootView;
    this.editBox = editBox;
    this.editBoxAction = editBoxAction;
    this.editBoxBack = editBoxBack;
    this.editBoxTitle = editBoxTitle;
    this.iconBatchSelection = iconBatchSelection;
  }

  @NonNull
  public static LayoutFavoriteAndPanelsEditHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFavoriteAndPanelsEditHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_favorite_and_panels_edit_header, parent, false);
    if (attachToParent) {
      // The view is added by hand after inflating with attach off, so parent must be non-null when
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFavoriteAndPanelsEditHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken directly as editBox, so it needs no lookup and can never be the reported
      // missing id. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout editBox = (LinearLayout) rootView;

      // From here on, id is updated before each lookup so that a break leaves it naming the view
      // that was not found.
      id = R.id.edit_box_action;
      LinearLayout editBoxAction = ViewBindings.findChildViewById(rootView, id);
      if (editBoxAction == null) {
        break missingId;
      }

      id = R.id.edit_box_back;
      TextView editBoxBack = ViewBindings.findChildViewById(rootView, id);
      if (editBoxBack == null) {
        break missingId;
      }

      id = R.id.edit_box_title;
      TextView editBoxTitle = ViewBindings.findChildViewById(rootView, id);
      if (editBoxTitle == null) {
        break missingId;
      }

      id = R.id.icon_batch_selection;
      ImageView iconBatchSelection = ViewBindings.findChildViewById(rootView, id);
      if (iconBatchSelection == null) {
        break missingId;
      }

      return new LayoutFavoriteAndPanelsEditHeaderBinding((LinearLayout) rootView, editBox,
          editBoxAction, editBoxBack, editBoxTitle, iconBatchSelection);
    }
    // getResourceName turns the int id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
