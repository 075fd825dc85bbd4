/*
 * Binds the fragment_onboarding_dialog layout: a FrameLayout root with one OnboardingView child.
 * inflate creates the layout and delegates to bind. bind finds the child by ID, or throws a
 * NullPointerException naming that ID if it is absent, and then stores both views.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.onboarding.OnboardingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentOnboardingDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OnboardingView onboarding;

  private FragmentOnboardingDialogBinding(@NonNull FrameLayout rootView,
      @NonNull OnboardingView onboarding) {
    this.rootView = rootView;
    this.onboarding = onboarding;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; the optional parent supplies layout params, and addView below
    // performs the attachment.
    View root = inflater.inflate(R.layout.fragment_onboarding_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Uses the same ID as in the fragment_onboarding layout, but the lookup is scoped to this
      // root, so the two layouts do not conflict.
      id = R.id.onboarding;
      OnboardingView onboarding = ViewBindings.findChildViewById(rootView, id);
      if (onboarding == null) {
        break missingId;
      }

      // The root cast runs only after the OnboardingView is found, so a non-FrameLayout root
      // throws ClassCastException here.
      return new FragmentOnboardingDialogBinding((FrameLayout) rootView, onboarding);
    }
    // Reached only when the onboarding lookup returned null; the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
