/*
 * Turns scroll events into a top bar height between 65% and 100% of its full height, reports it as
 * a ratio, and snaps the bars shown or hidden when scrolling ends. onScrollStart seeds
 * lastABHeight from the bottom bar, onScroll shifts and clamps it, and onScrollEnd decides. All
 * three return early while the callback reports the interceptor disabled.
 */
package cz.obrirel.sbrowser.actionbar.hiding

import cz.obrirel.sbrowser.helper.MovingAverage

/**
 * Handles Actionbar hiding/showing
 */
class HidingProcessor(private val callback: HidingProcessorCallback) {
    private val barHeightMA = MovingAverage(4)

    private var lastABHeight = 0f

    fun onScroll(scrollY: Float) {
        if (!callback.isTouchInerceptorEnabled) {
            return
        }
        // A positive scrollY lowers the tracked height, which is fed into barHeightMA; the rounded
        // average, not the raw value, is what gets used.
        lastABHeight -= scrollY
        barHeightMA.add(lastABHeight)

        var currentTouchHeight = Math.round(barHeightMA.average)

        val fullBarHeight = callback.touchInterceptorFullBarHeight
        val minTouchHeight = Math.round(fullBarHeight.toFloat() * 0.65f)
        val lastTouchRatio = callback.touchInterceptorCurrentRatio

        // Resets current height and moving average
        if (currentTouchHeight > fullBarHeight) {
            // Clamping also resets lastABHeight and clears barHeightMA, so overshoot past a bound
            // is not stored and does not have to be scrolled back first.
            currentTouchHeight = fullBarHeight
            lastABHeight = fullBarHeight.toFloat()
            barHeightMA.clear()
        } else if (currentTouchHeight < minTouchHeight) {
            currentTouchHeight = minTouchHeight
            lastABHeight = minTouchHeight.toFloat()
            barHeightMA.clear()
        }
        // With a full height of 100 the minimum is 65, so a current height of 80 gives (80-65)/35
        // ≈ 0.43 and 65 gives 0. Changes of 0.001 or less are not reported.
        val touchRatio = (currentTouchHeight - minTouchHeight).toFloat() / (fullBarHeight - minTouchHeight).toFloat()

        if (Math.abs(lastTouchRatio - touchRatio) > 0.001) {
            callback.onTouchRatioChanged(touchRatio)
        }
    }

    fun onScrollStart() {
        // This runs before the enabled check, so the scroll mode update happens even when the
        // interceptor is disabled.
        callback.onTouchInterceptorUpdateScrollModeIfChanged()
        if (!callback.isTouchInerceptorEnabled) {
            return
        }

        barHeightMA.clear()

        val fullTopBarHeight = callback.touchInterceptorFullBarHeight
        val fullBottomBarHeight = callback.touchInterceptorFullBottomBarHeight
        val currentBottomBarHeight = callback.touchInterceptorCurrentBBHeight

        val minTopBarHeight = Math.round(fullTopBarHeight.toFloat() * 0.65f) // Top bar height at ratio 0.

        // Estimate original height of top bar content
        val currentTopBarHeight =
            Math.round(currentBottomBarHeight.toFloat() / fullBottomBarHeight.toFloat() * (fullTopBarHeight - minTopBarHeight) + minTopBarHeight)
                .toFloat()

        // The top height is mapped from the bottom bar's visible share: with a full top of 100
        // (minimum 65) and a bottom of 25 of 50, this gives 0.5*35+65 = 82.5, which rounds to 83.
        lastABHeight = currentTopBarHeight
        callback.onTouchInterceptorUpdateContentHeight()
    }

    fun onScrollEnd() {
        if (!callback.isTouchInerceptorEnabled) {
            return
        }

        val fullBarHeight = callback.touchInterceptorFullBottomBarHeight
        val currentBarHeight = callback.touchInterceptorCurrentBBHeight
        val hidingCutOut = Math.round(fullBarHeight.toFloat() / 2.0f)
        // With a full bottom bar of 50 the cut-off is 25, so a height of 10 hides the bars, 30
        // shows them, and 0 or 50 triggers nothing.
        if (1 <= currentBarHeight && currentBarHeight < hidingCutOut) {
            // Hide action bar
            callback.onTouchInterceptorHideBars()
        } else if (hidingCutOut <= currentBarHeight && currentBarHeight < fullBarHeight) {
            // Show action bar
            callback.onTouchInterceptorShowBars()
        }
    }

    /**
     * Hides all bars - top or bottom based on current mode
     */
    fun hideBars() {
        callback.onTouchInterceptorHideBars()
    }

    /**
     * Shows all bars - top or bottom based on current mode
     */
    fun showBars() {
        callback.onTouchInterceptorShowBars()
    }
}
