package cz.obrirel.ads.ui.recycler

/**
 * An advert view or holder that is told when its view is attached to and detached from the window.
 */
interface IAdvertAttachableListener {
    fun onAdvertViewAttachedToWindow()

    fun onAdvertViewDetachedFromWindow()
}
