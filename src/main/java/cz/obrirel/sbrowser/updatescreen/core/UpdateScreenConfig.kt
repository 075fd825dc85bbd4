/*
 * Holds version numbers, a shown flag and a time, all zero or false by default.
 */
package cz.obrirel.sbrowser.updatescreen.core

data class UpdateScreenConfig(
    val appVersion: Int = 0,
    val configVersion: Int = 0,
    val shown: Boolean = false,
    val time: Long = 0
)
