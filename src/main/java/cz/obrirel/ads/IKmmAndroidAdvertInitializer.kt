package cz.obrirel.ads

import cz.obrirel.ads.config.IKmmAndroidBuildConfig
import cz.obrirel.ads.config.IKmmBuildConfig

/**
 * The Android form of [IKmmAdvertInitializer]: its build settings carry the Android user agent.
 */
interface IKmmAndroidAdvertInitializer : IKmmAdvertInitializer {
    val androidBuildConfig: IKmmAndroidBuildConfig

    override val buildConfig: IKmmBuildConfig
        get() = androidBuildConfig
}
