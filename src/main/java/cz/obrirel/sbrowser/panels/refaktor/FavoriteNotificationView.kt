/*
 * Shows a notification with a title, icon and action button in either a favorite or a read-later
 * form, slides it up into place, and hides it again. Each show call fills in the content and sets
 * a one-shot action. That action hides the view at once and asks the panel flow handler to open
 * the matching list. Each show call then schedules a hide after 5000 ms.
 */
package cz.obrirel.sbrowser.panels.refaktor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.model.Favorite
import cz.obrirel.sbrowser.panels.gui.drawer.PanelViewUtils
import cz.obrirel.sbrowser.panels.refaktor.component.BrowserComponent
import cz.obrirel.sbrowser.panels.refaktor.uiflow.IPanelFlowHandler

class FavoriteNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BrowserComponent {

    private val view = inflate(context, R.layout.view_favorite_notification, this)

    private val saveFavoriteTitle: TextView = view.findViewById(R.id.save_favorite_and_read_later_folder)
    private val saveFavoriteIcon: ImageView = view.findViewById(R.id.save_favorite_and_read_later_icon)
    private val saveFavoriteAction: TextView = view.findViewById(R.id.save_favorite_and_read_later_action)

    /**
     * Looked up from the context on every access, not cached.
     */
    private val flowHandler: IPanelFlowHandler
        get() = obtainFlowHandler(context)

    /**
     * Animates translationY between offsetMargin and zero over 250 ms, and returns early when
     * PanelViewUtils already reports the requested state; the final visibility is applied only in
     * the end listener.
     */
    private fun showViewWithSlideAnimation(view: View, show: Boolean, offsetMargin: Int) {
        if ((show && PanelViewUtils.isVisible(view)) || (!show && !PanelViewUtils.isVisible(view))) return

        view.clearAnimation()

        val objectAnimator = if (show) {
            ObjectAnimator.ofFloat(view, "translationY", offsetMargin.toFloat(), 0f).apply {
                view.visibility = View.VISIBLE
            }
        } else {
            ObjectAnimator.ofFloat(view, "translationY", 0f, offsetMargin.toFloat())
        }

        objectAnimator.apply {
            removeAllListeners()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    PanelViewUtils.showOrHide(view, show)
                }
            })
            duration = 250
            start()
        }
    }

    fun hide() {
        if (visibility != VISIBLE) return

        saveFavoriteAction.setOnClickListener(null)
        // With offset 0 the view stays in place and is hidden only when the 250 ms animation ends.
        showViewWithSlideAnimation(this, false, 0)
    }

    fun showAsFavorite(favorite: Favorite) {
        saveFavoriteTitle.setText(R.string.web_browser_added_bookmark_message)
        saveFavoriteIcon.setImageResource(R.drawable.ic_3_favorite_default)
        saveFavoriteAction.setText(R.string.toast_show)
        // The listener clears itself first, so a second tap cannot open the list twice.
        saveFavoriteAction.setOnClickListener {
            saveFavoriteAction.setOnClickListener(null)
            PanelViewUtils.showOrHide(this, false)
            flowHandler.openFavorites(favorite, true)
        }

        // The slide starts one view height below; an unmeasured view has height 0 and just
        // appears.
        showViewWithSlideAnimation(this, true, height)

        // Earlier pending hides are not cancelled, so each show call adds another.
        postDelayed({
            hide()
        }, 5000L)
    }

    fun showAsReadLater() {
        saveFavoriteTitle.setText(R.string.web_browser_saved_later_message)
        saveFavoriteIcon.setImageResource(R.drawable.ic_3_action_favorites)
        saveFavoriteAction.setText(R.string.toast_show)
        saveFavoriteAction.setOnClickListener {
            saveFavoriteAction.setOnClickListener(null)
            PanelViewUtils.showOrHide(this, false)
            flowHandler.openReadLater()
        }

        showViewWithSlideAnimation(this, true, height)

        postDelayed({
            hide()
        }, 5000L)
    }
}
