package cz.obrirel.emailclient.app

/**
 * Scrolling of one scrollable view: dy is the change, totalScroll the offset from the top.
 */
interface IViewScrollListener {
    fun onScrollStateChanged(newState: ScrollState)

    fun onScrolled(dy: Int, totalScroll: Int)
}
