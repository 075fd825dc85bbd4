/*
 * Sends the served and visible tracking requests of an advert.
 */
package cz.obrirel.ads.worker

interface IAdTracking {
    fun trackServed(cb: ITrackingCallback?)

    fun trackVisible(cb: ITrackingCallback?)
}
