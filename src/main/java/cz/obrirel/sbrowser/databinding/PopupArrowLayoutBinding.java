/*
 * Binds popup_arrow_layout, a ScrollView root with one FrameLayout, content_placeholder. Either
 * inflate overload inflates the layout and passes it to bind, which requires that child and throws
 * if it is missing.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class PopupArrowLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The single child bind requires; if it is missing, bind throws.
   */
  @NonNull
  public final FrameLayout contentPlaceholder;

  private PopupArrowLayoutBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout contentPlaceholder) {
    this.rootView = rootView;
    this.contentPlaceholder = contentPlaceholder;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupArrowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach. When attachToParent is true it calls parent.addView, which
   * needs parent to be non-null.
   */
  @NonNull
  public static PopupArrowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_arrow_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupArrowLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content_placeholder;
      FrameLayout contentPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentPlaceholder == null) {
        break missingId;
      }

      // Throws ClassCastException when the root is not a ScrollView.
      return new PopupArrowLayoutBinding((ScrollView) rootView, contentPlaceholder);
    }
    // The only way here is the break above, so id is R.id.content_placeholder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
