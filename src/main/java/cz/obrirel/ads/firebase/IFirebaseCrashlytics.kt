/*
 * Crash reporter that receives exceptions the advert module records.
 */
package cz.obrirel.ads.firebase

interface IFirebaseCrashlytics {
    fun recordException(throwable: Throwable)
}
