/*
 * Binds an inflated advert layout with a LinearLayout root to four typed views: a tag TextView, an
 * AdvertMarkImageView, a FrameLayout container and an Exo2PlayerView. Both inflate overloads load
 * the layout resource and hand the root to bind. bind finds each view by ID and throws on the
 * first one missing, so a returned binding has no null fields.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.obrirel.ads.ui.widget.AdvertMarkImageView;
import cz.obrirel.exo2.widget.Exo2PlayerView;
import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class LayoutDefaultVastAdvertViewHolderBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView adTag;

  public final AdvertMarkImageView advertMark;

  public final FrameLayout playerContainer;

  public final Exo2PlayerView playerView;

  private LayoutDefaultVastAdvertViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView adTag, @NonNull AdvertMarkImageView advertMark,
      @NonNull FrameLayout playerContainer, @NonNull Exo2PlayerView playerView) {
    this.rootView = rootView;
    this.adTag = adTag;
    this.advertMark = advertMark;
    this.playerContainer = playerContainer;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDefaultVastAdvertViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDefaultVastAdvertViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here, and attachment happens next. When attachToParent
    // is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.layout_default_vast_advert_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDefaultVastAdvertViewHolderBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.adTag;
      // The result type is inferred from the variable. A view of another class under this ID
      // therefore raises ClassCastException at this assignment, not the missing-view error.
      TextView adTag = ViewBindings.findChildViewById(rootView, R.id.adTag);
      if (adTag == null) {
        break missingId;
      }

      id = R.id.advertMark;
      AdvertMarkImageView advertMark = ViewBindings.findChildViewById(rootView, R.id.advertMark);
      if (advertMark == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, R.id.player_container);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.playerView;
      Exo2PlayerView playerView = ViewBindings.findChildViewById(rootView, R.id.playerView);
      if (playerView == null) {
        break missingId;
      }

      // Built only after all four lookups succeed. The root cast fails with ClassCastException if
      // the layout's root is not a LinearLayout.
      return new LayoutDefaultVastAdvertViewHolderBinding((LinearLayout) rootView, adTag, advertMark,
          playerContainer, playerView);
    }
    // Converts the last ID attempted into its package:type/entry name, so a failed container
    // lookup gives a message ending in id/player_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
