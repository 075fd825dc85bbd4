/*
 * Holds one service entry: two Int values, icon and name, plus a link string.
 */
package cz.obrirel.sbrowser.nativehp.model

data class ServiceModel(
    val icon: Int,
    val name: Int,
    val link: String
)
