/*
 * Wraps the closed-panels header layout, whose root is itself a TextView with no bound children.
 * The inflate overloads pass the inflated view to bind. bind only checks it for null and casts it.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class ItemHistoryClosedPanelsHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemHistoryClosedPanelsHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryClosedPanelsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the TextView root has no container layout params until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryClosedPanelsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the TextView itself instead of the parent.
    View root = inflater.inflate(R.layout.item_history_closed_panels_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryClosedPanelsHeaderBinding bind(@NonNull View rootView) {
    // There are no child ids to look up, so the only check is that a view was given at all. A null
    // argument is reported as "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException unless the layout root is a TextView.
    return new ItemHistoryClosedPanelsHeaderBinding((TextView) rootView);
  }
}
