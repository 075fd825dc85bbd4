/*
 * Inflates the general error layout and binds its retry button and image card, together with the
 * root LinearLayout, into final fields. Both inflate methods end in bind. bind resolves each child
 * by ID in a fixed order and throws for the first ID it cannot find, so a returned instance has
 * every field set.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ErrorLayoutGeneralBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root view. bind takes it by casting the root rather than searching for it,
   * so no ID lookup can fail for it.
   */
  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final Button errorScreenGeneralRetry;

  @NonNull
  public final CardView podcastImageLayout;

  private ErrorLayoutGeneralBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout errorLayout, @NonNull Button errorScreenGeneralRetry,
      @NonNull CardView podcastImageLayout) {
    this.rootView = rootView;
    this.errorLayout = errorLayout;
    this.errorScreenGeneralRetry = errorScreenGeneralRetry;
    this.podcastImageLayout = podcastImageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorLayoutGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorLayoutGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params from it
    // without adding the view. The view is added below only on request, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.error_layout_general, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorLayoutGeneralBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      LinearLayout errorLayout = (LinearLayout) rootView;

      id = R.id.error_screen_general_retry;
      Button errorScreenGeneralRetry = (Button) ViewBindings.findChildViewById(rootView, id);
      if (errorScreenGeneralRetry == null) {
        break missingId;
      }

      id = R.id.podcast_image_layout;
      CardView podcastImageLayout = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (podcastImageLayout == null) {
        break missingId;
      }

      return new ErrorLayoutGeneralBinding((LinearLayout) rootView, errorLayout,
          errorScreenGeneralRetry, podcastImageLayout);
    }
    // Reached only by a break, with id holding the first lookup that failed. getResourceName turns
    // that ID into a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
