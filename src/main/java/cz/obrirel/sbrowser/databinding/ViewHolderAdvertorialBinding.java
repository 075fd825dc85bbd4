/*
 * Wraps the view_holder_advertorial layout, whose AdvertFrame root is the only view it binds. bind
 * casts that root and stores the same object in both rootView and viewHolderAdAdvertFrame. Both
 * inflate overloads delegate to bind.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.ads.ui.widget.AdvertFrame;
import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class ViewHolderAdvertorialBinding implements ViewBinding {
  @NonNull
  private final AdvertFrame rootView;

  @NonNull
  public final AdvertFrame viewHolderAdAdvertFrame;

  private ViewHolderAdvertorialBinding(@NonNull AdvertFrame rootView,
      @NonNull AdvertFrame viewHolderAdAdvertFrame) {
    this.rootView = rootView;
    this.viewHolderAdAdvertFrame = viewHolderAdAdvertFrame;
  }

  @Override
  @NonNull
  public AdvertFrame getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderAdvertorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHolderAdvertorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that root is the inflated AdvertFrame rather than parent. A true
    // attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_advertorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderAdvertorialBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here; a root of any other type fails with ClassCastException.
    AdvertFrame adAdvertFrame = (AdvertFrame) rootView;

    return new ViewHolderAdvertorialBinding((AdvertFrame) rootView, adAdvertFrame);
  }
}
