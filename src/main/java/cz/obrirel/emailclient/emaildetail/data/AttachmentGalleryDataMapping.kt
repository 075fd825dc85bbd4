@file:JvmName("AttachmentGalleryDataKt")

package cz.obrirel.emailclient.emaildetail.data

import cz.obrirel.emailclient.core.jni.data.NAttachment

/**
 * Arguments are positional, so their order must match the constructor's parameters: the gallery
 * data's, and NAttachment's, which orders the same seventeen fields differently.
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
        localId, contentId, disposition, number, filename, mimeType, messageLocalId, uri, hash,
        isDownloaded, size, originMessageId, stage, isReferenced, originNumber, messageRemoteId,
        zombie
    )
}
