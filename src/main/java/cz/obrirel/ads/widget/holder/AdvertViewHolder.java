/*
 * Binds the first Advert of a NativeAd to the image and text views that a subclass found in init,
 * after the base class bind has attached the click handler. Each view is filled only when the
 * subclass set it, so a layout may leave any of them out. An empty ad list hides the whole item
 * instead.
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
import cz.obrirel.ads.model.Advert;
import cz.obrirel.ads.model.NativeAd;

/**
 * An image adert view holder. This helper class presents a feed item
 * of type {@link cz.obrirel.ads.model.Advert}
 */
public abstract class AdvertViewHolder extends BaseAdvertViewHolder<Advert> {

    protected ImageView imageView;
    protected TextView adTagView;
    protected TextView titleView;
    protected TextView subtitleView;
    protected TextView adGambleView;

    public AdvertViewHolder(ViewGroup parent) { super(parent); }

    public void bind(int itemPosition, final NativeAd<Advert> advert, final @Nullable IAdClickListener listener) {
        super.bind(itemPosition, advert, listener);

        Advert data = advert.nativeAds.size() > 0 ? advert.nativeAds.get(0) : null;
        if (data != null) {
            if (imageView != null) {
                Glide.with(getView())
                        .load(data.adImageUrl)
                        .into(imageView);
            }
            if (titleView != null) {
                // Falls back to the long headline when the short one is null or empty, e.g.
                // shortHeadline "" with longHeadline "Sale" shows "Sale".
                if (data.shortHeadline == null || data.shortHeadline.isEmpty())
                    titleView.setText(data.longHeadline);
                else titleView.setText(data.shortHeadline);
            }
            if (subtitleView != null) {
                subtitleView.setText(data.description);
            }
            if (adTagView != null) {
                adTagView.setText(getView().getResources().getString(R.string.advert_label));
            }
            if (adGambleView != null) {
                // Gamble ads show this label with the gamble icon on its left; other ads collapse
                // it with GONE so it takes no layout space.
                if (data.gamble) {
                    adGambleView.setVisibility(View.VISIBLE);
                    adGambleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gamble, 0, 0, 0);
                    adGambleView.setText(getView().getResources().getString(R.string.szn_advert_gamble));
                } else {
                    adGambleView.setVisibility(View.GONE);
                }
            }

        } else {
            getView().setVisibility(View.GONE);
        }
    }
}
