package cz.obrirel.common.media.online

/** Told by [OnlineTtsUpdateHandler] how a live broadcast it watches goes. */
interface IOnlineHandlerCallback {
    fun onOnlineModelLoaded(model: OnlineTtsMediaModel?)

    fun onOnlineModelAwaitBefore(model: OnlineTtsMediaModel)

    /** [initial] is true when the broadcast was already running when it was loaded. */
    fun onOnlineModelStarted(model: OnlineTtsMediaModel, initial: Boolean)

    fun onActiveOnlineModelUpdated(model: OnlineTtsMediaModel)

    fun onOnlineModelFinished(model: OnlineTtsMediaModel)

    /** The broadcast is over; [model] is what the request offers to play instead. */
    fun onFinishedOnlineModelPlayback(model: Any)

    fun onOnlineModelUnknownState(model: OnlineTtsMediaModel?)
}
