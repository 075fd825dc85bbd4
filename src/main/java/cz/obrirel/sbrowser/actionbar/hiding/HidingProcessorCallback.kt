/*
 * HidingProcessor reads bar heights, the current ratio and an enabled flag through this contract,
 * and reports show, hide, ratio, scroll mode and content height changes back to the host.
 */
package cz.obrirel.sbrowser.actionbar.hiding

interface HidingProcessorCallback {
    val touchInterceptorCurrentABHeight: Int

    val touchInterceptorFullBarHeight: Int
    val touchInterceptorFullBottomBarHeight: Int
    val touchInterceptorCurrentBBHeight: Int
    val touchInterceptorCurrentRatio: Float

    val isTouchInerceptorEnabled: Boolean

    fun onTouchInterceptorShowBars()
    fun onTouchInterceptorHideBars()
    fun onTouchRatioChanged(ratio: Float)
    fun onTouchInterceptorUpdateScrollModeIfChanged()

    fun onTouchInterceptorUpdateContentHeight()
}
