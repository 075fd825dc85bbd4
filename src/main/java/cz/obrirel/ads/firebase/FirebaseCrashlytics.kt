package cz.obrirel.ads.firebase

object FirebaseCrashlytics : IFirebaseCrashlytics {

    /**
     * This property must be initialized by KmmAdvertModule.init
     */
    internal var internalFirebaseCrashlytics: IFirebaseCrashlytics? = null

    /**
     * Does nothing while no implementation has been set.
     */
    override fun recordException(throwable: Throwable) {
        internalFirebaseCrashlytics?.recordException(throwable)
    }

}
