/*
 * Binds the fragment_onboarding layout: a FrameLayout root holding an OnboardingView and a close
 * image. inflate creates the layout and delegates to bind. bind looks up both children and throws
 * a NullPointerException naming the first one it cannot find. onboardingContainer is not looked
 * up; it is the root itself, passed twice to the constructor.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.onboarding.OnboardingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentOnboardingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OnboardingView onboarding;

  @NonNull
  public final ImageView onboardingClose;

  /**
   * Refers to the same object as rootView, as bind passes the root for both.
   */
  @NonNull
  public final FrameLayout onboardingContainer;

  private FragmentOnboardingBinding(@NonNull FrameLayout rootView,
      @NonNull OnboardingView onboarding, @NonNull ImageView onboardingClose,
      @NonNull FrameLayout onboardingContainer) {
    this.rootView = rootView;
    this.onboarding = onboarding;
    this.onboardingClose = onboardingClose;
    this.onboardingContainer = onboardingContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent, if any, supplies only layout params.
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search covers only the root's descendants, which is why onboardingContainer, being the
      // root, needs no lookup.
      id = R.id.onboarding;
      OnboardingView onboarding = ViewBindings.findChildViewById(rootView, id);
      if (onboarding == null) {
        break missingId;
      }

      // The ID is camel-cased as onboardingClose, unlike the snake-case IDs elsewhere, and must
      // match the layout exactly.
      id = R.id.onboardingClose;
      ImageView onboardingClose = ViewBindings.findChildViewById(rootView, id);
      if (onboardingClose == null) {
        break missingId;
      }

      // The root is cast twice to FrameLayout, once as root and once as onboardingContainer; both
      // casts apply to one object.
      return new FragmentOnboardingBinding((FrameLayout) rootView, onboarding, onboardingClose,
          (FrameLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
