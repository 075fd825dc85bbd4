/*
 * Gives typed access to the empty_layout_handoff layout: an AutoAdjustOrientationView root with
 * landscape and portrait LinearLayout children. The inflate overloads create the layout and pass
 * the root to bind. bind casts the root once, uses it for both rootView and emptyLayoutHandoff,
 * and then resolves the two children or throws an exception naming the first missing ID.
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
public final class EmptyLayoutHandoffBinding implements ViewBinding {
  @NonNull
  private final AutoAdjustOrientationView rootView;

  /**
   * Same object as rootView; both are filled from the single cast in bind.
   */
  @NonNull
  public final AutoAdjustOrientationView emptyLayoutHandoff;

  /**
   * Looked up by ID before portrait, so it is the one reported when both are absent.
   */
  @NonNull
  public final LinearLayout landscape;

  @NonNull
  public final LinearLayout portrait;

  private EmptyLayoutHandoffBinding(@NonNull AutoAdjustOrientationView rootView,
      @NonNull AutoAdjustOrientationView emptyLayoutHandoff, @NonNull LinearLayout landscape,
      @NonNull LinearLayout portrait) {
    this.rootView = rootView;
    this.emptyLayoutHandoff = emptyLayoutHandoff;
    this.landscape = landscape;
    this.portrait = portrait;
  }

  @Override
  @NonNull
  public AutoAdjustOrientationView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyLayoutHandoffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated with attachToRoot false and added by hand only when attachToParent is true; a null
   * parent in that case throws NullPointerException.
   */
  @NonNull
  public static EmptyLayoutHandoffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_layout_handoff, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyLayoutHandoffBinding bind(@NonNull View rootView) {
    // Cast before the lookups, so a root that is not an AutoAdjustOrientationView throws
    // ClassCastException before any child is searched.
    AutoAdjustOrientationView emptyLayoutHandoff = (AutoAdjustOrientationView) rootView;

    // id follows the current lookup; if landscape is found and portrait is not, portrait's ID ends
    // up in the message.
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

      return new EmptyLayoutHandoffBinding((AutoAdjustOrientationView) rootView,
          emptyLayoutHandoff, landscape, portrait);
    }
    // Converts the recorded numeric ID into a resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
