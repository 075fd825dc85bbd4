/*
 * Common contract for image requests: each one carries the attachment to render.
 */
package cz.obrirel.emailclient.attachment

import cz.obrirel.emailclient.core.jni.data.NAttachment

interface IAttachmentImageRequest {
    val attachment: NAttachment
}
