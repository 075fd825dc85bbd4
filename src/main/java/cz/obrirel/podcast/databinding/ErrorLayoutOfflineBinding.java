/*
 * Inflates the offline error layout and gathers the description text, the retry button and the
 * retry card, together with the root LinearLayout. Both inflate overloads end in bind. bind checks
 * the three children in order and throws for the first missing one, so every public field is
 * non-null on a returned binding.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ErrorLayoutOfflineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Alias of the root LinearLayout, not a separate child. It comes from the cast of the root in
   * bind.
   */
  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView errorScreenOfflineDescription;

  @NonNull
  public final Button errorScreenOfflineRetry;

  @NonNull
  public final CardView errorScreenRetryCard;

  private ErrorLayoutOfflineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout errorLayout, @NonNull TextView errorScreenOfflineDescription,
      @NonNull Button errorScreenOfflineRetry, @NonNull CardView errorScreenRetryCard) {
    this.rootView = rootView;
    this.errorLayout = errorLayout;
    this.errorScreenOfflineDescription = errorScreenOfflineDescription;
    this.errorScreenOfflineRetry = errorScreenOfflineRetry;
    this.errorScreenRetryCard = errorScreenRetryCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorLayoutOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment, so the inflated root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorLayoutOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.error_layout_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorLayoutOfflineBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // A root that is not a LinearLayout fails here with ClassCastException before any child is
      // looked up.
      LinearLayout errorLayout = (LinearLayout) rootView;

      // Lookups run description, retry, then card, and only the first absent child is reported.
      // For example, a layout lacking both the retry button and the card throws for
      // error_screen_offline_retry.
      id = R.id.error_screen_offline_description;
      TextView errorScreenOfflineDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorScreenOfflineDescription == null) {
        break missingId;
      }

      id = R.id.error_screen_offline_retry;
      Button errorScreenOfflineRetry = (Button) ViewBindings.findChildViewById(rootView, id);
      if (errorScreenOfflineRetry == null) {
        break missingId;
      }

      id = R.id.error_screen_retry_card;
      CardView errorScreenRetryCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (errorScreenRetryCard == null) {
        break missingId;
      }

      return new ErrorLayoutOfflineBinding((LinearLayout) rootView, errorLayout,
          errorScreenOfflineDescription, errorScreenOfflineRetry, errorScreenRetryCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
