package cz.obrirel.ads.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import cz.obrirel.ads.model.Banner
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.ui.widget.IAdClickListener

/**
 * ViewHolder implementation of [Banner] for [androidx.recyclerview.widget.RecyclerView.ViewHolder]. Simply set your adapters
 * ViewHolder implementation to inherit from this, not from default [androidx.recyclerview.widget.RecyclerView.ViewHolder].
 *
 * @constructor Creates a new instance of [BannerAdvertViewHolder]. Doesn't actually bind view's onClick
 * handler or inflates layout, always supply your own!
 */
internal abstract class BannerAdvertViewHolder(parent: ViewGroup) : BaseAdvertViewHolder<Banner>(parent) {

    protected var imageView: ImageView? = null

    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        @Suppress("UNCHECKED_CAST")
        (ad as? NativeAd<Banner>)?.let {
            super.bind(reqWidth, it, clickListener)
            // Only the first banner is shown; if there is none, the item is hidden.
            val advertBanner: Banner? = it.nativeAds.getOrNull(0)
            if (advertBanner != null) {
                // When imageView is null, no image is loaded.
                imageView?.let { imageView ->
                    Glide.with(imageView).load(advertBanner.bannerUrl).into(imageView)
                }
            } else {
                view?.visibility = View.GONE
            }
        }
    }
}
