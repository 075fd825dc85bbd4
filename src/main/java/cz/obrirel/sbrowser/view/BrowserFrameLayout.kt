package cz.obrirel.sbrowser.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * Just [FrameLayout] that contains some common logic for browser specific frame layouts.
 */
open class BrowserFrameLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Implements [android.view.ViewTreeObserver.OnGlobalLayoutListener] for this view.
     *
     * This function will be automatically removed as a [android.view.ViewTreeObserver.OnGlobalLayoutListener]
     * for this view upon the first call of [android.view.ViewTreeObserver.OnGlobalLayoutListener.onGlobalLayout].
     *
     * @param runnable [Runnable] which will be called upon [android.view.ViewTreeObserver.OnGlobalLayoutListener.onGlobalLayout]
     */
    fun listenForGlobalLayout(runnable: Runnable?) {
        // The listener is registered on the observer current at call time; a null runnable still
        // registers one, which removes itself on the first layout without running anything.
        viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed before running so a layout pass triggered by the runnable cannot
                    // invoke it a second time.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    runnable?.run()
                }
            }
        )
    }
}
