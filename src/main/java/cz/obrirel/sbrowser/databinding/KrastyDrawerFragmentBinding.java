/*
 * Binds the krasty_drawer_fragment layout, whose root must be a LinearLayout, to its single
 * required child, a FrameLayout placeholder. inflate builds the layout, adds it to a parent only
 * when asked, and then calls bind. bind either returns a complete binding or throws a
 * NullPointerException naming the missing id.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class KrastyDrawerFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout webviewPlaceholder;

  private KrastyDrawerFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout webviewPlaceholder) {
    this.rootView = rootView;
    this.webviewPlaceholder = webviewPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KrastyDrawerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KrastyDrawerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the returned view the layout root. Attaching
    // afterwards by hand requires parent to be non-null.
    View root = inflater.inflate(R.layout.krasty_drawer_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KrastyDrawerFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.webview_placeholder;
      FrameLayout webviewPlaceholder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (webviewPlaceholder == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new KrastyDrawerFragmentBinding((LinearLayout) rootView, webviewPlaceholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
