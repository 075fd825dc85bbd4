package cz.obrirel.ads.widget.holder;

import android.view.View;

import androidx.annotation.Nullable;

import cz.obrirel.ads.IAdClickListener;
import cz.obrirel.ads.model.NativeAd;
import cz.obrirel.ads.model.NativeBaseModel;

/**
 * getLayout is inflated and init is called once, from the BaseAdvertViewHolder constructor. bind
 * may run many times on that same view, which getView returns.
 */
public interface IAdvertViewHolder<T extends NativeBaseModel> {

    /**
     * Returns particular layout file for specific {@link cz.obrirel.ads.model.NativeAd} implementation
     *
     * @return resource id of layout xml file.
     */
    int getLayout();

    /**
     * Method for initialization UI components of advert.
     * @param view : Parent adert ViewGroup.
     */
    void init(View view);

    /**
     * Bound data from {@link NativeAd} with UI components.
     * @param advert : {@link NativeAd}
     */
    void bind(int itemPosition, final NativeAd<T> advert, final @Nullable IAdClickListener listener);

    /**
     * Return an inflated view class.
     * @return the inflated view.
     */
    View getView();
}
