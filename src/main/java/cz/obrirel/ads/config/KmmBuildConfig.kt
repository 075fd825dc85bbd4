package cz.obrirel.ads.config

object KmmBuildConfig : IKmmBuildConfig {

    /**
     * This property must be initialized by KmmAdvertModule.init
     */
    internal lateinit var internalBuildConfig: IKmmBuildConfig

    /**
     * Throws UninitializedPropertyAccessException if read before KmmAdvertModule has been
     * accessed.
     */
    override val userAgent: String
        get() = internalBuildConfig.userAgent

    override val isDebug: Boolean
        get() = internalBuildConfig.isDebug
}
