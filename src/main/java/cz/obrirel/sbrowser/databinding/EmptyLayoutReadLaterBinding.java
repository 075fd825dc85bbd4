/*
 * Gives typed access to the empty_layout_read_later layout: an AutoAdjustOrientationView root with
 * landscape and portrait LinearLayout children. The inflate overloads build the layout and pass
 * the root to bind. bind casts the root once, stores it as both rootView and emptyLayoutReadLater,
 * and resolves the two children in order, throwing an exception that names the first missing ID.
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
public final class EmptyLayoutReadLaterBinding implements ViewBinding {
  @NonNull
  private final AutoAdjustOrientationView rootView;

  /**
   * Holds the same object as rootView, because both come from the one cast in bind.
   */
  @NonNull
  public final AutoAdjustOrientationView emptyLayoutReadLater;

  /**
   * Searched for before portrait, so its ID is reported when both are missing.
   */
  @NonNull
  public final LinearLayout landscape;

  @NonNull
  public final LinearLayout portrait;

  private EmptyLayoutReadLaterBinding(@NonNull AutoAdjustOrientationView rootView,
      @NonNull AutoAdjustOrientationView emptyLayoutReadLater, @NonNull LinearLayout landscape,
      @NonNull LinearLayout portrait) {
    this.rootView = rootView;
    this.emptyLayoutReadLater = emptyLayoutReadLater;
    this.landscape = landscape;
    this.portrait = portrait;
  }

  @Override
  @NonNull
  public AutoAdjustOrientationView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyLayoutReadLaterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated unattached and then added to parent only if attachToParent is true; true with a null
   * parent throws NullPointerException.
   */
  @NonNull
  public static EmptyLayoutReadLaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_layout_read_later, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLayoutReadLaterBinding bind(@NonNull View rootView) {
    // This cast runs before the lookups, so a root that is not an AutoAdjustOrientationView throws
    // ClassCastException first.
    AutoAdjustOrientationView emptyLayoutReadLater = (AutoAdjustOrientationView) rootView;

    // id names the lookup in progress; a found landscape with a missing portrait puts portrait's
    // ID in the message.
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

      return new EmptyLayoutReadLaterBinding((AutoAdjustOrientationView) rootView,
          emptyLayoutReadLater, landscape, portrait);
    }
    // Resolves the recorded ID to its resource name for the thrown exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
