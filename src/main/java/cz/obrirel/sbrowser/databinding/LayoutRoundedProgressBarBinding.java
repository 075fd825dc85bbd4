/*
 * Gives typed access to a ConstraintLayout-rooted layout holding a left and a right
 * LinearProgressIndicator and a Space. inflate creates the tree and passes its root to bind, which
 * collects the three views by id and fails with an exception naming the first one it cannot find.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutRoundedProgressBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearProgressIndicator speechIndicatorLeft;

  @NonNull
  public final LinearProgressIndicator speechIndicatorRight;

  @NonNull
  public final Space speechIndicatorSpacer;

  private LayoutRoundedProgressBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearProgressIndicator speechIndicatorLeft,
      @NonNull LinearProgressIndicator speechIndicatorRight,
      @NonNull Space speechIndicatorSpacer) {
    this.rootView = rootView;
    this.speechIndicatorLeft = speechIndicatorLeft;
    this.speechIndicatorRight = speechIndicatorRight;
    this.speechIndicatorSpacer = speechIndicatorSpacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRoundedProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent: the root is created detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRoundedProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater, so the returned view is the
    // ConstraintLayout root that bind casts below.
    View root = inflater.inflate(R.layout.layout_rounded_progress_bar, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRoundedProgressBarBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress; with the left indicator found and the right one missing, the
    // throw reports R.id.speech_indicator_right and the spacer is never searched.
    int id;
    missingId: {
      id = R.id.speech_indicator_left;
      LinearProgressIndicator speechIndicatorLeft = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, R.id.speech_indicator_left);
      if (speechIndicatorLeft != null) {
        id = R.id.speech_indicator_right;
        LinearProgressIndicator speechIndicatorRight = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, R.id.speech_indicator_right);
        if (speechIndicatorRight != null) {
          id = R.id.speech_indicator_spacer;
          Space speechIndicatorSpacer = (Space) ViewBindings.findChildViewById(rootView, R.id.speech_indicator_spacer);
          if (speechIndicatorSpacer != null) {
            // The cast requires a ConstraintLayout root; any other root type throws
            // ClassCastException here.
            return new LayoutRoundedProgressBarBinding((ConstraintLayout) rootView, speechIndicatorLeft,
                speechIndicatorRight, speechIndicatorSpacer);
          }
        }
      }
    }
    // Every success path returns above, so this runs only after a lookup came back null, with id
    // naming that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
