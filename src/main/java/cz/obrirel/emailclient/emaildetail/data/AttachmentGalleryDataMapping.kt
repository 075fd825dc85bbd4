@file:JvmName("AttachmentGalleryDataKt")

package cz.obrirel.emailclient.emaildetail.data

import cz.obrirel.emailclient.core.jni.data.NAttachment

/**
 * Arguments are positional, so their order must match the constructor's parameters. Both mappings
 * list the same seventeen fields in the same order.
 */
fun NAttachment.toAttachmentGalleryData(): AttachmentGalleryData {
    return AttachmentGalleryData(
        localId, contentId, filename, number, mimeType, hash, size, disposition,
        uri, isZombie, messageLocalId, messageRemoteId, attachmentStage, isDownloaded,
        originNumber, originMessageId, isReferenced
    )
}

fun AttachmentGalleryData.toNativeData(): NAttachment {
    return NAttachment(
        localId, contentId, filename, number, mimeType, hash, size, disposition, uri,
        zombie, messageLocalId, messageRemoteId, stage, isDownloaded, originNumber,
        originMessageId, isReferenced
    )
}
