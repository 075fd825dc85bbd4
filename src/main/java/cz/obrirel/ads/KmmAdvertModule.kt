package cz.obrirel.ads

import cz.obrirel.ads.config.KmmBuildConfig
import cz.obrirel.ads.firebase.FirebaseCrashlytics

object KmmAdvertModule {

    /**
     * Runs on first access of this object, so the defaults are in place before any caller's init,
     * and a later init call replaces them.
     */
    init {
        init(KmmDefaultInitializer)
    }

    /**
     * Initializes the KMM Advertisement module with the provided initializer.
     *
     * @param initializer The initializer for the KMM Advertisement module.
     *                    It should implement the `IKmmAdvertInitializer` interface.
     */
    fun init(initializer: IKmmAdvertInitializer) {
        KmmBuildConfig.internalBuildConfig = initializer.buildConfig
        FirebaseCrashlytics.internalFirebaseCrashlytics = initializer.firebaseCrashlytics
    }

}
