/*
 * Binds a LinearLayout-rooted layout holding one button, layoutCacheAgain, found by id. inflate
 * delegates to bind, which throws a NullPointerException naming the id when the button is absent,
 * so an instance always has it.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutNoCacheBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button layoutCacheAgain;

  private LayoutNoCacheBinding(@NonNull LinearLayout rootView,
      @NonNull Button layoutCacheAgain) {
    this.rootView = rootView;
    this.layoutCacheAgain = layoutCacheAgain;
  }

  @NonNull
  public static LayoutNoCacheBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent; the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoCacheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_no_cache, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoCacheBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_cache_again;
      // A view with this id that is not a Button throws ClassCastException from the implicit cast
      // instead of taking the missing-id path.
      Button layoutCacheAgain = ViewBindings.findChildViewById(rootView, id);
      if (layoutCacheAgain == null) {
        break missingId;
      }

      return new LayoutNoCacheBinding((LinearLayout) rootView, layoutCacheAgain);
    }
    // With only one lookup, reaching this line always means layout_cache_again was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
