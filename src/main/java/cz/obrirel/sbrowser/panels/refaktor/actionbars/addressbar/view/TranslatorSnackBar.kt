/*
 * A banner that slides down from above its own top edge to show an animated image, and slides back
 * up to hide. show() and hide() go through updateState(), which picks a delay and then posts an
 * AnimationRunnable that runs the translation animation. hideNow() and detaching cancel both the
 * running animator and the pending runnable. canShow gates every show, and lastAnimation spaces
 * out repeated requests.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.helper.Utils
import cz.obrirel.sbrowser.view.ViewUtils

class TranslatorSnackBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val ANIMATION_STOP_ANIMATION_DELAY = 3600L
        private val ANIMATION_DURATION = 300L
    }

    /**
     * This is the slide distance: the view is hidden at translationY = -height, which is 78 dp
     * converted to pixels.
     */
    private val height: Int = ViewUtils.convetrDpToPx(context, 78f)
    private val view: View = inflate(context, R.layout.view_translator_snack_bar, this)
    private val imageView: ImageView = view.findViewById(R.id.translator_snack_bar_image)
    private var lastAnimation: Long = 0

    var canShow = false
    private var animator: ViewPropertyAnimator? = null
    private var postRunnable: AnimationRunnable? = null

    private fun updateState(show: Boolean) {
        val shouldStart = show && canShow
        // Example: with canShow true, show() runs at once. hide() shortly after a previous call
        // waits 3600 ms unless Utils.isExpired(lastAnimation, 3600) holds. Calling show() while
        // canShow is false queues a hide instead.
        val aniDelay = if (Utils.isExpired(lastAnimation, ANIMATION_STOP_ANIMATION_DELAY) || shouldStart) 0L else ANIMATION_STOP_ANIMATION_DELAY

        lastAnimation = System.currentTimeMillis()

        // An immediate request drops the pending runnable. A delayed hide drops a pending hide and
        // is queued behind a pending show.
        if (aniDelay == 0L || postRunnable?.visible == false) {
            removeCallbacks(postRunnable)
        }

        postRunnable = AnimationRunnable(shouldStart)
        postDelayed(postRunnable, aniDelay)
    }

    fun hide() {
        updateState(false)
    }

    fun hideNow() {
        animator?.cancel()
        removeCallbacks(postRunnable)

        // No animation here: the view jumps straight to the hidden position.
        translationY = -height.toFloat()
        visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view starts off-screen so the first show animates into view.
        translationY = -height.toFloat()
        Glide.with(context).load(R.drawable.krasty_loop_looking_over_the_wall).into(imageView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        removeCallbacks(postRunnable)
    }

    fun show() {
        updateState(true)
    }

    inner class AnimationRunnable(val visible:Boolean) : Runnable {
        override fun run() {
            // A show starts from wherever the view currently is, so it can reverse a half-finished
            // hide. A hide always starts from the fully shown position.
            val top: Float = if(visible) translationY else 0F
            val bottom: Float = if (!visible) -height.toFloat() else 0f

            translationY = top

            visibility = if (visible) View.VISIBLE else visibility

            animator = animate().setDuration(ANIMATION_DURATION).translationY(bottom).withEndAction() {
                // Only a finished hide makes the view GONE. VISIBLE is set before a show starts.
                if (!visible) {
                    visibility = GONE
                }
                clearAnimation()
            }
        }
    }
}
