/*
 * Base ActionMode callback that animates the status bar colour while a selection mode is shown and
 * reports the mode's lifecycle to an optional listener. Subclasses supply the menu and item
 * handling. Preparing the mode sets the title and tints forward, and destroying it tints back. The
 * activity is held weakly, so once it is collected, tinting and titling are skipped.
 */
package cz.obrirel.podcast.media

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.Menu
import android.view.MenuItem

import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.util.scroll.IPodcastBrowserProvider

import java.lang.ref.WeakReference

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode

abstract class MediaActionModeCallback(activity: AppCompatActivity, private val listener: IMediaActionModeListener? = null) : ActionMode.Callback {

    companion object {
        /**
         * Fallback length in milliseconds, used only when the activity's resources are null.
         */
        const val StatusBarAnimationInterpolationDuration = 300L
    }

    val act: WeakReference<AppCompatActivity?> = WeakReference(activity)

    abstract override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean
    abstract override fun onCreateActionMode(mode: ActionMode, menu: Menu?): Boolean

    /**
     * Starts the reverse tint and then notifies the listener, so the finish callback fires before
     * the animation ends.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        tintWithStatusBar(false)
        listener?.onActionModeFinish()
    }

    /**
     * The framework may call this again whenever the mode is invalidated, so each call restarts
     * the forward tint and reports start again.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        tintWithStatusBar(true)
        // sets the action mode title
        mode?.setTitle(act.get()?.resources?.getString(R.string.select_item))
        listener?.onActionModeStart()
        return true
    }

    private fun tintWithStatusBar(isActionMode: Boolean) {
        // When this is disabled, no animator runs and the animation start and end hooks are never
        // called, but the start and finish callbacks still are.
        if (enableStatusBarAnimation()) {
            act.get()?.let { hostActivity ->
                val duration = hostActivity.resources?.getInteger(android.R.integer.config_mediumAnimTime)?.toLong()
                        ?: StatusBarAnimationInterpolationDuration
                val startColor = hostActivity.getColor(R.color.podcast_background_1)
                val endColor = hostActivity.getColor(R.color.podcast_background_2)

                val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                // The status bar is looked up once per animation. If it is absent, the animator
                // still runs and reports start and end but paints nothing.
                val statusBar = (SznPodcastModule.browserProvider.get() as IPodcastBrowserProvider?)?.statusBar
                animator.addUpdateListener { animation ->
                    val fract = animation.animatedFraction
                    // Entering goes from background_1 to background_2. Leaving passes 1 -
                    // fraction, so at fraction 0.25 the colour is still three quarters of the way
                    // toward background_2.
                    statusBar?.setBackgroundColor(if (isActionMode) {
                        ArgbEvaluator().evaluate(fract, startColor, endColor) as? Int ?: endColor
                    } else {
                        ArgbEvaluator().evaluate(1 - fract, startColor, endColor) as? Int ?: startColor
                    })
                }

                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        listener?.onActionModeAnimationEnd(isActionMode)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        listener?.onActionModeAnimationStart(isActionMode)
                    }
                })

                animator.setDuration(duration)
                        .start()
            }
        }
    }

    open fun enableStatusBarAnimation(): Boolean {
        return true
    }

    /**
     * Only start and finish must be implemented; the animation hooks default to no-ops.
     */
    interface IMediaActionModeListener {
        fun onActionModeStart()
        fun onActionModeFinish()
        fun onActionModeAnimationStart(isActionMode: Boolean) {}
        fun onActionModeAnimationEnd(isActionMode: Boolean) {}
    }
}
