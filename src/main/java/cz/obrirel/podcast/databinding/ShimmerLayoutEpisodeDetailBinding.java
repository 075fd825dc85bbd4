/*
 * Holds the root and a title text view of the shimmer_layout_episode_detail layout, whose root
 * must be a ShimmerFrameLayout. Both inflate overloads end in bind, which exposes the root both
 * through getRoot and as the public rootShimmerHolder. bind then finds the text view with id
 * shimmer_channel_title and throws a NullPointerException naming that id if it is absent.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ShimmerLayoutEpisodeDetailBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  /**
   * Refers to the root view itself, not to a child; bind assigns both this and rootView from the
   * same view.
   */
  @NonNull
  public final ShimmerFrameLayout rootShimmerHolder;

  @NonNull
  public final TextView shimmerChannelTitle;

  private ShimmerLayoutEpisodeDetailBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout rootShimmerHolder, @NonNull TextView shimmerChannelTitle) {
    this.rootView = rootView;
    this.rootShimmerHolder = rootShimmerHolder;
    this.shimmerChannelTitle = shimmerChannelTitle;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerLayoutEpisodeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerLayoutEpisodeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params because attachToRoot is false; attaching is done
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.shimmer_layout_episode_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerLayoutEpisodeDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before the lookup, so a root of the wrong type throws ClassCastException
      // before any id is checked.
      ShimmerFrameLayout rootShimmerHolder = (ShimmerFrameLayout) rootView;

      id = R.id.shimmer_channel_title;
      // This layout reuses the id shimmer_channel_title; a null result breaks out of the labeled
      // block and skips the return.
      TextView shimmerChannelTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (shimmerChannelTitle == null) {
        break missingId;
      }

      return new ShimmerLayoutEpisodeDetailBinding((ShimmerFrameLayout) rootView,
          rootShimmerHolder, shimmerChannelTitle);
    }
    // The id is turned into its package:type/entry name, so the message ends in
    // id/shimmer_channel_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
