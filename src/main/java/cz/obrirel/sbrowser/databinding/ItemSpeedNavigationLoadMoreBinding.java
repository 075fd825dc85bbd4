/*
 * Binds the load-more item layout, a FrameLayout root with one Button looked up by id; inflate
 * produces the views, and bind either wraps them or throws naming the missing button's id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemSpeedNavigationLoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnSpeedNavLoadMore;

  private ItemSpeedNavigationLoadMoreBinding(@NonNull FrameLayout rootView,
                                             @NonNull Button btnSpeedNavLoadMore) {
    this.rootView = rootView;
    this.btnSpeedNavLoadMore = btnSpeedNavLoadMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpeedNavigationLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpeedNavigationLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
    // Passes parent for layout params with attachToRoot false; addView happens only on request,
    // and then parent must not be null.
    View root = inflater.inflate(R.layout.item_speed_navigation_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpeedNavigationLoadMoreBinding bind(@NonNull View rootView) {
    // On a missing view, id names it for the error below.
    int id;
    missingId: {
      // A view with this id that is not a Button fails with ClassCastException at this assignment
      // instead of the missing-view error.
      Button btnSpeedNavLoadMore = ViewBindings.findChildViewById(rootView, R.id.btn_speed_nav_load_more);
      if (btnSpeedNavLoadMore == null) {
        id = R.id.btn_speed_nav_load_more;
        break missingId;
      }

      // Reached only when the button was found; the root cast requires the layout root to be a
      // FrameLayout.
      return new ItemSpeedNavigationLoadMoreBinding((FrameLayout) rootView, btnSpeedNavLoadMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
