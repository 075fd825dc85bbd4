/*
 * Shows a one-line pending-translation bar with a dot loader that changes every 300 ms. The bar is
 * visible only when both show, set through show and hide, and canShow are true. Every setter,
 * configure and the attach callback go through updateState, which sets visibility and starts or
 * stops the loader. The loader is a runnable on a main-looper Handler that reposts itself until
 * loaderAnimRunning is cleared. It runs only while the view is attached.
 */
package cz.obrirel.sbrowser.panels.refaktor.actionbars.addressbar.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cz.obrirel.sbrowser.R
import cz.obrirel.sbrowser.actionbar.ActionBarConfig
import cz.obrirel.sbrowser.helper.TypefaceHelper
import cz.obrirel.sbrowser.view.ViewUtils

class WebSnackBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val view: View = View.inflate(context, R.layout.web_snack_bar, this)
    private val layout: View = view.findViewById(R.id.web_snack_bar_layout)
    private val textView: TextView = view.findViewById(R.id.web_snack_bar_title)
    private val loaderView: TextView = view.findViewById(R.id.web_snack_bar_title_loader)
    private val loaderDummyView: TextView = view.findViewById(R.id.web_snack_bar_title_loader_dummy)
    /**
     * Starts as the phone config, which init applies through configure.
     */
    private var abConfig: ActionBarConfig = ActionBarConfig.PHONE

    private var show = false
    /**
     * Outside gate combined with show; setting it re-evaluates visibility and the loader at once.
     */
    var canShow = false
        set(value) {
            field = value
            updateState()
        }

    private val animHandler = Handler(Looper.getMainLooper())
    private var loaderAnimRunning = false
    private val loaderAnimRunnable: Runnable = object : Runnable {
        override fun run() {
            // A tick still queued after a stop exits here instead of reposting.
            if (!loaderAnimRunning) return

            // Length 0, 1, 2 and 3 give ".", "..", "..." and then "", so the dots cycle over four
            // steps.
            loaderView.text = when (loaderView.text.length) {
                0 -> "."
                1 -> ".."
                2 -> "..."
                else -> ""
            }
            loaderDummyView.text = loaderView.text

            animHandler.postDelayed(this, LOADER_STEP_DURATION)
        }
    }

    init {
        TypefaceHelper.get(context, "Roboto-Regular").let {
            textView.typeface = it
        }
        textView.text = context.getString(R.string.translator_translate_pending)

        // This calls updateState, which ticks the loader only while the bar is shown and attached.
        configure(abConfig)
    }

    private fun startLoaderAnim() {
        loaderAnimRunning = true
        if (ANIMATE_PROGRESS) animHandler.postDelayed(loaderAnimRunnable, LOADER_STEP_DURATION)
    }

    private fun stopLoaderAnim() {
        loaderAnimRunning = false
        animHandler.removeCallbacks(loaderAnimRunnable)
        loaderView.text = ""
        loaderDummyView.text = ""
    }

    private fun updateState() {
        layout.visibility = if (show && canShow) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (show && canShow && isAttachedToWindow) {
            // The guard stops repeated calls from posting a second runnable, which would double
            // the tick rate.
            if (!loaderAnimRunning) startLoaderAnim()
        } else {
            stopLoaderAnim()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateState()
    }

    override fun onDetachedFromWindow() {
        // Removes queued ticks so the self-reposting runnable ends once the view leaves the
        // window.
        stopLoaderAnim()
        super.onDetachedFromWindow()
    }

    fun configure(config: ActionBarConfig) {
        abConfig = config
        val heightNew = ViewUtils.convetrDpToPx(context, abConfig.wsbHeight)
        val heightOld = layout.height
        val heightParams = ViewUtils.getHeight(layout)

        // Sets the height when the layout has not been measured yet (height 0) or when its params
        // height differs from the converted config height.
        if (heightOld == 0 || heightParams != heightNew) {
            ViewUtils.setHeight(layout, heightNew)
        }

        updateState()
    }

    fun hide() {
        show = false
        updateState()
    }

    fun show() {
        show = true
        updateState()
    }

    companion object {
        private const val ANIMATE_PROGRESS = true
        private const val LOADER_STEP_DURATION = 300L
    }
}
