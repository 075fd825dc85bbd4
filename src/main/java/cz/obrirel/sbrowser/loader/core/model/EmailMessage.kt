/*
 * Immutable value holding one email's summary fields and its flag pair.
 */
package cz.obrirel.sbrowser.loader.core.model

data class EmailMessage(
    val abstract: String,
    val flags: EmailRecentMessageFlags,
    val folderId: String,
    val from: String,
    val id: Long,
    val subject: String,
    val timestamp: Int
)
