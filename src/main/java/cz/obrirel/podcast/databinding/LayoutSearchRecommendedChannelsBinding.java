/*
 * Turns the layout_search_recommended_channels resource into a typed holder whose only view is its
 * RecyclerView root. Both inflate overloads end in bind, which casts the given view once per field
 * and stores it as both rootView and recyclerRecommendedChannels.
 */
package cz.obrirel.podcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.podcast.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutSearchRecommendedChannelsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Alias of rootView. The layout's root is this list, so no child lookup is needed.
   */
  @NonNull
  public final RecyclerView recyclerRecommendedChannels;

  private LayoutSearchRecommendedChannelsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerRecommendedChannels) {
    this.rootView = rootView;
    this.recyclerRecommendedChannels = recyclerRecommendedChannels;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSearchRecommendedChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSearchRecommendedChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when a parent is given, so the parent only shapes layout params.
    // addView then attaches the view, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_search_recommended_channels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSearchRecommendedChannelsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recyclerRecommendedChannels = (RecyclerView) rootView;

    return new LayoutSearchRecommendedChannelsBinding((RecyclerView) rootView, recyclerRecommendedChannels);
  }
}
