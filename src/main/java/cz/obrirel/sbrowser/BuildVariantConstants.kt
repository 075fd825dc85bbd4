/*
 * Supplies fixed values for the login address and the cmpUrlSettings fragment through
 * IBuildVariantConstants.
 */
package cz.obrirel.sbrowser

class BuildVariantConstants : IBuildVariantConstants {
    override val loginUrl: String = "https://login.portal.example/"
    override val cmpUrlSettings: String = "cmp.portal.example/nastaveni-souhlasu"
}
