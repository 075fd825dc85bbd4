/*
 * Gives typed access to the drtg_custom_carousel layout: a RecyclerView plus a clickable
 * LinearLayout area with an icon and a name. Both inflate overloads produce the layout and hand
 * its root to bind. bind resolves the four children in declaration order and either builds the
 * binding or throws an exception naming the first one it cannot find.
 */
package cz.obrirel.sbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cz.obrirel.sbrowser.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class DrtgCustomCarouselBinding implements ViewBinding {
  /**
   * Root layout; bind casts the given view to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as RecyclerView, so callers can attach an adapter and layout manager directly.
   */
  @NonNull
  public final RecyclerView advertCarousel;

  /**
   * A LinearLayout rather than a plain View, so the cast in bind fails if the view under
   * shop_click_area has a different type.
   */
  @NonNull
  public final LinearLayout shopClickArea;

  @NonNull
  public final ImageView shopIcon;

  @NonNull
  public final TextView shopName;

  private DrtgCustomCarouselBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView advertCarousel, @NonNull LinearLayout shopClickArea,
      @NonNull ImageView shopIcon, @NonNull TextView shopName) {
    this.rootView = rootView;
    this.advertCarousel = advertCarousel;
    this.shopClickArea = shopClickArea;
    this.shopIcon = shopIcon;
    this.shopName = shopName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrtgCustomCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflated with attachToRoot false; the root is added to parent only when attachToParent is
   * true, and a null parent in that case throws NullPointerException.
   */
  @NonNull
  public static DrtgCustomCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drtg_custom_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrtgCustomCarouselBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so if advert_carousel and shop_click_area resolve but
    // shop_icon does not, the exception names shop_icon.
    int id;
    missingId: {
      id = R.id.advert_carousel;
      RecyclerView advertCarousel = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.advert_carousel);
      if (advertCarousel == null) {
        break missingId;
      }

      id = R.id.shop_click_area;
      LinearLayout shopClickArea = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.shop_click_area);
      if (shopClickArea == null) {
        break missingId;
      }

      id = R.id.shop_icon;
      ImageView shopIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.shop_icon);
      if (shopIcon == null) {
        break missingId;
      }

      id = R.id.shop_name;
      TextView shopName = (TextView) ViewBindings.findChildViewById(rootView, R.id.shop_name);
      if (shopName == null) {
        break missingId;
      }

      // Reached only when all four children were found and cast to their declared types.
      return new DrtgCustomCarouselBinding((LinearLayout) rootView, advertCarousel, shopClickArea,
          shopIcon, shopName);
    }
    // Turns the recorded numeric ID into a readable resource name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
