/*
 * Watches the email fragment's menu-open state, logging a swipe-right event on opening and then
 * notifying the hosting activity of every change.
 */
package cz.obrirel.sbrowser.nativeemail

import cz.obrirel.emailclient.home.EmailClientFragment
import cz.obrirel.sbrowser.analytics.Analytics
import cz.obrirel.sbrowser.analytics.AnalyticsEvent

internal fun openEmailFragmentAction(fragment: EmailClientFragment) {
    // Tying the observer to the view lifecycle ends callbacks when the view is destroyed.
    fragment.isMenuOpened.observe(fragment.viewLifecycleOwner) { onMenuOpenedChanged(fragment, it) }
}

private fun onMenuOpenedChanged(fragment: EmailClientFragment, isOpened: Boolean) {
    if (isOpened) {
        Analytics.logEvent(AnalyticsEvent.EVENT_NATIVE_EMAIL_MESSAGE_LIST_SWIPE_RIGHT)
    }
    val emailClientActivity = fragment.activity as? EmailClientActivity
    emailClientActivity?.onEmailScreenChanged()
}
