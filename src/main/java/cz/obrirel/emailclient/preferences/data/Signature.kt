/*
 * Holds a signature's text and a flag saying whether it is used.
 */
package cz.obrirel.emailclient.preferences.data

data class Signature(
    val signature: String,
    val enabled: Boolean
)
