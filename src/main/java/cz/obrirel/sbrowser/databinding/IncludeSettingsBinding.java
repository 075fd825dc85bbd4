/*
 * Binds the include_settings layout, whose root is itself a FragmentContainerView; no children are
 * looked up. bind performs no ID search: it casts the root and exposes it twice, as getRoot() and
 * as fragmentContainer. Both references therefore point to the same view object.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;

public final class IncludeSettingsBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private IncludeSettingsBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSettingsBinding bind(@NonNull View rootView) {
    // With no child lookup to fail on a null root, bind checks rootView explicitly and reports it
    // by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container, so no search is needed; a root of another type throws
    // ClassCastException.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new IncludeSettingsBinding((FragmentContainerView) rootView, fragmentContainer);
  }
}
