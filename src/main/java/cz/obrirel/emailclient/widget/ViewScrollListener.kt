/*
 * Forwards scroll callbacks to the listener that the property currently holds, passing the fixed
 * view it was built with as the view argument.
 */
package cz.obrirel.emailclient.widget

import cz.obrirel.emailclient.app.AppScrollListenerProperty
import cz.obrirel.emailclient.app.EmailAppView
import cz.obrirel.emailclient.app.IViewScrollListener
import cz.obrirel.emailclient.app.ScrollState

internal class ViewScrollListener(
    private val scrollView: EmailAppView,
    private val scrollListenerProperty: AppScrollListenerProperty,
) : IViewScrollListener {

    override fun onScrollStateChanged(newState: ScrollState) {
        // The property is read on every callback, so a listener swapped into it takes effect from
        // the next scroll event.
        scrollListenerProperty.get().onScrollStateChanged(
            view = scrollView,
            newState = newState,
        )
    }

    override fun onScrolled(dy: Int, totalScroll: Int) {
        scrollListenerProperty.get().onScrolled(
            view = scrollView,
            dy = dy,
            totalScroll = totalScroll,
        )
    }
}
