/*
 * Binds the item_search_suggestion layout, a LinearLayout root holding an image, a title text and
 * a subtitle text. The itemSearchSuggestion field refers to the root itself rather than a
 * looked-up child. Callers either use an inflate method, which creates the tree and passes it to
 * bind, or call bind on a view they already hold. bind checks the image, subtitle and title in
 * that order and throws a NullPointerException naming the first one absent.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSearchSuggestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same LinearLayout as rootView; bind assigns the root to both fields.
   */
  @NonNull
  public final LinearLayout itemSearchSuggestion;

  @NonNull
  public final ShapeableImageView itemSearchSuggestionImage;

  @NonNull
  public final TextView itemSearchSuggestionSubtitle;

  @NonNull
  public final TextView itemSearchSuggestionTitle;

  private ItemSearchSuggestionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemSearchSuggestion,
      @NonNull ShapeableImageView itemSearchSuggestionImage,
      @NonNull TextView itemSearchSuggestionSubtitle, @NonNull TextView itemSearchSuggestionTitle) {
    this.rootView = rootView;
    this.itemSearchSuggestion = itemSearchSuggestion;
    this.itemSearchSuggestionImage = itemSearchSuggestionImage;
    this.itemSearchSuggestionSubtitle = itemSearchSuggestionSubtitle;
    this.itemSearchSuggestionTitle = itemSearchSuggestionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchSuggestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchSuggestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false plus the later addView returns the suggestion row itself even when a parent is
    // given; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_search_suggestion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchSuggestionBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The root is taken first, before id is assigned; a root of another type throws
      // ClassCastException here rather than the missing-view exception below.
      LinearLayout itemSearchSuggestion = (LinearLayout) rootView;

      id = R.id.item_search_suggestion_image;
      ShapeableImageView itemSearchSuggestionImage = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchSuggestionImage == null) {
        break missingId;
      }

      // For a row lacking only its subtitle, the image check passes and the block is left with id
      // set to R.id.item_search_suggestion_subtitle.
      id = R.id.item_search_suggestion_subtitle;
      TextView itemSearchSuggestionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchSuggestionSubtitle == null) {
        break missingId;
      }

      id = R.id.item_search_suggestion_title;
      TextView itemSearchSuggestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemSearchSuggestionTitle == null) {
        break missingId;
      }

      return new ItemSearchSuggestionBinding((LinearLayout) rootView, itemSearchSuggestion,
          itemSearchSuggestionImage, itemSearchSuggestionSubtitle, itemSearchSuggestionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
