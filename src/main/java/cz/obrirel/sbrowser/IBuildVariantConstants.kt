/*
 * Declares the two strings that BuildVariantConstants supplies and BuildVariantUtils reads.
 */
package cz.obrirel.sbrowser

interface IBuildVariantConstants {
    val loginUrl: String
    val cmpUrlSettings: String
}
