package cz.obrirel.common.media.widget

/** A view that shows how far a medium has been listened to. */
interface IProgressView {
    fun refreshProgressView(progressPercent: Int, visible: Boolean, animate: Boolean)
}
