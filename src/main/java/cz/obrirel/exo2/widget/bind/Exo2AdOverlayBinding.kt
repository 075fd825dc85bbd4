package cz.obrirel.exo2.widget.bind

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.obrirel.exo2.R
import cz.obrirel.exo2.SznExo2
import cz.obrirel.exo2.widget.Exo2AdButton
import cz.obrirel.exo2.widget.Exo2BgFgFxTextView
import cz.obrirel.exo2.widget.Exo2TimeBarView
import cz.obrirel.exo2.widget.WidgetUtils
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Binds the advertisement overlay of an item.
 *
 * Contains a view group with the overlay ui elements appearing on top of the player view.
 */
open class Exo2AdOverlayBinding(
        initializer: ViewHierarchyBinding.AdOverlayViewGroupInitializer
) : ViewHierarchyBinding.AdOverlayViewGroupBinding, View.OnClickListener {

    companion object {
        /**
         * Marks an ad index that update() has not set.
         */
        private const val DEFAULT_INDEX = -1
        private val TAG = "Exo2AdOverlayBinding"

        /**
         * Changes icon draw size and margins.
         *
         * @param fullscreen The expandable or not
         * @param drawable The view with the drawables inside
         */
        private fun iconUpdate(fullscreen: Boolean, drawable: Exo2BgFgFxTextView) {
            val resources: Resources = drawable.resources
            val dimensionId = if (fullscreen) {
                R.dimen.exo2_icon_edge_fg_fullscreen_on
            } else {
                R.dimen.exo2_icon_edge_fg_fullscreen_off
            }
            drawable.updateEdgesDimens(0, dimensionId)
            val layoutParams: ViewGroup.MarginLayoutParams? = drawable.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.let { layout ->
                val sizeId = if (fullscreen) {
                    R.dimen.exo2_icon_size_fullscreen_on
                } else {
                    R.dimen.exo2_icon_size_fullscreen_off
                }
                layout.width = resources.getDimensionPixelSize(sizeId)
                layout.height = resources.getDimensionPixelSize(sizeId)
                val marginDimenId = if (fullscreen) {
                    R.dimen.exo2_12dp
                } else {
                    R.dimen.exo2_6dp
                }
                layout.marginEnd = resources.getDimensionPixelSize(marginDimenId)
                val bottomDimenId = if (fullscreen) {
                    R.dimen.exo2_6dp
                } else {
                    R.dimen.exo2_2dp
                }
                layout.bottomMargin = resources.getDimensionPixelSize(bottomDimenId)
            }
            // Reassigning the params makes the view request a new layout with the changed size and
            // margins.
            drawable.layoutParams = layoutParams
        }

        private fun learnMoreFullscreen(fullscreen: Boolean, view: View) {
            val layoutParams: ViewGroup.MarginLayoutParams? = view.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.let { layout ->
                val topDimen = if (fullscreen) {
                    R.dimen.exo2_20dp
                } else {
                    R.dimen.exo2_8dp
                }
                layout.topMargin = view.resources.getDimensionPixelSize(topDimen)
                val startDimen = if (fullscreen) {
                    R.dimen.exo2_24dp
                } else {
                    R.dimen.exo2_8dp
                }
                layout.marginStart = view.resources.getDimensionPixelSize(startDimen)
            }
            view.layoutParams = layoutParams
        }

        /**
         * Changes [Exo2TimeBarView] padding and margins.
         *
         * @param binding Exo2AdOverlayBinding that holding required views
         * @param side The side padding dimension
         * @param bottom The bottom margin dimension
         * @param end The end margin dimension
         */
        private fun timeBarFullscreen(binding: Exo2AdOverlayBinding, side: Int, bottom: Int, end: Int) {
            // Nothing changes before setUp has found the time bar.
            val timeBarView: Exo2TimeBarView = binding.timeBarView ?: return
            val timeBarLayout: ViewGroup.MarginLayoutParams? = timeBarView.layoutParams as? ViewGroup.MarginLayoutParams
            timeBarLayout?.let { layout ->
                val resources: Resources = timeBarView.resources
                val padding: Int = resources.getDimensionPixelSize(side)
                timeBarView.setPadding(padding, 0, padding, 0)
                layout.marginEnd = resources.getDimensionPixelSize(end)
                layout.bottomMargin = resources.getDimensionPixelSize(bottom)
                timeBarView.layoutParams = layout
            }
        }

        /**
         * Changes margin.
         *
         * @param fullscreen Fullscreen or not
         * @param topContainer The top container view
         */
        private fun topContainerFullscreen(fullscreen: Boolean, topContainer: View) {
            val topContainerLayoutParams: ViewGroup.MarginLayoutParams? = topContainer.layoutParams as? ViewGroup.MarginLayoutParams
            topContainerLayoutParams?.let { layoutParams ->
                val topDimen = if (fullscreen) {
                    R.dimen.exo2_20dp
                } else {
                    R.dimen.exo2_8dp
                }
                layoutParams.topMargin = topContainer.resources.getDimensionPixelSize(topDimen)
                val endDimen = if (fullscreen) {
                    R.dimen.exo2_24dp
                } else {
                    R.dimen.exo2_8dp
                }
                layoutParams.marginEnd = topContainer.resources.getDimensionPixelSize(endDimen)
            }
            topContainer.layoutParams = topContainerLayoutParams
        }

        private fun adOverlayFullscreenClick(view: View, listener: ViewHierarchyBinding.AdOverlayViewGroupClickListener, binding: Exo2AdOverlayBinding) {
            // Toggles first, so the listener and the layout both get the new state.
            view.isActivated = !view.isActivated
            listener.onFullscreenClick(view.isActivated)
            binding.fullscreenHandler(view.isActivated)
        }

        private fun adOverlayMuteClick(view: View, listener: ViewHierarchyBinding.AdOverlayViewGroupClickListener) {
            view.isActivated = !view.isActivated
            // An activated icon means sound is on, so the listener receives the muted state as the
            // inverse. setMuted keeps the same mapping.
            listener.onMuteClick(!view.isActivated)
        }
    }

    /**
     * The initializer of the item binding.
     */
    val initializer: WeakReference<ViewHierarchyBinding.AdOverlayViewGroupInitializer> = WeakReference<ViewHierarchyBinding.AdOverlayViewGroupInitializer>(initializer)

    var advertisementCount: TextView? = null
    var advertisementCountDown: Exo2AdButton? = null
    var advertisementFullscreen: Exo2BgFgFxTextView? = null
    var advertisementLearnMore: Exo2AdButton? = null
    var advertisementMute: Exo2BgFgFxTextView? = null
    var advertisementTopContainer: View? = null
    var root: View? = null
    var timeBarView: Exo2TimeBarView? = null

    /**
     * Long.MIN_VALUE means skipAfter() was not called; the countdown then runs to the end of the
     * ad's duration.
     */
    private var skipAfterMs: Long = Long.MIN_VALUE
    private var adGroupIndex: Int = DEFAULT_INDEX
    private var adIndexInAdGroup: Int = DEFAULT_INDEX

    /**
     * The playback position in milliseconds last reported by [onProgressUpdate], `Long.MIN_VALUE + 1` when unset.
     */
    var positionMs: Long = Long.MIN_VALUE + 1

    /**
     * Only the views written by onProgressUpdate and update are cleared, so those calls and
     * getView see null when no overlay frame was found; the other view fields keep their earlier
     * values.
     */
    private fun cleanUp() {
        root = null
        timeBarView = null
        advertisementCount = null
        advertisementCountDown = null
    }

    /**
     * @return The listener or `null` if the reference has been cleared
     */
    private fun getListener(): ViewHierarchyBinding.AdOverlayViewGroupClickListener? = this.initializer.get()?.getListener()

    /**
     * Whether the current item is displaying an advertisement or an entry marked as VAST but has no VAST ad playing.
     *
     * @return `true` if the current item is displaying an advertisement or if it is a VAST holder, `false` otherwise
     */
    private fun isAdvertisement(): Boolean = this.adGroupIndex != DEFAULT_INDEX && this.adIndexInAdGroup != DEFAULT_INDEX || (this.initializer.get()?.isVastHolder() ?: false)

    /**
     * Binds the overlay frame found in the view, or cleans up when there is none.
     *
     * @param isMuted Whether the volume is muted
     */
    override fun bind(view: View?, isMuted: Boolean) {
        // Resets the per-item state so values from an earlier item cannot leak. Until update()
        // sets both indices, clicks and progress are ignored unless the item is a VAST holder.
        this.skipAfterMs = Long.MIN_VALUE
        this.adGroupIndex = DEFAULT_INDEX
        this.adIndexInAdGroup = DEFAULT_INDEX
        val rootView: View? = view?.findViewById(R.id.exo2_ad_overlay_frame)

        rootView?.let {
            setUp(rootView, isMuted)
        } ?: cleanUp()
    }

    /**
     * Changes player and content components margins.
     *
     * @param fullscreen The expandable or not
     */
    fun fullscreenHandler(fullscreen: Boolean) {
        this.advertisementFullscreen?.let {
            iconUpdate(fullscreen, it)
        }

        // With the fullscreen icon GONE, the time bar's end margin drops to 0 instead of leaving
        // room for the icon.
        val noIcon: Boolean = this.advertisementFullscreen?.visibility == View.GONE

        if (fullscreen) {
            val sideDimenId: Int = R.dimen.exo2_24dp
            val bottomDimenId: Int = R.dimen.exo2_12dp
            val endDimenId = if (!noIcon) {
                // Leaves room for the fullscreen icon at the end of the bar, and likewise for the
                // 46dp value below.
                R.dimen.exo2_56dp
            } else {
                R.dimen.exo2_0dp
            }
            timeBarFullscreen(this, sideDimenId, bottomDimenId, endDimenId)
        } else {
            val sideDimenId: Int = R.dimen.exo2_16dp
            val bottomDimenId: Int = R.dimen.exo2_2dp
            val endDimenId = if (!noIcon) {
                R.dimen.exo2_46dp
            } else {
                R.dimen.exo2_0dp
            }
            timeBarFullscreen(this, sideDimenId, bottomDimenId, endDimenId)
        }

        this.advertisementTopContainer?.let { view ->
            topContainerFullscreen(fullscreen, view)
        }

        this.advertisementLearnMore?.let { learnMore ->
            learnMoreFullscreen(fullscreen, learnMore)
        }

        this.advertisementCountDown?.invalidate()
    }

    /**
     * @return The currently bound view.
     */
    override fun getView(): View? = root

    override fun onClick(view: View?) {
        if (isAdvertisement() && view != null) {
            val viewId: Int = view.id
            // Without a listener the click is dropped, but only after the ad check.
            val listener: ViewHierarchyBinding.AdOverlayViewGroupClickListener = getListener() ?: return

            when (viewId) {
                R.id.exo2_ad_overlay_time_fullscreen -> {
                    adOverlayFullscreenClick(view, listener, this)
                }
                R.id.exo2_ad_overlay_mute -> {
                    adOverlayMuteClick(view, listener)
                }
                R.id.exo2_ad_overlay_advertisement_more -> {
                    listener.clickAd(view.context)
                }
                R.id.exo2_ad_overlay_advertisement_countdown -> {
                    listener.skipAd(view.context)
                }
                // A tap on the bare frame counts the same as "learn more".
                R.id.exo2_ad_overlay_frame -> {
                    listener.clickAd(view.context)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Sets player into bound view
     *
     * @param position The current playback position in the current period in milliseconds
     * @param buffered The current buffered position in milliseconds.
     * @param duration The duration of the window in milliseconds
     */
    fun onProgressUpdate(position: Long, buffered: Long, duration: Long) {
        // Outside an ad, neither the bar, the countdown nor positionMs is updated.
        if (!isAdvertisement()) return

        this.timeBarView?.let {
            it.setPosition(position)
            it.setBufferedPosition(buffered)
            it.setDuration(duration)
        }

        this.advertisementCountDown?.let { adCountDown ->
            val skipEnabledUnset: Boolean = skipAfterMs == Long.MIN_VALUE
            // The rest is measured to the skip limit when one is set, otherwise to the end of the
            // ad.
            var skipAfterRest: Long
            skipAfterRest = if (skipEnabledUnset) {
                max(SznExo2.Consts.ZERO_L, duration - position)
            } else {
                max(SznExo2.Consts.ZERO_L, skipAfterMs - position)
            }

            // Rounds half up: a rest of 1 to 499 ms gives 0, so the skip text is already shown
            // while the button stays disabled until the rest reaches 0.
            val skipAfterSec: Int = (skipAfterRest / 1000.0).roundToInt()

            //
            // update countdown text
            //
            val resources: Resources? = root?.resources
            val skipMessage: String? = if (skipAfterSec > 0) {
                resources?.getString(R.string.exo2_advertisement_skip_after_rest, skipAfterSec.toString())
            } else {
                resources?.getString(R.string.exo2_advertisement_skip)
            }
            adCountDown.text = skipMessage

            //
            // update "enabled" state
            //
            adCountDown.isEnabled = skipAfterRest <= SznExo2.Consts.ZERO_L

            //
            // show the progress bar for the correct amount of time
            //
            adCountDown.setProgress(position, if (skipEnabledUnset) duration else skipAfterMs)
        }

        this.positionMs = position
    }

    /**
     * Binds the view with the indication if the volume is muted or not.
     *
     * @param isMuted Whether the volume is muted.
     */
    override fun setMuted(isMuted: Boolean) {
        this.advertisementMute?.let {
            it.isActivated = !isMuted
        }
    }

    /**
     * Sets up the view and install listeners.
     *
     * @param view The bound root view
     * @param isMuted Whether the volume is muted
     */
    open fun setUp(view: View, isMuted: Boolean) {
        this.root = view
        this.timeBarView = WidgetUtils.findViewOrEx(view, R.id.exo2_ad_overlay_time_bar)
        this.advertisementCount = WidgetUtils.findViewOrEx(view, R.id.exo2_ad_overlay_advertisement_count)
        this.advertisementCountDown = WidgetUtils.findViewOrEx(view, R.id.exo2_ad_overlay_advertisement_countdown)
        this.advertisementLearnMore = WidgetUtils.findViewOrEx(view, R.id.exo2_ad_overlay_advertisement_more)
        this.advertisementFullscreen = WidgetUtils.findViewOrEx(view, R.id.exo2_ad_overlay_time_fullscreen)
        this.advertisementTopContainer = WidgetUtils.findViewOrEx(view, R.id.exo2_ad_overlay_advertisement_top_container)
        this.advertisementMute = view.findViewById(R.id.exo2_ad_overlay_mute)

        view.setOnClickListener(this)

        this.advertisementFullscreen?.setOnClickListener(this)
        this.advertisementMute?.setOnClickListener(this)
        setMuted(isMuted)
        this.advertisementCountDown?.setOnClickListener(this)
        this.advertisementCountDown?.setChevronVisibility(false)

        this.advertisementLearnMore?.setOnClickListener(this)
        this.advertisementLearnMore?.let {
            val resources: Resources? = root?.resources
            it.text = resources?.getString(R.string.exo2_advertisement_learn_more)
        }

        this.advertisementFullscreen?.let {
            it.isActivated = initializer.get()?.isFullscreen() ?: false
        }
        // Applies the layout for the initializer's fullscreen state once on binding. If there is
        // no fullscreen view or no initializer, the non-fullscreen layout is used.
        fullscreenHandler(advertisementFullscreen?.isActivated ?: false)
    }

    /**
     * @param skipAfterMs The timer limit in milliseconds.
     */
    override fun skipAfter(skipAfterMs: Long) {
        this.skipAfterMs = skipAfterMs
    }

    override fun update(adGroupIndex: Int, adIndexInAdGroup: Int, adGroupCount: Int) {
        this.adGroupIndex = adGroupIndex
        this.adIndexInAdGroup = adIndexInAdGroup
        // Null before setUp, which leaves the text null.
        val resources: Resources? = root?.resources
        // The plural form is chosen by the zero-based index, but the text shows index + 1. For the
        // second of three ads, the quantity is 1 and the arguments are 2 and 3.
        val placeholder: String? = resources?.getQuantityString(R.plurals.exo2_advertisement_count_plurals,
            adIndexInAdGroup /* as quantity */, adIndexInAdGroup + 1 /* 0-index to value */, adGroupCount)

        this.advertisementCount?.let {
            it.text = placeholder
        }
    }
}
