/*
 * Gives typed access to the empty_layout_history layout: an AutoAdjustOrientationView root holding
 * landscape and portrait LinearLayouts. Both inflate overloads send the inflated root to bind.
 * bind casts the root once and stores it as both rootView and emptyLayoutHistory, then resolves
 * the two children, throwing with the first missing ID if one is absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.favorites.views.AutoAdjustOrientationView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class EmptyLayoutHistoryBinding implements ViewBinding {
  @NonNull
  private final AutoAdjustOrientationView rootView;

  /**
   * Refers to the same view as rootView, set from one cast in bind.
   */
  @NonNull
  public final AutoAdjustOrientationView emptyLayoutHistory;

  /**
   * Resolved before portrait, so it is reported first if neither child exists.
   */
  @NonNull
  public final LinearLayout landscape;

  @NonNull
  public final LinearLayout portrait;

  private EmptyLayoutHistoryBinding(@NonNull AutoAdjustOrientationView rootView,
      @NonNull AutoAdjustOrientationView emptyLayoutHistory, @NonNull LinearLayout landscape,
      @NonNull LinearLayout portrait) {
    this.rootView = rootView;
    this.emptyLayoutHistory = emptyLayoutHistory;
    this.landscape = landscape;
    this.portrait = portrait;
  }

  @Override
  @NonNull
  public AutoAdjustOrientationView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyLayoutHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is added to parent only on request, after inflating without attaching; true with a
   * null parent throws NullPointerException.
   */
  @NonNull
  public static EmptyLayoutHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_layout_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLayoutHistoryBinding bind(@NonNull View rootView) {
    // The cast comes first, so a root of the wrong type fails with ClassCastException regardless
    // of its children.
    AutoAdjustOrientationView emptyLayoutHistory = (AutoAdjustOrientationView) rootView;

    // id is set before each search; a missing portrait after a found landscape leaves portrait's
    // ID here for the message.
    int id;
    missingId: {
      id = R.id.landscape;
      LinearLayout landscape = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.landscape);
      if (landscape == null) {
        break missingId;
      }

      id = R.id.portrait;
      LinearLayout portrait = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.portrait);
      if (portrait == null) {
        break missingId;
      }

      return new EmptyLayoutHistoryBinding((AutoAdjustOrientationView) rootView, emptyLayoutHistory,
          landscape, portrait);
    }
    // Turns the failed ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
