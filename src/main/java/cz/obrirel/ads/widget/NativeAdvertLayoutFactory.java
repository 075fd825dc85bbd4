/*
 * Base for app-supplied native ad layouts. A subclass maps a native type to a view holder, and
 * createView turns an Ad into a NativeAd model, asks for the holder of that model's type, binds it
 * and returns its view.
 */
package cz.obrirel.ads.widget;

import android.view.View;
import android.view.ViewGroup;

import cz.obrirel.ads.IAdClickListener;
import cz.obrirel.ads.model.Ad;
import cz.obrirel.ads.model.NativeAd;
import cz.obrirel.ads.model.NativeBaseModel;
import cz.obrirel.ads.widget.holder.BaseAdvertViewHolder;

public abstract class NativeAdvertLayoutFactory {

    public abstract <T extends NativeBaseModel, R extends BaseAdvertViewHolder<T>> R getNativeAdLayout(int type, ViewGroup parent);

    public <T extends NativeBaseModel, R extends BaseAdvertViewHolder<T>> View createView(ViewGroup container, Ad ad, IAdClickListener listener, int isSzn) {
        NativeAd model = NativeAd.build(ad);
        if(model == null){
            return null;
        }
        BaseAdvertViewHolder<T> holder = (BaseAdvertViewHolder<T>) getNativeAdLayout(model.type, container);
        if (holder == null || holder.getView() == null) {
            return null;
        } else {
            holder.bind(isSzn, (T) model, listener);
            // Tagging the view with its holder lets code that has only the view reach the holder
            // again.
            holder.getView().setTag(holder);
            return holder.getView();

        }

    }


}
