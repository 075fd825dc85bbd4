/*
 * Wraps the pre-review dialog layout in typed fields: inflate builds the view tree from the layout
 * resource and hands its root to bind, which finds the dislike and like LinearLayouts and the
 * remind-later TextView by id. All fields are final and set once in the private constructor, so a
 * binding always points into the one tree it was built from.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutPreReviewDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout ratingDialogDislike;

  @NonNull
  public final LinearLayout ratingDialogLike;

  @NonNull
  public final TextView ratingDialogRemindLater;

  private LayoutPreReviewDialogBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout ratingDialogDislike, @NonNull LinearLayout ratingDialogLike,
      @NonNull TextView ratingDialogRemindLater) {
    this.rootView = rootView;
    this.ratingDialogDislike = ratingDialogDislike;
    this.ratingDialogLike = ratingDialogLike;
    this.ratingDialogRemindLater = ratingDialogRemindLater;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreReviewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreReviewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching is left to the addView
    // below so that bind receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.layout_pre_review_dialog, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreReviewDialogBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step, so the throw below names exactly the view that
    // was not found; e.g. with the dislike layout found but the like layout absent, id is
    // R.id.rating_dialog_like at the throw.
    int id;
    missingId: {
      id = R.id.rating_dialog_dislike;
      LinearLayout ratingDialogDislike = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.rating_dialog_dislike);
      if (ratingDialogDislike != null) {
        id = R.id.rating_dialog_like;
        LinearLayout ratingDialogLike = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.rating_dialog_like);
        if (ratingDialogLike != null) {
          id = R.id.rating_dialog_remind_later;
          TextView ratingDialogRemindLater = (TextView) ViewBindings.findChildViewById(rootView, R.id.rating_dialog_remind_later);
          if (ratingDialogRemindLater != null) {
            // The cast requires the root to be a ScrollView; another root type fails here with
            // ClassCastException instead of the missing-view exception.
            return new LayoutPreReviewDialogBinding((ScrollView) rootView, ratingDialogDislike,
                ratingDialogLike, ratingDialogRemindLater);
          }
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
