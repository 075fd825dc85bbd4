/*
 * Binds the layout_bad_cache layout, a LinearLayout holding one Button, so callers get the button
 * as a final field after bind confirms it exists.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutBadCacheBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button layoutCacheAgain;

  private LayoutBadCacheBinding(LinearLayout rootView, Button layoutCacheAgain) {
    this.rootView = rootView;
    this.layoutCacheAgain = layoutCacheAgain;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutBadCacheBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LayoutBadCacheBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so a non-null parent only supplies layout params; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_bad_cache, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutBadCacheBinding bind(View rootView) {
    int id;
    missingId: {
      // With a single lookup, a null here always produces the message for layout_cache_again;
      // otherwise the root is cast to LinearLayout.
      id = R.id.layout_cache_again;
      Button layoutCacheAgain = (Button) ViewBindings.findChildViewById(rootView, id);
      if (layoutCacheAgain == null) {
        break missingId;
      }

      return new LayoutBadCacheBinding((LinearLayout) rootView, layoutCacheAgain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
