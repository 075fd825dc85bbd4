package cz.obrirel.sbrowser.loader.core

/**
 * Notified when a loader finishes; success is false when no data arrived.
 */
interface IDataLoaded {
    /**
     * Callback for service that data has been loaded.
     */
    fun onDataLoaded(success: Boolean)
}
