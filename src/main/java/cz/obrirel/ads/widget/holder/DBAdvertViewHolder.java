/*
 * Holder for Banner ads whose constructor still inflates the layout and calls init, but whose bind
 * always throws UnsupportedOperationException, so it attaches neither data nor a click handler.
 */
package cz.obrirel.ads.widget.holder;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cz.obrirel.ads.IAdClickListener;
import cz.obrirel.ads.model.Banner;
import cz.obrirel.ads.model.NativeAd;

public abstract class DBAdvertViewHolder extends BaseAdvertViewHolder<Banner> {
    public DBAdvertViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bind(int itemPosition, NativeAd<Banner> advert, @Nullable IAdClickListener listener) {
        throw new UnsupportedOperationException("Not Implemented!!");
    }
}
