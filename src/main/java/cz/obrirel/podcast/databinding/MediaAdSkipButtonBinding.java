/*
 * Binds the media_ad_skip_button layout: a FrameLayout root, also exposed as adSkip, holding a
 * TextView and a ProgressBar. inflate inflates detached and passes the view to bind. bind casts
 * the root first, then finds ad_skip_after and ad_skip_progress by id, throwing
 * NullPointerException named after the first one absent.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class MediaAdSkipButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because the root carries this id.
   */
  @NonNull
  public final FrameLayout adSkip;

  @NonNull
  public final TextView adSkipAfter;

  @NonNull
  public final ProgressBar adSkipProgress;

  private MediaAdSkipButtonBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adSkip,
      @NonNull TextView adSkipAfter, @NonNull ProgressBar adSkipProgress) {
    this.rootView = rootView;
    this.adSkip = adSkip;
    this.adSkipAfter = adSkipAfter;
    this.adSkipProgress = adSkipProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaAdSkipButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaAdSkipButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.media_ad_skip_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaAdSkipButtonBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root cast comes before any id is assigned and has no null check, so it can never be
      // the cause of a break. A root that is not a FrameLayout throws ClassCastException here.
      FrameLayout adSkip = (FrameLayout) rootView;

      id = R.id.ad_skip_after;
      TextView adSkipAfter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adSkipAfter == null) {
        break missingId;
      }

      id = R.id.ad_skip_progress;
      ProgressBar adSkipProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (adSkipProgress == null) {
        break missingId;
      }

      return new MediaAdSkipButtonBinding((FrameLayout) rootView, adSkip, adSkipAfter,
          adSkipProgress);
    }
    // Only reached by a break, and every break follows an assignment to id, so id is always set
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
