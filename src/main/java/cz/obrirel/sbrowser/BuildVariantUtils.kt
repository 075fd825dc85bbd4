/*
 * Holds one BuildVariantConstants instance and exposes its values statically, so Java callers can
 * reach them as plain static members.
 */
package cz.obrirel.sbrowser

object BuildVariantUtils {
    private val BUILD_VARIANT_IMPL: BuildVariantConstants = BuildVariantConstants()

    @JvmStatic
    val loginUrl: String
        get() = BUILD_VARIANT_IMPL.loginUrl

    @JvmStatic
    fun isCmpSettingsUrl(url: String?): Boolean {
        // This is a substring match, so the cmpUrlSettings value may appear anywhere in the URL; a
        // null URL gives false.
        return url != null &&
                url.contains(BUILD_VARIANT_IMPL.cmpUrlSettings)
    }
}
