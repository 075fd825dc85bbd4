package cz.obrirel.emailclient.app

/**
 * A screen that reports its scrolling under [scrollViewId]; propagateScrollState reports the
 * current position again (when the screen comes back).
 */
interface IScrollableView {
    val scrollViewId: EmailAppView

    fun propagateScrollState()
}
