/*
 * Binds a layout whose views are inflated straight into a caller-supplied parent. That parent then
 * serves as the binding's root. bind finds the PlayerView among the parent's descendants and
 * throws a NullPointerException naming the id if it is absent.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MergePlayerWidgetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PlayerView exo2PlayerView;

  private MergePlayerWidgetBinding(@NonNull View rootView, @NonNull PlayerView exo2PlayerView) {
    this.rootView = rootView;
    this.exo2PlayerView = exo2PlayerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergePlayerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the layout can only be inflated into an existing parent. No
    // overload without a parent exists.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated views to it. bind
    // therefore searches parent, and getRoot returns parent, which may also hold views of its own.
    inflater.inflate(R.layout.merge_player_widget, parent);
    return bind(parent);
  }

  @NonNull
  public static MergePlayerWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.exo2_player_view;
      PlayerView exo2PlayerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (exo2PlayerView == null) {
        break missingId;
      }

      return new MergePlayerWidgetBinding(rootView, exo2PlayerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
