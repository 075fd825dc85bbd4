/*
 * Binds the update-screen item layout, which has a FrameLayout root. inflate builds the view tree,
 * and bind finds the action text, item image, image container, item text and text container by id.
 * The private constructor keeps them as final fields. bind returns only once all five are found;
 * otherwise it throws a NullPointerException with the resource name of the first missing one.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemUpdateScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView updateScreenAction;

  @NonNull
  public final ImageView updateScreenItemImg;

  @NonNull
  public final FrameLayout updateScreenItemImgContainer;

  @NonNull
  public final TextView updateScreenItemText;

  @NonNull
  public final LinearLayout updateScreenItemTextContainer;

  /**
   * Private, so instances come only from bind, once every view has been found.
   */
  private ItemUpdateScreenBinding(@NonNull FrameLayout rootView,
                                  @NonNull TextView updateScreenAction,
                                  @NonNull ImageView updateScreenItemImg,
                                  @NonNull FrameLayout updateScreenItemImgContainer,
                                  @NonNull TextView updateScreenItemText,
                                  @NonNull LinearLayout updateScreenItemTextContainer) {
    this.rootView = rootView;
    this.updateScreenAction = updateScreenAction;
    this.updateScreenItemImg = updateScreenItemImg;
    this.updateScreenItemImgContainer = updateScreenItemImgContainer;
    this.updateScreenItemText = updateScreenItemText;
    this.updateScreenItemTextContainer = updateScreenItemTextContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpdateScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpdateScreenBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent supplies layout params only; addView below runs on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_update_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpdateScreenBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the error below.
    int id;
    // Each failed lookup records its id and leaves the block, in field order. For example, if the
    // image container and the text are both missing, the message names
    // update_screen_item_img_container.
    missingId: {
      TextView updateScreenAction = ViewBindings.findChildViewById(rootView, R.id.update_screen_action);
      if (updateScreenAction == null) {
        id = R.id.update_screen_action;
        break missingId;
      }

      ImageView updateScreenItemImg = ViewBindings.findChildViewById(rootView, R.id.update_screen_item_img);
      if (updateScreenItemImg == null) {
        id = R.id.update_screen_item_img;
        break missingId;
      }

      FrameLayout updateScreenItemImgContainer = ViewBindings.findChildViewById(rootView, R.id.update_screen_item_img_container);
      if (updateScreenItemImgContainer == null) {
        id = R.id.update_screen_item_img_container;
        break missingId;
      }

      TextView updateScreenItemText = ViewBindings.findChildViewById(rootView, R.id.update_screen_item_text);
      if (updateScreenItemText == null) {
        id = R.id.update_screen_item_text;
        break missingId;
      }

      LinearLayout updateScreenItemTextContainer = ViewBindings.findChildViewById(rootView, R.id.update_screen_item_text_container);
      if (updateScreenItemTextContainer == null) {
        id = R.id.update_screen_item_text_container;
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout root is another
      // type.
      return new ItemUpdateScreenBinding((FrameLayout) rootView, updateScreenAction,
          updateScreenItemImg, updateScreenItemImgContainer, updateScreenItemText,
          updateScreenItemTextContainer);
    }
    // Reached only by a break; the recorded id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
