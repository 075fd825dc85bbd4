/*
 * Holds a copied attachment's file name and its file-system path.
 */
package cz.obrirel.emailclient.attachment

data class AttachmentTempFile(
    val name: String,
    val uri: String
)
