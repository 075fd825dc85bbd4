package cz.obrirel.emailclient.app

/**
 * Receives the scrolling of the e-mail client's screens; the host app overrides what it follows
 * (for example to hide its own bars). This one ignores everything.
 */
open class AppScrollListener {
    open fun onScrollStateChanged(view: EmailAppView, newState: ScrollState) {}

    open fun onScrolled(view: EmailAppView, dy: Int, totalScroll: Int) {}
}
