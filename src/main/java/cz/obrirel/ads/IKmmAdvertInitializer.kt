package cz.obrirel.ads

import cz.obrirel.ads.config.IKmmBuildConfig
import cz.obrirel.ads.firebase.IFirebaseCrashlytics

/**
 * What KmmAdvertModule.init takes in: the build settings and the crash reporter of the host app.
 */
interface IKmmAdvertInitializer {
    val buildConfig: IKmmBuildConfig
    val firebaseCrashlytics: IFirebaseCrashlytics
}
