/*
 * Pairs body text with the Source that produced it.
 */
package cz.obrirel.emailclient.write.viewmodel

data class WriteBodyModel(
    val body: String,
    val source: Source
)
