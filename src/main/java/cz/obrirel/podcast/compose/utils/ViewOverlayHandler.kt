/*
 * Dims the activity window with a full-screen black view whose alpha fades in or out, following a
 * visibility lambda that is read on every recomposition. ViewOverlayHandler stores the latest
 * value in remembered state, and a LaunchedEffect keyed on that value calls showViewOverlay or
 * hideViewOverlay each time it flips. Both functions find the overlay by a fixed view id inside
 * the activity's content root, so show never adds a second copy. A shared MutableState receives
 * the status bar colour when the overlay is shown and is set back to null when the fade-out ends
 * or is cancelled.
 */
package cz.obrirel.podcast.compose.utils

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import cz.obrirel.common.util.kexts.getActivity
import cz.obrirel.podcast.R
import cz.obrirel.podcast.SznPodcastModule
import cz.obrirel.podcast.compose.theme.PodcastTheme

@Composable
fun ViewOverlayHandler(isVisible: () -> Boolean) {
    // The local context may wrap the Activity; with none, show and hide do nothing.
    val activity = LocalContext.current.getActivity()
    // Target alpha that the fade-in reaches.
    val windowOverlayAlpha = PodcastTheme.values.windowOverlayAlpha

    // Používáme state pro barvu statusbaru, aby se aktualizoval
    val statusBarOriginalColor = remember { mutableStateOf<Int?>(null) }
    // The first composition starts the effect with this initial value, so an overlay that starts
    // hidden runs hide once, which finds no view and does nothing.
    val isOverlayVisible = remember { mutableStateOf(isVisible()) }

    // Pozorujeme změny `isVisible` uvnitř `remember`
    isOverlayVisible.value = isVisible()
    // When the key changes, the running effect is cancelled and a new one starts. Show and hide
    // only start animators and return, so cancelling the effect does not stop a fade that is
    // already running.
    LaunchedEffect(isOverlayVisible.value) {
        if (isOverlayVisible.value) {
            showViewOverlay(windowOverlayAlpha, activity = activity, statusBarOriginalColor = statusBarOriginalColor)
        } else {
            hideViewOverlay(activity = activity, statusBarOriginalColor = statusBarOriginalColor)
        }
    }
}

/**
 * Fades the overlay from its current alpha to 0 over duration ms and then removes it from the
 * content root; with no overlay present, nothing happens.
 */
private fun hideViewOverlay(
    duration: Long = 200,
    activity: Activity?,
    statusBarOriginalColor: MutableState<Int?>
) {
    activity?.let {
        val rootView =
            it.findViewById<ViewGroup>(android.R.id.content) // Top-level view of the activity
        val overlayView =
            rootView?.findViewById<View>(R.id.activityContentPodcastBottomSheetOverlay)
        overlayView?.let {
            // Starts from the current alpha, so an overlay hidden while its fade-in had only
            // reached 0.2 fades out from 0.2.
            val animator = ValueAnimator.ofFloat(it.alpha, 0f)
            // Clearing the id at once hides the fading view from findViewById, so a show during
            // the fade adds a new overlay; the old view is removed later through the captured
            // reference.
            it.id = View.NO_ID

            animator.addUpdateListener { valueAnimator ->
                (valueAnimator.animatedValue as? Float)?.let { alpha ->
                    overlayView.alpha = alpha
                }
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // End and cancel do the same cleanup, so a cancelled fade does not leave a
                // half-transparent view in the hierarchy.
                override fun onAnimationEnd(animation: Animator) {
                    statusBarOriginalColor.value = null
                    rootView?.removeView(overlayView)
                }

                override fun onAnimationCancel(animation: Animator) {
                    statusBarOriginalColor.value = null
                    rootView?.removeView(overlayView)
                }

                override fun onAnimationRepeat(animation: Animator) {}

            })
            animator.duration = duration
            animator.start()
        }
    }
}

/**
 * Adds a black MATCH_PARENT overlay as the last child of the content root, so it draws above the
 * existing content, and animates its alpha from 0 to final over duration ms.
 */
private fun showViewOverlay(
    final: Float,
    duration: Long = 200,
    activity: Activity?,
    statusBarOriginalColor: MutableState<Int?>
) {
    activity?.let {
        val rootView =
            it.findViewById<ViewGroup>(android.R.id.content) // Top-level view of the activity
        rootView?.let {
            if (rootView.findViewById<View>(R.id.activityContentPodcastBottomSheetOverlay) == null) {
                val overlayView = View(activity).apply {
                    id = R.id.activityContentPodcastBottomSheetOverlay
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    setBackgroundColor(
                        activity.getColor(android.R.color.black)
                    ) // Barva pozadí overlay
                }

              val sznPodcastModule = SznPodcastModule.browserProvider.get()
                // The colour is read only when the status bar background is a ColorDrawable; in
                // every other case null is stored.
                val originalStatusBarColor = (sznPodcastModule?.statusBar?.background as? ColorDrawable)?.color
                statusBarOriginalColor.value = originalStatusBarColor

                val animator = ValueAnimator.ofFloat(0f, final)

                animator.addUpdateListener { valueAnimator ->
                    (valueAnimator.animatedValue as? Float)?.let { alpha ->
                        overlayView.alpha = alpha
                    }
                }

                animator.duration = duration
                animator.start()

                rootView.addView(overlayView) // Přidej overlay na top-level view activity

            }
        }
    }
}
