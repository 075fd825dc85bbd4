/*
 * Data class asking for an attachment's photo, either as a small preview or at full size.
 */
package cz.obrirel.emailclient.attachment

import cz.obrirel.emailclient.core.jni.data.NAttachment

data class PhotoAttachmentImageRequest(
    override val attachment: NAttachment,
    val mode: PhotoMode
) : IAttachmentImageRequest {

    enum class PhotoMode { Preview, Full }
}
