/*
 * Gives typed access to one panel card: a CardView root holding a card LinearLayout, close and
 * preview ImageViews, a selection-marker View, a text container and title and URL TextViews.
 * Either inflate overload builds the layout and passes its root to bind. bind finds seven children
 * by id. The itemPanelParent field is taken from the root itself. As a result, itemPanelParent and
 * getRoot return the same CardView.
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
import androidx.cardview.widget.CardView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPanelBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout itemPanelCard;

  @NonNull
  public final ImageView itemPanelClose;

  @NonNull
  public final ImageView itemPanelImage;

  /**
   * Holds the same object as rootView, not a separate child.
   */
  @NonNull
  public final CardView itemPanelParent;

  /**
   * Typed as plain View, so any widget type may carry this id without a cast failing.
   */
  @NonNull
  public final View itemPanelSelected;

  @NonNull
  public final LinearLayout itemPanelTextContent;

  @NonNull
  public final TextView itemPanelTitle;

  @NonNull
  public final TextView itemPanelUrl;

  private ItemPanelBinding(@NonNull CardView rootView, @NonNull LinearLayout itemPanelCard,
      @NonNull ImageView itemPanelClose, @NonNull ImageView itemPanelImage,
      @NonNull CardView itemPanelParent, @NonNull View itemPanelSelected,
      @NonNull LinearLayout itemPanelTextContent, @NonNull TextView itemPanelTitle,
      @NonNull TextView itemPanelUrl) {
    this.rootView = rootView;
    this.itemPanelCard = itemPanelCard;
    this.itemPanelClose = itemPanelClose;
    this.itemPanelImage = itemPanelImage;
    this.itemPanelParent = itemPanelParent;
    this.itemPanelSelected = itemPanelSelected;
    this.itemPanelTextContent = itemPanelTextContent;
    this.itemPanelTitle = itemPanelTitle;
    this.itemPanelUrl = itemPanelUrl;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the card's layout params come only from the
    // caller later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the CardView root as the inflater's result, which bind needs for
    // its casts.
    View root = inflater.inflate(R.layout.item_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPanelBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and any null result breaks here with id holding the missing
    // view's id.
    missingId: {
      id = R.id.item_panel_card;
      LinearLayout itemPanelCard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemPanelCard == null) {
        break missingId;
      }

      id = R.id.item_panel_close;
      ImageView itemPanelClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemPanelClose == null) {
        break missingId;
      }

      id = R.id.item_panel_image;
      ImageView itemPanelImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemPanelImage == null) {
        break missingId;
      }

      // The root card itself is the "parent" view.
      CardView itemPanelParent = (CardView) rootView;

      // itemPanelParent was not looked up, so id still holds item_panel_image until it is set
      // here. No failure can occur between the two lookups.
      id = R.id.item_panel_selected;
      // No cast is needed because the field type is View itself.
      View itemPanelSelected = ViewBindings.findChildViewById(rootView, id);
      if (itemPanelSelected == null) {
        break missingId;
      }

      id = R.id.item_panel_text_content;
      LinearLayout itemPanelTextContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemPanelTextContent == null) {
        break missingId;
      }

      id = R.id.item_panel_title;
      TextView itemPanelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemPanelTitle == null) {
        break missingId;
      }

      id = R.id.item_panel_url;
      TextView itemPanelUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (itemPanelUrl == null) {
        break missingId;
      }

      // The root is cast to CardView once more here for rootView. It is the same object as
      // itemPanelParent, so both fields refer to one view.
      return new ItemPanelBinding((CardView) rootView, itemPanelCard, itemPanelClose,
          itemPanelImage, itemPanelParent, itemPanelSelected, itemPanelTextContent, itemPanelTitle,
          itemPanelUrl);
    }
    // For example, if item_panel_url is missing, the six lookups before it succeed and the message
    // ends in "id/item_panel_url".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
