package cz.obrirel.ads.ui.holder

import android.view.ViewGroup
import cz.obrirel.ads.ui.widget.NativeAdvertLayoutFactory

/**
 * Ad view holder for [DynamicBanner]
 *
 * @param parent parent view group.
 * @param nativeFactory [NativeAdvertLayoutFactory].
 */
class DynamicBannerAdvertHolder(
    parent: ViewGroup,
    nativeFactory: NativeAdvertLayoutFactory
) : DrtgAdvertViewHolder(parent, nativeFactory)
