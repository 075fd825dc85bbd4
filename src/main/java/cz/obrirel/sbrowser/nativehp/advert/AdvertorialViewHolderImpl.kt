/*
 * Binds the first Advert of a NativeAd into an advertorial card that uses view binding. init(view)
 * creates the binding and sets the title view. bind() then shows or hides the image, fills the ad
 * tag, and wires the tag, card and read-later clicks to the base-class listener. Constructor
 * collaborators are held only through WeakReference, so if one has been collected it reads as null
 * and its feature falls back to off.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import cz.obrirel.ads.model.Advert
import cz.obrirel.ads.model.IBindable
import cz.obrirel.ads.model.NativeAd
import cz.obrirel.ads.ui.holder.AdvertViewHolder
import cz.obrirel.ads.ui.widget.IAdClickListener
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.databinding.ViewHolderAdvertorialAdvertFrameBinding
import cz.obrirel.sbrowser.nativehp.recycler2.AdapterCallback
import cz.obrirel.sbrowser.nativehp.text.PersistentConfigFontScale
import java.lang.ref.WeakReference

class AdvertorialViewHolderImpl(
    view: ViewGroup,
    imageVisibility: DefaultNativeAdvertLayoutFactory.IImageVisibility?,
    adapterCallback: AdapterCallback?,
    onLongClick: View.OnLongClickListener?
) : AdvertViewHolder(view) {

    private lateinit var binding: ViewHolderAdvertorialAdvertFrameBinding
    private val imageVisibility = WeakReference(imageVisibility)
    private val adapterCallback = WeakReference(adapterCallback)
    private val onLongClick = WeakReference(onLongClick)
    /**
     * Reads the scaled 16dp and 14dp sizes through PersistentConfigFontScale and applies them with
     * COMPLEX_UNIT_PX, so getPx's result is taken as a final pixel size.
     */
    private val fontScaleObserver = Runnable {
        titleView?.apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                PersistentConfigFontScale.getPx(context, R.dimen.dp16)
            )
        }
        binding.advertorialAdTag.apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                PersistentConfigFontScale.getPx(context, R.dimen.dp14)
            )
        }
    }

    init {
        // This reads binding, so init(view) must already have run here, or the lateinit access
        // throws. A null or collected listener leaves the container with no long-click handler.
        binding.layoutBoxArticleReadLaterContainer.setOnLongClickListener(this.onLongClick.get())
    }

    override fun init(view: View) {
        binding = ViewHolderAdvertorialAdvertFrameBinding.bind(view)
        titleView = binding.layoutBoxArticleTitle
    }

    override val layout: Int
        get() = R.layout.view_holder_advertorial_advert_frame

    override fun bind(reqWidth: Int, ad: IBindable, clickListener: IAdClickListener) {
        super.bind(reqWidth, ad, clickListener)
        ((ad as? NativeAd<*>)?.nativeAds?.getOrNull(0) as? Advert)?.let { advert ->
            val adListener = listener?.get()
            val imageSrc = advert.adImageUrl
            val imageVisible = this@AdvertorialViewHolderImpl.imageVisibility.get()?.imageVisible == true
            binding.apply {
                if (imageVisible) {
                    layoutBoxArticleImage.visibility = View.VISIBLE
                    Glide.with(layoutBoxArticleImage)
                        .load(imageSrc)
                        .placeholder(R.drawable.no_image_box_medium)
                        .into(layoutBoxArticleImage)
                } else
                    layoutBoxArticleImage.visibility = View.GONE
                // A null or empty adTag falls back to the advert_label string. For example, an
                // adTag of "" shows the generic label.
                advertorialAdTag.text = if (!advert.adTag.isNullOrEmpty()) advert.adTag else view?.resources?.getString(
                    R.string.advert_label
                )
                adTagLayout.setOnClickListener { adListener?.onAdTagClick(advert.adTagUrl)?.invoke() }
                PersistentConfigFontScale.observeChange(fontScaleObserver)
                // If there is no adapter callback, or clickUrl is null, read-later and like both
                // default to false.
                adapterCallback.get().also { adapters ->
                    layoutBoxArticleReadLaterContainer.apply {
                        setReadLater(advert.clickUrl?.let { adapters?.isReadLater(it) } ?: false)
                        setLike(advert.clickUrl?.let { adapters?.getVote(it) }?.isUserLikeUpvote ?: false)
                        // Stores the advert on the container under view_holder_item_view_model, so
                        // it can be read back from the view.
                        setTag(R.id.view_holder_item_view_model, advert)
                        setOnClickListener { adListener?.onClick(advert.clickUrl, false) }
                    }
                }
            }
        }
    }

}
