/*
 * Image request for one page of a document attachment; toString prints both fields because this is
 * a plain class.
 */
package cz.obrirel.emailclient.attachment

import cz.obrirel.emailclient.core.jni.data.NAttachment

class DocumentAttachmentImageRequest(
    override val attachment: NAttachment,
    val page: Int
) : IAttachmentImageRequest {

    override fun toString(): String {
        return "DocumentAttachmentImageRequest(attachment=$attachment, page=$page)"
    }
}
