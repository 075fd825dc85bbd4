package cz.obrirel.exo2.widget.bind

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import cz.obrirel.exo2.R
import cz.obrirel.exo2.widget.WidgetUtils

/**
 * The item view binding with native advertisement overlay view.
 */
class Exo2NativeAdOverlayBinding(initializer: ViewHierarchyBinding.AdOverlayViewGroupInitializer) : Exo2AdOverlayBinding(initializer) {

    /**
     * Sets up the view and install listeners.
     *
     * @param view The bound root view
     * @param isMuted Whether the volume is muted
     */
    override fun setUp(view: View, isMuted: Boolean) {
        // Does not call super, so the countdown, counter, fullscreen button and top container stay
        // null, and fullscreenHandler is not applied. onProgressUpdate then only drives the time
        // bar.
        this.root = view
        this.timeBarView = WidgetUtils.findViewOrEx(view, R.id.exo2_ad_overlay_time_bar)
        this.advertisementMute = WidgetUtils.findViewOrEx(view, R.id.exo2_ad_overlay_mute)
        this.advertisementMute?.setOnClickListener(this)
        // Called after advertisementMute is assigned; earlier it would change nothing.
        setMuted(isMuted)

        this.advertisementLearnMore = WidgetUtils.findViewOrEx(view, R.id.exo2_ad_overlay_advertisement_more)
        this.advertisementLearnMore?.let {
            it.setOnClickListener(this)
            val resources: Resources? = root?.resources
            it.text = resources?.getString(R.string.exo2_advertisement_learn_more)
            // The dimension is read as whole pixels and applied in px units, so the system font
            // scale is not applied again.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.context.resources.getDimensionPixelSize(R.dimen.exo2_ad_overlay_advertisement_more_text_size).toFloat())
        }

        view.setOnClickListener(this)
        // an empty listener keeps clicks on the gradient from reaching the overlay frame
        WidgetUtils.findViewOrEx<View>(view, R.id.exo2_ad_overlay_bottom_gradient).setOnClickListener { }
    }
}
