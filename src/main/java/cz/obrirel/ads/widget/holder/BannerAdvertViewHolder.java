/*
 * Shows only the banner image of the first Banner in a NativeAd, loaded with Glide into the
 * optional image view, and hides the item when the list is empty; the base class bind wires clicks
 * first.
 */
package cz.obrirel.ads.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import cz.obrirel.ads.IAdClickListener;
import cz.obrirel.ads.model.Banner;
import cz.obrirel.ads.model.NativeAd;

/**
 * An image adert view holder. This helper class presents a feed item
 * of type {@link cz.obrirel.ads.model.Banner}
 */
public abstract class BannerAdvertViewHolder extends BaseAdvertViewHolder<Banner> {

    protected ImageView imageView;

    public BannerAdvertViewHolder(ViewGroup parent) {
        super(parent);
    }

    public void bind(int itemPosition, final NativeAd<Banner> banner, final @Nullable IAdClickListener listener) {
        super.bind(itemPosition, banner, listener);

        // Only the first entry is used, and any further banners in the list are ignored.
        Banner data = banner.nativeAds.size() > 0 ? banner.nativeAds.get(0) : null;
        if (data != null) {
            if (imageView != null) {
                Glide.with(getView())
                        .load(data.bannerUrl)
                        .into(imageView);
            }
        } else {
            getView().setVisibility(View.GONE);
        }
    }
}
