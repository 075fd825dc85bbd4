/*
 * Shows a VAST video ad, using view binding on its layout to fill the base class's player
 * container, player view, ad mark and tag fields.
 */
package cz.obrirel.sbrowser.nativehp.advert

import android.view.View
import android.view.ViewGroup
import cz.obrirel.ads.ui.holder.VastAdvertViewHolder
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.databinding.LayoutDefaultVastAdvertViewHolderBinding

class DefaultVastAdvertViewHolder(parent: ViewGroup) : VastAdvertViewHolder(parent) {

    override val layout: Int
        get() = R.layout.layout_default_vast_advert_view_holder

    /**
     * The generated binding's `bind` throws if any of the required views is missing from the
     * layout.
     */
    override fun initViews(view: View) {
        LayoutDefaultVastAdvertViewHolderBinding.bind(view).also { binding ->
            playerContainer = binding.playerContainer
            exoAdvertPlayerView = binding.playerView
            advertMark = binding.advertMark
            adTagView = binding.adTag
        }
    }
}
