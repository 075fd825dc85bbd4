/*
 * Fills a combined ad layout from the first Combined entry of a NativeAd: main image, short and
 * long headline, description, advert label, square logo and company name. Each view is optional
 * and is set only when the subclass assigned it in init, and an empty ad list hides the item. The
 * base class bind wires clicks before any field is filled.
 */
package cz.obrirel.ads.widget.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import cz.obrirel.ads.IAdClickListener;
import cz.obrirel.ads.R;
import cz.obrirel.ads.model.Combined;
import cz.obrirel.ads.model.NativeAd;

/**
 * An image adert view holder. This helper class presents a feed item
 * of type {@link cz.obrirel.ads.model.Combined}
 */
public abstract class CombineAdvertViewHolder extends BaseAdvertViewHolder<Combined> {

    protected ImageView imageView;
    protected ImageView adLogo;
    protected TextView adTagView;
    protected TextView titleView;
    protected TextView longTitleView;
    protected TextView subtitleView;
    protected TextView companyName;

    public CombineAdvertViewHolder(ViewGroup parent) { super(parent); }

    public void bind(int itemPosition, final NativeAd<Combined> combined, final @Nullable IAdClickListener listener) {
        super.bind(itemPosition, combined, listener);

        Combined data = combined.nativeAds.size() > 0 ? combined.nativeAds.get(0) : null;
        if (data != null) {
            if (imageView != null) {
                Glide.with(getView())
                        .load(data.adImageUrl)
                        .into(imageView);
            }
            // The title view takes the short headline and the long title view the long one, with
            // no fallback between them.
            if (titleView != null) {
                titleView.setText(data.shortHeadline);
            }
            if (subtitleView != null) {
                subtitleView.setText(data.description);
            }
            if (longTitleView != null) {
                longTitleView.setText(data.longHeadline);
            }
            if (adTagView != null) {
                adTagView.setText(getView().getResources().getString(R.string.advert_label));
            }
            // The logo is requested only for a non-empty URL, so a missing logo leaves whatever
            // the view already showed. Glide is scoped to the logo view itself here rather than
            // the root view.
            if (adLogo != null && !TextUtils.isEmpty(data.adSquareLogoUrl))
                Glide.with(adLogo)
                        .load(data.adSquareLogoUrl)
                        .into(adLogo);
            if (companyName != null) {
                companyName.setText(data.companyName);
            }

        } else {
            getView().setVisibility(View.GONE);
        }
    }
}
