/*
 * Supplies the default setup that KmmAdvertModule applies on first use. The debug flag comes from
 * the generated BuildConfig, the user agent is inherited from IKmmAndroidBuildConfig, and the
 * crash reporter's recordException discards every exception. Both public properties delegate to a
 * private Android initializer.
 */
package cz.obrirel.ads

import cz.obrirel.ads.config.IKmmAndroidBuildConfig
import cz.obrirel.ads.config.IKmmBuildConfig
import cz.obrirel.ads.firebase.IFirebaseCrashlytics
import cz.obrirel.ads.ui.BuildConfig

object KmmDefaultInitializer : IKmmAdvertInitializer {

    private val defaultAndroid = object : IKmmAndroidAdvertInitializer {
        // Because this is a custom getter, every read builds a new config object.
        override val androidBuildConfig: IKmmAndroidBuildConfig
            get() = object : IKmmAndroidBuildConfig {
                override val isDebug: Boolean = BuildConfig.DEBUG
            }

        override val firebaseCrashlytics: IFirebaseCrashlytics
            get() = object : IFirebaseCrashlytics {
                override fun recordException(throwable: Throwable) {
                }
            }

    }

    override val buildConfig: IKmmBuildConfig
        get() = defaultAndroid.buildConfig

    override val firebaseCrashlytics: IFirebaseCrashlytics
        get() = defaultAndroid.firebaseCrashlytics

}
