/*
 * A RelativeLayout intended to show an Ad inside list items, keeping the rendered ad in a private
 * nullable field. Its nested builder exposes a companion build function that takes an ad and a
 * required integer and returns a nullable view.
 */
package cz.obrirel.ads.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import cz.obrirel.ads.model.Ad
import cz.obrirel.ads.model.AdType

/**
 * Advertisement native view used to display Ad in items.
 */
class AdvertNativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {


    class AdvertNativeViewBuilder {
        private var ctx: Context? = null
        private var attrs: AttributeSet? = null
        private var defStyle: Int = 0

        companion object {
            fun build(ad: Ad, required: Int): AdvertNativeView? {
                if (ad.type != AdType.JSON) {
                    ad.type
                    AdType.Companion
                }
                return null
            }
        }
    }
    /**
     * Advertisement rendered in this view.
     */
    private var ad: Ad? = null
}
