/*
 * Gives typed access to the carousel layout's RecyclerView. inflate builds the layout unattached,
 * optionally adds it to the parent, then calls bind. bind finds the advert_carousel child by id
 * and throws, naming the id, if it is absent.
 */
package cz.obrirel.ads.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.ads.ui.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AdvertCarouselBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView advertCarousel;

  private AdvertCarouselBinding(FrameLayout rootView, RecyclerView advertCarousel) {
    this.rootView = rootView;
    this.advertCarousel = advertCarousel;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AdvertCarouselBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AdvertCarouselBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.advert_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdvertCarouselBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.advert_carousel;
      // The cast assumes the advert_carousel view is a RecyclerView; a view of another type with
      // that id throws ClassCastException here.
      RecyclerView advertCarousel = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (advertCarousel == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new AdvertCarouselBinding((FrameLayout) rootView, advertCarousel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
