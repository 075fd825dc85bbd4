/*
 * Shared holder base: it inflates the subclass layout, lets the subclass look up its views, and on
 * each bind sends clicks on the root view to the listener with the first ad's click URL.
 */
package cz.obrirel.ads.widget.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cz.obrirel.ads.IAdClickListener;
import cz.obrirel.ads.model.NativeAd;
import cz.obrirel.ads.model.NativeBaseModel;

import java.lang.ref.WeakReference;

public abstract class BaseAdvertViewHolder<T extends NativeBaseModel> implements IAdvertViewHolder<T> {

    protected View view;
    protected WeakReference<IAdClickListener> listener;

    public BaseAdvertViewHolder(ViewGroup parent) {
        // getLayout and init run inside this constructor, before subclass field initializers, so
        // views assigned in init must not have initializers of their own.
        view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);

        if (view != null)
            init(view);
    }

    public void bind(final int itemPosition, final NativeAd<T> advert, final @Nullable IAdClickListener listener) {
        // Held weakly so the holder does not keep the listener alive; a null listener is wrapped
        // too and is skipped on click.
        this.listener = new WeakReference<>(listener);
        getView().setOnClickListener(v -> handleClick(advert, v));
    }

    @Override
    public View getView() {
        return view;
    }

    private void handleClick(final NativeAd<T> data, final View view) {
        T type = data.nativeAds.get(0);
        if (listener != null && listener.get() != null && type != null) {
            listener.get().onClick(type.clickUrl, false);
        }
    }
}
