/*
 * Binds the first Drtg entry of a NativeAd: its image URL goes to the image view, its manufacturer
 * text to the title and subtitle views, its price to the price view and the advert label to the
 * tag view. Views the subclass left null are skipped, and an empty ad list hides the item. The
 * base class bind attaches the click handler before any of this.
 */
package cz.obrirel.ads.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import cz.obrirel.ads.IAdClickListener;
import cz.obrirel.ads.R;
import cz.obrirel.ads.model.Drtg;
import cz.obrirel.ads.model.NativeAd;

/**
 * An image adert view holder. This helper class presents a feed item
 * of type {@link cz.obrirel.ads.model.Drtg}.
 */
public abstract class DRTGAdvertViewHolder extends BaseAdvertViewHolder<Drtg> {

    protected ImageView imageView;
    protected TextView adTagView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView priceView;

    public DRTGAdvertViewHolder(ViewGroup parent) {
        super(parent);
    }

    public void bind(int itemPosition, final NativeAd<Drtg> drtg, final @Nullable IAdClickListener listener) {
        super.bind(itemPosition, drtg, listener);

        Drtg data = drtg.nativeAds.size() > 0 ? drtg.nativeAds.get(0) : null;
        if (data != null) {
            if (imageView != null) {
                Glide.with(getView())
                        .load(data.imageUrl)
                        .into(imageView);
            }
            if (titleView != null) {
                titleView.setText(data.manufacturer);
            }
            if (subtitleView != null) {
                subtitleView.setText(data.manufacturer);
            }
            if (priceView != null) {
                priceView.setText(data.price);
            }
            if (adTagView != null) {
                // Reads resources through the view field directly; getView returns the same
                // object.
                adTagView.setText(view.getResources().getString(R.string.advert_label));
            }

        } else {
            getView().setVisibility(View.GONE);
        }
    }
}
