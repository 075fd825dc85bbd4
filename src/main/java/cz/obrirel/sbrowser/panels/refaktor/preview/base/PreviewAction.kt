/*
 * Closed set of preview events, so a when over them can be exhaustive; Dismiss defaults to a
 * non-swipe "back" close from the first panel.
 */
package cz.obrirel.sbrowser.panels.refaktor.preview.base

sealed class PreviewAction {
    class Dismiss(
        val swipe: Boolean = false,
        val closeMethod: String = "back",
        val fromSecond: Boolean = false
    ) : PreviewAction()

    class SwipeDetected(val isScrollablePage: Boolean) : PreviewAction()
    class OnTopReached : PreviewAction()
    class AutoDismiss(val allowingStateLoss: Boolean = true) : PreviewAction()
    object BeforeNavigate : PreviewAction()
    class GoBack : PreviewAction()
    class OnKeyboardShown(val isShown: Boolean) : PreviewAction()
}
