package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

/**
 * Holds only the root of closed_panels_show_more_item, which must be a LinearLayout. There are no
 * child views to look up.
 */
public final class ClosedPanelsShowMoreItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ClosedPanelsShowMoreItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClosedPanelsShowMoreItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClosedPanelsShowMoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.closed_panels_show_more_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClosedPanelsShowMoreItemBinding bind(@NonNull View rootView) {
    // The explicit check is needed because @NonNull does not stop a null argument at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ClosedPanelsShowMoreItemBinding((LinearLayout) rootView);
  }
}
